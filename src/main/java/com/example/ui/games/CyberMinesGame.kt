/*
 * Runs a 5x5 mines betting round in Compose and keeps all round state in remembered state holders
 * local to this function. A round starts only after the suspend onPlaceBet callback succeeds.
 * Mines are then placed at random, and each tile tap either ends the round as a loss through
 * onRoundLost or raises the multiplier. The round ends as a win through onCashoutWin on a manual
 * cash-out or when every safe tile has been found. pkrBalance is only read here, so the shown
 * balance changes only when the caller passes a new value. The controls panel switches between the
 * stake picker and the cash-out button based on isPlaying.
 */
package com.example.ui.games

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.accentCyan
import com.example.ui.theme.brightPurple
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBorder
import com.example.ui.theme.coralRed
import com.example.ui.theme.darkBg
import com.example.ui.theme.neonGreen
import com.example.ui.theme.primaryPurple
import com.example.ui.theme.secondaryBg
import com.example.ui.theme.textMuted
import com.example.ui.theme.textSecondary
import kotlinx.coroutines.launch

/**
 * onCashoutWin receives (payout, multiplier, stake) in that order, and onRoundLost receives the
 * stake. Each path that ends a round clears isPlaying before calling back, and revealCell and
 * cashOut return early when it is false, so a round reports at most one outcome.
 */
