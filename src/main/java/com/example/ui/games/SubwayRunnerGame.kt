/*
 * Runs a three-lane endless runner as one Compose screen. A coroutine loop ticks while gameState
 * is "RUNNING": it advances distance, score and speed, times jumps and slides, spawns obstacles,
 * moves them and checks them against the runner. The Canvas draws the track, the obstacles and the
 * runner in pseudo-perspective from that shared state, and the HUD and overlays read the same
 * values. Swipes on the canvas and the button pad change the lane, jump or slide only while
 * running. Changing gameState starts or stops the loop. The start, restart and top-bar buttons
 * reset the run before setting "RUNNING".
 */
package com.example.ui.games

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.accentCyan
import com.example.ui.theme.brightPurple
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBgLight
import com.example.ui.theme.cardBorder
import com.example.ui.theme.coralRed
import com.example.ui.theme.darkBg
import com.example.ui.theme.goldYellow
import com.example.ui.theme.neonGreen
import com.example.ui.theme.primaryPurple
import com.example.ui.theme.secondaryBg
import com.example.ui.theme.textSecondary
import kotlin.math.abs
import kotlin.math.sin
import kotlin.random.Random
import kotlinx.coroutines.delay

/**
 * All game state lives in remember blocks in this one function, so it lasts only while the
 * composable stays in composition. The loop, the input handlers and the drawing code read and
 * write these same variables directly.
 */
