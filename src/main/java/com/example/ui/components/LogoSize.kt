/*
 * Names four logo size choices, ordered from SMALL to HERO.
 */
package com.example.ui.components

enum class LogoSize { SMALL, MEDIUM, LARGE, HERO }
