/*
 * Pairs an emoji with a colour and a text label.
 */
package com.example.ui.games

import androidx.compose.ui.graphics.Color

data class JellyItem(val emoji: String, val color: Color, val label: String)
