package com.example.ui.games

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.random.Random

// Helpers of the candy match game: creating a fresh board, reading and writing the game's
// state holders, restarting a game, finding matched cells, and applying a cascade after matches.

private fun createFreshBoard(rows: Int, cols: Int): List<List<BoardTile>> {
    val types = CandyType.values()
    return List(rows) {
        List(cols) {
            // Each type is picked with equal chance. Nothing checks the new board for runs that
            // already match.
            BoardTile(type = types[Random.nextInt(types.size)])
        }
    }
}

private fun getBoard(board: MutableState<List<List<BoardTile>>>): List<List<BoardTile>> = board.value

private fun setBoard(board: MutableState<List<List<BoardTile>>>, value: List<List<BoardTile>>) {
    board.value = value
}

private fun getSelectedCell(selectedCell: MutableState<Pair<Int, Int>?>): Pair<Int, Int>? = selectedCell.value

private fun setSelectedCell(selectedCell: MutableState<Pair<Int, Int>?>, value: Pair<Int, Int>?) {
    selectedCell.value = value
}

private fun getIsProcessingMatches(isProcessingMatches: MutableState<Boolean>): Boolean = isProcessingMatches.value

private fun setIsProcessingMatches(isProcessingMatches: MutableState<Boolean>, value: Boolean) {
    isProcessingMatches.value = value
}

private fun getScore(score: MutableIntState): Int = score.intValue

private fun setScore(score: MutableIntState, value: Int) {
    score.intValue = value
}

private fun getMovesLeft(movesLeft: MutableIntState): Int = movesLeft.intValue

private fun setMovesLeft(movesLeft: MutableIntState, value: Int) {
    movesLeft.intValue = value
}

private fun getMatchComboCount(matchComboCount: MutableIntState): Int = matchComboCount.intValue

private fun setMatchComboCount(matchComboCount: MutableIntState, value: Int) {
    matchComboCount.intValue = value
}

private fun getCurrentMultiplier(currentMultiplier: MutableDoubleState): Double = currentMultiplier.doubleValue

private fun setCurrentMultiplier(currentMultiplier: MutableDoubleState, value: Double) {
    currentMultiplier.doubleValue = value
}

private fun getGameStarted(gameStarted: MutableState<Boolean>): Boolean = gameStarted.value

internal fun setGameStarted(gameStarted: MutableState<Boolean>, value: Boolean) {
    gameStarted.value = value
}

private fun getIsGameOver(isGameOver: MutableState<Boolean>): Boolean = isGameOver.value

private fun setIsGameOver(isGameOver: MutableState<Boolean>, value: Boolean) {
    isGameOver.value = value
}

private fun getIsVictory(isVictory: MutableState<Boolean>): Boolean = isVictory.value

private fun setIsVictory(isVictory: MutableState<Boolean>, value: Boolean) {
    isVictory.value = value
}

private fun getShowInstructions(showInstructions: MutableState<Boolean>): Boolean = showInstructions.value

private fun setShowInstructions(showInstructions: MutableState<Boolean>, value: Boolean) {
    showInstructions.value = value
}

internal fun getSelectedBet(selectedBet: MutableDoubleState): Double = selectedBet.doubleValue

internal fun setSelectedBet(selectedBet: MutableDoubleState, value: Double) {
    selectedBet.doubleValue = value
}

internal fun getCustomBetText(customBetText: MutableState<String>): String = customBetText.value

internal fun setCustomBetText(customBetText: MutableState<String>, value: String) {
    customBetText.value = value
}

private fun getBetErrorMessage(betErrorMessage: MutableState<String>): String = betErrorMessage.value

internal fun setBetErrorMessage(betErrorMessage: MutableState<String>, value: String) {
    betErrorMessage.value = value
}

private fun getIsBettingInFlight(isBettingInFlight: MutableState<Boolean>): Boolean = isBettingInFlight.value

internal fun setIsBettingInFlight(isBettingInFlight: MutableState<Boolean>, value: Boolean) {
    isBettingInFlight.value = value
}

internal fun restartGame(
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
    setBoard(board, createFreshBoard(rows, cols))
    setSelectedCell(selectedCell, null)
    setScore(score, 0)
    // Every restart gives 16 moves and resets the multiplier to 1.0. The bet state is not reset
    // here.
    setMovesLeft(movesLeft, 16)
    setMatchComboCount(matchComboCount, 0)
    setCurrentMultiplier(currentMultiplier, 1.0)
    setGameStarted(gameStarted, false)
    setIsGameOver(isGameOver, false)
    setIsVictory(isVictory, false)
}

private fun findMatches(rows: Int, cols: Int, currentGrid: List<List<BoardTile>>): Set<Pair<Int, Int>> {
    // A set, so a cell in both a horizontal and a vertical run of three or more is counted once.
    val matched = mutableSetOf<Pair<Int, Int>>()
    for (r in 0 until rows) {
        var matchLen = 1
        for (c in 1 until cols) {
            if (currentGrid[r][c].type == currentGrid[r][c - 1].type) {
                matchLen++
            } else {
                if (matchLen >= 3) {
                    for (k in 0 until matchLen) {
                        // Cells c-1-k walk back over the run that ended just before c. For types A
                        // A A B, the break at c = 3 with matchLen 3 adds columns 2, 1 and 0.
                        matched.add(Pair(r, c - 1 - k))
                    }
                }
                matchLen = 1
            }
        }
        // A run that reaches the last column never meets a break inside the loop, so it is
        // recorded here, counting back from cols - 1.
        if (matchLen >= 3) {
            for (k in 0 until matchLen) {
                matched.add(Pair(r, cols - 1 - k))
            }
        }
    }

    for (c in 0 until cols) {
        var matchLen = 1
        for (r in 1 until rows) {
            if (currentGrid[r][c].type == currentGrid[r - 1][c].type) {
                matchLen++
            } else {
                if (matchLen >= 3) {
                    for (k in 0 until matchLen) {
                        matched.add(Pair(r - 1 - k, c))
                    }
                }
                matchLen = 1
            }
        }
        if (matchLen >= 3) {
            for (k in 0 until matchLen) {
                matched.add(Pair(rows - 1 - k, c))
            }
        }
    }
    return matched
}

// Drops the unmatched tiles of each column to the bottom and fills the top with new random tiles.
private fun applyCascade(
    cols: Int,
    rows: Int,
    currentGrid: List<List<BoardTile>>,
    matched: Set<Pair<Int, Int>>
): List<List<BoardTile>> {
    // Each row is copied into a new mutable list, so the rows of currentGrid are not changed.
    val newGrid = currentGrid.map { it.toMutableList() }
    val types = CandyType.values()

    for (c in 0 until cols) {
        val remainingInCol = mutableListOf<BoardTile>()
        // Survivors are collected bottom to top, so remainingInCol[0] is the lowest unmatched tile
        // of the column.
        for (r in rows - 1 downTo 0) {
            if (!matched.contains(Pair(r, c))) {
                remainingInCol.add(newGrid[r][c])
            }
        }

        var fillIdx = 0
        // Refilling from the bottom keeps the survivors in their order and drops them down. The
        // rows left at the top get new random tiles, as many as the column lost. With 5 rows and 2
        // matched cells, 3 tiles settle in the bottom 3 rows and 2 new ones fill the top.
        for (r in rows - 1 downTo 0) {
            if (fillIdx < remainingInCol.size) {
                newGrid[r][c] = remainingInCol[fillIdx]
                fillIdx++
            } else {
                newGrid[r][c] = BoardTile(type = types[Random.nextInt(types.size)])
            }
        }
    }

    return newGrid
}
