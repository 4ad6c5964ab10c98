/*
 * Renders a wheel-of-multipliers betting game in Jetpack Compose and runs each round from bet to
 * payout. A tap on the spin button checks the stake against the balance and a PKR 25 minimum. It
 * then launches a coroutine that asks the caller to place the bet, draws a segment index from
 * SecureRandom, and animates the shared wheelAngle so that segment rests under the top pointer.
 * Finally it reports the truncated payout or the loss through the callbacks. The isSpinning flag
 * ties these steps together: it blocks a second spin, disables the button and locks the quick-bet
 * chips until the round ends. The Canvas reads wheelAngle and the LED phase, so it redraws on each
 * animation frame.
 */
package com.example.ui.games

import android.graphics.Paint
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Help
import androidx.compose.material.icons.filled.RotateRight
import androidx.compose.material3.AlertDialog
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
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.LogoSize
import com.example.ui.components.P6692Logo
import com.example.ui.theme.AccentCyan
import com.example.ui.theme.CardBg
import com.example.ui.theme.CardBorder
import com.example.ui.theme.CoralRed
import com.example.ui.theme.DarkBg
import com.example.ui.theme.GoldYellow
import com.example.ui.theme.NeonGreen
import com.example.ui.theme.PrimaryPurple
import com.example.ui.theme.SecondaryBg
import com.example.ui.theme.TextMuted
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import kotlinx.coroutines.launch
import kotlin.math.cos
import kotlin.math.sin
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

/**
 * The caller owns the balance and the bet ledger. onPlaceBet suspends and must return a failed
 * Result to cancel the round. onCashoutWin receives (truncated payout, multiplier, stake) for any
 * multiplier above zero. onRoundLost receives only the stake.
 */
