package com.example.ui.games

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.accentCyan
import com.example.ui.theme.brightPurple
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBorder
import com.example.ui.theme.neonGreen
import com.example.ui.theme.primaryPurple
import com.example.ui.theme.textSecondary
import kotlinx.coroutines.CoroutineScope

// Risk picker, bet picker and the place-bet button of the Plinko screen.
@Composable
private fun PlinkoControls(
    pkrBalance: Double,
    coroutineScope: CoroutineScope,
    onPlaceBet: (Double, String) -> Boolean,
    ballX: Animatable<Float, AnimationVector1D>,
    ballY: Animatable<Float, AnimationVector1D>,
    slots: List<Double>,
    onCashoutWin: (Double, Double, String) -> Unit,
    onRoundLost: (Double) -> Unit,
    selectedRisk: MutableState<String>,
    isDropping: MutableState<Boolean>,
    selectedBet: MutableDoubleState,
    betErrorMessage: MutableState<String?>,
    activeSlotHit: MutableState<Int?>,
    history: SnapshotStateList<Double>,
    lastMultiplier: MutableState<Double?>,
    lastWinAmount: MutableState<Double?>
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "Risk Level:",
                color = textSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Highlighting uses exact string equality, so a selectedRisk value outside these
                // three labels leaves every chip unselected.
                listOf("Low", "Medium", "High").forEach { risk ->
                    val isSelected = selectedRisk.value == risk
                    // Clipping before clickable keeps the press ripple inside the rounded corners.
                    // Taps are ignored while a ball is dropping, so the risk cannot change during
                    // a round.
                    Surface(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .clickable(enabled = !isDropping.value) { selectRisk(risk, selectedRisk) },
                        shape = RoundedCornerShape(8.dp),
                        color = if (isSelected) primaryPurple else cardBg,
                        border = BorderStroke(1.dp, if (isSelected) brightPurple else cardBorder)
                    ) {
                        riskChipContent(isSelected, risk)
                    }
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "Bet PKR:",
                color = textSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                listOf(25.0, 50.0, 100.0, 250.0, 500.0).forEach { amount ->
                    val isSelected = selectedBet.doubleValue == amount
                    // Taps are disabled during a drop, just like the risk chips, so the stake
                    // cannot change while a round is in progress.
                    Surface(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .clickable(enabled = !isDropping.value) {
                                // The error message state is also passed in, so picking a new
                                // amount can update it as well as the bet.
                                selectBet(amount, selectedBet, betErrorMessage)
                            },
                        shape = RoundedCornerShape(8.dp),
                        color = if (isSelected) accentCyan else cardBg,
                        border = BorderStroke(1.dp, if (isSelected) accentCyan else cardBorder)
                    ) {
                        betChipContent(amount, isSelected)
                    }
                }
            }
        }

        // Only the drop state disables this button; a balance below the bet only turns it grey, so
        // a tap still reaches placeBet, which gets every state holder and callback it may update.
        Button(
            onClick = {
                placeBet(
                    pkrBalance,
                    coroutineScope,
                    isDropping,
                    selectedBet,
                    betErrorMessage,
                    activeSlotHit,
                    onPlaceBet,
                    ballX,
                    ballY,
                    slots,
                    onCashoutWin,
                    onRoundLost,
                    history,
                    lastMultiplier,
                    lastWinAmount
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            enabled = !isDropping.value,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (pkrBalance >= selectedBet.doubleValue) neonGreen else cardBg
            )
        ) {
            // The label takes the drop state and bet holders, so it can change while a ball is
            // falling.
            placeBetButtonContent(isDropping, selectedBet)
        }
    }
}
