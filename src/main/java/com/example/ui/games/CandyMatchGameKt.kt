package com.example.ui.games

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.CoralRed
import com.example.ui.theme.NeonGreen
import com.example.ui.theme.TextSecondary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Forwards a tap on the board cell at (r, c) to the game's cell click handling.
fun onBoardCellClick(
    r: Int,
    c: Int,
    coroutineScope: CoroutineScope,
    gameStarted: MutableState<Boolean>,
    isGameOver: MutableState<Boolean>,
    isProcessingMatches: MutableState<Boolean>,
    movesLeft: MutableIntState,
    selectedCell: MutableState<Pair<Int, Int>?>,
    activeBetAmount: Double,
    onCashoutWin: (Double, Double, Int) -> Unit,
    onRoundLost: (Double) -> Unit,
    board: MutableState<Array<Array<BoardTile>>>,
    rows: Int,
    cols: Int,
    score: MutableIntState,
    matchComboCount: MutableIntState,
    currentMultiplier: MutableDoubleState,
    isVictory: MutableState<Boolean>
) {
    // handleCellClick takes the cell position last, after all the state holders.
    handleCellClick(
        coroutineScope, gameStarted, isGameOver, isProcessingMatches, movesLeft, selectedCell,
        activeBetAmount, onCashoutWin, onRoundLost, board, rows, cols, score, matchComboCount,
        currentMultiplier, isVictory, r, c
    )
}

@Composable
fun CandyTileContent(tile: BoardTile, isSelected: Boolean) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Scaling changes only how the emoji is drawn, so a selected tile grows by 15% without
        // shifting its neighbours.
        Text(
            text = tile.type.emoji,
            fontSize = 24.sp,
            modifier = Modifier.scale(if (isSelected) 1.15f else 1.0f)
        )
    }
}

@Composable
fun BetPanel(
    onPlaceBet: suspend (Double) -> Unit,
    isBettingInFlight: MutableState<Boolean>,
    activeBetAmount: Double,
    board: MutableState<Array<Array<BoardTile>>>,
    selectedCell: MutableState<Pair<Int, Int>?>,
    score: MutableIntState,
    movesLeft: MutableIntState,
    matchComboCount: MutableIntState,
    currentMultiplier: MutableDoubleState,
    gameStarted: MutableState<Boolean>,
    isGameOver: MutableState<Boolean>,
    isVictory: MutableState<Boolean>,
    betErrorMessageState: MutableState<String>,
    rows: Int,
    cols: Int,
    coroutineScope: CoroutineScope
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(text = "🍬", fontSize = 50.sp)
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "CANDY MATCH-3",
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 1.sp
        )
        Text(
            text = "Swap adjacent candies to match 3 or more in a row! Trigger cascades and combos to build big real PKR multipliers.",
            color = TextSecondary,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )

        Spacer(modifier = Modifier.height(14.dp))

        // The lambda is rebuilt only when the scope, the bet callback or the bet amount changes,
        // so a tap never places a stale amount; the other state holders are read when the tap
        // runs.
        val onPlaceBetClick = remember<() -> Unit>(coroutineScope, onPlaceBet, activeBetAmount) {
            {
                coroutineScope.launch {
                    // Clearing first keeps an earlier rejection from showing while a new attempt
                    // runs or after it succeeds.
                    betErrorMessageState.value = ""
                    try {
                        isBettingInFlight.value = true
                        // Round state is reset only after this returns normally, so a rejected bet
                        // leaves the board, counters and gameStarted as they were.
                        onPlaceBet(activeBetAmount)

                        // Re-initialize round state
                        val nextBoard = generateInitialBoard(rows, cols)
                        board.value = nextBoard
                        selectedCell.value = null
                        score.intValue = 0
                        // Each round starts with MOVE_LIMIT moves, a score of zero and a 1.0
                        // multiplier.
                        movesLeft.intValue = MOVE_LIMIT
                        matchComboCount.intValue = 0
                        currentMultiplier.value = 1.0
                        gameStarted.value = true
                        isGameOver.value = false
                        isVictory.value = false
                    } catch (e: Exception) {
                        // The fallback keeps the text non-blank, because the error line below is
                        // drawn only for a non-blank message.
                        betErrorMessageState.value = e.message ?: "Bet rejected."
                    } finally {
                        // Runs on success and failure alike, so the button is enabled again either
                        // way.
                        isBettingInFlight.value = false
                    }
                }
            }
        }

        Button(
            onClick = onPlaceBetClick,
            enabled = !isBettingInFlight.value,
            modifier = Modifier
                .fillMaxWidth(0.8f)
                .height(48.dp)
                .testTag("candy_start_bet_button"),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = NeonGreen)
        ) {

            startBetButtonContent(activeBetAmount, isBettingInFlight)

        }

        // The spacer and the message appear only when there is an error, so the panel stays
        // compact otherwise.
        if (betErrorMessageState.value.isNotBlank()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = betErrorMessageState.value,
                color = CoralRed,
                fontSize = 11.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
