package com.example.ui

import android.graphics.Bitmap
import androidx.compose.runtime.State
import com.example.data.DailyRewardEntity
import com.example.data.GameEntity
import com.example.ui.components.NavScreen

// Each function here is a click or callback handler that forwards its arguments to the P6692ViewModel.

fun showGameDetailHandler(viewModel: P6692ViewModel, it: GameEntity) { viewModel.showGameDetail(it) }
fun toggleFavoriteHandler(viewModel: P6692ViewModel, it: String) { viewModel.toggleFavorite(it) }
fun openGameHandler(viewModel: P6692ViewModel, it: GameEntity) { viewModel.openGame(it) }
fun navigatePromotionsHandler(viewModel: P6692ViewModel) { viewModel.onNavigate(NavScreen.PROMOTIONS) }
fun openAiAdvisorHandler(viewModel: P6692ViewModel, it: String) { viewModel.openAiAdvisor(it) }
fun navigateLobbyHandler(viewModel: P6692ViewModel) { viewModel.onNavigate(NavScreen.LOBBY) }
fun navigateWalletHandler(viewModel: P6692ViewModel) { viewModel.onNavigate(NavScreen.WALLET) }
/**
 * Sets the flag directly instead of going through a view-model method.
 */
fun showDepositModalHandler(viewModel: P6692ViewModel) { viewModel.showDepositModal.value = true }
fun showGameDetailAgainHandler(viewModel: P6692ViewModel, it: GameEntity) { viewModel.showGameDetail(it) }
fun toggleFavoriteAgainHandler(viewModel: P6692ViewModel, it: String) { viewModel.toggleFavorite(it) }
fun openGameAgainHandler(viewModel: P6692ViewModel, it: GameEntity) { viewModel.openGame(it) }
fun claimFaucetHandler(viewModel: P6692ViewModel) { viewModel.claimFaucet() }
fun showDepositModalAgainHandler(viewModel: P6692ViewModel) { viewModel.showDepositModal.value = true }
/**
 * The outcome reaches the caller only through callback, with a Boolean flag and a String.
 */
fun requestWithdrawalHandler(
    viewModel: P6692ViewModel,
    amt: Double,
    method: String,
    title: String,
    num: String,
    callback: (Boolean, String) -> Unit
) { viewModel.requestWithdrawal(amt, method, title, num, callback) }
fun approveWithdrawalQuickHandler(viewModel: P6692ViewModel, txnId: String, providerTxnId: String) { viewModel.approveWithdrawalQuick(txnId, providerTxnId) }
fun claimDailyRewardHandler(viewModel: P6692ViewModel, it: DailyRewardEntity) { viewModel.claimDailyReward(it) }
fun claimMissionHandler(viewModel: P6692ViewModel, credits: Double, points: Int) { viewModel.claimMission(credits, points) }
/**
 * Passes the fixed label "Platform" in place of a game title.
 */
fun openAiAdvisorPlatformHandler(viewModel: P6692ViewModel) { viewModel.openAiAdvisor("Platform") }
fun showAdminDashboardHandler(viewModel: P6692ViewModel) { viewModel.showAdminDashboard.value = true }
fun switchRoleHandler(viewModel: P6692ViewModel, role: String) { viewModel.switchRole(role) }
fun logoutHandler(viewModel: P6692ViewModel) { viewModel.logout() }
fun closeGameDetailHandler(viewModel: P6692ViewModel) { viewModel.closeGameDetail() }
/**
 * Call only while a detail game is selected; the !! throws NullPointerException on a null
 * selection.
 */
fun toggleFavoriteSelectedHandler(viewModel: P6692ViewModel, selectedDetailGame: State<GameEntity?>) {
    viewModel.toggleFavorite(selectedDetailGame.value!!.id)
}
fun openSelectedGameHandler(viewModel: P6692ViewModel, selectedDetailGame: State<GameEntity?>) {
    // Capture the game before closeGameDetail, so openGame gets it whatever closing does to the
    // selection. The !! throws NullPointerException when no game is selected.
    val game = selectedDetailGame.value!!
    viewModel.closeGameDetail()
    viewModel.openGame(game)
}
/**
 * Call only while a detail game is selected, for the same !! reason.
 */
fun openSelectedGameAdvisorHandler(viewModel: P6692ViewModel, selectedDetailGame: State<GameEntity?>) {
    // Read the title before closing the detail view, which clears the selection
    val title = selectedDetailGame.value!!.title
    viewModel.closeGameDetail()
    viewModel.openAiAdvisor(title)
}
fun closeAiAdvisorHandler(viewModel: P6692ViewModel) { viewModel.closeAiAdvisor() }
fun setCustomAvatarHandler(viewModel: P6692ViewModel, bitmap: Bitmap) {
    viewModel.setCustomAvatar(bitmap)
}
