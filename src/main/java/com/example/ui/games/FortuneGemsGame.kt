/*
 * Plays a single-spin slot round: a successful bet triggers a short animation over a 3x3 gem grid
 * and a separate multiplier reel, after which the final grid is scored across five lines and
 * scaled by the wheel value. Randomness comes only from the last animation frame, so what is on
 * screen when the animation stops is what gets paid. Each spin whose bet succeeds reports once, to
 * onCashoutWin with payout, multiplier and stake when the multiplier is positive, otherwise to
 * onRoundLost with the stake. isSpinning guards the whole sequence, so a second spin cannot start
 * until the first is settled.
 */
package com.example.ui.games

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.DarkBg
import com.example.ui.theme.GoldYellow
import com.example.ui.theme.NeonGreen
import com.example.ui.theme.SecondaryBg
import com.example.ui.theme.TextSecondary
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// The five lines of the 3x3 grid (cell ids row by row): three rows and two diagonals.
private val FORTUNE_GEMS_LINES = listOf(
    listOf(0, 1, 2), listOf(3, 4, 5), listOf(6, 7, 8), listOf(0, 4, 8), listOf(6, 4, 2)
)

// The 4th reel: 1x..6x, so five wild lines (25x) top out at 150x.
private val FORTUNE_GEMS_WHEEL = listOf(
    WheelSegment(0, "1x", 1.0, Color(0xFF4B5563), Color(0xFF374151), Color(0xFF9CA3AF)),
    WheelSegment(1, "2x", 2.0, Color(0xFF0284C7), Color(0xFF0369A1), Color(0xFF38BDF8)),
    WheelSegment(2, "3x", 3.0, Color(0xFF059669), Color(0xFF047857), Color(0xFF34D399)),
    WheelSegment(3, "5x", 5.0, Color(0xFF7C3AED), Color(0xFF6D28D9), Color(0xFFA78BFA)),
    WheelSegment(4, "6x", 6.0, Color(0xFFD97706), Color(0xFFB45309), Color(0xFFFBBF24), isJackpot = true)
)

/**
 * Nine independent draws, uniform over every GemType, with ids 0..8 matching the row-major indices
 * of the line table; no gem is weighted above another.
 */
private fun randomGemCells(): List<SlotCell> = List(9) { SlotCell(it, GemType.values()[Random.nextInt(GemType.values().size)]) }

