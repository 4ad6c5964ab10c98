/*
 * Builds one dark Material 3 color scheme from the palette constants and applies it, with the
 * shared typography, through MaterialTheme. Screens wrapped in MyApplicationTheme then get these
 * colors from every MaterialTheme.colorScheme lookup beneath them.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not listed here keep darkColorScheme's defaults; tertiaryContainer is cyan at 20% alpha,
 * so the surface beneath shows through it.
 */
private val P6692ColorScheme = darkColorScheme(
    primary = PrimaryPurple,
    onPrimary = Color.White,
    primaryContainer = BrightPurple,
    onPrimaryContainer = Color.White,
    secondary = BrightPurple,
    onSecondary = Color.White,
    secondaryContainer = SecondaryBg,
    onSecondaryContainer = TextPrimary,
    tertiary = AccentCyan,
    onTertiary = DarkBg,
    tertiaryContainer = AccentCyan.copy(alpha = 0.2f),
    onTertiaryContainer = AccentCyan,
    background = DarkBg,
    onBackground = TextPrimary,
    surface = SecondaryBg,
    onSurface = TextPrimary,
    surfaceVariant = CardBg,
    onSurfaceVariant = TextSecondary,
    error = CoralRed,
    onError = Color.White,
    outline = CardBorder,
)

// Always uses the fixed dark scheme; darkTheme and dynamicColor do not change it.
@Composable
fun MyApplicationTheme(
    @Suppress("UNUSED_PARAMETER") darkTheme: Boolean = true,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = P6692ColorScheme,
        typography = typography,
        content = content
    )
}
