package com.example.ui

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.AuditLogEntity
import com.example.data.CANONICAL_GAMES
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
import com.example.ui.components.DepositScreen
import com.example.ui.components.GeminiAiAdvisorSheet
import com.example.ui.components.NavScreen
import com.example.ui.components.P6692BottomNav
import com.example.ui.components.P6692TopHeader
import com.example.ui.games.AviatorGame
import com.example.ui.games.BubbleShooterGame
import com.example.ui.games.CandyMatchGame
import com.example.ui.games.CarRacingGame
import com.example.ui.games.CyberCrashGame
import com.example.ui.games.CyberMinesGame
import com.example.ui.games.FortuneGemsGame
import com.example.ui.games.FruitMergeGame
import com.example.ui.games.JellyGame
import com.example.ui.games.LudoGame
import com.example.ui.games.MinesGame
import com.example.ui.games.MoneyComingGame
import com.example.ui.games.NeonSlotsGame
import com.example.ui.games.PianoTilesGame
import com.example.ui.games.PlinkoGame
import com.example.ui.games.SubwayRunnerGame
import com.example.ui.screens.AdminDashboardScreen
import com.example.ui.screens.AuthScreen
import com.example.ui.screens.GameDetailScreen
import com.example.ui.screens.HomeScreen
import com.example.ui.screens.LobbyScreen
import com.example.ui.screens.NotificationsScreen
import com.example.ui.screens.ProfileScreen
import com.example.ui.screens.PromotionsScreen
import com.example.ui.screens.SplashScreen
import com.example.ui.screens.WalletScreen
import com.example.ui.theme.CyberPink
import com.example.ui.theme.DarkBg
import kotlinx.coroutines.delay

