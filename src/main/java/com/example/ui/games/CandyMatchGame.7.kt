package com.example.ui.games

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.GoldYellow
import com.example.ui.theme.NeonGreen
import com.example.ui.theme.TextSecondary

// Bet controls block of the CandyMatchGame screen: bet amount labels,
// the quick bet strip, and the cash out and deposit buttons.
@Composable
fun CandyMatchBetControls(
    quickBets: List<Double>,
    selectedBet: MutableDoubleState,
    customBetText: MutableState<String>,
    activeBetAmount: Double,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onOpenDeposit: () -> Unit,
    gameStarted: MutableState<Boolean>,
    isGameOver: MutableState<Boolean>,
    score: MutableIntState,
    currentMultiplier: MutableDoubleState
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Title & Min/Max Details
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("BET AMOUNT (PKR)", color = TextSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            // These limits are display text only; this block never checks activeBetAmount against
            // them.
            Text("Min: ₨ 25  Max: ₨ 25,000", color = TextSecondary, fontSize = 10.sp)
        }

        // Quick bet options in a horizontally scrollable row
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The LazyRow's LazyListScope is passed explicitly so the helper can emit its items
            // into this row.
            quickBetItems(quickBets, selectedBet, customBetText, this)
        }

        // Action Panel Row showing Deposit and Cashout
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Cashout button, shown only while a game is running and the score has reached 450
            if (gameStarted.value && !isGameOver.value && score.intValue >= 450) {
                // Keyed on activeBetAmount and onCashoutWin, so a changed bet or callback rebuilds
                // the click lambda instead of paying out with stale values. isGameOver and
                // currentMultiplier are not keys, so the lambda keeps the holder objects it
                // captured on first composition.
                val onCashoutClick = remember<() -> Unit>(activeBetAmount, onCashoutWin) { 
                    { cashoutClick(activeBetAmount, onCashoutWin, isGameOver, currentMultiplier) }
                }
                // Both buttons use weight(1f), so they split the row evenly while cashout is shown
                // and deposit fills the full width otherwise. When the condition above turns
                // false, this button and its remembered lambda leave composition and are rebuilt
                // if it returns.
                Button(
                    onClick = onCashoutClick,
                    modifier = Modifier.weight(1f).height(46.dp).testTag("candy_cashout_button"),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = GoldYellow)
                ) {
                    cashoutButtonContent(
                        activeBetAmount = activeBetAmount,
                        currentMultiplier = currentMultiplier
                    )
                }
            }

            // Deposit Button
            OutlinedButton(
                onClick = onOpenDeposit,
                modifier = Modifier.weight(1f).height(46.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = NeonGreen),
                border = BorderStroke(1.dp, NeonGreen)
            ) {
                Icon(Icons.Default.AccountBalanceWallet, contentDescription = null, modifier = Modifier.size(16.dp))
            }
        }
    }
}
