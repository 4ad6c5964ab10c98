/*
 * Plinko screen in Compose: a tap on DROP takes the stake once, then drops three balls. Each
 * ball's bin comes from CasinoViewModel's coin flips. animateBallDrop then moves the ball and
 * reports the bin and the bet × multiplier payout. Each landing credits the balance through
 * onBalanceChange, adds a result to the caller's history list (newest first, at most 10) and sets
 * a win or loss overlay. The board is drawn as width and height fractions from plinkoMultipliers.
 * isDroppingBall blocks a new round until the third ball lands, and a LaunchedEffect keyed on
 * canvasState and canvasLastEventTime clears the overlay 1400 ms after the last landing.
 */
package com.example.ui.games

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.PaddingValues
import kotlinx.coroutines.CoroutineScope
import kotlin.random.Random
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.accentOrange
import com.example.ui.theme.colorError
import com.example.ui.theme.geoAccentRed
import com.example.ui.theme.geoBackdrop
import com.example.ui.theme.geoError
import com.example.ui.theme.geoGridLine
import com.example.ui.theme.leaderboardAccent
import com.example.ui.theme.leaderboardNet
import com.example.ui.theme.leaderboardText
import com.example.ui.theme.neonGreen
import com.example.ui.theme.surfaceBase
import com.example.ui.theme.surfaceCard
import com.example.ui.theme.textMuted
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * One landed ball: its bin (0 to 16 for a 16-row drop), that bin's multiplier and a payout.
 * History entries store bet × multiplier as payout, whereas CasinoViewModel returns the multiplier
 * itself as payout.
 */
data class PlinkoResult(
    val bucketIndex: Int,
    val multiplier: Double,
    val payout: Double
)

// Symmetrically Bucketed Odds
val plinkoMultipliers = listOf(
    1000.0,  // Most edge
    250.0,
    50.0,
    10.0,
    5.0,     // Outer
    2.0,
    1.0,     // Inner
    0.5,     //Danger zone near center
    0.2,     // Exact Center Penalty
    0.5,     // Danger zone near center
    1.0,     // Inner
    2.0,
    5.0,     // Outer
    10.0,
    50.0,
    250.0,
    1000.0   // Most edge
)

/**
 * Money flows one way: the balance comes in as pkrBalance, and every change goes out through
 * onBalanceChange as a signed delta. The stake goes out as a negative amount and each winning ball
 * as a positive one. history belongs to the caller and is mutated here.
 */
