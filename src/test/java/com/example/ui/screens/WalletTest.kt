/*
 * Robolectric UI tests of the player's wallet, rewards and profile screens on MainActivity, each
 * run logged in as the seeded player. Two local servers start when the test instance is built.
 * @Before points JazzCashClient's static transaction URL at one, and @After resets it and stops
 * both. CryptoEze's address is instead entered through the app's gateway settings. Checks read
 * screen text, apart from the invoice that CryptoEzeStandIn records.
 */
package com.example.ui.screens

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.FreshDatabase
import com.example.MainActivity
import com.example.data.JazzCashClient
import com.example.stubs.CryptoEzeStandIn
import com.example.stubs.JazzCashStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A tall screen keeps every wallet row composed, so no test has to scroll.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class WalletTest {
    /**
     * Order 0 puts this rule around the compose rule, so it applies before MainActivity starts.
     */
    @get:Rule(order = 0)
    val freshDatabase = FreshDatabase()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    // The JazzCash stand-in signs with the integrity salt the app seeds into its JazzCash settings.
    private val jazzCash = JazzCashStandIn("YOUR_JAZZCASH_INTEGRITY_SALT").start()
    private val cryptoEze = CryptoEzeStandIn().start()

    @Before
    fun pointAtStandInsAndLogIn() {
        JazzCashClient.doTransactionUrl = jazzCash.doTransactionUrl
        loginAsPlayer()
    }

    @After
    fun stopStandIns() {
        JazzCashClient.doTransactionUrl = null
        jazzCash.stop()
        cryptoEze.stop()
    }

    private fun loginAsPlayer() {
        waitForText("Username, mobile or email")
        compose.onNodeWithText("Username, mobile or email").performTextInput("CyberKnight_92")
        compose.onNodeWithText("LOGIN").performClick()
        // The Wallet tab label appears only after login.
        waitForText("Wallet")
    }

    /**
     * Exact text match unless substring is set.
     */
    private fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

    private fun openTab(label: String) = compose.onNodeWithText(label).performClick()

    private fun claimFaucet() {
        compose.onNodeWithText("Claim Faucet").performClick()
        // From a zero balance, the faucet's credit shows as "PKR 1,000.00".
        waitForText("PKR 1,000.00")
    }

    @Test
    fun withdrawalRequestTakesTheAmountAndRefusesMoreThanTheBalance() {
        openTab("Wallet")
        claimFaucet()
        compose.onNodeWithText("Withdrawal Amount (PKR)").performTextInput("400")
        compose.onNodeWithText("EASYPAISA").performClick()
        compose.onNodeWithText("Account Title").performTextInput("Cyber Knight")
        compose.onNodeWithText("Request Withdrawal").performClick()
        // 1,000 − 400 = 600: the amount leaves the balance when it is requested.
        waitForText("PKR 600.00")
        waitForText("EASYPAISA · 03001234567")
        // The withdrawal and its ledger row.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("PENDING").fetchSemanticsNodes().size == 2 }

        // 5,000 is more than the 600 left, so the request is refused and the balance stays.
        compose.onNodeWithText("Withdrawal Amount (PKR)").performTextReplacement("5000")
        compose.onNodeWithText("Request Withdrawal").performClick()
        waitForText("Insufficient PKR balance for withdrawal")
        compose.onNodeWithText("PKR 600.00").assertExists()
    }

    @Test
    fun faucetClaimCreditsTheBalance() {
        openTab("Wallet")
        compose.onNodeWithText("PKR 0.00").assertExists()
        claimFaucet()
    }

    @Test
    fun jazzCashDepositIsCreditedOnlyOncePaid() {
        openTab("Wallet")
        compose.onNodeWithText("Deposit").performClick()
        compose.onNodeWithText("Deposit Amount (PKR)").performTextInput("500")
        compose.onNodeWithText("Wallet Mobile Number").performTextInput("03001234567")
        compose.onNodeWithText("Pay Now").performClick()
        // Before paid is set, the attempt ends FAILED and the balance stays at 0.
        waitForText("FAILED")
        waitForText("JazzCash 157", substring = true)
        compose.onNodeWithText("Wallet balance: PKR 0.00").assertExists()

        // Setting paid makes the same Pay Now succeed and credit 500.
        jazzCash.paid = true
        compose.onNodeWithText("Pay Now").performClick()
        waitForText("Wallet balance: PKR 500.00")
        compose.onNodeWithText("SUCCESSFUL").assertExists()
    }

    @Test
    fun cryptoEzeDepositMakesAPendingCheckout() {
        openTab("Wallet")
        compose.onNodeWithText("Deposit").performClick()
        compose.onNodeWithText("Gateway Settings").performClick()
        compose.onNodeWithText("CryptoEze API URL").performTextReplacement(cryptoEze.apiUrl)
        compose.onNodeWithText("Save Settings").performClick()
        compose.onNodeWithText("CryptoEze EasyPaisa").performClick()
        waitForText("CryptoEze checkout via ${cryptoEze.apiUrl}")
        compose.onNodeWithText("Deposit Amount (PKR)").performTextInput("1000")
        compose.onNodeWithText("Pay Now").performClick()
        waitForText("PENDING_CHECKOUT", substring = true)

        // single throws unless exactly one invoice exists. The server fills method from the
        // request and falls back to usdt, so "easypaisa" shows the app sent it.
        val invoice = cryptoEze.invoices.values.single()
        assertEquals("easypaisa", invoice.getString("method"))
        // The checkout URL from the server's answer is shown, while nothing is credited.
        waitForText(invoice.getString("checkout_url"), substring = true)
        compose.onNodeWithText("Wallet balance: PKR 0.00").assertExists()
    }

    @Test
    fun dailyRewardAndMissionClaimsAddRewardPoints() {
        openTab("Rewards")
        compose.onNodeWithText("CLAIM").performClick()
        compose.onNodeWithText("CLAIM +2,000").performClick()
        openTab("Profile")
        // 500 seeded points, 100 for day 3 and 200 for the mission.
        waitForText("800 pts", substring = true)
    }

    @Test
    fun profileSwitchesRoleAndLogsOut() {
        openTab("Profile")
        compose.onNodeWithText("Switch to ADMIN").performClick()
        waitForText("Admin Dashboard")
        compose.onNodeWithText("Logout").performClick()
        waitForText("LOGIN")
    }
}
