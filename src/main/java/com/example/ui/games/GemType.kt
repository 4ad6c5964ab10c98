/*
 * Gives each gem symbol a title, a payout multiplier and three theme colours. The multipliers
 * range from 3.0 for TOPAZ_SUN to 25.0 for WILD_GOLDEN, and the secondary and highlight colours
 * give darker and lighter shades of each gem's primary colour.
 */
package com.example.ui.games

import androidx.compose.ui.graphics.Color

/**
 * Enum mapping Gem symbols to dynamic color themes and multipliers
 */
enum class GemType(
    val title: String,
    val payoutMultiplier: Double,
    val primaryColor: Color,
    val secondaryColor: Color,
    val highlightColor: Color
) {
    RUBY_GARUDA("Ruby Garuda", 15.0, Color(0xFFE11D48), Color(0xFF9F1239), Color(0xFFFDA4AF)),
    SAPPHIRE_JAGUAR("Sapphire Jaguar", 10.0, Color(0xFF2563EB), Color(0xFF1E40AF), Color(0xFF93C5FD)),
    EMERALD_SERPENT("Emerald Serpent", 8.0, Color(0xFF059669), Color(0xFF065F46), Color(0xFF6EE7B7)),
    AMETHYST_SKULL("Amethyst Idol", 5.0, Color(0xFF9333EA), Color(0xFF6B21A8), Color(0xFFD8B4FE)),
    TOPAZ_SUN("Topaz Sun", 3.0, Color(0xFFD97706), Color(0xFF92400E), Color(0xFFFDE68A)),
    /**
     * WILD_GOLDEN has the largest multiplier of the six entries.
     */
    WILD_GOLDEN("Golden Wild", 25.0, Color(0xFFF59E0B), Color(0xFFB45309), Color(0xFFFEF3C7))
}
