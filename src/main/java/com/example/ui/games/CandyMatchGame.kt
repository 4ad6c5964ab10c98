package com.example.ui.games

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.accentCyan
import com.example.ui.theme.brightPurple
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBorder
import com.example.ui.theme.darkBg
import com.example.ui.theme.primaryPurple
import com.example.ui.theme.secondaryBg
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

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
    val coroutineScope = rememberCoroutineScope()
    val rows = 6
    val cols = 6

    // Fills a new board with random non-empty candies
    fun createFreshBoard(rowCount: Int, colCount: Int): List<List<BoardTile>> {
        val candies = CandyType.entries.filter { it != CandyType.EMPTY }
        return List(rowCount) { List(colCount) { BoardTile(candies.random()) } }
    }

    // Game State
    var board by remember { mutableStateOf(createFreshBoard(rows, cols)) }
    var selectedCell by remember { mutableStateOf<Pair<Int, Int>?>(null) }
    var isProcessingMatches by remember { mutableStateOf(false) }
    var score by remember { mutableIntStateOf(0) }
    var movesLeft by remember { mutableIntStateOf(16) }
    var matchComboCount by remember { mutableIntStateOf(0) }
    var currentMultiplier by remember { mutableDoubleStateOf(1.0) }

    var gameStarted by remember { mutableStateOf(false) }
    var isGameOver by remember { mutableStateOf(false) }
    var isVictory by remember { mutableStateOf(false) }
    var showInstructions by remember { mutableStateOf(false) }

    // Bet State
    val quickBets = listOf(25.0, 50.0, 100.0, 250.0, 500.0, 1000.0)
    var selectedBet by remember { mutableDoubleStateOf(100.0) }
    var customBetText by remember { mutableStateOf("") }
    var betErrorMessage by remember { mutableStateOf("") }
    var isBettingInFlight by remember { mutableStateOf(false) }

    val activeBetAmount = remember(selectedBet, customBetText) {
        val cb = customBetText.toDoubleOrNull()
        if (cb != null && cb > 0.0) cb else selectedBet
    }

    // Match resolving function within cascade loop
    fun resolveBoardMatches(onComplete: () -> Unit) {
        coroutineScope.launch {
            isProcessingMatches = true
            var searching = true
            var chainLength = 0

            while (searching) {
                searching = false

                // 1. Processing Column-by-Column Matches
                val colMatchesToRemove = mutableSetOf<Pair<Int, Int>>()
                for (c in 0 until cols) {
                    var currRun = 1
                    var startRow = 0
                    for (r in 1 until rows) {
                        val typePrev = board[r - 1][c].type
                        val typeCurr = board[r][c].type
                        if (typePrev == typeCurr && typePrev != CandyType.EMPTY) {
                            currRun++
                        } else {
                            if (currRun >= 3 && typePrev != CandyType.EMPTY) {
                                for (runRow in startRow until r) {
                                    colMatchesToRemove.add(runRow to c)
                                }
                            }
                            currRun = 1
                            startRow = r
                        }
                    }
                    if (currRun >= 3 && board[rows - 1][c].type != CandyType.EMPTY) {
                        for (runRow in startRow until rows) {
                            colMatchesToRemove.add(runRow to c)
                        }
                    }
                }

                // 2. Processing Row-by-Row Matches
                val rowMatchesToRemove = mutableSetOf<Pair<Int, Int>>()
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

                val totalToRemove = (colMatchesToRemove + rowMatchesToRemove)

                if (totalToRemove.isNotEmpty()) {
                    searching = true
                    chainLength++
                    matchComboCount = chainLength

                    // Reward scaling combos (exact score calculation)
                    val pointsPerCell = 10 * chainLength
                    val bonusGain = totalToRemove.size * pointsPerCell
                    score += bonusGain
                    currentMultiplier += (0.5 * chainLength)

                    // Null out cells
                    val grid = board.map { row -> row.toMutableList() }
                    totalToRemove.forEach { coord ->
                        val r = coord.first
                        val c = coord.second
                        grid[r][c] = BoardTile(CandyType.EMPTY)
                    }
                    board = grid
                    delay(350)

                    // 3. Process Gravity cascade (shift down existing items)
                    val gridShifted = board.map { row -> row.toMutableList() }
                    for (c in 0 until cols) {
                        val colCandies = mutableListOf<BoardTile>()
                        for (r in 0 until rows) {
                            if (gridShifted[r][c].type != CandyType.EMPTY) {
                                colCandies.add(gridShifted[r][c])
                            }
                        }
                        val emptySpots = rows - colCandies.size
                        val refilled = mutableListOf<BoardTile>()
                        for (i in 0 until emptySpots) {
                            refilled.add(BoardTile(CandyType.entries.toTypedArray().filter { it != CandyType.EMPTY }.random()))
                        }
                        refilled.addAll(colCandies)
                        for (r in 0 until rows) {
                            gridShifted[r][c] = refilled[r]
                        }
                    }
                    board = gridShifted
                    delay(280)
                }
            }
            isProcessingMatches = false
            onComplete()
        }
    }

    fun onCellClick(row: Int, col: Int) {
        if (isProcessingMatches || !gameStarted || isGameOver || movesLeft <= 0) return

        val prev = selectedCell
        if (prev == null) {
            selectedCell = row to col
        } else {
            val prevRow = prev.first
            val prevCol = prev.second
            selectedCell = null

            // Adjacent Verification
            val isAdjacentH = prevRow == row && abs(prevCol - col) == 1
            val isAdjacentV = prevCol == col && abs(prevRow - row) == 1

            if (isAdjacentH || isAdjacentV) {
                // Temporarily swap to test
                val grid = board.map { r -> r.toMutableList() }.toMutableList()
                val temp = grid[prevRow][prevCol]
                grid[prevRow][prevCol] = grid[row][col]
                grid[row][col] = temp
                board = grid

                // Now check for match condition around swapped cells
                coroutineScope.launch {
                    // Scan for a match
                    var hasMatchAfterSwap = false

                    // Local scan
                    for (r in 0 until rows) {
                        for (c in 0 until cols - 2) {
                            if (board[r][c].type == board[r][c + 1].type && board[r][c].type == board[r][c + 2].type && board[r][c].type != CandyType.EMPTY) hasMatchAfterSwap = true
                        }
                    }
                    for (c in 0 until cols) {
                        for (r in 0 until rows - 2) {
                            if (board[r][c].type == board[r + 1][c].type && board[r][c].type == board[r + 2][c].type && board[r][c].type != CandyType.EMPTY) hasMatchAfterSwap = true
                        }
                    }

                    if (hasMatchAfterSwap) {
                        movesLeft--
                        resolveBoardMatches {
                            if (movesLeft == 0) {
                                gameStarted = false
                                if (score >= 500) {
                                    isVictory = true
                                    val payoutMultiplier = 2.2 + (score / 1000.0) // Bonus multiplier scale
                                    onCashoutWin(activeBetAmount, payoutMultiplier, payoutMultiplier - 1.0)
                                } else {
                                    isVictory = false
                                    onRoundLost(activeBetAmount)
                                }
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
                        movesLeft = 16
                        matchComboCount = 0
                        currentMultiplier = 1.0
                        gameStarted = false
                        isGameOver = false
                        isVictory = false
                    }
                ) {
                    Icon(imageVector = Icons.Default.Refresh, contentDescription = "Reset", tint = accentCyan)
                }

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
                    Text("$movesLeft", color = if (movesLeft <= 3) Color(0xFFD32F2F) else Color.White, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Multiplier", color = Color.Gray, fontSize = 10.sp)
                    Text("${String.format(java.util.Locale.US, "%.1f", currentMultiplier)}x", color = Color(0xFFFFD166), fontWeight = FontWeight.Bold, fontSize = 16.sp)
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Bet", color = Color.Gray, fontSize = 10.sp)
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
                            val tile = board[r][c]
                            val isSelected = selectedCell == (r to c)
                            val onClick = remember(coroutineScope, activeBetAmount, onCashoutWin, onRoundLost, r, c) { {
                                onCellClick(r, c)
                            } }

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
                                    if (tile.type != CandyType.EMPTY) {
                                        val emojiText = when (tile.type) {
                                            CandyType.RED_HEART -> "❤️"
                                            CandyType.GREEN_LEAF -> "🍀"
                                            CandyType.YELLOW_STAR -> "⭐"
                                            CandyType.BLUE_GEM -> "💎"
                                            CandyType.PURPLE_CROWN -> "👑"
                                            else -> ""
                                        }
                                        Text(
                                            text = emojiText,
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
                                            movesLeft = 16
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
                                text = if (isBettingInFlight) "Processing..." else "Play for ${formatPkr(activeBetAmount)} PKR",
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
                        if (isVictory) {
                            Text(text = "VICTORY!", fontWeight = FontWeight.Black, color = accentCyan, fontSize = 22.sp)
                            Spacer(Modifier.height(8.dp))
                            val finalWinnings = activeBetAmount * (2.2 + (score / 1000.0))
                            Text(text = "Excellent planning! You cleared your score goal.", color = Color.White, fontSize = 12.sp, textAlign = TextAlign.Center)
                            Spacer(Modifier.height(12.dp))
                            Text(text = "Won: ${formatPkr(finalWinnings)} PKR", fontWeight = FontWeight.ExtraBold, color = Color(0xFFFFD166), fontSize = 24.sp)
                        } else {
                            Text(text = "Out of Moves", fontWeight = FontWeight.Bold, color = brightPurple, fontSize = 18.sp)
                            Spacer(Modifier.height(8.dp))
                            Text(
                                "You scored $score pts. Needed 500 for payout. Try swapping more items adjacently to align gems!",
                                textAlign = TextAlign.Center,
                                color = Color(0xFFB5B5FF),
                                fontSize = 11.sp,
                                modifier = Modifier.padding(horizontal = 16.dp)
                            )
                        }
                        Spacer(Modifier.height(20.dp))
                        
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
                                            movesLeft = 16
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
                    quickBets.forEach { amt ->
                        val isActive = selectedBet == amt
                        Surface(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .clickable(enabled = !gameStarted || isGameOver) {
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
                androidx.compose.material3.OutlinedTextField(
                    value = customBetText,
                    onValueChange = { txt ->
                        if (txt.all { it.isDigit() || it == '.' }) {
                            customBetText = txt
                        }
                    },
                    label = { Text("Custom Bet (PKR)", fontSize = 10.sp) },
                    placeholder = { Text("e.g. 3000", fontSize = 11.sp) },
                    leadingIcon = { Icon(Icons.Default.AccountBalanceWallet, null, modifier = Modifier.size(16.dp)) },
                    singleLine = true,
                    enabled = !gameStarted || isGameOver,
                    keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(keyboardType = androidx.compose.ui.text.input.KeyboardType.Number),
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
                        Button(
                            onClick = {
                                val payoutMultiplier = currentMultiplier
                                onCashoutWin(activeBetAmount, payoutMultiplier, payoutMultiplier - 1.0)
                                gameStarted = false
                            },
                            enabled = score > 0,
                            colors = ButtonDefaults.buttonColors(containerColor = accentCyan),
                            shape = RoundedCornerShape(12.dp)
                        ) {
                            Text(
                                text = "Cash Out ${String.format(java.util.Locale.US, "%.1f", currentMultiplier)}x",
                                fontWeight = FontWeight.ExtraBold,
                                color = darkBg
                            )
                        }
                    }
                    TextButton(onClick = onOpenDeposit) {
                        Text("Deposit", color = accentCyan, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }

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
                Column(modifier = Modifier.verticalScroll(androidx.compose.foundation.rememberScrollState())) {
                    Text(
                        text = "Candy Match is a classic Candy Crush-style matching game.",
                        color = Color.Gray,
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Text("🎯 How It Works:", fontWeight = FontWeight.ExtraBold, color = accentCyan, fontSize = 12.sp)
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
