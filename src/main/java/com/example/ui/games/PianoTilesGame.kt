/*
 * Runs a four-lane falling-tile tapping game as one Compose screen, keeping score, combo, mistakes
 * and the tile list in remembered state. A LaunchedEffect keyed on the game state, difficulty and
 * practice flag drives a tick loop. The loop spawns tiles, moves them down, counts tiles that fall
 * past the bottom as misses, and ends the round after three mistakes outside practice mode. Tap
 * handlers for tiles and for empty lanes change the same counters. The board is redrawn from the
 * tile list in two layers: a Canvas that paints every tile, and an overlay of clickable boxes
 * placed at the same positions.
 */
package com.example.ui.games

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AccentCyan
import com.example.ui.theme.GoldYellow
import com.example.ui.theme.accentCyan
import com.example.ui.theme.brightPurple
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBgLight
import com.example.ui.theme.cardBorder
import com.example.ui.theme.coralRed
import com.example.ui.theme.darkBg
import com.example.ui.theme.goldYellow
import com.example.ui.theme.neonGreen
import com.example.ui.theme.primaryPurple
import com.example.ui.theme.secondaryBg
import com.example.ui.theme.textSecondary
import kotlinx.coroutines.delay
import kotlin.random.Random

/**
 * One falling tile: its lane, its vertical position and whether it has been resolved. The drawing
 * code treats yProgress as the tile's centre, so 0 centres it on the top edge and 1 on the bottom
 * edge. isTapped is a plain property, not snapshot state, and both a tap and a miss set it, so
 * each tile is scored or penalised once. The id defaults to the creation time in milliseconds, so
 * tiles made in the same millisecond share it.
 */
class PianoTile(
    val id: Long = System.currentTimeMillis(),
    val col: Int, // 0, 1, 2, 3
    yProgress: Float, // fraction of the board height
    var isTapped: Boolean = false,
    val noteName: String
) {
    // Snapshot state, so each tick's move redraws the board and moves the tap targets.
    var yProgress by mutableFloatStateOf(yProgress)
}

/**
 * Per-level tuning. speed is the fraction of board height a tile falls each tick before score
 * scaling, and spawnMs is the minimum gap in milliseconds between spawns. At NORMAL and zero score
 * a tile advances 0.010 per tick. With ticks at least 20 ms apart, it needs 105 ticks, at least
 * 2.1 s, to pass the 1.05 miss line.
 */
enum class PianoDifficulty(val label: String, val speed: Float, val spawnMs: Long) {
    EASY("Easy", 0.007f, 1000),
    NORMAL("Normal", 0.010f, 750),
    HARD("Hard", 0.014f, 550)
}

