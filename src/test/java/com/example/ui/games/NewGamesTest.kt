/*
 * Drives five games end to end through MainActivity. openFromLobby logs in as the guest, sets that
 * user's PKR balance to 1000 in the app database and opens the game from the lobby list. Each test
 * then starts a round with that game's own controls. finishAndLeave reads the newest game-history
 * row to check the bet and the balance, then returns to the lobby. Screen nodes are found by test
 * tags built from a per-game prefix, such as "aviator" + "_balance". Tests that wait on animation
 * step the compose main clock by hand until the status text or the buttons change.
 */
package com.example.ui.games

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.MainActivity
import com.example.data.AppDatabase
import com.example.data.GameHistoryEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Each of the five newer games, from MainActivity: opened from the lobby as the guest player with
 * PKR 1,000, one PKR 100 round played to its end (paid or recorded in the game history, the
 * balance lowered by the bet and raised by any payout), then back to the lobby.
 */
@RunWith(AndroidJUnit4::class)
class NewGamesTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so every use calls AppDatabase.getDatabase again with the current activity and a
     * newly made IO CoroutineScope.
     */
    private val database get() = AppDatabase.getDatabase(compose.activity, CoroutineScope(Dispatchers.IO))

    /**
     * Searches the unmerged tree so tags on child nodes are still found. Returns false instead of
     * throwing when nothing matches, which lets it serve as a waitUntil condition.
     */
    private fun exists(tag: String) = compose.onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Joins every Text value of the tagged node. fetchSemanticsNode throws if the tag matches no
     * node or more than one.
     */
    private fun text(tag: String) =
        compose.onNodeWithTag(tag, useUnmergedTree = true).fetchSemanticsNode().config[SemanticsProperties.Text].joinToString()

    private fun balance(prefix: String) = text(prefix + "_balance").filter { it.isDigit() || it == '.' }.toDouble()

    /**
     * Takes one snapshot (the first emission) of the whole history flow and keeps this game's
     * rows. runBlocking holds the test thread until the read returns.
     */
    private fun history(gameId: String): List<GameHistoryEntity> =
        runBlocking { database.gameHistoryDao().getAllHistory().first() }.filter { it.gameId == gameId }

    private fun openFromLobby(title: String, prefix: String) {
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Play as Guest (Demo)").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Play as Guest (Demo)").performClick()
        // Waits until the guest's user row exists before overwriting its balance, so every test
        // starts from 1000 whatever earlier runs left.
        compose.waitUntil(20_000) { runBlocking { database.userDao().getUserByIdSync("p6692_user_1") } != null }
        runBlocking { database.userDao().setPkrBalance("p6692_user_1", 1000.0) }
        compose.onNodeWithText("Lobby").performClick()
        compose.waitUntil(20_000) {
            // performScrollToNode throws while the list or the card is not there yet. runCatching
            // turns that into a false, so waitUntil retries.
            runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasContentDescription("Play $title")) }.isSuccess
        }
        // Fires the card's OnClick semantics action directly rather than a simulated touch.
        compose.onNodeWithContentDescription("Play $title").performSemanticsAction(SemanticsActions.OnClick)
        // The screen counts as ready only once its balance label shows the 1000 set above.
        compose.waitUntil(20_000) { exists(prefix + "_balance") && balance(prefix) == 1000.0 }
    }

    /** Waits for the round's history entry, checks the balance and goes back to the lobby. */
    private fun finishAndLeave(gameId: String, prefix: String, playedBefore: Int) {
        // playedBefore was counted before the bet, so a larger count means this round's row has
        // been written.
        compose.waitUntil(20_000) { history(gameId).size > playedBefore }
        // The row with the highest id is taken as this round.
        val round = history(gameId).maxBy { it.id }
        assertEquals(100.0, round.betAmountPkr, 0.001)
        // Expected balance is 1000 − 100 + payout. A payout of 250 gives 1150, and a loss with
        // payout 0 gives 900. The 0.01 margin absorbs floating-point error.
        compose.waitUntil(20_000) { Math.abs(balance(prefix) - (1000.0 - 100.0 + round.payoutPkr)) < 0.01 }
        compose.onNodeWithTag(prefix + "_back_button").performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Game Lobby", substring = true).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aviatorFliesUntilItCrashesAndTheLossIsRecorded() {
        openFromLobby("Aviator: High Ascent", "aviator")
        // Counted after opening, so rows from earlier rounds of this game are not mistaken for
        // this one.
        val played = history("aviator").size
        compose.onNodeWithTag("aviator_bet_button").performClick()
        // The bet is deducted as soon as it is placed: 1000 − 100 = 900.
        compose.waitUntil(20_000) { balance("aviator") == 900.0 }
        // Moves the clock 5 s at a time until the status begins with FLEW AWAY. No cash-out is
        // pressed.
        while (!text("aviator_status").startsWith("FLEW AWAY")) compose.mainClock.advanceTimeBy(5_000)
        finishAndLeave("aviator", "aviator", played)
        // Without a cash-out, the round must be recorded as a LOSS.
        assertEquals("LOSS", history("aviator").maxBy { it.id }.resultType)
    }

    @Test
    fun carRacingCashOutPaysTheBetTimesTheMultiplier() {
        openFromLobby("Premium Car Racing", "car_racing")
        val played = history("car_racing").size
        // The clock stands still until the bet is in and then moves a frame at a time, so the cash-out
        // comes long before the first traffic car (the 30th 35 ms tick) could reach the player.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithTag("car_racing_bet_button").performClick()
        // Each check first idles the UI and confirms the database already holds 900. Only then
        // does it step one frame and look for the cash-out button. Time therefore moves only in
        // single frames while the test waits.
        compose.waitUntil(20_000) {
            compose.waitForIdle()
            runBlocking { database.userDao().getUserByIdSync("p6692_user_1") }?.pkrBalance == 900.0 &&
                run { compose.mainClock.advanceTimeByFrame(); exists("car_racing_cashout_button") && balance("car_racing") == 900.0 }
        }
        compose.onNodeWithTag("car_racing_cashout_button").performClick()
        // Restores automatic time so the round can settle and the history row and balance can
        // update within finishAndLeave's waits.
        compose.mainClock.autoAdvance = true
        finishAndLeave("car_racing", "car_racing", played)
        val round = history("car_racing").maxBy { it.id }
        // Payout is the bet times the recorded multiplier. A multiplier of 1.05 gives 105.0.
        assertEquals(100.0 * round.multiplier, round.payoutPkr, 0.001)
    }

    @Test
    fun fortuneGemsSpinIsPaidOrRecorded() {
        openFromLobby("Fortune Gems 2", "fortune_gems")
        val played = history("fortune_gems").size
        // One spin is a whole round, so finishAndLeave can follow at once.
        compose.onNodeWithTag("fortune_gems_spin_button").performClick()
        finishAndLeave("fortune_gems", "fortune_gems", played)
    }

    @Test
    fun depositButtonOpensTheDepositScreenAndCloseReturnsToTheGame() {
        openFromLobby("Fortune Gems 2", "fortune_gems")
        // Checks no balance; it only checks that the deposit screen opens over the game and that
        // Close brings back the spin button.
        compose.onNodeWithContentDescription("Deposit").performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Deposit PKR").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Close").performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Deposit PKR").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithTag("fortune_gems_spin_button").assertExists()
    }

    @Test
    fun bubbleShooterShotsEndTheRound() {
        openFromLobby("Bubble Shooter: Laser Grid", "bubble_shooter")
        val played = history("bubble_shooter").size
        compose.onNodeWithTag("bubble_shooter_bet_button").performClick()
        // The bet button goes away once a round is running.
        compose.waitUntil(20_000) { !exists("bubble_shooter_bet_button") && balance("bubble_shooter") == 900.0 }
        // Taps the board's centre and lets 3 s pass for as long as the status mentions Shots. The
        // loop ends when the status loses that word or disappears.
        while (exists("bubble_shooter_status") && text("bubble_shooter_status").contains("Shots")) {
            compose.onNodeWithTag("bubble_shooter_board").performTouchInput { click(center) }
            compose.mainClock.advanceTimeBy(3_000)
        }
        finishAndLeave("bubble_shooter", "bubble_shooter", played)
    }

    @Test
    fun fruitMergeDropsUntilAMergeIsCashedOutOrTheJarOverflows() {
        openFromLobby("Fruit Merge: Watermelon Drop", "fruit_merge")
        val played = history("fruit_merge").size
        compose.onNodeWithTag("fruit_merge_bet_button").performClick()
        compose.waitUntil(20_000) { exists("fruit_merge_cashout_button") && balance("fruit_merge") == 900.0 }
        while (exists("fruit_merge_cashout_button")) {
            // A cash-out button without the Disabled property can be pressed, so it is pressed and
            // the loop stops. Otherwise another drop is made at the jar's centre and 2 s pass. The
            // loop also stops when the button disappears.
            if (SemanticsProperties.Disabled !in compose.onNodeWithTag("fruit_merge_cashout_button").fetchSemanticsNode().config) {
                compose.onNodeWithTag("fruit_merge_cashout_button").performClick()
                break
            }
            compose.onNodeWithTag("fruit_merge_jar").performTouchInput { click(center) }
            compose.mainClock.advanceTimeBy(2_000)
        }
        finishAndLeave("fruit_merge", "fruit_merge", played)
    }
}