@Composable
fun PlinkoGame(
    pkrBalance: Double,
    history: SnapshotStateList<PlinkoResult>,
    casinoViewModel: CasinoViewModel,
    onBack: () -> Unit,
    onBalanceChange: (Double) -> Unit,
    winAmountState: Double?,
    onWinAmountShown: () -> Unit
) {

    /**
     * Stays at 1.0 or more: it starts at 1.0, PMIN sets 1.0 and PMAX sets max(balance, 1.0). So
     * the loss test in onLanded never divides by zero.
     */
    var currentBet by remember { mutableDoubleStateOf(1.0) }

    /**
     * Set when a round starts and cleared only when the third ball lands; it both blocks
     * triggerDrop and disables the DROP button.
     */
    var isDroppingBall by remember { mutableStateOf(false) }

    val coroutineScope = rememberCoroutineScope()
    /**
     * Overlay selector read in the canvas draw pass: 0 draws nothing, 1 the win wash and badge, 2
     * the loss tint and label.
     */
    var canvasState    by remember { mutableIntStateOf(0) }
    /**
     * Wall-clock time of the last overlay event. Together with canvasState it keys the dismiss
     * effect, so each landing restarts the 1400 ms countdown.
     */
    var canvasLastEventTime by remember { mutableLongStateOf(0L) }
    val colCount = plinkoMultipliers.size
    /**
     * One scale factor per bin, resting at 1f and keyed on the table size so a new length gets a
     * fresh list. Every ball of a round bumps the entry for its own bin.
     */
    val factorsMutable = remember(colCount) { MutableList(colCount) { Animatable(1f) } }

    /**
     * Runs one round. It checks the same two conditions that enable DROP, takes the stake once,
     * then starts three balls that each pay on their own. With a bet of 10 the balance first drops
     * by 10; bins 8, 7 and 12 would then return 2, 5 and 50.
     */
    fun triggerDrop() {
        if (isDroppingBall) return
        if (pkrBalance < currentBet) return
        // Captured so a bet change during the round alters neither the payouts nor the loss test
        // of balls already in flight.
        val placedBet = currentBet
        onBalanceChange(-placedBet)
        isDroppingBall = true

        coroutineScope.launch {
            val staggerMs = 80L
            for (i in 0 until 3) {
                launch {
                    // Ball i waits i × 80 ms, so the balls start at 0, 80 and 160 ms, each as a
                    // child of the round's coroutine on the composition's scope.
                    delay(i * staggerMs)
                    // Clears any overlay left by an earlier ball as this one starts.
                    canvasState = 0
                    // The bin is decided here, before any animation; the animation only travels to
                    // it. Sixteen rows give bins 0 to 16, one per multiplier.
                    val result = casinoViewModel.executePlinkoDrop(16)
                    // Changing the timestamp changes a key of the dismiss effect even when
                    // canvasState was already 0, so that effect restarts and finds nothing to
                    // clear.
                    canvasLastEventTime = System.currentTimeMillis()
                    // Each ball gets its own position Animatable starting at Offset.Zero, but all
                    // three share the per-bin factors list. The target bin comes from the view
                    // model's result, and the ball's own coroutine scope is passed as scope.
                    animateBallDrop(
                        engineXPosition = 0.5f,
                        betAmount = placedBet,
                        multipliers = plinkoMultipliers,
                        ballPosition = Animatable(Offset.Zero, Offset.VectorConverter),
                        targetBucketIndex = result.bucketIndex,
                        binProgressFactors = factorsMutable,
                        onLanded = { idx, winAmt ->
                            canvasState = 0  // Reset state first

                            // Check if this was the last ball
                            if (i == 2) {
                                // Every ball runs the same 600 ms move plus 200 ms bump and ball 2
                                // starts last, so its landing ends the round and re-enables DROP.
                                isDroppingBall = false
                            }
                            if (winAmt > 0) {
                                // A 0.2× bin still credits a fifth of the stake; the credit is
                                // skipped only for a zero or negative amount.
                                onBalanceChange(winAmt)
                            }
                            history.add(0, PlinkoResult(idx, plinkoMultipliers.getOrElse(idx) { 0.0 }, winAmt))
                            if (history.size > 10) history.removeAt(history.lastIndex)
                            val isPenalty = winAmt <= 0 || (winAmt / placedBet < 1.0)
                            canvasState = if (isPenalty) 2 else 1
                            canvasLastEventTime = System.currentTimeMillis()
                        },
                        scope = this@launch
                    )
                }
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
    ) {
        // ── Top Bar ────────────────────────────────────────────────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(surfaceCard)
                .padding(horizontal = 4.dp, vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back only calls onBack; nothing here cancels a round that is running.
            IconButton(onClick = onBack, modifier = Modifier.size(32.dp)) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back",
                    tint = neonGreen, modifier = Modifier.size(16.dp))
            }
            Text("PLINKO", fontWeight = FontWeight.Black, color = neonGreen,
                fontSize = 9.sp, fontFamily = FontFamily.Monospace, letterSpacing = 1.sp)

            Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(5.dp)
            ) {
                Text("₨", color = neonGreen, fontSize = 12.sp, fontWeight = FontWeight.Black)
                // Grouped with two decimals in the default locale, e.g. 12345.5 shows as 12,345.50
                // in an English locale.
                Text(
                    text = String.format("%,.2f", pkrBalance),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
                Icon(Icons.Default.AddCircle, "Deposit", tint = neonGreen, modifier = Modifier.size(16.dp))
            }
        }

        // ── Plinko Canvas ───────────────────────────────────────────────────
        // ── Layout ──────────────────────────────────────────────────────────────
        // 17 bins, symmetric. Bin 0 and bin 16 are outermost edge bins.
        // Pegs are placed such that a ball can reach every bin.
        // Row r starts at yFraction = topY + r * rowSpacing.
        // At each row the ball is at a slot index s (0..r).
        // Bin index = accumulated rights of all rows so far.
        // Edge pegs (slot=0 on the left, slot=r on the right) are not placed;
        // that overhang is left to pure random drift.
        // Interior pegs occupy slots 1..r-1.
        // To reach bin 0  → ball must go left  at every row  (r lefts  = r*-1  total)
        // To reach bin 16 → ball must go right at every row  (r rights = r*+1  total)
        // Starting bin (centre) = 8 after 16 rows (8 lefts, 8 rights).
        val TOTAL_ROWS  = 16
        val topY        = 0.06f  // drop zone y fraction
        val bottomY     = 0.82f  // last peg row y fraction
        // Fifteen gaps separate rows 0 and 15, so rowSpacing is 0.76 / 15 ≈ 0.0507 and row 15
        // falls exactly on bottomY.
        val rowSpacing  = (bottomY - topY) / (TOTAL_ROWS - 1)

        // Pegs: which slots in each row carry a peg.
        // Row 0 is the very first row (just below drop gate).
        // We only include rows 1..TOTAL_ROWS-1 as peg rows; row 0 is a virtual entry row.
        val pegPositions: List<List<Float>> = (0 until TOTAL_ROWS).map { row ->
            if (row == 0) return@map emptyList()
            // Row r therefore yields r − 1 pegs. Row 1 yields none, because both of its slots are
            // edges, so rows 2 to 15 add up to 105 pegs.
            val slots = row + 1                   // number of slots at this row
            val xTop  = 0.500f
            // Row 15 starts 7.5 bin widths (0.93 / 16 each) left of centre, so each row starts half
            // a bin further left and its slots sit one bin apart, over the bins below.
            val xBot  = 0.500f - (TOTAL_ROWS - 1) * 0.93f / TOTAL_ROWS / 2
            // Per-row shift of the row's left end: (0.0640625 − 0.5) / 15 = −0.0290625, half of
            // one bin width (0.058125).
            val step  = (xBot - xTop) / (TOTAL_ROWS - 1)
            // For row 2 this is 0.5 − 2 × 0.0290625 = 0.441875.
            val x0    = xTop + step * row                    // left-most x of this row
            // sp is 0.058125, one bin width. Row 2's only peg (slot 1) sits at 0.441875 + 0.058125
            // = 0.5, and in general every row is centred on 0.5.
            val sp    = -2 * step                             // spacing between slots = twice the drift step
            (0 until slots).mapNotNull { slot ->
                // No peg at leftmost slot (0) or rightmost slot (row) — leave that edge open
                if (slot == 0 || slot == row) null
                else x0 + sp * slot                          // interior slots
            }
        }

        // Y position for row r
        fun rowY(row: Int) = topY + row * rowSpacing

        // Final bin x positions (17 bins, symmetric)
        val binXPositions = List(TOTAL_ROWS + 1) { idx ->
            0.035f + idx * (0.93f / TOTAL_ROWS)
        }

        // Bucket dividers = bin x minus half bin width
        val binHalfW    = 0.93f / TOTAL_ROWS / 2
        // Left edge of each bin, from 0.0059375 for bin 0 to 0.9359375 for bin 16. Only left edges
        // are made, so bin 16's right edge gets no divider.
        val dividerXs   = List(TOTAL_ROWS + 1) { idx -> binXPositions[idx] - binHalfW }

        // How far above bins the "landing zone" starts (where ball enters bucket)
        val bucketTopY  = bottomY + 0.055f

        // Supplies maxHeight, the height the parent allows, which sizes the board.
        BoxWithConstraints(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Read so that a change in screen height, such as rotation, recomputes the board
            // height.
            val configuration = LocalConfiguration.current
            val availHeight = this.maxHeight
            val canvasH = remember(
                availHeight,
                configuration.screenHeightDp
            ) {
                // Takes 64% of the allowed height and floors it at 155. Otherwise it scales by
                // screen height over 640 dp and floors that at 180. Example: 400 dp allowed on an
                // 800 dp screen gives 256 × 1.25 = 320, while 200 dp allowed gives 128, which
                // becomes 155 with no scaling. The result is a plain Float turned into dp below.
                val h = availHeight * 0.64f
                when {
                    h.value < 155f -> 155f
                    h.value * (configuration.screenHeightDp / 640f) < 180f -> 180f
                    else -> h.value * (configuration.screenHeightDp / 640f)
                }
            }

            // This must match the table length, since the fills index plinkoMultipliers by bin.
            val binSlotCount  = binXPositions.size   // 17 slots
            // Remembered measurer for the drawText calls in the draw pass.
            val textMeasurer = rememberTextMeasurer()

            // ── TRIP TIMER AUTO-DISMISS ────────────────────────
            LaunchedEffect(canvasState, canvasLastEventTime) {
                // The overlay lives 1400 ms after the last event. Inside that window the effect
                // sleeps for the rest and then clears it. A key change during the sleep cancels
                // this run, and a new run starts with the new time.
                val dismissTime = canvasLastEventTime + 1400L
                if (canvasState != 0 && System.currentTimeMillis() < dismissTime) {
                    delay(dismissTime - System.currentTimeMillis())
                    canvasState = 0
                } else if (canvasState != 0) {
                    // Already past the window on entry, so the overlay clears at once. The clear
                    // itself changes a key, and the rerun finds 0 and does nothing.
                    canvasState = 0
                }
            }

            // Board height comes from canvasH; everything drawn inside is placed as fractions of
            // the measured width and height.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(canvasH.dp)
                    .background(surfaceBase)
                    .drawWithCache {
                        // Values computed here from the pixel size are reused by each draw until
                        // the cache is rebuilt.
                        val w = size.width
                        val h = size.height

                        // Pre-compute draw positions once per cache pass
                        val drawY      = bucketTopY * h
                        val bEndY      = h
                        // A width fraction like the other x values, about 1 px per 333 px of board
                        // width.
                        val dividerW   = 0.003f
                        // For this table minM is 0.2 and mRange is 1000 − 0.2 = 999.8.
                        val minM       = plinkoMultipliers.min()
                        val mRange     = plinkoMultipliers.max() - minM
                        // One bin width in pixels, 0.058125 × w.
                        val slotW      = binHalfW * 2f * w
                        val cableSlack = 0.18f   // cable tension
                        // Peg base colours, picked by which third of the width a peg lies in.
                        val slotColors = listOf(geoError, accentOrange, neonGreen)

                        onDrawBehind {
                            // Repaints the whole board first, because every later layer is drawn
                            // over it in order.
                            drawRect(surfaceBase)

                            // ── TACTICAL GRIDDING ──────────────────────────────
                            for (idx in binSlotCount - 1 downTo 0) {
                                // Each strip starts at a divider's left edge and runs from the
                                // bucket top at 0.875 h down to the bottom edge.
                                drawRect(surfaceBase,
                                    topLeft = Offset(dividerXs[idx] * w, drawY),
                                    size    = Size(dividerW * w, bEndY - drawY))
                            }

                            // ── DIAGNOSTIC HATCHED FILLS ───────────────────────
                            for (i in 0 until binSlotCount) {
                                val mult    = plinkoMultipliers[i]
                                // Normalises the multiplier to 0..1: 1000 gives 1, 10 gives (10 −
                                // 0.2) / 999.8 ≈ 0.0098 and 0.2 gives 0.
                                val frac    = ((mult - minM) / mRange).toFloat()
                                // Height rises from 0.004 h for the 0.2× bin to 0.154 h for the
                                // 1000× bins, so only the outermost bins show a tall bar.
                                val fillH   = h * (0.004f + frac * 0.15f)
                                val sfrac   = frac.coerceIn(0f, 1f)
                                // Opacity follows the same fraction, up to green at 0.22 alpha.
                                val col     = lerp(Color.Transparent, neonGreen.copy(alpha = 0.22f), sfrac)
                                // Each fill is one bin wide and ends at its bin's centre; for bin
                                // 8 it spans 0.441875 w to 0.5 w.
                                drawRect(col,
                                    topLeft = Offset(dividerXs[i] * w - binHalfW * w, h - fillH),
                                    size    = Size(slotW, fillH))
                            }

                            // ── Sagging cable between bucket dividers ──────────
                            val geoPath = Path().apply {
                                // Joins neighbouring dividers with arcs along the bottom edge,
                                // starting from divider 0.
                                dividerXs.forEachIndexed { i, xf ->
                                    val targetX = xf * w
                                    if (i == 0) moveTo(targetX, bEndY)
                                    else {
                                        val prevX = dividerXs[i - 1] * w
                                        // Both control points lie below bEndY, the bottom edge, so
                                        // each arc bows downward past it. They sit 0.054 h down at
                                        // 28% of the span and 0.0108 h down at 72%, which tilts
                                        // the sag toward the left divider.
                                        val ctrl1y = bEndY + (cableSlack * h * 0.3f)
                                        val ctrl2y = bEndY + (cableSlack * h * 0.06f)
                                        val ctrl1x = prevX + (targetX - prevX) * 0.28f
                                        val ctrl2x = prevX + (targetX - prevX) * 0.72f
                                        cubicTo(ctrl1x, ctrl1y, ctrl2x, ctrl2y, targetX, bEndY)
                                    }
                                }
                            }
                            // The stroke width is in pixels, not scaled by density.
                            drawPath(geoPath, geoError.copy(alpha = 0.35f),
                                style = Stroke(width = 1.4f, cap = StrokeCap.Round))

                            // ── DECORATED BOUNDARY PILLARS ─────────────────────
                            // Translucent, so the dividers, fills and cable drawn before it show
                            // through the card.
                            drawRect(surfaceCard.copy(alpha = 0.35f),
                                topLeft = Offset(0f, drawY),
                                size    = Size(w - 1f, bEndY - drawY))
                            // Left rim at x = 1 px and right rim at w − 1 px, both running from
                            // the bucket top to the bottom.
                            drawLine(geoAccentRed.copy(alpha = 0.72f), Offset(1f, drawY), Offset(1f, bEndY), strokeWidth = 1.25f)
                            drawLine(geoGridLine, Offset(w - 1f, drawY), Offset(w - 1f, bEndY), strokeWidth = 1.25f)

                            // ── EDGE PEGS ──────────────────────────────────────
                            val pegRadius = h * 0.013f
                            val pegGlowRadius = h * 0.024f
                            // The centre of the board as a width fraction.
                            val halfDial = 0.5f

                            // The row index gives y, and each stored value is already an x
                            // fraction, so slotIdx below is a position rather than an index.
                            pegPositions.forEachIndexed { row, slots ->
                                val py = rowY(row) * h
                                for (slotIdx in slots) {
                                    val offset = slotIdx - halfDial
                                    // Reduces to slotIdx × w, since 0.5 w + (x − 0.5) w = x w.
                                    val px = w * halfDial + offset * w

                                    // Hot↔Cold cluster style rendering
                                    val distFromMid = abs(slotIdx - halfDial) / halfDial
                                    // distFromMid is 0 at the centre and nears 1 at the edges. The
                                    // base colour comes from x × 3 rounded down and capped at 2,
                                    // then blends toward neonGreen by this intensity. The peg at
                                    // 0.5 keeps plain accentOrange. The row-15 peg at 0.1221875
                                    // starts from geoError and is about 75.6% green.
                                    val accentIntensity = (distFromMid * 1.0f).coerceIn(0f, 1f)

                                    // 1. Soft top-light bloom
                                    drawCircle(
                                        color  = neonGreen.copy(alpha = 0.12f),
                                        radius = pegGlowRadius,
                                        center = Offset(px, py)
                                    )
                                    // 2. Dropshadow anchor
                                    drawCircle(
                                        color  = geoBackdrop.copy(alpha = 0.64f),
                                        radius = pegRadius * 1.15f,
                                        center = Offset(px, py + 0.8f)
                                    )
                                    // 3. Tactical Gradient Tint
                                    drawCircle(
                                        color  = lerp(slotColors[minOf(slotColors.size - 1,
                                            (slotIdx * slotColors.size).toInt())],
                                            neonGreen, accentIntensity),
                                        radius = pegRadius,
                                        center = Offset(px, py)
                                    )
                                    // 4. Center dead-shine
                                    drawCircle(
                                        color  = surfaceBase,
                                        radius = pegRadius * 0.50f,
                                        center = Offset(px, py - 0.5f)
                                    )
                                }
                            }

                            // ── STARBOARD ANNOTATION ───────────────────────────
                            drawRoundRect(surfaceBase,
                                topLeft = Offset(3f, 3f),
                                size = Size(108f, 30f)
                            )
                            // The annotation box uses fixed pixel sizes and offsets, so it does
                            // not scale with density.
                            drawRoundRect(
                                size = Size(108f, 30f),
                                color   = geoError.copy(alpha = 0.5f),
                                topLeft = Offset(3f, 3f),
                                style   = Stroke(width = 1f),
                                cornerRadius = CornerRadius(3.5f)
                            )
                            // The row count comes from TOTAL_ROWS, so the label reads DROP ZONE ·
                            // 16 ROWS.
                            drawText(
                                textMeasurer = textMeasurer,
                                text  = "DROP ZONE · ${TOTAL_ROWS} ROWS",
                                style = TextStyle(color = neonGreen, fontSize = 6.2.sp,
                                    fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Black,
                                    letterSpacing = 1.8.sp),
                                topLeft = Offset(9f, 8f)
                            )
                            // Reads the last entry, 1000, which is the largest only because the
                            // table is symmetric with its biggest values at both ends.
                            drawText(
                                textMeasurer = textMeasurer,
                                text  = "ODDS ≤ ${plinkoMultipliers.last().toInt()}×",
                                style = TextStyle(color = accentOrange.copy(alpha = 0.85f), fontSize = 5.5.sp,
                                    fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Bold,
                                    letterSpacing = 1.3.sp),
                                topLeft = Offset(9f, 18f)
                            )

                            // Result overlay for the last landed ball
                            when (canvasState) {
                                // Set when a ball returns at least its stake (1.0× or more). It
                                // adds a faint green wash and a badge placed 98 px from the right
                                // and 26 px from the bottom.
                                1 -> { // DETONATION FLASH
                                    drawRoundRect(neonGreen.copy(alpha = 0.048f),
                                        topLeft = Offset(0f,0f),
                                        size = Size(w, h))
                                    drawRect(neonGreen.copy(alpha = 0.045f), Offset(0f,0f),
                                        Size(w, h))
                                    drawRoundRect(neonGreen.copy(alpha = 0.40f),
                                        topLeft = Offset(w - 98f, h - 26f),
                                        size    = Size(80f, 10f),
                                        cornerRadius = CornerRadius(5f))
                                    drawText(textMeasurer,
                                        "STRIKE PAYOUT",
                                        topLeft = Offset(w - 83f, h - 25f),
                                        style = TextStyle(color = Color.White, fontSize = 5.5.sp,
                                            fontFamily = FontFamily.Monospace, fontWeight = FontWeight.ExtraBold,
                                            letterSpacing = 0.5.sp)
                                    )
                                }
                                // This faint fill covers the whole canvas, like the win flash, so the
                                // balls still falling stay visible. It lasts until the 1400 ms
                                // dismissal or the next ball's start.
                                2 -> { // VOID EVENT
                                    // Set when a ball returns less than its stake, as with 0.5× or
                                    // 0.2×.
                                    drawRoundRect(geoError.copy(alpha = 0.04f),
                                        topLeft = Offset(0f,0f),
                                        size = Size(w, h))
                                    drawRect(leaderboardAccent.copy(alpha = 0.045f), Offset(0f,0f),
                                        Size(w, h))
                                    drawText(textMeasurer,
                                        "ASSET LOST: BUCKET DRAIN",
                                        topLeft = Offset(w - 96f, 9f),
                                        style = TextStyle(color = geoBackdrop, fontSize = 5.5.sp,
                                            fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Black,
                                            letterSpacing = 0.5.sp)
                                    )
                                }
                                3 -> { // ENGINE JAM
                                    drawRoundRect(accentOrange.copy(alpha = 0.04f),
                                        topLeft = Offset(0f,0f),
                                        size = Size(w, h))
                                    drawText(textMeasurer,
                                        "! PITCHED ENGINE LIMIT JAM !",
                                        topLeft = Offset(w - 97f, h - 26f),
                                        style = TextStyle(color = accentOrange, fontSize = 5.5.sp,
                                            fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Bold,
                                            letterSpacing = 0.5.sp)
                                    )
                                }
                            }
                        }
                    }
            )
        }


        // ── Recent Results & Fast Bet Presets ──────────────────────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = "RECENT:",
                color = textMuted,
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold
            )

            // Shows history in list order, newest first, and never more than 10 entries because
            // onLanded trims the list.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                items(history) { item ->
                    val accentColor = when {
                        // With this table, 1000, 250 and 50 take green; 10 and 5 take
                        // leaderboardText; 2 takes leaderboardAccent. 1.0, 0.5 and 0.2 fall to the
                        // payout test, which passes because every bet is at least 1.
                        item.multiplier >= 50.0 -> neonGreen
                        item.multiplier in 5.0..49.9 -> leaderboardText
                        item.multiplier in 1.1..4.9 -> leaderboardAccent
                        // Whatever is left, a zero or negative payout such as one from the 0.0
                        // fallback, gets colorError.
                        item.payout > 0 -> leaderboardNet
                        else -> colorError
                    }

                    // Fixed 140 dp chips bordered in the result colour.
                    Row(
                        modifier = Modifier
                            .width(140.dp)
                            .border(1.dp, accentColor),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = "",
                                fontSize = 10.sp
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            Text(
                                text = "",
                                fontSize = 10.sp
                            )
                        }
                        // The payout and the multiplier with two decimals, e.g. PAYOUT 20.0 PKR at 2.00x.
                        Text(
                            text = "PAYOUT ${item.payout} PKR at ${
                                String.format(
                                    "%.2f",
                                    item.multiplier
                                )
                            }x",
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace,
                            color = accentColor,
                            fontSize = 9.sp
                        )
                        // Truncates toward zero, so a 1.5 payout shows as PKR1 and a 0.2 payout as
                        // PKR0.
                        Text(
                            modifier = Modifier
                                .background(accentColor.copy(alpha = 0.1f))
                                .padding(horizontal = 5.dp, vertical = 1.dp),
                            text = "PKR${item.payout.toInt()}",
                            fontFamily = FontFamily.Monospace,
                            fontWeight = FontWeight.Bold,
                            color = accentColor,
                            fontSize = 8.sp
                        )
                    }
                }
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, neonGreen.copy(alpha = 0.15f))
                .background(surfaceBase)
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Resets the bet to its 1.0 floor.
                NeonButton("PMIN", modifier = Modifier.width(66.dp).height(40.dp), textSize = 8f) {
                    currentBet = 1.0
                }

                Spacer(modifier = Modifier.width(6.dp))

                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "BET AMOUNT",
                        fontSize = 7.sp,
                        color = neonGreen,
                        fontWeight = FontWeight.Bold,
                    )
                    // Shows whole units only; a bet of 12.75 set by PMAX reads ₨ 12.
                    Text(
                        text = "₨ ${currentBet.toInt()}",
                        color = Color.White,
                        fontWeight = FontWeight.Black,
                        fontSize = 13.sp
                    )
                }

                Spacer(modifier = Modifier.width(8.dp))

                // enabled mirrors the two early returns in triggerDrop, so the button is off
                // exactly when a tap would do nothing.
                Button(
                    onClick = { triggerDrop() },
                    enabled = !isDroppingBall && pkrBalance >= currentBet,
                    modifier = Modifier.width(120.dp).height(42.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = neonGreen,
                        disabledContainerColor = textMuted,
                        contentColor = surfaceBase,
                        disabledContentColor = surfaceBase
                    ),
                    shape = RoundedCornerShape(0.dp)
                ) {
                    Text(
                        text = "DROP",
                        fontWeight = FontWeight.Black,
                        fontSize = 11.sp,
                        fontFamily = FontFamily.Monospace,
                    )
                }

                Spacer(modifier = Modifier.width(8.dp))

                NeonButton("PMAX", modifier = Modifier.width(66.dp).height(40.dp), textSize = 8f) {
                    // The bet becomes the balance but never less than PMIN's 1.0. With a balance
                    // under 1 the bet exceeds it, so DROP stays disabled.
                    currentBet = maxOf(pkrBalance, 1.0)
                }
            }
        }
    }
}

