/*
 * Runs a bet-backed fruit-drop round in a fixed 300 by 400 unit jar: a tap drops the current
 * fruit, then a frame-based physics pass lets fruits fall, push apart and merge equal pairs into
 * the next tier, and merges can raise the payout multiplier. All round state lives in separate
 * remembered holders so restartGame and runBetPlacement can receive and change them directly.
 * Control alternates on canDropFruit: a tap sets it false, which starts the physics effect, and
 * when that finishes it either sets it true again or ends the round. A round ends on reaching the
 * Watermelon, on a fruit resting above the danger line, or on cashing out between drops.
 */
package com.example.ui.games

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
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
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.CoralRed
import com.example.ui.theme.DarkBg
import com.example.ui.theme.GoldYellow
import com.example.ui.theme.NeonGreen
import com.example.ui.theme.SecondaryBg
import kotlin.math.sqrt
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// The jar in fruit units (FruitTier.radius is in the same units); fruits resting above DANGER_Y end the round.
private const val JAR_WIDTH = 300f
/**
 * Jar height in the same units; the floor is at y = JAR_HEIGHT, with y growing downward.
 */
private const val JAR_HEIGHT = 400f
/**
 * A fruit whose top edge is still above y = 60 after settling loses the round.
 */
private const val DANGER_Y = 60f
/**
 * Added to vertical speed every frame; an unobstructed fall over 90 frames would reach vy = 45.
 */
private const val FRUIT_GRAVITY = 0.5f

// Drops are one of the four smallest fruits.
private fun randomDropTier(): FruitTier = FruitTier.values()[Random.nextInt(4)]

// 0x until a merge, rising with the largest fruit to 25x for the Watermelon.
private fun fruitMultiplier(tier: FruitTier): Double = 25.0 * ((tier.tier - 1) / 8.0) * ((tier.tier - 1) / 8.0)

/**
 * Resets a round: an empty jar, the dropper centred, counters cleared, new dropping tiers, and the
 * round not yet started.
 */
internal fun restartGame(
    fruits: MutableState<List<DroppedFruit>>,
    dropperX: MutableFloatState,
    score: MutableIntState,
    mergeCount: MutableIntState,
    highestTierReached: MutableState<FruitTier>,
    currentMultiplier: MutableDoubleState,
    canDropFruit: MutableState<Boolean>,
    isGameOver: MutableState<Boolean>,
    isVictory: MutableState<Boolean>,
    gameStarted: MutableState<Boolean>,
    currentDroppingTier: MutableState<FruitTier>,
    nextDroppingTier: MutableState<FruitTier>
) {
    // Matches the composable's initial values except canDropFruit, which becomes true here;
    // gameStarted false still keeps both taps and the physics effect idle until a round starts.
    fruits.value = emptyList()
    dropperX.floatValue = JAR_WIDTH / 2
    score.intValue = 0
    mergeCount.intValue = 0
    highestTierReached.value = FruitTier.CHERRY
    // The multiplier is set to 0.0 directly rather than computed from CHERRY.
    currentMultiplier.doubleValue = 0.0
    canDropFruit.value = true
    isGameOver.value = false
    isVictory.value = false
    gameStarted.value = false
    // Both queued drops are redrawn so a new round does not inherit the previous queue.
    currentDroppingTier.value = randomDropTier()
    nextDroppingTier.value = randomDropTier()
}

