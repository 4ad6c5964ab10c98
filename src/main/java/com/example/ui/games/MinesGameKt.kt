package com.example.ui.games

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AccentCyan
import com.example.ui.theme.NeonGreen
import com.example.ui.theme.TextMuted

/**
 * Display-only; all values come from the caller and nothing here changes game state.
 */
@Composable
private fun MinesGameStatsContent(
    safeRevealedCount: Int,
    currentMultiplier: Double,
    selectedGridSize: MinesGridSize,
    minesCount: Int,
    betAmount: Double
) {
    // Game statistics row (Multiplier, count of gems found, potential win amount)
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(horizontalAlignment = Alignment.Start) {
            Text("MULTIPLIER", color = TextMuted, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            // Before any safe tile is revealed the label is pinned to "1.00x" in white, whatever
            // currentMultiplier holds. After that it shows two decimals in the default locale,
            // such as 1.5 giving "1.50x".
            val multiplierText = if (safeRevealedCount == 0) "1.00x" else "%.2fx".format(currentMultiplier)
            Text(
                text = multiplierText,
                color = if (safeRevealedCount > 0) NeonGreen else Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black
            )
        }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("GEMS FOUND", color = TextMuted, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            Text(
                text = "$safeRevealedCount / ${selectedGridSize.totalTiles - minesCount}",
                color = AccentCyan,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            Text("POTENTIAL WIN", color = TextMuted, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            Text(
                text = "PKR ${"%,.0f".format(betAmount * currentMultiplier)}",
                color = AccentCyan,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black
            )
        }
    }

}
