/*
 * Places a bet through onPlaceBet, then either resets the board and starts a new round on success
 * or stores an error message on failure.
 */
package com.example.ui.games

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal suspend fun placeBetAndRestart(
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
    // The in-flight flag is raised and any earlier error cleared before suspending on onPlaceBet.
    isBettingInFlight.value = true
    betErrorMessage.value = ""
    val betResult = onPlaceBet(betAmount)
    // Lowered once onPlaceBet returns a Result, whether it is a success or a failure.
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
        // restartGame also receives gameStarted, so setting it afterwards leaves the round started
        // whatever restartGame wrote.
        gameStarted.value = true
    } else {
        // A failure whose exception has a null message shows "Bet failed" instead.
        betErrorMessage.value = betResult.exceptionOrNull()?.message ?: "Bet failed"
    }
}
