/*
 * Connects the UI to P6692Repository. Repository flows become StateFlows tied to the view model,
 * and UI-only state (current screen, open game, modal visibility) lives here in MutableStateFlows.
 * UI commands either set those local flows directly or launch a coroutine in viewModelScope that
 * calls the matching repository method. Data changes from those calls reach the UI through the
 * repository flows, not through return values. placePkrBet is the exception and returns the
 * repository's Result by suspending, and requestWithdrawal reports its outcome through a callback.
 */
package com.example.ui

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.AppDatabase
import com.example.data.CANONICAL_GAMES
import com.example.data.CryptoEzeConfigEntity
import com.example.data.DailyRewardEntity
import com.example.data.GameEntity
import com.example.data.JazzCashConfigEntity
import com.example.data.P6692Repository
import com.example.ui.components.NavScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

class P6692ViewModel(application: Application) : AndroidViewModel(application) {
    private val database = AppDatabase.getDatabase(application, viewModelScope)
    /**
     * Every repository-backed flow and command below goes through this single repository instance,
     * built on the database obtained above.
     */
    val repository = P6692Repository(database)

    // Database states
    val user = repository.userFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
    /**
     * Each repository flow is shared with WhileSubscribed(5000). Collection starts with the first
     * subscriber and stops 5 seconds after the last one leaves, so a brief gap such as a
     * configuration change does not restart it. Until the first emission, collectors see the
     * initial value given: null, an empty list or 0.
     */
    val activeGames = repository.activeGamesFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val allGames = repository.allGamesFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val favoriteIds = repository.favoriteIdsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val gameHistory = repository.gameHistoryFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val allHistory = repository.allHistoryFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val transactions = repository.transactionsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val allTransactions = repository.allTransactionsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val dailyRewards = repository.dailyRewardsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val notifications = repository.notificationsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val unreadNotifsCount = repository.unreadNotifsCountFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)
    val auditLogs = repository.auditLogsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val allUsers = repository.allUsersFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val userDeposits = repository.userDepositsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val allDeposits = repository.allDepositsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val userWithdrawals = repository.userWithdrawalsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val allWithdrawals = repository.allWithdrawalsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    /**
     * Both payment configs start as null, so screens reading them must handle the not-yet-loaded
     * case.
     */
    val jazzCashConfig = repository.jazzCashConfigFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
    val cryptoEzeConfig = repository.cryptoEzeConfigFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // Navigation & Modals state
    var isLoggedIn = MutableStateFlow(false)
    /**
     * None of this UI state is persisted; it lasts as long as this view model, and because the
     * flows are public and mutable, any holder of the view model can set them.
     */
    var currentNavScreen = MutableStateFlow(NavScreen.HOME)
    var activeGameForPlay = MutableStateFlow<GameEntity?>(null)
    var selectedGameForDetail = MutableStateFlow<GameEntity?>(null)
    var showAiAdvisor = MutableStateFlow(false)
    /**
     * Same literal as openAiAdvisor's default, so the advisor shows this title until a caller
     * passes another.
     */
    var aiAdvisorGameTitle = MutableStateFlow("Cyber Crash: Rocket 92")
    /**
     * The bitmap is held only in memory here; nothing in this class hands it to the repository, so
     * it is gone when the view model is cleared.
     */
    var customAvatarBitmap = MutableStateFlow<Bitmap?>(null)
    var soundEnabled = MutableStateFlow(true)
    var showAuthModal = MutableStateFlow(false)
    var showAdminDashboard = MutableStateFlow(false)
    var showNotificationsModal = MutableStateFlow(false)
    var showDepositModal = MutableStateFlow(false)
    var showWithdrawalModal = MutableStateFlow(false)

    init {
        // Seed the game catalogue into the database
        viewModelScope.launch(Dispatchers.IO) {
            // Runs on Dispatchers.IO because Room rejects database access on the main thread by
            // default; it runs once per view model creation.
            database.gameDao().insertGames(CANONICAL_GAMES)
        }
    }

    /**
     * The login flags change only after loginUser returns, so the UI never shows a logged-in state
     * before the repository work finishes; if the call throws, the flags keep their old values.
     */
    fun onUserLoggedIn(userIdentifier: String, role: String) {
        viewModelScope.launch {
            repository.loginUser(userIdentifier, role)
            isLoggedIn.value = true
            showAuthModal.value = false
        }
    }

    /**
     * Email defaults to empty and role to PLAYER, and as with login, the flags are set only after
     * registerUser completes.
     */
    fun onUserRegistered(username: String, mobileNumber: String, email: String = "", role: String = "PLAYER") {
        viewModelScope.launch {
            repository.registerUser(username, mobileNumber, email, role)
            isLoggedIn.value = true
            showAuthModal.value = false
        }
    }

    /**
     * Skips login and registration and only points the repository at a fixed user id before
     * setting the same flags.
     */
    fun loginGuestDemo() {
        viewModelScope.launch {
            repository.setCurrentUserId("p6692_user_1")
            isLoggedIn.value = true
            showAuthModal.value = false
        }
    }

    /**
     * Resets only flows held in this class, making no repository call, and leaves the auth modal
     * open so the user lands on sign-in at the HOME screen.
     */
    fun logout() {
        isLoggedIn.value = false
        showAuthModal.value = true
        activeGameForPlay.value = null
        selectedGameForDetail.value = null
        showAdminDashboard.value = false
        showDepositModal.value = false
        currentNavScreen.value = NavScreen.HOME
    }

    fun onNavigate(screen: NavScreen) {
        currentNavScreen.value = screen
    }

    /**
     * Clearing the detail first means the detail view and the play view are never both set when a
     * game starts.
     */
    fun openGame(game: GameEntity) {
        selectedGameForDetail.value = null
        activeGameForPlay.value = game
    }

    fun exitGame() {
        activeGameForPlay.value = null
    }

    fun showGameDetail(game: GameEntity) {
        selectedGameForDetail.value = game
    }

    fun closeGameDetail() {
        selectedGameForDetail.value = null
    }

    fun openAiAdvisor(gameTitle: String = "Cyber Crash: Rocket 92") {
        aiAdvisorGameTitle.value = gameTitle
        showAiAdvisor.value = true
    }

    fun closeAiAdvisor() {
        showAiAdvisor.value = false
    }

    /**
     * No result is returned; the change reaches the UI through favoriteIds once the repository
     * updates its data.
     */
    fun toggleFavorite(gameId: String) {
        viewModelScope.launch {
            repository.toggleFavorite(gameId)
        }
    }

    fun toggleSound() {
        soundEnabled.value = !soundEnabled.value
    }

    /**
     * Unlike the other commands, this suspends so the caller can await the repository's Result and
     * decide whether to start the round.
     */
    suspend fun placePkrBet(gameId: String, gameTitle: String, betAmount: Double): Result<Double> {
        return repository.placePkrBet(gameId = gameId, gameTitle = gameTitle, betAmountPkr = betAmount)
    }

    /**
     * Fire-and-forget: the caller gets no confirmation, and any failure is not reported back here.
     */
    fun creditPkrGameWin(gameId: String, gameTitle: String, winAmount: Double, multiplier: Double, betAmount: Double) {
        viewModelScope.launch {
            repository.creditPkrGameWin(
                gameId = gameId,
                gameTitle = gameTitle,
                winAmountPkr = winAmount,
                multiplier = multiplier,
                betAmountPkr = betAmount
            )
        }
    }

    fun recordPkrGameLoss(gameId: String, gameTitle: String, betAmount: Double) {
        viewModelScope.launch {
            // The user id is read from repository.currentUserId when this coroutine runs, rather
            // than being supplied by the caller.
            repository.recordPkrGameLoss(userId = repository.currentUserId.value, gameId = gameId, gameTitle = gameTitle, betAmountPkr = betAmount)
        }
    }

    /**
     * onResult is called from viewModelScope, so it runs on the main dispatcher and may touch UI
     * state directly.
     */
    fun requestWithdrawal(amountPkr: Double, method: String, accountTitle: String, accountNumber: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val res = repository.requestWithdrawal(
                amountPkr = amountPkr,
                method = method,
                accountTitle = accountTitle,
                accountNumber = accountNumber
            )
            if (res.isSuccess) {
                // Groups thousands and rounds to whole units in the default locale; for example
                // 12500.4 becomes "12,500" and 12500.5 becomes "12,501" under an English locale.
                val formattedAmount = "%,.0f".format(amountPkr)
                onResult(true, "Withdrawal request for PKR $formattedAmount submitted successfully!")
            } else {
                // Falls back to the fixed message when the failure has no exception or the
                // exception has no message.
                onResult(false, res.exceptionOrNull()?.message ?: "Failed to process withdrawal request")
            }
        }
    }

    /**
     * approve and complete are passed through unchanged, and the repository decides how the two
     * flags combine.
     */
    fun adminProcessWithdrawal(withdrawalId: Long, approve: Boolean, complete: Boolean, adminNote: String = "") {
        viewModelScope.launch {
            repository.adminProcessWithdrawal(withdrawalId, approve, complete, adminNote)
        }
    }

    fun approveWithdrawalQuick(txnId: String, providerTxnId: String) {
        viewModelScope.launch {
            repository.approveWithdrawalByTxnId(txnId, providerTxnId)
        }
    }

    fun claimDailyReward(reward: DailyRewardEntity) {
        viewModelScope.launch {
            repository.claimDailyReward(reward.day, reward.rewardCredits, reward.rewardPoints)
        }
    }

    /**
     * Every mission claim goes through the daily-reward call with the same day value, 99, whatever
     * the mission.
     */
    fun claimMission(credits: Double, points: Int) {
        viewModelScope.launch {
            repository.claimDailyReward(99, credits, points)
        }
    }

    /**
     * Each call asks for the same fixed amount, 1000.0.
     */
    fun claimFaucet() {
        viewModelScope.launch {
            repository.claimHourlyFaucet(1000.0)
        }
    }

    fun markNotificationAsRead(id: Long) {
        viewModelScope.launch {
            repository.markNotificationAsRead(id)
        }
    }

    fun markAllNotificationsAsRead() {
        viewModelScope.launch {
            repository.markAllNotificationsAsRead()
        }
    }

    fun setCustomAvatar(bitmap: Bitmap) {
        customAvatarBitmap.value = bitmap
    }

    fun switchRole(role: String) {
        viewModelScope.launch {
            repository.switchRole(role)
        }
    }

    fun adminToggleGameEnabled(gameId: String, enabled: Boolean) {
        viewModelScope.launch {
            repository.adminToggleGameEnabled(gameId, enabled)
        }
    }

    fun adminToggleGameFeatured(gameId: String, featured: Boolean) {
        viewModelScope.launch {
            repository.adminToggleGameFeatured(gameId, featured)
        }
    }

    fun adminGrantCredits(userId: String, amount: Double) {
        viewModelScope.launch {
            repository.adminGrantCredits(userId, amount)
        }
    }

    fun adminToggleBanUser(userId: String, isBanned: Boolean) {
        viewModelScope.launch {
            repository.adminToggleBanUser(userId, isBanned)
        }
    }

    /**
     * Without explicit values, the deposit is recorded with an empty gateway id and PENDING
     * status.
     */
    fun submitDeposit(method: String, amountPkr: Double, orderId: String, gatewayTxnId: String = "", status: String = "PENDING") {
        viewModelScope.launch {
            repository.submitDeposit(method, amountPkr, orderId, gatewayTxnId, status)
        }
    }

    /**
     * failureReason defaults to empty, so callers reporting a failed payment must pass it to have
     * a reason stored.
     */
    fun completePaymentVerification(orderId: String, method: String, amountPkr: Double, gatewayTxnId: String, isSuccess: Boolean, failureReason: String = "") {
        viewModelScope.launch {
            repository.completePaymentVerification(orderId, method, amountPkr, gatewayTxnId, isSuccess, failureReason)
        }
    }

    fun adminVerifyDeposit(depositId: Long, approve: Boolean, adminNote: String = "") {
        viewModelScope.launch {
            repository.adminVerifyDeposit(depositId, approve, adminNote)
        }
    }

    /**
     * The saved config returns to the UI through jazzCashConfig, and the CryptoEze save works the
     * same way through cryptoEzeConfig.
     */
    fun saveJazzCashConfig(config: JazzCashConfigEntity) {
        viewModelScope.launch {
            repository.saveJazzCashConfig(config)
        }
    }

    fun saveCryptoEzeConfig(config: CryptoEzeConfigEntity) {
        viewModelScope.launch {
            repository.saveCryptoEzeConfig(config)
        }
    }
}
