package com.example.ui.games

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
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
import com.example.ui.theme.goldYellow
import com.example.ui.theme.neonGreen
import com.example.ui.theme.secondaryBg
import com.example.ui.theme.textGray
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

data class PlinkoSlot(val multiplier: Double, val color: Color, val label: String)

data class PlinkoHistoryItem(val slotIndex: Int, val multiplier: Double, val payout: Double, val color: Color)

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
    val coroutineScope = rememberCoroutineScope()
    val selectedBet = remember { mutableDoubleStateOf(50.0) }
    val selectedRisk = remember { mutableStateOf("Medium") }
    val isDropping = remember { mutableStateOf(false) }
    val betErrorMessage = remember { mutableStateOf("") }
    val lastMultiplier = remember { mutableStateOf<Double?>(null) }
    val lastWinAmount = remember { mutableStateOf<Double?>(null) }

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
    val ballY = remember { Animatable(0f) } // normalized height from 0 to 1
    val activeSlotHit = remember { mutableStateOf<PlinkoSlot?>(null) }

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
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text("Recent:", color = textGray, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                history.forEach { item ->
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = item.color.copy(alpha = 0.25f),
                        border = BorderStroke(1.dp, item.color)
                    ) {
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
            Surface(
                modifier = Modifier.fillMaxSize(),
                shape = RoundedCornerShape(20.dp),
                color = cardBg,
                border = BorderStroke(1.5.dp, cardBorder)
            ) {
                BoxWithConstraints(
                    modifier = Modifier.fillMaxSize()
                ) {
                    val rows = 8
                    val canvasWidth = constraints.maxWidth.toFloat()
                    val canvasHeight = constraints.maxHeight.toFloat()
                    
                    // Drawing parameters
                    val slotHeight = canvasHeight * 0.16f
                    val topOffset = slotHeight + 20f
                    val spacingY = (canvasHeight - topOffset - slotHeight) / rows
                    val spacingX = canvasWidth / (rows + 2f)

                    Canvas(modifier = Modifier.fillMaxSize()) {
                        // 1. Draw triangular Plinko Peg pyramid grid
                        for (r in 0 until rows) {
                            val pegsInRow = r + 3
                            val rowEmptyOffset = (rows.toFloat() + 2f - (r + 2f)) * spacingX / 2f
                            val yCoord = (topOffset + r * spacingY)
                            for (c in 0 until pegsInRow) {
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
                            val x = i * spacingX
                            val slotTop = canvasHeight - slotHeight
                            
                            drawRoundRect(
                                color = slots[i].color.copy(alpha = if (activeSlotHit.value == slots[i]) 0.95f else 0.35f),
                                topLeft = Offset(x + 3f, slotTop),
                                size = Size(spacingX - 6f, slotHeight),
                                cornerRadius = CornerRadius(6f, 6f)
                            )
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
                        val bX = if (activeSlotHit.value != null || !isDropping.value) {
                            // Static or drop out
                            (ballX.value * (rows + 2f)) * spacingX + spacingX / 2f
                        } else {
                            // While dropping
                            (ballX.value * (rows + 2f)) * spacingX + spacingX / 2f
                        }
                        val bY = topOffset + ballY.value * (canvasHeight - slotHeight - topOffset - 10f)
                        
                        // Ball glow trail
                        drawCircle(
                            color = Color.White.copy(alpha = 0.4f),
                            radius = r * 2.5f,
                            center = Offset(bX, bY)
                        )
                        drawCircle(
                            color = Color.White,
                            radius = r,
                            center = Offset(bX, bY)
                        )
                    }

                    // Text slot values drawn atop slots
                    Row(modifier = Modifier.fillMaxSize()) {
                        slots.forEach { slot ->
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight(),
                                contentAlignment = Alignment.BottomCenter
                            ) {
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
            val mult = lastMultiplier.value ?: 0.0
            val amt = lastWinAmount.value ?: 0.0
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
                    listOf("Low", "Medium", "High").forEach { risk ->
                        val selected = selectedRisk.value == risk
                        val color = when (risk) {
                            "Low" -> neonGreen
                            "High" -> coralRed
                            else -> goldYellow
                        }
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
                            val floatVal = newVal.toDoubleOrNull()
                            if (floatVal != null) {
                                selectedBet.doubleValue = floatVal
                                betErrorMessage.value = ""
                            }
                        },
                        modifier = Modifier.weight(1.2f),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        prefix = {
                            Text(text = "ĐP ", color = accentCyan, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        },
                        textStyle = androidx.compose.ui.text.TextStyle(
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
                            Button(
                                onClick = { selectedBet.doubleValue = (selectedBet.doubleValue / 2.0).coerceAtLeast(1.0) },
                                modifier = Modifier.weight(1f).height(26.dp),
                                shape = RoundedCornerShape(4.dp),
                                contentPadding = PaddingValues(0.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = cardBorder, contentColor = Color.White)
                            ) {
                                Text("1/2", fontSize = 9.sp, fontWeight = FontWeight.Bold)
                            }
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
                            betErrorMessage.value = "Cược tối thiểu là 1 ĐP."
                            return@Button
                        }
                        if (bet > pkrBalance) {
                            betErrorMessage.value = "Số dư không đủ! (Số dư: %.1f P6692)".format(pkrBalance)
                            return@Button
                        }
                        betErrorMessage.value = ""
                        isDropping.value = true
                        activeSlotHit.value = null
                        lastMultiplier.value = null
                        
                        coroutineScope.launch {
                            try {
                                val acceptedAmt = onPlaceBet(bet).getOrThrow()
                                
                                ballX.snapTo(0.5f)
                                ballY.snapTo(0f)

                                // Random walk of the ball's decisions row by row
                                val risk = selectedRisk.value
                                val targetIndex = kotlin.random.Random.nextInt(0, slots.size)

                                val pathX = mutableListOf<Float>()
                                pathX.add(slots.size.toFloat() / 2f) // Top center
                                
                                for (r in 0 until 8) {
                                    val currX = pathX.last()
                                    
                                    val move = when (risk) {
                                        "Low" -> {
                                            val center = slots.size / 2
                                            val pull = when {
                                                targetIndex > center -> 0.65f
                                                targetIndex < center -> 0.35f
                                                else -> 0.5f
                                            }
                                            if (kotlin.random.Random.nextFloat() < pull) {
                                                if (currX < slots.size.toFloat()) 1 else 0
                                            } else {
                                                if (currX > 0) 0 else 1
                                            }
                                        }
                                        "High" -> {
                                            // Always heads toward the target side
                                            val dg = targetIndex.toFloat()
                                            val halfDim = slots.size / 2f
                                            if (dg != halfDim) {
                                                if (dg < halfDim) {
                                                    if (currX > 0) 0 else 1
                                                } else {
                                                    if (currX < slots.size.toFloat()) 1 else 0
                                                }
                                            } else {
                                                if (kotlin.random.Random.nextBoolean()) 0 else 1
                                            }
                                        }
                                        else -> {
                                            val pull = when {
                                                targetIndex > currX -> 0.75f
                                                targetIndex < currX -> 0.25f
                                                else -> 0.5f
                                            }
                                            if (kotlin.random.Random.nextFloat() < pull) {
                                                if (currX < slots.size.toFloat()) 1 else 0
                                            } else {
                                                if (currX > 0) 0 else 1
                                            }
                                        }
                                    }
                                    
                                    pathX.add(if (move == 1) currX + 1f else currX - 1f)
                                }
                                
                                val finalX = pathX.last()

                                // Trigger animation frame drop steps
                                pathX.forEachIndexed { idx, pos ->
                                    val tStatus = idx.toFloat() / 8f
                                    val drawPos = pos / (slots.size.toFloat() - 1f)
                                    
                                    ballX.animateTo(drawPos, animationSpec = tween(450))
                                    ballY.animateTo(tStatus, animationSpec = tween(450))
                                }

                                // Final resting position target
                                ballX.animateTo(finalX / (slots.size.toFloat() - 1f), animationSpec = tween(420))
                                ballY.animateTo(1.0f, animationSpec = tween(420))

                                // Pick the slot the ball landed in
                                val slotHit = slots[finalX.toInt()]
                                activeSlotHit.value = slotHit
                                val payout = acceptedAmt * slotHit.multiplier

                                // Update perspective surfaces
                                lastMultiplier.value = slotHit.multiplier
                                lastWinAmount.value = payout

                                // Update history row slice
                                history.add(0, PlinkoHistoryItem(finalX.toInt(), slotHit.multiplier, payout, slotHit.color))
                                if (history.size > 5) {
                                    history.removeAt(5)
                                }

                                // Report the round result
                                if (slotHit.multiplier >= 1.0) {
                                    val profit = acceptedAmt * (slotHit.multiplier - 1.0)
                                    onCashoutWin(acceptedAmt, slotHit.multiplier, profit)
                                } else {
                                    onRoundLost(acceptedAmt)
                                }

                                delay(1500)
                                lastMultiplier.value = null
                                activeSlotHit.value = null
                            } catch (e: Exception) {
                                betErrorMessage.value = "Error processing bet."
                            } finally {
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
