/*
 * Follows the same flow as placeBetAndRestart: it submits the bet, clears the in-flight flag once
 * the result arrives, and restarts the board only when the bet succeeds.
 */
package com.example.ui.games

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal suspend fun placeBetAndRestartB(
    onPlaceBet: suspend (Double) -> Result<Double>,
    betAmount: Double,
    isBettingInFlight: MutableState<Boolean>,
    betErrorMessage: MutableState<String>,
    rows: Int,
    cols: Int,
    grid: MutableState<List<List<BubbleCell>>>,
    score: MutableIntState,
    poppedTotal: MutableIntState,
    multiplier: MutableDoubleState,
    shots: MutableIntState,
    gameOver: MutableState<Boolean>,
    victory: MutableState<Boolean>,
    gameStarted: MutableState<Boolean>,
    projectile: MutableState<ProjectileBubble?>,
    shooter: MutableState<BubbleColor?>,
    nextShooter: MutableState<BubbleColor?>
) {
    // Both states are written before the suspending call, so while it runs the flag is true and
    // the message empty.
    isBettingInFlight.value = true
    betErrorMessage.value = ""

    val betResult = onPlaceBet(betAmount)
    // Reset as soon as onPlaceBet yields a Result, before the Result is checked.
    isBettingInFlight.value = false

    if (betResult.isSuccess) {
        restartGame(
            rows,
            cols,
            grid,
            score,
            poppedTotal,
            multiplier,
            shots,
            gameOver,
            victory,
            gameStarted,
            projectile,
            shooter,
            nextShooter
        )
        // Written after restartGame, which is handed the same gameStarted state, so true is the
        // value that remains.
        gameStarted.value = true
    } else {
        // The exception's message is used when present, for example an insufficient-funds text,
        // with "Bet failed" as the fallback.
        betErrorMessage.value = betResult.exceptionOrNull()?.message ?: "Bet failed"
    }
}
