/*
 * Drives the whole app through MainActivity under Robolectric, covering the timed splash, logging
 * in as player, admin, new account and guest, the header controls, tab switching, the lobby and
 * game detail, notifications and back handling. Tests act only through Compose semantics such as
 * text, content descriptions and click actions, and check results both on screen and in the
 * P6692ViewModel taken from the activity. The count and waitFor helpers poll for nodes for up to
 * 10 s, and pastSplash, logIn and logOut build on them so each test first gets past the splash to
 * the login screen. Whatever FreshDatabase prepares is in place before the activity launches.
 */
package com.example.ui

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.example.FreshDatabase
import com.example.MainActivity
import com.example.ui.components.NavScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainAppTest {
    /**
     * Order 0 makes this rule wrap the compose rule at order 1, so its setup runs before
     * MainActivity is launched.
     */
    @get:Rule(order = 0)
    val freshDatabase = FreshDatabase()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, because compose.activity exists only once the rule has launched it; each call asks
     * the activity's ViewModelProvider, which hands back the instance it already holds for that
     * activity.
     */
    private val viewModel get() = ViewModelProvider(compose.activity)[P6692ViewModel::class.java]

    /**
     * The unmerged tree keeps text inside a clickable parent as its own node, and
     * fetchSemanticsNodes returns an empty list instead of failing, so a missing node counts as 0
     * and can be polled.
     */
    private fun count(matcher: SemanticsMatcher) = compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().size

    /**
     * waitUntil re-checks the condition until it holds and throws once 10,000 ms pass without a
     * match.
     */
    private fun waitFor(matcher: SemanticsMatcher) = compose.waitUntil(10_000) { count(matcher) > 0 }

    private fun waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

    /**
     * Matches only a node whose content description list is exactly this one string.
     */
    private fun waitForDescription(description: String) =
        waitFor(SemanticsMatcher.expectValue(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription, listOf(description)))

    /**
     * Moves the main clock 2,000 ms to end the splash, then waits for the login screen.
     */
    private fun pastSplash() {
        compose.mainClock.advanceTimeBy(2_000)
        waitForText("LOGIN")
    }

    /**
     * With asAdmin the Admin control is clicked before LOGIN, so the role choice is set when the
     * form is submitted; the "Welcome, " prefix marks the home screen for any name.
     */
    private fun logIn(name: String, asAdmin: Boolean = false) {
        compose.onNodeWithText("Username, mobile or email").performTextInput(name)
        if (asAdmin) compose.onNodeWithText("Admin").performClick()
        compose.onNodeWithText("LOGIN").performClick()
        waitForText("Welcome, ", substring = true)
    }

    /**
     * Logs out through the ViewModel on the UI thread rather than through a button, then waits for
     * the auth screen's guest button.
     */
    private fun logOut() {
        compose.runOnUiThread { viewModel.logout() }
        waitForText("Play as Guest (Demo)")
    }

    /**
     * Requiring a click action picks the tab itself and not other text that reads the same.
     */
    private fun tab(label: String) = compose.onNode(hasText(label) and hasClickAction())

    /**
     * Goes through the dispatcher on the UI thread, so registered back callbacks handle it the way
     * a system back would.
     */
    private fun pressBack() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun startShowsSplashThenAuth() {
        // With the clock frozen the splash cannot end, so "Loading…" shows and no LOGIN node
        // exists until time is advanced by hand.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Loading…").assertExists()
        assertEquals(0, count(hasText("LOGIN")))
        compose.mainClock.advanceTimeBy(2_000)
        compose.mainClock.autoAdvance = true
        waitForText("LOGIN")
        // LOGIN appearing does not prove the splash text is gone, so this waits separately until
        // no node holds it.
        compose.waitUntil(5_000) { count(hasText("Loading…")) == 0 }
        compose.onNodeWithText("Play as Guest (Demo)").assertExists()
    }

    @Test
    fun logInAsPlayerAndAdminRegisterAndGuestDemo() {
        pastSplash()
        logIn("CyberKnight_92")
        waitForText("Welcome, CyberKnight_92")
        assertEquals("PLAYER", viewModel.user.value?.role)
        logOut()

        logIn("admin", asAdmin = true)
        waitForText("Welcome, admin")
        // Polls the ViewModel instead of asserting once, so the role only has to reach ADMIN
        // within 10 s.
        compose.waitUntil(10_000) { viewModel.user.value?.role == "ADMIN" }
        logOut()

        compose.onNodeWithText("Register").performClick()
        compose.onNodeWithText("Username").performTextInput("NewPilot")
        compose.onNodeWithText("Mobile number").performTextInput("03111234567")
        // performScrollTo brings a field lower in the form into view before typing into it or
        // clicking it.
        compose.onNodeWithText("Password").performScrollTo().performTextInput("secret")
        compose.onNodeWithText("CREATE ACCOUNT").performScrollTo().performClick()
        waitForText("Welcome, NewPilot")
        assertEquals("03111234567", viewModel.user.value?.mobileNumber)
        logOut()

        compose.onNodeWithText("Play as Guest (Demo)").performClick()
        // The guest demo signs in under the same name as the player logged in above.
        waitForText("Welcome, CyberKnight_92")
    }

    @Test
    fun headerShowsBalanceTogglesSoundOpensNotificationsAndTabsSwitch() {
        pastSplash()
        logIn("admin", asAdmin = true)
        // The seeded admin holds PKR 50,000
        waitForText("50,000")

        // Sound starts enabled and one click on the toggle turns it off.
        assertTrue(viewModel.soundEnabled.value)
        compose.onNodeWithContentDescription("Sound Toggle").performClick()
        compose.waitUntil(5_000) { !viewModel.soundEnabled.value }

        compose.onNodeWithContentDescription("Notifications").performClick()
        waitForText("Mark all read")
        compose.onNodeWithContentDescription("Back").performClick()
        waitForText("Welcome, ", substring = true)

        // HOME comes last so the loop ends back on the home screen; each tab must become
        // currentNavScreen and report itself selected.
        listOf(NavScreen.LOBBY, NavScreen.WALLET, NavScreen.PROMOTIONS, NavScreen.PROFILE, NavScreen.HOME).forEach { screen ->
            tab(screen.label).performClick()
            compose.waitUntil(5_000) { viewModel.currentNavScreen.value == screen }
            tab(screen.label).assertIsSelected()
        }
        waitForText("Welcome, ", substring = true)
    }

    @Test
    fun homeAndLobbyListGamesFavouriteDetailPlayAndLeave() {
        pastSplash()
        compose.onNodeWithText("Play as Guest (Demo)").performClick()
        waitForText("Welcome, ", substring = true)
        // performScrollToNode fails when no child matches, so this proves the home list holds this
        // game.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Jelly: Cluster Rush"))

        tab("Lobby").performClick()
        // The exact header text also checks the lobby's game count.
        waitForText("Game Lobby · 24 games")
        // Car racing is not among the seeded player's favourites
        compose.onNodeWithContentDescription("Add Premium Car Racing to favourites").performClick()
        waitForDescription("Remove Premium Car Racing from favourites")

        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Grid Hunter: Cyber Mines"))
        compose.onNodeWithText("Grid Hunter: Cyber Mines").performClick()
        waitForText("PLAY NOW")
        compose.onNodeWithText("PLAY NOW").performClick()
        // PLAY NOW must set the active game to cyber_mines and replace the lobby, so its header
        // text disappears.
        compose.waitUntil(5_000) { viewModel.activeGameForPlay.value?.id == "cyber_mines" }
        compose.waitUntil(5_000) { count(hasText("Game Lobby", substring = true)) == 0 }

        // Back from a game returns to the lobby and clears the active game.
        pressBack()
        waitForText("Game Lobby · 24 games")
        assertEquals(null, viewModel.activeGameForPlay.value)
    }

    @Test
    fun notificationsListMarkOneAndAllRead() {
        pastSplash()
        compose.onNodeWithText("Play as Guest (Demo)").performClick()
        waitForText("Welcome, ", substring = true)
        compose.onNodeWithContentDescription("Notifications").performClick()
        waitForText("Welcome to P6692 Gaming", substring = true)
        waitForText("Mark read")
        compose.waitUntil(5_000) { viewModel.unreadNotifsCount.value > 0 }
        // Taken once the count is above 0, so marking one item must lower it by exactly one.
        val unread = viewModel.unreadNotifsCount.value

        // hasText matches whole text by default, so "Mark all read" is not among these nodes.
        compose.onAllNodes(hasText("Mark read") and hasClickAction())[0].performClick()
        compose.waitUntil(5_000) { viewModel.unreadNotifsCount.value == unread - 1 }

        compose.onNodeWithText("Mark all read").performClick()
        compose.waitUntil(5_000) { count(hasText("Mark read")) == 0 }
        compose.waitUntil(5_000) { viewModel.unreadNotifsCount.value == 0 }
    }

    @Test
    fun backClosesTopLayerFirstAndLogoutReturnsToAuth() {
        pastSplash()
        compose.onNodeWithText("Play as Guest (Demo)").performClick()
        waitForText("Welcome, ", substring = true)
        tab("Lobby").performClick()
        waitForText("Game Lobby", substring = true)
        compose.onNodeWithText("Premium Car Racing").performClick()
        waitForText("PLAY NOW")

        // The first back closes only the detail and stays on LOBBY; the second one goes back from
        // the lobby tab to HOME.
        pressBack()
        compose.waitUntil(5_000) { count(hasText("PLAY NOW")) == 0 }
        assertEquals(NavScreen.LOBBY, viewModel.currentNavScreen.value)

        pressBack()
        waitForText("Welcome, ", substring = true)
        assertEquals(NavScreen.HOME, viewModel.currentNavScreen.value)

        logOut()
        // After logout isLoggedIn is false and the login screen shows.
        assertFalse(viewModel.isLoggedIn.value)
        compose.onNodeWithText("LOGIN").assertExists()
    }
}