@Composable
fun MoneyComingGame(
    pkrBalance: Double,
    soundEnabled: Boolean,
    onPlaceBet: suspend (Double) -> Result<Double>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    onOpenDeposit: () -> Unit,
    onBack: () -> Unit
) {
    // This scope is tied to this composable's place in the composition, so leaving the screen
    // cancels an in-flight spin coroutine.
    val coroutineScope = rememberCoroutineScope()

    // --- 10 segmented vibrant color wheel segments ---
    val segments = remember {
        // List position is the wheel position and must match the indices picked in landedIndex.
        // Index 0 is drawn from 0° to 36°, index 1 from 36° to 72°, and so on clockwise. Indices 0
        // and 7 both pay 0x, and only index 9 sets isJackpot, which enlarges its label.
        listOf(
            WheelSegment(0, "0x", 0.0, Color(0xFF1F2937), Color(0xFF111827), Color(0xFF4B5563)),
            WheelSegment(1, "2x", 2.0, Color(0xFF0284C7), Color(0xFF0369A1), Color(0xFF38BDF8)),
            WheelSegment(2, "5x", 5.0, Color(0xFF059669), Color(0xFF047857), Color(0xFF34D399)),
            WheelSegment(3, "0.5x", 0.5, Color(0xFF4B5563), Color(0xFF374151), Color(0xFF9CA3AF)), // Half Return
            WheelSegment(4, "10x", 10.0, Color(0xFF7C3AED), Color(0xFF6D28D9), Color(0xFFA78BFA)),
            WheelSegment(5, "1.5x", 1.5, Color(0xFF2563EB), Color(0xFF1D4ED8), Color(0xFF60A5FA)),
            WheelSegment(6, "25x", 25.0, Color(0xFFDB2777), Color(0xFFBE185D), Color(0xFFF472B6)), // Magenta Jackpot
            WheelSegment(7, "0x", 0.0, Color(0xFF1F2937), Color(0xFF111827), Color(0xFF4B5563)),
            WheelSegment(8, "50x", 50.0, Color(0xFFD97706), Color(0xFFB45309), Color(0xFFFBBF24)), // Golden Sun
            WheelSegment(9, "100x", 100.0, Color(0xFFEAB308), Color(0xFFCA8A04), Color(0xFFFEF08A), isJackpot = true) // Gold Jackpot
        )
    }

    val numSegments = segments.size
    // With ten segments each wedge spans 36°. This value drives both the drawing and the landing
    // angle, so both stay consistent if segments are added.
    val segmentAngle = 360f / numSegments

    // Quick bet selection amounts
    val quickBets = listOf(50.0, 100.0, 250.0, 500.0, 1000.0, 2500.0)

    // Local state parameters
    var selectedBet by remember { mutableDoubleStateOf(100.0) }
    // Any text that parses to a positive number overrides selectedBet. The quick-bet chips clear
    // it.
    var customBetText by remember { mutableStateOf("") }
    // Set before the coroutine launches and cleared only at the end of the round or on a rejected
    // bet. It blocks overlapping rounds on the shared wheelAngle.
    var isSpinning by remember { mutableStateOf(false) }
    // A blank value hides the red warning line under the chips.
    var betErrorMessage by remember { mutableStateOf("") }
    var showRulesDialog by remember { mutableStateOf(false) }

    // Holds a cumulative angle in degrees that keeps growing across spins and is never reset. Only
    // its value modulo 360 matters for what sits under the pointer.
    val wheelAngle = remember { Animatable(0f) }
    // Null hides the result card. It is cleared when a spin starts, so the previous result
    // disappears while the wheel turns.
    var lastWinningSegment by remember { mutableStateOf<WheelSegment?>(null) }
    // Payout after truncation to two decimals, shown in the result card.
    var lastWinAmount by remember { mutableDoubleStateOf(0.0) }

    // Rounds log (history)
    val roundHistory = remember { mutableStateListOf(5.0, 2.0, 10.0, 0.0, 25.0, 1.5, 0.0, 50.0) }

    // Current betting pot amount active from quick bets or custom bets
    val activeBetAmount = remember(selectedBet, customBetText) {
        // For example, "300" yields 300.0, while "", "abc" or "0" fall back to the selected quick
        // bet. Being keyed on both inputs, this value recomputes only when one of them changes.
        val custom = customBetText.toDoubleOrNull()
        // Negative custom amounts also fall back, so the stake is always positive.
        if (custom != null && custom > 0.0) custom else selectedBet
    }

    // Neon Light phase to animate twinkling LEDs on outer rim
    val infiniteTransition = rememberInfiniteTransition(label = "money_wheel_lights")
    // Runs from 0 to 1 every 800 ms and jumps back to 0. The LED loop below turns that into on/off
    // steps.
    val ledPhase by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(animation = tween(800, easing = LinearEasing), repeatMode = RepeatMode.Restart),
        label = "led_phase"
    )

    // Triggers the actual Spin logic
    val spinWheel: () -> Unit = {
        if (!isSpinning) {
            // The balance check runs before the minimum check. A stake of 10 with a balance of 5
            // therefore shows the balance message, not the minimum message.
            if (activeBetAmount > pkrBalance) {
                // "%,.2f" adds grouping separators and two decimals, so 1234.5 reads "1,234.50".
                betErrorMessage = "Insufficient PKR balance (Available: PKR ${"%,.2f".format(pkrBalance)})"
            } else if (activeBetAmount < 25.0) {
                betErrorMessage = "Minimum bet is PKR 25"
            } else {
                betErrorMessage = ""
                // Flipping the flag synchronously, before the launch, means a second tap in the
                // same frame sees isSpinning and does nothing.
                isSpinning = true
                lastWinningSegment = null
                lastWinAmount = 0.0

                coroutineScope.launch {
                    // activeBetAmount is the value captured when this lambda was built, so the
                    // stake sent here, the payout and the callbacks all use the same amount even
                    // if the selection later changes.
                    val placeResult = onPlaceBet(activeBetAmount)
                    // On failure the wheel never moves. The exception message, or a fallback text,
                    // is shown and the button is re-enabled.
                    if (placeResult.isFailure) {
                        betErrorMessage = placeResult.exceptionOrNull()?.message ?: "Betting rejected"
                        isSpinning = false
                        return@launch
                    }

                    // 1. Calculate target landing segment from weighted roll, drawn from a secure generator
                    val roll = SecureRandom().asKotlinRandom().nextDouble(0.0, 100.0)
                    // The roll lies in [0, 100) and is matched against cumulative thresholds whose
                    // bands add up to 100. For example, a roll of 72.4 fails "< 70" and passes "<
                    // 85", giving index 1 (2x). The outcome comes only from this roll, not from
                    // the animation.
                    val landedIndex = when {
                        roll < 20.0 -> 0     // 0x houses (20%)
                        roll < 32.0 -> 7     // 0x houses (12%)
                        roll < 50.0 -> 3     // 0.5x houses (18%)
                        roll < 70.0 -> 5     // 1.5x house (20%)
                        roll < 85.0 -> 1     // 2x house (15%)
                        roll < 94.0 -> 2     // 5x house (9%)
                        roll < 98.0 -> 4     // 10x house (4%)
                        roll < 99.3 -> 6     // 25x house (1.3%)
                        roll < 99.8 -> 8     // 50x house (0.5%)
                        else -> 9            // 100x mega (0.2%)
                    }

                    // The segment is chosen before the animation starts. The spin below only shows
                    // it.
                    val winningSegment = segments[landedIndex]

                    // 2. Compute the target degree so the chosen segment rests under the top center pointer.
                    val segmentDegreeStart = landedIndex * segmentAngle
                    // Index 1 starts at 36° and centres at 54°. Canvas angles start at 3 o'clock
                    // and grow clockwise, so the pointer at 12 o'clock is 270°, and rotating the
                    // wheel by 270 − 54 = 216° modulo 360 brings that centre under it.
                    val segmentDegreeCenter = segmentDegreeStart + segmentAngle / 2f
                    
                    // Top arrow is at 270 degrees (if 0 deg is east, 90 deg south)
                    val neededDropDegree = 270f - segmentDegreeCenter

                    // Calculate cumulative animation rotation to give visual continuity (6-8 full rotations spin effect)
                    val fractionLeft = wheelAngle.value % 360f
                    // Picks 6, 7 or 8 whole turns with the default Kotlin Random. This only
                    // changes how far the wheel travels and never the result, because whole turns
                    // leave the angle modulo 360 unchanged.
                    val fullRotations = (6..8).random() * 360f
                    // Dropping the current fraction snaps the base back to a whole turn before
                    // adding turns and the offset. From 1000°: fraction 280, base 720, plus 7
                    // turns makes 3240, plus 216 gives 3456, and 3456 mod 360 = 216. A negative
                    // offset, such as −72 for index 9, is absorbed by the at least 2160° of added
                    // turns.
                    val targetTotalAngle = wheelAngle.value - fractionLeft + fullRotations + neededDropDegree

                    // Leaving the game cuts the spin short, and the placed bet still settles
                    runCatching { wheelAngle.animateTo(
                        targetValue = targetTotalAngle,
                        animationSpec = tween(
                            durationMillis = 4400,
                            easing = CubicBezierEasing(0.12f, 0.82f, 0.28f, 1.0f) // Smooth decelerating settle
                        )
                    ) }

                    // runCatching swallows the CancellationException that animateTo throws when
                    // the scope is cancelled. No line from here to the end suspends, so the result
                    // and the callbacks still run inside a cancelled coroutine.
                    isSpinning = false
                    lastWinningSegment = winningSegment
                    
                    // Truncated to whole paisa
                    val winPkrRaw = activeBetAmount * winningSegment.multiplier
                    // Multiplying by 100 and cutting with toInt drops fractions of a paisa. For
                    // example, 25.55 × 0.5 = 12.775 becomes 1277 and then 12.77. toInt saturates
                    // at Int.MAX_VALUE, so this path cannot report more than about 21,474,836.47.
                    val roundedWin = (winPkrRaw * 100.0).toInt() / 100.0
                    lastWinAmount = roundedWin

                    // Log round history rolling array
                    roundHistory.add(0, winningSegment.multiplier)
                    // The newest entry sits at index 0. Trimming the tail after each insert keeps
                    // at most 12 entries.
                    if (roundHistory.size > 12) roundHistory.removeAt(roundHistory.lastIndex)

                    // Any positive multiplier counts as a win, including 0.5x. A stake of 100
                    // landing on 0.5x therefore reports 50.0 through onCashoutWin rather than
                    // calling onRoundLost.
                    if (winningSegment.multiplier > 0.0) {
                        onCashoutWin(roundedWin, winningSegment.multiplier, activeBetAmount)
                    } else {
                        onRoundLost(activeBetAmount)
                    }
                }
            }
        }
    }

    // The layout is a vertical stack: the fixed header, a history strip, the wheel area (weighted
    // to take the leftover height), the bottom betting panel and an optional rules dialog.
    Column(modifier = Modifier.fillMaxSize().background(DarkBg), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        // Locked header
        Surface(color = SecondaryBg, border = BorderStroke(1.dp, CardBorder)) {
            // statusBarsPadding keeps the header row below the system status bar, and SpaceBetween
            // pushes the balance and deposit controls to the right edge.
            Row(modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {

                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The close button stays active during a spin. If the caller then removes this
                    // screen, the scope is cancelled and the round settles as described above.
                    IconButton(onClick = onBack, modifier = Modifier.size(36.dp).clip(CircleShape).background(CardBg)) {
                        Icon(Icons.Default.Close, contentDescription = "Close wheel", tint = TextPrimary, modifier = Modifier.size(16.dp))
                    }
                    P6692Logo(size = LogoSize.SMALL)

                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text("MONEY COMING", color = GoldYellow, fontSize = 13.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
                        Text("Spinning Wheel Engine", color = TextMuted, fontSize = 9.sp)
                    }
                }

                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Balance context
                    Surface(shape = RoundedCornerShape(10.dp), color = CardBg, border = BorderStroke(1.dp, CardBorder)) {
                        Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                            verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text("PKR", color = AccentCyan, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                            // The header rounds the balance to whole rupees, while the
                            // insufficient-balance message shows two decimals.
                            Text("%,.0f".format(pkrBalance), color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        }
                    }

                    // Quick deposit option
                    IconButton(onClick = onOpenDeposit, modifier = Modifier.size(34.dp).clip(CircleShape).background(PrimaryPurple)) {
                        // Only opens the deposit flow through the callback. The balance shown here
                        // changes only when the caller passes a new pkrBalance.
                        Icon(Icons.Default.AddCircle, contentDescription = "Recharge", tint = TextPrimary, modifier = Modifier.size(16.dp))
                    }
                }
            }
        }

        // Sub-header showing the round history
        Surface(color = Color(0xFF0F091C), border = BorderStroke(0.5.dp, CardBorder)) {
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("HISTORY", color = TextMuted, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                // weight(1f) gives the history chips all the width left after the label, which
                // keeps the help icon pinned to the end.
                LazyRow(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Iterating the snapshot list directly makes this row recompose when a round
                    // adds or trims an entry.
                    items(roundHistory) { histMultiplier ->
                        val isWin = histMultiplier > 0.0
                        // Green for any positive multiplier, red for 0x, following the same rule
                        // as the payout branch.
                        Surface(shape = CircleShape, color = if (isWin) NeonGreen.copy(alpha = 0.15f) else CoralRed.copy(alpha = 0.15f),
                            border = BorderStroke(1.dp, if (isWin) NeonGreen.copy(alpha = 0.4f) else CoralRed.copy(alpha = 0.4f))) {
                            // One decimal is always shown, so 0.5 reads "0.5x" and 100 reads
                            // "100.0x".
                            Text("%,.1fx".format(histMultiplier), color = if (isWin) NeonGreen else CoralRed, fontSize = 8.sp,
                                fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))
                        }
                    }
                }
                // Rules dialog toggle
                IconButton(onClick = { showRulesDialog = true }, modifier = Modifier.size(24.dp)) {
                    // Sets showRulesDialog, which the dialog at the bottom of the layout observes.
                    Icon(Icons.Default.Help, contentDescription = "Rules", tint = TextMuted, modifier = Modifier.size(12.dp))
                }
            }
        }

        // Main Cosmic Game container layout area
        Box(modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), contentAlignment = Alignment.Center) {
            // Stacks the wheel and, after the first finished spin, the result card underneath.
            Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.CenterHorizontally) {

                // Wheel surface display box container
                Box(
                    modifier = Modifier.size(270.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Outer metallic border framing and LED lighting artifacts
                    Canvas(modifier = Modifier.fillMaxSize()) {
                        // All Canvas sizes here are in pixels, not dp.
                        val center = Offset(size.width / 2f, size.height / 2f)
                        // The 10 px inset leaves room for the casing drawn at radius + 9 and the
                        // LEDs centred at radius + 4 with a 4 px radius.
                        val radius = (size.minDimension / 2f) - 10f

                        // Render radial metallic casing
                        drawCircle(
                            brush = Brush.radialGradient(colors = listOf(GoldYellow, Color(0xFFB45309), Color(0xFF78350F)), center = center, radius = radius + 10f),
                            radius = radius + 9f,
                            center = center
                        )

                        // Render flashing cinematic lighting creating theater sweep animation
                        val ledCount = 20
                        // With 20 LEDs each one sits 18° from the next, and the loop starts at the
                        // 3 o'clock position.
                        val ledRadius = 4f
                        for (i in 0 until ledCount) {
                            val angle = i * (360f / ledCount)
                            val rad = Math.toRadians(angle.toDouble())
                            val ledX = center.x + (radius + 4f) * cos(rad).toFloat()
                            // Using radius + 4 places the LED centres on the metallic casing ring,
                            // outside the coloured wedges.
                            val ledY = center.y + (radius + 4f) * sin(rad).toFloat()
                            
                            // Alternates on/off with the phase and the LED index
                            val pulsingVal = (ledPhase * 10f + i).toInt() % 2
                            val ledColor = if (pulsingVal == 0) Color.White else GoldYellow.copy(alpha = 0.4f)
                            drawCircle(color = ledColor, radius = ledRadius, center = Offset(ledX, ledY))
                        }

                        // Active spinner wheel discs rendering pass
                        withTransform({
                            // Reading wheelAngle.value inside the draw block makes the Canvas
                            // redraw on each animation frame without recomposing the layout. Every
                            // wedge, divider and label inside this block turns together.
                            rotate(degrees = wheelAngle.value, pivot = center)
                        }) {
                            for (i in 0 until numSegments) {
                                // Segment i is drawn at i × 36° before rotation. This matches the
                                // landing maths in spinWheel.
                                val seg = segments[i]
                                // Start rendering manual arc from index angle
                                val startDegree = i * segmentAngle
                                // useCenter closes each arc into a pie wedge. The radial gradient
                                // runs from the highlight colour at the hub to the secondary
                                // colour at the rim.
                                drawArc(
                                    brush = Brush.radialGradient(
                                        colors = listOf(seg.highlightColor.copy(alpha = 0.8f), seg.primaryColor, seg.secondaryColor),
                                        center = center,
                                        radius = radius
                                    ),
                                    startAngle = startDegree,
                                    sweepAngle = segmentAngle,
                                    useCenter = true,
                                    topLeft = Offset(center.x - radius, center.y - radius),
                                    size = Size(radius * 2f, radius * 2f)
                                )

                                // Draw thin glowing line borders separating wheel dividers
                                val dividerRad = Math.toRadians(startDegree.toDouble())
                                val endX = center.x + radius * cos(dividerRad).toFloat()
                                val endY = center.y + radius * sin(dividerRad).toFloat()
                                // Each segment draws only its starting edge, and the ten starts
                                // cover all ten boundaries, including 0°, which is also the last
                                // wedge's end.
                                drawLine(
                                    color = GoldYellow.copy(alpha = 0.8f),
                                    start = center,
                                    end = Offset(endX, endY),
                                    strokeWidth = 2.5f
                                )

                                // Cinematic vertical item text draw. rotate text inside canvas context helper
                                val textMeasureDegree = startDegree + (segmentAngle / 2f)
                                val textRad = Math.toRadians(textMeasureDegree.toDouble())
                                // Labels sit at 68% of the radius, between the hub cap (28 px) and
                                // the rim.
                                val labelDist = radius * 0.68f
                                val textCanvasX = center.x + labelDist * cos(textRad).toFloat()
                                val textCanvasY = center.y + labelDist * sin(textRad).toFloat()

                                // Rotate the label so it reads outward along the segment
                                withTransform({
                                    // Adding 90° lays the text baseline tangent to the circle. A
                                    // wedge centred at 270° gets 360° and reads upright under the
                                    // pointer.
                                    rotate(degrees = textMeasureDegree + 90f, pivot = Offset(textCanvasX, textCanvasY))
                                }) {
                                    // An android.graphics.Paint is needed because the label is
                                    // drawn on the native canvas. Its textSize is in pixels, and
                                    // jackpot labels use 34 instead of 28.
                                    val paint = Paint().apply {
                                        color = android.graphics.Color.WHITE
                                        textSize = if (seg.isJackpot) 34f else 28f
                                        isFakeBoldText = true
                                        textAlign = Paint.Align.CENTER
                                        setShadowLayer(6f, 0f, 0f, android.graphics.Color.BLACK)
                                    }
                                    // The 10 px shift moves the baseline down in the rotated
                                    // frame, so the glyphs sit roughly centred on the computed
                                    // label point.
                                    drawContext.canvas.nativeCanvas.drawText(seg.label, textCanvasX, textCanvasY + 10f, paint)
                                }
                            }
                        }

                        // Enclosed stylish metallic hub center docking cap
                        drawCircle(
                            brush = Brush.radialGradient(colors = listOf(Color(0xFFFEF08A), GoldYellow, Color(0xFF92400E)), center = center, radius = 28f),
                            radius = 28f,
                            center = center
                        )
                        // Drawn after the wedges and outside the rotation, so the hub cap stays
                        // still and covers where the dividers meet.
                        drawCircle(color = Color.White, radius = 28f, center = center, style = Stroke(2f))
                    }

                    // Indicator arrow (floating pointer above spinner design)
                    Canvas(modifier = Modifier.size(36.dp).align(Alignment.TopCenter)) {
                        // x and y are the pointer canvas's own size, 36 dp in pixels, not the
                        // wheel's.
                        val x = size.width
                        val y = size.height
                        // The triangle's apex is at the bottom centre, pointing down at the 270°
                        // spot on the wheel that the landing maths targets.
                        val arrow = Path().apply {
                            moveTo(x / 2f, y)
                            lineTo(x, 0f)
                            lineTo(0f, 0f)
                            close()
                        }
                        drawPath(path = arrow, brush = Brush.verticalGradient(listOf(Color.White, GoldYellow, Color(0xFFD97706))))
                        // The dark outline is drawn after the gradient fill so it stays on top of
                        // the fill.
                        drawPath(path = arrow, color = Color(0xFF78350F), style = Stroke(1.5f))
                    }
                }

                // Result card shown below the wheel after a spin
                lastWinningSegment?.let { winSeg ->
                    val isWin = winSeg.multiplier > 0.0
                    // The card uses the same positive-multiplier rule as the history chips and the
                    // payout branch.
                    Surface(shape = RoundedCornerShape(12.dp), color = (if (isWin) NeonGreen else CoralRed).copy(alpha = 0.2f), border = BorderStroke(1.dp, if (isWin) NeonGreen else CoralRed)) {
                        Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // A 0.5x landing shows "WON 0.5x" with the truncated amount. Losses
                            // show fixed text.
                            Text(if (isWin) "🏆 WON ${winSeg.label} (+PKR ${"%,.0f".format(lastWinAmount)})" else "TRY AGAIN (0x)",
                                color = if (isWin) NeonGreen else CoralRed, fontSize = 13.sp, fontWeight = FontWeight.Black)
                        }
                    }
                }
            }
        }

        // Bottom interaction containers locked at bottom viewport frame
        Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp), color = SecondaryBg, border = BorderStroke(1.dp, CardBorder)) {
            // Placed last in the column outside the weighted wheel area, so it stays at the bottom
            // of the screen.
            Column(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                    Text("BET AMOUNT (PKR)", color = TextSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    // This line is display text. The only stake checks spinWheel makes are the
                    // balance and the minimum of 25.
                    Text("Min: PKR 25 • Max: PKR 25,000", color = TextMuted, fontSize = 10.sp)
                }

                // Quick Selection horizontal range framing
                LazyRow(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(quickBets) { quickValue ->
                        val isActive = selectedBet == quickValue && customBetText.isEmpty()
                        Surface(shape = RoundedCornerShape(8.dp), color = if (isActive) GoldYellow else CardBg,
                            border = BorderStroke(1.dp, if (isActive) GoldYellow else CardBorder),
                            modifier = Modifier.clickable {
                                // Changes are ignored during a spin, so the selection and the
                                // button label keep matching the stake already sent to onPlaceBet.
                                if (!isSpinning) {
                                    // Clearing the custom text and any earlier error makes the
                                    // chip's amount take effect at once.
                                    selectedBet = quickValue
                                    customBetText = ""
                                    betErrorMessage = ""
                                }
                            }) {
                            Text("PKR ${quickValue.toInt()}", color = if (isActive) DarkBg else TextSecondary,
                                fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp))
                        }
                    }
                }

                // Error reporting warning tag
                if (betErrorMessage.isNotBlank()) {
                    // Shows either a validation message from spinWheel or the text of a rejected
                    // placement.
                    Text(betErrorMessage, color = CoralRed, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }

                // Spin button
                Button(
                    onClick = spinWheel,
                    modifier = Modifier.fillMaxWidth().height(54.dp),
                    enabled = !isSpinning,
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = GoldYellow)
                ) {
                    // The spinner replaces the label while the flag is set, matching the disabled
                    // state set by enabled.
                    if (isSpinning) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = DarkBg)
                    } else {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Icon(Icons.Default.RotateRight, contentDescription = null, tint = DarkBg)
                            // Shows the stake rounded to whole rupees, although the bet sent and
                            // the payout use the full amount.
                            Text("SPIN PKR " + "%,.0f".format(activeBetAmount), color = DarkBg, fontSize = 15.sp,
                                fontWeight = FontWeight.Black, letterSpacing = 1.sp)
                        }
                    }
                }
            }
        }

        // Rules dialog
        if (showRulesDialog) {
            // Both a tap outside and the confirm button only clear showRulesDialog. No game state
            // changes.
            AlertDialog(
                onDismissRequest = { showRulesDialog = false },
                confirmButton = {
                    TextButton(onClick = { showRulesDialog = false }) {
                        Text("UNDERSTOOD", color = PrimaryPurple, fontWeight = FontWeight.Bold)
                    }
                },
                title = {
                    Text("Money Coming Rules", color = TextPrimary, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("• Place your desired PKR stake.", color = TextSecondary, fontSize = 12.sp)
                        // This rules text is static and does not reflect the weighted thresholds
                        // in landedIndex.
                        Text("• The wheel will spin with dependent velocity physics settling at a high-mulitplier landing stop line.", color = TextSecondary, fontSize = 12.sp)
                        Text("• The resulting slice matching under the golden pointer acts as the matching odds multiplier.", color = TextSecondary, fontSize = 12.sp)
                        Text("• Landing on JACKPOTS (25x-100x) imparts high-risk high-reward bonuses.", color = TextSecondary, fontSize = 12.sp)
                    }
                },
                containerColor = CardBg
            )
        }
    }
}
