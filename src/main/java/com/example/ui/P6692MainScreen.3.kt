package com.example.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.ui.components.GameDetailSheet
import com.example.ui.components.GeminiAiAdvisorSheet
import com.example.ui.components.NavScreen
import com.example.ui.screens.HomeScreen
import com.example.ui.screens.LobbyScreen
import com.example.ui.screens.ProfileScreen
import com.example.ui.screens.PromotionsScreen
import com.example.ui.screens.WalletScreen
import com.example.ui.theme.darkBg
import kotlinx.coroutines.delay

// Main app content: picks the screen to show and lays the game detail and
// AI advisor sheets over it.
@Composable
fun P6692MainApp(
    viewModel: P6692ViewModel,
    isGuestLocal: Boolean = false,
    onSwitchMode: (Boolean) -> Unit = {}
) {

    // ==========================================
    // SPLASH SCREEN TRANSITION EFFECT
    // ==========================================
    var showSplash by remember { mutableStateOf(true) }
    // LaunchedEffect(Unit) runs once when this composable enters composition, so recompositions
    // don't restart the timer and the splash hides 1400 ms after it first appears.
    LaunchedEffect(Unit) {
        // Either this timer or the splash's own onComplete may clear the flag first; setting it to
        // false a second time has no further effect.
        delay(1400L)
        showSplash = false
    }

    // The two AnimatedVisibility blocks read the same flag inverted, so the 600 ms splash fade-out
    // and the 800 ms content fade-in run at the same time rather than one after the other.
    AnimatedVisibility(
        visible = showSplash,
        exit = fadeOut(animationSpec = tween(600))
    ) {
        // onComplete lets the splash end itself before the 1400 ms delay expires.
        SplashScreen(onComplete = { showSplash = false })
    }

    // ==========================================
    // ENTER TRANSITION 📺
    // ==========================================
    AnimatedVisibility(
        visible = !showSplash,
        enter = fadeIn(animationSpec = tween(800)) + scaleIn(initialScale = 0.94f, animationSpec = spring(stiffness = Spring.StiffnessLow)),
        exit = fadeOut()
    ) {
        // On entry the content also scales from 0.94 to 1.0 on a low-stiffness spring, so it grows
        // about 6% while fading in.
        Scaffold(
            bottomBar = {
                CustomBottomNav(
                    currentScreen = currentScreen,
                    onNavigate = { viewModel.navigateTo(it) }
                )
            }
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .background(darkBg),
                contentAlignment = Alignment.TopStart
            ) {
                // 1. DYNAMIC SCREENS WRAPPER 🚀
                when (currentScreen) {
                    // Only the branch matching currentScreen is composed, so switching tabs
                    // disposes the previous screen along with any state it remembered.
                    NavScreen.HOME -> {
                        HomeScreen(
                            user = user,
                            availableGames = availableGames,
                            favoriteGames = favoriteIds,
                            onOpenGame = { viewModel.launchGameSession(it) },
                            onRounding = { viewModel.roundOffSavings() },
                            onResetGhost = { viewModel.resetFrozenGhostSlot(it) },
                            onToggleFav = { viewModel.toggleFavorite(it) },
                            onOpenAiAdvisor = { viewModel.openAiAdvisor(it) },
                            onOpenWinLog = { viewModel.openWinLogScreen() },
                            onEarnMore = { viewModel.openEarnMoreModal() },
                            onMakeRecharge = { viewModel.openRechargeModal() }
                        )
                    }

                    NavScreen.LOBBY -> {
                        LobbyScreen(
                            games = availableGames,
                            favoriteGames = favoriteIds,
                            onToggleFav = { viewModel.toggleFavorite(it) },
                            onOpenGame = { viewModel.launchGameSession(it) },
                            onOpenAiAdvisor = { viewModel.openAiAdvisor(it) }
                        )
                    }

                    // The withdrawal outcome goes back through onResult, which is handed straight
                    // to the view model rather than handled here.
                    NavScreen.WALLET -> {
                        WalletScreen(
                            user = user,
                            transactions = transactions,
                            withdrawals = userWithdrawals,
                            onTopUp = { viewModel.openRechargeModal() },
                            onEarnMore = { viewModel.openEarnMoreModal() },
                            onWithdraw = { amount, method, pixKey, holderName, onResult ->
                                viewModel.requestWithdrawal(amount, method, pixKey, holderName, onResult)
                            },
                            onVoucherRedeem = { text, currency ->
                                viewModel.redeemVoucherCode(text, currency)
                            }
                        )
                    }

                    NavScreen.PROMOTIONS -> {
                        PromotionsScreen(
                            user = user,
                            rewards = dailyRewards,
                            onClaimGift = { viewModel.claimDailyGift(it) },
                            onRollLucky = { exp, ts -> viewModel.rollLuckyWheel(exp, ts) }
                        )
                    }

                    NavScreen.PROFILE -> {
                        ProfileScreen(
                            user = user,
                            history = gameHistory,
                            customAvatar = customAvatar,
                            onSaveAvatar = { viewModel.saveCustomProfilePicture() },
                            onClearAvatar = { viewModel.clearCustomAvatar() },
                            onNameUpdate = { viewModel.updateProfileName(it) },
                            onReload = { viewModel.loadDbData() }
                        )
                    }
                }

                // 2. GAME DETAILS ACTIVE MODAL SHEET SURFACE
                if (selectedDetailGame != null) {
                    // Both sheets are drawn after the screen inside the same Box, so they sit on
                    // top of whichever screen is active.
                    GameDetailSheet(
                        game = selectedDetailGame!!,
                        isFavorite = favoriteIds.contains(selectedDetailGame!!.id),
                        onClose = { viewModel.closeDetailWindow() },
                        onToggleFav = { viewModel.toggleFavorite(selectedDetailGame!!.id) },
                        onLaunchOnline = { viewModel.launchSpecificGame(selectedDetailGame!!.id) },
                        onOpenAiAdvisorForTitle = { viewModel.openAiAdvisor(selectedDetailGame!!.title) }
                    )
                }

                // 3. GEMINI AI ADVISOR SHEET OVERLAY
                if (showAiAdvisor) {
                    // Drawn last, this sheet covers the game detail sheet when both are open; it
                    // can be opened from Home, Lobby or the detail sheet.
                    GeminiAiAdvisorSheet(
                        gameTitle = aiAdvisorGameTitle,
                        onClose = { viewModel.closeAiAdvisor() },
                        onGenerate = { bitmap ->
                            viewModel.generateAiStrategyFeedback(bitmap)
                        }
                    )
                }
            }
        }
    }
}
