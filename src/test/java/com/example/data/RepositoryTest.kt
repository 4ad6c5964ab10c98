/*
 * Runs the repository against a real Room database inside Robolectric's application, seeded on
 * first open. setUp clears the database singleton by reflection, builds the database with the
 * test's own coroutine scope and waits until every seeding job in that scope has ended. Each test
 * then acts through the repository and reads results back through a flow's first() or a DAO. The
 * expected numbers rest on the seed: the current user is the player "p6692_user_1" with 0 PKR, the
 * admin holds 50,000 PKR, and there are two notifications. tearDown cancels the scope after each
 * test.
 */
package com.example.data

import com.example.stubs.CryptoEzeStandIn
import com.example.ui.P6692ViewModel
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    /**
     * A SupervisorJob keeps one failing seeding job from cancelling its siblings or the scope. Its
     * children are what setUp waits on.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(job)
    /**
     * Assigned again when the reopen test calls setUp a second time.
     */
    private lateinit var repo: P6692Repository
    /**
     * Calls that take no user id act on this account, as the balance checks after placePkrBet and
     * claimDailyReward show.
     */
    private val player = "p6692_user_1"

    @Before
    fun setUp() {
        // Each test gets its own application and database file, so the singleton starts empty.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // INSTANCE is a private static field, so reflection is the only way to null it. Without
        // that, getDatabase would hand back the previous instance and the seed would not run. The
        // wait loop below takes a fresh list of children on each pass, because joining one batch
        // can let the open callbacks launch another.
        repo = P6692Repository(AppDatabase.getDatabase(RuntimeEnvironment.getApplication(), scope))
        // Seeding runs in jobs of the scope; the first open launches more of them from its callbacks.
        runBlocking { while (job.children.any()) job.children.toList().joinAll() }
    }

    @After
    fun tearDown() {
        // Cancelling stops any job still running in the scope. The database itself is not closed
        // here.
        scope.cancel()
    }

    /**
     * Reads the row straight from the DAO rather than through a flow. The !! makes a missing user
     * fail the test at once.
     */
    private suspend fun user(id: String = player) = repo.db.userDao().getUserByIdSync(id)!!

    @Test
    fun firstOpenSeedsUsersGamesFavoritesRewardsNotificationsAndConfigs() = runBlocking {
        assertEquals(setOf("CyberKnight_92", "admin"), repo.allUsersFlow.first().map { it.username }.toSet())
        assertEquals("ADMIN", user("admin_user_1").role)
        // The catalogue is compared with CANONICAL_GAMES as id sets, so order and duplicates are
        // not checked.
        assertEquals(CANONICAL_GAMES.map { it.id }.toSet(), repo.allGamesFlow.first().map { it.id }.toSet())
        assertEquals(11, repo.favoriteIdsFlow.first().size)
        val rewards = repo.dailyRewardsFlow.first()
        assertEquals(listOf(1, 2, 3, 4, 5, 6, 7), rewards.map { it.day })
        // Of the seven seeded days, only day 3 is marked as today and still unclaimed.
        assertEquals(listOf(3), rewards.filter { it.isCurrentDay && !it.isClaimed }.map { it.day })
        assertTrue(repo.notificationsFlow.first().any { it.title == "⚡ Welcome to P6692 Gaming" })
        assertEquals("Demo Shop", repo.jazzCashConfigFlow.first()!!.businessName)
        assertEquals("JAZZCASH", repo.cryptoEzeConfigFlow.first()!!.defaultChannel)
    }

    @Test
    fun registerLoginAndGuestLoginMoveTheCurrentUser() = runBlocking {
        // Registration also makes the new user the current one and gives a demo balance of 5000.
        val registered = repo.registerUser("NeonRider", "03111111111")
        assertEquals("NeonRider", repo.userFlow.first()!!.username)
        assertEquals(5000.0, repo.userFlow.first()!!.demoBalance, 0.0)

        // loginUser accepts a username, as here, or a mobile number, as two lines below, and
        // returns the same player either way.
        assertEquals(player, repo.loginUser("CyberKnight_92")!!.id)
        assertEquals(player, repo.userFlow.first()!!.id)
        assertEquals(registered.id, repo.loginUser("03111111111")!!.id)

        // An unknown number registers a new player named after its last digits.
        repo.loginUser("03219876543")
        // The last four digits of 03219876543 are 6543, which gives "Gamer_6543".
        assertEquals("Gamer_6543", repo.userFlow.first()!!.username)

        val viewModel = P6692ViewModel(RuntimeEnvironment.getApplication())
        viewModel.loginGuestDemo()
        // Runs the work queued on Robolectric's main looper, so the guest login has finished
        // before isLoggedIn is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(viewModel.isLoggedIn.value)
        assertEquals("CyberKnight_92", viewModel.repository.userFlow.first()!!.username)
    }

    @Test
    fun catalogueListsAllAndActiveGamesAndAdminTogglesThem() = runBlocking {
        assertEquals(CANONICAL_GAMES.size, repo.activeGamesFlow.first().size)
        // Disabling a game drops it from the active list only. The full list still has every game,
        // and getGame shows the flag.
        repo.adminToggleGameEnabled("mines", false)
        repo.adminToggleGameFeatured("speed_dice", true)
        assertFalse(repo.activeGamesFlow.first().any { it.id == "mines" })
        assertEquals(CANONICAL_GAMES.size, repo.allGamesFlow.first().size)
        assertFalse(repo.getGame("mines")!!.isEnabled)
        assertTrue(repo.getGame("speed_dice")!!.isFeatured)
    }

    @Test
    fun toggleFavoriteAddsThenRemoves() = runBlocking {
        // Two toggles of the same id add it and then remove it.
        repo.toggleFavorite("ludo_game")
        assertTrue("ludo_game" in repo.favoriteIdsFlow.first())
        repo.toggleFavorite("ludo_game")
        assertFalse("ludo_game" in repo.favoriteIdsFlow.first())
    }

    @Test
    fun betWinAndLossAreRecordedAndOverdrawnBetFails() = runBlocking {
        // Worked ledger: a grant of 1000, a bet of 200 that returns 800, and a win of 500 that
        // gives 1300. The stake is taken when the bet is placed, so the later loss of 100 leaves
        // the balance at 1300.
        repo.adminGrantCredits(player, 1000.0)
        assertEquals(800.0, repo.placePkrBet(gameId = "mines", gameTitle = "Mines", betAmountPkr = 200.0).getOrThrow(), 0.0)
        assertEquals(1300.0, repo.creditPkrGameWin(gameId = "mines", gameTitle = "Mines", winAmountPkr = 500.0, multiplier = 2.5, betAmountPkr = 200.0), 0.0)
        repo.recordPkrGameLoss(player, "plinko", "Plinko", 100.0)
        assertEquals(1300.0, user().pkrBalance, 0.0)

        val history = repo.gameHistoryFlow.first()
        assertEquals(setOf("WIN", "LOSS"), history.map { it.resultType }.toSet())
        assertEquals(500.0, history.single { it.resultType == "WIN" }.payoutPkr, 0.0)
        // The grant is logged as ADJUSTMENT, and the BET row stores the game id as its
        // paymentProvider.
        assertEquals(setOf("ADJUSTMENT", "BET", "WIN", "LOSS"), repo.transactionsFlow.first().map { it.type }.toSet())
        assertEquals("mines", repo.transactionsFlow.first().first { it.type == "BET" }.paymentProvider)

        // 5000 is more than the 1300 held, so the result is a failure and the balance is not
        // touched.
        val overdrawn = repo.placePkrBet(gameId = "mines", gameTitle = "Mines", betAmountPkr = 5000.0)
        assertTrue(overdrawn.exceptionOrNull()!!.message!!.startsWith("Insufficient PKR balance"))
        assertEquals(1300.0, user().pkrBalance, 0.0)
    }

    @Test
    fun ledgerShowsTheUsersTransactionsAndAllTransactions() = runBlocking {
        // The player starts from 0, so its row's newBalance is 100. The admin starts from 50,000,
        // so its newBalance is 50,050. transactionsFlow lists only the current user's rows, while
        // allTransactionsFlow lists every user's rows.
        repo.adminGrantCredits(player, 100.0)
        repo.adminGrantCredits("admin_user_1", 50.0)
        val mine = repo.transactionsFlow.first()
        assertEquals(listOf(player), mine.map { it.userId })
        assertEquals(100.0, mine.single().newBalance, 0.0)
        assertEquals(setOf(player, "admin_user_1"), repo.allTransactionsFlow.first().map { it.userId }.toSet())
        assertEquals(50050.0, repo.allTransactionsFlow.first().single { it.userId == "admin_user_1" }.newBalance, 0.0)
    }

    @Test
    fun depositsSubmitVerifyAndAdminReview() = runBlocking {
        // A submitted deposit stays PENDING and credits nothing until it is verified.
        repo.submitDeposit("JAZZCASH", 500.0, "ORD-1")
        assertEquals("PENDING", repo.userDepositsFlow.first().single().status)
        assertEquals(0.0, user().pkrBalance, 0.0)

        // A successful verification marks the deposit SUCCESSFUL, keeps the gateway reference and
        // credits 500.
        repo.completePaymentVerification("ORD-1", "JAZZCASH", 500.0, "GW-1", true, "")
        val verified = repo.userDepositsFlow.first().single()
        assertEquals("SUCCESSFUL", verified.status)
        assertEquals("GW-1", verified.gatewayTxnId)
        assertEquals(500.0, user().pkrBalance, 0.0)

        // A failed verification for an order never submitted still leaves a deposit row carrying
        // the message, with no credit.
        repo.completePaymentVerification("ORD-2", "EASYPAISA", 300.0, "", false, "Declined by wallet")
        assertEquals("Declined by wallet", repo.allDepositsFlow.first().single { it.orderId == "ORD-2" }.adminNotes)
        assertEquals(500.0, user().pkrBalance, 0.0)

        // submitDeposit returns the id that adminVerifyDeposit expects. Approving 200 takes the
        // balance from 500 to 700, and rejecting 900 adds nothing.
        val approveId = repo.submitDeposit("JAZZCASH", 200.0, "ORD-3")
        val rejectId = repo.submitDeposit("JAZZCASH", 900.0, "ORD-4")
        repo.adminVerifyDeposit(approveId, true, "")
        repo.adminVerifyDeposit(rejectId, false, "")
        assertEquals(700.0, user().pkrBalance, 0.0)
        val deposits = repo.allDepositsFlow.first().associateBy { it.orderId }
        assertEquals("SUCCESSFUL", deposits.getValue("ORD-3").status)
        assertEquals("FAILED", deposits.getValue("ORD-4").status)
        // With a blank admin note, a rejection stores this fixed text.
        assertEquals("Rejected: Invalid Reference / Transaction ID", deposits.getValue("ORD-4").adminNotes)
        // The actions are sorted, so the check does not depend on the order of the log.
        assertEquals(listOf("DEPOSIT_APPROVED", "DEPOSIT_REJECTED", "GATEWAY_PAYMENT_VERIFIED"), repo.auditLogsFlow.first().map { it.action }.sorted())
    }

    @Test
    fun withdrawalsRequestApproveCompleteRejectAndQuickApprove() = runBlocking {
        // The amount is held when the withdrawal is requested: 5000 - 1000 = 4000 right away.
        // Approving gives APPROVED, and completing gives COMPLETED and marks the ledger row
        // SUCCESSFUL.
        repo.adminGrantCredits(player, 5000.0)
        val first = repo.requestWithdrawal(amountPkr = 1000.0, method = "JAZZCASH", accountTitle = "Ali", accountNumber = "03001112222").getOrThrow()
        assertEquals(4000.0, user().pkrBalance, 0.0)
        assertEquals("PENDING", repo.userWithdrawalsFlow.first().single().status)

        repo.adminProcessWithdrawal(first, approve = true, complete = false, adminNote = "")
        assertEquals("APPROVED", repo.db.withdrawalDao().getWithdrawalById(first)!!.status)
        repo.adminProcessWithdrawal(first, approve = true, complete = true, adminNote = "")
        val done = repo.db.withdrawalDao().getWithdrawalById(first)!!
        assertEquals("COMPLETED", done.status)
        // The ledger row of a withdrawal carries the withdrawal's withdrawalId as its
        // providerTxnId.
        assertEquals("SUCCESSFUL", repo.transactionsFlow.first().single { it.providerTxnId == done.withdrawalId }.status)

        // Requesting 1500 takes the balance to 2500, and the rejection returns the full 1500, so
        // it is back at 4000.
        val second = repo.requestWithdrawal(amountPkr = 1500.0, method = "EASYPAISA", accountTitle = "Ali", accountNumber = "03001112222").getOrThrow()
        repo.adminProcessWithdrawal(second, approve = false, complete = false, adminNote = "Wrong account")
        assertEquals("REJECTED", repo.db.withdrawalDao().getWithdrawalById(second)!!.status)
        assertEquals(4000.0, user().pkrBalance, 0.0)

        val third = repo.requestWithdrawal(amountPkr = 500.0, method = "JAZZCASH", accountTitle = "Ali", accountNumber = "03001112222").getOrThrow()
        // requestWithdrawal returns the id used by getWithdrawalById, while the quick approve
        // works from the string withdrawalId found on the ledger row.
        val wthId = repo.db.withdrawalDao().getWithdrawalById(third)!!.withdrawalId
        val txn = repo.transactionsFlow.first().single { it.providerTxnId == wthId }
        repo.approveWithdrawalByTxnId(txn.transactionId, wthId)
        assertEquals("COMPLETED", repo.db.withdrawalDao().getWithdrawalByWthId(wthId)!!.status)
        assertEquals("SUCCESSFUL", repo.transactionsFlow.first().single { it.providerTxnId == wthId }.status)
    }

    @Test
    fun dailyRewardMissionAndFaucetClaims() = runBlocking {
        val before = user()
        // Claiming day 3 adds 250 demo and 100 points. The mission claim adds 40 demo and 10
        // points, which makes 290 demo and 110 points in all.
        repo.claimDailyReward(3, 250.0, 100)
        assertTrue(repo.dailyRewardsFlow.first().single { it.day == 3 }.isClaimed)
        // A mission claim goes through the same call with day 99, which has no reward row.
        repo.claimDailyReward(99, 40.0, 10)
        // The faucet credits PKR, not demo balance. Together with the two claims it makes the
        // three ADJUSTMENT rows counted below.
        repo.claimHourlyFaucet(1000.0)
        val after = user()
        assertEquals(before.demoBalance + 290.0, after.demoBalance, 0.0)
        assertEquals(before.rewardPoints + 110, after.rewardPoints)
        assertEquals(before.pkrBalance + 1000.0, after.pkrBalance, 0.0)
        assertEquals(3, repo.transactionsFlow.first().count { it.type == "ADJUSTMENT" })
    }

    @Test
    fun notificationsListUnreadCountAndMarkRead() = runBlocking {
        val all = repo.notificationsFlow.first()
        // Every seeded notification starts unread.
        assertEquals(all.size, repo.unreadNotifsCountFlow.first())
        repo.markNotificationAsRead(all.first().id)
        assertTrue(repo.notificationsFlow.first().single { it.id == all.first().id }.isRead)
        assertEquals(all.size - 1, repo.unreadNotifsCountFlow.first())
        repo.markAllNotificationsAsRead()
        assertEquals(0, repo.unreadNotifsCountFlow.first())
    }

    @Test
    fun adminGrantBanConfigsRoleAndAvatar() = runBlocking {
        // From 0 the grant gives 750. updateAvatar is left out of the audit set below, so the set
        // covers only the other five calls.
        repo.adminGrantCredits(player, 750.0)
        repo.adminToggleBanUser(player, true)
        repo.saveJazzCashConfig(JazzCashConfigEntity(businessName = "Lahore Games", merchantId = "MC123"))
        repo.saveCryptoEzeConfig(CryptoEzeConfigEntity(merchantId = "CZ9", defaultChannel = "USDT"))
        repo.switchRole("ADMIN")
        repo.updateAvatar("file://avatar.png")

        val u = user()
        assertEquals(750.0, u.pkrBalance, 0.0)
        assertTrue(u.isBanned)
        assertEquals("ADMIN", u.role)
        assertEquals("file://avatar.png", u.avatarUrl)
        assertEquals("Lahore Games", repo.jazzCashConfigFlow.first()!!.businessName)
        assertEquals("USDT", repo.cryptoEzeConfigFlow.first()!!.defaultChannel)
        val logs = repo.auditLogsFlow.first()
        assertEquals(
            setOf("ADMIN_GRANT_PKR", "USER_BAN", "JAZZCASH_CONFIG_UPDATE", "CRYPTOEZE_CONFIG_UPDATE", "ROLE_CHANGE"),
            logs.map { it.action }.toSet()
        )
        // The ban is logged against the player's id.
        assertEquals(player, logs.single { it.action == "USER_BAN" }.target)
        repo.adminToggleBanUser(player, false)
        assertFalse(user().isBanned)
    }

    // ---- faults the jobs rest on ----

    @Test
    fun betsRejectInvalidAmountsAndUnknownUsers() = runBlocking {
        // NaN and negative stakes are both refused with the same message. A user id with no row is
        // refused as "User not found".
        repo.adminGrantCredits(player, 100.0)
        assertEquals("Invalid bet amount", repo.placePkrBet(gameId = "mines", gameTitle = "Mines", betAmountPkr = Double.NaN).exceptionOrNull()!!.message)
        assertEquals("Invalid bet amount", repo.placePkrBet(gameId = "mines", gameTitle = "Mines", betAmountPkr = -5.0).exceptionOrNull()!!.message)
        assertEquals("User not found", repo.placePkrBet("nobody", "mines", "Mines", 1.0).exceptionOrNull()!!.message)
        // The whole balance may be staked.
        assertEquals(0.0, repo.placePkrBet(gameId = "mines", gameTitle = "Mines", betAmountPkr = 100.0).getOrThrow(), 0.0)
        // All 100 was staked above, so a withdrawal of 1.0 fails and leaves no withdrawal row.
        assertTrue(repo.requestWithdrawal(amountPkr = 1.0, method = "JAZZCASH", accountTitle = "A", accountNumber = "1").isFailure)
        assertTrue(repo.userWithdrawalsFlow.first().isEmpty())
    }

    @Test
    fun paymentVerificationIsNotCreditedTwiceOrWithoutGatewayReference() = runBlocking {
        // The second verification of ORD-9 credits nothing and adds no second deposit row, so the
        // balance stays at 400.
        repo.completePaymentVerification("ORD-9", "JAZZCASH", 400.0, "GW-9", true, "")
        repo.completePaymentVerification("ORD-9", "JAZZCASH", 400.0, "GW-9", true, "")
        assertEquals(400.0, user().pkrBalance, 0.0)
        assertEquals(1, repo.userDepositsFlow.first().size)

        // A success flag with an empty gateway reference is stored as FAILED and credits nothing.
        repo.completePaymentVerification("ORD-10", "JAZZCASH", 400.0, "", true, "")
        assertEquals("FAILED", repo.allDepositsFlow.first().single { it.orderId == "ORD-10" }.status)
        assertEquals(400.0, user().pkrBalance, 0.0)
    }

    @Test
    fun loginGrantsNoAdminRoleButTheSeededAdminKeepsIt() = runBlocking {
        // The role passed to loginUser does not lift the player, and a name asking for admin
        // rights still logs in as PLAYER. Only the seeded admin keeps ADMIN.
        repo.loginUser("CyberKnight_92", "ADMIN")
        assertEquals("PLAYER", user().role)
        assertEquals("PLAYER", repo.loginUser("superadmin")!!.role)
        assertEquals("ADMIN", repo.loginUser("admin", "ADMIN")!!.role)
    }

    @Test
    fun reopeningTheDatabaseKeepsSavedConfigsAndAddsNoNotifications() = runBlocking {
        repo.saveJazzCashConfig(JazzCashConfigEntity(businessName = "Lahore Games"))
        repo.saveCryptoEzeConfig(CryptoEzeConfigEntity(merchantId = "CZ9"))
        // Closing the database and calling setUp again opens a new instance on the same file. This
        // shows that the open-time seeding leaves the two notifications and the saved configs as
        // they were.
        repo.db.close()
        setUp()
        assertEquals(2, repo.notificationsFlow.first().size)
        assertEquals("Lahore Games", repo.jazzCashConfigFlow.first()!!.businessName)
        assertEquals("CZ9", repo.cryptoEzeConfigFlow.first()!!.merchantId)
    }

    @Test
    fun cryptoEzeChargeSendsTheApiKeyAPointAmountAndChargesOnce() = runBlocking {
        val cryptoEze = CryptoEzeStandIn().start()
        cryptoEze.checkoutUrl = false
        val locale = Locale.getDefault()
        // The German locale writes decimals with a comma, so "1500.50" proves the amount is
        // formatted with a point and two places whatever the locale.
        Locale.setDefault(Locale.GERMANY)
        try {
            val result = CryptoEzeClient.createInvoice(merchantId = "M1", apiKey = "pk_test", amountPkr = 1500.5, orderId = "ORD-7", apiUrl = cryptoEze.apiUrl)
            assertEquals("Bearer pk_test", cryptoEze.authorization)
            assertEquals("1500.50", cryptoEze.invoices.values.single().getString("amount"))
            assertEquals("PENDING_CHECKOUT", result.status)
        } finally {
            Locale.setDefault(locale)
            cryptoEze.stop()
        }
    }
}
