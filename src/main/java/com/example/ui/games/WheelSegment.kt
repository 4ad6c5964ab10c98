/*
 * Immutable value holding one wheel segment's label, multiplier, colors and a jackpot flag that
 * defaults to false.
 */
package com.example.ui.games

import androidx.compose.ui.graphics.Color

data class WheelSegment(
    val id: Int,
    val label: String,
    val multiplier: Double,
    val primaryColor: Color,
    val secondaryColor: Color,
    val highlightColor: Color,
    val isJackpot: Boolean = false
)