@Composable
fun P6692MainApp(viewModel: P6692ViewModel = viewModel()) {
    val userDelegate = viewModel.user.collectAsStateWithLifecycle()
    val user by userDelegate
    val activeGames by viewModel.activeGames.collectAsStateWithLifecycle()
    val allGames by viewModel.allGames.collectAsStateWithLifecycle()
    val favoriteIds by viewModel.favoriteIds.collectAsStateWithLifecycle()
    val gameHistory by viewModel.gameHistory.collectAsStateWithLifecycle()
    val transactions by viewModel.transactions.collectAsStateWithLifecycle()
    val allTransactions by viewModel.allTransactions.collectAsStateWithLifecycle()
    val userWithdrawals by viewModel.userWithdrawals.collectAsStateWithLifecycle()
    val allWithdrawals by viewModel.allWithdrawals.collectAsStateWithLifecycle()
    val dailyRewards by viewModel.dailyRewards.collectAsStateWithLifecycle()
    val notifications by viewModel.notifications.collectAsStateWithLifecycle()
    val unreadCountDelegate = viewModel.unreadNotifsCount.collectAsStateWithLifecycle()
    val unreadCount by unreadCountDelegate
    val auditLogs by viewModel.auditLogs.collectAsStateWithLifecycle()

    val allUsers by viewModel.allUsers.collectAsStateWithLifecycle()
    val userDeposits by viewModel.userDeposits.collectAsStateWithLifecycle()
    val allDeposits by viewModel.allDeposits.collectAsStateWithLifecycle()
    val jazzCashConfig by viewModel.jazzCashConfig.collectAsStateWithLifecycle()
    val cryptoEzeConfig by viewModel.cryptoEzeConfig.collectAsStateWithLifecycle()

    val currentScreenDelegate = viewModel.currentNavScreen.collectAsStateWithLifecycle()
    val currentScreen by currentScreenDelegate
    val activeGameDelegate = viewModel.activeGameForPlay.collectAsStateWithLifecycle()
    val activeGame by activeGameDelegate
    val selectedDetailGameDelegate = viewModel.selectedGameForDetail.collectAsStateWithLifecycle()
    val selectedDetailGame by selectedDetailGameDelegate
    val showAiAdvisorDelegate = viewModel.showAiAdvisor.collectAsStateWithLifecycle()
    val showAiAdvisor by showAiAdvisorDelegate
    val aiAdvisorGameTitle by viewModel.aiAdvisorGameTitle.collectAsStateWithLifecycle()
    val customAvatarBitmap by viewModel.customAvatarBitmap.collectAsStateWithLifecycle()
    val soundEnabledDelegate = viewModel.soundEnabled.collectAsStateWithLifecycle()
    val soundEnabled by soundEnabledDelegate
    val showAuthModalDelegate = viewModel.showAuthModal.collectAsStateWithLifecycle()
    val showAuthModal by showAuthModalDelegate
    val showAdminDashboardDelegate = viewModel.showAdminDashboard.collectAsStateWithLifecycle()
    val showAdminDashboard by showAdminDashboardDelegate
    val showNotificationsModalDelegate = viewModel.showNotificationsModal.collectAsStateWithLifecycle()
    val showNotificationsModal by showNotificationsModalDelegate
    val showDepositModalDelegate = viewModel.showDepositModal.collectAsStateWithLifecycle()
    val showDepositModal by showDepositModalDelegate

    // Canonical games first (replaced by provided versions), then any extra provided games
    val displayGames = remember(activeGames, allGames) {
        // Only the active list is shown, so a game the admin disabled stays out even when every
        // game is disabled.
        val effectiveActiveGames = activeGames
        // With nothing loaded, the built-in catalogue is shown unchanged.
        if (effectiveActiveGames.isEmpty() && allGames.isEmpty()) {
            CANONICAL_GAMES
        } else {
            // If two provided games share an id, associateBy keeps the last one.
            val providedById = effectiveActiveGames.associateBy { it.id }
            // Keeps the built-in order and swaps in the provided version of any game with the same
            // id; a built-in game the database holds disabled is left out.
            val mergedCanonical = CANONICAL_GAMES.filter { c -> providedById.containsKey(c.id) || allGames.none { it.id == c.id } }.map {
                providedById[it.id] ?: it
            }.toMutableList()
            // Provided games with no built-in match are appended after the built-in ones, in
            // provided order.
            effectiveActiveGames.forEach { providedGame ->
                if (CANONICAL_GAMES.none { it.id == providedGame.id }) {
                    mergedCanonical.add(providedGame)
                }
            }
            mergedCanonical
        }
    }

    val isLoggedInDelegate = viewModel.isLoggedIn.collectAsStateWithLifecycle()
    val isLoggedIn by isLoggedInDelegate


    // The back handler is enabled only while something other than the bare home tab is showing, so
    // back on the home tab falls through to the system.
    val isAnyOverlayActive = !isLoggedIn || 
            activeGame != null || 
            selectedDetailGame != null || 
            showAiAdvisor || 
            showAdminDashboard || 
            showNotificationsModal || 
            showAuthModal || 
            showDepositModal ||
            currentScreen != NavScreen.HOME

    BackHandler(enabled = isAnyOverlayActive) {
        // One back press closes only the first matching layer; handleBack's branch order decides
        // which layer closes first.
        // The handler stays enabled while logged out, so back is consumed there and does not
        // leave the auth screen.
        handleBack(
            viewModel,
            isLoggedInDelegate,
            activeGameDelegate,
            selectedDetailGameDelegate,
            showAiAdvisorDelegate,
            showAdminDashboardDelegate,
            showNotificationsModalDelegate,
            showAuthModalDelegate,
            showDepositModalDelegate,
            currentScreenDelegate
        )
    }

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
    // On entry the content also scales from 0.94 to 1.0 on a low-stiffness spring, so it grows
    // about 6% while fading in.
    AnimatedVisibility(
        visible = !showSplash,
        enter = fadeIn(animationSpec = tween(800)) + scaleIn(initialScale = 0.94f, animationSpec = spring(stiffness = Spring.StiffnessLow)),
        exit = fadeOut()
    ) {

        // Logged-out users see only the auth screen; returning skips every other overlay and the main
        // shell.
        if (!isLoggedIn) {
            AuthScreen(
                onLogin = { u, r -> loginUser(viewModel, u, r) },
                onRegister = { u, m, p, e -> registerUser(viewModel, u, m, p, e) },
                onGuestDemo = { guestDemoLoginAt39(viewModel) },
                onClose = { viewModel.showAuthModal.value = false },
                initialIsLogin = true
            )
            return@AnimatedVisibility
        }

        // Copied to a local so the nullable delegated state can be smart-cast for the rest of the
        // block.
        val playingGame = activeGame
        if (playingGame != null) {
            // A missing user is shown as a zero balance rather than blocking play.
            val pkrBalance = user?.pkrBalance ?: 0.0
            val soundOn = soundEnabled
            val gameId = playingGame.id
            val category = gameId
            // Bets go through the view model as a suspend call returning Result, so a game can react
            // to a failed bet.
            val onBet: suspend (Double) -> Result<Double> = { bet -> viewModel.placePkrBet(playingGame.id, playingGame.title, bet) }

            // Several ids map to the same game, so catalogue entries with different ids can share one
            // implementation.
            when (category) {
                "cyber_crash" -> CyberCrashGame(pkrBalance, soundOn, onBet, { w, m, b -> creditWinAt45(viewModel, playingGame, w, m, b) }, { recordLossAt47(viewModel, playingGame, it) }, { openDepositAt49(viewModel) }, { exitGameAt51(viewModel) })
                "cyber_mines" -> CyberMinesGame(pkrBalance, soundOn, onBet, { w, m, b -> creditWinAt54(viewModel, playingGame, w, m, b) }, { recordLossAt56(viewModel, playingGame, it) }, { openDepositAt58(viewModel) }, { exitGameAt60(viewModel) })
                "neon_slots", "slots_777", "neon_spin" -> NeonSlotsGame(pkrBalance, soundOn, onBet, { w, m, b -> creditWinAt63(viewModel, playingGame, w, m, b) }, { recordLossAt65(viewModel, playingGame, it) }, { openDepositAt67(viewModel) }, { exitGameAt69(viewModel) })
                "candy", "candy_match" -> CandyMatchGame(pkrBalance, soundOn, onBet, { w, m, b -> creditWinAt72(viewModel, playingGame, w, m, b) }, { recordLossAt74(viewModel, playingGame, it) }, { openDepositAt76(viewModel) }, { exitGameAt78(viewModel) })
                "aviator_game", "aviator", "rocket", "rocket_aviator", "crash" -> AviatorGame(pkrBalance, soundOn, onBet, { w, m, b -> creditWinAt81(viewModel, playingGame, w, m, b) }, { recordLossAt83(viewModel, playingGame, it) }, { openDepositAt85(viewModel) }, { exitGameAt87(viewModel) })
                "money_coming", "money_coming_game", "spinning_wheel", "quantum_roulette", "spain", "spin", "spin_wheel" -> MoneyComingGame(pkrBalance, soundOn, onBet, { w, m, b -> creditWinAt90(viewModel, playingGame, w, m, b) }, { recordLossAt92(viewModel, playingGame, it) }, { openDepositAt94(viewModel) }, { exitGameAt96(viewModel) })
                "piano_tiles", "piano" -> PianoTilesGame(pkrBalance, soundOn, onBet, { w, m, b -> creditWinAt99(viewModel, playingGame, w, m, b) }, { recordLossAt101(viewModel, playingGame, it) }, { openDepositAt103(viewModel) }, { exitGameAt105(viewModel) })
                "mines", "mines_game" -> MinesGame(pkrBalance, soundOn, onBet, { w, m, b -> creditWinAt108(viewModel, playingGame, w, m, b) }, { recordLossAt110(viewModel, playingGame, it) }, { openDepositAt112(viewModel) }, { exitGameAt114(viewModel) })
                "fruit", "fruit_merge" -> FruitMergeGame(pkrBalance, soundOn, onBet, { w, m, b -> creditWinAt117(viewModel, playingGame, w, m, b) }, { recordLossAt119(viewModel, playingGame, it) }, { openDepositAt121(viewModel) }, { exitGameAt123(viewModel) })
                "runner", "subway_runner" -> SubwayRunnerGame(pkrBalance, soundOn, onBet, { w, m, b -> creditWinAt126(viewModel, playingGame, w, m, b) }, { recordLossAt128(viewModel, playingGame, it) }, { openDepositAt130(viewModel) }, { exitGameAt132(viewModel) })
                "jelly_game", "jelly" -> JellyGame(pkrBalance, soundOn, onBet, { w, m, b -> P6692MainAppLambda136Lambda135(viewModel, playingGame, w, m, b) }, { P6692MainAppLambda138Lambda137(viewModel, playingGame, it) }, { P6692MainAppLambda140Lambda139(viewModel) }, { P6692MainAppLambda142Lambda141(viewModel) })
                "plinko_game", "neon_plinko", "plinko" -> PlinkoGame(pkrBalance, soundOn, onBet, { w, m, b -> P6692MainAppLambda145Lambda144(viewModel, playingGame, w, m, b) }, { P6692MainAppLambda147Lambda146(viewModel, playingGame, it) }, { P6692MainAppLambda149Lambda148(viewModel) }, { P6692MainAppLambda151Lambda150(viewModel) })
                "bubble", "bubble_shooter" -> BubbleShooterGame(pkrBalance, soundOn, onBet, { w, m, b -> P6692MainAppLambda154Lambda153(viewModel, playingGame, w, m, b) }, { P6692MainAppLambda156Lambda155(viewModel, playingGame, it) }, { P6692MainAppLambda158Lambda157(viewModel) }, { P6692MainAppLambda160Lambda159(viewModel) })
                "racing", "car_racing" -> CarRacingGame(pkrBalance, soundOn, onBet, { w, m, b -> P6692MainAppLambda163Lambda162(viewModel, playingGame, w, m, b) }, { P6692MainAppLambda165Lambda164(viewModel, playingGame, it) }, { P6692MainAppLambda167Lambda166(viewModel) }, { P6692MainAppLambda169Lambda168(viewModel) })
                "ludo", "ludo_game" -> LudoGame(pkrBalance, soundOn, onBet, { w, m, b -> P6692MainAppLambda172Lambda171(viewModel, playingGame, w, m, b) }, { P6692MainAppLambda174Lambda173(viewModel, playingGame, it) }, { P6692MainAppLambda176Lambda175(viewModel) }, { P6692MainAppLambda178Lambda177(viewModel) })
                "fortune_gems", "fortune_gems_2", "fortune_gems_game" -> FortuneGemsGame(pkrBalance, soundOn, onBet, { w, m, b -> P6692MainAppLambda181Lambda180(viewModel, playingGame, w, m, b) }, { P6692MainAppLambda183Lambda182(viewModel, playingGame, it) }, { P6692MainAppLambda185Lambda184(viewModel) }, { P6692MainAppLambda187Lambda186(viewModel) })
                // Unknown ids fall back to the crash game
                else -> CyberCrashGame(pkrBalance, soundOn, onBet, { w, m, b -> P6692MainAppLambda190Lambda189(viewModel, playingGame, w, m, b) }, { P6692MainAppLambda192Lambda191(viewModel, playingGame, it) }, { P6692MainAppLambda194Lambda193(viewModel) }, { P6692MainAppLambda196Lambda195(viewModel) })
            }
            // A game's deposit button falls through to the deposit screen below, drawn over the game.
            if (!showDepositModal) return@AnimatedVisibility
        }

        if (showAdminDashboard) {
            // The role check ignores case, so "admin" and "Admin" both open the dashboard.
            if (user?.role?.uppercase() == "ADMIN") {
                AdminDashboardScreen(
                    users = allUsers,
                    games = allGames,
                    deposits = allDeposits,
                    withdrawals = allWithdrawals,
                    transactions = allTransactions,
                    jazzCashConfig = jazzCashConfig,
                    auditLogs = auditLogs,
                    onToggleGameEnabled = { id, en -> P6692MainAppLambda199Lambda198(viewModel, id, en) },
                    onToggleGameFeatured = { id, feat -> P6692MainAppLambda201Lambda200(viewModel, id, feat) },
                    onGrantCredits = { id, amt -> P6692MainAppLambda203Lambda202(viewModel, id, amt) },
                    onToggleBanUser = { id, ban -> P6692MainAppLambda205Lambda204(viewModel, id, ban) },
                    onVerifyDeposit = { id, app, note -> P6692MainAppLambda207Lambda206(viewModel, id, app, note) },
                    onProcessWithdrawal = { id, app, comp, note -> P6692MainAppLambda209Lambda208(viewModel, id, app, comp, note) },
                    onSaveJazzCashConfig = { P6692MainAppLambda211Lambda210(viewModel, it) },
                    onBack = { P6692MainAppLambda213Lambda212(viewModel) }
                )
            } else {
                // A non-admin who sets the flag gets it cleared, and this pass draws nothing; the next
                // recomposition shows the main shell.
                viewModel.showAdminDashboard.value = false
            }
            // Returning here keeps lower-priority overlays and the shell from drawing under the
            // dashboard.
            return@AnimatedVisibility
        }

        if (showNotificationsModal) {
            NotificationsScreen(
                notifications = notifications,
                onMarkRead = { P6692MainAppLambda216Lambda215(viewModel, it) },
                onMarkAllRead = { P6692MainAppLambda218Lambda217(viewModel) },
                onClose = { P6692MainAppLambda220Lambda219(viewModel) }
            )
            return@AnimatedVisibility
        }

        // This path opens the auth screen on the register form, unlike the logged-out gate, which
        // opens on login.
        if (showAuthModal) {
            AuthScreen(
                onLogin = { u, r -> P6692MainAppLambda223Lambda222(viewModel, u, r) },
                onRegister = { u, m, p, e -> P6692MainAppLambda225Lambda224(viewModel, u, m, p, e) },
                onGuestDemo = { P6692MainAppLambda227Lambda226(viewModel) },
                onClose = { P6692MainAppLambda229Lambda228(viewModel) },
                initialIsLogin = false
            )
            return@AnimatedVisibility
        }

        // The deposit screen takes the whole window; a null user is shown as a zero balance, as in the
        // top bar.
        if (showDepositModal) {
            DepositScreen(
                walletBalance = user?.pkrBalance ?: 0.0,
                jazzConfig = jazzCashConfig,
                cryptoConfig = cryptoEzeConfig,
                deposits = userDeposits,
                onSubmitDeposit = { orderId, method, amt, gatewayTxnId, isSuccess, failureReason ->
                    P6692MainAppLambda232Lambda231(viewModel, orderId, method, amt, gatewayTxnId, isSuccess, failureReason)
                },
                onCheckoutPending = { method, amt, orderId, gatewayTxnId -> viewModel.submitDeposit(method, amt, orderId, gatewayTxnId) },
                onUpdateJazzConfig = { P6692MainAppLambda234Lambda233(viewModel, it) },
                onUpdateCryptoConfig = { P6692MainAppLambda236Lambda235(viewModel, it) },
                onClose = { P6692MainAppLambda238Lambda237(viewModel) }
            )
            return@AnimatedVisibility
        }

        // Main Shell
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .background(DarkBg),
            topBar = {
                P6692MainAppLambda248(viewModel, userDelegate, unreadCountDelegate, soundEnabledDelegate)
            },
            bottomBar = {
                P6692MainAppLambda251(viewModel, currentScreenDelegate)
            },
            contentWindowInsets = WindowInsets.safeDrawing
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
            ) {
                // Only the branch matching currentScreen is composed, so switching tabs
                // disposes the previous screen along with any state it remembered.
                when (currentScreen) {
                    NavScreen.HOME -> HomeScreen(
                        user = user,
                        games = displayGames,
                        favoriteIds = favoriteIds,
                        onOpenDetail = { showGameDetailHandler(viewModel, it) },
                        onToggleFavorite = { toggleFavoriteHandler(viewModel, it) },
                        onPlayGame = { openGameHandler(viewModel, it) },
                        onOpenPromotions = { navigatePromotionsHandler(viewModel) },
                        onOpenAiAdvisor = { openAiAdvisorHandler(viewModel, it) },
                        onOpenLobby = { navigateLobbyHandler(viewModel) },
                        onOpenWallet = { navigateWalletHandler(viewModel) },
                        onOpenDeposit = { showDepositModalHandler(viewModel) }
                    )
                    NavScreen.LOBBY -> LobbyScreen(
                        games = displayGames,
                        favoriteIds = favoriteIds,
                        onOpenDetail = { showGameDetailAgainHandler(viewModel, it) },
                        onToggleFavorite = { toggleFavoriteAgainHandler(viewModel, it) },
                        onPlayGame = { openGameAgainHandler(viewModel, it) }
                    )
                    // The withdrawal outcome goes back through onResult, which is handed straight
                    // to the view model rather than handled here.
                    NavScreen.WALLET -> WalletScreen(
                        user = user,
                        transactions = transactions,
                        withdrawals = userWithdrawals,
                        onClaimFaucet = { claimFaucetHandler(viewModel) },
                        onOpenDeposit = { showDepositModalAgainHandler(viewModel) },
                        onRequestWithdrawal = { amount, method, accountTitle, accountNumber, onResult ->
                            requestWithdrawalHandler(viewModel, amount, method, accountTitle, accountNumber, onResult)
                        },
                        onApproveWithdrawalQuick = { txnId, providerTxnId -> approveWithdrawalQuickHandler(viewModel, txnId, providerTxnId) }
                    )
                    NavScreen.PROMOTIONS -> {
                        // PromotionsScreen takes a non-null user; with no user the tab draws nothing.
                        val currentUser = user
                        if (currentUser != null) {
                            PromotionsScreen(
                                user = currentUser,
                                dailyRewards = dailyRewards,
                                onClaimDayReward = { claimDailyRewardHandler(viewModel, it) },
                                onClaimMission = { credits, points -> claimMissionHandler(viewModel, credits, points) }
                            )
                        }
                    }
                    NavScreen.PROFILE -> {
                        // Local copy allows a smart cast; with no user the profile tab draws nothing.
                        val currentUser = user
                        if (currentUser != null) {
                            ProfileScreen(
                                user = currentUser,
                                customAvatarBitmap = customAvatarBitmap,
                                onOpenAiAdvisor = { openAiAdvisorPlatformHandler(viewModel) },
                                onOpenAdmin = { showAdminDashboardHandler(viewModel) },
                                onSwitchRole = { switchRoleHandler(viewModel, it) },
                                onLogout = { logoutHandler(viewModel) }
                            )
                        }
                    }
                }

                // Drawn after the tab content in the same Box, so the detail view sits on top of it.
                val detailGame = selectedDetailGame
                if (detailGame != null) {
                    GameDetailScreen(
                        game = detailGame,
                        isFavorite = favoriteIds.contains(detailGame.id),
                        onClose = { closeGameDetailHandler(viewModel) },
                        onToggleFavorite = { toggleFavoriteSelectedHandler(viewModel, selectedDetailGameDelegate) },
                        onPlay = { openSelectedGameHandler(viewModel, selectedDetailGameDelegate) },
                        onOpenAiAdvisor = { openSelectedGameAdvisorHandler(viewModel, selectedDetailGameDelegate) }
                    )
                }

                // GEMINI AI ADVISOR SHEET OVERLAY: drawn last, this sheet covers the game detail
                // when both are open; it can be opened from Home, the detail, Profile or the button.
                if (showAiAdvisor) {
                    GeminiAiAdvisorSheet(
                        gameTitle = aiAdvisorGameTitle,
                        onClose = { closeAiAdvisorHandler(viewModel) },
                        onGenerate = { bitmap -> setCustomAvatarHandler(viewModel, bitmap) }
                    )
                }


                // The button is hidden while the advisor is open, so the two never show at the same
                // time.
                if (!showAiAdvisor) {
                    // Floating pill at bottom right for AI Advice
                    androidx.compose.material3.FloatingActionButton(
                        onClick = { viewModel.openAiAdvisor() },
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(16.dp)
                            .padding(bottom = 80.dp), // Avoid bottom nav overlapping
                        shape = CircleShape,
                        containerColor = CyberPink,
                        contentColor = androidx.compose.ui.graphics.Color.White
                    ) {
                        androidx.compose.material3.Icon(
                            imageVector = androidx.compose.material.icons.Icons.Default.SmartToy,
                            contentDescription = "AI Assistant"
                        )
                    }
                }
            }
        }
    }
}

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