@Composable
fun CyberMinesGame(
    pkrBalance: Double,
    soundEnabled: Boolean,
    onPlaceBet: suspend (Double) -> Result<Double>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    onOpenDeposit: () -> Unit,
    onBack: () -> Unit
) {
    // This scope is tied to the composition, so leaving the screen cancels a pending onPlaceBet
    // call, and the grid setup after it then never runs.
    val coroutineScope = rememberCoroutineScope()
    // It starts at 3 and nothing in this function assigns it, so every round has 3 mines and 22
    // safe tiles.
    val mineCount = remember { mutableIntStateOf(3) }
    // This is the stake for the next round. Its picker is shown only while no round is active, so
    // the stake used in payouts is always the one that was bet.
    val selectedBet = remember { mutableDoubleStateOf(50.0) }
    val isPlaying = remember { mutableStateOf(false) }
    
    // The tiles are indexed 0..24 in row-major order. Before the first bet the board is 25
    // mine-free tiles so that the idle board can still render.
    val grid = remember { mutableStateOf(List(25) { MineCell(it, isMine = false) }) }
    val safeRevealedCount = remember { mutableIntStateOf(0) }
    val currentMultiplier = remember { mutableDoubleStateOf(1.0) }
    // It is set to "HIT_MINE" or "WIN" when a round ends and cleared on a new round, and within
    // this function it is only written, never read.
    val gameOutcome = remember { mutableStateOf<String?>(null) }
    // It is true while onPlaceBet is suspended. That disables the stake chips and the bet button
    // and replaces the button label with a spinner.
    val isPlacingBet = remember { mutableStateOf(false) }
    // An empty string means no error, and the banner shows only when the text is not blank. It is
    // cleared on each bet attempt and whenever a stake chip is picked.
    val betErrorMessage = remember { mutableStateOf("") }

    // For each safe tile found, the result multiplies by the inverse odds of that pick being safe,
    // scaled by 0.96, and then truncates to two decimals. With 3 mines, the first pick gives
    // 25/22*0.96 ≈ 1.0909 and the second 24/21*0.96 ≈ 1.0971. Their product ≈ 1.1969 is returned
    // as 1.19.
    fun calculateMultiplier(revealed: Int, mines: Int): Double {
        if (revealed == 0) return 1.0
        var mult = 1.0
        for (i in 0 until revealed) {
            // On the last possible safe pick, where revealed equals 25 - mines, safeLeft is 1, so
            // revealCell never drives it to zero.
            val safeLeft = 25 - mines - i
            val totalLeft = 25 - i
            val profit = (totalLeft.toDouble() / safeLeft) * 0.96
            mult *= profit
        }
        // toInt truncates toward zero, so the multiplier is always rounded down and never up.
        return (mult * 100).toInt() / 100.0
    }

    fun startNewGame() {
        // The balance check runs before any callback. An unaffordable stake, such as a balance of
        // 40 against a stake of 50, only sets the message and never sets isPlacingBet.
        if (pkrBalance < selectedBet.doubleValue) {
            betErrorMessage.value = "Insufficient PKR balance (Available: PKR ${String.format("%,.0f", pkrBalance)}). Please deposit."
            return
        }
        betErrorMessage.value = ""
        isPlacingBet.value = true
        // The grid is left untouched until the bet result arrives, so a failed bet keeps the
        // previous board and figures on screen.
        coroutineScope.launch {
            val betResult = onPlaceBet(selectedBet.doubleValue)
            // isPlacingBet is reset before branching so that the button is enabled again after
            // both success and failure.
            isPlacingBet.value = false
            
            if (betResult.isSuccess) {
                // Shuffling all 25 indices and taking the first mineCount gives distinct mine
                // positions, and the set keeps the per-tile membership check cheap.
                val mines = (0 until 25).shuffled().take(mineCount.intValue).toSet()
                grid.value = List(25) { idx ->
                    MineCell(index = idx, isMine = mines.contains(idx))
                }
                // The counter and multiplier are reset here rather than at round end, so the last
                // round's figures remain in state until the next bet succeeds.
                safeRevealedCount.intValue = 0
                currentMultiplier.doubleValue = 1.0
                isPlaying.value = true
                gameOutcome.value = null
            } else {
                // A fixed message is used when the failure carries no exception or the exception
                // has no message.
                betErrorMessage.value = betResult.exceptionOrNull()?.message ?: "Bet could not be placed."
            }
        }
    }

    // Every tile's click handler calls this, even between rounds, so the guard below is what makes
    // taps on closed boards or open tiles do nothing.
    fun revealCell(index: Int) {
        if (!isPlaying.value || grid.value[index].isRevealed) return
        
        val cell = grid.value[index]
        // A new list is assigned instead of editing the current one, so the state holder sees a
        // different value and recomposes the board.
        val newGrid = grid.value.toMutableList()
        newGrid[index] = cell.copy(isRevealed = true)
        grid.value = newGrid
        
        // A loss reports only the stake, and no payout is computed on this path.
        if (cell.isMine) {
            // Hit mine, round immediately terminates
            grid.value = grid.value.map { it.copy(isRevealed = true) }
            isPlaying.value = false
            gameOutcome.value = "HIT_MINE"
            onRoundLost(selectedBet.doubleValue)
        } else {
            // The count is incremented before the multiplier is computed, so the first gem uses
            // revealed = 1, which gives 1.09x with 3 mines.
            safeRevealedCount.intValue += 1
            val newMult = calculateMultiplier(safeRevealedCount.intValue, mineCount.intValue)
            currentMultiplier.doubleValue = newMult
            
            // Auto-cashout once every safe tile has been revealed
            if (safeRevealedCount.intValue == (25 - mineCount.intValue)) {
                // For example, a stake of 50 at 1.19x pays 59.5. The value is passed unrounded,
                // and only the on-screen text rounds it.
                val payout = selectedBet.doubleValue * currentMultiplier.doubleValue
                isPlaying.value = false
                gameOutcome.value = "WIN"
                onCashoutWin(payout, currentMultiplier.doubleValue, selectedBet.doubleValue)
            }
        }
    }

    fun cashOut() {
        // This refuses a cash-out before any gem is found, matching the button being disabled at a
        // count of 0. Without it, a cash-out would return the stake at 1.0x.
        if (!isPlaying.value || safeRevealedCount.intValue == 0) return
        val payout = selectedBet.doubleValue * currentMultiplier.doubleValue
        // Expose remaining grid mines on manual escape
        grid.value = grid.value.map { it.copy(isRevealed = true) }
        isPlaying.value = false
        gameOutcome.value = "WIN"
        onCashoutWin(payout, currentMultiplier.doubleValue, selectedBet.doubleValue)
    }

    // The sections stack as header, ticker, optional error, grid and controls. The grid's weight
    // gives it whatever height the fixed sections leave.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBg)
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        // Game Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(secondaryBg)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack, modifier = Modifier.size(36.dp)) {
                    Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White, modifier = Modifier.size(24.dp))
                }
                Column {
                    Text("Grid Hunter: Cyber Mines", fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color.White)
                    Text("Real PKR Strategic Grid", fontSize = 11.sp, color = accentCyan)
                }
            }
            // The whole balance chip is clickable and opens the deposit flow, not just the plus
            // icon.
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = cardBg,
                border = BorderStroke(1.dp, neonGreen.copy(alpha = 0.6f)),
                modifier = Modifier.clickable { onOpenDeposit() }
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(5.dp)
                ) {
                    Text("₨", fontSize = 12.sp, fontWeight = FontWeight.Black, color = neonGreen)
                    // The format uses the default locale's grouping and two decimals, so 1234.5
                    // shows as 1,234.50 in an English locale.
                    Text(String.format("%,.2f", pkrBalance), color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    Icon(Icons.Default.AddCircle, contentDescription = "Deposit", tint = neonGreen, modifier = Modifier.size(16.dp))
                }
            }
        }

        // Immersive Multiplier Ticker Panel
        Surface(
            modifier = Modifier
                .fillMaxWidth(),
            color = cardBg.copy(alpha = 0.7f),
            border = BorderStroke(1.dp, cardBorder)
        ) {
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Column {
                    Text("CURRENT WIN MULTIPLIER", fontSize = 10.sp, color = textMuted)
                    // This shows 1.00x whenever no gem has been found, even though
                    // currentMultiplier may still hold the previous round's value.
                    Text(
                        text = if (safeRevealedCount.intValue == 0) "1.00x" else "${String.format("%.2f", currentMultiplier.doubleValue)}x",
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Black,
                        color = if (safeRevealedCount.intValue > 0) neonGreen else Color.White
                    )
                }
                Column(horizontalAlignment = Alignment.End) {
                    Text("ESTIMATED PAYOUT", fontSize = 10.sp, color = textMuted)
                    // This text has no zero-count branch, so between rounds it shows the stake
                    // times the previous round's multiplier. %,.0f rounds to whole rupees, so 59.5
                    // shows as 60.
                    Text(
                        text = "PKR ${String.format("%,.0f", selectedBet.doubleValue * currentMultiplier.doubleValue)}",
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Black,
                        color = accentCyan
                    )
                }
            }
        }

        // The banner sits between the ticker and the grid, so showing it takes height away from
        // the weighted grid box.
        if (betErrorMessage.value.isNotBlank()) {
            Text(
                text = betErrorMessage.value,
                color = coralRed,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
            )
        }

        // Grid Render
        Box(
            modifier = Modifier.fillMaxWidth().weight(1f).padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // The nested loops rebuild the row-major index as r*5+c, so row 2, column 3 is
                // tile 13.
                for (r in 0 until 5) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        for (c in 0 until 5) {
                            val index = r * 5 + c
                            val cell = grid.value[index]
                            
                            // Each tile stays clickable at all times, and revealCell filters out
                            // taps outside a round or on tiles that are already open.
                            Box(
                                modifier = Modifier
                                    .size(54.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(
                                        when {
                                            // Revealed state is checked before isPlaying, so
                                            // opened tiles keep their colors after the round ends.
                                            // The purple tint applies only to closed tiles during
                                            // a round.
                                            cell.isRevealed && cell.isMine -> coralRed.copy(alpha = 0.8f)
                                            cell.isRevealed && !cell.isMine -> neonGreen.copy(alpha = 0.25f)
                                            isPlaying.value -> primaryPurple.copy(alpha = 0.3f)
                                            else -> cardBg
                                        }
                                    )
                                    .border(
                                        width = 1.5.dp,
                                        color = when {
                                            cell.isRevealed && cell.isMine -> coralRed
                                            cell.isRevealed && !cell.isMine -> neonGreen
                                            else -> cardBorder
                                        },
                                        shape = RoundedCornerShape(12.dp)
                                    )
                                    .clickable { revealCell(index) },
                                contentAlignment = Alignment.Center
                            ) {
                                // Once a round ends, both cash-out and mine paths open every tile,
                                // so each tile shows either a gem or a blast.
                                if (cell.isRevealed) {
                                    Text(
                                        text = if (cell.isMine) "💥" else "💎",
                                        fontSize = 22.sp
                                    )
                                } else {
                                    Text(
                                        text = "•",
                                        fontSize = 18.sp,
                                        color = textMuted
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // Controls Panel
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
            color = secondaryBg,
            border = BorderStroke(1.dp, cardBorder)
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The stake picker and bet button exist only between rounds, which is what keeps
                // selectedBet fixed for the whole round.
                if (!isPlaying.value) {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text("Bet PKR:", color = textSecondary, fontSize = 12.sp)
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                            // The selection check compares doubles exactly. That holds because
                            // selectedBet is only ever assigned values from this list or its
                            // starting 50.0.
                            listOf(25.0, 50.0, 100.0, 250.0, 500.0).forEach { betOption ->
                                val selected = selectedBet.doubleValue == betOption
                                Surface(
                                    shape = RoundedCornerShape(8.dp),
                                    color = if (selected) primaryPurple else cardBg,
                                    border = BorderStroke(1.dp, if (selected) brightPurple else cardBorder),
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(8.dp))
                                        // The stake can't change while the bet call is pending
                                        .clickable(enabled = !isPlacingBet.value) { selectedBet.doubleValue = betOption; betErrorMessage.value = "" }
                                ) {
                                    Text(
                                        text = betOption.toInt().toString(),
                                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.Bold,
                                        color = if (selected) Color.White else textSecondary
                                    )
                                }
                            }
                        }
                    }

                    // The button stays enabled when the balance is too low, and only its color
                    // changes to cardBg. A tap then reaches startNewGame's balance check, which
                    // shows the error.
                    Button(
                        onClick = { startNewGame() },
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        enabled = !isPlacingBet.value,
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (pkrBalance >= selectedBet.doubleValue) neonGreen else cardBg
                        )
                    ) {
                        // The spinner replaces the label while the bet call is pending, and the
                        // button is disabled during that time.
                        if (isPlacingBet.value) {
                            CircularProgressIndicator(modifier = Modifier.size(24.dp), color = darkBg, strokeWidth = 3.dp)
                        } else {
                            Icon(Icons.Default.PlayArrow, contentDescription = null, tint = darkBg)
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = "PLACE BET • PKR ${selectedBet.doubleValue.toInt()}",
                                color = darkBg,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Black
                            )
                        }
                    }
                } else {
                    // The button is disabled until the first gem is found. Until then its label
                    // prompts the player to tap tiles instead of showing a payout.
                    Button(
                        onClick = { cashOut() },
                        modifier = Modifier.fillMaxWidth().height(54.dp),
                        enabled = safeRevealedCount.intValue > 0,
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = neonGreen)
                    ) {
                        Icon(Icons.Default.AttachMoney, contentDescription = null, tint = darkBg)
                        Spacer(modifier = Modifier.width(6.dp))
                        // The payout shown matches the ticker's estimate and what cashOut pays,
                        // rounded to whole rupees for display.
                        Text(
                            text = if (safeRevealedCount.intValue == 0) "TAP TILES TO FIND GEMS" else "CASH OUT • PKR ${String.format("%,.0f", selectedBet.doubleValue * currentMultiplier.doubleValue)}",
                            color = darkBg,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Black
                        )
                    }
                }
            }
        }
    }
}
