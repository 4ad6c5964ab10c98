/*
 * Renders a Plinko betting screen in Jetpack Compose and runs each round from click to payout.
 * PlinkoGame keeps all round state in remembered holders, draws the peg pyramid, nine multiplier
 * slots and the ball on one Canvas, and hosts the risk, bet and drop controls. A drop click checks
 * the stake and sets isDropping. It then launches a coroutine that awaits onPlaceBet, builds an
 * eight-step left/right path biased toward a random target slot, and animates ballX and ballY
 * along it. At the end it sets the hit slot, the result toast and the history, and calls
 * onCashoutWin or onRoundLost. The private functions below take the same kinds of state holders as
 * parameters: PlinkoControls calls launchDrop, which forwards to dropBall, and plinkoBoardContent
 * draws through plinkoDrawBall, slotGraphicsLayer and slotSurfaceContent. In both paths isDropping
 * is set before the coroutine starts and cleared when it ends, and the drop button and risk
 * selectors are disabled while it is true.
 */
package com.example.ui.games

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.LogoSize
import com.example.ui.components.P6692Logo
import com.example.ui.theme.DarkBg
import com.example.ui.theme.TextSecondary
import com.example.ui.theme.accentCyan
import com.example.ui.theme.brightPurple
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBorder
import com.example.ui.theme.coralRed
import com.example.ui.theme.darkBg
import com.example.ui.theme.goldYellow
import com.example.ui.theme.neonGreen
import com.example.ui.theme.primaryPurple
import com.example.ui.theme.secondaryBg
import com.example.ui.theme.textGray
import com.example.ui.theme.textSecondary
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch


/**
 * pkrBalance is only read here, for the balance chip, the bet caps and the drop checks; the
 * composable never changes it. onPlaceBet must succeed before any animation runs, and its returned
 * Double is replaced by the stake. A round then ends in exactly one of onCashoutWin(payout,
 * multiplier, stake) or onRoundLost(stake).
 */
