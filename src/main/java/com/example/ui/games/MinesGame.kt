package com.example.ui.games

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.components.LogoSize
import com.example.ui.components.P6692Logo
import com.example.ui.theme.accentCyan
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBorder
import com.example.ui.theme.coralRed
import com.example.ui.theme.darkBg
import com.example.ui.theme.neonGreen
import com.example.ui.theme.primaryPurple
import com.example.ui.theme.secondaryBg

@Composable
fun MinesGame(
    pkrBalance: Double,
    soundEnabled: Boolean,
    onPlaceBet: suspend (Double) -> Result<Double>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    onOpenDeposit: () -> Unit,
    onBack: () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()

    // Configuration States
    var selectedGridSize by remember { mutableStateOf(MinesGridSize.GRID_5X5) }
    var mineCount by remember { mutableIntStateOf(3) }
    var selectedBet by remember { mutableDoubleStateOf(50.0) }

    // Round Gameplay State
    var isPlaying by remember { mutableStateOf(false) }
    var tiles by remember { mutableStateOf<List<MinesTile>>(List(25) { MinesTile(it, false) }) }
    var safeRevealedCount by remember { mutableIntStateOf(0) }
    var currentMultiplier by remember { mutableDoubleStateOf(1.0) }
    var gameOutcome by remember { mutableStateOf<String?>(null) } // "WON", "LOST", null

    var isPlacingBet by remember { mutableStateOf(false) }
    var betErrorMessage by remember { mutableStateOf("") }

    // Auto-enforce maximum allowed mines based on size grid change
    LaunchedEffect(selectedGridSize) {
        val maxMines = selectedGridSize.totalTiles - 2
        if (mineCount > maxMines) {
            mineCount = maxMines.coerceAtLeast(1)
        }
        if (!isPlaying) {
            val size = selectedGridSize.totalTiles
            tiles = List(size) { MinesTile(it, false) }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBg)
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // App Bar Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(secondaryBg)
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Left: Logo + Title
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                IconButton(
                    onClick = onBack,
                    modifier = Modifier.size(36.dp)
                ) {
/* compiled code */
                }

                P6692Logo(size = LogoSize.SMALL)

                Column {
                    Text(
                        text = "MINES",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Black
                    )
                    Text(
                        text = "Classic Diamond Grid",
                        color = accentCyan,
                        fontSize = 10.sp
                    )
                }
            }

            // Right: Balance Capsule
            Surface(
                modifier = Modifier.clickable { onOpenDeposit() },
                shape = RoundedCornerShape(16.dp),
                color = cardBg,
                border = BorderStroke(1.dp, neonGreen.copy(alpha = 0.6f))
            ) {
/* compiled code */
            }
        }

        // Multiplier Progression Bar
        Surface(
            modifier = Modifier
                .fillMaxWidth(),
            color = cardBg.copy(alpha = 0.7f),
            border = BorderStroke(1.dp, cardBorder)
        ) {
/* compiled code */
        }

        // Error Alert
        if (betErrorMessage.isNotBlank()) {
            Text(
                text = betErrorMessage,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                color = coralRed,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // Central Board Space
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(12.dp),
            contentAlignment = Alignment.Center
        ) {
            // Tile size depends on the grid size
            val tileSize = when (selectedGridSize) {
                MinesGridSize.GRID_3X3 -> 84.dp
                MinesGridSize.GRID_5X5 -> 56.dp
                MinesGridSize.GRID_6X6 -> 46.dp
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                for (r in 0 until selectedGridSize.rows) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        for (c in 0 until selectedGridSize.cols) {
                            val index = selectedGridSize.cols * r + c
                            val tile = tiles.getOrNull(index) ?: MinesTile(index, false)

                            val bgColor = when {
                                tile.isRevealed && tile.isMine -> coralRed.copy(alpha = 0.85f)
                                tile.isRevealed && !tile.isMine -> neonGreen.copy(alpha = 0.3f)
                                isPlaying -> primaryPurple.copy(alpha = 0.25f)
                                else -> cardBg
                            }

                            val borderColor = when {
                                tile.isRevealed && tile.isMine -> coralRed
                                tile.isRevealed && !tile.isMine -> neonGreen
                                else -> cardBorder
                            }

                            Surface(
                                modifier = Modifier
                                    .size(tileSize)
                                    .clip(RoundedCornerShape(12.dp))
                                    .clickable(
                                        enabled = isPlaying && !tile.isRevealed,
                                        onClick = {
                                            if (!isPlaying || tiles.getOrNull(index)?.isRevealed != false || gameOutcome != null) return@clickable

                                            // Reveal the tile logic
                                            val mutableTiles = tiles.toMutableList()
                                            val target = mutableTiles[index]
                                            mutableTiles[index] = target.copy(isRevealed = true)
                                            tiles = mutableTiles

                                            if (target.isMine) {
                                                // Losing the round, board exploded
                                                isPlaying = false
                                                gameOutcome = "LOST"
                                                onRoundLost(selectedBet)

                                                // Reveal the whole board
                                                tiles = tiles.map { it.copy(isRevealed = true) }
                                            } else {
                                                // Success reveal
                                                safeRevealedCount++

                                                // Multiplier grows with the odds of every safe pick so far
                                                val totalTiles = selectedGridSize.totalTiles
                                                val safeTiles = totalTiles - mineCount

                                                var newMultiplier = 1.0
                                                for (step in 0 until safeRevealedCount) {
                                                    val remainingSafe = safeTiles - step
                                                    val remainingTotal = totalTiles - step
                                                    newMultiplier *= remainingTotal.toDouble() / remainingSafe.toDouble()
                                                }
                                                newMultiplier *= 0.97 // 3% house edge
                                                currentMultiplier = newMultiplier.coerceAtLeast(1.0)

                                                // Check if they discovered all of the safe tiles
                                                if (safeRevealedCount == safeTiles) {
                                                    isPlaying = false
                                                    gameOutcome = "WON"
                                                    // Reveal entire tray
                                                    tiles = tiles.map { it.copy(isRevealed = true) }
                                                    onCashoutWin(selectedBet, currentMultiplier, selectedBet * currentMultiplier)
                                                }
                                            }
                                        }
                                    ),
                                shape = RoundedCornerShape(12.dp),
                                color = bgColor,
                                border = BorderStroke(1.5.dp, borderColor)
                            ) {
/* compiled code */
                            }
                        }
                    }
                }
            }
        }

        // Round outcome banner
        AnimatedVisibility(visible = gameOutcome != null) {
/* compiled code */
        }

        // Bottom Betting and Action Console
        Surface(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
            color = secondaryBg,
            border = BorderStroke(1.dp, cardBorder)
        ) {
/* compiled code */
        }
    }
}

@Composable
fun DifficultyOption(
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
/* compiled code */
}

@Composable
fun BetChip(
    value: Double,
    selectedBetValue: Double,
    enabled: Boolean,
    onClick: () -> Unit
) {
/* compiled code */
}
