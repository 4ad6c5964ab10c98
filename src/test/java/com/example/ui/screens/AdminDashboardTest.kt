/*
 * UI tests of the admin dashboard, each starting logged in as admin with the dashboard open.
 * Helpers find controls by their visible text and wait through waitUntilTrue, which idles the UI
 * before each check. Results are verified straight from the app database through db, since the
 * screen updates only after view-model coroutines write. Some tests first seed rows directly or
 * through P6692Repository, so the expected numbers are known. Payment tests run CryptoEzeStandIn
 * or JazzCashStandIn as local HTTP servers and stop them in finally.
 */
package com.example.ui.screens

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.FreshDatabase
import com.example.MainActivity
import com.example.data.AppDatabase
import com.example.data.DepositEntity
import com.example.data.JazzCashClient
import com.example.data.P6692Repository
import com.example.data.TransactionEntity
import com.example.stubs.CryptoEzeStandIn
import com.example.stubs.JazzCashStandIn
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

// The admin dashboard from MainActivity, logged in as the seeded admin. The tall window lets every list row compose.
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w1000dp-h6000dp")
class AdminDashboardTest {
    /**
     * order = 0 makes this rule wrap the compose rule, so it applies before MainActivity launches.
     */
    @get:Rule(order = 0) val freshDatabase = FreshDatabase()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Uses the application context and GlobalScope, so it works after the activity changes. It is
     * looked up again on every access.
     */
    private val db get() = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext(), GlobalScope)
    private val player = "p6692_user_1"

    @Before fun logInAsAdminAndOpenDashboard() {
        logIn("admin")
        openDashboard()
    }

    private fun logIn(name: String) {
        // substring = false waits for a node whose whole text is LOGIN.
        waitFor("LOGIN", substring = false)
        field("Username, mobile or email").performTextReplacement(name)
        compose.onNodeWithText("LOGIN").performClick()
    }

    private fun openTab(label: String) {
        // Requires a click action so a plain heading with the same label is not chosen. onNode
        // then fails if more than one clickable node carries the label.
        waitUntilTrue { compose.onAllNodes(hasText(label) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText(label) and hasClickAction()).performClick()
    }

    private fun openDashboard() {
        openTab("Profile")
        click("Admin Dashboard", substring = false)
        waitFor("P6692 Admin Portal")
    }

    // Back to the main screen's lobby, wait until it lists (or not) the game, then reopen the dashboard's Games tab.
    private fun assertLobbyShows(title: String, shown: Boolean) {
        compose.onNodeWithContentDescription("Back").performClick()
        waitUntilTrue { compose.onAllNodes(hasText("Lobby") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("Lobby") and hasClickAction()).performClick()
        // The lobby heading begins with this text and goes on with more, hence the substring
        // match.
        waitFor("Game Lobby · ")
        // Compares with shown, so the same wait serves for a title appearing or disappearing.
        waitUntilTrue { compose.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty() == shown }
        openDashboard()
        click("🎮 Games")
    }

    // Idles the main looper on each check, so the view model's coroutines resume between database calls.
    private fun waitUntilTrue(condition: () -> Boolean) = compose.waitUntil(20_000) { compose.waitForIdle(); condition() }

    private fun waitFor(text: String, substring: Boolean = true) = waitUntilTrue {
        compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(text: String, substring: Boolean = true) {
        waitFor(text, substring)
        compose.onNodeWithText(text, substring = substring).performClick()
    }

    // The button labelled [label] on the card (or list row) that shows [cardText].
    private fun clickOnCard(label: String, cardText: String) {
        // Matches a node with the label whose parent holds cardText itself or has a direct child
        // holding it. onNode needs exactly one match, so cardText must single out one card.
        val matcher = hasText(label) and hasParent(hasText(cardText, substring = true) or hasAnyChild(hasText(cardText, substring = true)))
        waitUntilTrue { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(matcher).performClick()
    }

    /**
     * A text field whose label text equals label.
     */
    private fun field(label: String): SemanticsNodeInteraction = compose.onNode(hasSetTextAction() and hasText(label))

    /**
     * !! throws if the user row is missing.
     */
    private fun balance(userId: String) = runBlocking { db.userDao().getUserByIdSync(userId)!!.pkrBalance }

    /**
     * Thousands separators, no decimals: 2000.0 becomes "PKR 2,000". Callers match it with
     * substring = false, so it must equal the dashboard's text exactly.
     */
    private fun money(amount: Double) = "PKR ${"%,.0f".format(amount)}"

    @Test fun overviewShowsTotalsFromTheDatabase() {
        runBlocking {
            // The second deposit takes DepositEntity's default status. The expected figures below
            // are computed from the whole table, so seeded rows count too.
            db.depositDao().insertDeposit(DepositEntity(userId = player, orderId = "ORD-OV-1", method = "JAZZCASH", amountPkr = 1200.0, status = "SUCCESSFUL"))
            db.depositDao().insertDeposit(DepositEntity(userId = player, orderId = "ORD-OV-2", method = "JAZZCASH", amountPkr = 800.0))
        }
        val deposits = runBlocking { db.depositDao().getAllDeposits().first() }
        val pendingWithdrawals = runBlocking { db.withdrawalDao().getAllWithdrawals().first() }.count { it.status == "PENDING" }
        val users = runBlocking { db.userDao().getAllUsers().first() }
        // Counts are taken after the inserts, so the text must reflect both new rows.
        waitFor("Pending Deposits: ${deposits.count { it.status == "PENDING" }} • Pending Withdrawals: $pendingWithdrawals")
        waitFor(money(deposits.filter { it.status == "SUCCESSFUL" }.sumOf { it.amountPkr }), substring = false)
        // The total of every user's balance.
        waitFor(money(users.sumOf { it.pkrBalance }), substring = false)
    }

    // The player's two CryptoEze checkouts against the stand-in wait as PENDING until the admin approves one and rejects the other.
    @Test fun cryptoEzeCheckoutsWaitForTheAdminWhoCreditsOnlyTheApprovedOne() {
        val cryptoEze = CryptoEzeStandIn().start()
        try {
            // Leaves the dashboard and logs out, since checkouts are made from the player's
            // wallet.
            compose.onNodeWithContentDescription("Back").performClick()
            openTab("Profile")
            click("Logout", substring = false)
            logIn("CyberKnight_92")
            val before = balance(player)
            openTab("Wallet")
            click("Deposit", substring = false)
            click("Gateway Settings")
            field("CryptoEze API URL").performTextReplacement(cryptoEze.apiUrl)
            click("Save Settings")
            click("CryptoEze EasyPaisa")
            waitFor("CryptoEze checkout via ${cryptoEze.apiUrl}")
            // For each amount: pay, wait for that amount's deposit row, then wait until its
            // "method · orderId" line is shown. single picks the row by amount, so the two amounts
            // must differ.
            val orderIds = listOf("640", "310").map { amount ->
                field("Deposit Amount (PKR)").performTextReplacement(amount)
                click("Pay Now")
                waitUntilTrue { playerDeposits().any { it.amountPkr == amount.toDouble() } }
                playerDeposits().single { it.amountPkr == amount.toDouble() }.orderId.also { waitFor("CRYPTOEZE_EASYPAISA · $it") }
            }
            // The status and the gateway line sit in one node's text, joined by a newline.
            waitFor("PENDING\nCryptoEze PENDING_CHECKOUT")
            assertEquals(listOf("PENDING", "PENDING"), playerDeposits().map { it.status })
            // Pending checkouts credit nothing.
            assertEquals(before, balance(player), 0.001)
            click("Close", substring = false)
            openTab("Profile")
            click("Logout", substring = false)
            logIn("admin")
            openDashboard()
            click("💳 Deposits")
            clickOnCard("Approve & Credit", orderIds[0])
            // Only the 640 approval is credited.
            waitUntilTrue { balance(player) == before + 640.0 }
            clickOnCard("Reject", orderIds[1])
            // The rejection's last step is its audit entry; by then any credit would have been written.
            waitUntilTrue { runBlocking { db.auditLogDao().getLogs().first() }.any { it.action == "DEPOSIT_REJECTED" && it.target.endsWith(orderIds[1]) } }
            // The balance is still before + 640 after the rejection.
            assertEquals(before + 640.0, balance(player), 0.001)
            assertEquals(listOf("SUCCESSFUL", "FAILED"), orderIds.map { runBlocking { db.depositDao().getDepositByOrderId(it)!!.status } })
        } finally {
            cryptoEze.stop()
        }
    }

    /**
     * Sorted by id, so the statuses checked above come in id order.
     */
    private fun playerDeposits() = runBlocking { db.depositDao().getAllDeposits().first() }.filter { it.userId == player && it.method == "CRYPTOEZE_EASYPAISA" }.sortedBy { it.id }

    @Test fun withdrawalsApproveCompleteAndRejectWithRefund() {
        val repository = P6692Repository(db)
        // Start 10,000. Each request takes its amount at once: 10,000 − 3,000 − 2,000 = 5,000.
        // Rejecting the second refunds 2,000, giving 7,000.
        runBlocking { db.userDao().setPkrBalance(player, 10000.0) }
        // getOrThrow fails the test if the request is refused. The value is the withdrawal id used
        // by withdrawalStatus.
        val first = runBlocking { repository.requestWithdrawal(player, 3000.0, "JAZZCASH", "Ali Raza", "03001112223").getOrThrow() }
        click("📤 Withdrawals")
        // Cards are told apart by account number, which differs between the two requests.
        clickOnCard("Approve", "03001112223")
        waitUntilTrue { withdrawalStatus(first) == "APPROVED" }
        clickOnCard("Complete", "03001112223")
        waitUntilTrue { withdrawalStatus(first) == "COMPLETED" }
        val second = runBlocking { repository.requestWithdrawal(player, 2000.0, "JAZZCASH", "Ali Raza", "03004445556").getOrThrow() }
        assertEquals(5000.0, balance(player), 0.001)
        clickOnCard("Reject & Refund", "03004445556")
        waitUntilTrue { withdrawalStatus(second) == "REJECTED" }
        waitUntilTrue { balance(player) == 7000.0 }
    }

    private fun withdrawalStatus(id: Long) = runBlocking { db.withdrawalDao().getWithdrawalById(id)!!.status }

    @Test fun ledgerListsTransactions() {
        runBlocking {
            db.transactionDao().insertTransaction(TransactionEntity(userId = player, transactionId = "TXN-LEDGER-42", type = "DEPOSIT", amountPkr = 4200.0, description = "Ledger entry under test"))
        }
        // Counted after the insert, so the header must include the new row and any seeded ones.
        val count = runBlocking { db.transactionDao().getAllTransactions().first().size }
        click("📜 Ledger")
        waitFor("Complete Server-Side Ledger ($count records)")
        compose.onNodeWithText("TXN-LEDGER-42", substring = true).assertExists()
        compose.onNodeWithText("Ledger entry under test").assertExists()
    }

    @Test fun jazzCashConfigSavesAndTestConnectionReachesTheStandIn() {
        val standIn = JazzCashStandIn("admin-test-salt").start()
        // The static URL is reset to null in finally, so later tests do not reach this server.
        JazzCashClient.doTransactionUrl = standIn.doTransactionUrl
        try {
            click("⚙️ JazzCash")
            field("Business Name").performTextReplacement("Karachi Games Ltd")
            field("Integrity Salt").performTextReplacement("admin-test-salt")
            click("💾 Save Config")
            // Waits for the save to reach the database before checking the stored salt.
            waitUntilTrue { runBlocking { db.jazzCashConfigDao().getConfig().first()?.businessName } == "Karachi Games Ltd" }
            assertEquals("admin-test-salt", runBlocking { db.jazzCashConfigDao().getConfig().first()!!.integritySalt })
            waitFor("✅ JazzCash configuration saved")
            click("🔌 Test Connection")
            waitFor("Transaction is pending")
            // Checks the exact response line: HTTP status, the server's URL and the code it
            // returned.
            compose.onNodeWithText("HTTP 200 from ${standIn.doTransactionUrl}: 157", substring = true).assertExists()
        } finally {
            JazzCashClient.doTransactionUrl = null
            standIn.stop()
        }
    }

    @Test fun gamesEnableDisableAndFeature() {
        // Picks an enabled, non-featured game, so Disable and then Feature are both offered.
        val game = runBlocking { db.gameDao().getAllGames().first() }.first { it.isEnabled && !it.isFeatured }
        click("🎮 Games")
        clickOnCard("Disable", game.title)
        waitUntilTrue { runBlocking { db.gameDao().getGameById(game.id)!!.isEnabled } == false }
        // A disabled game must drop out of the player's lobby, and it must come back after Enable.
        assertLobbyShows(game.title, shown = false)
        clickOnCard("Enable", game.title)
        waitUntilTrue { runBlocking { db.gameDao().getGameById(game.id)!!.isEnabled } }
        assertLobbyShows(game.title, shown = true)
        clickOnCard("Feature", game.title)
        waitUntilTrue { runBlocking { db.gameDao().getGameById(game.id)!!.isFeatured } }
    }

    @Test fun usersGrantCreditsBanAndUnban() {
        val before = balance(player)
        click("👥 Users")
        click("CyberKnight_92")
        // The amount is typed first; the Grant PKR button on the player's card then applies it.
        field("Grant Amount (PKR)").performTextReplacement("1500")
        clickOnCard("Grant PKR", "CyberKnight_92")
        waitUntilTrue { balance(player) == before + 1500.0 }
        clickOnCard("Ban", "CyberKnight_92")
        waitUntilTrue { isBanned(player) }
        clickOnCard("Unban", "CyberKnight_92")
        waitUntilTrue { !isBanned(player) }
    }

    private fun isBanned(userId: String) = runBlocking { db.userDao().getUserByIdSync(userId)!!.isBanned }

    @Test fun auditLogListsTheAdminActions() {
        // A non-featured game, so a Feature button is offered.
        val game = runBlocking { db.gameDao().getAllGames().first() }.first { !it.isFeatured }
        click("👥 Users")
        clickOnCard("Ban", "CyberKnight_92")
        waitUntilTrue { isBanned(player) }
        click("🎮 Games")
        clickOnCard("Feature", game.title)
        click("📋 Logs")
        waitFor("USER_BAN")
        waitFor("GAME_FEATURE")
        // Each log row shows its target followed by "by Admin". The player id is the ban's target
        // and the game id is the feature's target.
        waitFor("$player • by Admin", substring = false)
        waitFor("${game.id} • by Admin", substring = false)
    }
}
