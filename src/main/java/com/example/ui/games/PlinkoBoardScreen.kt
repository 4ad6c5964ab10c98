/*
 * Draws a Plinko board in Compose: a canvas of pin rows with an optional ball, a row of eleven
 * payout slots beneath it and a result card that slides in below. All drawing is driven by
 * remembered state inside PlinkoGame. The ball position lives in two Animatable fractions of the
 * canvas size, the highlighted slot is an index into the slot list, and the card appears whenever
 * a last multiplier is set. Slot labels, colors and multipliers come from two parallel lists that
 * are built on every recomposition and paired by index.
 */
package com.example.ui.games

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AccentCyan
import com.example.ui.theme.BrightPurple
import com.example.ui.theme.CoralRed
import com.example.ui.theme.NeonGreen

// Plinko screen: the pin board with the falling ball, the payout slots and the result card.
@Composable
fun PlinkoGame(
    balance: Double,
    onBalanceChange: (Double) -> Unit,
    onMessageChange: (String) -> Unit
) {
    // Ball coordinates are fractions of the canvas, not pixels; the start value 0.5 puts the ball
    // at the horizontal center.
    val ballX = remember { Animatable(0.5f) }
    // The start value 0.08 matches the height of the first pin row, so the ball starts level with
    // the top pins.
    val ballY = remember { Animatable(0.08f) }
    // Gates the ball drawing on the canvas; while false, only the pins are painted.
    var isDropping by remember { mutableStateOf(false) }
    // Index into slots of the highlighted slot; null highlights none, since no loop index equals
    // null.
    var hitSlotIndex by remember { mutableStateOf<Int?>(null) }
    // A non-null value shows the result card and picks its green or coral styling.
    var lastMultiplier by remember { mutableStateOf<Double?>(null) }
    var lastWinAmount by remember { mutableStateOf<Double?>(null) }

    // The payouts are symmetric: the edges pay 16x and the center pays 0.2x, so index 0 mirrors
    // index 10, index 1 mirrors index 9, and so on.
    val multipliers = listOf(16.0, 9.0, 2.0, 1.0, 0.5, 0.2, 0.5, 1.0, 2.0, 9.0, 16.0)
    // Must hold at least as many entries as multipliers, because it is read with the same index;
    // both lists have eleven.
    val slotColors = listOf(
        CoralRed, Color(0xFFFF7043), Color(0xFFFFAB91), Color(0xFFFFE082) , Color(0xFFE0E0E0) , Color(0xFFBBDEFB),
        Color(0xFFE0E0E0), Color(0xFFFFE082), Color(0xFFFFAB91), Color(0xFFFF7043), CoralRed
    )
    // A Double label keeps its decimal, so 16.0 becomes "16.0x" and 0.5 becomes "0.5x".
    val slots = multipliers.mapIndexed { index, multiplier ->
        PlinkoSlot(label = "${multiplier}x", multiplier = multiplier, color = slotColors[index])
    }

    // SpaceBetween spreads the board, the slot row and the result card over the full height.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Active graphical plate
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(250.dp)
                .padding(horizontal = 12.dp)
        ) {
            // Pins matrix layout structure painting
            Canvas(modifier = Modifier.fillMaxSize()) {
                val w = size.width
                val h = size.height
                // Row 0 gets 3 pins and each later row gets one more, ending with 10 pins on row
                // 7.
                val rows = 8

                // Paint the pegs representation
                for (row in 0 until rows) {
                    val pinCount = row + 3
                    // Rows are spaced evenly from 8% to 88% of the height; with h = 250, row 0
                    // sits at 20 and row 7 sits at 220.
                    val yPos = 0.08f * h + (row.toFloat() / (rows - 1)) * (0.8f * h)
                    // Width grows with the pin count out of 10 and reaches 86% of the canvas on
                    // the last row; with w = 300, row 0 spans 77.4 and row 7 spans 258.
                    val rowWidth = (pinCount.toFloat() / (rows + 2).toFloat()) * (0.86f * w)
                    // Centers each row, so rows get narrower toward the top and the pins form a
                    // triangle; at w = 300, row 7 starts at 21.
                    val startX = (w - rowWidth) / 2f
                    // Splits the row into pinCount - 1 gaps so the first and last pins land on the
                    // row ends; at w = 300, row 7 gets about 28.67 between pins.
                    val spacing = if (pinCount > 1) rowWidth / (pinCount - 1) else 0f

                    for (col in 0 until pinCount) {
                        val xPos = startX + col * spacing
                        // Draw pegs physical marks
                        drawCircle(
                            color = BrightPurple.copy(alpha = 0.35f),
                            radius = 6.dp.toPx(),
                            center = Offset(xPos, yPos)
                        )
                        // Drawn after the translucent 6dp halo so the white 3dp core stays on top.
                        drawCircle(
                            color = Color.White,
                            radius = 3.dp.toPx(),
                            center = Offset(xPos, yPos)
                        )
                    }
                }

                // Draw floating glowing Plinko Ball when dropping
                if (isDropping) {
                    // Converts the fractional ball position to pixels; the start values 0.5 and
                    // 0.08 on a 300 by 250 canvas give (150, 20).
                    val absoluteX = ballX.value * w
                    val absoluteY = ballY.value * h
                    // The gradient radius is 16dp but the circle is only 12dp, so the edge shows
                    // the blend three quarters of the way from cyan to purple, not pure purple.
                    drawCircle(
                        brush = Brush.radialGradient(
                            colors = listOf(AccentCyan, BrightPurple),
                            center = Offset(absoluteX, absoluteY),
                            radius = 16.dp.toPx()
                        ),
                        radius = 12.dp.toPx(),
                        center = Offset(absoluteX, absoluteY)
                    )
                    // Inner core
                    drawCircle(
                        color = Color.White,
                        radius = 7.dp.toPx(),
                        center = Offset(absoluteX, absoluteY)
                    )
                }
            }
        }

        // Visual Payout Slots display Row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp)
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            for (i in slots.indices) {
                val slot = slots[i]
                val isHit = hitSlotIndex == i
                // Each slot takes weight 1f, so the eleven slots share the row width equally.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(horizontal = 1.dp)
                        .graphicsLayer {
                            // Enlarge the slot the ball landed in
                            if (isHit) {
                                // Scaling in graphicsLayer comes before clip and background, so
                                // the hit slot draws 12% larger around its center without changing
                                // the layout, and it can spill over its neighbors.
                                scaleX = 1.12f
                                scaleY = 1.12f
                            }
                        }
                        .clip(RoundedCornerShape(6.dp))
                        .background(if (isHit) NeonGreen else slot.color.copy(alpha = 0.15f))
                        .border(1.dp, if (isHit) Color.White else Color.Transparent, RoundedCornerShape(6.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        // The hit slot shows white text on its NeonGreen fill; every other slot
                        // shows its own color over a 15% tint of that color.
                        Text(
                            text = slot.label,
                            color = if (isHit) Color.White else slot.color,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Black,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }

        // Multi-status badge summary footer for Plinko
        AnimatedVisibility(
            visible = lastMultiplier != null,
            enter = slideInVertically(initialOffsetY = { 30 }) + fadeIn(),
            exit = fadeOut()
        ) {
            // A multiplier of exactly 1.0 counts as a win here, and a missing multiplier is read
            // as 0.0 and styled like a loss.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 2.dp),
                shape = RoundedCornerShape(12.dp),
                color = (if ((lastMultiplier ?: 0.0) >= 1.0) NeonGreen.copy(alpha = 0.2f) else CoralRed.copy(alpha = 0.15f)),
                border = BorderStroke(1.dp, if ((lastMultiplier ?: 0.0) >= 1.0) NeonGreen else CoralRed)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // For example, 9.0 reads "WINNER! Multiplier: 9.0x" in green, while 0.5 reads
                    // "Landed: 0.5x" in coral.
                    Text(
                        text = "${if ((lastMultiplier ?: 0.0) >= 1.0) "WINNER! Multiplier: " else "Landed: "}${lastMultiplier}x",
                        color = if ((lastMultiplier ?: 0.0) >= 1.0) NeonGreen else CoralRed,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Formats with grouping separators and no decimals in the default locale, so
                    // 12345.6 shows as "PKR 12,346"; a null amount shows as "PKR 0".
                    Text(
                        text = "PKR ${String.format("%,.0f", lastWinAmount ?: 0.0)}",
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }
        }
    }
}
