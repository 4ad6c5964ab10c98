package com.example.ui.games

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.accentCyan
import com.example.ui.theme.brightPurple
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBorder
import com.example.ui.theme.coralRed
import com.example.ui.theme.neonGreen
import com.example.ui.theme.primaryPurple
import com.example.ui.theme.textSecondary
import kotlinx.coroutines.CoroutineScope

// Controls column of the Mines game: grid size, mine count and bet pickers,
// then the place-bet or cash-out button.
@Composable
fun minesControls(
    pkrBalance: Double,
    coroutineScope: CoroutineScope,
    onPlaceBet: (betAmount: Double, balanceAfterBet: Double) -> Unit,
    onCashoutWin: (gameResultId: Int, betAmount: Double, creditedAmount: Double) -> Unit,
    isPlaying: MutableState<Boolean>,
    selectedGridSize: MutableState<MinesGridSize>,
    mineCount: MutableIntState,
    selectedBet: MutableDoubleState,
    betErrorMessage: MutableState<String?>,
    isPlacingBet: MutableState<Boolean>,
    tiles: MutableState<List<MineTile>>,
    safeRevealedCount: MutableIntState,
    currentMultiplier: MutableDoubleState,
    gameOutcome: MutableState<String?>
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The column swaps between the setup pickers and the cash-out button, so grid size, mine
        // count and bet can only be changed while no round is in progress.
        if (!readIsPlaying(isPlaying)) {
            // 1. Grid Size Selector
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Grid Size:", color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    // Chips follow the declaration order of MinesGridSize, so reordering the enum
                    // reorders them on screen.
                    MinesGridSize.entries.forEach { size ->
                        val selected = readGridSize(selectedGridSize) == size
                        Surface(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .clickable { selectGridSize(size, selectedGridSize) },
                            shape = RoundedCornerShape(8.dp),
                            color = if (selected) primaryPurple else cardBg,
                            border = BorderStroke(1.dp, if (selected) brightPurple else cardBorder)
                        ) {
                            gridSizeChipContent(size, selected)
                        }
                    }
                }
            }

            // 2. Mine Count Selector
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Mines Count:", color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    // The mine-count choices are fixed. A count that is stored but filtered out
                    // for the current grid has no chip shown as selected.
                    val options = listOf(1, 3, 5, 8, 10)
                    // Only counts below totalTiles - 1 are offered, so at least two tiles stay
                    // safe. On a 9-tile grid the limit is 8, which drops 8 and 10 and leaves 1, 3
                    // and 5.
                    options.filter { it < readGridSize(selectedGridSize).totalTiles - 1 }.forEach { count ->
                        val selected = readMineCount(mineCount) == count
                        Surface(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .clickable { selectMineCount(count, mineCount) },
                            shape = RoundedCornerShape(8.dp),
                            color = if (selected) coralRed else cardBg,
                            border = BorderStroke(1.dp, if (selected) coralRed else cardBorder)
                        ) {
                            mineCountChipContent(count, selected)
                        }
                    }
                }
            }

            // 3. Bet Amount Selector
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Bet PKR:", color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    val betOptions = listOf(25.0, 50.0, 100.0, 250.0, 500.0)
                    // A chip shows as selected only when the stored bet equals one of these values
                    // exactly. Any other amount leaves every chip unselected.
                    betOptions.forEach { bet ->
                        val selected = readSelectedBet(selectedBet) == bet
                        // selectBet receives betErrorMessage as well as the bet state, so picking
                        // a chip can update the error text shown for the bet.
                        Surface(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .clickable { selectBet(bet, selectedBet, betErrorMessage) },
                            shape = RoundedCornerShape(8.dp),
                            color = if (selected) accentCyan else cardBg,
                            border = BorderStroke(1.dp, if (selected) accentCyan else cardBorder)
                        ) {
                            betChipContent(bet, selected)
                        }
                    }
                }
            }

            // Start Game button
            Button(
                onClick = {
                    placeBet(pkrBalance, coroutineScope, selectedBet, betErrorMessage, isPlacingBet, onPlaceBet, selectedGridSize, mineCount, tiles, safeRevealedCount, currentMultiplier, isPlaying, gameOutcome)
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = !readIsPlacingBet(isPlacingBet),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (pkrBalance >= readSelectedBet(selectedBet)) neonGreen else cardBg
                )
            ) {
                // The button is disabled only while isPlacingBet is true. A balance below the
                // selected bet only switches the colour to cardBg, and the click still goes to
                // placeBet.
                placeBetButtonLabel(isPlacingBet, selectedBet)
            }
        } else {
            // Cash-out button
            Button(
                onClick = {
                    cashOut(onCashoutWin, isPlaying, safeRevealedCount, selectedBet, currentMultiplier, tiles, gameOutcome)
                },
                modifier = Modifier.fillMaxWidth().height(54.dp),
                enabled = readSafeRevealedCount(safeRevealedCount) > 0,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = neonGreen
                )
            ) {
                // The button stays disabled until safeRevealedCount is above zero, so a round
                // can't be cashed out before any safe tile is revealed. The label is built from
                // the revealed count, the bet and the current multiplier.
                cashOutButtonLabel(safeRevealedCount, selectedBet, currentMultiplier)
            }
        }
    }
}
