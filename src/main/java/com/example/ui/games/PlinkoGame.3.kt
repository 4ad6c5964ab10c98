package com.example.ui.games

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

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
