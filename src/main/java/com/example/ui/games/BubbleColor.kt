/*
 * Fixes the five bubble colours, each with a display colour, a glow colour, an emoji and a label,
 * for drawing bubbles and naming them.
 */
package com.example.ui.games

import androidx.compose.ui.graphics.Color

/** ─── Bubble Colours ─── */
enum class BubbleColor(val displayColor: Color, val glowColor: Color, val emoji: String, val label: String) {
    /**
     * Each glow colour repeats its display colour's RGB with a partly transparent alpha, so the
     * glow lets the background show through.
     */
    CYAN(Color(0xFF00E5FF), Color(0x6600E5FF), "\uD83D\uDC8E", "Cyan"),
    PURPLE(Color(0xFFB56CFF), Color(0x66B56CFF), "\uD83D\uDD2E", "Purple"),
    PINK(Color(0xFFFF2E93), Color(0x66FF2E93), "\uD83C\uDF38", "Pink"),
    YELLOW(Color(0xFFFFD600), Color(0x66FFD600), "\u26A1", "Yellow"),
    GREEN(Color(0xFF00E676), Color(0x6600E676), "\uD83C\uDF40", "Green")
}
