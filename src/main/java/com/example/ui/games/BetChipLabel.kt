/*
 * Renders one bet chip's amount as text, which is bold and white when selected and otherwise
 * normal weight in the theme's secondary color.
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
import com.example.ui.theme.textSecondary

@Composable
fun BetChipLabel(bet: Double, isSelected: Boolean) {
    // toInt truncates toward zero, so a bet of 10.75 shows as ₨ 10.
    Text(
        text = "₨ ${bet.toInt()}",
        color = if (isSelected) Color.White else textSecondary,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
        fontSize = 12.sp,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)
    )
}
