package com.example.ui.games

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.DarkBg
import com.example.ui.theme.TextSecondary
import kotlinx.coroutines.CoroutineScope

// This part of PlinkoGame holds the risk and bet labels, the content of the drop
// button, and the helpers that select a risk or bet and start a drop.
// Members used here, declared in other parts of the class:
//   fun dropBall(pkrBalance: Double, coroutineScope: CoroutineScope, isDropping: MutableState<Boolean>, selectedBet: MutableDoubleState, betErrorMessage: MutableState<String>, activeSlotHit: MutableState<Int>, onPlaceBet: (Double, Double) -> Unit, ballX: Animatable<Float, AnimationVector1D>, ballY: Animatable<Float, AnimationVector1D>, slots: List<Double>, onCashoutWin: (Double, Double, Double) -> Unit, onRoundLost: (Double) -> Unit, history: SnapshotStateList<Double>, lastMultiplier: MutableState<Double>, lastWinAmount: MutableState<Double>)

@Composable
private fun RiskLabel(isSelected: Boolean, risk: String) {
    Text(
        text = risk,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
        color = if (isSelected) Color.White else TextSecondary,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}

private fun selectRisk(risk: String, selectedRisk: MutableState<String>) {
    selectedRisk.value = risk
}

@Composable
private fun BetLabel(bet: Double, isSelected: Boolean) {
    // toInt() truncates toward zero, so a bet of 12.75 shows as "12"; fractional amounts never
    // appear in the label.
    Text(
        text = bet.toInt().toString(),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
        color = if (isSelected) DarkBg else TextSecondary,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}

private fun selectBet(bet: Double, selectedBet: MutableDoubleState, betErrorMessage: MutableState<String>) {
    selectedBet.doubleValue = bet
    // Choosing a bet also empties the error text, so a message from an earlier amount does not
    // stay on screen.
    betErrorMessage.value = ""
}

@Composable
private fun RowScope.DropButtonContent(isDropping: MutableState<Boolean>, selectedBet: MutableDoubleState) {
    // While a drop runs, the spinner replaces the icon and text, so the bet amount is hidden.
    if (isDropping.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = DarkBg,
            strokeWidth = 3.dp
        )
    } else {
        Icon(Icons.Default.PlayArrow, contentDescription = null, tint = DarkBg)
        Spacer(modifier = Modifier.width(6.dp))
        // The amount is truncated the same way as the bet labels, so 99.9 reads "PKR 99" while the
        // full double is what stays selected.
        Text(
            text = "DROP BALL • PKR ${selectedBet.doubleValue.toInt()}",
            color = DarkBg,
            fontSize = 15.sp,
            fontWeight = FontWeight.Black
        )
    }
}

private fun launchDrop(
    pkrBalance: Double,
    coroutineScope: CoroutineScope,
    isDropping: MutableState<Boolean>,
    selectedBet: MutableDoubleState,
    betErrorMessage: MutableState<String>,
    activeSlotHit: MutableState<Int>,
    onPlaceBet: (Double, Double) -> Unit,
    ballX: Animatable<Float, AnimationVector1D>,
    ballY: Animatable<Float, AnimationVector1D>,
    slots: List<Double>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    history: SnapshotStateList<Double>,
    lastMultiplier: MutableState<Double>,
    lastWinAmount: MutableState<Double>
) {
    // Arguments are passed on in dropBall's own parameter order. Several share a type (ballX and
    // ballY, the MutableState<Double> pair), so swapping them still compiles but moves the wrong
    // axis or value.
    dropBall(
        pkrBalance, coroutineScope, isDropping, selectedBet,
        betErrorMessage, activeSlotHit, onPlaceBet, ballX, ballY, slots, onCashoutWin,
        onRoundLost, history, lastMultiplier, lastWinAmount
    )
}
