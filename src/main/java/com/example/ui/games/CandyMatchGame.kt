/*
 * Runs a wagered match-3 game on a 6 × 6 candy board as Compose UI. CandyMatchGame keeps all of
 * its state in remembered locals and places the stake through the suspend onPlaceBet callback.
 * Only after a successful Result does it set gameStarted, which opens the board to taps. A valid
 * adjacent swap spends a move and starts a coroutine loop that clears runs, drops the surviving
 * tiles, refills from the top and repeats until nothing matches. When moves reach zero the round
 * settles through onCashoutWin or onRoundLost, and a cash-out button can settle it early.
 * Top-level counterparts below take the same state as MutableState holders: board building, run
 * finding, cascading, tap handling, panels and bet-round launchers.
 */
package com.example.ui.games

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.CoralRed
import com.example.ui.theme.GoldYellow
import com.example.ui.theme.NeonGreen
import com.example.ui.theme.TextSecondary
import com.example.ui.theme.accentCyan
import com.example.ui.theme.brightPurple
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBorder
import com.example.ui.theme.coralRed
import com.example.ui.theme.darkBg
import com.example.ui.theme.goldYellow
import com.example.ui.theme.neonGreen
import com.example.ui.theme.primaryPurple
import com.example.ui.theme.secondaryBg
import com.example.ui.theme.textSecondary
import java.util.Locale
import kotlin.math.abs
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Whole game screen: a header, a score panel, the board with its start and game-over overlays, bet
 * controls and a rules dialog. A round moves through these states in order. First the start
 * overlay shows while gameStarted is false. A successful onPlaceBet then sets gameStarted and play
 * begins. A round ends either at zero moves (gameStarted false, isGameOver true) or by cash-out
 * (gameStarted false, isGameOver unchanged). onCashoutWin receives the payout, the multiplier and
 * the stake, in that order. onRoundLost receives only the stake.
 */
