/*
 * Defines a candy cell value and a Compose screen for an 8x8 match-3 game whose state lives in
 * remembered Compose state inside one composable. restartGame resets the score, combo and
 * selection, grants 15 moves and calls initializeBoard, which fills the grid with random colors
 * but rerolls any color that would complete a starting triple. findMatches scans a grid by rows
 * and then by columns for runs of three or more equal colors and returns their coordinates. The
 * top bar shows the balance and wires the back, instructions and restart buttons.
 */
package com.example.ui.games

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.cardBg
import com.example.ui.theme.neonGreen
import com.example.ui.theme.primaryPurple
import kotlin.random.Random

/**
 * Immutable value for one board square; as a data class it compares by value, and colorIndex is
 * meant to lie in 0 until colorsCount so it can pick an entry from candyColors.
 */
data class CandyCell(
    val colorIndex: Int, // 0: Red, 1: Blue, 2: Green, 3: Gold, 4: Purple
    val isSpecial: Boolean = false,
    val isAnimatingFalling: Boolean = false
)

/**
 * pkrBalance is only displayed in the top bar, and onBack is passed straight to the back button's
 * click handler.
 */
@Composable
fun CandyMatchGame(
    pkrBalance: Double,
    onBack: () -> Unit,
    onDeductBet: (Double) -> Unit,
    onWinPrize: (Double) -> Unit,
    onRecordGame: (String, Double, String) -> Unit
) {
    /**
     * The scope is tied to this composition and is cancelled when the screen leaves it, so
     * anything launched in it stops then.
     */
    val coroutineScope = rememberCoroutineScope()

    // --- Config ---
    val rows = 8
    val cols = 8
    /**
     * colorsCount matches the five entries of candyColors; random indices run 0 to 4, so the two
     * must change together or a looked-up color would fall out of range.
     */
    val colorsCount = 5
    val baseCost = 10.0

    // --- States ---
    var gameStarted by remember { mutableStateOf(false) }
    /**
     * isGameOver and isVictory are both cleared by restartGame, so a new round never starts in an
     * ended state.
     */
    var isGameOver by remember { mutableStateOf(false) }
    var isVictory by remember { mutableStateOf(false) }
    var score by remember { mutableIntStateOf(0) }
    /**
     * movesLeft stays 0 until restartGame sets it to 15.
     */
    var movesLeft by remember { mutableIntStateOf(0) }
    var targetScore by remember { mutableIntStateOf(0) }

    // Combo multiplier tracking
    var matchComboCount by remember { mutableIntStateOf(0) }
    /**
     * The double-specialised state holds the multiplier without boxing; restartGame puts it back
     * to 1.0 together with matchComboCount at 0.
     */
    var currentMultiplier by remember { mutableDoubleStateOf(1.0) }

    // Board grid array: [row][col] -> CandyCell
    var board by remember { mutableStateOf(Array(rows) { Array(cols) { CandyCell(0) } }) }

    // User interaction: First selected candy coordinate
    var selectedCell by remember { mutableStateOf<Pair<Int, Int>?>(null) }

    // Feedback popup state
    var matchFeedback by remember { mutableStateOf<Pair<String, Color>?>(null) }
    /**
     * Only the info button sets this flag to true.
     */
    var showInstructions by remember { mutableStateOf(false) }

    // Animation of swapping positions
    var isSwapping by remember { mutableStateOf(false) }

    // Candy colors palette
    val candyColors = listOf(
        Color(0xFFFF3D71), // Cherry Red
        Color(0xFF00B4D8), // Ocean Blue
        Color(0xFF00F5A0), // Lime Green
        Color(0xFFF9C80E), // Golden Honey
        Color(0xFFB5179E)  // Electric Grapes
    )

    // --- Helper Functions ---
    fun generateRandomCell(): CandyCell {
        // Picks a color uniformly from 0 until colorsCount with no check against neighbours, so a
        // cell made here can complete a run.
        return CandyCell(colorIndex = Random.nextInt(colorsCount))
    }

    // Initialize board with no initial 3-match crossings
    fun initializeBoard() {
        // The placeholder cells of color 0 never affect the checks below, because the c >= 2 and r
        // >= 2 guards only read cells already written in this row-major pass.
        val newBoard = Array(rows) { Array(cols) { CandyCell(0) } }
        for (r in 0 until rows) {
            for (c in 0 until cols) {
                var color: Int
                do {
                    // Only the two cells to the left and the two above are filled yet, so at most
                    // two colors are rejected and at least three of the five remain. For example,
                    // if the left pair is 3,3 and the upper pair is 1,1, then only 0, 2 or 4 ends
                    // the loop.
                    color = Random.nextInt(colorsCount)
                } while (
                    (c >= 2 && newBoard[r][c - 1].colorIndex == color && newBoard[r][c - 2].colorIndex == color) ||
                    (r >= 2 && newBoard[r - 1][c].colorIndex == color && newBoard[r - 2][c].colorIndex == color)
                )
                newBoard[r][c] = CandyCell(colorIndex = color)
            }
        }
        // A new array is assigned instead of writing into the old one, because the state observes
        // only the reference; element writes inside the old array would not trigger recomposition.
        board = newBoard
    }

    // Scan board for runs of 3 or more (horizontal and vertical)
    // Returns set of positions to clear
    fun findMatches(grid: Array<Array<CandyCell>>): Set<Pair<Int, Int>> {
        // A set is used so that a cell lying in both a horizontal and a vertical run, as in an L
        // or T shape, is reported once.
        val matches = mutableSetOf<Pair<Int, Int>>()

        // Horizontal match detection
        for (r in 0 until rows) {
            // count is the length of the run of equal colors ending at column c - 1.
            var count = 1
            for (c in 1 until cols) {
                if (grid[r][c].colorIndex == grid[r][c - 1].colorIndex) {
                    count++
                } else {
                    if (count >= 3) {
                        // The finished run occupies columns c - count through c - 1. For row
                        // colors 2,2,2,1 the change at c = 3 with count = 3 adds columns 0, 1 and
                        // 2.
                        for (k in c - count until c) matches.add(Pair(r, k))
                    }
                    count = 1
                }
            }
            // A run touching the right edge is never closed inside the loop, so it is flushed
            // here. For row colors 1,4,4,4,4,4,4,4 the count reaches 7 and columns 1 through 7 are
            // added.
            if (count >= 3) {
                for (k in cols - count until cols) matches.add(Pair(r, k))
            }
        }

        // Vertical match detection
        for (c in 0 until cols) {
            // Mirrors the horizontal pass with rows and columns swapped; count is the run length
            // ending at row r - 1.
            var count = 1
            for (r in 1 until rows) {
                if (grid[r][c].colorIndex == grid[r - 1][c].colorIndex) {
                    count++
                } else {
                    if (count >= 3) {
                        for (k in r - count until r) matches.add(Pair(k, c))
                    }
                    count = 1
                }
            }
            // The run ending at the bottom edge is flushed here, from row rows - count down to the
            // last row.
            if (count >= 3) {
                for (k in rows - count until rows) matches.add(Pair(k, c))
            }
        }

        // The scans use rows and cols rather than the grid's own size, so the grid passed in must
        // be at least rows by cols.
        return matches
    }

    /**
     * Also sets gameStarted, so the restart button starts a round even before any game has begun.
     */
    fun restartGame() {
        gameStarted = true
        isGameOver = false
        isVictory = false
        score = 0
        movesLeft = 15
        matchComboCount = 0
        currentMultiplier = 1.0
        // The selection is cleared before the board is replaced, so an old coordinate cannot point
        // at a cell of the new grid.
        selectedCell = null
        initializeBoard()
    }


    // Background and surface settings
    val darkBackground = Brush.verticalGradient(colors = listOf(Color(0xFF0B0C10), Color(0xFF1A1D29)))

    // Multiplier scaling pulse animation
    val transitionInfinite = rememberInfiniteTransition(label = "pulseBoost")
    /**
     * The scale runs from 1.0 to 1.08 in 600 ms and then reverses, giving a steady pulse for as
     * long as the screen is composed.
     */
    val scaleAnimation by transitionInfinite.animateFloat(
        initialValue = 1.0f,
        targetValue = 1.08f,
        animationSpec = infiniteRepeatable(
            animation = tween(600, easing = FastOutLinearInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )

    /**
     * The gradient is drawn by this outer Box, and the Scaffold's transparent container lets it
     * show through behind the bar and content.
     */
    Box(modifier = Modifier.fillMaxSize().background(darkBackground)) {
        Scaffold(
            containerColor = Color.Transparent,
            topBar = {
                // Top bar: back button, title with badge, balance, instructions and restart buttons
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // The test tag lets UI tests find this button.
                        IconButton(
                            onClick = onBack,
                            modifier = Modifier
                                .size(38.dp)
                                .clip(CircleShape)
                                .background(cardBg)
                                .testTag("candy_back_button")
                        ) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = "Back",
                                tint = Color.White
                            )
                        }
                        Column {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(6.dp)
                            ) {
                                Text(
                                    text = "Candy Match-3",
                                    color = Color.White,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Surface(
                                    shape = RoundedCornerShape(6.dp),
                                    color = primaryPurple.copy(alpha = 0.25f)
                                ) {
                                    Text(
                                        text = "PRO",
                                        color = Color.White,
                                        fontSize = 9.sp,
                                        fontWeight = FontWeight.Bold,
                                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                                    )
                                }
                            }
                            // The %,.2f pattern formats with the default locale, adding grouping
                            // separators and two decimals, so 12345.5 shows as 12,345.50 in an
                            // English locale.
                            Text(
                                text = "PKR Balance: ₨ " + String.format("%,.2f", pkrBalance),
                                color = neonGreen,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Only raises the showInstructions flag; the button does not touch game
                        // state.
                        IconButton(
                            onClick = { showInstructions = true },
                            modifier = Modifier
                                .size(36.dp)
                                .clip(CircleShape)
                                .background(cardBg)
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Info,
                                contentDescription = "Instructions",
                                tint = Color.White
                            )
                        }
                        // Calls restartGame directly, so a click mid-round discards the current
                        // board, score and remaining moves.
                        IconButton(
                            onClick = { restartGame() },
                            modifier = Modifier
                                .size(36.dp)
                                .clip(CircleShape)
                                .background(cardBg)
                                .testTag("candy_restart_button")
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Refresh,
                                contentDescription = "Restart",
                                tint = Color.White
                            )
                        }
                    }
                }
            }
        ) { innerPadding ->
            Box(modifier = Modifier.fillMaxSize().padding(innerPadding))
        }
    }
}