@Composable
fun PlinkoGame(
    pkrBalance: Double,
    soundEnabled: Boolean,
    onPlaceBet: suspend (Double) -> Result<Double>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    onOpenDeposit: () -> Unit,
    onBack: () -> Unit
) {
    // The scope belongs to this composition, so leaving the screen cancels a running drop
    // coroutine.
    val coroutineScope = rememberCoroutineScope()
    // The stake starts at 50. The quick buttons and the text field write it directly, and the drop
    // click checks it.
    val selectedBet = remember { mutableDoubleStateOf(50.0) }
    // Only "Low" and "High" are matched exactly; any other string picks the Medium slot table and
    // the Medium path rule.
    val selectedRisk = remember { mutableStateOf("Medium") }
    // Set to true by the drop click before the coroutine starts and reset in its finally block. It
    // disables the drop button and the risk tabs, so one round runs at a time.
    val isDropping = remember { mutableStateOf(false) }
    val betErrorMessage = remember { mutableStateOf("") }
    // A non-null value shows the result toast. The coroutine clears it 1500 ms after the round
    // settles.
    val lastMultiplier = remember { mutableStateOf<Double?>(null) }
    // Holds the payout of the last round for the toast. It is set together with lastMultiplier and
    // never cleared.
    val lastWinAmount = remember { mutableStateOf<Double?>(null) }

    // Rebuilt only when the risk changes. Each table has nine entries that mirror each other
    // around index 4, and the index is the landing position the path walk produces (0..8).
    val slots = remember(selectedRisk.value) {
        when (selectedRisk.value) {
            "Low" -> listOf(
                PlinkoSlot(5.6, coralRed, "5.6x"),
                PlinkoSlot(2.1, goldYellow, "2.1x"),
                PlinkoSlot(1.3, brightPurple, "1.3x"),
                PlinkoSlot(0.9, cardBorder, "0.9x"),
                PlinkoSlot(0.5, darkBg, "0.5x"),
                PlinkoSlot(0.9, cardBorder, "0.9x"),
                PlinkoSlot(1.3, brightPurple, "1.3x"),
                PlinkoSlot(2.1, goldYellow, "2.1x"),
                PlinkoSlot(5.6, coralRed, "5.6x")
            )
            "High" -> listOf(
                PlinkoSlot(29.0, coralRed, "29x"),
                PlinkoSlot(9.0, goldYellow, "9x"),
                PlinkoSlot(3.0, brightPurple, "3x"),
                PlinkoSlot(0.8, cardBorder, "0.8x"),
                PlinkoSlot(0.2, darkBg, "0.2x"),
                PlinkoSlot(0.8, cardBorder, "0.8x"),
                PlinkoSlot(3.0, brightPurple, "3x"),
                PlinkoSlot(9.0, goldYellow, "9x"),
                PlinkoSlot(29.0, coralRed, "29x")
            )
            else -> listOf( // Medium
                PlinkoSlot(13.0, coralRed, "13x"),
                PlinkoSlot(4.0, goldYellow, "4x"),
                PlinkoSlot(1.8, brightPurple, "1.8x"),
                PlinkoSlot(0.7, cardBorder, "0.7x"),
                PlinkoSlot(0.4, darkBg, "0.4x"),
                PlinkoSlot(0.7, cardBorder, "0.7x"),
                PlinkoSlot(1.8, brightPurple, "1.8x"),
                PlinkoSlot(4.0, goldYellow, "4x"),
                PlinkoSlot(13.0, coralRed, "13x")
            )
        }
    }

    // Last drops history state
    val history = remember {
        // Five sample drops fill the Recent row at first show. New results are inserted at index
        // 0, so the newest comes first.
        mutableStateListOf(
            PlinkoHistoryItem(2, 1.8, 90.0, brightPurple),
            PlinkoHistoryItem(1, 4.0, 200.0, goldYellow),
            PlinkoHistoryItem(4, 0.4, 20.0, darkBg),
            PlinkoHistoryItem(6, 1.8, 90.0, brightPurple),
            PlinkoHistoryItem(0, 13.0, 650.0, coralRed)
        )
    }

    // Ball drop dynamics
    val ballX = remember { Animatable(0.5f) } // normalized position from 0 to 1
    // 0 puts the ball on the first peg row and 1 puts it just above the slot band (see bY in the
    // Canvas).
    val ballY = remember { Animatable(0f) } // normalized height from 0 to 1
    // Holds the slot object, not its index. The canvas compares each slot with it to choose the
    // bright fill, and null means no slot is lit.
    val activeSlotHit = remember { mutableStateOf<PlinkoSlot?>(null) }

    // Stacked top to bottom: header, recent row, optional error, the board (which takes the
    // leftover height through weight(1f)), result toast and controls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBg)
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(secondaryBg)
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(
                    onClick = onBack,
                    modifier = Modifier.size(36.dp)
                ) {
                    Icon(Icons.Rounded.ArrowBack, contentDescription = "Back", tint = Color.White)
                }
                P6692Logo(size = LogoSize.SMALL)
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(
                        text = "PLINKO",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Black
                    )
                    Text(
                        text = "Physics Multiplier Drop",
                        color = accentCyan,
                        fontSize = 10.sp
                    )
                }
            }
            
            // Balance Chip
            Surface(
                modifier = Modifier.clickable { onOpenDeposit() },
                shape = RoundedCornerShape(16.dp),
                color = cardBg,
                border = BorderStroke(1.dp, neonGreen.copy(alpha = 0.6f))
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Box(modifier = Modifier.size(6.dp).background(neonGreen, CircleShape))
                    // %.0f rounds to whole units, so a balance of 99.6 shows as 100.
                    Text(
                        "%.0f P6692".format(pkrBalance),
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        // Last 5 drops display row
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = cardBg.copy(alpha = 0.5f),
            border = BorderStroke(1.dp, cardBorder)
        ) {
            // The row scrolls sideways, so entries wider than the screen stay reachable.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text("Recent:", color = textGray, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                // history is a snapshot list, so each add or removeAt in the drop coroutine
                // recomposes this row.
                history.forEach { item ->
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = item.color.copy(alpha = 0.25f),
                        border = BorderStroke(1.dp, item.color)
                    ) {
                        // Uses Double's default text, so 13.0 shows as "13.0x".
                        Text(
                            text = "${item.multiplier}x",
                            color = item.color,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Black,
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp)
                        )
                    }
                }
            }
        }

        // Errors display
        if (betErrorMessage.value.isNotBlank()) {
            // Shown only for non-blank text. Editing the stake or starting a valid drop sets it
            // back to "".
            Text(
                text = betErrorMessage.value,
                color = coralRed,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
            )
        }

        // Main Game Field (Pegs and slots canvas)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            // This box gets whatever height is left after the header, recent row and controls, so
            // the board scales with the screen.
            Surface(
                modifier = Modifier.fillMaxSize(),
                shape = RoundedCornerShape(20.dp),
                color = cardBg,
                border = BorderStroke(1.5.dp, cardBorder)
            ) {
                BoxWithConstraints(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Eight peg rows. The horizontal grid is rows + 2 = 10 spacings wide, of which
                    // the nine slots use nine.
                    val rows = 8
                    // Constraints are in pixels, so the fixed offsets, radii and insets in the
                    // drawing below (20f, 5f, 3f) are pixels too.
                    val canvasWidth = constraints.maxWidth.toFloat()
                    val canvasHeight = constraints.maxHeight.toFloat()
                    
                    // Drawing parameters
                    val slotHeight = canvasHeight * 0.16f
                    // The first peg row sits 20 px below a top band as tall as one slot.
                    val topOffset = slotHeight + 20f
                    // Peg rows share the height between topOffset and the slot band. For example,
                    // a 1000 px height gives slotHeight 160, topOffset 180 and spacingY (1000 −
                    // 180 − 160) / 8 = 82.5.
                    val spacingY = (canvasHeight - topOffset - slotHeight) / rows
                    // Width split into ten columns, e.g. 1000 px gives 100 px per column.
                    val spacingX = canvasWidth / (rows + 2f)

                    Canvas(modifier = Modifier.fillMaxSize()) {
                        // 1. Draw triangular Plinko Peg pyramid grid
                        for (r in 0 until rows) {
                            // Row r has r + 3 pegs, so 3 on top and 10 on the last row.
                            val pegsInRow = r + 3
                            // Offset is (8 − r) × spacingX / 2: row 0 starts 4 spacings in, and
                            // each row with one more peg starts half a spacing earlier.
                            val rowEmptyOffset = (rows.toFloat() + 2f - (r + 2f)) * spacingX / 2f
                            val yCoord = (topOffset + r * spacingY)
                            for (c in 0 until pegsInRow) {
                                // Pegs sit at column centres from the row offset, e.g. row 0 at
                                // 4.5, 5.5 and 6.5 spacings.
                                val xCoord = rowEmptyOffset + (c + 0.5f) * spacingX
                                drawCircle(
                                    color = Color.White,
                                    radius = 5f,
                                    center = Offset(xCoord, yCoord)
                                )
                                // Glow accents on pegs
                                drawCircle(
                                    color = accentCyan.copy(alpha = 0.3f),
                                    radius = 9f,
                                    center = Offset(xCoord, yCoord)
                                )
                            }
                        }

                        // 2. Draw slot blocks
                        for (i in 0 until slots.size) {
                            // Slot i spans columns i to i + 1, so the nine slots cover the first
                            // nine tenths of the width.
                            val x = i * spacingX
                            val slotTop = canvasHeight - slotHeight
                            
                            // The hit slot fills at 0.95 alpha and the others at 0.35. The 3 px
                            // inset on each side leaves a 6 px gap between blocks.
                            drawRoundRect(
                                color = slots[i].color.copy(alpha = if (activeSlotHit.value == slots[i]) 0.95f else 0.35f),
                                topLeft = Offset(x + 3f, slotTop),
                                size = Size(spacingX - 6f, slotHeight),
                                cornerRadius = CornerRadius(6f, 6f)
                            )
                            // A 2.5 px outline in the full slot colour is drawn over the fill, so
                            // slots stay visible at low alpha.
                            drawRoundRect(
                                color = slots[i].color,
                                topLeft = Offset(x + 3f, slotTop),
                                size = Size(spacingX - 6f, slotHeight),
                                cornerRadius = CornerRadius(6f, 6f),
                                style = Stroke(width = 2.5f)
                            )
                        }

                        // 3. Draw falling Ball dot
                        val r = 8f
                        // Maps ballX 0..1 onto slot centres: 0 gives spacingX / 2, 1 gives 8.5
                        // spacings, and the path value 5 (ballX 0.625) lands on the centre of slot
                        // 5.
                        val bX = if (activeSlotHit.value != null || !isDropping.value) {
                            // Static or drop out
                            (ballX.value * (slots.size - 1f)) * spacingX + spacingX / 2f
                        } else {
                            // While dropping
                            (ballX.value * (slots.size - 1f)) * spacingX + spacingX / 2f
                        }
                        // ballY 0 is the first peg row and 1 is 10 px above the top of the slot
                        // band, so the ball rests just over the hit slot.
                        val bY = topOffset + ballY.value * (canvasHeight - slotHeight - topOffset - 10f)
                        
                        // Ball glow trail
                        drawCircle(
                            color = Color.White.copy(alpha = 0.4f),
                            radius = r * 2.5f,
                            center = Offset(bX, bY)
                        )
                        // The solid 8 px ball is drawn after its 20 px glow so it stays on top.
                        drawCircle(
                            color = Color.White,
                            radius = r,
                            center = Offset(bX, bY)
                        )
                    }

                    // Text slot values drawn atop slots, one spacingX wide each like the slot blocks
                    Row(modifier = Modifier.fillMaxHeight().fillMaxWidth(slots.size / (rows + 2f))) {
                        // Each label box gets an equal weight inside a row sized to nine tenths of
                        // the width, so label i lines up with slot block i.
                        slots.forEach { slot ->
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight(),
                                contentAlignment = Alignment.BottomCenter
                            ) {
                                // Bottom-aligned with 8 dp padding, so the label sits inside the
                                // slot band.
                                Text(
                                    text = slot.label,
                                    color = Color.White,
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Black,
                                    modifier = Modifier.padding(bottom = 8.dp)
                                )
                            }
                        }
                    }
                }
            }
        }

        // Central multiplier result toast animation
        AnimatedVisibility(
            visible = lastMultiplier.value != null
        ) {
            // The fallbacks cover the exit animation, when this content is still drawn after
            // lastMultiplier has become null.
            val mult = lastMultiplier.value ?: 0.0
            val amt = lastWinAmount.value ?: 0.0
            // A 1.0x result counts as a win here, matching the threshold used to choose
            // onCashoutWin.
            val isWin = mult >= 1.0
            Surface(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 6.dp),
                shape = RoundedCornerShape(12.dp),
                color = if (isWin) neonGreen.copy(alpha = 0.15f) else coralRed.copy(alpha = 0.15f),
                border = BorderStroke(1.5.dp, if (isWin) neonGreen else coralRed)
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(
                        text = "${mult}x",
                        color = if (isWin) neonGreen else coralRed,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Black
                    )
                    // Payout is shown to one decimal, e.g. 50 × 1.8 gives "+90.0".
                    Text(
                        text = if (isWin) "WIN: +%.1f P6692".format(amt) else "LOST",
                        color = if (isWin) neonGreen else coralRed,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        // Bottom Controls panel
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
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Difficulty selector Tabs
                Text("PLINKO RISK PROFILE", color = textGray, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(darkBg, RoundedCornerShape(12.dp))
                        .padding(4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // These labels must match the strings tested when slots is built and in the
                    // path walk, or a choice falls through to the Medium rules.
                    listOf("Low", "Medium", "High").forEach { risk ->
                        val selected = selectedRisk.value == risk
                        val color = when (risk) {
                            "Low" -> neonGreen
                            "High" -> coralRed
                            else -> goldYellow
                        }
                        // Disabled while a ball drops, so the slot table and the walk rule stay
                        // fixed for the running round.
                        Surface(
                            modifier = Modifier
                                .weight(1f)
                                .clickable(enabled = !isDropping.value) { selectedRisk.value = risk },
                            shape = RoundedCornerShape(8.dp),
                            color = if (selected) color.copy(alpha = 0.15f) else Color.Transparent,
                            border = if (selected) BorderStroke(1.dp, color) else null
                        ) {
                            Text(
                                text = risk,
                                color = if (selected) color else textGray,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.ExtraBold,
                                textAlign = TextAlign.Center,
                                modifier = Modifier.padding(vertical = 8.dp)
                            )
                        }
                    }
                }

                // Bet inputs row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Amount Custom field
                    OutlinedTextField(
                        value = "%.0f".format(selectedBet.doubleValue),
                        onValueChange = { newVal ->
                            val parsedBet = newVal.toDoubleOrNull()
                            if (parsedBet != null) {
                                // Only text that parses is stored. Anything else, including an
                                // empty field, is dropped, and the field redraws the last stored
                                // value through %.0f, so a stored 12.7 displays as "13".
                                selectedBet.doubleValue = parsedBet
                                // A new valid stake clears any earlier bet error.
                                betErrorMessage.value = ""
                            }
                        },
                        modifier = Modifier.weight(1.2f),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        prefix = {
                            Text(text = "ĐP ", color = accentCyan, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        },
                        textStyle = TextStyle(
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Black
                        ),
                        colors = OutlinedTextFieldDefaults.colors(
                            unfocusedBorderColor = cardBorder,
                            focusedBorderColor = accentCyan,
                            focusedContainerColor = cardBg,
                            unfocusedContainerColor = cardBg
                        )
                    )

                    // Quick increment buttons
                    Column(
                        modifier = Modifier.weight(0.8f),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            // Each increment is capped at the balance, e.g. stake 50, balance 120
                            // and +100 gives 120.
                            listOf(10.0, 50.0, 100.0).forEach { inc ->
                                OutlinedButton(
                                    onClick = { 
                                        selectedBet.doubleValue = if (selectedBet.doubleValue + inc > pkrBalance) pkrBalance else selectedBet.doubleValue + inc 
                                    },
                                    modifier = Modifier.weight(1f).height(26.dp),
                                    shape = RoundedCornerShape(4.dp),
                                    contentPadding = PaddingValues(0.dp),
                                    border = BorderStroke(1.dp, cardBorder),
                                    colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White, containerColor = cardBg)
                                ) {
                                    Text("+${inc.toInt()}", fontSize = 9.sp, fontWeight = FontWeight.Bold)
                                }
                            }
                        }
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            // Halves the stake but never below 1, e.g. 1.5 becomes 1.0, which also
                            // keeps it above the minimum checked at drop time.
                            Button(
                                onClick = { selectedBet.doubleValue = (selectedBet.doubleValue / 2.0).coerceAtLeast(1.0) },
                                modifier = Modifier.weight(1f).height(26.dp),
                                shape = RoundedCornerShape(4.dp),
                                contentPadding = PaddingValues(0.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = cardBorder, contentColor = Color.White)
                            ) {
                                Text("1/2", fontSize = 9.sp, fontWeight = FontWeight.Bold)
                            }
                            // Doubling is capped at the balance, e.g. 80 with balance 100 gives
                            // 100.
                            Button(
                                onClick = { 
                                    selectedBet.doubleValue = (selectedBet.doubleValue * 2.0).let { if (it > pkrBalance) pkrBalance else it }
                                },
                                modifier = Modifier.weight(1f).height(26.dp),
                                shape = RoundedCornerShape(4.dp),
                                contentPadding = PaddingValues(0.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = accentCyan, contentColor = Color.Black)
                            ) {
                                Text("2X", fontSize = 9.sp, fontWeight = FontWeight.Black)
                            }
                            // Sets the stake to the whole balance. A balance below 1 is then
                            // rejected by the minimum check.
                            Button(
                                onClick = { selectedBet.doubleValue = pkrBalance },
                                modifier = Modifier.weight(1f).height(26.dp),
                                shape = RoundedCornerShape(4.dp),
                                contentPadding = PaddingValues(0.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = goldYellow, contentColor = Color.Black)
                            ) {
                                Text("ALL", fontSize = 9.sp, fontWeight = FontWeight.Black)
                            }
                        }
                    }
                }

                // Call to action button
                Button(
                    onClick = {
                        if (isDropping.value) return@Button
                        val bet = selectedBet.doubleValue
                        if (bet < 1.0) {
                            // A stake below 1, including a negative number typed into the field,
                            // stops here before anything is placed.
                            betErrorMessage.value = "Cược tối thiểu là 1 ĐP."
                            return@Button
                        }
                        if (bet > pkrBalance) {
                            // The balance is checked against the stake at click time, before
                            // onPlaceBet is called.
                            betErrorMessage.value = "Số dư không đủ! (Số dư: %.1f P6692)".format(pkrBalance)
                            return@Button
                        }
                        betErrorMessage.value = ""
                        isDropping.value = true
                        activeSlotHit.value = null
                        lastMultiplier.value = null
                        
                        coroutineScope.launch {
                            try {
                                // The result's Double is swapped for the stake. A failed Result
                                // throws here, so the catch shows its message and the finally
                                // re-enables the controls without any animation.
                                val acceptedAmt = onPlaceBet(bet).map { bet }.getOrThrow()
                                
                                // Each round starts from the top centre, whatever position the
                                // previous round left the ball in.
                                ballX.snapTo(0.5f)
                                ballY.snapTo(0f)

                                // Random walk of the ball's decisions row by row
                                val risk = selectedRisk.value
                                // The target is drawn uniformly from 0 to 8. The walk below leans
                                // toward it, with the strength of that lean set by the risk.
                                val targetIndex = Random.nextInt(0, slots.size)

                                // Positions are in slot units from 0 to 8 and move in half steps.
                                val pathX = mutableListOf<Float>()
                                // With nine slots the start is (9 − 1) / 2 = 4.0, the middle slot.
                                pathX.add((slots.size - 1).toFloat() / 2f) // Top center
                                
                                // One step per peg row. On entry to step r the position lies
                                // between 4 − 0.5r and 4 + 0.5r, so within 0.5..7.5, and after
                                // eight steps it equals the number of right moves, e.g. 5 rights
                                // and 3 lefts end at 5.0.
                                for (r in 0 until 8) {
                                    val currX = pathX.last()
                                    
                                    // move is 1 for a half step right and 0 for a half step left.
                                    val move = when (risk) {
                                        "Low" -> {
                                            val center = slots.size / 2
                                            // Low compares the target only with the centre index
                                            // 4, so the same bias holds on every row, e.g. target
                                            // 6 goes right with chance 0.65 at each step.
                                            val pull = when {
                                                targetIndex > center -> 0.65f
                                                targetIndex < center -> 0.35f
                                                else -> 0.5f
                                            }
                                            // Goes right when the random draw is below pull,
                                            // otherwise left.
                                            if (Random.nextFloat() < pull) {
                                                if (currX < slots.size.toFloat()) 1 else 0
                                            } else {
                                                if (currX > 0) 0 else 1
                                            }
                                        }
                                        "High" -> {
                                            // Always heads from the ball's position toward the target
                                            val targetX = targetIndex.toFloat()
                                            // High walks straight toward the target and only moves
                                            // randomly while on it. Reaching target t takes 2 × |t
                                            // − 4| ≤ 8 steps and every random step is walked back,
                                            // so the ball always ends on the target: t = 1 takes
                                            // six lefts, then one random step and one step back.
                                            if (targetX != currX) {
                                                if (targetX < currX) {
                                                    if (currX > 0) 0 else 1
                                                } else {
                                                    if (currX < slots.size.toFloat()) 1 else 0
                                                }
                                            } else {
                                                if (Random.nextBoolean()) 0 else 1
                                            }
                                        }
                                        else -> {
                                            // Medium compares the target with the current position
                                            // on every row, leaning 0.75 toward it and going 50/50
                                            // when on it.
                                            val pull = when {
                                                targetIndex > currX -> 0.75f
                                                targetIndex < currX -> 0.25f
                                                else -> 0.5f
                                            }
                                            if (Random.nextFloat() < pull) {
                                                if (currX < slots.size.toFloat()) 1 else 0
                                            } else {
                                                if (currX > 0) 0 else 1
                                            }
                                        }
                                    }
                                    
                                    // The chosen direction moves the ball half a slot, which
                                    // mirrors the half-column offset between peg rows.
                                    pathX.add(if (move == 1) currX + 0.5f else currX - 0.5f)
                                }
                                
                                // Always a whole number from 0 to 8 after the eight half steps, so
                                // toInt() further down gives the exact slot index.
                                val finalX = pathX.last()

                                // Trigger animation frame drop steps; leaving the game cuts them short, and the accepted bet still settles
                                runCatching { pathX.forEachIndexed { idx, pos ->
                                    val progressY = idx.toFloat() / 8f
                                    // Divides by 8 to match ballX's 0..1 range, e.g. position 5.0
                                    // becomes 0.625.
                                    val drawPos = pos / (slots.size.toFloat() - 1f)
                                    
                                    // X and Y animate one after the other, not together, so the
                                    // ball moves in steps. Nine points at 2 × 450 ms take about
                                    // 8.1 s before the final settle, and the first point is the
                                    // snapped start.
                                    ballX.animateTo(drawPos, animationSpec = tween(450))
                                    ballY.animateTo(progressY, animationSpec = tween(450))
                                }

                                // Final resting position target
                                ballX.animateTo(finalX / (slots.size.toFloat() - 1f), animationSpec = tween(420))
                                ballY.animateTo(1.0f, animationSpec = tween(420)) }

                                // Pick the slot the ball landed in
                                val slotHit = slots[finalX.toInt()]
                                // Lights the hit slot. The canvas reads this state in its draw
                                // block, so the slot brightens at once.
                                activeSlotHit.value = slotHit
                                // Payout is the stake times the multiplier, e.g. 50 on a 4.0x slot
                                // gives 200, and 50 on 0.4x gives 20.
                                val payout = acceptedAmt * slotHit.multiplier

                                // Update perspective surfaces
                                lastMultiplier.value = slotHit.multiplier
                                // The toast and the history both read these values, so they are
                                // set before the history entry is added.
                                lastWinAmount.value = payout

                                // Update history row slice
                                history.add(0, PlinkoHistoryItem(finalX.toInt(), slotHit.multiplier, payout, slotHit.color))
                                // Removing index 5 after inserting at 0 keeps the five newest
                                // entries.
                                if (history.size > 5) {
                                    history.removeAt(5)
                                }

                                // Report the round result
                                if (slotHit.multiplier >= 1.0) {
                                    // Arguments are (payout, multiplier, stake), in the same order
                                    // as onCashoutWin's parameter list.
                                    onCashoutWin(payout, slotHit.multiplier, acceptedAmt)
                                } else {
                                    // Multipliers below 1.0 report only the stake.
                                    onRoundLost(acceptedAmt)
                                }

                                // The toast and the slot highlight stay for 1.5 s. isDropping
                                // stays true until the finally block, so no new drop can start
                                // meanwhile.
                                delay(1500)
                                lastMultiplier.value = null
                                activeSlotHit.value = null
                            } catch (e: Exception) {
                                // A failure from onPlaceBet ends up here and its message is shown
                                // in the error line, with a fixed text when the message is null.
                                betErrorMessage.value = e.message ?: "Error processing bet."
                            } finally {
                                // Runs on success and on failure alike, so the drop button and
                                // risk tabs always unlock.
                                isDropping.value = false
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    shape = RoundedCornerShape(16.dp),
                    enabled = !isDropping.value,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = neonGreen,
                        contentColor = Color.Black,
                        disabledContainerColor = neonGreen.copy(alpha = 0.3f),
                        disabledContentColor = Color.Black.copy(alpha = 0.4f)
                    )
                ) {
                    // The label shows the drop state only, not the stake.
                    Text(
                        text = if (isDropping.value) "BALL DROPPING... (VẬT LÝ)" else "DROP BALL (THẢ BÓNG)",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 0.5.sp
                    )
                }
            }
        }
    }
}

