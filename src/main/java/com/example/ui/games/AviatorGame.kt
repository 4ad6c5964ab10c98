package com.example.ui.games

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.CardBg
import com.example.ui.theme.CardBorder
import com.example.ui.theme.CoralRed
import com.example.ui.theme.DarkBg
import com.example.ui.theme.NeonGreen
import com.example.ui.theme.SecondaryBg
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AviatorGame(
    pkrBalance: Double,
    soundEnabled: Boolean,
    onPlaceBet: suspend (Double) -> Result<Double>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    onOpenDeposit: () -> Unit,
    onBack: () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()

    // Game state: IDLE -> FLYING -> CRASHED / BAILED (the CyberCrashGame loop)
    var gameState by remember { mutableStateOf("IDLE") }
    var currentMultiplier by remember { mutableDoubleStateOf(1.0) }
    var crashTarget by remember { mutableDoubleStateOf(2.0) }
    var selectedBet by remember { mutableDoubleStateOf(100.0) }
    var elapsedSec by remember { mutableDoubleStateOf(0.0) }
    var isPlacingBet by remember { mutableStateOf(false) }
    var betErrorMessage by remember { mutableStateOf("") }

    LaunchedEffect(gameState) {
        if (gameState == "FLYING") {
            currentMultiplier = 1.0
            elapsedSec = 0.0
            // Same buckets as CyberCrashGame; the top one is open-ended up to the 10,000x cap.
            val rand = Random.nextDouble(0.0, 1.0)
            crashTarget = when {
                rand < 0.12 -> Random.nextDouble(0.0, 0.25) + 1.05
                rand < 0.50 -> Random.nextDouble(0.0, 1.4) + 1.3
                rand < 0.82 -> Random.nextDouble(0.0, 3.2) + 2.6
                rand < 0.95 -> Random.nextDouble(0.0, 8.0) + 5.8
                else -> (15.0 / (1.0 - Random.nextDouble(0.0, 1.0))).coerceAtMost(10_000.0)
            }
            while (gameState == "FLYING") {
                // Multiplier grows as 1 + 0.4*t + 0.12*t^2
                val updatedMult = 1.0 + 0.4 * elapsedSec + 0.12 * (elapsedSec * elapsedSec)
                currentMultiplier = updatedMult
                if (updatedMult >= crashTarget) {
                    gameState = "CRASHED"
                    onRoundLost(selectedBet)
                    break
                }
                delay(35)
                elapsedSec += 0.035
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(DarkBg)) {
        GameTopBar("Aviator: High Ascent", pkrBalance, onOpenDeposit, onBack, "aviator")

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(16.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(Color(0xFF120A14))
                .border(1.dp, CardBorder, RoundedCornerShape(20.dp)),
            contentAlignment = Alignment.Center
        ) {
            if (gameState != "IDLE") {
                // Flight curve over a 15 second window, red while flying, green once cashed out
                Canvas(modifier = Modifier.fillMaxSize()) {
                    val progress = (elapsedSec / 15.0).toFloat().coerceIn(0f, 1f)
                    val startX = 0.08f * size.width
                    val startY = 0.9f * size.height
                    val endX = startX + 0.8f * size.width * progress
                    val endY = startY - 0.7f * size.height * progress
                    val path = Path().apply {
                        moveTo(startX, startY)
                        quadraticTo(0.4f * size.width * progress, startY, endX, endY)
                    }
                    drawPath(path, if (gameState == "BAILED") NeonGreen else CoralRed, style = Stroke(4.dp.toPx()))
                    drawCircle(CoralRed, 8.dp.toPx(), Offset(endX, endY))
                }
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = when (gameState) {
                        "IDLE" -> "✈️"
                        "CRASHED" -> "FLEW AWAY @ %.2fx".format(crashTarget)
                        "BAILED" -> "CASHED OUT @ %.2fx".format(currentMultiplier)
                        else -> "%.2fx".format(currentMultiplier)
                    },
                    color = if (gameState == "CRASHED") CoralRed else Color.White,
                    fontSize = if (gameState == "FLYING") 48.sp else 24.sp,
                    fontWeight = FontWeight.Black,
                    modifier = Modifier.testTag("aviator_status")
                )
                if (gameState == "BAILED") {
                    Text("+PKR " + "%,.0f".format(selectedBet * currentMultiplier), color = NeonGreen, fontSize = 14.sp)
                }
            }
        }

        Column(
            modifier = Modifier.fillMaxWidth().background(SecondaryBg).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            BetErrorText(betErrorMessage)
            BetPresetRow(selectedBet, gameState != "FLYING") { selectedBet = it }
            if (gameState == "FLYING") {
                Button(
                    onClick = {
                        gameState = "BAILED"
                        onCashoutWin(selectedBet * currentMultiplier, currentMultiplier, selectedBet)
                    },
                    modifier = Modifier.fillMaxWidth().height(52.dp).testTag("aviator_cashout_button"),
                    colors = ButtonDefaults.buttonColors(containerColor = NeonGreen)
                ) {
                    Text("CASH OUT • PKR " + "%,.0f".format(selectedBet * currentMultiplier), color = DarkBg, fontWeight = FontWeight.Black)
                }
            } else {
                Button(
                    onClick = {
                        isPlacingBet = true
                        betErrorMessage = ""
                        coroutineScope.launch {
                            onPlaceBet(selectedBet).fold(
                                onSuccess = { gameState = "FLYING" },
                                onFailure = { betErrorMessage = it.message ?: "Bet failed" }
                            )
                            isPlacingBet = false
                        }
                    },
                    enabled = !isPlacingBet,
                    modifier = Modifier.fillMaxWidth().height(52.dp).testTag("aviator_bet_button"),
                    colors = ButtonDefaults.buttonColors(containerColor = CoralRed)
                ) {
                    Text("PLACE BET • PKR " + "%,.0f".format(selectedBet), color = Color.White, fontWeight = FontWeight.Black)
                }
            }
        }
    }
}

/**
 * The top bar of the five newer games: back, title and the PKR balance pill that opens the deposit
 * screen. Tags are "<tagPrefix>_back_button" and "<tagPrefix>_balance".
 */
@Composable
internal fun GameTopBar(title: String, pkrBalance: Double, onOpenDeposit: () -> Unit, onBack: () -> Unit, tagPrefix: String) {
    Row(
        modifier = Modifier.fillMaxWidth().background(SecondaryBg).padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, modifier = Modifier.testTag(tagPrefix + "_back_button")) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
            }
            Text(title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        Surface(
            modifier = Modifier.clickable(onClick = onOpenDeposit),
            shape = RoundedCornerShape(16.dp),
            color = CardBg,
            border = BorderStroke(1.dp, NeonGreen.copy(alpha = 0.6f))
        ) {
            Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "₨ " + "%,.2f".format(pkrBalance),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.testTag(tagPrefix + "_balance")
                )
                Icon(Icons.Filled.AddCircle, contentDescription = "Deposit", modifier = Modifier.size(16.dp), tint = NeonGreen)
            }
        }
    }
}

/** Preset bet amounts in PKR; a chip can be picked only while [enabled] (between rounds). */
@Composable
internal fun BetPresetRow(selectedBet: Double, enabled: Boolean, onSelect: (Double) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        for (preset in listOf(50.0, 100.0, 250.0, 500.0, 1000.0)) {
            BetChip(preset, selectedBet, enabled) { onSelect(preset) }
        }
    }
}

@Composable
internal fun BetErrorText(message: String) {
    if (message.isNotBlank()) {
        Text(message, color = CoralRed, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
