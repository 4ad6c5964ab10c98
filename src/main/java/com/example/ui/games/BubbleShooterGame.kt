package com.example.ui.games

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AccentCyan
import com.example.ui.theme.CoralRed
import com.example.ui.theme.DarkBg
import com.example.ui.theme.NeonGreen
import com.example.ui.theme.SecondaryBg
import kotlin.math.sqrt
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val BUBBLE_ROWS = 10
private const val BUBBLE_COLS = 8
private const val BUBBLE_FILLED_ROWS = 4
private const val BUBBLE_MAX_SHOTS = 25
private const val BUBBLE_MAX_MULTIPLIER = 15.0

private fun randomBubbleColor(): BubbleColor = BubbleColor.values()[Random.nextInt(BubbleColor.values().size)]

/**
 * Resets a round: the top rows filled with random bubbles, counters cleared, a fresh shooter and
 * next bubble, and the round not yet started.
 */
internal fun restartGame(
    rows: Int,
    cols: Int,
    grid: MutableState<List<List<BubbleCell>>>,
    score: MutableIntState,
    poppedTotal: MutableIntState,
    multiplier: MutableDoubleState,
    shots: MutableIntState,
    gameOver: MutableState<Boolean>,
    victory: MutableState<Boolean>,
    gameStarted: MutableState<Boolean>,
    projectile: MutableState<ProjectileBubble?>,
    shooter: MutableState<BubbleColor?>,
    nextShooter: MutableState<BubbleColor?>
) {
    grid.value = List(rows) { r -> List(cols) { BubbleCell(if (r < BUBBLE_FILLED_ROWS) randomBubbleColor() else null) } }
    score.intValue = 0
    poppedTotal.intValue = 0
    multiplier.doubleValue = 1.0
    shots.intValue = 0
    gameOver.value = false
    victory.value = false
    gameStarted.value = false
    projectile.value = null
    shooter.value = randomBubbleColor()
    nextShooter.value = randomBubbleColor()
}

