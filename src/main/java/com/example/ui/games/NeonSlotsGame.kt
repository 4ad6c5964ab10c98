/*
 * Renders a three-reel slot machine screen and runs each spin round against a PKR balance that the
 * caller supplies. Reels, stake, banner and error text live in remembered state, and money goes
 * through the callbacks. A spin tap first awaits onPlaceBet, then animates the reels, draws three
 * random final symbols and reports the round to onCashoutWin or onRoundLost. The balance shown and
 * checked is the pkrBalance parameter, so it changes only when the caller recomposes with a new
 * value. The isSpinning flag locks the spin button and the stake chips until the round settles.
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AccentCyan
import com.example.ui.theme.BrightPurple
import com.example.ui.theme.CardBg
import com.example.ui.theme.CardBorder
import com.example.ui.theme.CoralRed
import com.example.ui.theme.DarkBg
import com.example.ui.theme.GoldYellow
import com.example.ui.theme.NeonGreen
import com.example.ui.theme.PrimaryPurple
import com.example.ui.theme.SecondaryBg
import com.example.ui.theme.TextSecondary
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Never edits pkrBalance itself. onPlaceBet runs inside a coroutine and must succeed before any
 * reel result is drawn, and its failure message is shown to the player unchanged. onCashoutWin
 * receives the payout, the multiplier applied and the stake, in that order. onRoundLost receives
 * only the stake. After a successful bet, the round ends in a call to one of these two.
 */
