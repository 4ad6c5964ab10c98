/*
 * Turns one finished drag into at most one Subway Runner move. Drag start zeroes the shared
 * totals, each drag event adds its offset to them, and drag end compares the two totals, so a
 * diagonal drag still counts as a single swipe. The private handlers then change the caller-owned
 * lane, jump and slide states, and each one checks again that the game state is "RUNNING".
 */
package com.example.ui.games

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

// --- Swipe gesture detector for Subway Runner ---

suspend fun PointerInputScope.detectSwipeGestures(
        gameState: MutableState<String>,
        totalDragX: MutableFloatState,
        totalDragY: MutableFloatState,
        currentLane: MutableIntState,
        isJumping: MutableState<Boolean>,
        isSliding: MutableState<Boolean>
    ) {
        // Drag detection is only started while the game is running
        if (gameState.value == "RUNNING") {
            detectDragGestures(
                onDragStart = {
                    totalDragX.floatValue = 0f
                    totalDragY.floatValue = 0f
                },
                onDragEnd = {
                    val threshold = 30f
                    if (Math.abs(totalDragX.floatValue) > Math.abs(totalDragY.floatValue)) {
                        // The horizontal axis wins when |X| exceeds |Y|: totals X=-50 and Y=20
                        // give a left swipe, while a 25-pixel drag on either axis does nothing.
                        if (totalDragX.floatValue > threshold) {
                            handleSwipeRight(currentLane, gameState)
                        } else if (totalDragX.floatValue < -threshold) {
                            handleSwipeLeft(currentLane, gameState)
                        }
                    } else {
                        // Screen y grows downward, so a negative total is an upward swipe, which
                        // jumps, and a positive one slides.
                        if (totalDragY.floatValue < -threshold) {
                            handleSwipeUp(isJumping, gameState, isSliding)
                        } else if (totalDragY.floatValue > threshold) {
                            handleSwipeDown(gameState, isSliding, isJumping)
                        }
                    }
                },
                onDrag = { change, dragAmount ->
                    change.consume()
                    totalDragX.floatValue += dragAmount.x
                    totalDragY.floatValue += dragAmount.y
                }
            )
        }
    }

/**
 * Lanes run from 0 to 2, so a right swipe in lane 2 changes nothing.
 */
private fun handleSwipeRight(currentLane: MutableIntState, gameState: MutableState<String>) { if (currentLane.intValue < 2 && gameState.value == "RUNNING") currentLane.intValue += 1 }
private fun handleSwipeLeft(currentLane: MutableIntState, gameState: MutableState<String>) { if (currentLane.intValue > 0 && gameState.value == "RUNNING") currentLane.intValue -= 1 }
/**
 * Jumping and sliding exclude each other: a jump clears sliding, and a second jump is ignored
 * while one is active.
 */
private fun handleSwipeUp(isJumping: MutableState<Boolean>, gameState: MutableState<String>, isSliding: MutableState<Boolean>) { if (!isJumping.value && gameState.value == "RUNNING") { isJumping.value = true; isSliding.value = false } }
private fun handleSwipeDown(gameState: MutableState<String>, isSliding: MutableState<Boolean>, isJumping: MutableState<Boolean>) { if (gameState.value == "RUNNING") { isSliding.value = true; isJumping.value = false } }
