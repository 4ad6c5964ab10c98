/*
 * Exercises the AI advisor panel: each test logs in by mobile number, opens the advisor from its
 * floating button and submits a strategy question, a forecast category or an avatar description.
 * Before each test GeminiService.baseUrl is pointed at the service GeminiStandIn starts, and after
 * each test that service is stopped. Answers are checked as text on screen, the avatar by content
 * description, and failures by the prefixed error text, which needs failWith called before any
 * request is sent.
 */
package com.example.ui.components

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.example.MainActivity
import com.example.ai.GeminiService
import com.example.stubs.GeminiStandIn
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AiAdvisorTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val gemini = GeminiStandIn().start()

    @Before
    fun pointAtStandIn() {
        // baseUrl is assigned on GeminiService itself rather than on an instance, so each @Before
        // points it again at this test's instance.
        GeminiService.baseUrl = gemini.baseUrl
    }

    @After
    fun stopStandIn() = gemini.stop()

    // Logs in as the seeded player and opens the advisor from the floating button.
    private fun openAdvisor() {
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("LOGIN")).fetchSemanticsNodes().isNotEmpty() }
        // Text replacement sets the field's whole content instead of appending to it.
        compose.onNodeWithText("Username, mobile or email").performTextReplacement("03001234567")
        compose.onNodeWithText("LOGIN").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("AI Assistant")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("AI Assistant").performClick()
        compose.onNodeWithText("Gemini AI Advisor").assertExists()
    }

    /**
     * Substring matching lets a long answer match on a fragment of it.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun strategyForAGameShowsTheAnswer() {
        openAdvisor()
        compose.onNodeWithText("Your question").performScrollTo().performTextReplacement("When should I cash out?")
        compose.onNodeWithText("Get strategy").performScrollTo().performClick()
        // The answer the stand-in builds from the prompt carries the game title the ViewModel holds.
        waitForText("for the game \"Cyber Crash: Rocket 92\". Answer briefly with practical tips: When should I cash out?")
    }

    @Test
    fun luckyForecastForACategory() {
        openAdvisor()
        compose.onNodeWithText("Category").performScrollTo().performTextReplacement("Crash games")
        compose.onNodeWithText("Get forecast").performScrollTo().performClick()
        waitForText("lucky forecast for today in the category \"Crash games\"")
    }

    @Test
    fun avatarShowsInTheAdvisorAndOnTheProfile() {
        openAdvisor()
        compose.onNodeWithText("Describe your avatar").performScrollTo().performTextReplacement("neon fox")
        compose.onNodeWithText("Generate avatar").performScrollTo().performClick()
        // The avatar must first appear in the advisor; after closing it, the Profile tab must show
        // it as Custom Avatar.
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("Generated avatar")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Close advisor").performClick()
        compose.onNodeWithText("Profile").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("Custom Avatar")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun serviceFailureShowsTheHelpersErrorText() {
        // Set before opening the advisor, so every later request fails; strategy prefixes the
        // message with "Error: " and forecast with "Forecast error: ".
        gemini.failWith("The model is overloaded")
        openAdvisor()
        compose.onNodeWithText("Get strategy").performScrollTo().performClick()
        waitForText("Error: The model is overloaded")
        compose.onNodeWithText("Get forecast").performScrollTo().performClick()
        waitForText("Forecast error: The model is overloaded")
    }
}
