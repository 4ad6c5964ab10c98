/*
 * Runs the state of one Mines round. startNewGame charges the bet through onPlaceBet and then lays
 * out a fresh board with randomly placed mines. revealTile and cashOut change that board only
 * while isPlaying is true, so nothing happens until a bet has succeeded. Each round ends in one of
 * three ways: a mine reports the stake to onRoundLost, and clearing every safe tile or a manual
 * cashout reports the payout, multiplier and stake to onCashoutWin.
 */
package com.example.ui.games

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import kotlinx.coroutines.launch

@Composable
fun MinesGame(
    palette: CasinoColorPalette,
    pkrBalance: Double,
    onPlaceBet: suspend (Double) -> Result<Double>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    onBack: () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // The grid size, mine count and bet persist across rounds and are read again at each start and
    // reveal.
    var selectedGridSize by remember { mutableStateOf(MinesGridSize.GRID_5X5) }
    var mineCount by remember { mutableIntStateOf(3) }
    var selectedBet by remember { mutableDoubleStateOf(150.0) }
    
    var isPlaying by remember { mutableStateOf(false) }
    var tiles by remember { mutableStateOf<List<MinesTile>>(emptyList()) }
    var safeRevealedCount by remember { mutableIntStateOf(0) }
    var currentMultiplier by remember { mutableDoubleStateOf(1.0) }
    var gameOutcome by remember { mutableStateOf<String?>(null) } // "WIN", "HIT_MINE", null
    var isPlacingBet by remember { mutableStateOf(false) }
    var betErrorMessage by remember { mutableStateOf("") }

    /**
     * Standard Mines payout multiplier guide (approximated):
     * Mines Payout calculation multiplier = Π ( (Total - i) / (Safe - i) ) * 0.97
     * Revealed = 0 -> 1.0x
     */
    fun calculateMultiplier(revealed: Int, total: Int, mines: Int): Double {
        // For 25 tiles and 3 mines, one reveal gives 25/22 × 0.97 ≈ 1.102, and two give
        // (25/22)(24/21) × 0.97 ≈ 1.260. The final step truncates to two decimals, so these become
        // 1.10 and 1.26.
        if (revealed == 0) return 1.0
        var mult = 1.0
        for (i in 0 until revealed) {
            val safeLeft = (total - mines) - i
            val totalLeft = total - i
            // This stops the product once every safe tile has been counted, which keeps the
            // divisor above zero.
            if (safeLeft <= 0) break
            mult *= totalLeft.toDouble() / safeLeft.toDouble()
        }
        return (mult * 0.97 * 100).toInt() / 100.0
    }

    /**
     * Starts a new Mines round. Scatters mines randomly on the board.
     */
    fun startNewGame() {
        // The balance is checked before the callback, so an uncovered bet never reaches
        // onPlaceBet.
        if (pkrBalance < selectedBet) {
            betErrorMessage = "Insufficient PKR balance (Available: PKR ${String.format("%,.0f", pkrBalance)}). Please deposit."
            return
        }
        betErrorMessage = ""
        isPlacingBet = true
        coroutineScope.launch {
            val betResult = onPlaceBet(selectedBet)
            // The flag is cleared on both success and failure, before the result is inspected.
            isPlacingBet = false
            if (betResult.isSuccess) {
                val total = selectedGridSize.totalTiles
                // Shuffling every index and taking the first mineCount gives distinct mine
                // positions.
                val mineIndices = (0 until total).shuffled().take(mineCount).toSet()
                val list = ArrayList<MinesTile>(total)
                for (i in 0 until total) {
                    list.add(MinesTile(i, mineIndices.contains(i), false))
                }
                tiles = list
                safeRevealedCount = 0
                currentMultiplier = 1.0
                isPlaying = true
                gameOutcome = null
            } else {
                betErrorMessage = betResult.exceptionOrNull()?.message ?: "Bet could not be placed."
            }
        }
    }

    /**
     * Reveals a clicked tile on the Mines board.
     * If it's a mine: loses and shows all tiles.
     * If it's safe: increments safe count, calculates multiplier, and auto
     * cashes out when all safe tiles are uncovered.
     */
    fun revealTile(index: Int) {
        // index must lie within tiles. A tile that is already revealed is ignored, so a second tap
        // changes nothing.
        if (!isPlaying || tiles[index].isRevealed) return
        
        val tile = tiles[index]
        val updatedTiles = tiles.toMutableList()
        updatedTiles[index] = tile.copy(isRevealed = true)
        tiles = updatedTiles

        if (tile.isMine) {
            // LOST!
            tiles = tiles.map { it.copy(isRevealed = true) }
            isPlaying = false
            gameOutcome = "HIT_MINE"
            onRoundLost(selectedBet)
        } else {
            // SAFE!
            safeRevealedCount = safeRevealedCount + 1
            currentMultiplier = calculateMultiplier(
                safeRevealedCount, 
                selectedGridSize.totalTiles, 
                mineCount
            )

            // If we revealed all safe tiles, we automatically cash out!
            if (safeRevealedCount == selectedGridSize.totalTiles - mineCount) {
                val payout = selectedBet * currentMultiplier
                tiles = tiles.map { it.copy(isRevealed = true) }
                isPlaying = false
                gameOutcome = "WIN"
                onCashoutWin(payout, currentMultiplier, selectedBet)
            }
        }
    }

    /**
     * Manual cashout of PKR win.
     */
    fun cashOut() {
        // At least one safe reveal is needed, so a round cannot be cashed out at the starting
        // 1.0x.
        if (!isPlaying || safeRevealedCount == 0) return
        val payout = selectedBet * currentMultiplier
        tiles = tiles.map { it.copy(isRevealed = true) }
        isPlaying = false
        gameOutcome = "WIN"
        onCashoutWin(payout, currentMultiplier, selectedBet)
    }
}

/**
 * The palette is simply a Material 3 ColorScheme under another name.
 */
typealias CasinoColorPalette = androidx.compose.material3.ColorScheme
