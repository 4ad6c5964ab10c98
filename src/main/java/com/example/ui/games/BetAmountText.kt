/*
 * Renders a bet option label as a rupee amount in whole numbers, drawn white and bold when
 * selected and in the theme's secondary colour at normal weight otherwise.
 */
package com.example.ui.games

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.TextSecondary

@Composable
internal fun BetAmountText(bet: Double, selected: Boolean) {
    // bet.toInt() truncates toward zero, so 12.75 shows as "₨ 12" and -0.5 as "₨ 0".
    Text(
        "₨ ${bet.toInt()}",
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = if (selected) Color.White else TextSecondary,
        fontSize = 12.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
    )
}
