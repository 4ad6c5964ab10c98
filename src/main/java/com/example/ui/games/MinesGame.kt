/*
 * Renders a Mines betting screen and runs its rounds: the player picks a grid size, a mine count
 * and a bet, places the bet through onPlaceBet, then taps tiles until a mine ends the round or
 * they cash out. MinesGame creates all round state with remember and passes the state holders
 * themselves, not their values, to top-level helpers such as startNewGame, revealTile and cashOut,
 * which write to them directly and so trigger recomposition. A round runs startNewGame first (bet,
 * mine layout, reset), then revealTile once per tap. It ends in revealTile (mine hit or every gem
 * found) or in cashOut, and each ending sets isPlaying false, sets gameOutcome and reveals the
 * whole board. Money leaves only through onRoundLost and onCashoutWin; pkrBalance is only read
 * here.
 */
package com.example.ui.games

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.LogoSize
import com.example.ui.components.P6692Logo
import com.example.ui.theme.AccentCyan
import com.example.ui.theme.DarkBg
import com.example.ui.theme.NeonGreen
import com.example.ui.theme.TextMuted
import com.example.ui.theme.TextSecondary
import com.example.ui.theme.accentCyan
import com.example.ui.theme.brightPurple
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBorder
import com.example.ui.theme.coralRed
import com.example.ui.theme.darkBg
import com.example.ui.theme.neonGreen
import com.example.ui.theme.primaryPurple
import com.example.ui.theme.secondaryBg
import com.example.ui.theme.textMuted
import com.example.ui.theme.textSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun MinesGame(
    pkrBalance: Double,
    soundEnabled: Boolean,
    onPlaceBet: suspend (Double) -> Result<Double>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    onOpenDeposit: () -> Unit,
    onBack: () -> Unit
) {
    // Scope tied to this composable, used by startNewGame to await onPlaceBet; coroutines launched
    // in it are cancelled when MinesGame leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    // Configuration States
    val selectedGridSizeState = remember { mutableStateOf(MinesGridSize.GRID_5X5) }
    // Each holder is kept as both a state object and a `by` delegate: the delegate gives short
    // reads and writes here, and the object is what the top-level helpers receive so they can
    // write back into the same state.
    var selectedGridSize by selectedGridSizeState
    // Default of 3 mines; the LaunchedEffect below lowers it if a grid change leaves fewer than 2
    // safe tiles.
    val mineCountState = remember { mutableIntStateOf(3) }
    var mineCount by mineCountState
    // The default 50.0 matches one of the bet chips, so a chip shows as selected on first display.
    val selectedBetState = remember { mutableDoubleStateOf(50.0) }
    var selectedBet by selectedBetState

    // Round Gameplay State
    val isPlayingState = remember { mutableStateOf(false) }
    // True from a successful bet until a mine, a full clear or a cash-out; it gates tile clicks
    // and swaps the settings panel for the cash-out button.
    var isPlaying by isPlayingState
    // Initial board: an all-safe, unrevealed 5x5 placeholder shown before any bet, so the grid
    // draws at once; real mines are placed only in startNewGame.
    val tilesState = remember { mutableStateOf<List<MinesTile>>(List(MinesGridSize.GRID_5X5.totalTiles) { MinesTile(it, false) }) }
    var tiles by tilesState
    // Gems found this round; revealTile rebuilds the multiplier from this count, so it must stay
    // in step with the number of revealed safe tiles.
    val safeRevealedCountState = remember { mutableIntStateOf(0) }
    var safeRevealedCount by safeRevealedCountState
    // Payout factor applied to the bet; 1.0 at round start and recomputed in full on every safe
    // reveal.
    val currentMultiplierState = remember { mutableDoubleStateOf(1.0) }
    var currentMultiplier by currentMultiplierState
    // Besides driving the banner, a non-null value makes revealTile ignore taps; startNewGame sets
    // it back to null only after a bet succeeds.
    val gameOutcomeState = remember { mutableStateOf<String?>(null) }
    var gameOutcome by gameOutcomeState // "WIN", "LOST", null

    // True while onPlaceBet is suspended; it disables the start button so a second bet cannot be
    // sent during the wait.
    val isPlacingBetState = remember { mutableStateOf(false) }
    var isPlacingBet by isPlacingBetState
    // An empty or blank string hides the error line; startNewGame and betAmountClick both write
    // it.
    val betErrorMessageState = remember { mutableStateOf("") }
    var betErrorMessage by betErrorMessageState

    // Auto-enforce maximum allowed mines based on size grid change
    LaunchedEffect(selectedGridSize) {
        // Keeps at least 2 safe tiles: for a 9-tile grid maxMines is 9 - 2 = 7, so a count of 8 or
        // 10 becomes 7, while 3 stays as it is.
        val maxMines = selectedGridSize.totalTiles - 2
        if (mineCount > maxMines) {
            // The coerceAtLeast(1) keeps at least one mine even if totalTiles were 2 or fewer.
            mineCount = maxMines.coerceAtLeast(1)
        }
        // The board is only rebuilt between rounds, so a grid change never replaces the mine
        // layout of a round in play; the rebuilt board is all safe until the next bet.
        if (!isPlaying) {
            val size = selectedGridSize.totalTiles
            tiles = List(size) { MinesTile(it, false) }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBg)
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // App Bar Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(secondaryBg)
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Left: Logo + Title
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                IconButton(
                    onClick = onBack,
                    modifier = Modifier.size(36.dp)
                ) {
                    // Back navigation goes straight to onBack; no round state is settled or
                    // cleared here.
                    minesGameBackIcon()
                }

                // Small app logo shown beside the game title.
                P6692Logo(size = LogoSize.SMALL)

                Column {
                    Text(
                        text = "MINES",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Black
                    )
                    Text(
                        text = "Classic Diamond Grid",
                        color = accentCyan,
                        fontSize = 10.sp
                    )
                }
            }

            // Right: Balance Capsule
            Surface(
                modifier = Modifier.clickable { onOpenDeposit() },
                shape = RoundedCornerShape(16.dp),
                color = cardBg,
                border = BorderStroke(1.dp, neonGreen.copy(alpha = 0.6f))
            ) {
                // The capsule's own clickable and BalanceRow both call onOpenDeposit, so a tap
                // anywhere on the balance opens deposit.
                BalanceRow(pkrBalance, onOpenDeposit)
            }
        }

        // Multiplier Progression Bar
        Surface(
            modifier = Modifier
                .fillMaxWidth(),
            color = cardBg.copy(alpha = 0.7f),
            border = BorderStroke(1.dp, cardBorder)
        ) {
            // Plain values are passed here, so the stats strip recomposes whenever the count,
            // multiplier, grid, mine count or bet changes.
            MinesGameStatsContent(safeRevealedCount, currentMultiplier, selectedGridSize, mineCount, selectedBet)
        }

        // Error Alert
        if (betErrorMessage.isNotBlank()) {
            // Shows the last bet error until a bet chip is picked or a new start attempt clears
            // it.
            Text(
                text = betErrorMessage,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                color = coralRed,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // Central Board Space
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(12.dp),
            contentAlignment = Alignment.Center
        ) {
            // Tile size depends on the grid size
            val tileSize = when (selectedGridSize) {
                // Because MinesGridSize is an enum and this when is used as an expression, it must
                // cover every entry; adding a grid size needs a tile size here.
                MinesGridSize.GRID_3X3 -> 84.dp
                MinesGridSize.GRID_5X5 -> 56.dp
                MinesGridSize.GRID_6X6 -> 46.dp
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The board is drawn row by row from rows and cols, while tiles is a flat list.
                for (r in 0 until selectedGridSize.rows) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        for (c in 0 until selectedGridSize.cols) {
                            // Row-major index: on a 5-column grid, row 2 col 3 maps to 5 * 2 + 3 =
                            // 13; mine placement in startNewGame uses the same 0 until totalTiles
                            // range.
                            val index = selectedGridSize.cols * r + c
                            // If tiles is shorter than the grid, for example in the frame after a
                            // grid change and before the LaunchedEffect rebuilds the list, a
                            // hidden safe placeholder is drawn instead of throwing.
                            val tile = tiles.getOrNull(index) ?: MinesTile(index, false)

                            // Branch order matters: revealed tiles take mine or gem colours first,
                            // unrevealed tiles look active during a round, and all other tiles use
                            // the idle card colour.
                            val bgColor = when {
                                tile.isRevealed && tile.isMine -> coralRed.copy(alpha = 0.85f)
                                tile.isRevealed && !tile.isMine -> neonGreen.copy(alpha = 0.3f)
                                isPlaying -> primaryPurple.copy(alpha = 0.25f)
                                else -> cardBg
                            }

                            // Only revealed tiles get a coloured border; hidden tiles keep
                            // cardBorder both during a round and between rounds.
                            val borderColor = when {
                                tile.isRevealed && tile.isMine -> coralRed
                                tile.isRevealed && !tile.isMine -> neonGreen
                                else -> cardBorder
                            }

                            // clip comes before clickable so the touch ripple stays inside the
                            // rounded corners.
                            Surface(
                                modifier = Modifier
                                    .size(tileSize)
                                    .clip(RoundedCornerShape(12.dp))
                                    .clickable(
                                        enabled = isPlaying && !tile.isRevealed,
                                        onClick = { onTileClick(index, onRoundLost, onCashoutWin, isPlayingState, tilesState, gameOutcomeState, selectedBetState, safeRevealedCountState, selectedGridSizeState, mineCountState, currentMultiplierState) }
                                    ),
                                shape = RoundedCornerShape(12.dp),
                                color = bgColor,
                                border = BorderStroke(1.5.dp, borderColor)
                            ) {
                                // The grid state object is passed so TileContent can pick the
                                // emoji size for the current grid.
                                TileContent(tile, selectedGridSizeState)
                            }
                        }
                    }
                }
            }
        }

        // Round outcome banner
        AnimatedVisibility(visible = gameOutcome != null) {
            // The banner stays up after a round ends and hides only when startNewGame resets
            // gameOutcome to null.
            ResultPanel(gameOutcomeState, currentMultiplierState, selectedBetState)
        }

        // Bottom Betting and Action Console
        Surface(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
            color = secondaryBg,
            border = BorderStroke(1.dp, cardBorder)
        ) {
            // Every state holder is handed on so the controls can start a round, cash out and
            // change settings.
            MinesControls(pkrBalance, coroutineScope, onPlaceBet, onCashoutWin, isPlayingState, selectedGridSizeState, mineCountState, selectedBetState, betErrorMessageState, isPlacingBetState, tilesState, safeRevealedCountState, currentMultiplierState, gameOutcomeState)
        }
    }
}