/**
 * Each helper reads or writes a single state holder's value. dropBall changes its state through
 * the setters.
 */
private fun getSelectedRisk(state: MutableState<String>): String = state.value
private fun setSelectedRisk(state: MutableState<String>, value: String) { state.value = value }
private fun getIsDropping(state: MutableState<Boolean>): Boolean = state.value
private fun setIsDropping(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun getBetErrorMessage(state: MutableState<String>): String = state.value
private fun getLastMultiplier(state: MutableState<Double?>): Double? = state.value
private fun setLastMultiplier(state: MutableState<Double?>, value: Double?) { state.value = value }
private fun getLastWinAmount(state: MutableState<Double?>): Double? = state.value
private fun setLastWinAmount(state: MutableState<Double?>, value: Double?) { state.value = value }
/**
 * This set tracks the hit slot as an index into slots, unlike PlinkoGame, which keeps the
 * PlinkoSlot itself.
 */
private fun getActiveSlotHit(state: MutableState<Int?>): Int? = state.value
private fun setActiveSlotHit(state: MutableState<Int?>, value: Int?) { state.value = value }

/**
 * Checks the drop state and the balance, then runs one round in its own coroutine: it places the
 * bet, builds and animates a clamped random path, pays out or reports a loss, and records the
 * round.
 */
private fun dropBall(
    pkrBalance: Double,
    coroutineScope: CoroutineScope,
    isDropping: MutableState<Boolean>,
    selectedBet: MutableDoubleState,
    betErrorMessage: MutableState<String>,
    activeSlotHit: MutableState<Int?>,
    onPlaceBet: suspend (Double) -> Result<Double>,
    ballX: Animatable<Float, AnimationVector1D>,
    ballY: Animatable<Float, AnimationVector1D>,
    slots: List<PlinkoSlot>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    history: SnapshotStateList<PlinkoHistoryItem>,
    lastMultiplier: MutableState<Double?>,
    lastWinAmount: MutableState<Double?>
) {
    // A drop that is still running makes further calls do nothing.
    if (getIsDropping(isDropping)) return
    
    // Check PKR balance
    if (pkrBalance < getSelectedBet(selectedBet)) {
        // %,.0f groups thousands and drops the fraction, e.g. 12345.6 shows as "12,346".
        setBetErrorMessage(betErrorMessage, "Insufficient PKR balance (Available: PKR ${String.format("%,.0f", pkrBalance)}). Please deposit.")
        return
    }
    
    setBetErrorMessage(betErrorMessage, "")
    // Set before the coroutine starts, so a second tap in the same frame already sees the drop as
    // running.
    setIsDropping(isDropping, true)
    setActiveSlotHit(activeSlotHit, null)

    // Runs in the caller's scope, so cancelling that scope also stops the round.
    coroutineScope.launch {
        // The stake is read again from state after each suspension below, which relies on the bet
        // chips being disabled while isDropping is true.
        val betResult = onPlaceBet(getSelectedBet(selectedBet))
        // A failed bet clears isDropping itself and returns, because no try/finally wraps this
        // coroutine.
        if (betResult.isFailure) {
            setBetErrorMessage(betErrorMessage, betResult.exceptionOrNull()?.message ?: "Bet could not be placed.")
            setIsDropping(isDropping, false)
            return@launch
        }

        // Generate coordinates for Plinko path
        val rowCount = 8
        // Nine columns, 0 to 8, one per slot.
        val colCount = 8
        // The ball starts in column 4, the middle of 0..8.
        var currentX = colCount / 2 // Start at column 4 (center)
        val points = mutableListOf<Pair<Float, Float>>()
        
        // Starting position at top
        points.add(Pair(0.5f, 0.05f)) 
        
        // Build the bounce path row by row
        for (row in 1..rowCount) {
            // Bounce left (-1) or right (+1) — keep ball within the 9-slot range (0..colCount)
            val direction = if (Random.nextBoolean()) 1 else -1
            // Each row moves one whole column. Clamping to 0..8 holds the ball at an edge, so from
            // column 0 a left step stays at 0.
            currentX = (currentX + direction).coerceIn(0, colCount)

            // Rows spread from 0.05 downward, so row 8 lands at 0.05 + (8 / 8.5) × 0.82 ≈ 0.822.
            val normalizedY = 0.05f + (row.toFloat() / (rowCount + 0.5f)) * 0.82f
            
            // Normalize X to canvas grid (approx range 0.12 to 0.88)
            val normalizedXPosition = 0.12f + (currentX.toFloat() / colCount) * 0.76f + (Random.nextFloat() - 0.5f) * 0.02f
            
            // Column 4 maps to 0.5 and columns 0 and 8 to 0.12 and 0.88, each with up to ±0.01 of
            // random jitter.
            points.add(Pair(normalizedXPosition, normalizedY))
        }

        // Snap to middle top and animate the drop frame-by-frame
        ballX.snapTo(0.5f)
        // The snap matches the first point, so the first animation step covers no distance.
        ballY.snapTo(0.05f)

        // Each point animates X and then Y for 110 ms each, about 2 s for the nine points.
        for (point in points) {
            // Move ball smoothly to each peg
            ballX.animateTo(point.first, tween(durationMillis = 110, easing = LinearEasing))
            // LinearEasing keeps the speed even between points, without slowing at each peg.
            ballY.animateTo(point.second, tween(durationMillis = 110, easing = LinearEasing))
        }

        // Final landing slot (last row x position corresponds to actual slot index)
        val finalSlotIndex = currentX.coerceIn(0, slots.size - 1)
        // currentX is already within 0..8, so the clamp only matters when slots has fewer than
        // nine entries.
        setActiveSlotHit(activeSlotHit, finalSlotIndex)

        val resultingSlot = slots[finalSlotIndex]
        // e.g. a 100 stake on a 0.5x slot gives 50.
        val winAmount = resultingSlot.multiplier * getSelectedBet(selectedBet)

        setLastMultiplier(lastMultiplier, resultingSlot.multiplier)
        setLastWinAmount(lastWinAmount, winAmount)

        // Pay out on a win, otherwise report the loss
        if (resultingSlot.multiplier >= 1.0) {
            onCashoutWin(winAmount, resultingSlot.multiplier, getSelectedBet(selectedBet))
        } else {
            // Below 1.0 a positive amount still goes to onCashoutWin with the smaller multiplier.
            // onRoundLost is reached only when the product is zero or negative.
            if (winAmount > 0.0) {
                onCashoutWin(winAmount, resultingSlot.multiplier, getSelectedBet(selectedBet))
            } else {
                onRoundLost(getSelectedBet(selectedBet))
            }
        }

        // Prepend to history, keeping at most 12 entries
        history.add(0, PlinkoHistoryItem(
            finalSlotIndex,
            resultingSlot.multiplier,
            winAmount,
            resultingSlot.color
        ))
        // Keeps at most 12 entries by dropping the oldest one at the end.
        if (history.size > 12) {
            history.removeAt(history.lastIndex)
        }

        // The ball stays visible on the slot for 350 ms, since plinkoDrawBall draws it only while
        // isDropping is true.
        delay(350) // Small dwell at final slot
        setIsDropping(isDropping, false)
    }
}

// Lays out the board: a column holding the ball canvas and a row of slot surfaces.
@Composable
private fun plinkoBoardContent(
    slots: List<PlinkoSlot>,
    ballX: Animatable<Float, AnimationVector1D>,
    ballY: Animatable<Float, AnimationVector1D>,
    isDropping: MutableState<Boolean>,
    activeSlotHit: MutableState<Int?>
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // ── Canvas: ball ──
        Box(
            modifier = Modifier.fillMaxWidth().weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // The box gets whatever height remains after the fixed 38dp slot row, so only the
            // canvas changes size.
            Canvas(modifier = Modifier.fillMaxSize()) {
                // The draw block reads ballX, ballY and isDropping, so each animation frame and
                // each drop state change redraws only this canvas.
                plinkoDrawBall(ballX, ballY, isDropping, this)
            }
        }

        // ── Slot row below the canvas ──────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // activeSlotHit is compared with the list index, so it must count slots in the order
            // they appear here; null highlights none.
            slots.forEachIndexed { idx, slot ->
                val isHighlighted = activeSlotHit.value == idx
                // Unhighlighted slots fill at 25% alpha, but the border keeps the full color.
                val bgColor = slot.color
                // The highlighted slot also gets a 2 dp border, and slotGraphicsLayer scales it to
                // 110%.
                val borderW = if (isHighlighted) 2.dp else 1.dp
                // weight(1f) splits the row equally after the 6dp side padding and 4dp gaps: five
                // slots on a 360dp width get (360 − 12 − 16) / 5 ≈ 66.4dp each.
                Surface(
                    modifier = Modifier
                        .weight(1f)
                        .height(38.dp)
                        .graphicsLayer { slotGraphicsLayer(isHighlighted, this) },
                    shape = RoundedCornerShape(8.dp),
                    color = if (isHighlighted) bgColor else bgColor.copy(alpha = 0.25f),
                    border = BorderStroke(borderW, slot.color)
                ) { slotSurfaceContent(slot, isHighlighted) }
            }
        }
    }
}