@Composable
fun FortuneGemsGame(
    pkrBalance: Double,
    soundEnabled: Boolean,
    onPlaceBet: suspend (Double) -> Result<Double>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    onOpenDeposit: () -> Unit,
    onBack: () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // Starts with a random grid so the board is filled before the first spin; this grid is never
    // scored.
    var cells by remember { mutableStateOf(randomGemCells()) }
    // The wheel starts on its 1x segment.
    var wheelSegment by remember { mutableStateOf(FORTUNE_GEMS_WHEEL[0]) }
    var selectedBet by remember { mutableDoubleStateOf(100.0) }
    // True from the tap until the outcome is reported; disables the spin button and is passed to
    // the bet selector.
    var isSpinning by remember { mutableStateOf(false) }
    var betErrorMessage by remember { mutableStateOf("") }
    var resultText by remember { mutableStateOf("Spin the 3x3 reels and the multiplier wheel") }

    Column(modifier = Modifier.fillMaxSize().background(DarkBg)) {
        GameTopBar("Fortune Gems 2", pkrBalance, onOpenDeposit, onBack, "fortune_gems")

        Column(
            modifier = Modifier.fillMaxWidth().weight(1f).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The grid takes three quarters of the row and the wheel reel one quarter, from the
            // 3:1 weights.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(3f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    for (row in 0 until 3) {
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            for (col in 0 until 3) {
                                // Cells are stored flat, and row * 3 + col is the indexing the
                                // line table uses, so cell 4 is the centre.
                                val gem = cells[row * 3 + col].gemType
                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                        .aspectRatio(1f)
                                        .background(Brush.verticalGradient(listOf(gem.primaryColor, gem.secondaryColor)), RoundedCornerShape(10.dp)),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(gem.title, color = gem.highlightColor, fontSize = 10.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                                }
                            }
                        }
                    }
                }
                // The multiplier wheel reel
                Surface(
                    modifier = Modifier.weight(1f).height(120.dp),
                    shape = RoundedCornerShape(10.dp),
                    color = wheelSegment.secondaryColor,
                    border = BorderStroke(2.dp, wheelSegment.highlightColor)
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Text(wheelSegment.label, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Black)
                    }
                }
            }
            Text(resultText, color = GoldYellow, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.testTag("fortune_gems_result"))
        }

        Column(
            modifier = Modifier.fillMaxWidth().background(SecondaryBg).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            BetErrorText(betErrorMessage)
            BetPresetRow(selectedBet, !isSpinning) { selectedBet = it }
            Button(
                onClick = {
                    isSpinning = true
                    betErrorMessage = ""
                    coroutineScope.launch {
                        // The stake is captured once so the payout and loss report use the amount
                        // actually placed, even if selectedBet changes during the spin.
                        val bet = selectedBet
                        val betResult = onPlaceBet(bet)
                        // A failed bet shows its message, re-enables the button and ends the spin
                        // with no animation and no outcome reported.
                        if (betResult.isFailure) {
                            betErrorMessage = betResult.exceptionOrNull()?.message ?: "Bet failed"
                            isSpinning = false
                            return@launch
                        }
                        resultText = "Spinning..."
                        // Twelve frames 80 ms apart, about a second; each frame redraws the whole
                        // grid and picks a wheel segment uniformly, and the last frame is the
                        // result.
                        repeat(12) {
                            cells = randomGemCells()
                            wheelSegment = FORTUNE_GEMS_WHEEL[Random.nextInt(FORTUNE_GEMS_WHEEL.size)]
                            delay(80)
                        }
                        // A line pays when its three gems match, wilds standing in for any gem; each
                        // of the five lines pays a fifth of the bet times the gem's multiplier.
                        val lineMultiplier = FORTUNE_GEMS_LINES.sumOf { line ->
                            val gems = line.map { cells[it].gemType }
                            // The first non-wild gem sets what the line needs, and an all-wild
                            // line counts as a wild line. Example: [X, WILD, X] pays as X; [WILD,
                            // X, Y] needs X, fails on Y and pays 0.
                            val lineGem = gems.firstOrNull { it != GemType.WILD_GOLDEN } ?: GemType.WILD_GOLDEN
                            // Each winning line adds a fifth of its gem's payoutMultiplier; the
                            // centre cell sits on three lines, each corner on two and each edge
                            // cell on one, so a gem in the middle can complete several lines at
                            // once.
                            if (gems.all { it == lineGem || it == GemType.WILD_GOLDEN }) lineGem.payoutMultiplier / FORTUNE_GEMS_LINES.size else 0.0
                        }
                        // Example: one winning line of a gem with payoutMultiplier 10 gives 10 / 5
                        // = 2.0; with the 3x segment the spin pays 6.0x, PKR 600 on a 100 stake.
                        val multiplier = lineMultiplier * wheelSegment.multiplier
                        // Any positive total counts as a win, including totals below 1x that
                        // return less than the stake.
                        if (multiplier > 0.0) {
                            resultText = "WIN PKR " + "%,.0f".format(bet * multiplier) + " (%.2fx)".format(multiplier)
                            onCashoutWin(bet * multiplier, multiplier, bet)
                        } else {
                            resultText = "NO WIN • PKR " + "%,.0f".format(bet) + " lost"
                            onRoundLost(bet)
                        }
                        // Cleared only after the outcome is reported, so the next spin cannot
                        // overlap this one.
                        isSpinning = false
                    }
                },
                enabled = !isSpinning,
                modifier = Modifier.fillMaxWidth().height(52.dp).testTag("fortune_gems_spin_button"),
                colors = ButtonDefaults.buttonColors(containerColor = NeonGreen)
            ) {
                Text("SPIN • PKR " + "%,.0f".format(selectedBet), color = DarkBg, fontWeight = FontWeight.Black)
            }
            Text("Lines: 3 rows + 2 diagonals • Golden Wild pays 25x", color = TextSecondary, fontSize = 11.sp)
        }
    }
}