@Composable
fun PianoTilesGame(
    pkrBalance: Double,
    soundEnabled: Boolean,
    onPlaceBet: suspend (amount: Double) -> Result<Double>,
    onCashoutWin: (multiplier: Double, amount: Double, profit: Double) -> Unit,
    onRoundLost: (amount: Double) -> Unit,
    onOpenDeposit: () -> Unit,
    onBack: () -> Unit
) {
    BackHandler(enabled = false, onBack = onBack)

    // The game state is a plain string: IDLE, PLAYING, PRACTICE, PAUSED or GAME_OVER. IDLE is only
    // the starting value and nothing sets it again. The start buttons move the state to PLAYING or
    // PRACTICE, the pause button to PAUSED, and three mistakes outside practice mode to GAME_OVER.
    var gameState by remember { mutableStateOf("IDLE") } 
    var difficulty by remember { mutableStateOf(PianoDifficulty.NORMAL) }
    var isPracticeMode by remember { mutableStateOf(false) }
    var score by remember { mutableIntStateOf(0) }
    var combo by remember { mutableIntStateOf(0) }
    var maxCombo by remember { mutableIntStateOf(0) }
    var mistakes by remember { mutableIntStateOf(0) }
    // The best score lives only in remembered state and starts from a fixed value. A round must
    // beat that value to replace it, and it is lost when this composable leaves composition. Both
    // game-over paths compare and update it.
    var highScore by remember { mutableIntStateOf(142) }
    var lastNotePlayed by remember { mutableStateOf("Ready") }

    // A snapshot state list, so adding, removing or clearing tiles recomposes the clickable
    // overlay and redraws the board canvas.
    val tiles = remember { mutableStateListOf<PianoTile>() }

    // Rebuilt on each recomposition. Each spawned tile takes one name at random, and a hit tile's
    // name is copied into lastNotePlayed.
    val musicalNotes = listOf("C4", "D4", "E4", "F4", "G4", "A4", "B4", "C5")

    // Each change of a key cancels the running loop and starts a new effect. The new effect
    // returns at once unless the state is PLAYING or PRACTICE. Inside the loop, gameState, score,
    // mistakes and isPracticeMode are read through their state delegates, so each tick sees what
    // the tap handlers just wrote.
    LaunchedEffect(gameState, difficulty, isPracticeMode) {
        if (gameState != "PLAYING" && gameState != "PRACTICE") return@LaunchedEffect
        
        // Starting the spawn clock here delays the first tile by one full interval, e.g. 750 ms on
        // NORMAL.
        var lastSpawn = System.currentTimeMillis()
        
        // Re-checked every tick, so the loop stops on the tick after the state leaves a playing
        // value, even before cancellation from the key change lands.
        while (gameState == "PLAYING" || gameState == "PRACTICE") {
            val now = System.currentTimeMillis()
            
            // Speed scaling based on score
            val baseSpeed = difficulty.speed
            // Speed grows by score/80, capped at +1.2, so the multiplier runs from 1.0 to 2.2.
            // Example: score 40 gives 1.5, so NORMAL moves 0.010 × 1.5 = 0.015 per tick. From
            // score 96 on, the multiplier stays at 2.2, or 0.022 per tick.
            val accelerator = 1f + ((score / 80f).coerceAtMost(1.2f))
            val currentSpeed = baseSpeed * accelerator

            // Spawn new tiles
            if (now - lastSpawn > difficulty.spawnMs) {
                // A spawn needs strictly more than spawnMs since the last one. The check only runs
                // once per tick, so real gaps can exceed spawnMs by up to a tick.
                lastSpawn = now
                // The lane is drawn uniformly from 0 to 3, so the same lane can come up several
                // times in a row.
                val col = Random.nextInt(4)
                tiles.add(PianoTile(
                    col = col,
                    yProgress = 0f,
                    noteName = musicalNotes.random(Random)
                ))
            }

            // Move tiles down
            for (t in tiles.toList()) {
                // Every tile keeps falling at the same speed, tapped or not, so resolved tiles
                // slide off in their faded style until removal.
                t.yProgress += currentSpeed
                
                // Check if tile passed bottom line without being tapped (Missed)
                if (t.yProgress > 1.05f && !t.isTapped) {
                    // A miss counts only once the tile's centre is 5% of the board height past the
                    // bottom edge. With tiles 18% tall, only the top 4% of the board still shows
                    // the tile at that point.
                    mistakes += 1
                    combo = 0
                    // Besides stopping a second count, this drops the tile from the clickable
                    // overlay and draws it with the green resolved style.
                    t.isTapped = true // count the miss only once
                    // In practice mode mistakes keep counting but never end the round. Otherwise
                    // the step from 2 to 3 mistakes ends it here.
                    if (!isPracticeMode && mistakes >= 3) {
                        gameState = "GAME_OVER"
                        if (score > highScore) highScore = score
                        // This leaves only the for loop. The removal and delay below still run
                        // once, then the while check sees GAME_OVER and the loop stops.
                        break
                    }
                }
            }

            // Clear off-screen tiles
            tiles.removeAll { it.yProgress > 1.15f }

            // The removal just above drops tiles past 1.15. A tile moves at most 0.014 × 2.2 =
            // 0.0308 per tick, less than the 0.10 gap between 1.05 and 1.15, so every tile meets
            // the miss check before it is removed. The 20 ms delay sets the tick rate and is the
            // point where cancellation can stop the loop.
            delay(20)
        }
    }

    // Taps on resolved tiles, and taps outside PLAYING or PRACTICE, are ignored, so a paused
    // board's targets do nothing. Each hit adds one point and one combo step, and maxCombo keeps
    // the longest streak. Example: with combo and max both at 4, a hit makes both 5.
    fun onTileTap(t: PianoTile) {
        if (t.isTapped || (gameState != "PLAYING" && gameState != "PRACTICE")) return
        t.isTapped = true
        score += 1
        combo += 1
        if (combo > maxCombo) maxCombo = combo
        lastNotePlayed = t.noteName
    }

    // The lane index is not read. The penalty only applies in PLAYING, so in PRACTICE a tap on an
    // empty lane changes nothing. In PLAYING it costs a life and the combo like a missed tile, and
    // the third such mistake outside practice mode ends the round.
    fun onEmptyColumnTapped(col: Int) {
        if (gameState != "PLAYING") return
        // User tapped an empty lane
        mistakes += 1
        combo = 0
        if (!isPracticeMode && mistakes >= 3) {
            gameState = "GAME_OVER"
            if (score > highScore) highScore = score
        }
    }

    Scaffold(
        topBar = {
            Surface(
                color = secondaryBg,
                border = BorderStroke(1.dp, cardBorder)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    IconButton(onClick = onBack, modifier = Modifier.testTag("piano_tiles_back_button")) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("NEON PIANO TILES", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                        Text(
                            text = if (isPracticeMode) "Practice Mode (No Fail)" else "Rhythm Concert • Tap Black Tiles",
                            color = accentCyan, fontSize = 11.sp
                        )
                    }
                    // While a round runs, this button pauses it. PAUSED stops the tick loop and
                    // leaves the tiles frozen in place, with no overlay over the board.
                    if (gameState == "PLAYING" || gameState == "PRACTICE") {
                        IconButton(onClick = { gameState = "PAUSED" }) {
                            Icon(Icons.Filled.Pause, contentDescription = "Pause", tint = Color.White)
                        }
                    } else {
                        // In every other state this starts a fresh round rather than resuming.
                        // Tiles, score, combo, max combo and mistakes are all reset, and the mode
                        // follows the practice switch.
                        IconButton(onClick = {
                            tiles.clear()
                            score = 0
                            combo = 0
                            maxCombo = 0
                            mistakes = 0
                            gameState = if (isPracticeMode) "PRACTICE" else "PLAYING"
                        }) {
                            Icon(Icons.Filled.PlayArrow, contentDescription = "Play", tint = Color.White)
                        }
                    }
                }
            }
        },
        containerColor = darkBg
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(darkBg),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Score Metric Row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Score panel
                Surface(
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    color = cardBg,
                    border = BorderStroke(1.dp, cardBorder)
                ) {
                    Column(
                        modifier = Modifier.padding(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("NOTES", color = textSecondary, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                        Text("$score", color = Color.White, fontWeight = FontWeight.ExtraBold, fontSize = 18.sp)
                    }
                }

                // Combo multiplier panel
                Surface(
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    color = cardBg,
                    border = BorderStroke(1.dp, brightPurple.copy(alpha=0.5f))
                ) {
                    Column(
                        modifier = Modifier.padding(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("COMBO", color = brightPurple, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                        Text("${combo}x", color = goldYellow, fontWeight = FontWeight.Black, fontSize = 18.sp)
                    }
                }

                // Lose chances indicator
                Surface(
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    color = cardBg,
                    border = BorderStroke(1.dp, cardBorder)
                ) {
                    Column(
                        modifier = Modifier.padding(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("LIVES", color = textSecondary, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                        
                        // Hearts shown are 3 minus mistakes, clamped at zero. For example, one
                        // mistake shows two hearts; at three the string is empty, so the skull
                        // appears instead. Practice mode shows infinity whatever the mistake
                        // count.
                        val mistakeDots = if (isPracticeMode) "∞" else {
                            "❤️".repeat((3 - mistakes).coerceAtLeast(0))
                        }
                        Text(text = if (mistakeDots.isEmpty()) "💀" else mistakeDots, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            // Playable Lanes game-board
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xFF0F0B18))
                    .border(2.dp, cardBorder, RoundedCornerShape(16.dp))
            ) {
                // Vertical lane splitter dividers
                Row(modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start) {
                    // Four equal-width lane boxes double as the empty-lane tap targets, and each
                    // click lambda captures its own i. They lie beneath the canvases and the tile
                    // overlay in this Box. A tap therefore reaches a lane only where no unresolved
                    // tile's box covers it, and that includes taps on faded, resolved tiles.
                    for (i in 0 until 4) {
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .border(0.5.dp, cardBgLight)
                                .clickable { onEmptyColumnTapped(i) }
                        )
                    }
                }

                // target guide line
                Canvas(modifier = Modifier.fillMaxSize()) {
                    // The guide line at 82% of the board height is only drawn; no scoring code
                    // reads it.
                    val targetLineY = size.height * 0.82f
                    drawLine(
                        color = accentCyan.copy(alpha = 0.8f),
                        start = Offset(0f, targetLineY),
                        end = Offset(size.width, targetLineY),
                        strokeWidth = 3f
                    )
                }

                // Map out falling tiles
                Canvas(modifier = Modifier.fillMaxSize()) {
                    // Tile height is 18% of the board height, and subtracting half of it centres
                    // each tile on yProgress. Example: on a 500 px board, a tile at 0.5 has its
                    // top at 250 − 45 = 205 px.
                    val columnWidth = size.width / 4f
                    val tileHeight = size.height * 0.18f

                    // Reading the list and each tile's yProgress inside this draw block ties the
                    // canvas to them, so each tick's move redraws it.
                    tiles.forEach { tile ->
                        val tileY = size.height * tile.yProgress - (tileHeight / 2f)
                        val tileX = tile.col * columnWidth

                        // Resolved tiles, whether hit or missed, are drawn as a translucent green
                        // block inset 4 px on each side.
                        if (tile.isTapped) {
                            // Pressed fade out
                            drawRoundRect(
                                color = neonGreen.copy(alpha = 0.4f),
                                topLeft = Offset(tileX + 4f, tileY),
                                size = Size(columnWidth - 8f, tileHeight),
                                cornerRadius = CornerRadius(8f, 8f)
                            )
                        } else {
                            // Dark Tile with glow border
                            drawRoundRect(
                                color = Color(0xFF1E1035),
                                topLeft = Offset(tileX + 3f, tileY),
                                size = Size(columnWidth - 6f, tileHeight),
                                cornerRadius = CornerRadius(8f, 8f)
                            )
                            // The purple stroke goes over the dark fill at the same rectangle,
                            // forming the border.
                            drawRoundRect(
                                color = brightPurple,
                                topLeft = Offset(tileX + 3f, tileY),
                                size = Size(columnWidth - 6f, tileHeight),
                                cornerRadius = CornerRadius(8f, 8f),
                                style = Stroke(width = 2.5f)
                            )
                        }
                    }
                }
                
                // Clickable tiles overlay
                BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                    // Lanes here are a quarter of the same width the canvas divides by four, so
                    // boxes line up with painted tiles horizontally.
                    val colWidth = maxWidth / 4
                    
                    tiles.forEach { tile ->
                        if (!tile.isTapped) {
                            // Boxes are a fixed 70 dp tall and centred on yProgress, while the
                            // painted tile is 18% of the board height. Hit area and drawing
                            // therefore match in height only on a board about 389 dp tall.
                            val tileY = maxHeight * tile.yProgress - 35.dp
                            val tileX = colWidth * tile.col
                            
                            // Only unresolved tiles get a box, so each tile accepts one tap. The
                            // offset moves the box without changing the layout of the others.
                            Box(
                                modifier = Modifier
                                    .offset(tileX, tileY)
                                    .width(colWidth)
                                    .height(70.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .clickable { onTileTap(tile) },
                                contentAlignment = Alignment.Center
                            ) {
                                // Note symbol
                                Text("🎵", fontSize = 18.sp)
                            }
                        }
                    }
                }

                // Start / game over overlays
                if (gameState == "IDLE") {
                    // Shown only in IDLE, and drawn last in the board Box, over lanes and tiles.
                    // Difficulty and the practice switch can only be changed here, so both stay
                    // fixed during a round.
                    Surface(
                        modifier = Modifier.fillMaxSize().background(darkBg.copy(alpha = 0.9f)),
                        color = Color.Transparent
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize().padding(20.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            Text("🎹", fontSize = 52.sp)
                            Spacer(Modifier.height(8.dp))
                            Text("NEON PIANO TILES", color = Color.White, fontWeight = FontWeight.Black, fontSize = 22.sp)
                            Text(
                                "Tap falling black tiles on rhythm\nAvoid missing or tapping white space",
                                color = textSecondary, fontSize = 12.sp, textAlign = TextAlign.Center
                            )
                            
                            Spacer(Modifier.height(16.dp))
                            
                            Text("DIFFICULTY", color = accentCyan, fontWeight = FontWeight.Bold, fontSize = 11.sp)
                            Spacer(Modifier.height(6.dp))
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Picking a chip changes a LaunchedEffect key, but in IDLE the new
                                // effect returns at once.
                                PianoDifficulty.values().forEach { diff ->
                                    FilterChip(
                                        selected = difficulty == diff,
                                        onClick = { difficulty = diff },
                                        label = { Text(diff.label, fontSize = 11.sp) },
                                        colors = FilterChipDefaults.filterChipColors(
                                            selectedContainerColor = primaryPurple,
                                            selectedLabelColor = Color.White
                                        )
                                    )
                                }
                            }
                            
                            Spacer(Modifier.height(12.dp))
                            
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text("Practice Mode (Infinite Lives):", color = textSecondary, fontSize = 12.sp)
                                Switch(
                                    checked = isPracticeMode,
                                    onCheckedChange = { isPracticeMode = it },
                                    colors = SwitchDefaults.colors(checkedThumbColor = neonGreen)
                                )
                            }
                            
                            Spacer(Modifier.height(20.dp))
                            
                            // No maxCombo reset is needed because IDLE is only the initial state,
                            // when maxCombo is still 0.
                            Button(
                                onClick = {
                                    tiles.clear()
                                    score = 0
                                    combo = 0
                                    mistakes = 0
                                    gameState = if (isPracticeMode) "PRACTICE" else "PLAYING"
                                },
                                modifier = Modifier
                                    .fillMaxWidth(0.7f)
                                    .height(48.dp)
                                    .testTag("start_piano_tiles_button"),
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = primaryPurple)
                            ) {
                                Icon(Icons.Filled.PlayArrow, contentDescription = null)
                                Spacer(Modifier.width(6.dp))
                                Text("COMMENCE CONCERT")
                            }
                        }
                    }
                } else if (gameState == "GAME_OVER") {
                    // Shown after three mistakes outside practice mode, over the frozen tiles left
                    // from the round.
                    Surface(
                        modifier = Modifier.fillMaxSize().background(darkBg.copy(alpha = 0.92f)),
                        color = Color.Transparent
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize().padding(20.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            Text("💔", fontSize = 48.sp)
                            Spacer(Modifier.height(8.dp))
                            Text("SONG CONCLUDED", color = coralRed, fontWeight = FontWeight.Black, fontSize = 22.sp)
                            
                            Text("Total Notes: $score", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                            Text("Max Combo: ${maxCombo}x", color = goldYellow, fontSize = 14.sp)
                            Text("High Score: $highScore", color = accentCyan, fontSize = 13.sp)
                            
                            Spacer(Modifier.height(20.dp))
                            
                            // Always restarts in PLAYING. GAME_OVER only arises with practice mode
                            // off, and the switch exists only on the idle overlay, so this matches
                            // the current mode.
                            Button(
                                onClick = {
                                    tiles.clear()
                                    score = 0
                                    combo = 0
                                    maxCombo = 0
                                    mistakes = 0
                                    gameState = "PLAYING"
                                },
                                modifier = Modifier
                                    .fillMaxWidth(0.7f)
                                    .height(48.dp)
                                    .testTag("restart_piano_tiles_button"),
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = neonGreen)
                            ) {
                                Icon(Icons.Filled.Refresh, contentDescription = null)
                                Spacer(Modifier.width(6.dp))
                                Text("RE-PLAY CONCERT")
                            }
                        }
                    }
                }
            }
            
            Spacer(Modifier.height(10.dp))
        }
    }
}

/**
 * Holds composable lambdas for icons and button contents. The two RowScope receivers match a
 * Button's content slot, so they can be passed directly as a button's content.
 */
internal object PianoTilesGameContent {
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White)
    }

    val pauseIcon: @Composable () -> Unit = {
        Icon(Icons.Default.PlayArrow, "Pause", tint = GoldYellow)
    }

    val restartIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Refresh, "Restart", tint = AccentCyan)
    }

    val startConcertButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.PlayArrow, null)
        Spacer(Modifier.width(6.dp))
        Text("START CONCERT", fontWeight = FontWeight.Bold, fontSize = 14.sp)
    }

    val playAgainButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Refresh, null, tint = Color.Black)
        Spacer(Modifier.width(6.dp))
        Text("PLAY AGAIN", color = Color.Black, fontWeight = FontWeight.Bold)
    }
}
