package com.example.ui.games

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Runs the full bet-placement flow:
 * 1. Mark betting in-flight
 * 2. Place the bet through [onPlaceBet]
 * 3. On success, restart the game and mark it started
 * 4. On failure, show the error
 *
 * Parameters:
 * - [onPlaceBet] — the callback that actually places the bet.
 * - [activeBetAmount] — the amount to bet this round.
 * - [isBettingInFlight] — state flag set while the bet is being placed.
 * - [betErrorMessage] — state that stores any error from the bet attempt.
 * - [fruits], [dropperX], [score], [mergeCount], etc. — game state to reset on success.
 */
suspend fun runBetPlacement(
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
    // Raised before the suspending call so the flag covers the whole wait. The old error is
    // cleared so a retry never shows stale text.
    isBettingInFlight.value = true
    betErrorMessage.value = ""

    val result = onPlaceBet(activeBetAmount)
    // Cleared before branching, so success and failure both end the in-flight state.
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
        // Set after restartGame, so this value wins over whatever restartGame wrote to
        // gameStarted.
        gameStarted.value = true
    } else {
        // Falls back to "Bet failed" when there is no exception or its message is null.
        betErrorMessage.value = result.exceptionOrNull()?.message ?: "Bet failed"
    }
}
