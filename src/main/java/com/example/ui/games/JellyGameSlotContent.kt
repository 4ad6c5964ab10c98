/*
 * Keeps fixed pieces of jelly game UI as composable lambdas in top-level values, ready to pass
 * into any slot that takes a @Composable () -> Unit. None takes input or holds state, so each one
 * draws the same output every time.
 */
package com.example.ui.games

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AccentCyan
import com.example.ui.theme.BrightPurple

/**
 * White back arrow; its content description gives screen readers the word Back.
 */
internal val jellyGameBackIcon: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
        tint = Color.White
    )
}
/**
 * Bold purple CASCADE label at 9 sp, padded 4 dp on the sides and 2 dp above and below.
 */
internal val jellyGameCascadeText: @Composable () -> Unit = {
    Text(
        "CASCADE",
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
        color = BrightPurple,
        fontSize = 9.sp,
        fontWeight = FontWeight.Bold
    )
}
internal val jellyGameCustomBetText: @Composable () -> Unit = {
    Text("Or enter custom bet in PKR")
}
internal val jellyGameEgText: @Composable () -> Unit = {
    Text("e.g. 350")
}
internal val jellyGamePkrText: @Composable () -> Unit = {
    Text(
        "PKR",
        modifier = Modifier.padding(start = 12.dp),
        color = AccentCyan,
        fontWeight = FontWeight.Bold
    )
}
