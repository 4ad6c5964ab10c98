/*
 * An immutable record of one result: slot index, multiplier, winPkr and color.
 */
package com.example.ui.games

import androidx.compose.ui.graphics.Color

data class PlinkoHistoryItem(val slotIndex: Int, val multiplier: Double, val winPkr: Double, val color: Color)