// Drops one ball through the given number of peg rows, one left-or-right bounce per row; the
// payout is for a stake of 1.
class CasinoViewModel {
    /**
     * Counts heads in rows fair coin flips, so the bin follows a binomial spread. For 16 rows the
     * centre bin 8 comes up with chance 12870 / 65536 ≈ 19.6%, and each end bin with 1 / 65536. A
     * count past the table's end gets multiplier 0.0.
     */
    fun executePlinkoDrop(rows: Int): PlinkoResult {
        val bucketIndex = (0 until rows).count { Random.nextBoolean() }
        val multiplier = plinkoMultipliers.getOrElse(bucketIndex) { 0.0 }
        return PlinkoResult(bucketIndex, multiplier, multiplier)
    }
}

// Moves the ball from the top to its bucket, bumps that bucket and reports the landing with bet × multiplier.
fun animateBallDrop(
    engineXPosition: Float,
    betAmount: Double,
    multipliers: List<Double>,
    ballPosition: Animatable<Offset, AnimationVector2D>,
    targetBucketIndex: Int,
    binProgressFactors: List<Animatable<Float, AnimationVector1D>>,
    onLanded: (Int, Double) -> Unit,
    scope: CoroutineScope
) {
    // Starts a child in the given scope and returns at once. That scope's coroutine completes only
    // after this child has landed and reported.
    scope.launch {
        // Positions are fractions: x across the width, and y from 0 at the top to 1 at the bottom.
        ballPosition.snapTo(Offset(engineXPosition, 0f))
        // A straight 600 ms move to the bin's centre. Bin 8 of 17 gives 8.5 / 17 = 0.5, and bin 0
        // gives 0.5 / 17 ≈ 0.029.
        ballPosition.animateTo(Offset((targetBucketIndex + 0.5f) / multipliers.size, 1f), tween(600))
        // Jumps the bin's factor to 1.2 and eases it back to 1 over 200 ms; an index outside the
        // list skips the bump. Both calls suspend, so onLanded runs about 800 ms after the start.
        binProgressFactors.getOrNull(targetBucketIndex)?.let { it.snapTo(1.2f); it.animateTo(1f, tween(200)) }
        // A bin outside the table reports a payout of 0.0.
        onLanded(targetBucketIndex, betAmount * multipliers.getOrElse(targetBucketIndex) { 0.0 })
    }
}

/**
 * Zero content padding lets the short label fit the 66 dp PMIN and PMAX buttons.
 */
@Composable
fun NeonButton(text: String, modifier: Modifier = Modifier, textSize: Float, onClick: () -> Unit) {
    Button(onClick = onClick, modifier = modifier, contentPadding = PaddingValues(0.dp), colors = ButtonDefaults.buttonColors(containerColor = surfaceCard, contentColor = neonGreen)) {
        Text(text, fontSize = textSize.sp, fontWeight = FontWeight.Black)
    }
}
