/*
 * Defines the candy kinds for the matching board, each carrying an emoji, a main colour, a glow
 * colour and a display title. BoardTile stores one of these per tile, and the glow is the main
 * colour's RGB at reduced alpha.
 */
package com.example.ui.games

import androidx.compose.ui.graphics.Color

// ─── Neon Candy Types ─────────────────────────────────────────────────────

enum class CandyType(
    val emoji: String,
    val primaryColor: Color,
    val glowColor: Color,
    val nameTitle: String
) {
    HEART_JELLY ("\uD83D\uDC96", Color(0xFFFF2A85), Color(0x66FF2A85), "Heart Ruby"),
    LEMON_DROP  ("\uD83C\uDF4B", Color(0xFFFFD600), Color(0x66FFD600), "Lemon Drop"),
    MINT_SPIRAL ("\uD83C\uDF6C", Color(0xFF00E5FF), Color(0x6600E5FF), "Neon Mint"),
    GRAPE_GUMMY ("\uD83C\uDF47", Color(0xFFA855F7), Color(0x66A855F7), "Grape Chew"),
    CHOCO_STAR  ("\u2B50", Color(0xFFF97316), Color(0x66F97316), "Orange Star"),
    DIAMOND_CRYSTAL("\uD83D\uDC8E", Color(0xFF38BDF8), Color(0x6638BDF8), "Blue Crystal"),
    /**
     * EMPTY uses transparent colours for both fields, so drawing it with these colours shows no
     * candy or glow.
     */
    EMPTY("", Color.Transparent, Color.Transparent, "Empty")
}
