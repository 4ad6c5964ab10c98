/*
 * Runs a 4x4 jelly-drop betting round in Compose from start to finish. The player picks a PKR
 * stake from quick chips or a typed amount, and the drop button checks it against the passed-in
 * balance and a minimum of 25. A coroutine then asks the caller to place the bet, shuffles the
 * grid for a short animation and draws a final grid, where the count of the most frequent jelly
 * sets a multiplier. The result goes back through onCashoutWin or onRoundLost, and local state
 * drives the outcome badge and the pulsing highlight on winning cells. The caller owns the
 * balance, and isDropping locks every input while a round is running.
 */
package com.example.ui.games

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.LogoSize
import com.example.ui.components.P6692Logo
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * Each grid cell is drawn uniformly and independently from these six types. The label is the key
 * used to count matches, and Diamond Core and Star Jelly are the two labels that unlock the 100x
 * tier. The color tints and borders highlighted cells.
 */
val JELLY_TYPES = listOf(
    JellyItem("🍓", Color(0xFFEF4444), "Strawberry"),
    JellyItem("🍇", Color(0xFF8B5CF6), "Grape"),
    JellyItem("🍊", Color(0xFFF97316), "Orange"),
    JellyItem("🍏", Color(0xFF10B981), "Apple"),
    JellyItem("💎", Color(0xFF22D3EE), "Diamond Core"),
    JellyItem("⭐", Color(0xFFFBBF24), "Star Jelly")
)

/**
 * pkrBalance is only read here, for validation and display. onPlaceBet must take the stake and
 * return a Result. After each successful placement, one of onCashoutWin or onRoundLost is called
 * with the stake that was placed.
 */