/**
 * Generic selectable chip: purple fill and bright border when selected, card colours otherwise;
 * the caller owns the selection.
 */
@Composable
fun DifficultyOption(
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // Clipping before clickable keeps the ripple within the 8.dp rounded shape.
    Surface(
        modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick = onClick),
        shape = RoundedCornerShape(8.dp),
        color = if (isSelected) primaryPurple else cardBg,
        border = BorderStroke(1.dp, if (isSelected) brightPurple else cardBorder)
    ) {
        Text(label, modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp), color = if (isSelected) Color.White else textSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Bet chip that counts as selected when its value equals the current bet exactly and can be
 * disabled through enabled.
 */
@Composable
fun BetChip(
    value: Double,
    selectedBetValue: Double,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // Exact Double equality works here because chip values and the selected bet come from the same
    // literals, such as 50.0.
    val isSelected = value == selectedBetValue
    Surface(
        modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable(enabled = enabled, onClick = onClick),
        shape = RoundedCornerShape(8.dp),
        color = if (isSelected) accentCyan else cardBg,
        border = BorderStroke(1.dp, if (isSelected) accentCyan else cardBorder)
    ) {
        // Draws the amount as a whole number, for example 250.0 as "250".
        BetAmountLabel(value, isSelected)
    }
}

// Balance chip: currency label, formatted PKR amount and a deposit icon; tapping it opens the deposit flow.
@Composable
fun BalanceRow(pkrBalance: Double, onOpenDeposit: () -> Unit) {
    // This inner Surface is clickable too, so the balance text and icon both open deposit.
    Surface(onClick = { onOpenDeposit() }) {
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(5.dp)
        ) {
            Text("₨", color = neonGreen, fontSize = 12.sp, fontWeight = FontWeight.Black)
            // Two decimals with grouping in the default locale, for example 12345.5 becomes
            // "12,345.50" in an English locale.
            Text(
                String.format("%,.2f", pkrBalance),
                color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold
            )
            // Small Deposit Button
            Icon(Icons.Default.AddCircle, "Deposit", Modifier.size(16.dp), tint = neonGreen)
        }
    }
}