@Composable
fun BubbleShooterGame(
    pkrBalance: Double,
    soundEnabled: Boolean,
    onPlaceBet: suspend (Double) -> Result<Double>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    onOpenDeposit: () -> Unit,
    onBack: () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val grid = remember { mutableStateOf(List(BUBBLE_ROWS) { List(BUBBLE_COLS) { BubbleCell(null) } }) }
    val score = remember { mutableIntStateOf(0) }
    val poppedTotal = remember { mutableIntStateOf(0) }
    val multiplier = remember { mutableDoubleStateOf(1.0) }
    val shots = remember { mutableIntStateOf(0) }
    val gameOver = remember { mutableStateOf(false) }
    val victory = remember { mutableStateOf(false) }
    val gameStarted = remember { mutableStateOf(false) }
    val projectile = remember { mutableStateOf<ProjectileBubble?>(null) }
    val shooter = remember { mutableStateOf<BubbleColor?>(null) }
    val nextShooter = remember { mutableStateOf<BubbleColor?>(null) }
    val selectedBet = remember { mutableDoubleStateOf(100.0) }
    val isBettingInFlight = remember { mutableStateOf(false) }
    val betErrorMessage = remember { mutableStateOf("") }
    // The aim point in cell units, shown as the laser guide while dragging
    val aim = remember { mutableStateOf<Offset?>(null) }

    // The shooter sits below the last row, in the middle.
    val shooterX = BUBBLE_COLS / 2f
    val shooterY = BUBBLE_ROWS + 0.5f

    fun fire(target: Offset) {
        val color = shooter.value ?: return
        if (!gameStarted.value || projectile.value != null) return
        val dx = target.x - shooterX
        val dy = (target.y - shooterY).coerceAtMost(-0.2f)
        val length = sqrt(dx * dx + dy * dy)
        projectile.value = ProjectileBubble(shooterX, shooterY, dx / length * 0.25f, dy / length * 0.25f, color)
        shooter.value = nextShooter.value
        nextShooter.value = randomBubbleColor()
        aim.value = null
    }

    LaunchedEffect(projectile.value != null) {
        while (true) {
            val p = projectile.value ?: break
            delay(16)
            var moved = p.copy(x = p.x + p.vx, y = p.y + p.vy)
            // Wall bounce
            if (moved.x < 0.5f || moved.x > BUBBLE_COLS - 0.5f) {
                moved = moved.copy(x = moved.x.coerceIn(0.5f, BUBBLE_COLS - 0.5f), vx = -moved.vx)
            }
            val r = moved.y.toInt().coerceIn(0, BUBBLE_ROWS - 1)
            val c = moved.x.toInt().coerceIn(0, BUBBLE_COLS - 1)
            val hitsBubble = moved.y < BUBBLE_ROWS && grid.value[r][c].color != null
            if (moved.y >= 0.5f && !hitsBubble) {
                projectile.value = moved
                continue
            }
            // Sticks in the empty cell it came from (or the top row), then pops a cluster of 3+.
            val stickRow = if (hitsBubble) p.y.toInt().coerceIn(0, BUBBLE_ROWS - 1) else 0
            val stickCol = if (hitsBubble) p.x.toInt().coerceIn(0, BUBBLE_COLS - 1) else c
            val cells = grid.value.map { it.toMutableList() }
            cells[stickRow][stickCol] = BubbleCell(p.color)
            val cluster = mutableSetOf(stickRow to stickCol)
            val queue = ArrayDeque(cluster)
            while (queue.isNotEmpty()) {
                val (cr, cc) = queue.removeFirst()
                for ((nr, nc) in listOf(cr - 1 to cc, cr + 1 to cc, cr to cc - 1, cr to cc + 1)) {
                    if (nr in 0 until BUBBLE_ROWS && nc in 0 until BUBBLE_COLS && cells[nr][nc].color == p.color && cluster.add(nr to nc)) {
                        queue.addLast(nr to nc)
                    }
                }
            }
            if (cluster.size >= 3) {
                cluster.forEach { (cr, cc) -> cells[cr][cc] = BubbleCell(null) }
                poppedTotal.intValue += cluster.size
                score.intValue += cluster.size * 10
                multiplier.doubleValue = (1.0 + poppedTotal.intValue * 0.25).coerceAtMost(BUBBLE_MAX_MULTIPLIER)
            }
            grid.value = cells
            shots.intValue++
            projectile.value = null
            val bet = selectedBet.doubleValue
            if (cells.all { row -> row.all { it.color == null } }) {
                victory.value = true
                gameStarted.value = false
                onCashoutWin(bet * multiplier.doubleValue, multiplier.doubleValue, bet)
            } else if (cells[BUBBLE_ROWS - 1].any { it.color != null } || shots.intValue >= BUBBLE_MAX_SHOTS) {
                gameOver.value = true
                gameStarted.value = false
                onRoundLost(bet)
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(DarkBg)) {
        GameTopBar("Bubble Shooter: Laser Grid", pkrBalance, onOpenDeposit, onBack, "bubble_shooter")

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(16.dp)
                .background(Color(0xFF0B1220))
                .testTag("bubble_shooter_board")
                .pointerInput(Unit) {
                    val toCells = { o: Offset -> Offset(o.x / size.width * BUBBLE_COLS, o.y / size.height * (BUBBLE_ROWS + 1)) }
                    detectTapGestures { fire(toCells(it)) }
                }
                .pointerInput(Unit) {
                    val toCells = { o: Offset -> Offset(o.x / size.width * BUBBLE_COLS, o.y / size.height * (BUBBLE_ROWS + 1)) }
                    detectDragGestures(
                        onDragStart = { aim.value = toCells(it) },
                        onDrag = { change, _ -> aim.value = toCells(change.position) },
                        onDragEnd = { aim.value?.let { fire(it) } }
                    )
                }
        ) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                val cell = size.width / BUBBLE_COLS
                val cellHeight = size.height / (BUBBLE_ROWS + 1)
                val radius = minOf(cell, cellHeight) * 0.45f
                grid.value.forEachIndexed { r, row ->
                    row.forEachIndexed { c, bubble ->
                        bubble.color?.let { drawCircle(it.displayColor, radius, Offset((c + 0.5f) * cell, (r + 0.5f) * cellHeight)) }
                    }
                }
                aim.value?.let {
                    drawLine(
                        AccentCyan, Offset(shooterX * cell, shooterY * cellHeight), Offset(it.x * cell, it.y * cellHeight),
                        strokeWidth = 3f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(12f, 8f))
                    )
                }
                projectile.value?.let { drawCircle(it.color.displayColor, radius, Offset(it.x * cell, it.y * cellHeight)) }
                shooter.value?.let { drawCircle(it.displayColor, radius, Offset(shooterX * cell, shooterY * cellHeight)) }
            }
        }

        Column(
            modifier = Modifier.fillMaxWidth().background(SecondaryBg).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = when {
                    victory.value -> "BOARD CLEARED! WIN @ %.2fx".format(multiplier.doubleValue)
                    gameOver.value -> "GAME OVER • Score ${score.intValue}"
                    gameStarted.value -> "%.2fx • Shots ${shots.intValue}/$BUBBLE_MAX_SHOTS • Next ${nextShooter.value?.label}".format(multiplier.doubleValue)
                    else -> "Clear the grid for up to 15x"
                },
                color = if (gameOver.value) CoralRed else Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.testTag("bubble_shooter_status")
            )
            BetErrorText(betErrorMessage.value)
            if (!gameStarted.value) {
                BetPresetRow(selectedBet.doubleValue, true) { selectedBet.doubleValue = it }
                Button(
                    onClick = {
                        coroutineScope.launch {
                            placeBetAndRestart(
                                onPlaceBet, selectedBet.doubleValue, isBettingInFlight, betErrorMessage, BUBBLE_ROWS, BUBBLE_COLS,
                                grid, score, poppedTotal, multiplier, shots, gameOver, victory, gameStarted, projectile, shooter, nextShooter
                            )
                        }
                    },
                    enabled = !isBettingInFlight.value,
                    modifier = Modifier.fillMaxWidth().height(52.dp).testTag("bubble_shooter_bet_button"),
                    colors = ButtonDefaults.buttonColors(containerColor = NeonGreen)
                ) {
                    Text("PLACE BET • PKR " + "%,.0f".format(selectedBet.doubleValue), color = DarkBg, fontWeight = FontWeight.Black)
                }
            }
        }
    }
}