@Composable
fun SubwayRunnerGame(
    pkrBalance: Double,
    soundEnabled: Boolean,
    onPlaceBet: suspend (Double) -> Result<Double>,
    onCashoutWin: (betAmount: Double, profit: Double, multiplier: Double) -> Unit,
    onRoundLost: (betAmount: Double) -> Unit,
    onOpenDeposit: () -> Unit,
    onBack: () -> Unit
) {
    // System back leaves the game
    BackHandler { onBack() }

    // Game tracking states
    var gameState by remember { mutableStateOf("IDLE") } // IDLE, RUNNING, GAME_OVER, PAUSED
    // Rises each tick by (3 * speedMultiplier).toInt() and by 50 per collected coin. At speed 1.0
    // a tick adds 3; at the 2.5 cap it adds 7, because 7.5 is truncated.
    var score by remember { mutableIntStateOf(0) }
    // Counts coin items that reached the runner's lane inside the collision window while their
    // collected flag was still false.
    var coinsCollected by remember { mutableIntStateOf(0) }
    // Grows by (2 * speedMultiplier).toInt() per tick: 2 below speed 1.5, 3 up to just under 2.0,
    // 4 up to just under 2.5, and 5 at the cap. It also drives speedMultiplier, so distance feeds
    // back into its own growth rate.
    var distanceMeters by remember { mutableIntStateOf(0) }
    // Starts at a fixed value and is only raised, at game over, when the final score beats it.
    // None of the reset paths clears it.
    var highScore by remember { mutableIntStateOf(3420) }

    // Runner active position & state
    var currentLane by remember { mutableIntStateOf(1) } // 0: Left, 1: Center, 2: Right
    // True from a jump input until the loop clears it 600 ms after the first tick that sees it.
    // Low barriers are passed for the whole of that window, not only at the top of the arc.
    var isJumping by remember { mutableStateOf(false) }
    // A jump input clears this flag and a slide input clears isJumping, and the loop only ever
    // clears flags, so the two are never both true.
    var isSliding by remember { mutableStateOf(false) }
    // Written only by the loop. It runs 0..1 along a sine arc, and the canvas lifts the runner by
    // up to 70 px from it.
    var jumpProgress by remember { mutableFloatStateOf(0f) }

    // Obstacle items
    val obstacles = remember { mutableStateListOf<SubwayObstacle>() }

    // Global running speed / acceleration
    var speedMultiplier by remember { mutableFloatStateOf(1.0f) }

    // Swipe tracking vectors
    var totalDragX by remember { mutableFloatStateOf(0f) }
    // Both totals are reset when a drag starts, summed while it moves and judged once when it
    // ends, so one gesture gives at most one action.
    var totalDragY by remember { mutableFloatStateOf(0f) }

    // Game Loop Executor
    LaunchedEffect(gameState) {
        // The effect is keyed on gameState, so every state change cancels the running coroutine
        // and starts a new one. Every state but "RUNNING" returns here at once, which is why
        // PAUSED and GAME_OVER freeze all values where they were.
        if (gameState != "RUNNING") return@LaunchedEffect

        // lastSpawn starts at now, so the first obstacle appears only after one full spawn
        // interval, 1800 ms at speed 1.0. The two start times are local and use 0 to mean "not
        // started", so a jump or slide interrupted by a pause is timed again from zero after
        // resuming.
        var lastSpawn = System.currentTimeMillis()
        var jumpStartTimeMillis = 0L
        var slideStartTimeMillis = 0L

        // A collision sets gameState inside this loop. The tick then finishes its removeAll and
        // delay, and either the key change cancels the coroutine at the delay or this condition
        // fails.
        while (gameState == "RUNNING") {
            // Speed increases overtime
            distanceMeters += (2 * speedMultiplier).toInt()
            // Distance and score use the speed from the previous tick; the speed is then worked
            // out again from the new distance.
            score += (3 * speedMultiplier).toInt()
            // speed = min(2.5, 1 + distance / 1200). Example: 600 m gives 1.5, 1200 m gives 2.0,
            // and from 1800 m on it stays at 2.5.
            speedMultiplier = minOf(2.5f, 1.0f + (distanceMeters / 1200f))

            // Handle smooth Jump
            if (isJumping) {
                // Inputs only set the flag, so the jump clock starts on the loop's next tick, up
                // to one tick after the swipe or press.
                if (jumpStartTimeMillis == 0L) jumpStartTimeMillis = System.currentTimeMillis()
                val elapsed = System.currentTimeMillis() - jumpStartTimeMillis
                val jumpDuration = 600L // ms duration
                if (elapsed < jumpDuration) {
                    // sin(elapsed / 600 * π) is 0 at the start, 1 at 300 ms and near 0 again at
                    // 600 ms. Example: at 150 ms it is sin(π/4) ≈ 0.707, which lifts the runner
                    // about 49.5 px.
                    jumpProgress = sin((elapsed / jumpDuration.toFloat()) * Math.PI).toFloat()
                } else {
                    // Ending the jump also drops jumpProgress to 0 so the runner lands exactly on
                    // the floor line.
                    isJumping = false
                    jumpProgress = 0f
                    jumpStartTimeMillis = 0L
                }
            } else {
                // A slide can end a jump early; the next jump is then timed from its own first tick.
                jumpStartTimeMillis = 0L
            }

            // Handle smooth Slide/Crouch
            if (isSliding) {
                // A slide has no progress value; only the flag matters, for the smaller drawing
                // and for the BARRIER_HIGH check, and it lasts 550 ms from its first tick.
                if (slideStartTimeMillis == 0L) slideStartTimeMillis = System.currentTimeMillis()
                val elapsed = System.currentTimeMillis() - slideStartTimeMillis
                val slideDuration = 550L // ms duration
                // A slide input given while a slide is already running keeps the first start time,
                // because the time is only stamped while it is 0.
                if (elapsed >= slideDuration) {
                    isSliding = false
                    slideStartTimeMillis = 0L
                }
            } else {
                // A jump can end a slide early; the next slide is then timed from its own first tick.
                slideStartTimeMillis = 0L
            }

            // Spawner for new obstacles
            val currentTime = System.currentTimeMillis()
            // Frequency increases with speed
            val spawnInterval = maxOf(650L, (1800 / speedMultiplier).toLong())
            // Interval = max(650, 1800 / speed) ms, for example 1800 at speed 1.0, 900 at 2.0 and
            // 720 at 2.5. At most one obstacle spawns per tick, and lastSpawn is set to now rather
            // than advanced, so late ticks push later spawns back.
            if (currentTime - lastSpawn > spawnInterval) {
                lastSpawn = currentTime
                // The lane is uniform over 0..2 and is picked on its own for each spawn, so items
                // can line up in any lane, the runner's included.
                val lane = Random.nextInt(3) // 0, 1 or 2
                // A roll of 0..9 picks the type: 0-2 coin (30%), 3-5 low barrier (30%), 6-7 high
                // barrier (20%) and 8-9 train (20%).
                val typeRoll = Random.nextInt(10)
                val type = when {
                    typeRoll < 3 -> SubwayObstacleType.COIN_LINE
                    typeRoll < 6 -> SubwayObstacleType.BARRIER_LOW
                    typeRoll < 8 -> SubwayObstacleType.BARRIER_HIGH
                    else -> SubwayObstacleType.TRAIN
                }
                // yProgress 0 places the new item on the horizon line; 1.0 is the bottom edge of
                // the canvas.
                obstacles.add(SubwayObstacle(lane = lane, yProgress = 0f, type = type))
            }

            // Move obstacles down
            for (obs in obstacles.toList()) {
                // Each tick moves an item 0.018 × speed along the track. At speed 1.0 it needs
                // about 56 ticks, at least 1.4 s, to go from horizon to bottom, and at 2.5 about
                // 23 ticks.
                obs.yProgress += 0.018f * speedMultiplier

                // Collision checks
                // The runner is exactly at y position 0.88f
                if (obs.yProgress in 0.82f..0.94f) {
                    // The window 0.82..0.94 spans 0.12 around the runner. At speed 1.0 an item is
                    // in it for about 6-7 ticks and at 2.5 for only 2-3, and the lane is checked
                    // again on each of those ticks. Moving into an item's lane while it is in the
                    // window counts as a hit too.
                    if (obs.lane == currentLane) {
                        when (obs.type) {
                            SubwayObstacleType.COIN_LINE -> {
                                // The flag keeps one coin from counting on every tick it spends in
                                // the window. The collected item stays in the list until it is
                                // removed but is no longer drawn.
                                if (!obs.collected) {
                                    obs.collected = true
                                    coinsCollected += 1
                                    score += 50
                                }
                            }
                            SubwayObstacleType.BARRIER_LOW -> {
                                // A low barrier is survived only if the jump flag is set on that
                                // tick, at any point of the 600 ms, even near the ground.
                                if (!isJumping) {
                                    gameState = "GAME_OVER"
                                    // highScore is checked before the break in each crash branch,
                                    // so the overlay shows the updated best.
                                    if (score > highScore) highScore = score
                                    // break leaves only the obstacle loop; nothing further happens
                                    // to the remaining obstacles on this tick.
                                    break
                                }
                            }
                            SubwayObstacleType.BARRIER_HIGH -> {
                                // A high barrier is survived only while the slide flag is set; a
                                // jump does not count.
                                if (!isSliding) {
                                    gameState = "GAME_OVER"
                                    if (score > highScore) highScore = score
                                    break
                                }
                            }
                            SubwayObstacleType.TRAIN -> {
                                // A train ends the run whatever the jump or slide state is; only
                                // leaving its lane before the window avoids it.
                                gameState = "GAME_OVER"
                                if (score > highScore) highScore = score
                                break
                            }
                        }
                    }
                }
            }

            // Remove obstacles passed
            obstacles.removeAll { it.yProgress > 1.15f }

            // Each tick is at least 25 ms plus the work done in it. Movement, distance and speed
            // advance per tick, while jumps, slides and spawns follow the wall clock.
            delay(25L) // 40 FPS ticks
        }
    }

    // The top bar holds back, the title and one button whose action depends on gameState; the body
    // holds the HUD, the play area and the control pad.
    Scaffold(
        topBar = {
            Surface(
                color = secondaryBg,
                border = BorderStroke(1.dp, cardBorder)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Does the same as the system back handler: it leaves through onBack without
                    // changing gameState.
                    IconButton(onClick = onBack, modifier = Modifier.testTag("subway_runner_back_button")) {
                        Text("←", color = Color.White, fontSize = 20.sp)
                    }

                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = "SUBWAY RUNNER 3D",
                            color = Color.White,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = "Endless Track • Swipe to Dodge",
                            color = accentCyan,
                            fontSize = 11.sp
                        )
                    }

                    // Pausing sets "PAUSED", which cancels the loop. No overlay is drawn for that
                    // state, so the canvas keeps showing the frozen frame and all inputs are
                    // ignored.
                    if (gameState == "RUNNING") {
                        IconButton(onClick = { gameState = "PAUSED" }) {
                            Text("⏸", color = Color.White, fontSize = 18.sp)
                        }
                    } else {
                        // This is the same reset as the overlay start buttons. It appears in every
                        // non-running state; from PAUSED it resumes the run without the reset.
                        // highScore is kept.
                        IconButton(onClick = {
                            if (gameState != "PAUSED") {
                                // isJumping, isSliding and jumpProgress are not reset here or by
                                // the overlay buttons. A flag left over from a crash runs out on
                                // its own after the new loop times it.
                                obstacles.clear()
                                score = 0
                                coinsCollected = 0
                                distanceMeters = 0
                                currentLane = 1
                                speedMultiplier = 1.0f
                            }
                            gameState = "RUNNING"
                        }) {
                            Text("↻", color = Color.White, fontSize = 20.sp)
                        }
                    }
                }
            }
        },
        containerColor = darkBg
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(darkBg),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // HUD Top Bar
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Score Hud
                Surface(
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    color = cardBg,
                    border = BorderStroke(1.dp, cardBorder)
                ) {
                    Column(
                        modifier = Modifier.padding(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("SCORE", color = textSecondary, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                        // Read straight from state, so the HUD recomposes as the loop updates it
                        // every tick.
                        Text(score.toString(), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
                    }
                }

                // Coins Hud
                Surface(
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    color = cardBg,
                    border = BorderStroke(1.dp, goldYellow.copy(alpha = 0.5f))
                ) {
                    Column(
                        modifier = Modifier.padding(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("COINS", color = goldYellow, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                            Text("🪙", fontSize = 13.sp)
                            Spacer(modifier = Modifier.width(4.dp))
                            // Shows the coin count only; coin points are already in score.
                            Text(coinsCollected.toString(), color = goldYellow, fontSize = 16.sp, fontWeight = FontWeight.Black)
                        }
                    }
                }

                // Meters Hud
                Surface(
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    color = cardBg,
                    border = BorderStroke(1.dp, cardBorder)
                ) {
                    Column(
                        modifier = Modifier.padding(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("METERS", color = textSecondary, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                        // The meters figure also sets the speed, so it shows how far the run is
                        // along the speed ramp.
                        Text("${distanceMeters}m", color = accentCyan, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            // Graphics Rendering Canvas Box
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xFF07040F))
                    .border(1.dp, cardBorder, RoundedCornerShape(16.dp))
            ) {
                // pointerInput is keyed on gameState, so the gesture detector restarts with each
                // state change. Each handler still checks for "RUNNING" itself before acting.
                Canvas(
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(gameState) {
                            // On drag end the larger absolute axis wins, and that axis must pass
                            // 40 px in the given direction. Example: a drag of (-60, 30) is
                            // horizontal and past -40, so the runner moves one lane left. A drag
                            // of (30, -35) is vertical but does not pass -40, so nothing happens.
                            detectDragGestures(
                                onDragStart = {
                                    totalDragX = 0f
                                    totalDragY = 0f
                                },
                                onDrag = { change, dragAmount ->
                                    change.consume()
                                    totalDragX += dragAmount.x
                                    totalDragY += dragAmount.y
                                },
                                onDragEnd = {
                                    val threshold = 40f
                                    if (abs(totalDragX) > abs(totalDragY)) {
                                        // Horizontal Swipe Dominates
                                        if (totalDragX < -threshold) {
                                            // Swipe Left -> Lane decrease
                                            if (currentLane > 0 && gameState == "RUNNING") currentLane -= 1
                                        } else if (totalDragX > threshold) {
                                            // Swipe Right -> Lane increase
                                            if (currentLane < 2 && gameState == "RUNNING") currentLane += 1
                                        }
                                    } else {
                                        // Vertical Swipe Dominates
                                        if (totalDragY < -threshold) {
                                            // Swipe Up -> Jump
                                            if (!isJumping && gameState == "RUNNING") {
                                                // An active jump cannot be restarted, so repeated up
                                                // swipes never reset the arc. A slide in progress
                                                // ends at once.
                                                isJumping = true
                                                isSliding = false
                                            }
                                        } else if (totalDragY > threshold) {
                                            // Swipe Down -> Slide
                                            if (gameState == "RUNNING") {
                                                // A slide is allowed even mid-jump: it cancels the
                                                // jump, and the loop then drops jumpProgress back to
                                                // 0.
                                                isSliding = true
                                                isJumping = false
                                            }
                                        }
                                    }
                                }
                            )
                        }
                ) {
                    // All drawing uses raw pixel sizes from the canvas, so the fixed sizes below
                    // look larger or smaller relative to the track on different screens.
                    val cw = size.width
                    val ch = size.height

                    // Base parameters for 3D-like pseudo perspective track
                    val horizonY = ch * 0.14f
                    // The road runs from 14% down the canvas to its bottom edge, and all depth
                    // mapping interpolates between these two lines.
                    val trackBottom = ch

                    // Background Sky Gradient
                    drawRect(
                        brush = Brush.verticalGradient(
                            colors = listOf(Color(0xFF0F0A1F), Color(0xFF1E1038)),
                            startY = 0f,
                            endY = horizonY
                        ),
                        topLeft = Offset(0f, 0f),
                        size = Size(cw, horizonY)
                    )

                    // Main floor road narrowing towards the horizon
                    val horizonLaneLeft = cw * 0.32f
                    // The road is 36% of the width at the horizon and 92% at the bottom, so lanes
                    // widen about 2.56× toward the viewer.
                    val horizonLaneRight = cw * 0.68f
                    val bottomLaneLeft = cw * 0.04f
                    val bottomLaneRight = cw * 0.96f

                    // The closed trapezoid is filled as the road; lane lines and objects are drawn
                    // over it afterwards, in that order.
                    val trackFloorPath = Path().apply {
                        moveTo(horizonLaneLeft, horizonY)
                        lineTo(horizonLaneRight, horizonY)
                        lineTo(bottomLaneRight, trackBottom)
                        lineTo(bottomLaneLeft, trackBottom)
                        close()
                    }

                    // Draw track floor
                    drawPath(
                        path = trackFloorPath,
                        color = Color(0xFF130E22)
                    )

                    // Draw track lane lines, both outer edges included
                    for (i in 0..3) {
                        // i/3 splits both edges into three equal lanes. Example with a width of
                        // 900: top x at 288, 396, 504 and 612, and bottom x at 36, 312, 588 and
                        // 864.
                        val topX = horizonLaneLeft + ((horizonLaneRight - horizonLaneLeft) * (i / 3f))
                        val bottomX = bottomLaneLeft + ((bottomLaneRight - bottomLaneLeft) * (i / 3f))
                        drawLine(
                            color = primaryPurple.copy(alpha = 0.8f),
                            start = Offset(topX, horizonY),
                            end = Offset(bottomX, trackBottom),
                            strokeWidth = 3f
                        )
                    }

                    // Draw Obstacles
                    for (obs in obstacles) {
                        // Progress is clamped to 0..1.2. Items past 1.0 are drawn below the canvas
                        // and cut off by the clipped Box.
                        val obsProgress = obs.yProgress.coerceIn(0f, 1.2f)
                        // The vertical position is linear in progress, so items move down the
                        // screen at a steady pixel rate instead of speeding up near the viewer.
                        val obsY = horizonY + (trackBottom - horizonY) * obsProgress

                        // Interpolate x offset based on current depth
                        val leftX = horizonLaneLeft + ((bottomLaneLeft - horizonLaneLeft) * obsProgress)
                        val rightX = horizonLaneRight + ((bottomLaneRight - horizonLaneRight) * obsProgress)
                        val laneWidth = (rightX - leftX) / 3f
                        // Example with a width of 900 at progress 0.5: leftX = 162, rightX = 738,
                        // laneWidth = 192, and lane 2 centers at 162 + 192 × 2.5 = 642.
                        val itemCenterX = leftX + (laneWidth * (obs.lane + 0.5f))

                        when (obs.type) {
                            SubwayObstacleType.COIN_LINE -> {
                                if (!obs.collected) {
                                    // The radius grows from 8 px at the horizon to 22 px at the
                                    // bottom; the white disc is 45% of it. Collected coins are
                                    // skipped entirely.
                                    val radius = 8f + (14f * obsProgress)
                                    drawCircle(
                                        color = goldYellow,
                                        radius = radius,
                                        center = Offset(itemCenterX, obsY)
                                    )
                                    drawCircle(
                                        color = Color.White.copy(alpha = 0.8f),
                                        radius = radius * 0.45f,
                                        center = Offset(itemCenterX, obsY)
                                    )
                                }
                            }
                            SubwayObstacleType.BARRIER_LOW -> {
                                // The size grows linearly with progress to suggest depth; the
                                // rectangle's bottom edge sits on the item's floor line.
                                val w = 24f + (48f * obsProgress)
                                val h = 12f + (20f * obsProgress)
                                drawRoundRect(
                                    color = coralRed,
                                    topLeft = Offset(itemCenterX - w / 2, obsY - h),
                                    size = Size(w, h),
                                    cornerRadius = CornerRadius(4f, 4f)
                                )
                            }
                            SubwayObstacleType.BARRIER_HIGH -> {
                                val w = 28f + (56f * obsProgress)
                                val h = 20f + (36f * obsProgress)
                                drawRoundRect(
                                    color = brightPurple,
                                    topLeft = Offset(itemCenterX - w / 2, obsY - h - 25f * obsProgress),
                                    size = Size(w, h),
                                    cornerRadius = CornerRadius(6f, 6f)
                                )
                            }
                            SubwayObstacleType.TRAIN -> {
                                val w = 32f + (64f * obsProgress)
                                // The train grows from 50 to 160 px tall, the largest item. The
                                // darker inner rectangle marks the windows in the upper part of
                                // the body.
                                val h = 50f + (110f * obsProgress)
                                drawRoundRect(
                                    color = accentCyan,
                                    topLeft = Offset(itemCenterX - w / 2, obsY - h),
                                    size = Size(w, h),
                                    cornerRadius = CornerRadius(8f, 8f)
                                )
                                // Windows
                                drawRoundRect(
                                    color = Color(0xFF0A1B2A),
                                    topLeft = Offset(itemCenterX - w * 0.35f, obsY - h * 0.8f),
                                    size = Size(w * 0.7f, h * 0.3f),
                                    cornerRadius = CornerRadius(4f, 4f)
                                )
                            }
                        }
                    }

                    // Draw Runner Character
                    val runnerProgress = 0.88f // depth progression in front
                    // The runner stands on the floor line at depth 0.88, the center of the
                    // collision window, minus up to 70 px of jump lift.
                    val calculatedY = horizonY + (trackBottom - horizonY) * runnerProgress - (jumpProgress * 70f)
                    
                    val leftXPlayer = horizonLaneLeft + ((bottomLaneLeft - horizonLaneLeft) * runnerProgress)
                    val rightXPlayer = horizonLaneRight + ((bottomLaneRight - horizonLaneRight) * runnerProgress)
                    val playerLaneWidth = (rightXPlayer - leftXPlayer) / 3f
                    // Uses the same lane formula as the obstacles, so the runner lines up with
                    // items at its depth. Example with a width of 900, lane 1: left edge 66.24,
                    // lane width 255.84, center 450.
                    val runnerCenterX = leftXPlayer + (playerLaneWidth * (currentLane + 0.5f))

                    // A slide shrinks the body from 64 to 36 px. The shadow stays fixed on the
                    // floor line, so the gap between shadow and body shows the jump height.
                    val charHeight = if (isSliding) 36f else 64f
                    val charWidth = 34f

                    // Runner shadow
                    drawOval(
                        color = Color.Black.copy(alpha = 0.4f),
                        topLeft = Offset(runnerCenterX - 22f, horizonY + (trackBottom - horizonY) * runnerProgress + 4f),
                        size = Size(44f, 16f)
                    )

                    // Runner body block
                    drawRoundRect(
                        color = if (isSliding) accentCyan else brightPurple,
                        topLeft = Offset(runnerCenterX - charWidth / 2, calculatedY - charHeight),
                        size = Size(charWidth, charHeight),
                        cornerRadius = CornerRadius(10f, 10f)
                    )

                    // Runner Helmet Detail
                    if (!isSliding) {
                        // The helmet is drawn 8 px above the top of the body, and only when not
                        // sliding.
                        drawCircle(
                            color = goldYellow,
                            radius = 12f,
                            center = Offset(runnerCenterX, calculatedY - charHeight - 8f)
                        )
                    }
                }

                // Overlay modals
                if (gameState == "IDLE") {
                    // Start Overlay
                    Surface(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(darkBg.copy(alpha = 0.88f)),
                        color = Color.Transparent
                    ) {
                        // The start overlay covers the canvas only while gameState is "IDLE".
                        Column(
                            modifier = Modifier.fillMaxSize().padding(20.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text("🏃", fontSize = 52.sp)
                            Spacer(modifier = Modifier.height(8.dp))
                            Text("SUBWAY RUNNER 3D", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Black)
                            Text(
                                text = "Swipe Left / Right to switch tracks\nSwipe Up to Jump • Swipe Down to Slide",
                                color = textSecondary,
                                fontSize = 12.sp,
                                textAlign = TextAlign.Center
                            )
                            Spacer(modifier = Modifier.height(24.dp))
                            // Resets the same fields as the top-bar button and then starts the
                            // loop by setting "RUNNING".
                            Button(
                                onClick = {
                                    obstacles.clear()
                                    score = 0
                                    coinsCollected = 0
                                    distanceMeters = 0
                                    currentLane = 1
                                    speedMultiplier = 1.0f
                                    gameState = "RUNNING"
                                },
                                modifier = Modifier.fillMaxWidth(0.7f).height(48.dp).testTag("start_subway_button"),
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = primaryPurple)
                            ) {
                                Text("START RUN", fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                } else if (gameState == "GAME_OVER") {
                    // Crash Overlay
                    Surface(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(darkBg.copy(alpha = 0.92f)),
                        color = Color.Transparent
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize().padding(20.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text("💥", fontSize = 48.sp)
                            Spacer(modifier = Modifier.height(8.dp))
                            Text("RUN TERMINATED!", color = coralRed, fontSize = 22.sp, fontWeight = FontWeight.Black)
                            // These values stay frozen at the crash because the loop stopped when
                            // gameState changed.
                            Text("Score: $score", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                            Text("Coins: 🪙 $coinsCollected", color = goldYellow, fontSize = 14.sp)
                            Text("High Score: $highScore", color = accentCyan, fontSize = 13.sp)

                            Spacer(modifier = Modifier.height(20.dp))
                            // Does the same reset as the start button, from GAME_OVER.
                            Button(
                                onClick = {
                                    obstacles.clear()
                                    score = 0
                                    coinsCollected = 0
                                    distanceMeters = 0
                                    currentLane = 1
                                    speedMultiplier = 1.0f
                                    gameState = "RUNNING"
                                },
                                modifier = Modifier.fillMaxWidth(0.7f).height(48.dp).testTag("restart_subway_button"),
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = neonGreen)
                            ) {
                                Text("START AGAIN", fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            // Manual Simulated Control Pad
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Left/Right
                Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.Top) {
                    // Applies the same lane bounds and running check as a horizontal swipe.
                    FilledIconButton(
                        onClick = {
                            if (currentLane > 0 && gameState == "RUNNING") currentLane -= 1
                        },
                        modifier = Modifier.size(54.dp).testTag("runner_left_button"),
                        shape = CircleShape,
                        colors = IconButtonDefaults.filledIconButtonColors(containerColor = cardBgLight)
                    ) {
                        Text("◀", color = Color.White)
                    }
                    FilledIconButton(
                        onClick = {
                            if (currentLane < 2 && gameState == "RUNNING") currentLane += 1
                        },
                        modifier = Modifier.size(54.dp).testTag("runner_right_button"),
                        shape = CircleShape,
                        colors = IconButtonDefaults.filledIconButtonColors(containerColor = cardBgLight)
                    ) {
                        Text("▶", color = Color.White)
                    }
                }

                // Jump / Slide
                Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.Top) {
                    // Same rule as a swipe up: a jump cannot restart mid-arc, and any slide is
                    // cancelled.
                    FilledIconButton(
                        onClick = {
                            if (!isJumping && gameState == "RUNNING") {
                                isJumping = true
                                isSliding = false
                            }
                        },
                        modifier = Modifier.size(54.dp).testTag("runner_jump_button"),
                        shape = CircleShape,
                        colors = IconButtonDefaults.filledIconButtonColors(containerColor = primaryPurple)
                    ) {
                        Text("▲", color = Color.White)
                    }

                    // Same rule as a swipe down: a slide is allowed at any time while running and
                    // cancels a jump.
                    FilledIconButton(
                        onClick = {
                            if (gameState == "RUNNING") {
                                isSliding = true
                                isJumping = false
                            }
                        },
                        modifier = Modifier.size(54.dp).testTag("runner_slide_button"),
                        shape = CircleShape,
                        colors = IconButtonDefaults.filledIconButtonColors(containerColor = cardBgLight)
                    ) {
                        Text("▼", color = Color.White)
                    }
                }
            }

            Spacer(modifier = Modifier.height(6.dp))
        }
    }
}
