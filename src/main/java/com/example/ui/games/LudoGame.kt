/*
 * Runs a local Ludo match for two to four players as one composable screen, keeping all game state
 * in remembered Compose state inside the function. A dice roll sets the dice value and either
 * lists the current player's legal token moves or passes the turn. A tap on a highlighted token
 * calls the move logic, which may send an opponent's token back to its yard, and then hands
 * control to the turn logic. The turn logic checks for a winner before granting a bonus roll or
 * moving on to the next player. The board is drawn in two layers: a Canvas for the fixed grid,
 * with tokens placed on top of it at computed dp offsets.
 */
package com.example.ui.games

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AccentCyan
import com.example.ui.theme.CardBg
import com.example.ui.theme.CardBgLight
import com.example.ui.theme.CardBorder
import com.example.ui.theme.DarkBg
import com.example.ui.theme.GoldYellow
import com.example.ui.theme.PrimaryPurple
import com.example.ui.theme.SecondaryBg
import com.example.ui.theme.TextSecondary
import kotlin.random.Random

/**
 * Draws the whole Ludo screen and owns its state; of the parameters, only onBack is read by the
 * code below, both by the system back handler and by the top-left icon button.
 */
@Composable
fun LudoGame(
    pkrBalance: Double,
    soundEnabled: Boolean,
    onPlaceBet: suspend (amount: Double) -> Result<Double>,
    onCashoutWin: (winAmountPkr: Double, multiplier: Double, betAmount: Double) -> Unit,
    onRoundLost: (loss: Double) -> Unit,
    onOpenDeposit: () -> Unit,
    onBack: () -> Unit
) {
    // Sends the system back gesture to the same onBack callback that the top-bar icon uses.
    BackHandler { onBack() }
    
    // The player count is chosen by the chips below and starts at four; changing it rebuilds
    // activePlayers through the remember key.
    var playerCount by remember { mutableIntStateOf(4) }
    // Keyed on playerCount, so the list is rebuilt only when the count changes; list order is the
    // turn order, running clockwise around the drawn yards (red top-left, green top-right, yellow
    // bottom-right, blue bottom-left), and two players sit in opposite corners.
    val activePlayers = remember(playerCount) {
        when (playerCount) {
            2 -> listOf(LudoPlayer.RED, LudoPlayer.YELLOW)
            3 -> listOf(LudoPlayer.RED, LudoPlayer.GREEN, LudoPlayer.YELLOW)
            else -> listOf(LudoPlayer.RED, LudoPlayer.GREEN, LudoPlayer.YELLOW, LudoPlayer.BLUE)
        }
    }

    // Index into activePlayers; nextTurn keeps it below the list size, and both chip and reset
    // handlers set it back to 0.
    var currentTurnIndex by remember { mutableIntStateOf(0) }
    // The modulo keeps the lookup in range for the frame where the player list has just shrunk;
    // for example, index 3 with two players resolves to 3 % 2 = 1, which is YELLOW.
    val currentPlayer = activePlayers[currentTurnIndex % activePlayers.size]
    
    // Starts at 6 so the dice face shows a six before the first roll; rollDice overwrites it with
    // 1..6.
    var diceValue by remember { mutableIntStateOf(6) }
    // Gates the two phases of a turn: false allows rolling, and true allows token moves. nextTurn
    // clears it.
    var hasRolledDice by remember { mutableStateOf(false) }
    var isDiceRolling by remember { mutableStateOf(false) }
    // One shared text line that rollDice, moveToken and nextTurn overwrite in turn, so the last
    // writer in a call chain wins.
    var statusMessage by remember { mutableStateOf("Roll the dice to start!") }
    // Non-null once someone has finished, which blocks both rollDice and moveToken until a reset
    // or a player-count change clears it.
    var winnerPlayer by remember { mutableStateOf<LudoPlayer?>(null) }

    // Token State Pools
    val tokens = remember {
        // Holds four tokens, with ids 0..3, for every LudoPlayer value, whatever the player count;
        // the board drawing filters out players who are not active, and those tokens stay at -1.
        mutableStateListOf<LudoToken>().apply {
            // Positions follow one scheme: -1 is the yard, 0..51 is the shared ring, 100..105 is
            // the player's own home stretch, and 106 is home.
            LudoPlayer.values().forEach { p ->
                for (i in 0..3) {
                    add(LudoToken(id = i, player = p, position = -1)) // -1: base yard
                }
            }
        }
    }

    // A target square in this set is exempt from captures in moveToken; tokens of different
    // players can share it.
    val safeSquares = setOf(1, 9, 14, 22, 27, 35, 40, 48) // Safe zones on standard track

    // Returns the first active player, in turn order, with all four tokens at 106; inactive
    // players are never checked, so their yard tokens cannot affect the result.
    fun checkWinner(): LudoPlayer? {
        activePlayers.forEach { p ->
            val playerTokens = tokens.filter { it.player == p }
            if (playerTokens.all { it.position == 106 }) {
                return p
            }
        }
        return null
    }

    // Always clears the roll flag first, so the next roll is enabled on every path, including the
    // winner path.
    fun nextTurn(hasBonusTurn: Boolean = false) {
        hasRolledDice = false
        // The winner check runs before the turn advances, so on the winning move currentTurnIndex
        // still points at the winner.
        val won = checkWinner()
        if (won != null) {
            winnerPlayer = won
            statusMessage = "${won.displayName} Player Won the Match! 🎉"
            return
        }

        // On a bonus the same player keeps the turn, because only hasRolledDice was reset above.
        if (hasBonusTurn) {
            statusMessage = "Bonus turn! Roll again."
        } else {
            // Wraps around the active list; with three players, index 2 goes back to 0.
            currentTurnIndex = (currentTurnIndex + 1) % activePlayers.size
            val nextP = activePlayers[currentTurnIndex % activePlayers.size]
            statusMessage = "${nextP.displayName}'s turn to roll."
        }
    }

    // Rolls once per turn phase: it is ignored while a roll is pending a move or after a win.
    fun rollDice() {
        if (hasRolledDice || winnerPlayer != null) return
        
        isDiceRolling = true
        // The upper bound of Random.nextInt is exclusive, so the result is 1..6.
        val result = Random.nextInt(1, 7)
        diceValue = result
        isDiceRolling = false
        hasRolledDice = true
        
        // Check if player has any movable tokens
        val myTokens = tokens.filter { it.player == currentPlayer }
        // Mirrors the move rules in moveToken: a yard token needs a six, and a token in the
        // stretch must not overshoot 106 (103 + 3 = 106 is legal, 103 + 4 = 107 is not). Any token
        // on the ring can move, and a finished token cannot.
        val movableTokens = myTokens.filter { token ->
            if (token.position == -1) {
                result == 6
            } else if (token.position in 100..105) {
                token.position + result <= 106
            } else {
                token.position != 106
            }
        }

        // With nothing to move, the turn passes straight on with no bonus, even when the roll was
        // a six.
        if (movableTokens.isEmpty()) {
            statusMessage = "No legal moves for ${currentPlayer.displayName}. Next turn!"
            // nextTurn overwrites the no-moves message with the next player's prompt, unless a win
            // is detected first.
            nextTurn()
        } else {
            statusMessage = "Select a highlighted token to move by $result squares."
        }
    }

    // Applies the current dice value to one token, then ends the phase through nextTurn; an
    // illegal request returns early and leaves hasRolledDice set, so the same player must pick
    // another token.
    fun moveToken(token: LudoToken) {
        if (!hasRolledDice || winnerPlayer != null) return
        
        var bonusTurn = false

        // A yard token needs a six and lands on its player's start square; no capture check is
        // made on entry.
        if (token.position == -1) {
            // Entering from yard
            if (diceValue == 6) {
                // startSquare comes from LudoPlayer and is taken here as a ring index within
                // 0..51.
                token.position = token.player.startSquare
                bonusTurn = true
                statusMessage = "${token.player.displayName} token entered track!"
            } else return
        } else if (token.position in 0..51) {
            // Moving on main 52-cell track; a move that completes the lap from the token's own start
            // square goes on into its home stretch (100..105). From the track it can reach 105 at most.
            val travelled = (token.position - token.player.startSquare + 52) % 52 + diceValue
            // Example: a token 50 squares past its start that rolls 4 has travelled 54, which is
            // 52 or more, so it goes to 100 + 54 - 52 = 102 in its home stretch.
            val targetPos = if (travelled >= 52) 100 + travelled - 52 else (token.position + diceValue) % 52
            
            // Check capture of opponent token if on the track and not on a safe square
            if (targetPos < 52 && targetPos !in safeSquares) {
                // find returns the first match only, so at most one opponent token is sent back to
                // the yard per move; stretch targets of 100 or more are skipped by the check
                // above.
                val enemyToCapture = tokens.find { it.position == targetPos && it.player != token.player }
                if (enemyToCapture != null) {
                    // A captured token restarts from the yard and needs another six to re-enter.
                    enemyToCapture.position = -1
                    bonusTurn = true
                    statusMessage = "Captured ${enemyToCapture.player.displayName} token! +Bonus roll!"
                }
            }
            // The token moves after the capture check, so the find above cannot match the moving
            // token itself. A target short of the lap wraps around the 52-cell ring, e.g. 50 + 4
            // gives 54 % 52 = 2.
            token.position = targetPos
        } else if (token.position in 100..105) {
            // Inside home stretch
            if (token.position + diceValue <= 106) {
                // An exact roll is required: a token at 104 moves only on a 1 or a 2.
                token.position += diceValue
                // Reaching home gives a bonus roll, and it may complete the four tokens that
                // checkWinner looks for.
                if (token.position == 106) {
                    bonusTurn = true
                    statusMessage = "Token reached home! 🎉"
                }
            } else return
        }

        // A six always grants a further roll, on top of any bonus earned above for an entry, a
        // capture or reaching home.
        if (diceValue == 6) bonusTurn = true
        nextTurn(bonusTurn)
    }

    // The Scaffold holds the top bar with back and reset controls; its body stacks the player
    // chips, the turn banner, the board and the dice controls.
    Scaffold(
        topBar = {
            Surface(color = SecondaryBg, border = BorderStroke(1.dp, CardBorder)) {
                // The three children are spaced apart: back on the left, title in the centre and
                // reset on the right.
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .statusBarsPadding()
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Carries a test tag that UI tests can use to find the back action.
                    IconButton(
                        onClick = onBack,
                        modifier = Modifier.testTag("ludo_back_button")
                    ) {
                        Icon(Icons.Default.Menu, contentDescription = "Back")
                    }
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("LUDO MASTER CLUB", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        Text("Local Multiplayer (2-4 Players)", color = AccentCyan, fontSize = 11.sp)
                    }
                    // Reset returns all sixteen tokens to the yard, gives the turn to the first
                    // player, clears any winner and restores the opening dice and message; the
                    // player count is kept.
                    IconButton(onClick = {
                        tokens.forEach { it.position = -1 }
                        currentTurnIndex = 0
                        hasRolledDice = false
                        winnerPlayer = null
                        diceValue = 6
                        statusMessage = "Roll the dice to start!"
                    }) {
                        Icon(Icons.Default.Refresh, contentDescription = "Reset", tint = TextSecondary)
                    }
                }
            }
        },
        containerColor = DarkBg
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding).background(DarkBg),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Player Count Selection Settings
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Label for the chip row that switches between 2, 3 and 4 players.
                Text("Players:", color = TextSecondary, fontSize = 12.sp)
                Spacer(modifier = Modifier.width(8.dp))
                // Picking a count restarts the match: tokens return to the yard, the turn goes
                // back to index 0 and any winner is cleared. diceValue and statusMessage keep
                // their old values here.
                listOf(2, 3, 4).forEach { count ->
                    FilterChip(
                        selected = playerCount == count,
                        onClick = {
                            playerCount = count
                            tokens.forEach { it.position = -1 }
                            currentTurnIndex = 0
                            hasRolledDice = false
                            winnerPlayer = null
                        },
                        label = { Text("${count}P", fontSize = 11.sp) },
                        modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = PrimaryPurple,
                            selectedLabelColor = Color.White
                        )
                    )
                }
            }

            // Current player Indicator
            Surface(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 0.dp),
                shape = RoundedCornerShape(12.dp),
                color = CardBg,
                border = BorderStroke(1.5.dp, currentPlayer.color)
            ) {
                // The banner shows the current player's colour and name on the left and the latest
                // status message on the right, cut to a single line.
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            modifier = Modifier.size(18.dp)
                                .clip(CircleShape)
                                .background(currentPlayer.color)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("${currentPlayer.displayName}'s Turn", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                    Text(
                        statusMessage,
                        color = AccentCyan,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1
                    )
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Board
            Box(
                modifier = Modifier.size(330.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xFF0F0B18))
                    .border(2.dp, CardBorder, RoundedCornerShape(16.dp))
            ) {
                // Grid and track canvas geometry
                Canvas(modifier = Modifier.fillMaxSize()) {
                    // The board is split into a 15 by 15 grid; on the 330 dp box each cell is 22
                    // dp, given in pixels here.
                    val gridStep = size.width / 15f
                    
                    // Draw backgrounds of the 4 corner yards
                    // Red Yard (Top-Left)
                    drawRect(Color(0xFFEF4444), topLeft = Offset(0f, 0f), size = Size(gridStep * 6f, gridStep * 6f))
                    // Each 6 by 6 coloured yard gets a dark 4 by 4 panel, inset by one cell, that
                    // its tokens sit on.
                    drawRect(Color(0xFF1D1233), topLeft = Offset(gridStep, gridStep), size = Size(gridStep * 4f, gridStep * 4f))
                    
                    // Green Yard (Top-Right)
                    drawRect(Color(0xFF10B981), topLeft = Offset(gridStep * 9f, 0f), size = Size(gridStep * 6f, gridStep * 6f))
                    drawRect(Color(0xFF1D1233), topLeft = Offset(gridStep * 10f, gridStep), size = Size(gridStep * 4f, gridStep * 4f))
                    
                    // Blue Yard (Bottom-Left)
                    drawRect(Color(0xFF38BDF8), topLeft = Offset(0f, gridStep * 9f), size = Size(gridStep * 6f, gridStep * 6f))
                    drawRect(Color(0xFF1D1233), topLeft = Offset(gridStep, gridStep * 10f), size = Size(gridStep * 4f, gridStep * 4f))
                    
                    // Yellow Yard (Bottom-Right)
                    drawRect(Color(0xFFFBBF24), topLeft = Offset(gridStep * 9f, gridStep * 9f), size = Size(gridStep * 6f, gridStep * 6f))
                    drawRect(Color(0xFF1D1233), topLeft = Offset(gridStep * 10f, gridStep * 10f), size = Size(gridStep * 4f, gridStep * 4f))
                    
                    // Central home square
                    drawRect(Color(0xFF281945), topLeft = Offset(gridStep * 6f, gridStep * 6f), size = Size(gridStep * 3f, gridStep * 3f))
                    
                    // Main Grid borders overlay
                    for (i in 0..15) {
                        // The loop runs 0..15, giving 16 lines per axis so that both outer edges
                        // are drawn.
                        drawLine(Color(0x333B2666), Offset(i * gridStep, 0f), Offset(i * gridStep, size.height), 1f)
                        drawLine(Color(0x333B2666), Offset(0f, i * gridStep), Offset(size.width, i * gridStep), 1f)
                    }
                    
                    // Colored path for Red entry home column
                    for (i in 1..5) {
                        // Red's home column is cells 1..5 of row 7, running from the left edge
                        // towards the centre.
                        drawRect(Color(0xFFEF4444).copy(alpha = 0.5f), topLeft = Offset(i * gridStep, 7f * gridStep), size = Size(gridStep, gridStep))
                    }
                    // Colored path for Green entry home column
                    for (i in 1..5) {
                        drawRect(Color(0xFF10B981).copy(alpha = 0.5f), topLeft = Offset(7f * gridStep, i * gridStep), size = Size(gridStep, gridStep))
                    }
                    // Colored path for Yellow entry home column
                    for (i in 1..5) {
                        // The yellow column mirrors red's: 14 - i gives columns 13 down to 9 on
                        // row 7, approaching the centre from the right.
                        drawRect(Color(0xFFFBBF24).copy(alpha = 0.5f), topLeft = Offset((14 - i) * gridStep, 7f * gridStep), size = Size(gridStep, gridStep))
                    }
                    // Colored path for Blue entry home column
                    for (i in 1..5) {
                        drawRect(Color(0xFF38BDF8).copy(alpha = 0.5f), topLeft = Offset(7f * gridStep, (14 - i) * gridStep), size = Size(gridStep, gridStep))
                    }
                }

                // Draw tokens of the active players at absolute offsets on the board
                tokens.filter { it.player in activePlayers }.forEach { token ->
                    val isMovable = if (!hasRolledDice || token.player != currentPlayer) false else {
                        // Repeats the movable rule from rollDice, so a change to the rules must be
                        // made in both places to keep the highlighting honest.
                        if (token.position == -1 && diceValue == 6) true
                        else if (token.position in 0..51) true
                        else token.position in 100..105 && token.position + diceValue <= 106
                    }
                    
                    // Determine proper X / Y positions based on DP grid configuration 
                    val xPos: Dp
                    // xPos and yPos are top-left offsets for a 26 dp token inside the 330 dp board
                    // box.
                    val yPos: Dp

                    // Yard tokens sit in a 2 by 2 block 45 dp apart, with id % 2 picking the
                    // column and id / 2 the row; for example, red token 3 lands at (75, 75).
                    if (token.position == -1) {
                        // Render within yard quadrants
                        xPos = when (token.player) {
                            LudoPlayer.RED -> (30 + (token.id % 2) * 45).dp
                            LudoPlayer.GREEN -> (220 + (token.id % 2) * 45).dp
                            LudoPlayer.BLUE -> (30 + (token.id % 2) * 45).dp
                            LudoPlayer.YELLOW -> (220 + (token.id % 2) * 45).dp
                        }
                        yPos = when (token.player) {
                            LudoPlayer.RED -> (30 + (token.id / 2) * 45).dp
                            LudoPlayer.GREEN -> (30 + (token.id / 2) * 45).dp
                            LudoPlayer.BLUE -> (220 + (token.id / 2) * 45).dp
                            LudoPlayer.YELLOW -> (220 + (token.id / 2) * 45).dp
                        }
                    } else if (token.position == 106) {
                        // At home center coordinate
                        xPos = 150.dp
                        // Every finished token is drawn at the same spot, so tokens at home
                        // overlap.
                        yPos = 150.dp
                    } else {
                        // Track squares are placed on a ring around the board centre
                        val angle = (token.position * (360.0 / 52.0) * (Math.PI / 180.0))
                        // Ring squares are spread evenly on a circle of radius 110 dp around (150,
                        // 150), 360 / 52 degrees apart; for example, position 13 is at 90 degrees
                        // and draws at (150, 260).
                        val radius = 110.0
                        xPos = (150.0 + radius * Math.cos(angle)).toFloat().dp
                        yPos = (150.0 + radius * Math.sin(angle)).toFloat().dp
                    }

                    // The white, thicker border marks a token the current player may move, and the
                    // click is enabled only for those tokens.
                    Box(
                        modifier = Modifier.offset(xPos, yPos)
                            .size(26.dp)
                            .clip(CircleShape)
                            .background(token.player.color)
                            .border(if (isMovable) 2.5.dp else 1.dp, if (isMovable) Color.White else Color.Black, CircleShape)
                            .clickable(enabled = isMovable) { moveToken(token) },
                        contentAlignment = Alignment.Center
                    ) {
                        // Shows the token number as 1..4, from its zero-based id.
                        Text("${token.id + 1}", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            Spacer(modifier = Modifier.height(14.dp))

            // Dice Controller
            Row(
                modifier = Modifier.fillMaxWidth()
                    .padding(horizontal = 24.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // DICE Representation
                Surface(
                    modifier = Modifier.size(72.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .clickable(enabled = !hasRolledDice && winnerPlayer == null) { rollDice() }
                        .testTag("roll_ludo_dice_button"),
                    color = CardBgLight,
                    border = BorderStroke(2.dp, currentPlayer.color)
                ) {
                    // The dice face is itself a second roll control, enabled under the same
                    // condition as the button beside it.
                    Box(contentAlignment = Alignment.Center) {
                        // Glyph rendering based on dice number
                        val glyph = when (diceValue) {
                            1 -> "⚀"
                            2 -> "⚁"
                            3 -> "⚂"
                            4 -> "⚃"
                            5 -> "⚄"
                            else -> "⚅"
                        }
                        // Shows a Unicode die face for the value; values outside 1..5 fall to the
                        // six face, and a six is drawn in gold.
                        Text(glyph, color = if (diceValue == 6) GoldYellow else Color.White, fontSize = 42.sp)
                    }
                }

                // The weight makes this column take the width left over beside the 72 dp dice.
                Column(
                    modifier = Modifier.weight(1f).padding(start = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The button calls the same rollDice as the dice face, and its label switches
                    // to show the rolled value until a move is made.
                    Button(
                        onClick = { rollDice() },
                        modifier = Modifier.fillMaxWidth().height(48.dp),
                        enabled = !hasRolledDice && winnerPlayer == null,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = PrimaryPurple)
                    ) {
                        Text(
                            if (hasRolledDice) "DICE ROLLED: $diceValue" else "ROLL DICE",
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // A hint that follows the phase flag: roll first, then tap a highlighted
                    // token.
                    Text(
                        if (hasRolledDice) "Tap token to advance" else "Tap dice or button to roll",
                        modifier = Modifier.fillMaxWidth(),
                        color = TextSecondary,
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }

            // Bottom spacing below the dice controls.
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}
