package com.example.ui.games

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.coralRed
import com.example.ui.theme.neonGreen
import com.example.ui.theme.textMuted

// Handler for a tile tap, the face shown on each mines tile, and the result banner
// shown after a round.

// Reveals the tile at [idx] when it is tapped.
fun onTileClick(
    idx: Int,
    onRoundLost: (Double) -> Unit,
    onCashoutWin: (Double, Int, Double) -> Unit,
    isPlaying: MutableState<Boolean>,
    tiles: MutableState<List<MinesTile>>,
    gameOutcome: MutableState<String>,
    selectedBet: MutableDoubleState,
    safeRevealedCount: MutableIntState,
    selectedGridSize: MutableState<MinesGridSize>,
    mineCount: MutableIntState,
    currentMultiplier: MutableDoubleState
) {
    // All state is passed on unchanged. revealTile takes idx last, not first.
    revealTile(
        onRoundLost,
        onCashoutWin,
        isPlaying,
        tiles,
        gameOutcome,
        selectedBet,
        safeRevealedCount,
        selectedGridSize,
        mineCount,
        currentMultiplier,
        idx
    )
}

@Composable
fun TileContent(
    tile: MinesTile,
    selectedGridSize: MutableState<MinesGridSize>
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        if (tile.isRevealed) {
            // Tiles get 32sp on GRID_3X3 and 22sp on every other grid size.
            Text(
                text = if (tile.isMine) "💣" else "💎",
                fontSize = if (selectedGridSize.value == MinesGridSize.GRID_3X3) 32.sp else 22.sp
            )
        } else {
            // Unrevealed tiles never show whether they hold a mine.
            Text(
                text = "•",
                color = textMuted,
                fontSize = 16.sp
            )
        }
    }
}

/**
 * As an extension on AnimatedVisibilityScope, this can only be called from inside
 * AnimatedVisibility content.
 */
@Composable
fun AnimatedVisibilityScope.ResultPanel(
    gameOutcome: MutableState<String>,
    currentMultiplier: MutableDoubleState,
    selectedBet: MutableDoubleState
) {
    // Only the exact value "WIN" counts as a win. Every other outcome string is rendered as a
    // loss.
    val isWin = gameOutcome.value == "WIN"
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 2.dp),
        shape = RoundedCornerShape(12.dp),
        color = if (isWin) neonGreen.copy(alpha = 0.25f) else coralRed.copy(alpha = 0.25f),
        border = androidx.compose.foundation.BorderStroke(
            1.dp,
            if (isWin) neonGreen else coralRed
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The multiplier always shows two decimals, e.g. 1.5 becomes "1.50x".
            val title =
                if (gameOutcome.value == "WIN") {
                    "🎉 CASHED OUT! ${String.format("%.2f", currentMultiplier.doubleValue)}x"
                } else {
                    "💥 MINE EXPLODED!"
                }
            Text(
                text = title,
                color = if (gameOutcome.value == "WIN") neonGreen else coralRed,
                fontSize = 13.sp,
                fontWeight = FontWeight.Black
            )

            // The loss amount is truncated, not rounded: a bet of 99.9 shows "- PKR 99".
            val amountText = if (gameOutcome.value == "WIN") {
                // The win amount is bet times multiplier, rounded to a whole number with grouping,
                // e.g. 500 × 2.35 = 1175 shows "+ PKR 1,175". String.format uses the default
                // locale, so separators can differ by device.
                val potentialWin = (selectedBet.doubleValue * currentMultiplier.doubleValue)
                "+ PKR ${String.format("%,.0f", potentialWin)}"
            } else {
                "- PKR ${selectedBet.doubleValue.toInt()}"
            }
            Text(
                text = amountText,
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
