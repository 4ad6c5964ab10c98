package com.example.ui.games

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.example.MainActivity
import com.example.data.GameHistoryEntity
import com.example.ui.P6692ViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A phone-sized screen, so each game's board and controls fit without overlapping.
@Config(qualifiers = "w411dp-h914dp")
@RunWith(RobolectricTestRunner::class)
class GamesTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val viewModel get() = ViewModelProvider(compose.activity)[P6692ViewModel::class.java]

    private fun count(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().size

    private fun waitFor(matcher: SemanticsMatcher) = compose.waitUntil(10_000) { count(matcher) > 0 }

    private fun balance() = runBlocking { viewModel.repository.userFlow.first()!!.pkrBalance }

    private fun history(gameId: String): GameHistoryEntity? =
        runBlocking { viewModel.repository.gameHistoryFlow.first() }.filter { it.gameId == gameId }.maxByOrNull { it.id }

    private fun clickIfThere(matcher: SemanticsMatcher): Boolean {
        val nodes = compose.onAllNodes(matcher and hasClickAction() and isEnabled())
        if (nodes.fetchSemanticsNodes().isEmpty()) return false
        nodes[0].performClick()
        return true
    }

    /** Logs in as the admin, opens [title] from the lobby and waits until its screen replaces the lobby. */
    private fun openFromLobby(title: String, gameId: String) {
        compose.mainClock.advanceTimeBy(2_000)
        waitFor(hasText("LOGIN"))
        // The seeded admin holds PKR 50,000 to bet with
        compose.onNodeWithText("Username, mobile or email").performTextInput("admin")
        compose.onNodeWithText("Admin").performClick()
        compose.onNodeWithText("LOGIN").performClick()
        waitFor(hasText("Top games"))
        compose.onNode(hasText("Lobby") and hasClickAction()).performClick()
        open(title, gameId)
    }

    /** Opens [title] from the lobby on screen. */
    private fun open(title: String, gameId: String) {
        waitFor(hasText("Game Lobby", substring = true))
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title))
        compose.onNodeWithText(title).performClick()
        waitFor(hasText("PLAY NOW"))
        compose.onNodeWithText("PLAY NOW").performClick()
        compose.waitUntil(5_000) { viewModel.activeGameForPlay.value?.id == gameId }
        compose.waitUntil(5_000) { count(hasText("Game Lobby", substring = true)) == 0 }
    }

    /** Places the bet with [betButton], plays on with [moves] until the round is in the history, and checks the money. */
    private fun betAndFinish(gameId: String, betButton: SemanticsMatcher, vararg moves: SemanticsMatcher, afterBet: () -> Unit = {}): GameHistoryEntity {
        val before = balance()
        val last = history(gameId)
        waitFor(betButton and hasClickAction() and isEnabled())
        compose.onNode(betButton and hasClickAction()).performClick()
        compose.waitUntil(10_000) { balance() < before }
        afterBet()
        var round: GameHistoryEntity? = null
        for (step in 0 until 400) {
            round = history(gameId)?.takeIf { it != last }
            if (round != null) break
            moves.firstOrNull { clickIfThere(it) }
            compose.mainClock.advanceTimeBy(250)
        }
        round!!
        compose.waitUntil(10_000) { Math.abs(balance() - (before - round.betAmountPkr + round.payoutPkr)) < 0.01 }
        if (round.payoutPkr > 0) assertEquals(round.betAmountPkr * round.multiplier, round.payoutPkr, 0.01)
        return round
    }

    /** Places the bet with [betButton], leaves with [exit] before the round's animation has run, and checks that the bet settles. */
    private fun betAndLeave(gameId: String, betButton: SemanticsMatcher, exit: SemanticsMatcher) {
        val before = balance()
        val last = history(gameId)
        compose.mainClock.autoAdvance = false
        compose.onNode(betButton and hasClickAction()).performClick()
        compose.waitUntil(10_000) { balance() < before }
        compose.mainClock.autoAdvance = true
        leave(exit)
        compose.waitUntil(10_000) { history(gameId) != last }
        val round = history(gameId)!!
        compose.waitUntil(10_000) { Math.abs(balance() - (before - round.betAmountPkr + round.payoutPkr)) < 0.01 }
    }

    private fun leave(back: SemanticsMatcher?) {
        if (back != null) compose.onAllNodes(back and hasClickAction())[0].performClick()
        else compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor(hasText("Game Lobby", substring = true))
        assertNull(viewModel.activeGameForPlay.value)
    }

    private fun described(description: String) = SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf(description))

    private val back = described("Back")

    @Test
    fun cyberCrashBetsFliesAndPays() {
        openFromLobby("Cyber Crash: Rocket 92", "cyber_crash")
        betAndFinish("cyber_crash", hasText("PLACE BET • PKR", substring = true), hasText("CASH OUT • PKR", substring = true))
        leave(null)
    }

    @Test
    fun cyberMinesBetsRevealsAndSettles() {
        openFromLobby("Grid Hunter: Cyber Mines", "cyber_mines")
        betAndFinish("cyber_mines", hasText("PLACE BET • PKR", substring = true), hasText("CASH OUT • PKR", substring = true), hasText("•"))
        leave(back)
    }

    @Test
    fun neonSlotsSpinsAndSettles() {
        openFromLobby("Mega 777 Neon Rush", "neon_spin")
        betAndFinish("neon_spin", hasText("SPIN REELS • PKR", substring = true))
        leave(back)
    }

    @Test
    fun moneyComingSpinsAndSettles() {
        openFromLobby("Money Coming: Spin Wheel", "money_coming")
        betAndFinish("money_coming", hasText("SPIN PKR", substring = true))
        leave(described("Close wheel"))
    }

    @Test
    fun jellyDropsAndSettles() {
        openFromLobby("Jelly: Cluster Rush", "jelly")
        betAndFinish("jelly", hasText("DROP JELLY • PKR", substring = true))
        leave(back)
    }

    // Leaving while the drop, the reels or the wheel still turn settles the bet that was already placed.
    @Test
    fun leavingMidRoundStillSettlesThePlacedBet() {
        openFromLobby("Jelly: Cluster Rush", "jelly")
        betAndLeave("jelly", hasText("DROP JELLY • PKR", substring = true), back)
        open("Mega 777 Neon Rush", "neon_spin")
        betAndLeave("neon_spin", hasText("SPIN REELS • PKR", substring = true), back)
        open("Money Coming: Spin Wheel", "money_coming")
        betAndLeave("money_coming", hasText("SPIN PKR", substring = true), described("Close wheel"))
    }

    @Test
    fun minesBetsRevealsAndSettles() {
        openFromLobby("Mines: Diamond Grid", "mines")
        betAndFinish("mines", hasText("START MINES • PKR", substring = true), hasText("CASH OUT • PKR", substring = true), hasText("•"))
        leave(back)
    }

    // High risk steers each drop to a random slot, so the drops do not all pay the same multiplier.
    @Test
    fun plinkoHighRiskDropsSettleInDifferentSlots() {
        openFromLobby("Plinko: Neon Drop", "plinko")
        compose.onNode(hasText("High") and hasClickAction()).performClick()
        val multipliers = mutableSetOf<Double>()
        for (drop in 0 until 12) {
            multipliers += betAndFinish("plinko", hasText("DROP BALL", substring = true)).multiplier
            if (multipliers.size > 1) break
        }
        // A drop into a 0.8x or 0.2x slot is recorded as a loss (0x).
        assertTrue(multipliers.size > 1 && listOf(29.0, 9.0, 3.0, 0.0).containsAll(multipliers))
        leave(back)
    }

    @Test
    fun candyMatchBetsMatchesAndCashesOut() {
        openFromLobby("Candy Match-3: Sweet Blast", "candy_match")
        betAndFinish("candy_match", hasText("Play for", substring = true), hasText("Cash Out", substring = true)) {
            val (first, second) = swapTarget(candyGrid())!!
            compose.onNodeWithTag(first).performClick()
            compose.onNodeWithTag(second).performClick()
        }
        leave(back)
    }

    // A swap that lines up no run through its two candies is undone and costs no move, though the board
    // was dealt with a run of its own; a board dealt without one is left for a new round.
    @Test
    fun candyMatchUndoesASwapThatLinesUpNoNewRun() {
        openFromLobby("Candy Match-3: Sweet Blast", "candy_match")
        while (true) {
            val before = balance()
            compose.onNode(hasText("Play for", substring = true) and hasClickAction()).performClick()
            compose.waitUntil(10_000) { balance() < before }
            if (lined(candyGrid())) break
            leave(back)
            open("Candy Match-3: Sweet Blast", "candy_match")
        }
        val grid = candyGrid()
        val (first, second) = swapTarget(grid, lines = false)!!
        compose.onNodeWithTag(first).performClick()
        compose.onNodeWithTag(second).performClick()
        compose.mainClock.advanceTimeBy(2_000)
        assertEquals(grid, candyGrid())
        compose.onNodeWithText("16").assertExists()
    }

    private fun candyGrid() = List(6) { r -> List(6) { c -> compose.onNodeWithTag("candy_tile_${r}_$c").fetchSemanticsNode().config.getOrNull(SemanticsProperties.Text)?.joinToString() ?: "" } }

    /** Whether [g] holds a run of three, through one of [cells] where they are given. */
    private fun lined(g: List<List<String>>, cells: Set<Pair<Int, Int>>? = null) =
        (0 until 6).any { r -> (0 until 4).any { c -> g[r][c].isNotEmpty() && g[r][c] == g[r][c + 1] && g[r][c] == g[r][c + 2] && (cells == null || (0..2).any { (r to c + it) in cells }) } } ||
            (0 until 6).any { c -> (0 until 4).any { r -> g[r][c].isNotEmpty() && g[r][c] == g[r + 1][c] && g[r][c] == g[r + 2][c] && (cells == null || (0..2).any { (r + it to c) in cells }) } }

    /** The first adjacent swap that lines up a run through the two swapped candies, or with [lines] false one that lines up none. */
    private fun swapTarget(grid: List<List<String>>, lines: Boolean = true): Pair<String, String>? {
        for (r in 0 until 6) for (c in 0 until 6) for ((r2, c2) in listOf(r to c + 1, r + 1 to c)) {
            if (r2 > 5 || c2 > 5) continue
            val g = grid.map { it.toMutableList() }
            g[r][c] = grid[r2][c2]; g[r2][c2] = grid[r][c]
            if (lined(g, setOf(r to c, r2 to c2)) == lines) return "candy_tile_${r}_$c" to "candy_tile_${r2}_$c2"
        }
        return null
    }

    @Test
    fun pianoTilesStartsWithoutBettingAndLeaves() {
        openFromLobby("Neon Piano Tiles", "piano_tiles")
        val before = balance()
        compose.onNodeWithTag("start_piano_tiles_button").performClick()
        compose.mainClock.advanceTimeBy(2_000)
        assertEquals(before, balance(), 0.0)
        leave(hasTestTag("piano_tiles_back_button"))
    }

    // A tile falls on every tick of the round, not only when a tile is added or removed.
    @Test
    fun pianoTilesFallOnEveryTick() {
        openFromLobby("Neon Piano Tiles", "piano_tiles")
        compose.onNodeWithTag("start_piano_tiles_button").performClick()
        waitFor(hasText("🎵"))
        fun top() = compose.onAllNodes(hasText("🎵"))[0].fetchSemanticsNode().positionInRoot.y
        val before = top()
        compose.mainClock.advanceTimeBy(100)
        assertTrue(top() > before)
    }

    @Test
    fun subwayRunnerStartsWithoutBettingAndLeaves() {
        openFromLobby("Subway Runner 3D", "subway_runner")
        val before = balance()
        compose.onNodeWithTag("start_subway_button").performClick()
        compose.onNodeWithTag("runner_left_button").performClick()
        compose.mainClock.advanceTimeBy(2_000)
        assertEquals(before, balance(), 0.0)
        leave(hasTestTag("subway_runner_back_button"))
    }

    // The button shown while paused carries the run on from the distance it had.
    @Test
    fun subwayRunnerResumesAfterPause() {
        openFromLobby("Subway Runner 3D", "subway_runner")
        compose.onNodeWithTag("start_subway_button").performClick()
        compose.mainClock.advanceTimeBy(500)
        compose.onNodeWithText("⏸").performClick()
        fun meters() = compose.onAllNodes(hasText("m", substring = true)).fetchSemanticsNodes()
            .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString()?.removeSuffix("m")?.toIntOrNull() }.single()
        val before = meters()
        compose.onNodeWithText("↻").performClick()
        compose.mainClock.advanceTimeBy(100)
        assertTrue(meters() > before)
    }

    // Rolls and moves the first movable token until a two-player match is won, without betting. Tokens
    // on one square are drawn over each other, so a token is moved through its click action.
    @Test
    fun ludoTwoPlayerMatchEndsWithAWinner() {
        openFromLobby("Ludo Master Club", "ludo_game")
        val before = balance()
        compose.onNodeWithText("2P").performClick()
        val won = hasText("Player Won the Match!", substring = true)
        val movable = (hasText("1") or hasText("2") or hasText("3") or hasText("4")) and hasClickAction() and isEnabled()
        for (step in 0 until 3_000) {
            if (count(won) > 0) break
            if (!clickIfThere(hasTestTag("roll_ludo_dice_button"))) compose.onAllNodes(movable)[0].performSemanticsAction(SemanticsActions.OnClick)
        }
        waitFor(won)
        assertEquals(before, balance(), 0.0)
        leave(hasTestTag("ludo_back_button"))
    }
}
