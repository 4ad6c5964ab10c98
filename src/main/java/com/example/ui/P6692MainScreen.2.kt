package com.example.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import com.example.data.CryptoEzeConfigEntity
import com.example.data.GameEntity
import com.example.data.JazzCashConfigEntity
import com.example.data.UserEntity
import com.example.ui.components.NavScreen
import com.example.ui.components.P6692BottomNav
import com.example.ui.components.P6692TopHeader

// Click handlers that forward game, deposit, admin and authentication actions to the view model,
// plus the composables that build the header and the bottom navigation.

// ==========================================
// GAME OVERLAY LAMBDAS
// ==========================================

private fun P6692MainAppLambda136Lambda135(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

private fun P6692MainAppLambda138Lambda137(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

private fun P6692MainAppLambda140Lambda139(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

private fun P6692MainAppLambda142Lambda141(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

private fun P6692MainAppLambda145Lambda144(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

private fun P6692MainAppLambda147Lambda146(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

private fun P6692MainAppLambda149Lambda148(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

private fun P6692MainAppLambda151Lambda150(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

private fun P6692MainAppLambda154Lambda153(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

private fun P6692MainAppLambda156Lambda155(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

private fun P6692MainAppLambda158Lambda157(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

private fun P6692MainAppLambda160Lambda159(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

private fun P6692MainAppLambda163Lambda162(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

private fun P6692MainAppLambda165Lambda164(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

private fun P6692MainAppLambda167Lambda166(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

private fun P6692MainAppLambda169Lambda168(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

private fun P6692MainAppLambda172Lambda171(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

private fun P6692MainAppLambda174Lambda173(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

private fun P6692MainAppLambda176Lambda175(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

private fun P6692MainAppLambda178Lambda177(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

private fun P6692MainAppLambda181Lambda180(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

private fun P6692MainAppLambda183Lambda182(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

private fun P6692MainAppLambda185Lambda184(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

private fun P6692MainAppLambda187Lambda186(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

private fun P6692MainAppLambda190Lambda189(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

private fun P6692MainAppLambda192Lambda191(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

private fun P6692MainAppLambda194Lambda193(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

private fun P6692MainAppLambda196Lambda195(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

// -- ADMIN DASHBOARD LAMBDAS --
private fun P6692MainAppLambda199Lambda198(viewModel: P6692ViewModel, id: String, en: Boolean) {
    viewModel.adminToggleGameEnabled(id, en)
}

private fun P6692MainAppLambda201Lambda200(viewModel: P6692ViewModel, id: String, feat: Boolean) {
    viewModel.adminToggleGameFeatured(id, feat)
}

private fun P6692MainAppLambda203Lambda202(viewModel: P6692ViewModel, id: String, amt: Double) {
    viewModel.adminGrantCredits(id, amt)
}

private fun P6692MainAppLambda205Lambda204(viewModel: P6692ViewModel, id: String, ban: Boolean) {
    viewModel.adminToggleBanUser(id, ban)
}

private fun P6692MainAppLambda207Lambda206(viewModel: P6692ViewModel, id: Long, app: Boolean, note: String) {
    viewModel.adminVerifyDeposit(id, app, note)
}

private fun P6692MainAppLambda209Lambda208(viewModel: P6692ViewModel, id: Long, app: Boolean, comp: Boolean, note: String) {
    viewModel.adminProcessWithdrawal(id, app, comp, note)
}

private fun P6692MainAppLambda211Lambda210(viewModel: P6692ViewModel, cfg: JazzCashConfigEntity) {
    viewModel.saveJazzCashConfig(cfg)
}

private fun P6692MainAppLambda213Lambda212(viewModel: P6692ViewModel) {
    viewModel.showAdminDashboard.value = false
}

// -- NOTIFICATIONS CENTER LAMBDAS --
private fun P6692MainAppLambda216Lambda215(viewModel: P6692ViewModel, it: Long) {
    viewModel.markNotificationAsRead(it)
}

private fun P6692MainAppLambda218Lambda217(viewModel: P6692ViewModel) {
    viewModel.markAllNotificationsAsRead()
}

private fun P6692MainAppLambda220Lambda219(viewModel: P6692ViewModel) {
    viewModel.showNotificationsModal.value = false
}

// -- AUTHENTICATION MODAL LAMBDAS --
private fun P6692MainAppLambda223Lambda222(viewModel: P6692ViewModel, usernameOrEmail: String, role: String) {
    viewModel.onUserLoggedIn(usernameOrEmail, role)
}

private fun P6692MainAppLambda225Lambda224(viewModel: P6692ViewModel, regUsername: String, regMobile: String, regPassword: String, regEmail: String) {
    viewModel.onUserRegistered(regUsername, regMobile, regEmail, "PLAYER")
}

private fun P6692MainAppLambda227Lambda226(viewModel: P6692ViewModel) {
    viewModel.loginGuestDemo()
}

private fun P6692MainAppLambda229Lambda228(viewModel: P6692ViewModel) {
    viewModel.showAuthModal.value = false
}

// -- DEPOSIT MODAL LAMBDAS --
private fun P6692MainAppLambda232Lambda231(
    viewModel: P6692ViewModel,
    orderId: String,
    method: String,
    amt: Double,
    gatewayTxnId: String,
    isSuccess: Boolean,
    failureReason: String
) {
    viewModel.completePaymentVerification(orderId, method, amt, gatewayTxnId, isSuccess, failureReason)
}

private fun P6692MainAppLambda234Lambda233(viewModel: P6692ViewModel, it: JazzCashConfigEntity) {
    viewModel.saveJazzCashConfig(it)
}

private fun P6692MainAppLambda236Lambda235(viewModel: P6692ViewModel, it: CryptoEzeConfigEntity) {
    viewModel.saveCryptoEzeConfig(it)
}

private fun P6692MainAppLambda238Lambda237(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = false
}

// -- TOP HEADER BAR LAMBDA --
@Composable
private fun P6692MainAppLambda248(
    viewModel: P6692ViewModel,
    userDelegate: State<UserEntity?>,
    unreadCountDelegate: State<Int>,
    soundEnabledDelegate: State<Boolean>
) {
    val user by userDelegate
    val unreadCount by unreadCountDelegate
    val soundEnabled by soundEnabledDelegate
    // Without a user the header shows a zero balance and VIP level 3
    P6692TopHeader(
        user?.pkrBalance ?: 0.0,
        user?.vipLevel ?: 3,
        unreadCount,
        soundEnabled,
        { viewModel.onNavigate(NavScreen.WALLET) },
        { viewModel.showNotificationsModal.value = true },
        { viewModel.toggleSound() },
        { viewModel.onNavigate(NavScreen.HOME) }
    )
}

// -- BOTTOM NAVIGATION LAMBDA --
@Composable
private fun P6692MainAppLambda251(
    viewModel: P6692ViewModel,
    currentScreenDelegate: State<NavScreen>
) {
    val currentScreen by currentScreenDelegate
    P6692BottomNav(
        currentScreen,
        { viewModel.onNavigate(it) }
    )
}
