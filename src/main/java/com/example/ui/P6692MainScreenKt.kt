package com.example.ui

import android.graphics.Bitmap
import androidx.compose.runtime.State
import com.example.data.AuditLogEntity
import com.example.data.CryptoEzeConfigEntity
import com.example.data.DailyRewardEntity
import com.example.data.DepositEntity
import com.example.data.GameEntity
import com.example.data.GameHistoryEntity
import com.example.data.JazzCashConfigEntity
import com.example.data.NotificationEntity
import com.example.data.TransactionEntity
import com.example.data.UserEntity
import com.example.data.WithdrawalEntity
import com.example.ui.components.NavScreen

// Readers for the main screen's delegated state values.

private fun readUser(userDelegate: State<UserEntity?>): UserEntity? { return userDelegate.value }

private fun readActiveGames(delegate: State<List<GameEntity>>): List<GameEntity> { return delegate.value }

private fun readAllGames(delegate: State<List<GameEntity>>): List<GameEntity> { return delegate.value }

private fun readFavoriteIds(delegate: State<List<String>>): List<String> { return delegate.value }

private fun readGameHistory(delegate: State<List<GameHistoryEntity>>): List<GameHistoryEntity> { return delegate.value }

private fun readTransactions(delegate: State<List<TransactionEntity>>): List<TransactionEntity> { return delegate.value }

private fun readAllTransactions(delegate: State<List<TransactionEntity>>): List<TransactionEntity> { return delegate.value }

private fun readUserWithdrawals(delegate: State<List<WithdrawalEntity>>): List<WithdrawalEntity> { return delegate.value }

private fun readAllWithdrawals(delegate: State<List<WithdrawalEntity>>): List<WithdrawalEntity> { return delegate.value }

private fun readDailyRewards(delegate: State<List<DailyRewardEntity>>): List<DailyRewardEntity> { return delegate.value }

private fun readNotifications(delegate: State<List<NotificationEntity>>): List<NotificationEntity> { return delegate.value }

private fun readUnreadCount(delegate: State<Int>): Int { return delegate.value }

private fun readAuditLogs(delegate: State<List<AuditLogEntity>>): List<AuditLogEntity> { return delegate.value }

private fun readAllUsers(delegate: State<List<UserEntity>>): List<UserEntity> { return delegate.value }

private fun readUserDeposits(delegate: State<List<DepositEntity>>): List<DepositEntity> { return delegate.value }

private fun readAllDeposits(delegate: State<List<DepositEntity>>): List<DepositEntity> { return delegate.value }

private fun readJazzCashConfig(delegate: State<JazzCashConfigEntity?>): JazzCashConfigEntity? { return delegate.value }

private fun readCryptoEzeConfig(delegate: State<CryptoEzeConfigEntity?>): CryptoEzeConfigEntity? { return delegate.value }

private fun readCurrentScreen(delegate: State<NavScreen>): NavScreen { return delegate.value }

private fun readActiveGame(delegate: State<GameEntity?>): GameEntity? { return delegate.value }

private fun readSelectedDetailGame(delegate: State<GameEntity?>): GameEntity? { return delegate.value }

private fun readShowAiAdvisor(delegate: State<Boolean>): Boolean { return delegate.value }

private fun readAiAdvisorGameTitle(delegate: State<String>): String { return delegate.value }

private fun readCustomAvatar(delegate: State<Bitmap?>): Bitmap? { return delegate.value }

private fun readSoundEnabled(delegate: State<Boolean>): Boolean { return delegate.value }

private fun readShowAuthModal(delegate: State<Boolean>): Boolean { return delegate.value }

private fun readShowAdminDashboard(delegate: State<Boolean>): Boolean { return delegate.value }

private fun readShowNotificationsModal(delegate: State<Boolean>): Boolean { return delegate.value }

private fun readShowDepositModal(delegate: State<Boolean>): Boolean { return delegate.value }

private fun readIsLoggedIn(delegate: State<Boolean>): Boolean { return delegate.value }

// Back press closes the topmost open game, detail or overlay; otherwise it returns to the home screen.
fun handleBack(
    viewModel: P6692ViewModel,
    isLoggedInDelegate: State<Boolean>,
    activeGameDelegate: State<GameEntity?>,
    selectedDetailGameDelegate: State<GameEntity?>,
    showAiAdvisorDelegate: State<Boolean>,
    showAdminDashboardDelegate: State<Boolean>,
    showNotificationsModalDelegate: State<Boolean>,
    showAuthModalDelegate: State<Boolean>,
    showDepositModalDelegate: State<Boolean>,
    currentScreenDelegate: State<NavScreen>
) {
    if (readIsLoggedIn(isLoggedInDelegate)) {
        if (readActiveGame(activeGameDelegate) != null) {
            viewModel.exitGame()
        } else if (readSelectedDetailGame(selectedDetailGameDelegate) != null) {
            viewModel.closeGameDetail()
        } else if (readShowAiAdvisor(showAiAdvisorDelegate)) {
            viewModel.closeAiAdvisor()
        } else if (readShowAdminDashboard(showAdminDashboardDelegate)) {
            viewModel.showAdminDashboard.value = false
        } else if (readShowNotificationsModal(showNotificationsModalDelegate)) {
            viewModel.showNotificationsModal.value = false
        } else if (readShowAuthModal(showAuthModalDelegate)) {
            viewModel.showAuthModal.value = false
        } else if (readShowDepositModal(showDepositModalDelegate)) {
            viewModel.showDepositModal.value = false
        } else if (readCurrentScreen(currentScreenDelegate) != NavScreen.HOME) {
            viewModel.onNavigate(NavScreen.HOME)
        }
    }
}

fun loginUser(viewModel: P6692ViewModel, usernameOrEmail: String, role: String) {
    viewModel.onUserLoggedIn(usernameOrEmail, role)
}

fun registerUser(
    viewModel: P6692ViewModel,
    regUsername: String,
    regMobile: String,
    regPassword: String,
    regEmail: String
) {
    viewModel.onUserRegistered(regUsername, regMobile, regEmail, "PLAYER")
}

fun guestDemoLoginAt39(viewModel: P6692ViewModel) {
    viewModel.loginGuestDemo()
}

fun guestDemoLoginAt41(viewModel: P6692ViewModel) {
    viewModel.loginGuestDemo()
}

fun creditWinAt45(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordLossAt47(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositAt49(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitGameAt51(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

fun creditWinAt54(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordLossAt56(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositAt58(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitGameAt60(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

fun creditWinAt63(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordLossAt65(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositAt67(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitGameAt69(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

fun creditWinAt72(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordLossAt74(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositAt76(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitGameAt78(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

fun creditWinAt81(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordLossAt83(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositAt85(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitGameAt87(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

fun creditWinAt90(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordLossAt92(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositAt94(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitGameAt96(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

fun creditWinAt99(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordLossAt101(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositAt103(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitGameAt105(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

fun creditWinAt108(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordLossAt110(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositAt112(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitGameAt114(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

fun creditWinAt117(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordLossAt119(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositAt121(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitGameAt123(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

fun creditWinAt126(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordLossAt128(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositAt130(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitGameAt132(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}
