/*
 * Fixed palette constants shared across the UI and read by the dark color scheme in Theme.kt.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Background, surface and card layers that supply the scheme's background, surface, surfaceVariant
 * and outline roles.
 */
val DarkBg = Color(0xFF07050D)
val SecondaryBg = Color(0xFF140D24)
val CardBg = Color(0xFF1D1233)
val CardBgLight = Color(0xFF281945)
val CardBorder = Color(0xFF3B2666)

/**
 * Accent colors: purples fill the primary and secondary roles, cyan the tertiary role and CoralRed
 * the error role.
 */
val PrimaryPurple = Color(0xFF8B5CF6)
val BrightPurple = Color(0xFFB56CFF)
val AccentCyan = Color(0xFF22D3EE)
val BrightCyan = Color(0xFF38BDF8)
val NeonGreen = Color(0xFF10B981)
val GoldYellow = Color(0xFFFBBF24)
val CoralRed = Color(0xFFF43F5E)

/**
 * Text tones for the on-background, on-surface and on-surface-variant roles.
 */
val TextPrimary = Color(0xFFF5F1FF)
val TextSecondary = Color(0xFFA79BC8)
val TextMuted = Color(0xFF6F638E)
