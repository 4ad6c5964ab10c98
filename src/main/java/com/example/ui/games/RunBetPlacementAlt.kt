/*
 * Places a bet through the suspend callback with an in-flight flag set. On success it passes all
 * game state to restartGame and starts a round; otherwise it stores an error.
 */
package com.example.ui.games

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Same bet-placement flow as [runBetPlacement].
 */
suspend fun runBetPlacementAlt(
    onPlaceBet: suspend (betAmount: Double) -> Result<Double>,
    activeBetAmount: Double,
    isBettingInFlight: MutableState<Boolean>,
    betErrorMessage: MutableState<String>,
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
    isBettingInFlight.value = true
    // Clears a stale error from a previous attempt before this one runs.
    betErrorMessage.value = ""

    val result = onPlaceBet(activeBetAmount)
    // Cleared once the callback returns, on success or failure.
    isBettingInFlight.value = false

    if (result.isSuccess) {
        restartGame(
            fruits,
            dropperX,
            score,
            mergeCount,
            highestTierReached,
            currentMultiplier,
            canDropFruit,
            isGameOver,
            isVictory,
            gameStarted,
            currentDroppingTier,
            nextDroppingTier
        )
        // Set after restartGame, which also receives gameStarted, so this true value wins.
        gameStarted.value = true
    } else {
        // Falls back to generic text when the exception or its message is null.
        betErrorMessage.value = result.exceptionOrNull()?.message ?: "Bet failed"
    }
}