// Risk picker, bet picker and the place-bet button of the Plinko screen.
@Composable
private fun PlinkoControls(
    pkrBalance: Double,
    coroutineScope: CoroutineScope,
    onPlaceBet: suspend (Double) -> Result<Double>,
    ballX: Animatable<Float, AnimationVector1D>,
    ballY: Animatable<Float, AnimationVector1D>,
    slots: List<PlinkoSlot>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    selectedRisk: MutableState<String>,
    isDropping: MutableState<Boolean>,
    selectedBet: MutableDoubleState,
    betErrorMessage: MutableState<String>,
    activeSlotHit: MutableState<Int?>,
    history: SnapshotStateList<PlinkoHistoryItem>,
    lastMultiplier: MutableState<Double?>,
    lastWinAmount: MutableState<Double?>
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "Risk Level:",
                color = textSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Highlighting uses exact string equality, so a selectedRisk value outside these
                // three labels leaves every chip unselected.
                listOf("Low", "Medium", "High").forEach { risk ->
                    val isSelected = selectedRisk.value == risk
                    // Clipping before clickable keeps the press ripple inside the rounded corners.
                    // Taps are ignored while a ball is dropping, so the risk cannot change during
                    // a round.
                    Surface(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .clickable(enabled = !isDropping.value) { selectRisk(risk, selectedRisk) },
                        shape = RoundedCornerShape(8.dp),
                        color = if (isSelected) primaryPurple else cardBg,
                        border = BorderStroke(1.dp, if (isSelected) brightPurple else cardBorder)
                    ) {
                        RiskLabel(isSelected, risk)
                    }
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "Bet PKR:",
                color = textSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Highlighting tests exact Double equality, so a stake such as 75 leaves every
                // chip unselected.
                listOf(25.0, 50.0, 100.0, 250.0, 500.0).forEach { amount ->
                    val isSelected = selectedBet.doubleValue == amount
                    // Taps are disabled during a drop, just like the risk chips, so the stake
                    // cannot change while a round is in progress.
                    Surface(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .clickable(enabled = !isDropping.value) {
                                // The error message state is also passed in, so picking a new
                                // amount can update it as well as the bet.
                                selectBet(amount, selectedBet, betErrorMessage)
                            },
                        shape = RoundedCornerShape(8.dp),
                        color = if (isSelected) accentCyan else cardBg,
                        border = BorderStroke(1.dp, if (isSelected) accentCyan else cardBorder)
                    ) {
                        BetLabel(amount, isSelected)
                    }
                }
            }
        }

        // Only the drop state disables this button; a balance below the bet only turns it grey, so
        // a tap still reaches placeBet, which gets every state holder and callback it may update.
        Button(
            onClick = {
                launchDrop(
                    pkrBalance,
                    coroutineScope,
                    isDropping,
                    selectedBet,
                    betErrorMessage,
                    activeSlotHit,
                    onPlaceBet,
                    ballX,
                    ballY,
                    slots,
                    onCashoutWin,
                    onRoundLost,
                    history,
                    lastMultiplier,
                    lastWinAmount
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            enabled = !isDropping.value,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (pkrBalance >= selectedBet.doubleValue) neonGreen else cardBg
            )
        ) {
            // The label takes the drop state and bet holders, so it can change while a ball is
            // falling.
            DropButtonContent(isDropping, selectedBet)
        }
    }
}

