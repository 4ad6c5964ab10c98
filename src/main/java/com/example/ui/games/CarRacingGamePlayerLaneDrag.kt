/*
 * Moves the player's car between three lanes, numbered 0 to 2, in response to horizontal drags.
 * The shared game state and lane value come from the caller, so the screen and this handler read
 * and write the same state.
 */
package com.example.ui.games

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.max
import kotlin.math.min

suspend fun PointerInputScope.trackPlayerLaneDrag(
    gameState: MutableState<String>,
    playerLane: MutableFloatState
) {
    // The state is checked once, when the gesture coroutine starts; if it isn't "RACING", no drag
    // detector is installed.
    if (gameState.value != "RACING") return
    detectDragGestures(
        onDrag = { change, dragAmount ->
            change.consume()
            // dragAmount.x > 0 means swiping right, < 0 swiping left
            if (dragAmount.x > 15f && playerLane.floatValue < 2f) {
                playerLane.floatValue = min(2f, playerLane.floatValue + 1f)
            } else if (dragAmount.x < -15f && playerLane.floatValue > 0f) {
                playerLane.floatValue = max(0f, playerLane.floatValue - 1f)
            }
        }
    )
}
