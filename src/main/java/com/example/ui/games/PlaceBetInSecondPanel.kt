package com.example.ui.games

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Runs one bet attempt, then either starts a fresh round or shows the failure text.
 */
internal suspend fun placeBetInSecondPanel(
    onPlaceBet: suspend (Double) -> Result<Double>,
    activeBetAmount: Double,
    isBettingInFlight: MutableState<Boolean>,
    betErrorMessage: MutableState<String>,
    rows: Int,
    cols: Int,
    board: MutableState<List<List<BoardTile>>>,
    selectedCell: MutableState<Pair<Int, Int>?>,
    score: MutableIntState,
    movesLeft: MutableIntState,
    matchComboCount: MutableIntState,
    currentMultiplier: MutableDoubleState,
    gameStarted: MutableState<Boolean>,
    isGameOver: MutableState<Boolean>,
    isVictory: MutableState<Boolean>
) {
    isBettingInFlight.value = true
    betErrorMessage.value = ""
    val res = onPlaceBet(activeBetAmount)
    // Cleared before branching so the in-flight flag drops on both success and failure.
    isBettingInFlight.value = false
    if (res.isSuccess) {
        restartGame(
            rows, cols,
            board, selectedCell, score, movesLeft, matchComboCount, currentMultiplier,
            gameStarted, isGameOver, isVictory
        )
        // Set after restartGame, so the round is started whatever restartGame left in gameStarted.
        gameStarted.value = true
    } else {
        // Falls back to "Bet failed" when the failure carries no message.
        betErrorMessage.value = res.exceptionOrNull()?.message ?: "Bet failed"
    }
}
