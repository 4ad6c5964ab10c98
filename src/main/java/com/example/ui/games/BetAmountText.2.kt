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
private fun BetAmountText(bet: Double, isSelected: Boolean) {
    Text(
        "₨ ${bet.toInt()}",
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = if (isSelected) Color.White else textSecondary, fontSize = 12.sp,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
    )
}