@Composable
fun NeonSlotsGame(
    pkrBalance: Double,
    soundEnabled: Boolean,
    onPlaceBet: suspend (Double) -> Result<Double>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    onOpenDeposit: () -> Unit,
    onBack: () -> Unit
) {
    // Tied to this composable's lifetime, so leaving the screen cancels any spin coroutine
    // launched from it.
    val coroutineScope = rememberCoroutineScope()

    // Rebuilt on every recomposition rather than remembered, which does not affect outcomes
    // because matching compares icons. symbols.random() draws each entry with equal chance. The
    // third value is the multiplier paid on three of a kind.
    val symbols = listOf(
        SlotSymbol("7️⃣", "Lucky Seven", 100.0),
        SlotSymbol("👑", "Neo Crown", 50.0),
        SlotSymbol("💎", "Cyber Diamond", 25.0),
        SlotSymbol("🚀", "Warp Rocket", 15.0),
        SlotSymbol("⚡", "Volt Bolt", 10.0),
        SlotSymbol("🍒", "Neon Cherry", 5.0)
    )

    // The reels start on the first three list entries, so the idle machine shows those faces
    // before any spin.
    var reel1 by remember { mutableStateOf(symbols[0]) }
    var reel2 by remember { mutableStateOf(symbols[1]) }
    var reel3 by remember { mutableStateOf(symbols[2]) }

    // True from the spin tap until the final symbols are set. While true it disables the spin
    // button, ignores chip taps and turns the reel borders cyan.
    var isSpinning by remember { mutableStateOf(false) }
    // Stake in PKR. Only the default or a chip tap sets it, so it is always one of the five chip
    // values.
    var selectedBet by remember { mutableDoubleStateOf(50.0) }
    // Banner text. It is reset to this prompt when a bet is declined.
    var winMessage by remember { mutableStateOf("SELECT BET & TAP SPIN") }
    // Payout of the last round, or 0.0 on a loss or during a spin. Any positive value turns the
    // banner border and text green.
    var winAmount by remember { mutableDoubleStateOf(0.0) }
    var showPaytable by remember { mutableStateOf(false) }
    // Empty means no error. When non-blank it shows above the chips, and a chip tap or a new spin
    // clears it.
    var betErrorMessage by remember { mutableStateOf("") }

    // Stacks the navbar, then the machine frame, which takes all remaining height through
    // weight(1f), then the control panel at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DarkBg)
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        // Slots Navbar
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(SecondaryBg)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Passes onBack through directly. A spin still in flight is cut short when this
                // screen leaves composition.
                IconButton(onClick = onBack, modifier = Modifier.size(36.dp)) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White)
                }
                Column {
                    Text("Mega 777 Neon Rush", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text("Real PKR Slot Machine", color = BrightPurple, fontSize = 11.sp)
                }
            }
            // The whole balance pill opens the deposit flow. It does not change the balance
            // itself.
            Surface(
                modifier = Modifier.clickable { onOpenDeposit() },
                shape = RoundedCornerShape(16.dp),
                color = CardBg,
                border = BorderStroke(1.dp, NeonGreen.copy(alpha = 0.6f))
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("₨", color = NeonGreen, fontSize = 12.sp, fontWeight = FontWeight.Black)
                    // Uses grouping separators and two decimals in the default locale, so 12345.5
                    // shows as 12,345.50.
                    Text(String.format("%,.2f", pkrBalance), color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    Icon(Icons.Default.AddCircle, "Deposit", modifier = Modifier.size(16.dp), tint = NeonGreen)
                }
            }
        }

        // Slot Machine Frame
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(16.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(Color(0xFF1E1038), Color(0xFF0F0720))
                    )
                )
                .border(2.dp, BrightPurple.copy(alpha = 0.7f), RoundedCornerShape(24.dp)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Win Banner Message
                Surface(
                    color = DarkBg.copy(alpha = 0.8f),
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, if (winAmount > 0) NeonGreen else CardBorder)
                ) {
                    // Keeps the text and colour of the last settled round until the next tap
                    // resets them.
                    Text(
                        winMessage,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        color = if (winAmount > 0) NeonGreen else Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                // Reels Row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Reads all three reel states here, so each random assignment during a spin
                    // recomposes this row with new faces.
                    listOf(reel1, reel2, reel3).forEach { sym ->
                        Surface(
                            modifier = Modifier
                                .weight(1f)
                                .height(125.dp),
                            shape = RoundedCornerShape(16.dp),
                            color = CardBg,
                            border = BorderStroke(2.dp, if (isSpinning) AccentCyan else BrightPurple)
                        ) {
                            Box(contentAlignment = Alignment.Center) {
                                Text(sym.icon, fontSize = 44.sp)
                            }
                        }
                    }
                }

                // Payout Table details
                TextButton(onClick = { showPaytable = !showPaytable }) {
                    Icon(Icons.Default.Info, null, modifier = Modifier.size(16.dp), tint = AccentCyan)
                    Spacer(Modifier.width(4.dp))
                    Text(if (showPaytable) "Hide Paytable" else "View Symbol Multipliers", color = AccentCyan, fontSize = 12.sp)
                }

                // Local UI state that resets whenever this composable is recreated.
                if (showPaytable) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Lists only the first four symbols with their three-of-a-kind
                        // multipliers. The last two symbols and the flat 2x pair payout are not
                        // shown.
                        symbols.take(4).forEach { s ->
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(s.icon, fontSize = 18.sp)
                                // toInt drops the fraction, so 100.0 prints as 100x.
                                Text("${s.multiplier.toInt()}x", color = GoldYellow, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
        }

        // Slots Controls panel
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
            color = SecondaryBg,
            border = BorderStroke(1.dp, CardBorder)
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Carries either the local insufficient-balance text or the message from a
                // declined bet.
                if (betErrorMessage.isNotBlank()) {
                    Text(betErrorMessage, color = CoralRed, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("Bet in PKR:", color = TextSecondary, fontSize = 12.sp)
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Selection compares doubles with ==. This matches because selectedBet is
                        // only ever set from these same literals or its default of 50.0.
                        listOf(20.0, 50.0, 100.0, 250.0, 500.0).forEach { bet ->
                            val isSelected = selectedBet == bet
                            Surface(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .clickable {
                                        // Ignored mid-spin because the coroutine reads selectedBet
                                        // again at settlement, so changing the stake after the bet
                                        // would change the payout and the amounts reported.
                                        if (!isSpinning) {
                                            selectedBet = bet
                                            // Picking a new stake clears a stale error, such as an
                                            // insufficient-balance notice.
                                            betErrorMessage = ""
                                        }
                                    },
                                shape = RoundedCornerShape(8.dp),
                                color = if (isSelected) PrimaryPurple else CardBg,
                                border = BorderStroke(1.dp, if (isSelected) BrightPurple else CardBorder)
                            ) {
                                Text(
                                    bet.toInt().toString(),
                                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                                    color = if (isSelected) Color.White else TextSecondary,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }

                // Stays enabled when the balance is below the stake, with only its colour dropping
                // to CardBg. A tap then reaches the balance check and explains why nothing spins.
                Button(
                    onClick = {
                        if (pkrBalance < selectedBet) {
                            // Runs before the isSpinning guard and uses the balance at the moment
                            // of the tap. The balance is rounded to whole rupees here, so 1234.56
                            // shows as 1,235.
                            betErrorMessage = "Insufficient PKR balance (Available: PKR ${String.format("%,.0f", pkrBalance)}). Please deposit."
                            return@Button
                        }
                        if (isSpinning) return@Button

                        betErrorMessage = ""
                        isSpinning = true
                        winMessage = "SPINNING REELS..."
                        winAmount = 0.0

                        coroutineScope.launch {
                            // Place the bet before spinning
                            val betResult = onPlaceBet(selectedBet)
                            // Checks only for failure. The Double inside a successful Result is
                            // never read.
                            if (betResult.isFailure) {
                                isSpinning = false
                                winMessage = "SELECT BET & TAP SPIN"
                                // Falls back to "Bet declined" when the failure has no exception
                                // message.
                                betErrorMessage = betResult.exceptionOrNull()?.message ?: "Bet declined"
                                return@launch
                            }

                            // Animate reels; leaving the game cuts it short, and the placed bet still settles
                            runCatching { for (i in 1..18) {
                                // Animation frames are purely visual and never decide the outcome.
                                reel1 = symbols.random()
                                reel2 = symbols.random()
                                reel3 = symbols.random()
                                // The delay grows by 8 ms per frame, from 38 ms at i = 1 to 174 ms
                                // at i = 18. That totals 18 × 30 + 8 × 171 = 1908 ms, so the reels
                                // appear to slow before stopping.
                                delay((30 + i * 8).toLong())
                            } }

                            // Draws the real outcome after the animation, independent of the faces
                            // the loop left on screen.
                            val final1 = symbols.random()
                            val final2 = symbols.random()
                            val final3 = symbols.random()

                            // Writes the final faces to the displayed reels, so the screen matches
                            // the settled result.
                            reel1 = final1
                            reel2 = final2
                            reel3 = final3
                            // Cleared before settlement, so the button and chips re-enable as the
                            // result appears.
                            isSpinning = false

                            // Payout Logic
                            if (final1.icon == final2.icon && final2.icon == final3.icon) {
                                // Three of a kind pays the stake times that symbol's multiplier. A
                                // stake of 50 on three symbols with multiplier 25.0 pays 50 × 25 =
                                // 1250.
                                val payout = selectedBet * final1.multiplier
                                winAmount = payout
                                winMessage = "🔥 MEGA JACKPOT! 3x ${final1.name} (+PKR ${String.format("%,.0f", payout)})"
                                onCashoutWin(payout, final1.multiplier, selectedBet)
                            } else if (final1.icon == final2.icon || final2.icon == final3.icon || final1.icon == final3.icon) {
                                // Reached only when the triple check failed. Any two equal icons
                                // pay a flat 2x whatever the symbol, so a stake of 100 returns
                                // 200.
                                val payout = selectedBet * 2.0
                                winAmount = payout
                                winMessage = "✨ DOUBLE MATCH WIN! (+PKR ${String.format("%,.0f", payout)})"
                                onCashoutWin(payout, 2.0, selectedBet)
                            } else {
                                // A loss leaves winAmount at the 0.0 set on tap, so the banner
                                // stays white.
                                winMessage = "TRY AGAIN FOR 777 COMBO"
                                // Reports only the lost stake. No payout or multiplier is passed.
                                onRoundLost(selectedBet)
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    enabled = !isSpinning,
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (pkrBalance >= selectedBet) NeonGreen else CardBg
                    )
                ) {
                    // Swaps the label for a spinner while the round runs, in step with enabled =
                    // !isSpinning.
                    if (isSpinning) {
                        CircularProgressIndicator(Modifier.size(24.dp), color = DarkBg, strokeWidth = 3.dp)
                    } else {
                        Icon(Icons.Default.PlayArrow, null, tint = DarkBg)
                        Spacer(Modifier.width(8.dp))
                        // Truncates the stake to whole rupees, which is exact for every chip
                        // value.
                        Text(
                            "SPIN REELS • PKR ${selectedBet.toInt()}",
                            color = DarkBg,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Black
                        )
                    }
                }
            }
        }
    }
}
