package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The camelCase names the screens and games use are other names of the colors in Color.kt
 * (a file of their own, as the JVM getters of darkBg and DarkBg would clash in one).
 */
val darkBg = DarkBg
val secondaryBg = SecondaryBg
val cardBg = CardBg
val cardBgLight = CardBgLight
val cardBorder = CardBorder
val primaryPurple = PrimaryPurple
val brightPurple = BrightPurple
val accentCyan = AccentCyan
val neonGreen = NeonGreen
val goldYellow = GoldYellow
val coralRed = CoralRed
val textSecondary = TextSecondary
val textMuted = TextMuted

val CyberPink = Color(0xFFEC4899)
val PinkMagenta = Color(0xFFD946EF)
val YellowOrange = Color(0xFFF59E0B)
val PrimaryBg = Color(0xFF0B0816)
val textGray = Color(0xFF9CA3AF)
val surfaceBase = Color(0xFF100A1C)
val surfaceCard = Color(0xFF1A1030)
val accentOrange = Color(0xFFFB923C)
val colorError = Color(0xFFEF4444)
val geoError = Color(0xFFDC2626)
val geoBackdrop = Color(0xFF05030A)
val geoAccentRed = Color(0xFFFF4D6D)
val geoGridLine = Color(0xFF2A1F45)
val leaderboardAccent = Color(0xFFFACC15)
val leaderboardNet = Color(0xFF34D399)
val leaderboardText = Color(0xFFE5E7EB)