@Composable
fun JellyGame(
    pkrBalance: Double,
    soundEnabled: Boolean,
    onPlaceBet: suspend (Double) -> Result<Double>,
    onCashoutWin: (winAmountPkr: Double, multiplier: Double, betAmount: Double) -> Unit,
    onRoundLost: (betAmount: Double) -> Unit,
    onOpenDeposit: () -> Unit,
    onBack: () -> Unit
) {
    // This scope is tied to the composable's place in the composition, so a running round is
    // cancelled when the game leaves it.
    val coroutineScope = rememberCoroutineScope()
    
    // Stays true from a passed validation until the round resolves or placement fails. The chips,
    // custom field and drop button all read it, so only one round can be in flight.
    var isDropping by remember { mutableStateOf(false) }
    // Starts with 16 random jellies so the board is full before any bet. The 4x4 layout below
    // reads this list row by row.
    var grid by remember { mutableStateOf(List(16) { JELLY_TYPES[Random.nextInt(JELLY_TYPES.size)] }) }
    // Keeps the previous round's value until a new round resolves; the win badge reads it.
    var winMultiplier by remember { mutableDoubleStateOf(0.0) }
    var winAmountPkr by remember { mutableDoubleStateOf(0.0) }
    var matchingCount by remember { mutableIntStateOf(0) }
    // The type with the highest count in the final grid. Cells compare their label against it to
    // decide which ones to highlight.
    var winningType by remember { mutableStateOf<JellyItem?>(null) }
    // Null hides the outcome badge. It is cleared when a round starts, so the previous result
    // vanishes during the drop.
    var lastOutcome by remember { mutableStateOf<String?>(null) } // "WIN", "LOSS"

    // PKR betting state
    val quickBets = listOf(25.0, 50.0, 100.0, 250.0, 500.0, 1000.0)
    // This chip amount is the stake whenever the custom text does not parse to a positive number.
    var selectedBet by remember { mutableDoubleStateOf(100.0) }
    // Raw text from the custom field. It overrides selectedBet as soon as it holds a positive
    // number.
    var customBetText by remember { mutableStateOf("") }
    // A blank value means no error row is shown. Tapping a chip, editing the text or passing
    // validation clears it.
    var betErrorMessage by remember { mutableStateOf("") }

    // Recomputed only when the chip or the text changes. For example, "150" gives 150.0, while
    // "abc", "0" or "-5" fall back to the chip, so with chip 100 the stake stays 100.0.
    val activeBetAmount = remember(selectedBet, customBetText) {
        val typed = customBetText.toDoubleOrNull()
        if (typed != null && typed > 0) typed else selectedBet
    }

    // Pulsing scale for winning jellies
    val infiniteTransition = rememberInfiniteTransition(label = "jelly_wobble")
    // Swings between 0.96 and 1.04 over 600 ms and reverses, without end. Only winner cells apply
    // it.
    val wobbleScale by infiniteTransition.animateFloat(
        initialValue = 0.96f,
        targetValue = 1.04f,
        animationSpec = infiniteRepeatable(
            animation = tween(600, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "wobble_scale"
    )

    // Validation runs synchronously inside the click, so a rejected stake never reaches
    // onPlaceBet.
    fun spinAndDropJellies() {
        // The balance is checked before the minimum. With a balance of 10 and a stake of 20, the
        // player sees the insufficient-balance message, not the minimum one. The amount is grouped
        // and shown to two decimals, so 1234.5 appears as 1,234.50.
        if (activeBetAmount > pkrBalance) {
            betErrorMessage = "Insufficient PKR balance (Available: PKR ${String.format("%,.2f", pkrBalance)}). Please deposit."
            return
        }
        if (activeBetAmount < 25.0) {
            betErrorMessage = "Minimum bet is PKR 25."
            return
        }
        betErrorMessage = ""

        // Set before the launch so the button disables on the same click, which blocks a second
        // tap while onPlaceBet suspends.
        isDropping = true
        // Hides the old badge and highlights for the duration of the drop.
        lastOutcome = null

        coroutineScope.launch {
            // Place the bet before the round starts
            val deductResult = onPlaceBet(activeBetAmount)
            // On failure the round stops here: the grid is untouched and no outcome callback
            // fires. The exception's message, or a fixed fallback when it has none, appears under
            // the field.
            if (deductResult.isFailure) {
                isDropping = false
                betErrorMessage = deductResult.exceptionOrNull()?.message ?: "Failed to place bet"
                return@launch
            }

            // 8 frames of drop animation (560ms total); leaving the game cuts it short, and the placed bet still settles
            runCatching { repeat(8) {
                // Every frame replaces all 16 cells with new random picks.
                grid = List(16) { JELLY_TYPES[Random.nextInt(JELLY_TYPES.size)] }
                delay(70)
            } }

            // Resolve final grid
            val finalGrid = List(16) { JELLY_TYPES[Random.nextInt(JELLY_TYPES.size)] }
            // The final grid is drawn fresh, apart from the animation frames, and is the only grid
            // that is scored.
            grid = finalGrid

            // The most frequent jelly on the grid decides the payout
            val groupedCounts = finalGrid.groupingBy { it.label }.eachCount()
            // Counts are keyed by label. With 16 cells and 6 types, the top count is always at
            // least 3. On a tie, maxByOrNull keeps the first entry it meets with that count, so
            // exactly one type is chosen.
            val bestGroupKey = groupedCounts.maxByOrNull { it.value }?.key ?: ""
            // The grid is never empty, so the chosen key is always present. The empty-string and
            // zero fallbacks only cover a null result from maxByOrNull.
            val count = groupedCounts[bestGroupKey] ?: 0
            
            matchingCount = count
            // Resolves the label back to its full item so the grid can match cells against it.
            winningType = JELLY_TYPES.find { it.label == bestGroupKey }

            // The tiers are: 4 gives 1.8x, 5 gives 3x, 6 gives 6x, 7 gives 15x, and 8 or more
            // gives 30x. A count of 3, the lowest possible, pays nothing.
            val mult = when {
                // For example, nine Star Jelly cells pay 100x, while nine Grape cells pay 30x.
                count >= 8 -> if (bestGroupKey == "Diamond Core" || bestGroupKey == "Star Jelly") 100.0 else 30.0
                count == 7 -> 15.0
                count == 6 -> 6.0
                count == 5 -> 3.0
                count == 4 -> 1.8
                else -> 0.0
            }
            
            winMultiplier = mult
            // Cleared before the callbacks so the controls re-enable as soon as the result is
            // known.
            isDropping = false

            if (mult > 0) {
                // Cuts the payout to two decimals instead of rounding. A stake of 150 at 6x gives
                // 900.0. A stake of 33.33 at 1.8x gives 59.994; times 100 that is 5999.4, toInt
                // makes it 5999, so the payout is 59.99.
                val w = (activeBetAmount * mult * 100).toInt() / 100.0
                winAmountPkr = w
                lastOutcome = "WIN"
                // Passes the payout, the multiplier and the original stake. Crediting the balance
                // is the caller's job.
                onCashoutWin(w, mult, activeBetAmount)
            } else {
                lastOutcome = "LOSS"
                // A loss reports only the stake, which onPlaceBet has already received.
                onRoundLost(activeBetAmount)
            }
        }
    }

    // The layout stacks the top bar, the grid scene and the bottom controls. The scene's weight
    // gives it all the remaining height, and the inset padding keeps everything clear of the
    // system bars.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBg)
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        // TOP CONTROL BAR
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = secondaryBg
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    IconButton(onClick = onBack, modifier = Modifier.size(36.dp)) {
                        Icon(Icons.Default.ArrowBack, "Back", tint = Color.White, modifier = Modifier.size(18.dp))
                    }
                    P6692Logo(size = LogoSize.SMALL)
                    Column(horizontalAlignment = Alignment.Start) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text("JELLY", color = brightPurple, fontSize = 16.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
                            Surface(
                                shape = RoundedCornerShape(4.dp),
                                color = brightPurple.copy(alpha = 0.2f)
                            ) {
                                Text("4-8 MATCH WIN", color = brightPurple, fontSize = 9.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp))
                            }
                        }
                        Text("Cluster Win Rush", color = textSecondary, fontSize = 11.sp)
                    }
                }

                // The whole balance chip is a tap target that calls onOpenDeposit.
                Surface(
                    modifier = Modifier.clickable { onOpenDeposit() },
                    shape = RoundedCornerShape(12.dp),
                    color = cardBg,
                    border = BorderStroke(1.dp, neonGreen.copy(alpha = 0.6f))
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        Box(
                            modifier = Modifier
                                .size(18.dp)
                                .clip(CircleShape)
                                .background(neonGreen.copy(alpha = 0.2f)),
                            contentAlignment = Alignment.Center
                        ) {
                            Text("₨", fontSize = 11.sp, fontWeight = FontWeight.Black, color = neonGreen)
                        }
                        Column(horizontalAlignment = Alignment.End) {
                            Text("REAL BALANCE", fontSize = 9.sp, fontWeight = FontWeight.Bold, color = textMuted)
                            // Shows pkrBalance as passed in, so it changes only when the caller
                            // supplies a new value.
                            Text("PKR ${String.format("%,.2f", pkrBalance)}", fontSize = 12.sp, fontWeight = FontWeight.Black, color = Color.White)
                        }
                        Icon(Icons.Default.Add, "Deposit", tint = neonGreen, modifier = Modifier.size(14.dp))
                    }
                }
            }
        }

        // JELLY GRID CURTAIN SCENE
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(14.dp)
                .clip(RoundedCornerShape(22.dp))
                .background(
                    brush = Brush.verticalGradient(
                        listOf(Color(0xFF1B0E33), Color(0xFF110822), darkBg)
                    )
                )
                .border(1.5.dp, brightPurple.copy(alpha = 0.5f), RoundedCornerShape(22.dp)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.padding(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Overlay Multiplier/Win Badge
                AnimatedVisibility(visible = lastOutcome != null) {
                    // Reads lastOutcome inside the visibility block. Any non-null value other than
                    // "WIN" is drawn as a loss.
                    val isWin = lastOutcome == "WIN"
                    Surface(
                        shape = RoundedCornerShape(10.dp),
                        color = (if (isWin) neonGreen else coralRed).copy(alpha = 0.2f),
                        border = BorderStroke(1.dp, if (isWin) neonGreen else coralRed)
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // The win text rounds the payout to whole rupees and the multiplier to
                            // one decimal, so 59.99 at 1.8x shows as PKR 60 (1.8x).
                            val text = if (isWin) {
                                "🎉 CLUSTER WIN: PKR ${String.format("%,.0f", winAmountPkr)} (${String.format("%.1f", winMultiplier)}x)"
                            } else {
                                "NO CLUSTER (Match 4+ to win)"
                            }
                            Text(
                                text = text,
                                color = if (isWin) neonGreen else coralRed,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Black
                            )
                        }
                    }
                }

                // 4x4 Grid visual layout
                for (r in 0 until 4) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        for (c in 0 until 4) {
                            // Row-major indexing: row 2, column 1 reads index 9 of the 16-entry
                            // grid.
                            val index = r * 4 + c
                            val jelly = grid.getOrElse(index) { JELLY_TYPES[0] }
                            // After a win, every cell with the winning label is highlighted, not
                            // only neighbouring ones. After a loss, no cell is highlighted even
                            // though winningType is still set.
                            val isWinner = lastOutcome == "WIN" && jelly.label == winningType?.label
                            
                            Surface(
                                modifier = Modifier
                                    .size(62.dp)
                                    .clip(RoundedCornerShape(16.dp))
                                    .graphicsLayer {
                                        // The wobble scale is applied in the layer block, so only
                                        // winner cells pulse and all other cells stay at scale 1.
                                        if (isWinner) {
                                            scaleX = wobbleScale
                                            scaleY = wobbleScale
                                        }
                                    },
                                shape = RoundedCornerShape(16.dp),
                                color = if (isWinner) jelly.color.copy(alpha = 0.35f) else cardBg,
                                border = BorderStroke(
                                    width = if (isWinner) 2.dp else 1.dp,
                                    color = if (isWinner) jelly.color else cardBorder
                                )
                            ) {
                                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                    Text(text = jelly.emoji, fontSize = 28.sp)
                                }
                            }
                        }
                    }
                }
                
                Text(
                    "Match 4+ identical jellies to trigger multi-tier PKR payouts!",
                    color = textSecondary,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center
                )
            }
        }

        // BOTTOM CONTROLS & STANDARD PKR MODULE
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
            color = secondaryBg,
            border = BorderStroke(1.dp, cardBorder)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // PKR Slim Amount Selector
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text("BET AMOUNT (PKR)", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = textSecondary)
                    Text("Min: PKR 25 • Max: PKR 20,000", fontSize = 10.sp, color = textMuted)
                }

                LazyRow(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(quickBets) { amt ->
                        val isSelected = selectedBet == amt && customBetText.isBlank()
                        // A chip looks selected only while the custom text is blank. Tapping a
                        // chip clears that text so the chip amount becomes the stake again, and
                        // the chip ignores taps during a round.
                        Surface(
                            modifier = Modifier.clickable(enabled = !isDropping) {
                                selectedBet = amt
                                customBetText = ""
                                betErrorMessage = ""
                            },
                            shape = RoundedCornerShape(10.dp),
                            color = if (isSelected) accentCyan.copy(alpha = 0.15f) else cardBg,
                            border = BorderStroke(
                                width = if (isSelected) 1.5.dp else 1.dp,
                                color = if (isSelected) accentCyan else cardBorder
                            )
                        ) {
                            Text(
                                text = "₨ ${amt.toInt()}",
                                color = if (isSelected) accentCyan else Color.White,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Black,
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
                            )
                        }
                    }
                }

                // Custom text field matching standardized style
                OutlinedTextField(
                    value = customBetText,
                    onValueChange = { customBetText = it; betErrorMessage = "" },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isDropping,
                    label = { Text("Custom Bet (PKR)", fontSize = 12.sp) },
                    placeholder = { Text("e.g. 150", fontSize = 13.sp, color = textMuted) },
                    leadingIcon = {
                        Icon(Icons.Outlined.AccountBalanceWallet, "wallet", tint = accentCyan, modifier = Modifier.size(18.dp))
                    },
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        focusedBorderColor = accentCyan,
                        unfocusedBorderColor = cardBorder
                    )
                )

                // The error row is drawn only when a message is set, so nothing takes its space
                // otherwise.
                if (betErrorMessage.isNotBlank()) {
                    Text(betErrorMessage, color = coralRed, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }

                // The button calls spinAndDropJellies, which does its own validation. The button
                // is disabled for the whole round.
                Button(
                    onClick = { spinAndDropJellies() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    enabled = !isDropping,
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = primaryPurple)
                ) {
                    // During a round the label becomes a spinner. Otherwise it shows the stake
                    // rounded to whole rupees, so a stake of 33.33 shows PKR 33 while 33.33 is
                    // what gets placed.
                    if (isDropping) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White)
                            Text("DROPPING JELLIES...", fontSize = 15.sp, fontWeight = FontWeight.Black, color = Color.White)
                        }
                    } else {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text("🍧", fontSize = 18.sp)
                            Text(
                                text = "DROP JELLY • PKR ${String.format("%,.0f", activeBetAmount)}",
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Black,
                                color = Color.White,
                                letterSpacing = 1.sp
                            )
                        }
                    }
                }
            }
        }
    }
}