@Composable
fun CandyMatchGame(
    pkrBalance: Double,
    soundEnabled: Boolean,
    onPlaceBet: suspend (Double) -> Result<Double>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    onOpenDeposit: () -> Unit,
    onBack: () -> Unit
) {
    // Scope bound to this composable's place in composition; bets and cascades launched on it are
    // cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Every scan, gravity pass and grid loop below uses rows and cols, while tiles keep a fixed 46
    // dp size, so a larger board also needs room on screen.
    val rows = 6
    val cols = 6

    // Fills a new board with random non-empty candies
    fun createFreshBoard(rowCount: Int, colCount: Int): List<List<BoardTile>> {
        // EMPTY marks cleared cells only, so it is filtered out here and never appears on a board
        // built by this local function. Inside CandyMatchGame this local builder is the one
        // called, not the top-level createFreshBoard.
        val candies = CandyType.entries.filter { it != CandyType.EMPTY }
        return List(rowCount) { List(colCount) { BoardTile(candies.random()) } }
    }

    // Game State
    var board by remember { mutableStateOf(createFreshBoard(rows, cols)) }
    // Null means no first tap is pending; otherwise holds the (row, col) of the first tapped tile.
    var selectedCell by remember { mutableStateOf<Pair<Int, Int>?>(null) }
    // True while resolveBoardMatches runs its loop; onCellClick returns early while it is set.
    var isProcessingMatches by remember { mutableStateOf(false) }
    var score by remember { mutableIntStateOf(0) }
    // Starts at MOVE_LIMIT (16) and drops by one only for a swap that forms a run through a
    // swapped tile.
    var movesLeft by remember { mutableIntStateOf(MOVE_LIMIT) }
    var matchComboCount by remember { mutableIntStateOf(0) }
    // Starts at 1.0 and grows by 0.5 × chain length on each cascade pass. It drives the early
    // cash-out payout, not the end-of-round payout.
    var currentMultiplier by remember { mutableDoubleStateOf(1.0) }

    // Becomes true only in a successful bet's onSuccess branch and false again when the round
    // settles, is cashed out or is reset.
    var gameStarted by remember { mutableStateOf(false) }
    // Set when the last move's cascade finishes and selects the game-over overlay; together with
    // gameStarted it also unlocks the bet controls.
    var isGameOver by remember { mutableStateOf(false) }
    var isVictory by remember { mutableStateOf(false) }
    // Holds the last end-of-round payout for the victory overlay; nothing resets it, but it is
    // only shown when isVictory is true.
    var wonAmount by remember { mutableDoubleStateOf(0.0) }
    var showInstructions by remember { mutableStateOf(false) }

    // Bet State
    val quickBets = listOf(25.0, 50.0, 100.0, 250.0, 500.0, 1000.0)
    // Default stake of 100 until a quick-bet chip is chosen.
    var selectedBet by remember { mutableDoubleStateOf(100.0) }
    // Raw text from the custom field; it overrides selectedBet whenever it parses to a positive
    // number.
    var customBetText by remember { mutableStateOf("") }
    var betErrorMessage by remember { mutableStateOf("") }
    // True across the onPlaceBet call; both play buttons are disabled while it is set, so a second
    // tap cannot place a second bet.
    var isBettingInFlight by remember { mutableStateOf(false) }

    val activeBetAmount = remember(selectedBet, customBetText) {
        val cb = customBetText.toDoubleOrNull()
        if (cb != null && cb > 0.0) cb else selectedBet
    }

    // Match resolving function within cascade loop
    fun resolveBoardMatches(onComplete: () -> Unit) {
        // Returns at once; the loop runs in a coroutine. Each pass scans columns then rows for
        // runs of three or more equal non-EMPTY tiles, blanks them, waits, applies gravity with
        // random refills, waits again and rescans. onComplete runs only after a pass finds
        // nothing.
        coroutineScope.launch {
            isProcessingMatches = true
            // searching keeps the loop going; chainLength counts passes that removed something and
            // scales both points and multiplier gain.
            var searching = true
            var chainLength = 0

            while (searching) {
                // Cleared at the top of each pass and set again only when cells are removed, so
                // the first pass with no run ends the loop.
                searching = false

                // 1. Processing Column-by-Column Matches
                val colMatchesToRemove = mutableSetOf<Pair<Int, Int>>()
                // Per column, currRun counts consecutive equal non-EMPTY tiles ending at row r -
                // 1, and startRow is the first row of that run.
                for (c in 0 until cols) {
                    var currRun = 1
                    var startRow = 0
                    for (r in 1 until rows) {
                        val typePrev = board[r - 1][c].type
                        val typeCurr = board[r][c].type
                        // EMPTY is excluded here so blanked cells never chain into a run.
                        if (typePrev == typeCurr && typePrev != CandyType.EMPTY) {
                            currRun++
                        } else {
                            // On a break, the finished run is rows startRow until r. For column
                            // types A A A B B C, the break at r = 3 has currRun 3 and adds rows 0,
                            // 1 and 2; B B then stops at length 2 and is ignored.
                            if (currRun >= 3 && typePrev != CandyType.EMPTY) {
                                for (runRow in startRow until r) {
                                    colMatchesToRemove.add(runRow to c)
                                }
                            }
                            currRun = 1
                            startRow = r
                        }
                    }
                    // A run touching the bottom row never meets a break, so it is closed here. For
                    // B A A A A A, the break at r = 1 resets startRow to 1, and this step adds
                    // rows 1 to 5.
                    if (currRun >= 3 && board[rows - 1][c].type != CandyType.EMPTY) {
                        for (runRow in startRow until rows) {
                            colMatchesToRemove.add(runRow to c)
                        }
                    }
                }

                // 2. Processing Row-by-Row Matches
                val rowMatchesToRemove = mutableSetOf<Pair<Int, Int>>()
                // Same scan as the columns, run along each row with startCol marking where the
                // current run began.
                for (r in 0 until rows) {
                    var currRun = 1
                    var startCol = 0
                    for (c in 1 until cols) {
                        val typePrev = board[r][c - 1].type
                        val typeCurr = board[r][c].type
                        if (typePrev == typeCurr && typePrev != CandyType.EMPTY) {
                            currRun++
                        } else {
                            if (currRun >= 3 && typePrev != CandyType.EMPTY) {
                                for (runCol in startCol until c) {
                                    rowMatchesToRemove.add(r to runCol)
                                }
                            }
                            currRun = 1
                            startCol = c
                        }
                    }
                    if (currRun >= 3 && board[r][cols - 1].type != CandyType.EMPTY) {
                        for (runCol in startCol until cols) {
                            rowMatchesToRemove.add(r to runCol)
                        }
                    }
                }

                // Set union, so a cell that ends both a horizontal and a vertical run is removed
                // and scored once; an L of 3 + 3 sharing a corner counts as 5 cells.
                val totalToRemove = (colMatchesToRemove + rowMatchesToRemove)

                if (totalToRemove.isNotEmpty()) {
                    // Anything removed means new tiles fell in, so another pass must rescan the
                    // board.
                    searching = true
                    chainLength++
                    matchComboCount = chainLength

                    // Reward scaling combos (exact score calculation)
                    val pointsPerCell = 10 * chainLength
                    // Points are cells × 10 × chain length. A 3-cell first pass adds 30, and a
                    // 4-cell second pass adds 4 × 20 = 80.
                    val bonusGain = totalToRemove.size * pointsPerCell
                    score += bonusGain
                    // A single pass raises the multiplier by 0.5 (1.0 to 1.5). A two-pass cascade
                    // adds 0.5 + 1.0 = 1.5 in total.
                    currentMultiplier += (0.5 * chainLength)

                    // Null out cells
                    val grid = board.map { row -> row.toMutableList() }
                    totalToRemove.forEach { coord ->
                        val r = coord.first
                        val c = coord.second
                        // EMPTY tiles are drawn with no emoji, so cleared cells show as blank
                        // frames during the pause below.
                        grid[r][c] = BoardTile(CandyType.EMPTY)
                    }
                    board = grid
                    // Suspends so the blanks are visible before gravity runs; taps stay blocked
                    // because isProcessingMatches is still true.
                    delay(350)

                    // 3. Process Gravity cascade (shift down existing items)
                    val gridShifted = board.map { row -> row.toMutableList() }
                    for (c in 0 until cols) {
                        // Non-empty tiles are collected top to bottom, keeping their vertical
                        // order.
                        val colCandies = mutableListOf<BoardTile>()
                        for (r in 0 until rows) {
                            if (gridShifted[r][c].type != CandyType.EMPTY) {
                                colCandies.add(gridShifted[r][c])
                            }
                        }
                        // The number of cells this column lost, which is how many new tiles it
                        // needs.
                        val emptySpots = rows - colCandies.size
                        val refilled = mutableListOf<BoardTile>()
                        for (i in 0 until emptySpots) {
                            // New tiles are drawn from the non-EMPTY types only, so refilled cells
                            // are never blank.
                            refilled.add(BoardTile(CandyType.entries.filter { it != CandyType.EMPTY }.random()))
                        }
                        // New tiles go first and the survivors after them, so the survivors sink
                        // to the bottom. If rows 3 to 5 were cleared, the old rows 0 to 2 move to
                        // rows 3 to 5 and rows 0 to 2 get new tiles.
                        refilled.addAll(colCandies)
                        for (r in 0 until rows) {
                            gridShifted[r][c] = refilled[r]
                        }
                    }
                    board = gridShifted
                    // Pause so the drop is drawn before the next pass rescans for runs the fallen
                    // tiles made.
                    delay(280)
                }
            }
            // Cleared before onComplete, so settlement code and later taps see the board as idle.
            isProcessingMatches = false
            onComplete()
        }
    }

    // Tap handler. The first tap stores a selection. The second tap always clears it, and only
    // when it is orthogonally adjacent does it swap. The swap is applied at once, then a coroutine
    // checks for a run of three through either swapped tile. A valid swap spends a move and
    // resolves cascades; an invalid swap is reversed at no move cost. Tapping the selected tile
    // again, or a non-adjacent one, just deselects.
    fun onCellClick(row: Int, col: Int) {
        // Taps do nothing before a bet succeeds, after the round ends, during a cascade, or with
        // no moves left.
        if (isProcessingMatches || !gameStarted || isGameOver || movesLeft <= 0) return

        val prev = selectedCell
        if (prev == null) {
            selectedCell = row to col
        } else {
            val prevRow = prev.first
            val prevCol = prev.second
            // Cleared on every second tap, whatever follows, so a non-adjacent tap deselects
            // rather than moving the selection.
            selectedCell = null

            // Adjacent Verification
            val isAdjacentH = prevRow == row && abs(prevCol - col) == 1
            // Diagonal pairs fail both checks: (2,3) and (3,4) differ in both row and column, so
            // nothing is swapped.
            val isAdjacentV = prevCol == col && abs(prevRow - row) == 1

            if (isAdjacentH || isAdjacentV) {
                // Temporarily swap to test
                val grid = board.map { r -> r.toMutableList() }.toMutableList()
                val temp = grid[prevRow][prevCol]
                grid[prevRow][prevCol] = grid[row][col]
                grid[row][col] = temp
                // The swapped board is stored before the coroutine starts, so the scan below reads
                // the board after the swap.
                board = grid

                // Now check for match condition around swapped cells
                coroutineScope.launch {
                    // Scan for a match through one of the swapped cells; a run the board already had doesn't count
                    var hasMatchAfterSwap = false
                    // Only triples that include one of these two cells count, so a run already on
                    // the board cannot validate an unrelated swap.
                    val swapped = setOf(prevRow to prevCol, row to col)

                    // Local scan
                    for (r in 0 until rows) {
                        // Window starts 0 until cols - 2 cover every horizontal triple: on a
                        // 6-wide row, columns 0 to 3 start windows ending at columns 2 to 5.
                        for (c in 0 until cols - 2) {
                            if (board[r][c].type == board[r][c + 1].type && board[r][c].type == board[r][c + 2].type && board[r][c].type != CandyType.EMPTY && (0..2).any { (r to c + it) in swapped }) hasMatchAfterSwap = true
                        }
                    }
                    for (c in 0 until cols) {
                        for (r in 0 until rows - 2) {
                            // Vertical triples use the same window scheme down each column, with
                            // the same swapped-cell test.
                            if (board[r][c].type == board[r + 1][c].type && board[r][c].type == board[r + 2][c].type && board[r][c].type != CandyType.EMPTY && (0..2).any { (r + it to c) in swapped }) hasMatchAfterSwap = true
                        }
                    }

                    if (hasMatchAfterSwap) {
                        // The move is spent before the cascade, so the onComplete check below sees
                        // the count after this swap.
                        movesLeft--
                        resolveBoardMatches {
                            // A round cashed out during this cascade is already settled
                            if (movesLeft == 0 && gameStarted) {
                                // Clearing gameStarted first unlocks the bet controls and shows
                                // the start overlay under the game-over one.
                                gameStarted = false
                                // The end-of-round win threshold here is 500 points.
                                if (score >= 500) {
                                    isVictory = true
                                    // The end-of-round multiplier ignores currentMultiplier. A
                                    // score of 740 gives 2.2 + 0.74 = 2.94, and a 100 stake then
                                    // pays 294.
                                    val payoutMultiplier = 2.2 + (score / 1000.0) // Bonus multiplier scale
                                    wonAmount = activeBetAmount * payoutMultiplier
                                    // The arguments are payout, multiplier and stake, the same
                                    // order the early cash-out uses.
                                    onCashoutWin(wonAmount, payoutMultiplier, activeBetAmount)
                                } else {
                                    isVictory = false
                                    // On a loss only the stake is reported; the stake was already
                                    // sent to onPlaceBet at round start.
                                    onRoundLost(activeBetAmount)
                                }
                                // Set last, after the callbacks, which puts the game-over overlay
                                // over the board.
                                isGameOver = true
                            }
                        }
                    } else {
                        // Invalid match swap back
                        val gridUndo = board.map { r -> r.toMutableList() }.toMutableList()
                        val revert = gridUndo[prevRow][prevCol]
                        gridUndo[prevRow][prevCol] = gridUndo[row][col]
                        gridUndo[row][col] = revert
                        board = gridUndo
                    }
                }
            }
        }
    }

    // Vertical page: header, score panel, a board that takes the leftover height through
    // weight(1f), then the bet panel. The rules dialog is composed outside this column.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top Header bar
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = secondaryBg,
            shadowElevation = 4.dp
        ) {
            Row(
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Leaves the screen through the caller; no round state is settled here.
                IconButton(onClick = onBack) {
                    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                }
                Spacer(modifier = Modifier.width(8.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = "Candy Match", color = accentCyan, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                    Text(text = "Swap Adjacent Items!", color = Color.White.copy(alpha = 0.7f), fontSize = 10.sp)
                }

                Surface(
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp)),
                    color = Color(0xFFD4FF6F).copy(alpha = 0.15f),
                    contentColor = Color(0xFFD4FF6F),
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, Color(0xFFD4FF6F).copy(alpha = 0.3f))
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The balance is shown in whole rupees with grouping, so 12345.6 reads
                        // "12,346 PKR".
                        Text(
                            text = "${formatPkr(pkrBalance)} PKR",
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(Modifier.width(4.dp))
                        Icon(Icons.Default.Add, null, modifier = Modifier.size(12.dp))
                    }
                }

                Spacer(modifier = Modifier.width(12.dp))

                // Resets the board and round state
                IconButton(
                    onClick = {
                        board = createFreshBoard(rows, cols)
                        selectedCell = null
                        score = 0
                        movesLeft = MOVE_LIMIT
                        matchComboCount = 0
                        currentMultiplier = 1.0
                        gameStarted = false
                        isGameOver = false
                        isVictory = false
                    }
                ) {
                    // The reset clears gameStarted without calling any wallet callback, so the
                    // start overlay returns and the next round again needs a bet; wonAmount and
                    // the bet fields keep their values.
                    Icon(imageVector = Icons.Default.Refresh, contentDescription = "Reset", tint = accentCyan)
                }

                // Only opens the rules dialog composed at the end of CandyMatchGame.
                TextButton(
                    onClick = { showInstructions = true }
                ) {
                    Text("Rules", color = accentCyan, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        // Game Board Score Panel
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            shape = RoundedCornerShape(14.dp),
            color = cardBg,
            border = BorderStroke(1.dp, cardBorder)
        ) {
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Score", color = Color.Gray, fontSize = 10.sp)
                    Text("$score", color = accentCyan, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Moves", color = Color.Gray, fontSize = 10.sp)
                    // The counter turns red at 3 moves or fewer.
                    Text("$movesLeft", color = if (movesLeft <= 3) Color(0xFFD32F2F) else Color.White, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Multiplier", color = Color.Gray, fontSize = 10.sp)
                    // Locale.US keeps a dot as the decimal mark on any device, so 1.5 reads
                    // "1.5x".
                    Text("${String.format(Locale.US, "%.1f", currentMultiplier)}x", color = Color(0xFFFFD166), fontWeight = FontWeight.Bold, fontSize = 16.sp)
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Bet", color = Color.Gray, fontSize = 10.sp)
                    // Follows activeBetAmount, so typing in the custom field updates this value
                    // before any bet is placed.
                    Text(formatPkr(activeBetAmount), color = Color.White, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                }
            }
        }

        // Candy Blast grid
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(Color(0xFF14072B), Color(0xFF1E0C3F), Color(0xFF100524))
                    )
                )
                .border(1.5.dp, brightPurple.copy(alpha = 0.4f), RoundedCornerShape(18.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // Six rows spaced evenly down the board area, each with six evenly spaced tiles.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.Start
            ) {
                for (r in 0 until rows) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        for (c in 0 until cols) {
                            // Reading board here makes each tile recompose when a swap, blanking
                            // or gravity step assigns a new board.
                            val tile = board[r][c]
                            // Pair equality compares both coordinates, so only the stored cell is
                            // highlighted.
                            val isSelected = selectedCell == (r to c)
                            // The remembered lambda calls the onCellClick from the composition in
                            // which a key last changed. Keying on activeBetAmount keeps the stake
                            // used at settlement current; state reads inside go through the
                            // remembered holders and are current anyway.
                            val onClick = remember(coroutineScope, activeBetAmount, onCashoutWin, onRoundLost, r, c) { {
                                onCellClick(r, c)
                            } }

                            // Each tile carries the test tag candy_tile_r_c, for example
                            // candy_tile_2_5.
                            Surface(
                                modifier = Modifier
                                    .size(46.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .clickable(onClick = onClick)
                                    .testTag("candy_tile_${r}_$c"),
                                shape = RoundedCornerShape(12.dp),
                                color = if (isSelected) primaryPurple.copy(alpha = 0.6f) else cardBg.copy(alpha = 0.8f),
                                border = BorderStroke(
                                    width = if (isSelected) 2.dp else 1.dp,
                                    color = if (isSelected) accentCyan else tile.type.glowColor
                                )
                            ) {
                                Column(
                                    modifier = Modifier.fillMaxSize(),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // An EMPTY tile shows only its frame, with a border in that
                                    // type's glowColor.
                                    if (tile.type != CandyType.EMPTY) {
                                        Text(
                                            text = tile.type.emoji,
                                            fontSize = if (isSelected) 26.sp else 24.sp,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // State Overlays
            if (!gameStarted) {
                // Drawn after the grid inside the Box, so it sits on top of the board until a bet
                // succeeds; onCellClick ignores taps in that state anyway.
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = darkBg.copy(alpha = 0.90f)
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(16.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("Swapping Candies", fontWeight = FontWeight.Bold, color = Color.White, fontSize = 14.sp)
                        Spacer(Modifier.height(6.dp))
                        Text(
                            "Tap one candy, then swap it with adjacent pieces to align rows or columns of 3+. Clear 500 pts and keep moves left to win!",
                            fontSize = 11.sp,
                            color = Color.White.copy(alpha = 0.8f),
                            textAlign = TextAlign.Center
                        )
                        Spacer(Modifier.height(20.dp))
                        
                        Button(
                            onClick = {
                                coroutineScope.launch {
                                    // The flag is set before the suspend call and cleared right
                                    // after it, whatever the Result, so the button comes back
                                    // after success and failure alike.
                                    isBettingInFlight = true
                                    betErrorMessage = ""
                                    // Suspends until the caller reports whether the stake was
                                    // taken; nothing in the round changes before this returns.
                                    val res = onPlaceBet(activeBetAmount)
                                    isBettingInFlight = false
                                    // Success starts a full new round on a fresh board; failure
                                    // only sets the message and leaves gameStarted false.
                                    res.fold(
                                        onSuccess = {
                                            gameStarted = true
                                            isGameOver = false
                                            isVictory = false
                                            score = 0
                                            movesLeft = MOVE_LIMIT
                                            matchComboCount = 0
                                            currentMultiplier = 1.0
                                            selectedCell = null
                                            board = createFreshBoard(rows, cols)
                                        },
                                        onFailure = { error ->
                                            if (error.message == PkrWallet.ERROR_INSUFFICIENT_BALANCE) {
                                                // Matches the error text only by exact equality with
                                                // the PkrWallet constant.
                                                betErrorMessage = "Insufficient balance."
                                            } else {
                                                // Any other failure shows its own message, or "Place
                                                // failed." when it has none.
                                                betErrorMessage = error.message ?: "Place failed."
                                            }
                                        }
                                    )
                                }
                            },
                            colors = ButtonDefaults.buttonColors(containerColor = accentCyan),
                            shape = RoundedCornerShape(12.dp),
                            enabled = !isBettingInFlight,
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp)
                        ) {
                            // While a bet is pending the spinner sits before the "Processing..."
                            // text.
                            if (isBettingInFlight) {
                                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = darkBg)
                                Spacer(Modifier.width(8.dp))
                            }
                            Text(
                                text = if (isBettingInFlight) "Processing..." else "Play for ${formatPkr(activeBetAmount)} PKR",
                                fontWeight = FontWeight.ExtraBold,
                                color = darkBg
                            )
                        }
                        // The error line appears only when the message is not empty, and it is
                        // cleared at the start of every attempt.
                        if (betErrorMessage.isNotEmpty()) {
                            Spacer(Modifier.height(8.dp))
                            Text(text = betErrorMessage, color = Color(0xFFD32F2F), fontSize = 11.sp)
                        }
                    }
                }
            }

            // After a round settles, gameStarted is false and isGameOver is true, so both overlays
            // are composed; this one comes later and covers the start overlay.
            if (isGameOver) {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = darkBg.copy(alpha = 0.92f)
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(16.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // isVictory and wonAmount were set together at settlement, so the shown
                        // amount is that round's payout.
                        if (isVictory) {
                            Text(text = "VICTORY!", fontWeight = FontWeight.Black, color = accentCyan, fontSize = 22.sp)
                            Spacer(Modifier.height(8.dp))
                            Text(text = "Excellent planning! You cleared your score goal.", color = Color.White, fontSize = 12.sp, textAlign = TextAlign.Center)
                            Spacer(Modifier.height(12.dp))
                            Text(text = "Won: ${formatPkr(wonAmount)} PKR", fontWeight = FontWeight.ExtraBold, color = Color(0xFFFFD166), fontSize = 24.sp)
                        } else {
                            Text(text = "Out of Moves", fontWeight = FontWeight.Bold, color = brightPurple, fontSize = 18.sp)
                            Spacer(Modifier.height(8.dp))
                            // The score shown is the final score, which stays on screen until a
                            // new bet or a reset clears it.
                            Text(
                                "You scored $score pts. Needed 500 for payout. Try swapping more items adjacently to align gems!",
                                textAlign = TextAlign.Center,
                                color = Color(0xFFB5B5FF),
                                fontSize = 11.sp,
                                modifier = Modifier.padding(horizontal = 16.dp)
                            )
                        }
                        Spacer(Modifier.height(20.dp))
                        
                        // Places a new bet at the current activeBetAmount, which may have been
                        // changed in the bet panel while this overlay was up.
                        Button(
                            onClick = {
                                coroutineScope.launch {
                                    isBettingInFlight = true
                                    betErrorMessage = ""
                                    val res = onPlaceBet(activeBetAmount)
                                    isBettingInFlight = false
                                    res.fold(
                                        onSuccess = {
                                            gameStarted = true
                                            isGameOver = false
                                            isVictory = false
                                            score = 0
                                            movesLeft = MOVE_LIMIT
                                            matchComboCount = 0
                                            currentMultiplier = 1.0
                                            selectedCell = null
                                            board = createFreshBoard(rows, cols)
                                        },
                                        onFailure = { error ->
                                            if (error.message == PkrWallet.ERROR_INSUFFICIENT_BALANCE) {
                                                betErrorMessage = "Insufficient balance."
                                            } else {
                                                betErrorMessage = error.message ?: "Place failed."
                                            }
                                        }
                                    )
                                }
                            },
                            colors = ButtonDefaults.buttonColors(containerColor = accentCyan),
                            shape = RoundedCornerShape(12.dp),
                            enabled = !isBettingInFlight,
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp)
                        ) {
                            if (isBettingInFlight) {
                                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = darkBg)
                                Spacer(Modifier.width(8.dp))
                            }
                            Text(
                                text = if (isBettingInFlight) "Processing..." else "Play Again (${formatPkr(activeBetAmount)})",
                                fontWeight = FontWeight.ExtraBold,
                                color = darkBg
                            )
                        }
                        if (betErrorMessage.isNotEmpty()) {
                            Spacer(Modifier.height(8.dp))
                            Text(text = betErrorMessage, color = Color(0xFFD32F2F), fontSize = 11.sp)
                        }
                    }
                }
            }
        }

        // Adjust bets controls
        Surface(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            shape = RoundedCornerShape(18.dp),
            color = secondaryBg,
            border = BorderStroke(1.dp, cardBorder)
        ) {
            Column(modifier = Modifier.padding(12.dp)) {
                Text(text = "Manual Bet Setup", fontWeight = FontWeight.Bold, color = accentCyan, fontSize = 11.sp)
                Spacer(modifier = Modifier.height(6.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Chip taps are enabled only between rounds (before start or after game over),
                    // so the stake cannot change mid-round.
                    quickBets.forEach { amt ->
                        val isActive = selectedBet == amt
                        Surface(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .clickable(enabled = !gameStarted || isGameOver) {
                                    // Clearing the custom text makes the chosen chip the active
                                    // stake, since custom text would otherwise override it.
                                    selectedBet = amt
                                    customBetText = ""
                                },
                            color = if (isActive) brightPurple.copy(alpha = 0.25f) else cardBg,
                            border = BorderStroke(1.dp, if (isActive) accentCyan else cardBorder),
                            shape = RoundedCornerShape(8.dp)
                        ) {
                            Text(
                                text = "${amt.toInt()}",
                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
                                fontSize = 9.sp,
                                fontWeight = FontWeight.Bold,
                                color = if (isActive) accentCyan else Color.White.copy(alpha = 0.8f)
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                OutlinedTextField(
                    value = customBetText,
                    onValueChange = { txt ->
                        if (txt.all { it.isDigit() || it == '.' }) {
                            // A change is kept only if every character is a digit or a dot;
                            // anything else, such as a minus sign, rejects the whole edit. Empty
                            // text passes, so the field can be cleared.
                            customBetText = txt
                        }
                    },
                    label = { Text("Custom Bet (PKR)", fontSize = 10.sp) },
                    placeholder = { Text("e.g. 3000", fontSize = 11.sp) },
                    leadingIcon = { Icon(Icons.Default.AccountBalanceWallet, null, modifier = Modifier.size(16.dp)) },
                    singleLine = true,
                    enabled = !gameStarted || isGameOver,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Early cash out keeps the multiplier reached so far
                    if (gameStarted && !isGameOver) {
                        // Shown only during a running round. It pays stake × currentMultiplier and
                        // clears gameStarted, but leaves isGameOver false, so the start overlay
                        // appears rather than the game-over one. With 2.5 and a 100 stake it pays
                        // 250.
                        Button(
                            onClick = {
                                val payoutMultiplier = currentMultiplier
                                onCashoutWin(activeBetAmount * payoutMultiplier, payoutMultiplier, activeBetAmount)
                                gameStarted = false
                            },
                            enabled = score > 0,
                            colors = ButtonDefaults.buttonColors(containerColor = accentCyan),
                            shape = RoundedCornerShape(12.dp)
                        ) {
                            // Shows the multiplier that a tap would pay out right now.
                            Text(
                                text = "Cash Out ${String.format(Locale.US, "%.1f", currentMultiplier)}x",
                                fontWeight = FontWeight.ExtraBold,
                                color = darkBg
                            )
                        }
                    }
                    // Opens the deposit flow through the caller; the balance chip updates only
                    // when the caller passes a new pkrBalance.
                    TextButton(onClick = onOpenDeposit) {
                        Text("Deposit", color = accentCyan, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }

    // Composed outside the main column; tapping outside the dialog and pressing the confirm button
    // both close it.
    if (showInstructions) {
        AlertDialog(
            onDismissRequest = { showInstructions = false },
            confirmButton = {
                TextButton(onClick = { showInstructions = false }) {
                    Text("Let's Go!", color = accentCyan, fontWeight = FontWeight.Bold)
                }
            },
            title = { Text(text = "🍭 Candy Match Rules") },
            text = {
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    Text(
                        text = "Candy Match is a classic Candy Crush-style matching game.",
                        color = Color.Gray,
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Text("🎯 How It Works:", fontWeight = FontWeight.ExtraBold, color = accentCyan, fontSize = 12.sp)
                    // The move count stated here matches MOVE_LIMIT (16).
                    Text("1. Place your bet to start a 16-move shift block.\n2. Tap any candy tile, then select an adjacent tile to swap.\n3. If the swap matches 3 or more identical candies in a row or column, they pop and clear out!\n4. Non-matching swaps reverse themselves automatically.\n5. Plan smart swaps to score combos and align matches before moves run out!")
                    Spacer(modifier = Modifier.height(12.dp))
                    Text("💰 Payout Formula:", fontWeight = FontWeight.ExtraBold, color = accentCyan, fontSize = 12.sp)
                    Text("To win, clear 500 candy-match points exactly before all moves are exhausted. Cashing out early lets you keep the points already scored!")
                }
            },
            shape = RoundedCornerShape(18.dp),
            containerColor = cardBg
        )
    }
}

// Helpers of the candy match game: creating a fresh board, reading and writing the game's
// state holders, restarting a game, finding matched cells, and applying a cascade after matches.

private fun createFreshBoard(rows: Int, cols: Int): List<List<BoardTile>> {
    // Unlike the local builder in CandyMatchGame, this one draws from every CandyType entry, EMPTY
    // included, so its boards can hold blank tiles. restartGame and BetPanel use it.
    val types = CandyType.values()
    return List(rows) {
        List(cols) {
            // Each type is picked with equal chance. Nothing checks the new board for runs that
            // already match.
            BoardTile(type = types[Random.nextInt(types.size)])
        }
    }
}

/**
 * This and the following pairs just read or write the holder's value. Int and Double holders go
 * through intValue and doubleValue, which skip boxing.
 */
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

/**
 * Internal, unlike its getter, so it can be called from elsewhere in the module.
 */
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

/**
 * The bet accessors are internal so code elsewhere in the module can read or set the stake
 * holders.
 */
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

/**
 * Resets every round holder to its start values and builds a new board with the top-level
 * createFreshBoard. It leaves gameStarted false, so a caller that wants play to begin must set it
 * to true afterwards, as the placeBet functions do.
 */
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
    // Uses the top-level builder, whose tiles may include EMPTY.
    setBoard(board, createFreshBoard(rows, cols))
    setSelectedCell(selectedCell, null)
    setScore(score, 0)
    // Every restart gives 16 moves and resets the multiplier to 1.0. The bet state is not reset
    // here.
    setMovesLeft(movesLeft, MOVE_LIMIT)
    setMatchComboCount(matchComboCount, 0)
    setCurrentMultiplier(currentMultiplier, 1.0)
    setGameStarted(gameStarted, false)
    setIsGameOver(isGameOver, false)
    setIsVictory(isVictory, false)
}

/**
 * Returns every cell in a horizontal or vertical run of three or more equal types. Unlike the scan
 * in CandyMatchGame, it compares EMPTY like any other type, so three EMPTY tiles in a line also
 * count as a match.
 */
private fun findMatches(rows: Int, cols: Int, currentGrid: List<List<BoardTile>>): Set<Pair<Int, Int>> {
    // A set, so a cell in both a horizontal and a vertical run of three or more is counted once.
    val matched = mutableSetOf<Pair<Int, Int>>()
    for (r in 0 until rows) {
        var matchLen = 1
        for (c in 1 until cols) {
            // Equality alone extends the run; there is no EMPTY check.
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

    // The column pass mirrors the row pass, with r in place of c.
    for (c in 0 until cols) {
        var matchLen = 1
        for (r in 1 until rows) {
            if (currentGrid[r][c].type == currentGrid[r - 1][c].type) {
                matchLen++
            } else {
                if (matchLen >= 3) {
                    for (k in 0 until matchLen) {
                        // Walks back over the run that ended at r - 1. Rows A A A B give rows 2, 1
                        // and 0 at the break at r = 3.
                        matched.add(Pair(r - 1 - k, c))
                    }
                }
                matchLen = 1
            }
        }
        if (matchLen >= 3) {
            for (k in 0 until matchLen) {
                // A run reaching the bottom row is closed after the loop, counting up from rows -
                // 1.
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
    // Refill types include EMPTY, the same as the top-level board builder.
    val types = CandyType.values()

    // Each column is handled on its own, so tiles move only vertically.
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
                // The rows above the survivors each get a new tile of a uniformly random type.
                newGrid[r][c] = BoardTile(type = types[Random.nextInt(types.size)])
            }
        }
    }

    return newGrid
}

// Handles a tap on a board cell: it selects the cell, or swaps two adjacent candies, clears matches
// and cascades, then settles the round once no moves are left.
private fun handleCellClick(
    coroutineScope: CoroutineScope,
    gameStarted: MutableState<Boolean>,
    isGameOver: MutableState<Boolean>,
    isProcessingMatches: MutableState<Boolean>,
    movesLeft: MutableIntState,
    selectedCell: MutableState<Pair<Int, Int>?>,
    activeBetAmount: Double,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    board: MutableState<List<List<BoardTile>>>,
    rows: Int,
    cols: Int,
    score: MutableIntState,
    matchComboCount: MutableIntState,
    currentMultiplier: MutableDoubleState,
    isVictory: MutableState<Boolean>,
    r: Int,
    c: Int
) {
    // Taps are ignored outside a running round, during a cascade, or with no moves left;
    // movesLeft.value is the boxed view of the same int.
    if (!gameStarted.value || isGameOver.value || isProcessingMatches.value || movesLeft.value <= 0) return

    val selected = selectedCell.value
    if (selected == null) {
        selectedCell.value = Pair(r, c)
    } else {
        // The stored selection is destructured as source row and column.
        val (sr, sc) = selected
        // Orthogonal neighbours only; a diagonal or distant tap reaches the else branch below.
        val isAdjacent = (sr == r && Math.abs(sc - c) == 1) || (sc == c && Math.abs(sr - r) == 1)

        if (isAdjacent) {
            selectedCell.value = null
            // The move is spent as soon as the swap is accepted, so a swap that finds no match and
            // reverts still costs a move.
            movesLeft.value = movesLeft.value - 1

            coroutineScope.launch {
                // The flag is set inside the coroutine and cleared after the cascade loop; the
                // move was already taken before launch.
                isProcessingMatches.value = true

                // 1. Physical swap on grid board immediately
                val swappedGrid = board.value.map { it.toMutableList() }
                // The swap is applied and shown at once, before any run check.
                val temp = swappedGrid[sr][sc]
                swappedGrid[sr][sc] = swappedGrid[r][c]
                swappedGrid[r][c] = temp
                board.value = swappedGrid

                // Render swap for 180ms
                delay(180)

                // 2. Perform check loop on swapped grid
                // Only a match through one of the swapped cells makes the swap valid
                var matched = findMatches(rows, cols, board.value).takeIf { (sr to sc) in it || (r to c) in it } ?: emptySet()
                // takeIf keeps the whole set, runs elsewhere on the board included, as soon as
                // either swapped cell is in it. Otherwise the result is empty and the swap is
                // undone after a further 120 ms.
                if (matched.isEmpty()) {
                    // Invalid match, reverse the swap
                    delay(120)
                    // Swapping the same two cells again restores the board to how it was before
                    // the tap.
                    val revertGrid = board.value.map { it.toMutableList() }
                    val revertTemp = revertGrid[sr][sc]
                    revertGrid[sr][sc] = revertGrid[r][c]
                    revertGrid[r][c] = revertTemp
                    board.value = revertGrid
                } else {
                    // Successful match sequence loop
                    while (matched.isNotEmpty()) {
                        // Each matched entry is worth 150, so a three-tile match adds 450.
                        val basePoints = matched.size * 150
                        // Points are added per matched cell. Four cells in an L, for example, add
                        // 600.
                        score.value = score.value + basePoints

                        // Combo progression
                        matchComboCount.value = matchComboCount.value + 1
                        // The multiplier follows the running total score, not the combo count, and
                        // its bonus is capped at 20, so it never exceeds 21.0. For example, a
                        // score of 600 gives 1.0 + 1.5 = 2.5.
                        val nextMult = 1.0 + (score.value / 400.0).coerceAtMost(20.0)
                        // Set before the cascade, so a payout at settlement uses the multiplier
                        // after the last pass.
                        currentMultiplier.value = nextMult

                        // Apply cascade
                        board.value = applyCascade(cols, rows, board.value, matched)

                        // Pause so the cascaded board is drawn before it is scanned again. Later
                        // passes are not restricted to the swapped cells.
                        delay(260)

                        // Check newly fallen tiles for subsequent matches
                        matched = findMatches(rows, cols, board.value)
                    }
                }

                // Cleared before settling so the final state does not stay locked in processing.
                isProcessingMatches.value = false

                // Settle the round when no moves are left
                if (movesLeft.value <= 0) {
                    // isGameOver is set before the callbacks, so the guard at the top rejects
                    // further taps. gameStarted stays true on this path.
                    isGameOver.value = true
                    // A 600 score is needed to win; the payout is bet × multiplier, e.g. 10 × 2.5
                    // = 25.
                    if (score.value >= 600) {
                        isVictory.value = true
                        // For example, a 100 stake at a 2.5 multiplier pays 250.
                        val payout = activeBetAmount * currentMultiplier.value
                        onCashoutWin(payout, currentMultiplier.value, activeBetAmount)
                    } else {
                        // isVictory is not written on a loss; it keeps the false value restartGame
                        // gave it.
                        onRoundLost(activeBetAmount)
                    }
                }
            }
        } else {
            // A non-adjacent tap, including the selected cell itself, selects the tapped cell
            // instead of clearing the selection.
            selectedCell.value = Pair(r, c)
        }
    }
}

// Stats row of the candy match game screen: score, multiplier, moves left and potential win.
@Composable
fun StatsRow(
    score: MutableIntState,
    currentMultiplier: MutableDoubleState,
    movesLeft: MutableIntState,
    activeBetAmount: Double
) {
    // SpaceBetween pins the first and last columns to the row edges and spreads the four columns
    // with equal gaps between them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each stat is a small label over a larger value, centred in its own column.
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Text(
                text = "SCORE",
                color = textSecondary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = score.intValue.toString(),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }

        // The multiplier uses String.format without a locale, so the decimal mark follows the
        // device's default locale; 1.5 reads "1.50x" with a dot.
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Text(
                text = "MULTIPLIER",
                color = textSecondary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            // format with two decimal places
            Text(
                text = "${String.format("%.2f", currentMultiplier.doubleValue)}x",
                color = accentCyan,
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }

        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Text(
                text = "MOVES",
                color = textSecondary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = movesLeft.intValue.toString(),
                color = if (movesLeft.intValue <= 3) coralRed else brightPurple,
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }

        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Text(
                text = "POTENTIAL WIN",
                color = textSecondary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            // Reading doubleValue here ties this value to the multiplier state, so it updates when
            // the multiplier changes; activeBetAmount updates only when the caller passes a new
            // value. For example, 1.25 × 2000 gives 2500.
            val potentialPayout = currentMultiplier.doubleValue * activeBetAmount
            // The grouping flag adds thousands separators and no decimals are shown, so 2500.0
            // prints as "PKR 2,500". Separators follow the device's default locale.
            Text(
                text = "PKR ${String.format("%,.0f", potentialPayout)}",
                color = goldYellow,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

// The bet button label, the result column with its play-again button, and the launch of a bet round.
@Composable
fun RowScope.BetButtonLabel(activeBetAmount: Double, isBettingInFlight: MutableState<Boolean>) {
    // While a bet is in flight, the spinner takes the label's place. Its 20 dp size keeps it
    // within the button.
    if (isBettingInFlight.value) {
        // Inside the Button's RowScope the spinner replaces the label text entirely.
        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = darkBg, strokeWidth = 2.dp)
    } else {
        // "%,.0f" rounds to whole rupees with thousands grouping, so 1500.0 becomes "1,500".
        // String.format uses the default locale, so the separator can differ.
        Text(
            text = "START ROUND (PKR ${String.format("%,.0f", activeBetAmount)})",
            color = darkBg,
            fontSize = 13.sp,
            fontWeight = FontWeight.Black
        )
    }
}

/**
 * Summary screen after a round: outcome, score, multiplier, payout or loss, a replay button and
 * any bet error.
 */
@Composable
fun ResultColumn(
    activeBetAmount: Double,
    coroutineScope: CoroutineScope,
    onPlaceBet: suspend (Double) -> Result<Double>,
    isVictory: MutableState<Boolean>,
    score: MutableIntState,
    currentMultiplier: MutableDoubleState,
    isBettingInFlight: MutableState<Boolean>,
    betErrorMessage: MutableState<String>,
    rows: Int, cols: Int,
    board: MutableState<List<List<BoardTile>>>,
    selectedCell: MutableState<Pair<Int, Int>?>,
    movesLeft: MutableIntState,
    matchComboCount: MutableIntState,
    gameStarted: MutableState<Boolean>,
    isGameOver: MutableState<Boolean>
) {
    // Every value here is read from state holders, so the panel recomposes when score, multiplier,
    // victory or error change.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // A score of 600 points counts as a win
        Text(text = if (isVictory.value || score.intValue >= 600) "🎉" else "💔", fontSize = 48.sp)
        Spacer(modifier = Modifier.height(8.dp))
        // The title, its colour and the payout line check only the 600-point score. isVictory
        // affects only the emoji above.
        Text(
            text = if (score.intValue >= 600) "SWEET VICTORY!" else "MOVES EXHAUSTED",
            color = if (score.intValue >= 600) neonGreen else coralRed,
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold
        )
        Spacer(modifier = Modifier.height(4.dp))
        // Score and multiplier are shown together; the multiplier uses two decimals in the default
        // locale.
        Text(
            text = "Score: ${score.intValue} pts  •  ${String.format("%.2f", currentMultiplier.doubleValue)}x Multiplier",
            color = Color.White,
            fontSize = 13.sp
        )
        Spacer(modifier = Modifier.height(4.dp))
        // Payout is the stake times the multiplier, e.g. 500.0 × 1.50 = 750.00. It is shown only
        // when the score reaches 600; otherwise the whole stake is shown as the loss.
        val payout = activeBetAmount * currentMultiplier.doubleValue
        // A win prints the payout and a loss prints the stake, both with grouping and two
        // decimals, such as "Loss: PKR 1,000.00".
        Text(
            text = if (score.intValue >= 600) "Total Payout: PKR ${String.format("%,.2f", payout)}" else "Loss: PKR ${String.format("%,.2f", activeBetAmount)}",
            color = if (score.intValue >= 600) goldYellow else textSecondary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Play again stakes the same activeBetAmount and hands every piece of round state to
        // launchBetRound, which works on it in the background.
        Button(
            onClick = {
                coroutineScope.launchBetRound(
                    onPlaceBet, activeBetAmount, isBettingInFlight, betErrorMessage,
                    rows, cols, board, selectedCell, score, movesLeft, matchComboCount,
                    currentMultiplier, gameStarted, isGameOver, isVictory
                )
            },
            modifier = Modifier.fillMaxWidth(0.8f).height(46.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = brightPurple)
        ) {
            // The label shows the stake the replay will place, rounded to whole rupees.
            Text("PLAY AGAIN (PKR ${String.format("%,.0f", activeBetAmount)})", color = Color.White, fontWeight = FontWeight.Black)
        }
        // Blank error messages take no space, so the spacer appears only with the text.
        if (betErrorMessage.value.isNotBlank()) {
            Spacer(modifier = Modifier.height(6.dp))
            Text(betErrorMessage.value, color = coralRed, fontSize = 11.sp)
        }
    }
}

/**
 * Starts placeBetInFirstPanel on this scope and returns at once. The Job is discarded, so callers can
 * neither await nor cancel the round.
 */
fun CoroutineScope.launchBetRound(
    onPlaceBet: suspend (Double) -> Result<Double>,
    activeBetAmount: Double,
    isBettingInFlight: MutableState<Boolean>,
    betErrorMessage: MutableState<String>,
    rows: Int, cols: Int,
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
    // The launched coroutine runs placeBetInFirstPanel with all arguments passed on unchanged.
    launch { placeBetInFirstPanel(
        onPlaceBet, activeBetAmount, isBettingInFlight, betErrorMessage,
        rows, cols, board, selectedCell, score, movesLeft, matchComboCount,
        currentMultiplier, gameStarted, isGameOver, isVictory
    ) }
}

// Bet controls block of the CandyMatchGame screen: bet amount labels,
// the quick bet strip, and the cash out and deposit buttons.
@Composable
fun CandyMatchBetControls(
    quickBets: List<Double>,
    selectedBet: MutableDoubleState,
    customBetText: MutableState<String>,
    activeBetAmount: Double,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onOpenDeposit: () -> Unit,
    gameStarted: MutableState<Boolean>,
    isGameOver: MutableState<Boolean>,
    score: MutableIntState,
    currentMultiplier: MutableDoubleState
) {
    // Three stacked parts spaced 10 dp apart: the heading row, the quick-bet strip and the action
    // row.
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Title & Min/Max Details
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The heading uses TextSecondary, the theme value imported alongside the lowercase
            // textSecondary.
            Text("BET AMOUNT (PKR)", color = TextSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            // These limits are display text only; this block never checks activeBetAmount against
            // them.
            Text("Min: ₨ 25  Max: ₨ 25,000", color = TextSecondary, fontSize = 10.sp)
        }

        // Quick bet options in a horizontally scrollable row
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The LazyRow's LazyListScope is passed explicitly so the helper can emit its items
            // into this row.
            quickBetItems(quickBets, selectedBet, customBetText, this)
        }

        // Action Panel Row showing Deposit and Cashout
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Cashout button, shown only while a game is running and the score has reached 450
            if (gameStarted.value && !isGameOver.value && score.intValue >= 450) {
                // Keyed on activeBetAmount and onCashoutWin, so a changed bet or callback rebuilds
                // the click lambda instead of paying out with stale values. isGameOver and
                // currentMultiplier are not keys, so the lambda keeps the holder objects it
                // captured on first composition.
                val onCashoutClick = remember<() -> Unit>(activeBetAmount, onCashoutWin) { 
                    { cashoutClick(activeBetAmount, onCashoutWin, isGameOver, currentMultiplier) }
                }
                // Both buttons use weight(1f), so they split the row evenly while cashout is shown
                // and deposit fills the full width otherwise. When the condition above turns
                // false, this button and its remembered lambda leave composition and are rebuilt
                // if it returns.
                Button(
                    onClick = onCashoutClick,
                    modifier = Modifier.weight(1f).height(46.dp).testTag("candy_cashout_button"),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = GoldYellow)
                ) {
                    // The label shows the amount a tap would pay at the current multiplier.
                    CashoutButtonContent(
                        activeBetAmount = activeBetAmount,
                        currentMultiplier = currentMultiplier
                    )
                }
            }

            // Deposit Button
            OutlinedButton(
                onClick = onOpenDeposit,
                modifier = Modifier.weight(1f).height(46.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = NeonGreen),
                border = BorderStroke(1.dp, NeonGreen)
            ) {
                // The deposit button carries only an icon, with no text or content description.
                Icon(Icons.Default.AccountBalanceWallet, contentDescription = null, modifier = Modifier.size(16.dp))
            }
        }
    }
}

// Forwards a tap on the board cell at (r, c) to the game's cell click handling.
fun onBoardCellClick(
    r: Int,
    c: Int,
    coroutineScope: CoroutineScope,
    gameStarted: MutableState<Boolean>,
    isGameOver: MutableState<Boolean>,
    isProcessingMatches: MutableState<Boolean>,
    movesLeft: MutableIntState,
    selectedCell: MutableState<Pair<Int, Int>?>,
    activeBetAmount: Double,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    board: MutableState<List<List<BoardTile>>>,
    rows: Int,
    cols: Int,
    score: MutableIntState,
    matchComboCount: MutableIntState,
    currentMultiplier: MutableDoubleState,
    isVictory: MutableState<Boolean>
) {
    // handleCellClick takes the cell position last, after all the state holders.
    handleCellClick(
        coroutineScope, gameStarted, isGameOver, isProcessingMatches, movesLeft, selectedCell,
        activeBetAmount, onCashoutWin, onRoundLost, board, rows, cols, score, matchComboCount,
        currentMultiplier, isVictory, r, c
    )
}

/**
 * Centres a tile's emoji in the tile. A selected tile draws it at 1.15 scale; for EMPTY it shows
 * whatever emoji that type defines.
 */
@Composable
fun CandyTileContent(tile: BoardTile, isSelected: Boolean) {
    // fillMaxSize makes the Box span the whole tile, so Center places the emoji in the tile's
    // middle.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Scaling changes only how the emoji is drawn, so a selected tile grows by 15% without
        // shifting its neighbours.
        Text(
            text = tile.type.emoji,
            fontSize = 24.sp,
            modifier = Modifier.scale(if (isSelected) 1.15f else 1.0f)
        )
    }
}

/**
 * Start panel that takes the stake. Here onPlaceBet returns Unit, so a rejected bet is signalled
 * by a thrown exception, which the catch turns into the error line. A normal return resets every
 * round holder and starts play.
 */
@Composable
fun BetPanel(
    onPlaceBet: suspend (Double) -> Unit,
    isBettingInFlight: MutableState<Boolean>,
    activeBetAmount: Double,
    board: MutableState<List<List<BoardTile>>>,
    selectedCell: MutableState<Pair<Int, Int>?>,
    score: MutableIntState,
    movesLeft: MutableIntState,
    matchComboCount: MutableIntState,
    currentMultiplier: MutableDoubleState,
    gameStarted: MutableState<Boolean>,
    isGameOver: MutableState<Boolean>,
    isVictory: MutableState<Boolean>,
    betErrorMessageState: MutableState<String>,
    rows: Int,
    cols: Int,
    coroutineScope: CoroutineScope
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(text = "🍬", fontSize = 50.sp)
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "CANDY MATCH-3",
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 1.sp
        )
        Text(
            text = "Swap adjacent candies to match 3 or more in a row! Trigger cascades and combos to build big real PKR multipliers.",
            color = TextSecondary,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )

        Spacer(modifier = Modifier.height(14.dp))

        // The lambda is rebuilt only when the scope, the bet callback or the bet amount changes,
        // so a tap never places a stale amount; the other state holders are read when the tap
        // runs.
        val onPlaceBetClick = remember<() -> Unit>(coroutineScope, onPlaceBet, activeBetAmount) {
            {
                // Each tap launches its own attempt; the button is disabled while
                // isBettingInFlight is true, which stops repeats.
                coroutineScope.launch {
                    // Clearing first keeps an earlier rejection from showing while a new attempt
                    // runs or after it succeeds.
                    betErrorMessageState.value = ""
                    try {
                        // Set inside the try, so the finally block clears it even if onPlaceBet
                        // throws.
                        isBettingInFlight.value = true
                        // Round state is reset only after this returns normally, so a rejected bet
                        // leaves the board, counters and gameStarted as they were.
                        onPlaceBet(activeBetAmount)

                        // Re-initialize round state
                        val nextBoard = createFreshBoard(rows, cols)
                        // The new board comes from the top-level builder and may contain EMPTY
                        // tiles.
                        board.value = nextBoard
                        selectedCell.value = null
                        score.intValue = 0
                        // Each round starts with MOVE_LIMIT moves, a score of zero and a 1.0
                        // multiplier.
                        movesLeft.intValue = MOVE_LIMIT
                        matchComboCount.intValue = 0
                        // .value on the Double holder is the boxed view of doubleValue; both write
                        // the same state.
                        currentMultiplier.value = 1.0
                        // gameStarted is set after the counters, so play opens on a fully reset
                        // round.
                        gameStarted.value = true
                        isGameOver.value = false
                        isVictory.value = false
                    } catch (e: Exception) {
                        // The fallback keeps the text non-blank, because the error line below is
                        // drawn only for a non-blank message.
                        betErrorMessageState.value = e.message ?: "Bet rejected."
                    } finally {
                        // Runs on success and failure alike, so the button is enabled again either
                        // way.
                        isBettingInFlight.value = false
                    }
                }
            }
        }

        // Tagged candy_start_bet_button; it is disabled while a bet is pending.
        Button(
            onClick = onPlaceBetClick,
            enabled = !isBettingInFlight.value,
            modifier = Modifier
                .fillMaxWidth(0.8f)
                .height(48.dp)
                .testTag("candy_start_bet_button"),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = NeonGreen)
        ) {

            // The label switches to a spinner while the flag is set.
            BetButtonLabel(activeBetAmount, isBettingInFlight)

        }

        // The spacer and the message appear only when there is an error, so the panel stays
        // compact otherwise.
        if (betErrorMessageState.value.isNotBlank()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = betErrorMessageState.value,
                color = CoralRed,
                fontSize = 11.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Runs one bet attempt, then either starts a fresh round or shows the failure text.
 */
internal suspend fun placeBetInFirstPanel(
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
    // The flag and the cleared message are set before suspending, so the UI shows the pending
    // state during the call.
    isBettingInFlight.value = true
    betErrorMessage.value = ""
    val res = onPlaceBet(activeBetAmount)
    // Cleared before branching so the in-flight flag drops on both success and failure.
    isBettingInFlight.value = false
    // On success, restartGame resets the round and the line below opens play; on failure the board
    // and counters are left untouched.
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
    // This body is the same as placeBetInFirstPanel: flag on, message cleared, suspend on
    // onPlaceBet, flag off, then restart or show the error.
    isBettingInFlight.value = true
    betErrorMessage.value = ""
    val res = onPlaceBet(activeBetAmount)
    // Cleared before branching so the in-flight flag drops on both success and failure.
    isBettingInFlight.value = false
    // Success resets through restartGame; gameStarted is set to true after it.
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

/**
 * Moves per round, used by CandyMatchGame, restartGame and BetPanel; the rules dialog states the
 * same 16.
 */
private const val MOVE_LIMIT = 16

/**
 * Whole rupees with grouping in the default locale, so 1234.56 becomes "1,235" and 99.5 becomes
 * "100".
 */
private fun formatPkr(amount: Double): String = String.format("%,.0f", amount)

/**
 * Holds the error text compared by equality against a failed bet's message in CandyMatchGame.
 */
private object PkrWallet {
    // Only this exact text maps to the "Insufficient balance." message; any other text is shown as
    // it is.
    const val ERROR_INSUFFICIENT_BALANCE = "Insufficient PKR balance"
}

/**
 * Emits one chip per amount into the LazyRow scope passed in. The selected state is true when the
 * chip's amount equals selectedBet exactly.
 */
private fun quickBetItems(quickBets: List<Double>, selectedBet: MutableDoubleState, customBetText: MutableState<String>, scope: LazyListScope) {
    scope.items(quickBets) { bet ->
        Surface(onClick = SelectBetChip(bet, selectedBet, customBetText), shape = RoundedCornerShape(8.dp), color = cardBg) {
            BetChipLabel(bet, selectedBet.doubleValue == bet)
        }
    }
}

// Cashing out ends the round and pays the bet times the multiplier reached.
private fun cashoutClick(activeBetAmount: Double, onCashoutWin: (Double, Double, Double) -> Unit, isGameOver: MutableState<Boolean>, currentMultiplier: MutableDoubleState) {
    // Sets isGameOver before paying, which hides the cash-out button (it needs !isGameOver) and
    // blocks taps; gameStarted is left as it was.
    isGameOver.value = true
    // The arguments are payout, multiplier and stake; with a 200 stake at 1.5 that is 300, 1.5 and
    // 200.
    onCashoutWin(activeBetAmount * currentMultiplier.doubleValue, currentMultiplier.doubleValue, activeBetAmount)
}

@Composable
private fun CashoutButtonContent(activeBetAmount: Double, currentMultiplier: MutableDoubleState) {
    // Rounded to whole rupees, so a 100 stake at 1.05 reads "CASH OUT PKR 105".
    Text("CASH OUT PKR ${formatPkr(activeBetAmount * currentMultiplier.doubleValue)}", color = darkBg, fontWeight = FontWeight.Black)
}
