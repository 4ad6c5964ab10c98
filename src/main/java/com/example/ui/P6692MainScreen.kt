package com.example.ui

import androidx.activity.compose.BackHandler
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.CANONICAL_GAMES
import com.example.ui.components.DepositScreen
import com.example.ui.components.NavScreen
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
import com.example.ui.screens.NotificationsScreen
import com.example.ui.theme.CyberPink
import com.example.ui.theme.DarkBg

@Composable
fun P6692MainApp(viewModel: P6692ViewModel = viewModel()) {
    val user by viewModel.user.collectAsStateWithLifecycle()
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
    val unreadCount by viewModel.unreadNotifsCount.collectAsStateWithLifecycle()
    val auditLogs by viewModel.auditLogs.collectAsStateWithLifecycle()

    val allUsers by viewModel.allUsers.collectAsStateWithLifecycle()
    val userDeposits by viewModel.userDeposits.collectAsStateWithLifecycle()
    val allDeposits by viewModel.allDeposits.collectAsStateWithLifecycle()
    val jazzCashConfig by viewModel.jazzCashConfig.collectAsStateWithLifecycle()
    val cryptoEzeConfig by viewModel.cryptoEzeConfig.collectAsStateWithLifecycle()

    val currentScreen by viewModel.currentNavScreen.collectAsStateWithLifecycle()
    val activeGame by viewModel.activeGameForPlay.collectAsStateWithLifecycle()
    val selectedDetailGame by viewModel.selectedGameForDetail.collectAsStateWithLifecycle()
    val showAiAdvisor by viewModel.showAiAdvisor.collectAsStateWithLifecycle()
    val aiAdvisorGameTitle by viewModel.aiAdvisorGameTitle.collectAsStateWithLifecycle()
    val customAvatarBitmap by viewModel.customAvatarBitmap.collectAsStateWithLifecycle()
    val soundEnabled by viewModel.soundEnabled.collectAsStateWithLifecycle()
    val showAuthModal by viewModel.showAuthModal.collectAsStateWithLifecycle()
    val showAdminDashboard by viewModel.showAdminDashboard.collectAsStateWithLifecycle()
    val showNotificationsModal by viewModel.showNotificationsModal.collectAsStateWithLifecycle()
    val showDepositModal by viewModel.showDepositModal.collectAsStateWithLifecycle()

    // Canonical games first (replaced by provided versions), then any extra provided games
    val displayGames = remember(activeGames, allGames) {
        // Falls back from the active list to the full list, so an empty active list still shows
        // whatever games are loaded.
        val effectiveActiveGames = if (activeGames.isNotEmpty()) activeGames
        else if (allGames.isNotEmpty()) allGames
        else emptyList()
        // With nothing provided, the built-in catalogue is shown unchanged.
        if (effectiveActiveGames.isEmpty()) {
            CANONICAL_GAMES
        } else {
            // If two provided games share an id, associateBy keeps the last one.
            val providedById = effectiveActiveGames.associateBy { it.id }
            // Keeps the built-in order and swaps in the provided version of any game with the same
            // id.
            val mergedCanonical = CANONICAL_GAMES.map {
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

    val isLoggedIn by viewModel.isLoggedIn.collectAsStateWithLifecycle()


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
        // One back press closes only the first matching layer; the branch order decides which
        // layer closes first.
        when {
            // The handler stays enabled while logged out, so back is consumed here and does not
            // leave the auth screen.
            !isLoggedIn -> {
                // Auth screen is shown; nothing to close
            }
            activeGame != null -> viewModel.playGame(null)
            selectedDetailGame != null -> viewModel.openGameDetail(null)
            showAiAdvisor -> viewModel.toggleAiAdvisor(false)
            showAdminDashboard -> viewModel.toggleAdminDashboard(false)
            showNotificationsModal -> viewModel.toggleNotificationsModal(false)
            showAuthModal -> viewModel.toggleAuthModal(false)
            showDepositModal -> viewModel.toggleDepositModal(false)
            currentScreen != NavScreen.HOME -> viewModel.navigateTo(NavScreen.HOME)
        }
    }

    // Logged-out users see only the auth screen; returning skips every other overlay and the main
    // shell.
    if (!isLoggedIn) {
        AuthScreen(
            onLogin = { u, p -> viewModel.login(u, p) },
            onRegister = { u, e, p, r -> viewModel.register(u, e, p, r) },
            onForgot = { viewModel.forgotPassword() },
            onClose = { viewModel.showAuthModal.value = false },
            initialIsLogin = true
        )
        return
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
        val onCashout = { bet: Double, m: Double, w: Double -> viewModel.processCashout(playingGame, bet, m, w) }
        val onStop = { reason: Double -> viewModel.processGameStopAndRefund(playingGame, reason) }
        val onOpenDeposit = { viewModel.showDepositModal.value = true }
        val onQuit = { viewModel.playGame(null) }

        // Several ids map to the same game, so catalogue entries with different ids can share one
        // implementation.
        when (category) {
            "cyber_crash" -> CyberCrashGame(pkrBalance, soundOn, onBet, onCashout, onStop, onOpenDeposit, onQuit)
            "cyber_mines" -> CyberMinesGame(pkrBalance, soundOn, onBet, onCashout, onStop, onOpenDeposit, onQuit)
            "neon_slots", "slots_777", "neon_spin" -> NeonSlotsGame(pkrBalance, soundOn, onBet, onCashout, onStop, onOpenDeposit, onQuit)
            "candy", "candy_match" -> CandyMatchGame(pkrBalance, soundOn, onBet, onCashout, onStop, onOpenDeposit, onQuit)
            "aviator_game", "aviator", "rocket", "rocket_aviator", "crash" -> AviatorGame(pkrBalance, soundOn, onBet, onCashout, onStop, onOpenDeposit, onQuit)
            "money_coming", "money_coming_game", "spinning_wheel", "quantum_roulette", "spain", "spin", "spin_wheel" -> MoneyComingGame(pkrBalance, soundOn, onBet, onCashout, onStop, onOpenDeposit, onQuit)
            "piano_tiles", "piano" -> PianoTilesGame(pkrBalance, soundOn, onBet, onCashout, onStop, onOpenDeposit, onQuit)
            "mines", "mines_game" -> MinesGame(pkrBalance, soundOn, onBet, onCashout, onStop, onOpenDeposit, onQuit)
            "fruit", "fruit_merge" -> FruitMergeGame(pkrBalance, soundOn, onBet, onCashout, onStop, onOpenDeposit, onQuit)
            "runner", "subway_runner" -> SubwayRunnerGame(pkrBalance, soundOn, onBet, onCashout, onStop, onOpenDeposit, onQuit)
            "jelly_game", "jelly" -> JellyGame(pkrBalance, soundOn, onBet, onCashout, onStop, onOpenDeposit, onQuit)
            "plinko_game", "neon_plinko", "plinko" -> PlinkoGame(pkrBalance, soundOn, onBet, onCashout, onStop, onOpenDeposit, onQuit)
            "bubble", "bubble_shooter" -> BubbleShooterGame(pkrBalance, soundOn, onBet, onCashout, onStop, onOpenDeposit, onQuit)
            "racing", "car_racing" -> CarRacingGame(pkrBalance, soundOn, onBet, onCashout, onStop, onOpenDeposit, onQuit)
            "ludo", "ludo_game" -> LudoGame(pkrBalance, soundOn, onBet, onCashout, onStop, onOpenDeposit, onQuit)
            "fortune_gems", "fortune_gems_2", "fortune_gems_game" -> FortuneGemsGame(pkrBalance, soundOn, onBet, onCashout, onStop, onOpenDeposit, onQuit)
            // Unknown ids fall back to the crash game
            else -> CyberCrashGame(pkrBalance, soundOn, onBet, onCashout, onStop, onOpenDeposit, onQuit)
        }
        return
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
                jazzConfig = jazzCashConfig,
                auditLogs = auditLogs,
                onToggleUserSuspension = { idx, s -> viewModel.toggleUserSuspension(idx, s) },
                onToggleGameActive = { idx, a -> viewModel.toggleGameActive(idx, a) },
                onUpdateUserBalance = { idx, b -> viewModel.updateUserBalance(idx, b) },
                onUpdateGame = { idx, h -> viewModel.updateGame(idx, h) },
                onUpdateDeposit = { id, stat, notest -> viewModel.updateDepositStatus(id, stat, notest) },
                onUpdateWithdrawal = { idx, status, note, user -> viewModel.updateWithdrawalStatus(idx, status, note, user) },
                onUpdateJazzConfig = { viewModel.updateJazzCashConfig(it) },
                onClose = { viewModel.showAdminDashboard.value = false }
            )
        } else {
            // A non-admin who sets the flag gets it cleared, and this pass draws nothing; the next
            // recomposition shows the main shell.
            viewModel.showAdminDashboard.value = false
        }
        // Returning here keeps lower-priority overlays and the shell from drawing under the
        // dashboard.
        return
    }

    if (showNotificationsModal) {
        NotificationsScreen(
            notifications = notifications,
            onMarkRead = { viewModel.markNotificationRead(it) },
            onMarkAllRead = { viewModel.markAllNotificationsRead() },
            onClose = { viewModel.showNotificationsModal.value = false }
        )
        return
    }

    // This path opens the auth screen on the register form, unlike the logged-out gate, which
    // opens on login.
    if (showAuthModal) {
        AuthScreen(
            onLogin = { u, p -> viewModel.login(u, p) },
            onRegister = { u, e, p, r -> viewModel.register(u, e, p, r) },
            onForgot = { viewModel.forgotPassword() },
            onClose = { viewModel.showAuthModal.value = false },
            initialIsLogin = false
        )
        return
    }

    // The deposit screen takes the whole window; a null user is shown as a zero balance, as in the
    // top bar.
    if (showDepositModal) {
        DepositScreen(
            walletBalance = user?.pkrBalance ?: 0.0,
            jazzConfig = jazzCashConfig,
            cryptoConfig = cryptoEzeConfig,
            deposits = userDeposits,
            onSubmitDeposit = { p, acc, name, m, s, net -> viewModel.submitDeposit(p, acc, name, m, s, net) },
            onUpdateJazzConfig = { viewModel.updateJazzCashConfig(it) },
            onUpdateCryptoConfig = { viewModel.updateCryptoEzeConfig(it) },
            onClose = { viewModel.showDepositModal.value = false }
        )
        return
    }

    // Main Shell
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(DarkBg),
        topBar = {
            PremiumTopBar(
                user = user,
                walletBalance = user?.pkrBalance ?: 0.0,
                unreadNotifications = unreadCount,
                soundEnabled = soundEnabled,
                onToggleSound = { viewModel.toggleSound(it) },
                onOpenNotifications = { viewModel.showNotificationsModal.value = true },
                onOpenDeposit = { viewModel.showDepositModal.value = true }
            )
        },
        bottomBar = {
            PremiumBottomNavigation(
                currentScreen = currentScreen,
                onNavigate = { viewModel.navigateTo(it) }
            )
        },
        contentWindowInsets = WindowInsets.safeDrawing
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
        ) {
            // Screens other than the three handled here leave the content area empty.
            when (currentScreen) {
                NavScreen.HOME -> ExploreScreenContainer(
                    games = displayGames,
                    favoriteIds = favoriteIds,
                    onPlayGame = { viewModel.playGame(it) },
                    onToggleFavorite = { viewModel.toggleFavorite(it) },
                    onOpenDeposit = { viewModel.showDepositModal.value = true },
                    onOpenAiAdvisor = { viewModel.toggleAiAdvisor(true) },
                    user = user,
                    gameHistory = gameHistory,
                    dailyRewards = dailyRewards
                )
                NavScreen.USER_WALLET -> WalletScreen(
                    user = user,
                    transactions = transactions,
                    withdrawals = userWithdrawals,
                    onClose = { viewModel.navigateTo(NavScreen.HOME) },
                    onOpenDeposit = { viewModel.showDepositModal.value = true },
                    onOpenAgentDeposit = { viewModel.openAgentDepositForm(it) },
                    onRequestWithdraw = { p, m, acc -> viewModel.requestWithdrawal(p, m, acc) },
                    onOpenAdmin = { viewModel.showAdminDashboard.value = true }
                )
                NavScreen.PROFILE -> {
                    // Local copy allows a smart cast; with no user the profile tab draws nothing.
                    val currentUser = user
                    if (currentUser != null) {
                        ProfileScreen(
                            user = currentUser,
                            customAvatarBitmap = customAvatarBitmap,
                            onUpdateAvatar = { viewModel.updateCustomAvatar(it) },
                            onOpenAuth = { viewModel.navigateTo(NavScreen.HOME) },
                            onLogout = { viewModel.logout(); viewModel.navigateTo(NavScreen.HOME) },
                            onClose = { viewModel.navigateTo(NavScreen.HOME) }
                        )
                    }
                }
                else -> {}
            }

            // Drawn after the tab content in the same Box, so the detail view sits on top of it.
            val detailGame = selectedDetailGame
            if (detailGame != null) {
                GameDetailScreen(
                    game = detailGame,
                    onPlay = { viewModel.playGame(it) },
                    onClose = { viewModel.openGameDetail(null) }
                )
            }

            // Floating AI Advisor Hub assistant
            FloatingAIAdvisor(
                isVisible = showAiAdvisor,
                currentGameTitle = aiAdvisorGameTitle,
                onClose = { viewModel.toggleAiAdvisor(false) }
            )
            
            // The button is hidden while the advisor is open, so the two never show at the same
            // time.
            if (!showAiAdvisor) {
                // Floating pill at bottom right for AI Advice
                androidx.compose.material3.FloatingActionButton(
                    onClick = { viewModel.toggleAiAdvisor(true) },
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
