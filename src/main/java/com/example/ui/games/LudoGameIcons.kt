/*
 * Holds two Ludo game icons as composable lambdas with no input or state, for any slot that takes
 * a @Composable () -> Unit.
 */
package com.example.ui.games

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.ui.theme.GoldYellow

internal val ludoGameBackIcon: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
        tint = Color.White
    )
}
/**
 * Gold refresh icon, described to screen readers as Reset Game.
 */
internal val ludoGameResetIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.Refresh,
        contentDescription = "Reset Game",
        tint = GoldYellow
    )
}