@Composable
fun FruitMergeGame(
    pkrBalance: Double,
    soundEnabled: Boolean,
    onPlaceBet: suspend (Double) -> Result<Double>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    onOpenDeposit: () -> Unit,
    onBack: () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val fruits = remember { mutableStateOf(listOf<DroppedFruit>()) }
    val dropperX = remember { mutableFloatStateOf(JAR_WIDTH / 2) }
    val score = remember { mutableIntStateOf(0) }
    val mergeCount = remember { mutableIntStateOf(0) }
    val highestTierReached = remember { mutableStateOf(FruitTier.CHERRY) }
    val currentMultiplier = remember { mutableDoubleStateOf(0.0) }
    // Starts false, so before the first bet neither a tap nor the physics effect does anything;
    // both also require gameStarted.
    val canDropFruit = remember { mutableStateOf(false) }
    val isGameOver = remember { mutableStateOf(false) }
    val isVictory = remember { mutableStateOf(false) }
    val gameStarted = remember { mutableStateOf(false) }
    val currentDroppingTier = remember { mutableStateOf(randomDropTier()) }
    val nextDroppingTier = remember { mutableStateOf(randomDropTier()) }
    val selectedBet = remember { mutableDoubleStateOf(100.0) }
    // Passed to runBetPlacement and disables the bet button while true.
    val isBettingInFlight = remember { mutableStateOf(false) }
    val betErrorMessage = remember { mutableStateOf("") }

    // Shared end of round for victory, overflow and cash-out: clearing both flags stops taps and
    // keeps the physics effect idle, then the stake is paid at the current multiplier or reported
    // lost. Example: a 100 stake at 6.25x pays 625.
    fun endRound(won: Boolean) {
        val bet = selectedBet.doubleValue
        gameStarted.value = false
        canDropFruit.value = false
        if (won) onCashoutWin(bet * currentMultiplier.doubleValue, currentMultiplier.doubleValue, bet) else onRoundLost(bet)
    }

    // Physics: runs while a dropped fruit is settling; then either the next drop is allowed or the round ends.
    LaunchedEffect(canDropFruit.value, gameStarted.value) {
        // Works only after a drop (canDropFruit false) during a started round; every other
        // combination of keys, including the end-of-round state, returns at once.
        if (canDropFruit.value || !gameStarted.value) return@LaunchedEffect
        // Always 90 frames of about 16 ms, roughly 1.5 s, whether or not the fruits have come to
        // rest.
        repeat(90) {
            delay(16)
            // Fruits are copied before their mutable fields change, so the objects in the list
            // currently held by fruits.value are left alone; the new list is published at the end
            // of the frame.
            val list = fruits.value.map { it.copy() }.toMutableList()
            for (f in list) {
                f.vy += FRUIT_GRAVITY
                // x is clamped so the fruit's edge never passes a wall.
                f.x = (f.x + f.vx).coerceIn(f.tier.radius, JAR_WIDTH - f.tier.radius)
                f.y += f.vy
                // Horizontal speed loses 5 % per frame; vertical speed is zeroed only by the floor
                // or by a fruit beneath.
                f.vx *= 0.95f
                // On reaching the floor the fruit is placed resting on it and stops falling.
                if (f.y > JAR_HEIGHT - f.tier.radius) {
                    f.y = JAR_HEIGHT - f.tier.radius
                    f.vy = 0f
                }
            }
            // Every pair i < j is tested; indices are managed by hand because merges shrink the
            // list during the pass.
            var i = 0
            while (i < list.size) {
                var j = i + 1
                while (j < list.size) {
                    val a = list[i]
                    val b = list[j]
                    val dx = b.x - a.x
                    val dy = b.y - a.y
                    // Distance is floored at 0.01 so coincident centres do not divide by zero
                    // below.
                    val dist = sqrt(dx * dx + dy * dy).coerceAtLeast(0.01f)
                    // Positive overlap means the circles intersect. Example: two radius-20 fruits
                    // 30 apart overlap by 10.
                    val overlap = a.tier.radius + b.tier.radius - dist
                    // nextTier() gives null for the top tier, so two of the largest fruit only
                    // push apart.
                    val merged = a.tier.nextTier()
                    if (overlap > 0 && a.tier == b.tier && merged != null) {
                        // A pair of equal fruits merges into the next tier
                        list[i] = DroppedFruit(x = (a.x + b.x) / 2, y = (a.y + b.y) / 2, tier = merged)
                        // After removal the next fruit shifts into index j, so the loop continues
                        // without j++; a is re-read from list[i], so the merged fruit is tested
                        // against the rest in the same pass.
                        list.removeAt(j)
                        mergeCount.intValue++
                        score.intValue += merged.points
                        // highestTierReached only rises, so a later smaller merge never lowers the
                        // multiplier.
                        if (merged.tier > highestTierReached.value.tier) highestTierReached.value = merged
                        // The multiplier follows the highest tier ever reached, not the score.
                        // Example: a tier-5 fruit gives 25 × (4 / 8)² = 6.25x, a tier-3 fruit
                        // 1.5625x.
                        currentMultiplier.doubleValue = fruitMultiplier(highestTierReached.value)
                        continue
                    } else if (overlap > 0) {
                        // Push the pair apart; the upper one rests on the lower.
                        a.x -= dx / dist * overlap / 2
                        a.y -= dy / dist * overlap / 2
                        b.x += dx / dist * overlap / 2
                        b.y += dy / dist * overlap / 2
                        // With y growing downward, dy > 0 means b is below a, so a, the upper
                        // fruit, stops falling; otherwise b does.
                        if (dy > 0) a.vy = 0f else b.vy = 0f
                        // Each fruit gets a sideways push of up to 0.5 units away from the other,
                        // scaled by how horizontal their offset is, so stacked fruits slide apart.
                        a.vx -= dx / dist * 0.5f
                        b.vx += dx / dist * 0.5f
                    }
                    j++
                }
                i++
            }
            // Publishing once per frame gives one redraw with every move and merge of that frame
            // applied.
            fruits.value = list
        }
        when {
            // Victory is checked first, so reaching the Watermelon wins even if the jar also
            // overflows.
            highestTierReached.value == FruitTier.WATERMELON -> {
                isVictory.value = true
                endRound(true)
            }
            // A fruit's top edge is y minus its radius; any top above y = 60 after the 90 frames
            // ends the round as a loss.
            fruits.value.any { it.y - it.tier.radius < DANGER_Y } -> {
                isGameOver.value = true
                endRound(false)
            }
            else -> canDropFruit.value = true
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(DarkBg)) {
        GameTopBar("Fruit Merge: Watermelon Drop", pkrBalance, onOpenDeposit, onBack, "fruit_merge")

        Box(modifier = Modifier.fillMaxWidth().weight(1f).padding(16.dp), contentAlignment = Alignment.Center) {
            Canvas(
                modifier = Modifier
                    .aspectRatio(JAR_WIDTH / JAR_HEIGHT)
                    .background(Color(0xFF10241A))
                    .testTag("fruit_merge_jar")
                    .pointerInput(Unit) {
                        // Installed once with a Unit key; the handler reads the state holders at
                        // tap time, so it always sees current values.
                        detectTapGestures {
                            // A tap moves the dropper there and drops the current fruit.
                            if (gameStarted.value && canDropFruit.value) {
                                val tier = currentDroppingTier.value
                                // The tap's pixel x is mapped to jar units, then clamped so the
                                // fruit fits between the walls. Example: 20 px into a 600 px wide
                                // jar is 10 units, raised to the fruit's radius.
                                dropperX.floatValue = (it.x / size.width * JAR_WIDTH).coerceIn(tier.radius, JAR_WIDTH - tier.radius)
                                // The fruit starts with its top at the rim, y = radius, at the
                                // dropper's x.
                                fruits.value = fruits.value + DroppedFruit(x = dropperX.floatValue, y = tier.radius, tier = tier)
                                // The queue advances: the previewed tier becomes current and a
                                // fresh one is drawn.
                                currentDroppingTier.value = nextDroppingTier.value
                                nextDroppingTier.value = randomDropTier()
                                // Disabling drops is what starts the physics effect for this
                                // fruit.
                                canDropFruit.value = false
                            }
                        }
                    }
            ) {
                // One scale serves both axes because the Canvas keeps the jar's 300:400 aspect
                // ratio.
                val scale = size.width / JAR_WIDTH
                // The danger line is drawn at the same y that ends the round.
                drawLine(CoralRed.copy(alpha = 0.5f), Offset(0f, DANGER_Y * scale), Offset(size.width, DANGER_Y * scale), strokeWidth = 2f)
                for (f in fruits.value) {
                    // A halo 3 units larger is drawn first, so the fruit body covers all but an
                    // outer ring.
                    drawCircle(f.tier.glowColor, (f.tier.radius + 3f) * scale, Offset(f.x * scale, f.y * scale))
                    drawCircle(f.tier.color, f.tier.radius * scale, Offset(f.x * scale, f.y * scale))
                }
                if (gameStarted.value) {
                    // Preview of the current drop at the dropper's x, touching the top of the jar;
                    // it stays visible while fruits settle.
                    drawCircle(currentDroppingTier.value.color, currentDroppingTier.value.radius * scale, Offset(dropperX.floatValue * scale, currentDroppingTier.value.radius * scale))
                }
            }
        }

        Column(
            modifier = Modifier.fillMaxWidth().background(SecondaryBg).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = when {
                    // Order matters: victory, then game over, then the live round, then the idle
                    // prompt.
                    isVictory.value -> "WATERMELON! WIN @ 25x"
                    isGameOver.value -> "GAME OVER • Score ${score.intValue}"
                    gameStarted.value -> "%.2fx • Merges ${mergeCount.intValue} • Next ${nextDroppingTier.value.nameTitle}".format(currentMultiplier.doubleValue)
                    else -> "Merge up to the Watermelon for 25x"
                },
                color = if (isGameOver.value) CoralRed else GoldYellow,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.testTag("fruit_merge_status")
            )
            BetErrorText(betErrorMessage.value)
            if (gameStarted.value) {
                // Cash-out is allowed only between drops and once the multiplier is positive, so
                // the payout never uses a multiplier that a settling fruit could still change.
                Button(
                    onClick = { endRound(true) },
                    enabled = canDropFruit.value && currentMultiplier.doubleValue > 0.0,
                    modifier = Modifier.fillMaxWidth().height(52.dp).testTag("fruit_merge_cashout_button"),
                    colors = ButtonDefaults.buttonColors(containerColor = NeonGreen)
                ) {
                    Text("CASH OUT • PKR " + "%,.0f".format(selectedBet.doubleValue * currentMultiplier.doubleValue), color = DarkBg, fontWeight = FontWeight.Black)
                }
            } else {
                BetPresetRow(selectedBet.doubleValue, true) { selectedBet.doubleValue = it }
                Button(
                    onClick = {
                        coroutineScope.launch {
                            // All round state and the bet holders go to runBetPlacement inside a
                            // coroutine, since it receives the suspending onPlaceBet; the stake
                            // passed is the value selected at the tap.
                            runBetPlacement(
                                onPlaceBet, selectedBet.doubleValue, isBettingInFlight, betErrorMessage, fruits, dropperX, score, mergeCount,
                                highestTierReached, currentMultiplier, canDropFruit, isGameOver, isVictory, gameStarted,
                                currentDroppingTier, nextDroppingTier
                            )
                        }
                    },
                    enabled = !isBettingInFlight.value,
                    modifier = Modifier.fillMaxWidth().height(52.dp).testTag("fruit_merge_bet_button"),
                    colors = ButtonDefaults.buttonColors(containerColor = NeonGreen)
                ) {
                    Text("PLACE BET • PKR " + "%,.0f".format(selectedBet.doubleValue), color = DarkBg, fontWeight = FontWeight.Black)
                }
            }
        }
    }
}
