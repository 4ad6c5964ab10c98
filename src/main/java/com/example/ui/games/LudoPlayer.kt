/*
 * Defines the four Ludo seats, each pairing a display name and color with a home offset and a
 * start square.
 */
package com.example.ui.games

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

// ==========================================
// LUDO CORE ENGINE
// ==========================================

enum class LudoPlayer(val displayName: String, val color: Color, val homeOffset: Offset, val startSquare: Int) {
    /**
     * Start squares step by 13 per seat: 1, 14, 27, 40.
     */
    RED("Red", Color(0xFFEF4444), Offset(0.18f, 0.18f), 1),
    GREEN("Green", Color(0xFF10B981), Offset(0.82f, 0.18f), 14),
    YELLOW("Yellow", Color(0xFFFBBF24), Offset(0.82f, 0.82f), 27),
    BLUE("Blue", Color(0xFF38BDF8), Offset(0.18f, 0.82f), 40)
}
