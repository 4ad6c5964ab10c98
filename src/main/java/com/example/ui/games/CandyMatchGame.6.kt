package com.example.ui.games

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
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
import com.example.ui.theme.brightPurple
import com.example.ui.theme.coralRed
import com.example.ui.theme.darkBg
import com.example.ui.theme.goldYellow
import com.example.ui.theme.neonGreen
import com.example.ui.theme.textSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The bet button label, the result column with its play-again button, and the launch of a bet round.
@Composable
fun RowScope.BetButtonLabel(activeBetAmount: Double, isBettingInFlight: MutableState<Boolean>) {
    // While a bet is in flight, the spinner takes the label's place. Its 20 dp size keeps it
    // within the button.
    if (isBettingInFlight.value) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = darkBg, strokeWidth = 2.dp)
    } else {
        // "%,.0f" rounds to whole rupees with thousands grouping, so 1500.0 becomes "1,500".
        // String.format uses the default locale, so the separator can differ.
        Text(
            text = "START ROUND (PKR ${String.format("%,.0f", activeBetAmount)})",
            color = darkBg,
            fontSize = 13.sp,
            fontWeight = FontWeight.Black
        )
    }
}

/**
 * Summary screen after a round: outcome, score, multiplier, payout or loss, a replay button and
 * any bet error.
 */
@Composable
fun ResultColumn(
    activeBetAmount: Double,
    coroutineScope: CoroutineScope,
    onPlaceBet: suspend (amount: Double) -> Boolean,
    isVictory: MutableState<Boolean>,
    score: MutableIntState,
    currentMultiplier: MutableDoubleState,
    isBettingInFlight: MutableState<Boolean>,
    betErrorMessage: MutableState<String>,
    rows: Int, cols: Int,
    board: MutableState<MutableList<MutableList<CandyTile?>>>,
    selectedCell: MutableState<Pair<Int, Int>?>,
    movesLeft: MutableIntState,
    matchComboCount: MutableIntState,
    gameStarted: MutableState<Boolean>,
    isGameOver: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // A score of 600 points counts as a win
        Text(text = if (isVictory.value || score.intValue >= 600) "🎉" else "💔", fontSize = 48.sp)
        Spacer(modifier = Modifier.height(8.dp))
        // The title, its colour and the payout line check only the 600-point score. isVictory
        // affects only the emoji above.
        Text(
            text = if (score.intValue >= 600) "SWEET VICTORY!" else "MOVES EXHAUSTED",
            color = if (score.intValue >= 600) neonGreen else coralRed,
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "Score: ${score.intValue} pts  •  ${String.format("%.2f", currentMultiplier.doubleValue)}x Multiplier",
            color = Color.White,
            fontSize = 13.sp
        )
        Spacer(modifier = Modifier.height(4.dp))
        // Payout is the stake times the multiplier, e.g. 500.0 × 1.50 = 750.00. It is shown only
        // when the score reaches 600; otherwise the whole stake is shown as the loss.
        val payout = activeBetAmount * currentMultiplier.doubleValue
        Text(
            text = if (score.intValue >= 600) "Total Payout: PKR ${String.format("%,.2f", payout)}" else "Loss: PKR ${String.format("%,.2f", activeBetAmount)}",
            color = if (score.intValue >= 600) goldYellow else textSecondary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Play again stakes the same activeBetAmount and hands every piece of round state to
        // launchBetRound, which works on it in the background.
        Button(
            onClick = {
                coroutineScope.launchBetRound(
                    onPlaceBet, activeBetAmount, isBettingInFlight, betErrorMessage,
                    rows, cols, board, selectedCell, score, movesLeft, matchComboCount,
                    currentMultiplier, gameStarted, isGameOver, isVictory
                )
            },
            modifier = Modifier.fillMaxWidth(0.8f).height(46.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = brightPurple)
        ) {
            Text("PLAY AGAIN (PKR ${String.format("%,.0f", activeBetAmount)})", color = Color.White, fontWeight = FontWeight.Black)
        }
        // Blank error messages take no space, so the spacer appears only with the text.
        if (betErrorMessage.value.isNotBlank()) {
            Spacer(modifier = Modifier.height(6.dp))
            Text(betErrorMessage.value, color = coralRed, fontSize = 11.sp)
        }
    }
}

/**
 * Starts betRoundBlock on this scope and returns at once. The Job is discarded, so callers can
 * neither await nor cancel the round.
 */
fun CoroutineScope.launchBetRound(
    onPlaceBet: suspend (amount: Double) -> Boolean,
    activeBetAmount: Double,
    isBettingInFlight: MutableState<Boolean>,
    betErrorMessage: MutableState<String>,
    rows: Int, cols: Int,
    board: MutableState<MutableList<MutableList<CandyTile?>>>,
    selectedCell: MutableState<Pair<Int, Int>?>,
    score: MutableIntState,
    movesLeft: MutableIntState,
    matchComboCount: MutableIntState,
    currentMultiplier: MutableDoubleState,
    gameStarted: MutableState<Boolean>,
    isGameOver: MutableState<Boolean>,
    isVictory: MutableState<Boolean>
) {
    launch(block = betRoundBlock(
        onPlaceBet, activeBetAmount, isBettingInFlight, betErrorMessage,
        rows, cols, board, selectedCell, score, movesLeft, matchComboCount,
        currentMultiplier, gameStarted, isGameOver, isVictory
    ))
}