// This part of PlinkoGame holds the risk and bet labels, the content of the drop
// button, and the helpers that select a risk or bet and start a drop.

@Composable
private fun RiskLabel(isSelected: Boolean, risk: String) {
    // Only the text colour changes with selection; the chip's fill and border are set by the
    // caller.
    Text(
        text = risk,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
        color = if (isSelected) Color.White else TextSecondary,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Writes the risk without checking any drop state; the caller's clickable enabled flag blocks
 * changes during a drop.
 */
private fun selectRisk(risk: String, selectedRisk: MutableState<String>) {
    selectedRisk.value = risk
}

@Composable
private fun BetLabel(bet: Double, isSelected: Boolean) {
    // toInt() truncates toward zero, so a bet of 12.75 shows as "12"; fractional amounts never
    // appear in the label.
    Text(
        text = bet.toInt().toString(),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
        color = if (isSelected) DarkBg else TextSecondary,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}

private fun selectBet(bet: Double, selectedBet: MutableDoubleState, betErrorMessage: MutableState<String>) {
    selectedBet.doubleValue = bet
    // Choosing a bet also empties the error text, so a message from an earlier amount does not
    // stay on screen.
    betErrorMessage.value = ""
}

@Composable
private fun RowScope.DropButtonContent(isDropping: MutableState<Boolean>, selectedBet: MutableDoubleState) {
    // While a drop runs, the spinner replaces the icon and text, so the bet amount is hidden.
    if (isDropping.value) {
        // The dark spinner is drawn on the button's container colour while a drop runs.
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = DarkBg,
            strokeWidth = 3.dp
        )
    } else {
        // contentDescription is null because the text next to it already names the action.
        Icon(Icons.Default.PlayArrow, contentDescription = null, tint = DarkBg)
        Spacer(modifier = Modifier.width(6.dp))
        // The amount is truncated the same way as the bet labels, so 99.9 reads "PKR 99" while the
        // full double is what stays selected.
        Text(
            text = "DROP BALL • PKR ${selectedBet.doubleValue.toInt()}",
            color = DarkBg,
            fontSize = 15.sp,
            fontWeight = FontWeight.Black
        )
    }
}

/**
 * Checks nothing itself; the drop-state and balance guards all live in dropBall.
 */
private fun launchDrop(
    pkrBalance: Double,
    coroutineScope: CoroutineScope,
    isDropping: MutableState<Boolean>,
    selectedBet: MutableDoubleState,
    betErrorMessage: MutableState<String>,
    activeSlotHit: MutableState<Int?>,
    onPlaceBet: suspend (Double) -> Result<Double>,
    ballX: Animatable<Float, AnimationVector1D>,
    ballY: Animatable<Float, AnimationVector1D>,
    slots: List<PlinkoSlot>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    history: SnapshotStateList<PlinkoHistoryItem>,
    lastMultiplier: MutableState<Double?>,
    lastWinAmount: MutableState<Double?>
) {
    // Arguments are passed on in dropBall's own parameter order. Several share a type (ballX and
    // ballY, the MutableState<Double> pair), so swapping them still compiles but moves the wrong
    // axis or value.
    dropBall(
        pkrBalance, coroutineScope, isDropping, selectedBet,
        betErrorMessage, activeSlotHit, onPlaceBet, ballX, ballY, slots, onCashoutWin,
        onRoundLost, history, lastMultiplier, lastWinAmount
    )
}

/**
 * Holds a reusable back-arrow composable. PlinkoGame's own header draws Icons.Rounded.ArrowBack
 * directly instead.
 */
internal object PlinkoGameContent {
    /**
     * The AutoMirrored arrow flips in right-to-left layouts, so it points toward the leading edge.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White)
    }
}

/**
 * Here X spans the whole canvas width, e.g. ballX 0.5 on a 300 px canvas gives 150, and dropBall
 * keeps X within about 0.12..0.88, so the ball stays inset from the edges.
 */
private fun plinkoDrawBall(ballX: Animatable<Float, AnimationVector1D>, ballY: Animatable<Float, AnimationVector1D>, isDropping: MutableState<Boolean>, scope: DrawScope) {
    // The ball shows only while a drop runs, at its normalised position on the canvas.
    if (isDropping.value) scope.drawCircle(Color.White, radius = 8f, center = Offset(ballX.value * scope.size.width, ballY.value * scope.size.height))
}

/**
 * Scaling in the graphics layer leaves layout alone, so a highlighted slot grows by 10% over its 4
 * dp gaps without moving its neighbours.
 */
private fun slotGraphicsLayer(isHighlighted: Boolean, scope: GraphicsLayerScope) {
    scope.scaleX = if (isHighlighted) 1.1f else 1f
    // scaleY copies scaleX, so scaleX must be set first for both axes to match.
    scope.scaleY = scope.scaleX
}

@Composable
private fun slotSurfaceContent(slot: PlinkoSlot, isHighlighted: Boolean) {
    Box(contentAlignment = Alignment.Center) {
        // A highlighted slot has an opaque fill, so its label turns white; the others show the
        // slot colour over a 25% fill.
        Text(slot.label, color = if (isHighlighted) Color.White else slot.color, fontSize = 10.sp, fontWeight = FontWeight.Black)
    }
}