// Handler for a tile tap, the face shown on each mines tile, and the result banner
// shown after a round.

// Reveals the tile at [idx] when it is tapped.
fun onTileClick(
    idx: Int,
    onRoundLost: (Double) -> Unit,
    onCashoutWin: (Double, Double, Double) -> Unit,
    isPlaying: MutableState<Boolean>,
    tiles: MutableState<List<MinesTile>>,
    gameOutcome: MutableState<String?>,
    selectedBet: MutableDoubleState,
    safeRevealedCount: MutableIntState,
    selectedGridSize: MutableState<MinesGridSize>,
    mineCount: MutableIntState,
    currentMultiplier: MutableDoubleState
) {
    // Plain forwarder: the same states are passed on in revealTile's order, with the index moved
    // to the end.
    revealTile(
        onRoundLost,
        onCashoutWin,
        isPlaying,
        tiles,
        gameOutcome,
        selectedBet,
        safeRevealedCount,
        selectedGridSize,
        mineCount,
        currentMultiplier,
        idx
    )
}

/**
 * Draws a tile's face: a bomb or gem once revealed, a muted dot while hidden.
 */
@Composable
fun TileContent(
    tile: MinesTile,
    selectedGridSize: MutableState<MinesGridSize>
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Whether a tile is a mine only shows after it is revealed, so a hidden tile's face never
        // gives away where the mines are.
        if (tile.isRevealed) {
            // The emoji is larger on the 3x3 grid because its tiles are 84.dp wide against 56.dp
            // or 46.dp on the others.
            Text(
                text = if (tile.isMine) "💣" else "💎",
                fontSize = if (selectedGridSize.value == MinesGridSize.GRID_3X3) 32.sp else 22.sp
            )
        } else {
            Text(
                text = "•",
                color = textMuted,
                fontSize = 16.sp
            )
        }
    }
}

