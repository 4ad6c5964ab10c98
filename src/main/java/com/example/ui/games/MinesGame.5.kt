package com.example.ui.games

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.DarkBg
import com.example.ui.theme.TextSecondary
import kotlinx.coroutines.CoroutineScope

/**
 * Only swaps the selected size; mine count and tiles are left as they are.
 */
fun gridSizeClick(size: MinesGridSize, selectedGridSize: MutableState<MinesGridSize>) {
    selectedGridSize.value = size
}

@Composable
fun GridSizeLabel(size: MinesGridSize, isSel: Boolean) {
    Text(
        text = size.label,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
        color = if (isSel) Color.White else TextSecondary,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Stores the count as given; nothing here checks it against the grid size.
 */
fun mineCountClick(m: Int, mineCount: MutableIntState) {
    mineCount.intValue = m
}

@Composable
fun MineCountLabel(m: Int, isSel: Boolean) {
    Text(
        text = "$m 💣",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
        color = if (isSel) Color.White else TextSecondary,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}

// Picking a new bet also clears any earlier bet error.
fun betAmountClick(
    bet: Double,
    selectedBet: MutableDoubleState,
    betErrorMessage: MutableState<String>
) {
    selectedBet.doubleValue = bet
    betErrorMessage.value = ""
}

@Composable
fun BetAmountLabel(bet: Double, isSel: Boolean) {
    Text(
        text = bet.toInt().toString(),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
        color = if (isSel) DarkBg else TextSecondary,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}

fun startNewGameClick(
    pkrBalance: Double,
    coroutineScope: CoroutineScope,
    selectedBet: MutableDoubleState,
    betErrorMessage: MutableState<String>,
    isPlacingBet: MutableState<Boolean>,
    onPlaceBet: (Double, String) -> Unit,
    selectedGridSize: MutableState<MinesGridSize>,
    mineCount: MutableIntState,
    tiles: MutableState<List<MinesTileState>>,
    safeRevealedCount: MutableIntState,
    currentMultiplier: MutableDoubleState,
    isPlaying: MutableState<Boolean>,
    gameOutcome: MutableState<GameResult?>
) {
    // Passes every argument through unchanged to startNewGame.
    startNewGame(
        pkrBalance, coroutineScope, selectedBet, betErrorMessage,
        isPlacingBet, onPlaceBet, selectedGridSize, mineCount, tiles,
        safeRevealedCount, currentMultiplier, isPlaying, gameOutcome
    )
}

@Composable
fun RowScope.PlaceBetButtonContent(
    isPlacingBet: MutableState<Boolean>,
    selectedBet: MutableDoubleState
) {
    // While a bet is being placed, the spinner replaces the icon and label, so the amount is
    // hidden until the call settles.
    if (isPlacingBet.value) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = DarkBg, strokeWidth = 3.dp)
    } else {
        Icon(Icons.Default.PlayArrow, contentDescription = null, tint = DarkBg)
        Spacer(modifier = Modifier.width(6.dp))
        // toInt() drops any fraction rather than rounding, so a bet of 250.75 reads "PKR 250".
        val betText = selectedBet.doubleValue.toInt()
        Text("START MINES • PKR $betText", color = DarkBg, fontSize = 15.sp, fontWeight = FontWeight.Black)
    }
}

fun cashOutClick(
    onCashoutWin: (Double, Double, String) -> Unit,
    isPlaying: MutableState<Boolean>,
    safeRevealedCount: MutableIntState,
    selectedBet: MutableDoubleState,
    currentMultiplier: MutableDoubleState,
    tiles: MutableState<List<MinesTileState>>,
    gameOutcome: MutableState<GameResult?>
) {
    // Passes every argument through unchanged to cashOut.
    cashOut(
        onCashoutWin, isPlaying, safeRevealedCount, selectedBet,
        currentMultiplier, tiles, gameOutcome
    )
}

@Composable
fun RowScope.CashOutButtonContent(
    safeRevealedCount: MutableIntState,
    selectedBet: MutableDoubleState,
    currentMultiplier: MutableDoubleState
) {
    Icon(Icons.Default.AttachMoney, contentDescription = null, tint = DarkBg)
    Spacer(modifier = Modifier.width(6.dp))
    val safeCount = safeRevealedCount.intValue
    // With no safe tile revealed yet there is nothing to cash out, so a prompt replaces the
    // amount.
    val label = if (safeCount == 0) {
        "TAP ANY TILE TO REVEAL"
    } else {
        // Payout shown is bet times the current multiplier, with thousands grouping and no
        // decimals. For example, 1000 × 2.5 gives "2,500".
        val cashoutAmount = selectedBet.doubleValue * currentMultiplier.doubleValue
        val formattedCashout = "%,.0f".format(cashoutAmount)
        "CASH OUT • PKR $formattedCashout"
    }
    Text(label, color = DarkBg, fontSize = 15.sp, fontWeight = FontWeight.Black)
}
