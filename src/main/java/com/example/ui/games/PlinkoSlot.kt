/*
 * An immutable slot description that pairs a multiplier with its color and label.
 */
package com.example.ui.games

import androidx.compose.ui.graphics.Color

data class PlinkoSlot(val multiplier: Double, val color: Color, val label: String)