/**
 * Round-result banner for the AnimatedVisibility in MinesGame; any outcome other than "WIN" is
 * drawn as a loss.
 */
@Composable
fun AnimatedVisibilityScope.ResultPanel(
    gameOutcome: MutableState<String?>,
    currentMultiplier: MutableDoubleState,
    selectedBet: MutableDoubleState
) {
    // Only the exact string "WIN" counts as a win; "LOST" and every other value take the loss
    // colours.
    val isWin = gameOutcome.value == "WIN"
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 2.dp),
        shape = RoundedCornerShape(12.dp),
        color = if (isWin) neonGreen.copy(alpha = 0.25f) else coralRed.copy(alpha = 0.25f),
        border = BorderStroke(
            1.dp,
            if (isWin) neonGreen else coralRed
        )
    ) {
        // Title on the left and signed amount on the right, spread apart by SpaceBetween.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title reads the final multiplier, for example 1.2597 shows as "1.26x".
            val title =
                if (gameOutcome.value == "WIN") {
                    "🎉 CASHED OUT! ${String.format("%.2f", currentMultiplier.doubleValue)}x"
                } else {
                    "💥 MINE EXPLODED!"
                }
            // Win text is green and loss text red, matching the panel border.
            Text(
                text = title,
                color = if (gameOutcome.value == "WIN") neonGreen else coralRed,
                fontSize = 13.sp,
                fontWeight = FontWeight.Black
            )

            // A win shows bet times multiplier rounded with grouping, for example 50 × 1.2597 =
            // 62.985 shows "+ PKR 63"; a loss shows the bet truncated to an Int.
            val amountText = if (gameOutcome.value == "WIN") {
                val potentialWin = (selectedBet.doubleValue * currentMultiplier.doubleValue)
                "+ PKR ${String.format("%,.0f", potentialWin)}"
            } else {
                "- PKR ${selectedBet.doubleValue.toInt()}"
            }
            // The amount is drawn in white beside the coloured title.
            Text(
                text = amountText,
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Writing the shared grid state also restarts MinesGame's LaunchedEffect keyed on it, which caps
 * the mine count and rebuilds the idle board.
 */
fun gridSizeClick(size: MinesGridSize, selectedGridSize: MutableState<MinesGridSize>) {
    selectedGridSize.value = size
}

/**
 * Grid chip caption: white when selected, secondary text colour when not.
 */
@Composable
fun GridSizeLabel(size: MinesGridSize, isSel: Boolean) {
    // size.label is shown as it stands, with no extra formatting.
    Text(
        text = size.label,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
        color = if (isSel) Color.White else TextSecondary,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * No bound check is made here; the caller only offers counts already filtered to fit the current
 * grid.
 */
fun mineCountClick(m: Int, mineCount: MutableIntState) {
    mineCount.intValue = m
}

/**
 * Mine chip caption with a bomb emoji after the count, for example "3 💣".
 */
@Composable
fun MineCountLabel(m: Int, isSel: Boolean) {
    // White when selected, secondary text colour otherwise.
    Text(
        text = "$m 💣",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
        color = if (isSel) Color.White else TextSecondary,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}

// Picking a new bet also clears any earlier bet error.
fun betAmountClick(
    bet: Double,
    selectedBet: MutableDoubleState,
    betErrorMessage: MutableState<String>
) {
    // The new bet is shown on the start button and in the potential win at once, because both read
    // this state.
    selectedBet.doubleValue = bet
    betErrorMessage.value = ""
}

/**
 * Bet chip caption; the dark text colour on the selected chip contrasts with its cyan fill.
 */
@Composable
fun BetAmountLabel(bet: Double, isSel: Boolean) {
    // toInt truncates, so a fractional bet such as 25.5 would display as "25".
    Text(
        text = bet.toInt().toString(),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
        color = if (isSel) DarkBg else TextSecondary,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Button-facing forwarder to startNewGame with the same arguments in the same order.
 */
fun startNewGameClick(
    pkrBalance: Double,
    coroutineScope: CoroutineScope,
    selectedBet: MutableDoubleState,
    betErrorMessage: MutableState<String>,
    isPlacingBet: MutableState<Boolean>,
    onPlaceBet: suspend (Double) -> Result<Double>,
    selectedGridSize: MutableState<MinesGridSize>,
    mineCount: MutableIntState,
    tiles: MutableState<List<MinesTile>>,
    safeRevealedCount: MutableIntState,
    currentMultiplier: MutableDoubleState,
    isPlaying: MutableState<Boolean>,
    gameOutcome: MutableState<String?>
) {
    // The balance passed on is the value at tap time; the check inside startNewGame uses this
    // snapshot.
    startNewGame(
        pkrBalance, coroutineScope, selectedBet, betErrorMessage,
        isPlacingBet, onPlaceBet, selectedGridSize, mineCount, tiles,
        safeRevealedCount, currentMultiplier, isPlaying, gameOutcome
    )
}

/**
 * Start button content: a spinner while the bet request is in flight, otherwise a play icon and
 * the bet.
 */
@Composable
fun RowScope.PlaceBetButtonContent(
    isPlacingBet: MutableState<Boolean>,
    selectedBet: MutableDoubleState
) {
    // The spinner replaces the whole label, so the bet amount is hidden while the request runs.
    if (isPlacingBet.value) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = DarkBg, strokeWidth = 3.dp)
    } else {
        // No content description, since the text beside the icon already labels the button.
        Icon(Icons.Default.PlayArrow, contentDescription = null, tint = DarkBg)
        // Fixed gap between the icon and the label.
        Spacer(modifier = Modifier.width(6.dp))
        // Truncated to an Int for display, for example 100.0 shows "PKR 100".
        val betText = selectedBet.doubleValue.toInt()
        // Dark text on the neon start button.
        Text("START MINES • PKR $betText", color = DarkBg, fontSize = 15.sp, fontWeight = FontWeight.Black)
    }
}

/**
 * Button-facing forwarder to cashOut with the same arguments in the same order.
 */
fun cashOutClick(
    onCashoutWin: (Double, Double, Double) -> Unit,
    isPlaying: MutableState<Boolean>,
    safeRevealedCount: MutableIntState,
    selectedBet: MutableDoubleState,
    currentMultiplier: MutableDoubleState,
    tiles: MutableState<List<MinesTile>>,
    gameOutcome: MutableState<String?>
) {
    // Guards and payout are handled inside cashOut.
    cashOut(
        onCashoutWin, isPlaying, safeRevealedCount, selectedBet,
        currentMultiplier, tiles, gameOutcome
    )
}

/**
 * Cash-out button content: a prompt before the first gem, then the live cash-out amount.
 */
@Composable
fun RowScope.CashOutButtonContent(
    safeRevealedCount: MutableIntState,
    selectedBet: MutableDoubleState,
    currentMultiplier: MutableDoubleState
) {
    // Dollar icon, drawn on the same dark tint as the label.
    Icon(Icons.Default.AttachMoney, contentDescription = null, tint = DarkBg)
    // Fixed gap between the icon and the label.
    Spacer(modifier = Modifier.width(6.dp))
    // With zero gems the button is disabled in MinesControls, so the prompt text shows on a
    // disabled button.
    val safeCount = safeRevealedCount.intValue
    // The branch uses the count, not the multiplier, so the amount appears from the first gem on.
    val label = if (safeCount == 0) {
        "TAP ANY TILE TO REVEAL"
    } else {
        // Bet times the current multiplier, for example 50 × 1.1023 = 55.115 shown as "55".
        val cashoutAmount = selectedBet.doubleValue * currentMultiplier.doubleValue
        // Rounded to whole PKR with grouping in the default locale.
        val formattedCashout = "%,.0f".format(cashoutAmount)
        "CASH OUT • PKR $formattedCashout"
    }
    // Dark text on the neon cash-out button.
    Text(label, color = DarkBg, fontSize = 15.sp, fontWeight = FontWeight.Black)
}

/**
 * Stats strip with three columns: multiplier, gems found out of safe tiles, and the payout if
 * cashed out now.
 */
@Composable
private fun MinesGameStatsContent(
    safeRevealedCount: Int,
    currentMultiplier: Double,
    selectedGridSize: MinesGridSize,
    minesCount: Int,
    betAmount: Double
) {
    // Game statistics row (Multiplier, count of gems found, potential win amount)
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Multiplier column, aligned left.
        Column(horizontalAlignment = Alignment.Start) {
            // Column heading.
            Text("MULTIPLIER", color = TextMuted, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            // Shows a literal "1.00x" until a gem is found; after that the multiplier is printed
            // to two decimals.
            val multiplierText = if (safeRevealedCount == 0) "1.00x" else "%.2fx".format(currentMultiplier)
            // Green once at least one gem is found, white before.
            Text(
                text = multiplierText,
                color = if (safeRevealedCount > 0) NeonGreen else Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black
            )
        }
        // Gems column, centred.
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Column heading.
            Text("GEMS FOUND", color = TextMuted, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            // The denominator is the safe tile count, for example 25 - 3 = 22 on a 25-tile grid
            // with 3 mines; it follows the selected settings even between rounds.
            Text(
                text = "$safeRevealedCount / ${selectedGridSize.totalTiles - minesCount}",
                color = AccentCyan,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // Potential win column, aligned right.
        Column(horizontalAlignment = Alignment.End) {
            // Column heading.
            Text("POTENTIAL WIN", color = TextMuted, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            // Uses the raw multiplier even before any gem, so a fresh round shows the bet itself,
            // for example "PKR 50".
            Text(
                text = "PKR ${"%,.0f".format(betAmount * currentMultiplier)}",
                color = AccentCyan,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black
            )
        }
    }

}

// Controls column of the Mines game: grid size, mine count and bet pickers,
// then the place-bet or cash-out button.
@Composable
fun MinesControls(
    pkrBalance: Double,
    coroutineScope: CoroutineScope,
    onPlaceBet: suspend (Double) -> Result<Double>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    isPlaying: MutableState<Boolean>,
    selectedGridSize: MutableState<MinesGridSize>,
    mineCount: MutableIntState,
    selectedBet: MutableDoubleState,
    betErrorMessage: MutableState<String>,
    isPlacingBet: MutableState<Boolean>,
    tiles: MutableState<List<MinesTile>>,
    safeRevealedCount: MutableIntState,
    currentMultiplier: MutableDoubleState,
    gameOutcome: MutableState<String?>
) {
    // A single column whose contents depend on whether a round is in play.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // While a round runs, the settings pickers are not shown at all, so grid size, mine count
        // and bet cannot change mid-round; only the cash-out button remains.
        if (!isPlaying.value) {
            // 1. Grid Size Selector
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Label for the grid size picker.
                Text("Grid Size:", color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                // Grid chips are laid out in a row with fixed spacing.
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    // One chip per enum entry, in declaration order.
                    MinesGridSize.entries.forEach { size ->
                        val selected = selectedGridSize.value == size
                        // Selected chip is purple with a bright border.
                        Surface(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .clickable { gridSizeClick(size, selectedGridSize) },
                            shape = RoundedCornerShape(8.dp),
                            color = if (selected) primaryPurple else cardBg,
                            border = BorderStroke(1.dp, if (selected) brightPurple else cardBorder)
                        ) {
                            // Caption for each grid chip.
                            GridSizeLabel(size, selected)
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
                // Label for the mine count picker.
                Text("Mines Count:", color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                // Mine chips are laid out in a row with fixed spacing.
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    // Fixed menu of mine counts; counts too large for the grid are dropped by the
                    // filter below.
                    val options = listOf(1, 3, 5, 8, 10)
                    // Keeps counts below totalTiles - 1, the same at-least-2-safe rule as the
                    // LaunchedEffect; on a 9-tile grid only 1, 3 and 5 remain, and a count capped
                    // to 7 there matches no chip.
                    options.filter { it < selectedGridSize.value.totalTiles - 1 }.forEach { count ->
                        val selected = mineCount.intValue == count
                        // Selected mine chip is filled coral red.
                        Surface(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .clickable { mineCountClick(count, mineCount) },
                            shape = RoundedCornerShape(8.dp),
                            color = if (selected) coralRed else cardBg,
                            border = BorderStroke(1.dp, if (selected) coralRed else cardBorder)
                        ) {
                            // Caption for each mine chip.
                            MineCountLabel(count, selected)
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
                // Label for the bet picker.
                Text("Bet PKR:", color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                // Bet chips are laid out in a row with fixed spacing.
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    // Fixed bet menu in PKR; selectedBet only ever takes one of these values, or
                    // its 50.0 default.
                    val betOptions = listOf(25.0, 50.0, 100.0, 250.0, 500.0)
                    // Each chip compares its value with the current bet exactly.
                    betOptions.forEach { bet ->
                        val selected = selectedBet.doubleValue == bet
                        // betAmountClick receives betErrorMessage as well as the bet state, so picking
                        // a chip can update the error text shown for the bet.
                        Surface(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .clickable { betAmountClick(bet, selectedBet, betErrorMessage) },
                            shape = RoundedCornerShape(8.dp),
                            color = if (selected) accentCyan else cardBg,
                            border = BorderStroke(1.dp, if (selected) accentCyan else cardBorder)
                        ) {
                            // Caption for each bet chip.
                            BetAmountLabel(bet, selected)
                        }
                    }
                }
            }

            // Start Game button
            Button(
                onClick = {
                    startNewGameClick(pkrBalance, coroutineScope, selectedBet, betErrorMessage, isPlacingBet, onPlaceBet, selectedGridSize, mineCount, tiles, safeRevealedCount, currentMultiplier, isPlaying, gameOutcome)
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = !isPlacingBet.value,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (pkrBalance >= selectedBet.doubleValue) neonGreen else cardBg
                )
            ) {
                // The button is disabled only while isPlacingBet is true. A balance below the
                // selected bet only switches the colour to cardBg, and the click still goes to
                // startNewGameClick.
                PlaceBetButtonContent(isPlacingBet, selectedBet)
            }
        } else {
            // Cash-out button
            Button(
                onClick = {
                    cashOutClick(onCashoutWin, isPlaying, safeRevealedCount, selectedBet, currentMultiplier, tiles, gameOutcome)
                },
                modifier = Modifier.fillMaxWidth().height(54.dp),
                enabled = safeRevealedCount.intValue > 0,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = neonGreen
                )
            ) {
                // The enabled flag above matches cashOut's own guard, so a tap cannot cash out at
                // 1.00x before any gem.
                CashOutButtonContent(safeRevealedCount, selectedBet, currentMultiplier)
            }
        }
    }
}

// Reveals the tile at index: a mine ends the round as lost, a safe tile raises the multiplier.
fun revealTile(
    onRoundLost: (Double) -> Unit,
    onCashoutWin: (Double, Double, Double) -> Unit,
    isPlayingState: MutableState<Boolean>,
    tilesState: MutableState<List<MinesTile>>,
    gameOutcomeState: MutableState<String?>,
    selectedBetState: MutableDoubleState,
    safeRevealedCountState: MutableIntState,
    selectedGridSizeState: MutableState<MinesGridSize>,
    mineCountState: MutableIntState,
    currentMultiplierState: MutableDoubleState,
    index: Int
) {
    // Delegates over the shared holders: plain assignments below write straight into MinesGame's
    // state.
    var isPlaying by isPlayingState
    var tiles by tilesState
    var gameOutcome by gameOutcomeState
    val selectedBet by selectedBetState
    var safeRevealedCount by safeRevealedCountState
    val selectedGridSize by selectedGridSizeState
    val mineCount by mineCountState
    var currentMultiplier by currentMultiplierState
    // Ignores the tap outside a round, after an outcome is set, or when the index is out of range
    // or already revealed; getOrNull(...)?.isRevealed is null for a bad index, and null != false
    // returns too.
    if (!isPlaying || tiles.getOrNull(index)?.isRevealed != false || gameOutcome != null) return

    // Reveal the tile logic
    val mutableTiles = tiles.toMutableList()
    // The copy is taken before the reveal, so target.isMine still describes the tapped tile below.
    val target = mutableTiles[index]
    // A new list is built and assigned, rather than the existing list being mutated in place, so
    // the state holder sees a new value and recomposes.
    mutableTiles[index] = target.copy(isRevealed = true)
    // The tapped tile is revealed first; on a mine the whole board is revealed right after.
    tiles = mutableTiles

    if (target.isMine) {
        // Losing the round, board exploded
        isPlaying = false
        // The outcome is set before onRoundLost runs, so later taps are already blocked by the
        // guard above.
        gameOutcome = "LOST"
        // Reports the full bet as lost; the balance is not touched here.
        onRoundLost(selectedBet)

        // Reveal the whole board
        tiles = tiles.map { it.copy(isRevealed = true) }
    } else {
        // Success reveal
        safeRevealedCount++

        // Multiplier grows with the odds of every safe pick so far
        val totalTiles = selectedGridSize.totalTiles
        // Safe tiles on this board, for example 25 - 3 = 22.
        val safeTiles = totalTiles - mineCount

        // Rebuilt from scratch on each reveal: the product over steps of remainingTotal /
        // remainingSafe, so the multiplier depends only on the count, not on the earlier value.
        var newMultiplier = 1.0
        // With 25 tiles and 3 mines: one gem gives 25/22 ≈ 1.1364, two give 1.1364 × 24/21 ≈
        // 1.2987, before the 0.97 factor.
        for (step in 0 until safeRevealedCount) {
            val remainingSafe = safeTiles - step
            // Both counts drop by one per earlier safe pick; remainingSafe stays at least 1
            // because step only goes up to safeRevealedCount - 1.
            val remainingTotal = totalTiles - step
            newMultiplier *= remainingTotal.toDouble() / remainingSafe.toDouble()
        }
        newMultiplier *= 0.97 // 3% house edge
        // The floor stops a first pick from paying below the bet: with 36 tiles and 1 mine, 36/35
        // × 0.97 ≈ 0.9977 becomes 1.0, while 25 tiles and 3 mines give 1.1364 × 0.97 ≈ 1.1023.
        currentMultiplier = newMultiplier.coerceAtLeast(1.0)

        // Check if they discovered all of the safe tiles
        if (safeRevealedCount == safeTiles) {
            // Clearing every safe tile ends the round as a win without a cash-out tap.
            isPlaying = false
            gameOutcome = "WIN"
            // Reveal entire tray
            tiles = tiles.map { it.copy(isRevealed = true) }
            // Arguments are payout, multiplier and bet, in that order, the same order cashOut
            // uses.
            onCashoutWin(selectedBet * currentMultiplier, currentMultiplier, selectedBet)
        }
    }
}

// Takes the bet and scatters mines over a fresh board.
fun startNewGame(
    pkrBalance: Double,
    coroutineScope: CoroutineScope,
    selectedBetState: MutableDoubleState,
    betErrorMessageState: MutableState<String>,
    isPlacingBetState: MutableState<Boolean>,
    onPlaceBet: suspend (Double) -> Result<Double>,
    selectedGridSizeState: MutableState<MinesGridSize>,
    mineCountState: MutableIntState,
    tilesState: MutableState<List<MinesTile>>,
    safeRevealedCountState: MutableIntState,
    currentMultiplierState: MutableDoubleState,
    isPlayingState: MutableState<Boolean>,
    gameOutcomeState: MutableState<String?>
) {
    // Delegates over the shared holders; the board state is written through .value directly
    // further down.
    val selectedBet by selectedBetState
    var betErrorMessage by betErrorMessageState
    var isPlacingBet by isPlacingBetState
    // Checked against the balance snapshot before any request; a short balance sets the error and
    // returns without calling onPlaceBet.
    if (pkrBalance < selectedBet) {
        // The available balance is rounded to whole PKR with grouping in the default locale.
        betErrorMessage = "Insufficient PKR balance (Available: PKR ${String.format("%,.0f", pkrBalance)}). Please deposit."
        return
    }
    // Any older error is cleared before the new attempt.
    betErrorMessage = ""
    // Set before launching, so the start button is disabled from this tap until the result
    // returns.
    isPlacingBet = true
    // The board stays as it was until the bet result arrives; nothing of the round changes before
    // then.
    coroutineScope.launch {
        // Suspends until the bet is settled; the Double inside a successful Result is not read
        // here.
        val betResult = onPlaceBet(selectedBet)
        // Cleared on both success and failure so the start button comes back either way.
        isPlacingBet = false
        if (betResult.isSuccess) {
            val total = selectedGridSizeState.value.totalTiles
            // Picks mineCount distinct indices at random from 0 until total; with 25 tiles and 3
            // mines, for example, 3 of the 25 positions become mines.
            val mineIndices = (0 until total).shuffled().take(mineCountState.intValue).toSet()
            // Tile ids match their list positions, the same row-major indices MinesGame uses to
            // draw and click.
            tilesState.value = List(total) { MinesTile(it, mineIndices.contains(it)) }
            safeRevealedCountState.intValue = 0
            currentMultiplierState.doubleValue = 1.0
            // isPlaying turns on only after the new board and zeroed counters are in place, and
            // the outcome is cleared, so revealTile's guard lets taps through again.
            isPlayingState.value = true
            gameOutcomeState.value = null
        } else {
            // Shows the failure's message, or a fixed fallback when it has none.
            betErrorMessage = betResult.exceptionOrNull()?.message ?: "Bet could not be placed."
        }
    }
}

// Pays the bet times the current multiplier and reveals the board.
fun cashOut(
    onCashoutWin: (Double, Double, Double) -> Unit,
    isPlayingState: MutableState<Boolean>,
    safeRevealedCountState: MutableIntState,
    selectedBetState: MutableDoubleState,
    currentMultiplierState: MutableDoubleState,
    tilesState: MutableState<List<MinesTile>>,
    gameOutcomeState: MutableState<String?>
) {
    // Does nothing outside a round or before the first gem, so a payout at 1.0 without a reveal
    // cannot happen.
    if (!isPlayingState.value || safeRevealedCountState.intValue == 0) return
    // Payout is bet times the current multiplier, for example 50 × 1.2597 = 62.985, passed on
    // unrounded.
    val payout = selectedBetState.doubleValue * currentMultiplierState.doubleValue
    // The whole board is revealed so the player sees where the mines were.
    tilesState.value = tilesState.value.map { it.copy(isRevealed = true) }
    isPlayingState.value = false
    gameOutcomeState.value = "WIN"
    // Reported after isPlaying and the outcome are set, so further taps and cash-outs are already
    // blocked when the callback runs.
    onCashoutWin(payout, currentMultiplierState.doubleValue, selectedBetState.doubleValue)
}
