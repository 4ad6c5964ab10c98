/*
 * Runs one round of a crash-betting game in Compose. A single string state moves from IDLE to
 * FLYING and then to CRASHED or BAILED. Placing a bet awaits the suspend onPlaceBet callback, and
 * only when it succeeds does the state become FLYING. That change restarts a LaunchedEffect, which
 * draws a random crash point and raises the multiplier on a timer until it reaches that point. The
 * same remembered state feeds the Canvas scene, the text overlay, the history strip and the bottom
 * controls. Each finished round records its multiplier in the capped history list and reports
 * through onCashoutWin or onRoundLost.
 */
package com.example.ui.games

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.RocketLaunch
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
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
import java.security.SecureRandom
import kotlin.random.asKotlinRandom
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun CyberCrashGame(
    pkrBalance: Double,
    soundEnabled: Boolean,
    onPlaceBet: suspend (Double) -> Result<Double>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    onOpenDeposit: () -> Unit,
    onBack: () -> Unit
) {
    // This scope belongs to the composition, and the bet request launched from the place-bet
    // button runs in it, so the request is cancelled if the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Game state: IDLE -> FLYING -> CRASHED / BAILED
    var gameState by remember { mutableStateOf("IDLE") }
    // The flight loop rewrites this on every tick and resets it to 1.0 when a new flight begins;
    // the overlay, the estimate and the cash-out button all read it.
    var currentMultiplier by remember { mutableDoubleStateOf(1.0) }
    // Each flight overwrites this with a fresh random draw before its first tick, and CRASHED is
    // reached only after a flight, so the initial 2.5 is never shown.
    var crashTarget by remember { mutableDoubleStateOf(2.5) }
    // The preset stake in PKR; it applies only when customBetText does not parse to a number above
    // zero.
    var selectedBet by remember { mutableDoubleStateOf(100.0) }
    // A free-text stake; empty means the preset applies, and every preset click resets it to
    // empty.
    var customBetText by remember { mutableStateOf("") }
    
    // Holds the multiplier captured at the moment of cash-out, and the BAILED overlay uses it for
    // both the shown multiplier and the credited amount.
    var bailedMultiplier by remember { mutableDoubleStateOf(0.0) }
    // A fraction from 0 to 1 of a 15 second drawing window that places the end of the curve and
    // the ship on the Canvas.
    var flightProgress by remember { mutableFloatStateOf(0f) }
    // Stays true while onPlaceBet is pending; it disables the bet button, swaps its label for a
    // spinner and blocks preset changes.
    var isPlacingBet by remember { mutableStateOf(false) }
    // An empty or blank value hides the alert, and any other text shows the red banner above the
    // bet controls.
    var betErrorMessage by remember { mutableStateOf("") }

    // Local recent round multipliers history
    val recentHistory = remember { mutableStateListOf(1.85, 3.42, 1.20, 8.90, 2.15, 1.05, 4.60) }

    // This is the stake used for the bet request, the estimates and both reports. A custom amount
    // wins only when it parses to a positive number, so "250.5" gives 250.5, while "", "abc", "0"
    // or "-5" fall back to selectedBet. The value is keyed on both inputs, so it recomputes when
    // either changes.
    val activeBetAmount = remember(selectedBet, customBetText) {
        customBetText.toDoubleOrNull()?.takeIf { it > 0.0 } ?: selectedBet
    }

    // Handle flight loop when FLYING state starts
    LaunchedEffect(gameState) {
        // The effect is keyed on gameState, so every state change cancels the running block and
        // starts a new one, and only entering FLYING does any work. Leaving FLYING therefore stops
        // the loop two ways: by cancellation at the next delay and by the while condition.
        if (gameState == "FLYING") {
            // Both values are reset before the first tick so the readout and the curve start at
            // the origin and not at the last round's final values.
            currentMultiplier = 1.0
            flightProgress = 0f
            
            // Random crash bounds (1.05x to 45.00x), drawn from a secure generator so rounds can't be predicted
            val random = SecureRandom().asKotlinRandom()
            // One uniform draw picks a band, and a second draw from the same generator places the
            // target inside that band. The crash point is fixed here and does not change during
            // the flight.
            val rand = random.nextDouble(0.0, 1.0)
            // The bands are chosen by cumulative threshold. For example, rand = 0.40 is not below
            // 0.12 but is below 0.50, so the target falls in [1.3, 2.7). A rand of 0.97 passes
            // every test and falls in [15, 45).
            crashTarget = when {
                // This band gives targets in [1.05, 1.30), so the flight ends within about half a
                // second.
                rand < 0.12 -> random.nextDouble(0.0, 0.25) + 1.05 // Early bust (12% probability)
                // Targets here fall in [1.3, 2.7), which overlaps the next band between 2.6 and
                // 2.7.
                rand < 0.50 -> random.nextDouble(0.0, 1.4) + 1.3   // Safe (38% probability)
                // Targets here fall in [2.6, 5.8).
                rand < 0.82 -> random.nextDouble(0.0, 3.2) + 2.6   // Nice (32% probability)
                // Targets here fall in [5.8, 13.8); the remaining 5% fall in [15, 45).
                rand < 0.95 -> random.nextDouble(0.0, 8.0) + 5.8   // High flight (13% probability)
                else -> random.nextDouble(0.0, 30.0) + 15.0        // Mega flight (5% probability)
            }

            // The multiplier comes from elapsed wall-clock time rather than a tick count, so a
            // late delay makes the next value jump instead of slowing the curve.
            val startTime = System.currentTimeMillis()
            // The state is read fresh on each pass, so a cash-out that sets BAILED ends the loop
            // even before the effect is cancelled.
            while (gameState == "FLYING") {
                // Converts elapsed milliseconds to seconds as a Double.
                val elapsedSec = (System.currentTimeMillis() - startTime) / 1000.0
                // Multiplier grows as 1 + 0.4*t + 0.12*t^2
                val updatedMult = 1.0 + 0.4 * elapsedSec + 0.12 * (elapsedSec * elapsedSec)
                // Worked values: t = 2 s gives 1 + 0.8 + 0.48 = 2.28, t = 5 s gives 1 + 2 + 3 =
                // 6.0, and t = 15 s gives 34.0. The largest possible target, just under 45, is
                // reached after about 17.5 s.
                currentMultiplier = updatedMult
                
                // Progress arc from 0.0 to 1.0 within a 15 seconds window
                val target = 15.0f
                // Progress is clamped to 1 after 15 s, so for targets above 34x the drawn head
                // stops at the end of the curve while the multiplier keeps rising.
                flightProgress = (elapsedSec.toFloat() / target).coerceIn(0f, 1f)

                // The crash fires on the first tick whose value reaches the target, so the reached
                // value can overshoot the target by up to one tick's growth.
                if (updatedMult >= crashTarget) {
                    // Setting CRASHED also retriggers the effect, and the new block does nothing
                    // because the state is no longer FLYING.
                    gameState = "CRASHED"
                    // This truncates to two decimals instead of rounding: 2.2859 becomes 228 /
                    // 100.0 = 2.28. The history entry comes from the tick value, so it can sit
                    // slightly above the crashTarget shown in the overlay.
                    val finalHist = (updatedMult * 100).toInt() / 100.0
                    // The newest entry goes to index 0, so the strip reads newest first.
                    recentHistory.add(0, finalHist)
                    // Caps the strip at 10 entries by dropping the oldest one at the end. The list
                    // starts with 7 entries, so the cap first applies on the fourth finished
                    // round.
                    if (recentHistory.size > 10) recentHistory.removeAt(recentHistory.lastIndex)
                    // Reports the stake captured when the effect started. Preset clicks are
                    // ignored while FLYING, so this matches the amount that was passed to
                    // onPlaceBet.
                    onRoundLost(activeBetAmount)
                    break
                }
                // A 35 ms pause gives about 28 updates per second, and this suspension point is
                // also where a state change cancels the loop.
                delay(35) // 28 fps snapshot refresh
            }
        }
    }

    // Animation for rocket thruster flicker and warp glow
    val infiniteTransition = rememberInfiniteTransition(label = "cyber_effects")
    // This scale runs from 0.85 to 1.25 and back, taking 140 ms each way. It multiplies the 30 px
    // jet length, so the jets flicker between 25.5 and 37.5 px.
    val cyberPulse by infiniteTransition.animateFloat(
        initialValue = 0.85f,
        targetValue = 1.25f,
        animationSpec = infiniteRepeatable(
            animation = tween(140, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "cyber_pulse"
    )
    // This runs from 15 to 35 over 450 ms each way; with the +20 added below, the bloom radius
    // swings between 35 and 55 px.
    val warpGlow by infiniteTransition.animateFloat(
        initialValue = 15f,
        targetValue = 35f,
        animationSpec = infiniteRepeatable(
            animation = tween(450, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "warp_glow"
    )

    // The screen stacks, top to bottom: the top bar, the history strip, a canvas box weighted to
    // take all leftover height, and the control panel.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DarkBg)
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // --- 1. CYBER TOP BAR ---
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(SecondaryBg)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Tapping here calls onBack; the inner box only draws a small filled circle.
                IconButton(
                    onClick = onBack,
                    modifier = Modifier.size(36.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .size(26.dp)
                            .clip(CircleShape)
                            .background(CardBg),
                        contentAlignment = Alignment.Center
                    ) {
                    }
                }
                Column {
                    Text(
                        text = "Cyber Crash: Rocket 92",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "Real PKR Betting Engine",
                        color = NeonGreen,
                        fontSize = 11.sp
                    )
                }
            }

            // Real PKR Balance pill
            Surface(
                modifier = Modifier.clickable(onClick = onOpenDeposit),
                shape = RoundedCornerShape(16.dp),
                color = CardBg,
                border = BorderStroke(1.dp, NeonGreen.copy(alpha = 0.6f))
            ) {
                // The whole pill is clickable through its Surface, so a tap on the amount or the
                // icon also opens the deposit flow.
                Row(
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(5.dp)
                ) {
                    Text(
                        text = "₨",
                        color = NeonGreen,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Black
                    )
                    // Shows two decimals with grouping separators from the default locale, so
                    // 12345.6 shows as "12,345.60" in an English locale.
                    Text(
                        text = "%,.2f".format(pkrBalance),
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Icon(
                        Icons.Filled.AddCircle,
                        contentDescription = "Deposit",
                        modifier = Modifier.size(16.dp),
                        tint = NeonGreen
                    )
                }
            }
        }

        // --- 2. CYBER CRASHES HISTORY STRIP ---
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .background(CardBg.copy(alpha = 0.6f))
                .padding(horizontal = 16.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A fixed label is the first lazy item, followed by one chip per history entry.
            item {
                Text(
                    "RECENT HISTORY:",
                    color = TextSecondary,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.ExtraBold,
                    modifier = Modifier.padding(end = 4.dp)
                )
            }
            // Renders the snapshot list directly, so adding or removing an entry recomposes the
            // strip.
            items(recentHistory) { value ->
                val histColor = when {
                    // The colour bands are: below 2.0 red, 2.0 up to below 5.0 gold, and 5.0 or
                    // above green. So 1.85 is red, 3.42 gold and 8.90 green.
                    value < 2.0 -> CoralRed
                    value < 5.0 -> GoldYellow
                    else -> NeonGreen
                }
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .background(histColor.copy(alpha = 0.15f))
                        .border(1.dp, histColor, RoundedCornerShape(4.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                ) {
                    Text(
                        text = "%.2fx".format(value),
                        color = histColor,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }
        }

        // --- 3. CANVAS CORE: STARGAZE / FLIGHT ARC ---
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(16.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(
                    Brush.verticalGradient(
                        listOf(Color(0xFF0F0B1E), Color(0xFF0A0714))
                    )
                )
                .border(1.dp, CardBorder, RoundedCornerShape(20.dp)),
            contentAlignment = Alignment.Center
        ) {
            // Draw Arc, Grid and Rockets on Canvas
            Canvas(modifier = Modifier.fillMaxSize()) {
                // All geometry below is in pixels derived from these two values, so the scene
                // scales with the box.
                val canvasW = size.width
                val canvasH = size.height

                // Draw horizontal grid lines on canvas background
                val chartLines = Color(0xFF1D1438)
                // Draws five lines at sixths of the height, splitting the area into six bands with
                // no line on the top or bottom edge.
                for (i in 1..5) {
                    drawLine(
                        color = chartLines,
                        start = Offset(0f, i * canvasH / 6f),
                        end = Offset(canvasW, i * canvasH / 6f),
                        strokeWidth = 1f
                    )
                }
                
                // The curve is drawn in every non-IDLE state, so after a crash or cash-out it
                // stays frozen at the last flightProgress.
                if (gameState == "FLYING" || gameState == "BAILED" || gameState == "CRASHED") {
                    // Draw the flight curve
                    val path = Path()
                    // The curve starts at 8% of the width and 90% of the height.
                    val startPointX = 0.08f * canvasW
                    val startPointY = 0.9f * canvasH
                    
                    path.moveTo(startPointX, startPointY)
                    
                    // The end point moves linearly with progress, reaching 88% of the width and
                    // 20% of the height at progress 1. On a 1000x1000 canvas at progress 0.5 it
                    // sits at (480, 550).
                    val endX = startPointX + (0.8f * canvasW) * flightProgress
                    val endY = startPointY - (0.7f * canvasH) * flightProgress
                    
                    // The control point stays on the start baseline and moves right with progress,
                    // which keeps the curve flat near the origin and bends it upward toward the
                    // head. At progress 0.5 on a 1000 px wide canvas it sits at (200, 900).
                    val controlX = (0.4f * canvasW) * flightProgress
                    val controlY = startPointY
                    
                    path.quadraticTo(controlX, controlY, endX, endY)
                    
                    // The colour follows the state: cyan while flying, green after a cash-out and
                    // red after a crash.
                    val activeStrokeColor = when (gameState) {
                        "FLYING" -> AccentCyan
                        "BAILED" -> NeonGreen
                        else -> CoralRed
                    }

                    // The stroke width is given in dp and converted to px, so it keeps the same
                    // physical thickness across screen densities.
                    drawPath(
                        path = path,
                        color = activeStrokeColor,
                        style = Stroke(width = 4.dp.toPx())
                    )

                    // Fill underneath arc
                    val fillPath = Path().apply {
                        // This repeats the same curve, then drops straight down from the head to
                        // the baseline and closes back to the origin, enclosing the area under the
                        // arc.
                        moveTo(startPointX, startPointY)
                        quadraticTo(controlX, controlY, endX, endY)
                        lineTo(endX, startPointY)
                        close()
                    }
                    // The gradient runs from the head's height down to the baseline, so the fill
                    // fades to transparent at the bottom.
                    drawPath(
                        path = fillPath,
                        brush = Brush.verticalGradient(
                            colors = listOf(activeStrokeColor.copy(alpha = 0.22f), Color.Transparent),
                            startY = endY,
                            endY = startPointY
                        )
                    )

                    // Draw the actual Head of the Flight (Rocket or Crashing Bomb)
                    if (gameState == "FLYING" || gameState == "BAILED") {
                        // Calculate real-time pointing angle of curve based on progression
                        // Previous point fraction to calculate angle
                        val prevFlightProgress = (flightProgress - 0.03f).coerceAtLeast(0f)
                        // A point 0.03 progress earlier on the straight line from the origin to
                        // the end; it is used only to get a direction.
                        val prevX = startPointX + (0.8f * canvasW) * prevFlightProgress
                        val prevY = startPointY - (0.7f * canvasH) * prevFlightProgress
                        // dy is negative while climbing because screen y grows downward.
                        val dx = endX - prevX
                        val dy = endY - prevY
                        // The angle is in degrees and clamped to -65..10. On a 1000x1000 canvas dx
                        // = 24 and dy = -21, and atan2 gives about -41°, so the ship tilts up 41°.
                        // Both deltas scale with the same 0.03 step, so past progress 0.03 the
                        // angle depends only on the aspect ratio. At progress 0 both deltas are 0,
                        // atan2(0, 0) is 0, and the ship starts level.
                        val rocketAngle = Math.toDegrees(Math.atan2(dy.toDouble(), dx.toDouble())).toFloat().coerceIn(-65f, 10f)

                        // HEAD GLOW ENGINE (CYBER ENERGY WARP BLOOM)
                        drawCircle(
                            brush = Brush.radialGradient(
                                colors = listOf(
                                    AccentCyan.copy(alpha = 0.6f),
                                    PrimaryPurple.copy(alpha = 0.2f),
                                    Color.Transparent
                                ),
                                center = Offset(endX, endY),
                                radius = warpGlow + 20f
                            ),
                            center = Offset(endX, endY),
                            radius = warpGlow + 20f
                        )

                        // Cyberpunk spaceship, rotated along the flight direction
                        withTransform({
                            // Every shape in this block is laid out pointing along +x around the
                            // head and then rotated about it. The offsets below describe an
                            // unrotated, rightward-facing ship.
                            rotate(degrees = rocketAngle, pivot = Offset(endX, endY))
                        }) {
                            // 1. Holographic Twin Engine Plasma Jets (flowing trails)
                            val thrusterLen = 30f * cyberPulse
                            // The jets share the head's centre line and start 16 px behind the
                            // head, extending further left as thrusterLen grows.
                            val thrusterY = endY

                            // Thruster engine top
                            val thrusterTopPath = Path().apply {
                                // The top jet's outer edge runs 6 px above the centre line and its
                                // return edge runs 3 px above, meeting at a point thrusterLen
                                // further left.
                                moveTo(endX - 16f, thrusterY - 6f)
                                quadraticTo(endX - 16f - thrusterLen * 0.7f, thrusterY - 6f, endX - 16f - thrusterLen, thrusterY - 6f)
                                quadraticTo(endX - 16f - thrusterLen * 0.5f, thrusterY - 3f, endX - 16f, thrusterY - 3f)
                                close()
                            }
                            // The gradient starts at the engine and runs leftward, reaching
                            // transparent at the jet tip.
                            drawPath(
                                path = thrusterTopPath,
                                brush = Brush.horizontalGradient(
                                    colors = listOf(AccentCyan, NeonGreen, Color.Transparent),
                                    startX = endX - 16f,
                                    endX = endX - 16f - thrusterLen
                                )
                            )

                            // Thruster engine bottom
                            val thrusterBottomPath = Path().apply {
                                // The bottom jet runs from 3 px below the centre line to an edge 6
                                // px below, mirroring the top jet's thickness.
                                moveTo(endX - 16f, thrusterY + 3f)
                                quadraticTo(endX - 16f - thrusterLen * 0.7f, thrusterY + 6f, endX - 16f - thrusterLen, thrusterY + 6f)
                                quadraticTo(endX - 16f - thrusterLen * 0.5f, thrusterY + 6f, endX - 16f, thrusterY + 6f)
                                close()
                            }
                            drawPath(
                                path = thrusterBottomPath,
                                brush = Brush.horizontalGradient(
                                    colors = listOf(AccentCyan, NeonGreen, Color.Transparent),
                                    startX = endX - 16f,
                                    endX = endX - 16f - thrusterLen
                                )
                            )

                            // 2. Stealth Wings (Neon Cyber Delta-Style Wings)
                            // Top wing (Right)
                            val topWingPath = Path().apply {
                                // The upper wing is a quad with its tip 24 px above the centre and
                                // 8 px forward, and its root lying 5 to 6 px above the centre
                                // line.
                                moveTo(endX + 8f, endY - 24f)
                                lineTo(endX + 14f, endY - 6f)
                                lineTo(endX - 14f, endY - 5f)
                                lineTo(endX - 8f, endY - 18f)
                                close()
                            }
                            // The dark fill is drawn before the cyan outline on the same path, so
                            // the outline stays visible on top.
                            drawPath(
                                path = topWingPath,
                                color = Color(0xFF1E1035)
                            )
                            drawPath(
                                path = topWingPath,
                                color = AccentCyan,
                                style = Stroke(width = 1.8f)
                            )

                            // Bottom wing (Left)
                            val bottomWingPath = Path().apply {
                                // The lower wing mirrors the upper wing across the centre line.
                                moveTo(endX + 8f, endY + 24f)
                                lineTo(endX + 14f, endY + 6f)
                                lineTo(endX - 14f, endY + 5f)
                                lineTo(endX - 8f, endY + 18f)
                                close()
                            }
                            drawPath(
                                path = bottomWingPath,
                                color = Color(0xFF1E1035)
                            )
                            drawPath(
                                path = bottomWingPath,
                                color = AccentCyan,
                                style = Stroke(width = 1.8f)
                            )
                            
                            // Wing tip lights
                            drawCircle(
                                color = AccentCyan,
                                radius = 2.5f,
                                center = Offset(endX + 8f, endY - 24f)
                            )
                            // The tip lights sit exactly on the two wing tips at ±24 px, cyan on
                            // the upper tip and green on the lower.
                            drawCircle(
                                color = NeonGreen,
                                radius = 2.5f,
                                center = Offset(endX + 8f, endY + 24f)
                            )

                            // 3. Main Vortex Hull (Cyber Nebula Arrow-Head)
                            val noseLength = 26f
                            // The arrow-shaped hull runs from the nose 26 px ahead of the head to
                            // a blunt tail 18 px behind, and is 16 px tall at its widest.
                            val mainHull = Path().apply {
                                moveTo(endX + noseLength, endY)
                                lineTo(endX + 12f, endY - 8f)
                                lineTo(endX - 16f, endY - 7f)
                                lineTo(endX - 18f, endY)
                                lineTo(endX - 16f, endY + 7f)
                                lineTo(endX + 12f, endY + 8f)
                                close()
                            }

                            // Hull gradient cyber shading
                            drawPath(
                                path = mainHull,
                                brush = Brush.horizontalGradient(
                                    colors = listOf(Color(0xFF2E1A47), Color(0xFF4C1D95), Color(0xFF1E1B4B)),
                                    startX = endX - 18f,
                                    endX = endX + noseLength
                                )
                            )
                            // The outline is drawn after the gradient fill so the edge is not
                            // covered.
                            drawPath(
                                path = mainHull,
                                color = BrightPurple,
                                style = Stroke(width = 2f)
                            )

                            // 4. Cyber Panels / Vibrant Cockpit Glow
                            val cockpitPath = Path().apply {
                                // A small diamond cockpit sits between 2 and 18 px ahead of the
                                // head and is drawn over the hull.
                                moveTo(endX + 18f, endY)
                                lineTo(endX + 8f, endY - 4f)
                                lineTo(endX + 2f, endY)
                                lineTo(endX + 8f, endY + 4f)
                                close()
                            }
                            drawPath(
                                path = cockpitPath,
                                color = AccentCyan
                            )
                            // A white highlight dot sits inside the cockpit diamond.
                            drawCircle(
                                color = Color.White,
                                radius = 2f,
                                center = Offset(endX + 12f, endY)
                            )

                            // Center panel stripe
                            drawLine(
                                color = NeonGreen,
                                start = Offset(endX - 10f, endY),
                                end = Offset(endX + 12f, endY),
                                strokeWidth = 2f
                            )
                        }
                    }

                    // Draw Bomb Crash scenario
                    if (gameState == "CRASHED") {
                        // Draw a massive explosion burst at the crash coordinates
                        drawCircle(
                            brush = Brush.radialGradient(
                                listOf(CoralRed.copy(alpha = 0.8f), GoldYellow.copy(alpha = 0.4f), Color.Transparent),
                                center = Offset(endX, endY),
                                radius = 45f
                            ),
                            center = Offset(endX, endY),
                            radius = 45f
                        )
                        // Crash shock ring
                        drawCircle(
                            color = CoralRed,
                            center = Offset(endX, endY),
                            radius = 18f,
                            style = Stroke(width = 3f)
                        )
                    }
                }
            }

            // High contrast texts floating inside the Canvas Layer
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The overlay text is centred over the canvas, with one branch per state.
                when (gameState) {
                    "IDLE" -> {
                        Text(
                            "🚀",
                            fontSize = 48.sp
                        )
                        Spacer(Modifier.height(8.dp))
                        Text(
                            "READY FOR WARP TAKEOFF",
                            color = AccentCyan,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            "Enter bet amount & press PLACE BET",
                            color = TextSecondary,
                            fontSize = 12.sp
                        )
                    }
                    "FLYING" -> {
                        // The live multiplier, refreshed on every tick of the flight loop.
                        Text(
                            text = "%.2fx".format(currentMultiplier),
                            color = Color.White,
                            fontSize = 54.sp,
                            fontWeight = FontWeight.Black
                        )
                        // Live dynamic win equivalent indicator
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = PrimaryPurple.copy(alpha = 0.2f),
                            border = BorderStroke(1.dp, BrightPurple)
                        ) {
                            // The estimate is the multiplier times the stake, rounded to whole
                            // rupees: 2.28 x 100 shows "228".
                            Text(
                                text = "EST. WIN: PKR " + "%,.0f".format(currentMultiplier * activeBetAmount),
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                                color = NeonGreen,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    "CRASHED" -> {
                        Text(
                            "💥 CORE CRASHED",
                            color = CoralRed,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(Modifier.height(4.dp))
                        // Shows the drawn target, not the tick value stored in the history strip.
                        Text(
                            text = "@ %.2fx".format(crashTarget),
                            color = CoralRed,
                            fontSize = 48.sp,
                            fontWeight = FontWeight.Black
                        )
                        Text(
                            "Bust! Round settled via backend",
                            color = TextSecondary,
                            fontSize = 12.sp
                        )
                    }
                    "BAILED" -> {
                        Text(
                            "🎉 CASHED OUT!",
                            color = NeonGreen,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Black
                        )
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = "@ %.2fx".format(bailedMultiplier),
                            color = NeonGreen,
                            fontSize = 46.sp,
                            fontWeight = FontWeight.Black
                        )
                        // The credited figure is recomputed from the stake and the captured
                        // multiplier: 250 at 3.10x shows "+PKR 775".
                        Text(
                            text = "+PKR " + "%,.0f".format(activeBetAmount * bailedMultiplier) + " credited to wallet",
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }

        // --- 4. BOTTOM CONTROL SYSTEM DASHBOARD ---
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
            color = SecondaryBg,
            border = BorderStroke(1.dp, CardBorder)
        ) {
            // The controls column holds an optional error banner, the stake header and presets,
            // and then a single action button chosen by state.
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Show API Exception Alerts
                if (betErrorMessage.isNotBlank()) {
                    // This banner serves three sources: the local balance check, a failed Result
                    // from onPlaceBet, and an exception thrown by it.
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        color = CoralRed.copy(alpha = 0.15f),
                        border = BorderStroke(1.dp, CoralRed)
                    ) {
                        Text(
                            text = betErrorMessage,
                            modifier = Modifier.padding(8.dp),
                            color = CoralRed,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                // 1. Bet amount header & preset choices
                Column(
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "Bet Amount in PKR:",
                            color = TextSecondary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium
                        )
                        // Shows whole rupees here, unlike the two-decimal balance pill at the top.
                        Text(
                            text = "Available: PKR " + "%,.0f".format(pkrBalance),
                            color = NeonGreen,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    // Preset bet amounts
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The fixed preset stakes in PKR, shown as whole numbers.
                        val presets = listOf(50.0, 100.0, 250.0, 500.0, 1000.0)
                        for (p in presets) {
                            // A preset is highlighted only when it matches and no custom text is
                            // set, so any custom amount un-highlights every preset.
                            val isActive = selectedBet == p && customBetText.isEmpty()
                            Surface(
                                modifier = Modifier
                                    .weight(1f)
                                    .clip(RoundedCornerShape(8.dp))
                                    .clickable {
                                        // The stake can change only between rounds and while no
                                        // bet request is pending, which keeps it fixed for the
                                        // running flight and the pending request. Each change also
                                        // clears the custom text and any error.
                                        if ((gameState == "IDLE" || gameState == "CRASHED" || gameState == "BAILED") && !isPlacingBet) {
                                            selectedBet = p
                                            customBetText = ""
                                            betErrorMessage = ""
                                        }
                                    },
                                shape = RoundedCornerShape(8.dp),
                                color = if (isActive) PrimaryPurple else CardBg,
                                border = BorderStroke(1.dp, if (isActive) BrightPurple else CardBorder)
                            ) {
                                Text(
                                    text = "${p.toInt()}",
                                    modifier = Modifier.padding(vertical = 8.dp),
                                    color = if (isActive) Color.White else TextSecondary,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                }

                // 2. High-Impact Cashout Action Button (Visible while FLYING)
                if (gameState == "FLYING") {
                    // The estimate is computed at composition, so onCashoutWin receives the figure
                    // from the last recomposition, while the multiplier is read fresh at the
                    // moment of the click.
                    val currentEst = currentMultiplier * activeBetAmount
                    // The click runs in this order: capture the multiplier, set BAILED (which ends
                    // the flight loop), record the history entry, and then report the win.
                    Button(
                        onClick = {
                            val myWinMult = currentMultiplier
                            bailedMultiplier = myWinMult
                            gameState = "BAILED"
                            
                            // Add the cashout multiplier to the recent history strip
                            recentHistory.add(0, (myWinMult * 100).toInt() / 100.0)
                            if (recentHistory.size > 10) recentHistory.removeAt(recentHistory.lastIndex)
                            
                            // Report the win to the caller
                            onCashoutWin(currentEst, myWinMult, activeBetAmount)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(54.dp),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = NeonGreen)
                    ) {
                        Icon(Icons.Filled.AttachMoney, contentDescription = null, tint = DarkBg)
                        Spacer(Modifier.width(6.dp))
                        // With a stake of 100 at 2.28x the button reads "CASH OUT • PKR 228
                        // (2.28x)".
                        Text(
                            text = "CASH OUT • PKR " + "%,.0f".format(currentEst) + " (%.2fx)".format(currentMultiplier),
                            color = DarkBg,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Black
                        )
                    }
                } else if (gameState == "IDLE" || gameState == "CRASHED" || gameState == "BAILED") {
                    // 3. Place Real Bet Button Display Button
                    Button(
                        onClick = {
                            // Check local balance quickly
                            if (pkrBalance < activeBetAmount) {
                                // This local check uses only the passed-in balance and returns
                                // before any request or state change. An equal balance passes, so
                                // a balance of 100 with a stake of 100 is allowed. The button
                                // stays enabled when funds are short and only turns grey, so a tap
                                // can still show this message.
                                betErrorMessage = "Insufficient PKR balance (Available: PKR " + "%,.0f".format(pkrBalance) + "). Please deposit to continue."
                                // Returns from the click lambda only, leaving the screen state
                                // unchanged.
                                return@Button
                            }
                            
                            betErrorMessage = ""
                            isPlacingBet = true
                            
                            coroutineScope.launch {
                                // A failed Result and a thrown exception are handled separately,
                                // and both clear isPlacingBet so the button enables again.
                                try {
                                    // The Double inside a successful Result is not read; only
                                    // success or failure matters. On success the state becomes
                                    // FLYING, and that change starts the flight effect.
                                    val betCheck = onPlaceBet(activeBetAmount)
                                    betCheck.fold(
                                        onSuccess = {
                                            isPlacingBet = false
                                            gameState = "FLYING"
                                        },
                                        onFailure = {
                                            isPlacingBet = false
                                            betErrorMessage = it.message ?: "Backend rejected bet"
                                        }
                                    )
                                } catch (e: Exception) {
                                    isPlacingBet = false
                                    betErrorMessage = "Network error: ${e.localizedMessage}"
                                }
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp),
                        enabled = !isPlacingBet,
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (pkrBalance >= activeBetAmount) NeonGreen else CardBg
                        )
                    ) {
                        // A spinner replaces the label while the request is pending.
                        if (isPlacingBet) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(24.dp),
                                color = DarkBg,
                                strokeWidth = 3.dp
                            )
                        } else {
                            Icon(Icons.Filled.RocketLaunch, contentDescription = null, tint = DarkBg)
                            Spacer(Modifier.width(8.dp))
                            // The label rounds the stake to whole rupees, so a fractional custom
                            // amount appears rounded here.
                            Text(
                                text = "PLACE BET • PKR " + "%,.0f".format(activeBetAmount),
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
}
