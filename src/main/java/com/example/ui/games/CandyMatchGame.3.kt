package com.example.ui.games

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Handles a tap on a board cell: it selects the cell, or swaps two adjacent candies, clears matches
// and cascades, then settles the round once no moves are left.
private fun handleCellClick(
    coroutineScope: CoroutineScope,
    gameStartedDelegate: MutableState<Boolean>,
    isGameOverDelegate: MutableState<Boolean>,
    isProcessingMatchesDelegate: MutableState<Boolean>,
    movesLeftDelegate: MutableIntState,
    selectedCellDelegate: MutableState<Pair<Int, Int>?>,
    activeBetAmount: Double,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    boardDelegate: MutableState<List<List<BoardTile>>>,
    rows: Int,
    cols: Int,
    scoreDelegate: MutableIntState,
    matchComboCountDelegate: MutableIntState,
    currentMultiplierDelegate: MutableDoubleState,
    isVictoryDelegate: MutableState<Boolean>,
    r: Int,
    c: Int
) {
    val gameStarted = gameStartedDelegate.value
    if (!gameStarted || isGameOverDelegate.value || isProcessingMatchesDelegate.value || movesLeftDelegate.value <= 0) return

    val selected = selectedCellDelegate.value
    if (selected == null) {
        selectedCellDelegate.value = Pair(r, c)
    } else {
        val (sr, sc) = selected
        val isAdjacent = (sr == r && Math.abs(sc - c) == 1) || (sc == c && Math.abs(sr - r) == 1)

        if (isAdjacent) {
            selectedCellDelegate.value = null
            // The move is spent as soon as the swap is accepted, so a swap that finds no match and
            // reverts still costs a move.
            movesLeftDelegate.value = movesLeftDelegate.value - 1

            coroutineScope.launch {
                isProcessingMatchesDelegate.value = true

                // 1. Physical swap on grid board immediately
                val swappedGrid = boardDelegate.value.map { it.toMutableList() }
                val temp = swappedGrid[sr][sc]
                swappedGrid[sr][sc] = swappedGrid[r][c]
                swappedGrid[r][c] = temp
                boardDelegate.value = swappedGrid

                // Render swap for 180ms
                delay(180)

                // 2. Perform check loop on swapped grid
                var matched = findMatches(rows, cols, boardDelegate.value)
                if (matched.isEmpty()) {
                    // Invalid match, reverse the swap
                    delay(120)
                    // Swapping the same two cells again restores the board to how it was before
                    // the tap.
                    val revertGrid = boardDelegate.value.map { it.toMutableList() }
                    val revertTemp = revertGrid[sr][sc]
                    revertGrid[sr][sc] = revertGrid[r][c]
                    revertGrid[r][c] = revertTemp
                    boardDelegate.value = revertGrid
                } else {
                    // Successful match sequence loop
                    while (matched.isNotEmpty()) {
                        // Each matched entry is worth 150, so a three-tile match adds 450.
                        val basePoints = matched.size * 150
                        scoreDelegate.value = scoreDelegate.value + basePoints

                        // Combo progression
                        matchComboCountDelegate.value = matchComboCountDelegate.value + 1
                        // The multiplier follows the running total score, not the combo count, and
                        // its bonus is capped at 20, so it never exceeds 21.0. For example, a
                        // score of 600 gives 1.0 + 1.5 = 2.5.
                        val nextMult = 1.0 + (scoreDelegate.value / 400.0).coerceAtMost(20.0)
                        currentMultiplierDelegate.value = nextMult

                        // Apply cascade
                        boardDelegate.value = applyCascade(cols, rows, boardDelegate.value, matched)

                        delay(260)

                        // Check newly fallen tiles for subsequent matches
                        matched = findMatches(rows, cols, boardDelegate.value)
                    }
                }

                // Cleared before settling so the final state does not stay locked in processing.
                isProcessingMatchesDelegate.value = false

                // Settle the round when no moves are left
                if (movesLeftDelegate.value <= 0) {
                    isGameOverDelegate.value = true
                    // A 600 score is needed to win; the payout is bet × multiplier, e.g. 10 × 2.5
                    // = 25.
                    if (scoreDelegate.value >= 600) {
                        isVictoryDelegate.value = true
                        val payout = activeBetAmount * currentMultiplierDelegate.value
                        onCashoutWin(payout, currentMultiplierDelegate.value, activeBetAmount)
                    } else {
                        onRoundLost(activeBetAmount)
                    }
                }
            }
        } else {
            // A non-adjacent tap, including the selected cell itself, selects the tapped cell
            // instead of clearing the selection.
            selectedCellDelegate.value = Pair(r, c)
        }
    }
}
