/*
 * Runs a three-lane racing round as a crash-style bet: a placed bet starts the race, a loop moves
 * traffic and raises a multiplier with distance, and the round ends either in a collision, which
 * reports the stake as lost, or at the cash-out button, which pays stake times the current
 * multiplier. One string state drives everything: the LaunchedEffect loop, the drag handler and
 * the bottom controls all key off it, so setting it to RACING starts the loop and any other value
 * stops it. Road positions are fractions of the canvas height, and lanes are indices 0 to 2 scaled
 * to thirds of the width.
 */
package com.example.ui.games

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AccentCyan
import com.example.ui.theme.CardBg
import com.example.ui.theme.CoralRed
import com.example.ui.theme.DarkBg
import com.example.ui.theme.GoldYellow
import com.example.ui.theme.NeonGreen
import com.example.ui.theme.PrimaryPurple
import com.example.ui.theme.SecondaryBg
import kotlin.math.abs
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// The player's car sits at this point of the road (0 = top, 1 = bottom).
private const val PLAYER_Y = 0.85f

/**
 * Balance is only displayed here; all money movement goes through the callbacks, and racing starts
 * only after onPlaceBet succeeds.
 */
@Composable
fun CarRacingGame(
    pkrBalance: Double,
    soundEnabled: Boolean,
    onPlaceBet: suspend (Double) -> Result<Double>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    onOpenDeposit: () -> Unit,
    onBack: () -> Unit
) {
    // Scope tied to this composable, so the suspending onPlaceBet call can start from a click
    // handler and is cancelled if the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Game state: IDLE -> RACING -> CRASHED / CASHED
    val gameState = remember { mutableStateOf("IDLE") }
    // Held as a State object rather than a delegate so it can be handed to trackPlayerLaneDrag;
    // the buttons here step it by whole lanes within 0..2, and collision compares its toInt()
    // truncation.
    val playerLane = remember { mutableFloatStateOf(1f) }
    // Each car's yProgress is a fraction of road height; cars spawn at -0.1, just above the top
    // edge, and are dropped once past 1.1.
    var traffic by remember { mutableStateOf(listOf<TrafficCar>()) }
    // Kept between 1 and 4 by BRAKE and GAS; it scales both how fast traffic approaches and how
    // fast score grows.
    var speed by remember { mutableFloatStateOf(1f) }
    var score by remember { mutableIntStateOf(0) }
    // Derived only from score inside the loop; it is the value both shown and paid on cash-out.
    var multiplier by remember { mutableDoubleStateOf(1.0) }
    var selectedBet by remember { mutableDoubleStateOf(100.0) }
    // Disables the start button while onPlaceBet is in flight, so a second tap cannot place a
    // second bet.
    var isPlacingBet by remember { mutableStateOf(false) }
    var betErrorMessage by remember { mutableStateOf("") }

    // Keyed on the state, so each change cancels the running loop and starts a new effect, which
    // exits at once unless the new state is RACING.
    LaunchedEffect(gameState.value) {
        var ticks = 0
        while (gameState.value == "RACING") {
            // At most about 28 ticks a second; each tick also waits for the frame work, so the
            // real rate is lower.
            delay(35)
            ticks++
            // Traffic moves down the road; the faster the player drives, the faster it comes.
            val moved = traffic.map { it.copy(yProgress = it.yProgress + 0.012f * speed * it.speedFactor) }.filter { it.yProgress < 1.1f }
            // Every 30th tick, roughly once a second, a car spawns in a random lane with one of
            // three colours.
            traffic = if (ticks % 30 == 0) moved + TrafficCar(lane = Random.nextInt(3), yProgress = -0.1f, color = listOf(CoralRed, GoldYellow, AccentCyan)[Random.nextInt(3)]) else moved
            // A tick adds 1 point at speed 1 and 4 at speed 4; the lower bound keeps a tick worth
            // at least 1.
            score += speed.toInt().coerceAtLeast(1)
            // Example: score 250 gives 1.5x; 500 ticks at speed 1 or 125 ticks at speed 4 reach
            // 2.0x; the 100x cap is reached at score 49,500.
            multiplier = (1.0 + score / 500.0).coerceAtMost(100.0)
            // A crash needs the same lane and a centre within 0.08 of the player's row, i.e.
            // yProgress between 0.77 and 0.93; cars are 0.1 tall, so the drawn cars already
            // overlap before this fires.
            if (traffic.any { it.lane == playerLane.floatValue.toInt() && abs(it.yProgress - PLAYER_Y) < 0.08f }) {
                // Leaving RACING ends this while loop and restarts the effect, which then does
                // nothing.
                gameState.value = "CRASHED"
                // The stake reported is selectedBet, which cannot change mid-race because the bet
                // selector is hidden while racing.
                onRoundLost(selectedBet)
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(DarkBg)) {
        GameTopBar("Premium Car Racing", pkrBalance, onOpenDeposit, onBack, "car_racing")

        // pointerInput is keyed on the state, so the drag handler is cancelled and reinstalled on
        // every state change.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(16.dp)
                .background(Color(0xFF1F1B2E))
                .pointerInput(gameState.value) { trackPlayerLaneDrag(gameState, playerLane) },
            contentAlignment = Alignment.Center
        ) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                // Three equal lanes; the two dividers sit at one and two thirds of the width.
                val laneWidth = size.width / 3f
                for (i in 1..2) {
                    drawLine(Color.White.copy(alpha = 0.3f), Offset(laneWidth * i, 0f), Offset(laneWidth * i, size.height), strokeWidth = 3f)
                }
                // Cars are half a lane wide and a tenth of the road tall; adding 0.25 lanes to x
                // centres them in the lane, and subtracting half the height centres them on
                // yProgress. Example: on a 300 px canvas a lane-2 car spans x 225 to 275.
                val carSize = Size(laneWidth * 0.5f, size.height * 0.1f)
                for (car in traffic) {
                    drawRoundRect(car.color, Offset(laneWidth * (car.lane + 0.25f), size.height * car.yProgress - carSize.height / 2), carSize, CornerRadius(8f))
                }
                // The player is drawn last so it paints over any traffic it overlaps.
                drawRoundRect(PrimaryPurple, Offset(laneWidth * (playerLane.floatValue + 0.25f), size.height * PLAYER_Y - carSize.height / 2), carSize, CornerRadius(8f))
            }
            // RACING falls to the else branch and shows the live multiplier.
            Text(
                text = when (gameState.value) {
                    "IDLE" -> "Place a bet to start the race"
                    "CRASHED" -> "CRASHED! Score $score"
                    "CASHED" -> "CASHED OUT @ %.2fx".format(multiplier)
                    else -> "%.2fx".format(multiplier)
                },
                color = if (gameState.value == "CRASHED") CoralRed else Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Black,
                modifier = Modifier.align(Alignment.TopCenter).padding(8.dp).testTag("car_racing_status")
            )
        }

        Column(
            modifier = Modifier.fillMaxWidth().background(SecondaryBg).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            BetErrorText(betErrorMessage)
            // While racing only steering, speed and cash-out are offered; in every other state the
            // bet selector and start button replace them.
            if (gameState.value == "RACING") {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each action clamps, lane to 0..2 and speed to 1..4, so taps at a limit
                    // change nothing.
                    val controls = listOf(
                        "◀" to { playerLane.floatValue = (playerLane.floatValue - 1f).coerceAtLeast(0f) },
                        "BRAKE" to { speed = (speed - 1f).coerceAtLeast(1f) },
                        "GAS" to { speed = (speed + 1f).coerceAtMost(4f) },
                        "▶" to { playerLane.floatValue = (playerLane.floatValue + 1f).coerceAtMost(2f) }
                    )
                    for ((label, action) in controls) {
                        Button(onClick = action, modifier = Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = CardBg)) {
                            Text(label, color = Color.White, fontSize = 12.sp)
                        }
                    }
                }
                // Setting CASHED stops the loop at its next check; the payout uses the multiplier
                // at the tap, e.g. a 100 stake at 1.75x pays 175.
                Button(
                    onClick = {
                        gameState.value = "CASHED"
                        onCashoutWin(selectedBet * multiplier, multiplier, selectedBet)
                    },
                    modifier = Modifier.fillMaxWidth().height(52.dp).testTag("car_racing_cashout_button"),
                    colors = ButtonDefaults.buttonColors(containerColor = NeonGreen)
                ) {
                    Text("CASH OUT • PKR " + "%,.0f".format(selectedBet * multiplier), color = DarkBg, fontWeight = FontWeight.Black)
                }
            } else {
                BetPresetRow(selectedBet, true) { selectedBet = it }
                Button(
                    onClick = {
                        isPlacingBet = true
                        betErrorMessage = ""
                        coroutineScope.launch {
                            // On success every round field is reset before switching to RACING, so
                            // the new loop starts from an empty road at speed 1 and 1.0x; on
                            // failure the state is left as it was and only the message changes.
                            onPlaceBet(selectedBet).fold(
                                onSuccess = {
                                    traffic = emptyList()
                                    playerLane.floatValue = 1f
                                    speed = 1f
                                    score = 0
                                    multiplier = 1.0
                                    gameState.value = "RACING"
                                },
                                onFailure = { betErrorMessage = it.message ?: "Bet failed" }
                            )
                            // Runs after either outcome, re-enabling the start button.
                            isPlacingBet = false
                        }
                    },
                    enabled = !isPlacingBet,
                    modifier = Modifier.fillMaxWidth().height(52.dp).testTag("car_racing_bet_button"),
                    colors = ButtonDefaults.buttonColors(containerColor = PrimaryPurple)
                ) {
                    Text("START RACE • PKR " + "%,.0f".format(selectedBet), color = Color.White, fontWeight = FontWeight.Black)
                }
            }
        }
    }
}
