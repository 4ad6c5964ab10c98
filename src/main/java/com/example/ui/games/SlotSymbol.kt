/*
 * Immutable value holding a symbol's icon text, name and Double multiplier.
 */
package com.example.ui.games

data class SlotSymbol(val icon: String, val name: String, val multiplier: Double)
