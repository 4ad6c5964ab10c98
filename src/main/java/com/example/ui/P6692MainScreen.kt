/*
 * Builds the app's single top-level Compose screen from state that P6692ViewModel exposes as
 * flows, each collected as lifecycle-aware State. A splash hides itself after a short delay, and
 * then the content picks what to draw in a fixed order of early returns: the auth screen when
 * logged out, then an open game (with the deposit screen drawn over it when requested), the admin
 * dashboard, notifications, the auth modal, the deposit screen, and finally the Scaffold shell
 * with its tabs, game detail and advisor sheet. Every user action goes through small top-level
 * handlers that forward to the view model, which owns all the state; this file only reads that
 * state and flips its show flags. Back presses go through handleBack, which closes one layer per
 * press in its own order, so a maintainer changing one order should check the other.
 */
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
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
import androidx.compose.ui.graphics.Color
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

/**
 * The default viewModel() returns the instance held by the nearest ViewModelStoreOwner, so every
 * recomposition and every handler below works on the same view model and the same state.
 */
@Composable
fun P6692MainApp(viewModel: P6692ViewModel = viewModel()) {
    // The State object is kept as well as the delegated value so it can be handed to MainTopBar,
    // which reads it in its own scope.
    val userDelegate = viewModel.user.collectAsStateWithLifecycle()
    val user by userDelegate
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED and
    // resumes when it returns there, so each value below is the latest emission seen while the
    // screen was visible.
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

    // allUsers and allDeposits are passed only to the admin dashboard, but they are collected for
    // every user whether or not that dashboard is shown.
    val allUsers by viewModel.allUsers.collectAsStateWithLifecycle()
    val userDeposits by viewModel.userDeposits.collectAsStateWithLifecycle()
    val allDeposits by viewModel.allDeposits.collectAsStateWithLifecycle()
    // The same config value feeds both the admin dashboard and the deposit screen, and both
    // screens can write it back through saveJazzCashConfig.
    val jazzCashConfig by viewModel.jazzCashConfig.collectAsStateWithLifecycle()
    val cryptoEzeConfig by viewModel.cryptoEzeConfig.collectAsStateWithLifecycle()

    // This State object is shared with MainBottomBar and handleBack so both read the current tab
    // at use time.
    val currentScreenDelegate = viewModel.currentNavScreen.collectAsStateWithLifecycle()
    val currentScreen by currentScreenDelegate
    // handleBack gets this State object and checks it first, so an open game is always the first
    // layer a back press closes.
    val activeGameDelegate = viewModel.activeGameForPlay.collectAsStateWithLifecycle()
    val activeGame by activeGameDelegate
    // The detail screen's handlers receive this State object and read the selected game only when
    // the user taps.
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
        // With nothing loaded, the built-in catalogue is shown unchanged.
        if (activeGames.isEmpty() && allGames.isEmpty()) {
            CANONICAL_GAMES
        } else {
            // remember recomputes the merged list only when either list changes, so HomeScreen and
            // LobbyScreen share one list for each emission; associateBy keeps the last game seen
            // for any repeated id.
            val providedById = activeGames.associateBy { it.id }
            // Keeps the built-in order and swaps in the provided version of any game with the same
            // id; a built-in game the database holds disabled is left out.
            val mergedCanonical = CANONICAL_GAMES.filter { c -> providedById.containsKey(c.id) || allGames.none { it.id == c.id } }.map {
                // Example: built-ins A, B, C; activeGames holds B' and D; allGames holds B', C'
                // (disabled) and D. A stays because the database does not know it, B becomes B',
                // and C is dropped because allGames has it but activeGames does not. D is appended
                // in the loop below, giving [A, B', D].
                providedById[it.id] ?: it
            }.toMutableList()
            // Active games whose ids are not built in follow all of the built-ins, in the order
            // activeGames gives them.
            activeGames.forEach { providedGame ->
                if (CANONICAL_GAMES.none { it.id == providedGame.id }) {
                    mergedCanonical.add(providedGame)
                }
            }
            // The mutable list is returned as the remembered value; nothing later in this function
            // adds to it.
            mergedCanonical
        }
    }

    // This flag drives both the auth gate at the top of the content and the first check in
    // handleBack.
    val isLoggedInDelegate = viewModel.isLoggedIn.collectAsStateWithLifecycle()
    val isLoggedIn by isLoggedInDelegate


    // The flag is false only when the user is logged in, on the HOME tab and nothing is open;
    // BackHandler is then disabled and the system handles back as usual.
    val isAnyOverlayActive = !isLoggedIn || 
            activeGame != null || 
            selectedDetailGame != null || 
            showAiAdvisor || 
            showAdminDashboard || 
            showNotificationsModal || 
            showAuthModal || 
            showDepositModal ||
            currentScreen != NavScreen.HOME

    // The State objects are passed instead of values, so handleBack reads every flag at the moment
    // of the press.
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
    // LaunchedEffect(Unit) starts once each time this composable enters composition. Because
    // showSplash uses remember and not rememberSaveable, the splash plays again after an activity
    // recreation.
    LaunchedEffect(Unit) {
        // delay takes milliseconds. SplashScreen may end the splash earlier through onComplete;
        // whichever comes first sets the flag, and the later write changes nothing.
        delay(1400L)
        showSplash = false
    }

    // After the flag flips, both AnimatedVisibility blocks animate together: the splash fades out
    // over 600 ms while the app content fades in over 800 ms.
    AnimatedVisibility(
        visible = showSplash,
        exit = fadeOut(animationSpec = tween(600))
    ) {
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

        // While logged out, the auth screen replaces everything else, including any game, modal or
        // tab state the view model still holds.
        if (!isLoggedIn) {
            // initialIsLogin is true here and false in the modal further down, so the gate opens
            // on the login form and the modal opens on the register form.
            AuthScreen(
                onLogin = { u, r -> loginUser(viewModel, u, r) },
                onRegister = { u, m, p, e -> registerUser(viewModel, u, m, p, e) },
                onGuestDemo = { guestDemoLogin(viewModel) },
                onClose = { viewModel.showAuthModal.value = false },
                initialIsLogin = true
            )
            // The labelled return leaves only the AnimatedVisibility content lambda; the sibling
            // splash block is unaffected.
            return@AnimatedVisibility
        }

        // A local copy is needed because a delegated State property cannot be smart-cast to
        // non-null.
        val playingGame = activeGame
        if (playingGame != null) {
            // With no user loaded, the game receives a balance of 0.0 rather than waiting for one.
            val pkrBalance = user?.pkrBalance ?: 0.0
            // One bet function per open game, bound to that game's id and title; each game
            // composable awaits its Result from placePkrBet.
            val onBet: suspend (Double) -> Result<Double> = { bet -> viewModel.placePkrBet(playingGame.id, playingGame.title, bet) }

            // Several ids share one composable, and the arguments always go in the same order:
            // balance, sound flag, bet, win, loss, deposit and exit callbacks. Example: "rocket"
            // and "crash" both open AviatorGame, not CyberCrashGame, while an id listed in no
            // branch reaches else and opens CyberCrashGame under its own id.
            when (playingGame.id) {
                "cyber_crash" -> CyberCrashGame(pkrBalance, soundEnabled, onBet, { w, m, b -> creditCyberCrashWin(viewModel, playingGame, w, m, b) }, { recordCyberCrashLoss(viewModel, playingGame, it) }, { openDepositFromCyberCrash(viewModel) }, { exitCyberCrash(viewModel) })
                "cyber_mines" -> CyberMinesGame(pkrBalance, soundEnabled, onBet, { w, m, b -> creditCyberMinesWin(viewModel, playingGame, w, m, b) }, { recordCyberMinesLoss(viewModel, playingGame, it) }, { openDepositFromCyberMines(viewModel) }, { exitCyberMines(viewModel) })
                "neon_slots", "slots_777", "neon_spin" -> NeonSlotsGame(pkrBalance, soundEnabled, onBet, { w, m, b -> creditNeonSlotsWin(viewModel, playingGame, w, m, b) }, { recordNeonSlotsLoss(viewModel, playingGame, it) }, { openDepositFromNeonSlots(viewModel) }, { exitNeonSlots(viewModel) })
                "candy", "candy_match" -> CandyMatchGame(pkrBalance, soundEnabled, onBet, { w, m, b -> creditCandyMatchWin(viewModel, playingGame, w, m, b) }, { recordCandyMatchLoss(viewModel, playingGame, it) }, { openDepositFromCandyMatch(viewModel) }, { exitCandyMatch(viewModel) })
                "aviator_game", "aviator", "rocket", "rocket_aviator", "crash" -> AviatorGame(pkrBalance, soundEnabled, onBet, { w, m, b -> creditAviatorWin(viewModel, playingGame, w, m, b) }, { recordAviatorLoss(viewModel, playingGame, it) }, { openDepositFromAviator(viewModel) }, { exitAviator(viewModel) })
                "money_coming", "money_coming_game", "spinning_wheel", "quantum_roulette", "spain", "spin", "spin_wheel" -> MoneyComingGame(pkrBalance, soundEnabled, onBet, { w, m, b -> creditMoneyComingWin(viewModel, playingGame, w, m, b) }, { recordMoneyComingLoss(viewModel, playingGame, it) }, { openDepositFromMoneyComing(viewModel) }, { exitMoneyComing(viewModel) })
                "piano_tiles", "piano" -> PianoTilesGame(pkrBalance, soundEnabled, onBet, { w, m, b -> creditPianoTilesWin(viewModel, playingGame, w, m, b) }, { recordPianoTilesLoss(viewModel, playingGame, it) }, { openDepositFromPianoTiles(viewModel) }, { exitPianoTiles(viewModel) })
                "mines", "mines_game" -> MinesGame(pkrBalance, soundEnabled, onBet, { w, m, b -> creditMinesWin(viewModel, playingGame, w, m, b) }, { recordMinesLoss(viewModel, playingGame, it) }, { openDepositFromMines(viewModel) }, { exitMines(viewModel) })
                "fruit", "fruit_merge" -> FruitMergeGame(pkrBalance, soundEnabled, onBet, { w, m, b -> creditFruitMergeWin(viewModel, playingGame, w, m, b) }, { recordFruitMergeLoss(viewModel, playingGame, it) }, { openDepositFromFruitMerge(viewModel) }, { exitFruitMerge(viewModel) })
                "runner", "subway_runner" -> SubwayRunnerGame(pkrBalance, soundEnabled, onBet, { w, m, b -> creditSubwayRunnerWin(viewModel, playingGame, w, m, b) }, { recordSubwayRunnerLoss(viewModel, playingGame, it) }, { openDepositFromSubwayRunner(viewModel) }, { exitSubwayRunner(viewModel) })
                "jelly_game", "jelly" -> JellyGame(pkrBalance, soundEnabled, onBet, { w, m, b -> creditJellyWin(viewModel, playingGame, w, m, b) }, { recordJellyLoss(viewModel, playingGame, it) }, { openDepositFromJelly(viewModel) }, { exitJelly(viewModel) })
                "plinko_game", "neon_plinko", "plinko" -> PlinkoGame(pkrBalance, soundEnabled, onBet, { w, m, b -> creditPlinkoWin(viewModel, playingGame, w, m, b) }, { recordPlinkoLoss(viewModel, playingGame, it) }, { openDepositFromPlinko(viewModel) }, { exitPlinko(viewModel) })
                "bubble", "bubble_shooter" -> BubbleShooterGame(pkrBalance, soundEnabled, onBet, { w, m, b -> creditBubbleShooterWin(viewModel, playingGame, w, m, b) }, { recordBubbleShooterLoss(viewModel, playingGame, it) }, { openDepositFromBubbleShooter(viewModel) }, { exitBubbleShooter(viewModel) })
                "racing", "car_racing" -> CarRacingGame(pkrBalance, soundEnabled, onBet, { w, m, b -> creditCarRacingWin(viewModel, playingGame, w, m, b) }, { recordCarRacingLoss(viewModel, playingGame, it) }, { openDepositFromCarRacing(viewModel) }, { exitCarRacing(viewModel) })
                "ludo", "ludo_game" -> LudoGame(pkrBalance, soundEnabled, onBet, { w, m, b -> creditLudoWin(viewModel, playingGame, w, m, b) }, { recordLudoLoss(viewModel, playingGame, it) }, { openDepositFromLudo(viewModel) }, { exitLudo(viewModel) })
                "fortune_gems", "fortune_gems_2", "fortune_gems_game" -> FortuneGemsGame(pkrBalance, soundEnabled, onBet, { w, m, b -> creditFortuneGemsWin(viewModel, playingGame, w, m, b) }, { recordFortuneGemsLoss(viewModel, playingGame, it) }, { openDepositFromFortuneGems(viewModel) }, { exitFortuneGems(viewModel) })
                // Unknown ids fall back to the crash game
                else -> CyberCrashGame(pkrBalance, soundEnabled, onBet, { w, m, b -> creditUnknownGameWin(viewModel, playingGame, w, m, b) }, { recordUnknownGameLoss(viewModel, playingGame, it) }, { openDepositFromUnknownGame(viewModel) }, { exitUnknownGame(viewModel) })
            }
            // A game's deposit button falls through to the deposit screen below, drawn over the game.
            if (!showDepositModal) return@AnimatedVisibility
        }

        // The admin layer is checked before notifications, auth and deposit, so when several flags
        // are set at once only the admin dashboard is drawn.
        if (showAdminDashboard) {
            // uppercase() makes the check case-insensitive, so "admin" and "Admin" pass; a null
            // user or null role gives null, which does not equal "ADMIN".
            if (user?.role?.uppercase() == "ADMIN") {
                AdminDashboardScreen(
                    users = allUsers,
                    games = allGames,
                    deposits = allDeposits,
                    withdrawals = allWithdrawals,
                    transactions = allTransactions,
                    jazzCashConfig = jazzCashConfig,
                    auditLogs = auditLogs,
                    onToggleGameEnabled = { id, en -> adminToggleGameEnabledHandler(viewModel, id, en) },
                    onToggleGameFeatured = { id, feat -> adminToggleGameFeaturedHandler(viewModel, id, feat) },
                    onGrantCredits = { id, amt -> adminGrantCreditsHandler(viewModel, id, amt) },
                    onToggleBanUser = { id, ban -> adminToggleBanUserHandler(viewModel, id, ban) },
                    onVerifyDeposit = { id, app, note -> adminVerifyDepositHandler(viewModel, id, app, note) },
                    onProcessWithdrawal = { id, app, comp, note -> adminProcessWithdrawalHandler(viewModel, id, app, comp, note) },
                    onSaveJazzCashConfig = { adminSaveJazzCashConfigHandler(viewModel, it) },
                    onBack = { closeAdminDashboardHandler(viewModel) }
                )
            } else {
                // The flag is reset during composition, so this pass draws nothing for the layer
                // and the next pass falls through to the later checks.
                viewModel.showAdminDashboard.value = false
            }
            // Returning here keeps the main shell from drawing underneath the dashboard.
            return@AnimatedVisibility
        }

        // Notifications come after the admin layer and before the auth modal in this chain.
        if (showNotificationsModal) {
            NotificationsScreen(
                notifications = notifications,
                onMarkRead = { markNotificationReadHandler(viewModel, it) },
                onMarkAllRead = { markAllNotificationsReadHandler(viewModel) },
                onClose = { closeNotificationsHandler(viewModel) }
            )
            return@AnimatedVisibility
        }

        // This modal shows only while logged in, since the logged-out case returned earlier; its
        // handlers call the same view model methods as the gate.
        if (showAuthModal) {
            AuthScreen(
                onLogin = { u, r -> modalLoginHandler(viewModel, u, r) },
                onRegister = { u, m, p, e -> modalRegisterHandler(viewModel, u, m, p, e) },
                onGuestDemo = { modalGuestDemoHandler(viewModel) },
                onClose = { closeAuthModalHandler(viewModel) },
                initialIsLogin = false
            )
            // Nothing below this return draws while the modal is open.
            return@AnimatedVisibility
        }

        // Reached either from the game branch, when a game asked for a deposit, or on its own from
        // the Home or Wallet tabs or the game deposit handlers.
        if (showDepositModal) {
            // Deposits take two paths: onCheckoutPending goes straight to submitDeposit with the
            // method, amount and ids, while onSubmitDeposit hands the success flag and failure
            // reason to completePaymentVerification.
            DepositScreen(
                walletBalance = user?.pkrBalance ?: 0.0,
                jazzConfig = jazzCashConfig,
                cryptoConfig = cryptoEzeConfig,
                deposits = userDeposits,
                onSubmitDeposit = { orderId, method, amt, gatewayTxnId, isSuccess, failureReason ->
                    completeDepositHandler(viewModel, orderId, method, amt, gatewayTxnId, isSuccess, failureReason)
                },
                onCheckoutPending = { method, amt, orderId, gatewayTxnId -> viewModel.submitDeposit(method, amt, orderId, gatewayTxnId) },
                onUpdateJazzConfig = { saveDepositJazzCashConfigHandler(viewModel, it) },
                onUpdateCryptoConfig = { saveDepositCryptoEzeConfigHandler(viewModel, it) },
                onClose = { closeDepositHandler(viewModel) }
            )
            // Returning keeps the tab shell from being drawn under the deposit screen.
            return@AnimatedVisibility
        }

        // Main Shell
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .background(DarkBg),
            topBar = {
                MainTopBar(viewModel, userDelegate, unreadCountDelegate, soundEnabledDelegate)
            },
            bottomBar = {
                MainBottomBar(viewModel, currentScreenDelegate)
            },
            contentWindowInsets = WindowInsets.safeDrawing
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
            ) {
                // The tab content, the detail screen and the advisor sheet all sit in one Box, so
                // each later child draws over the earlier ones.
                when (currentScreen) {
                    // Home gets the merged displayGames list, not the raw lists from the view
                    // model.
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
                    // Lobby uses the same merged list and handlers that forward to the same view
                    // model methods as Home.
                    NavScreen.LOBBY -> LobbyScreen(
                        games = displayGames,
                        favoriteIds = favoriteIds,
                        onOpenDetail = { showGameDetailAgainHandler(viewModel, it) },
                        onToggleFavorite = { toggleFavoriteAgainHandler(viewModel, it) },
                        onPlayGame = { openGameAgainHandler(viewModel, it) }
                    )
                    // The withdrawal callback is passed through unchanged, so WalletScreen gets
                    // the (Boolean, String) result straight from requestWithdrawal.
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
                    // Like Promotions, the Profile tab draws nothing until a user is loaded.
                    NavScreen.PROFILE -> {
                        val currentUser = user
                        if (currentUser != null) {
                            // onOpenAdmin only sets the flag; the role check at the admin layer
                            // decides whether the dashboard is actually drawn.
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

                // A local copy so the nullable delegated value can be smart-cast.
                val detailGame = selectedDetailGame
                if (detailGame != null) {
                    // isFavorite is worked out on each recomposition with a linear contains over
                    // the favorite id list.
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
                    // A bitmap returned through onGenerate becomes the custom avatar that
                    // ProfileScreen receives as customAvatarBitmap.
                    GeminiAiAdvisorSheet(
                        gameTitle = aiAdvisorGameTitle,
                        onClose = { closeAiAdvisorHandler(viewModel) },
                        onGenerate = { bitmap -> setCustomAvatarHandler(viewModel, bitmap) }
                    )
                }


                // The button is hidden while the sheet is open; it calls openAiAdvisor with no
                // argument, unlike the Home, detail and Profile paths, which each pass a title.
                if (!showAiAdvisor) {
                    // Floating pill at bottom right for AI Advice
                    FloatingActionButton(
                        onClick = { viewModel.openAiAdvisor() },
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(16.dp)
                            .padding(bottom = 80.dp), // Avoid bottom nav overlapping
                        shape = CircleShape,
                        containerColor = CyberPink,
                        contentColor = Color.White
                    ) {
                        // contentDescription gives accessibility services a label for the
                        // icon-only button.
                        Icon(
                            imageVector = Icons.Default.SmartToy,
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

/**
 * Each reader returns State.value, so a call made inside a click or back handler sees the value at
 * that moment, not the value from the last composition.
 */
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

/**
 * handleBack compares this value against HOME as its last check.
 */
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

/**
 * handleBack checks this reader first; every other branch depends on it returning true.
 */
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
    // While logged out nothing changes, and the still-enabled BackHandler consumes the press.
    if (readIsLoggedIn(isLoggedInDelegate)) {
        // A game is closed before any modal. With the deposit screen drawn over a game, the first
        // press exits the game and leaves the deposit flag set, so the deposit screen stays up on
        // its own until a second press.
        if (readActiveGame(activeGameDelegate) != null) {
            viewModel.exitGame()
        } else if (readSelectedDetailGame(selectedDetailGameDelegate) != null) {
            // With both the detail and the advisor sheet open, the first press closes the detail
            // and the second closes the sheet.
            viewModel.closeGameDetail()
        } else if (readShowAiAdvisor(showAiAdvisorDelegate)) {
            viewModel.closeAiAdvisor()
        } else if (readShowAdminDashboard(showAdminDashboardDelegate)) {
            // The admin dashboard, notifications, auth modal and deposit screen are each closed by
            // clearing their show flag directly, one per press.
            viewModel.showAdminDashboard.value = false
        } else if (readShowNotificationsModal(showNotificationsModalDelegate)) {
            viewModel.showNotificationsModal.value = false
        } else if (readShowAuthModal(showAuthModalDelegate)) {
            viewModel.showAuthModal.value = false
        } else if (readShowDepositModal(showDepositModalDelegate)) {
            viewModel.showDepositModal.value = false
        } else if (readCurrentScreen(currentScreenDelegate) != NavScreen.HOME) {
            // After this, isAnyOverlayActive becomes false and the next back press goes to the
            // system.
            viewModel.onNavigate(NavScreen.HOME)
        }
    }
}

/**
 * The role string from the auth screen is passed to the view model as it is.
 */
fun loginUser(viewModel: P6692ViewModel, usernameOrEmail: String, role: String) {
    viewModel.onUserLoggedIn(usernameOrEmail, role)
}

/**
 * The view model receives username, mobile and email in that order, which differs from this
 * function's parameter order.
 */
fun registerUser(
    viewModel: P6692ViewModel,
    regUsername: String,
    regMobile: String,
    regPassword: String,
    regEmail: String
) {
    // Every registration made through this path gets the PLAYER role.
    viewModel.onUserRegistered(regUsername, regMobile, regEmail, "PLAYER")
}

/**
 * Called from the logged-out auth gate.
 */
fun guestDemoLogin(viewModel: P6692ViewModel) {
    viewModel.loginGuestDemo()
}

/**
 * Makes the same view model call as guestDemoLogin.
 */
fun guestDemoLoginAgain(viewModel: P6692ViewModel) {
    viewModel.loginGuestDemo()
}

/**
 * The id and title come from the GameEntity that was open when the lambda was built, so a win is
 * filed under that entity even when an alias id picked the composable. win, mult and bet pass
 * through unchanged; for example 250.0, 2.5 and 100.0 reach creditPkrGameWin as given.
 */
fun creditCyberCrashWin(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

/**
 * A loss records only the bet amount, under the open game's id and title.
 */
fun recordCyberCrashLoss(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

/**
 * Setting the flag while a game is open makes the main composable draw the deposit screen over the
 * game instead of returning after it.
 */
fun openDepositFromCyberCrash(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

/**
 * exitGame is the same call handleBack makes for an open game.
 */
fun exitCyberCrash(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

/**
 * Same forwarding as the crash handlers; nothing here checks that win equals bet times mult.
 */
fun creditCyberMinesWin(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordCyberMinesLoss(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositFromCyberMines(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitCyberMines(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

/**
 * Used by three ids, but the record always carries the open entity's own id and title, so the
 * three stay apart in history.
 */
fun creditNeonSlotsWin(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordNeonSlotsLoss(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositFromNeonSlots(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitNeonSlots(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

fun creditCandyMatchWin(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordCandyMatchLoss(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositFromCandyMatch(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitCandyMatch(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

/**
 * Aviator has five alias ids; each one's results are filed under its own entity.
 */
fun creditAviatorWin(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordAviatorLoss(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositFromAviator(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitAviator(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

/**
 * The money-coming composable serves seven ids, and each one's results keep that id.
 */
fun creditMoneyComingWin(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordMoneyComingLoss(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositFromMoneyComing(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitMoneyComing(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

/**
 * Piano tiles results go through the same two view model calls as every other game here.
 */
fun creditPianoTilesWin(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordPianoTilesLoss(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositFromPianoTiles(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitPianoTiles(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

/**
 * Separate from the cyber mines handlers, though both groups make identical view model calls.
 */
fun creditMinesWin(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordMinesLoss(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositFromMines(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitMines(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

/**
 * Fruit merge wins and losses are recorded the same way as every other game.
 */
fun creditFruitMergeWin(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordFruitMergeLoss(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositFromFruitMerge(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitFruitMerge(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

/**
 * Runner wins and losses reach the view model the same way as the other games.
 */
fun creditSubwayRunnerWin(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

fun recordSubwayRunnerLoss(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

fun openDepositFromSubwayRunner(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

fun exitSubwayRunner(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

// Each function here is a click or callback handler that forwards its arguments to the P6692ViewModel.

fun showGameDetailHandler(viewModel: P6692ViewModel, game: GameEntity) { viewModel.showGameDetail(game) }
/**
 * Home, Lobby and the detail screen each reach toggleFavorite, through this handler, its Again
 * twin and the selected-game handler.
 */
fun toggleFavoriteHandler(viewModel: P6692ViewModel, gameId: String) { viewModel.toggleFavorite(gameId) }
/**
 * openGame sets the game that the main composable's game branch then draws.
 */
fun openGameHandler(viewModel: P6692ViewModel, game: GameEntity) { viewModel.openGame(game) }
/**
 * Changing tabs leaves every show flag as it was; the early returns in the main composable still
 * take priority.
 */
fun navigatePromotionsHandler(viewModel: P6692ViewModel) { viewModel.onNavigate(NavScreen.PROMOTIONS) }
fun openAiAdvisorHandler(viewModel: P6692ViewModel, gameTitle: String) { viewModel.openAiAdvisor(gameTitle) }
fun navigateLobbyHandler(viewModel: P6692ViewModel) { viewModel.onNavigate(NavScreen.LOBBY) }
fun navigateWalletHandler(viewModel: P6692ViewModel) { viewModel.onNavigate(NavScreen.WALLET) }
/**
 * Opened from the Home tab; the deposit layer then replaces the shell until it is closed.
 */
fun showDepositModalHandler(viewModel: P6692ViewModel) { viewModel.showDepositModal.value = true }
/**
 * Lobby uses this twin, which makes the same call as showGameDetailHandler.
 */
fun showGameDetailAgainHandler(viewModel: P6692ViewModel, game: GameEntity) { viewModel.showGameDetail(game) }
fun toggleFavoriteAgainHandler(viewModel: P6692ViewModel, gameId: String) { viewModel.toggleFavorite(gameId) }
fun openGameAgainHandler(viewModel: P6692ViewModel, game: GameEntity) { viewModel.openGame(game) }
/**
 * claimFaucet is called with no arguments; the view model decides the amount.
 */
fun claimFaucetHandler(viewModel: P6692ViewModel) { viewModel.claimFaucet() }
/**
 * The Wallet tab's route to the same deposit flag as Home.
 */
fun showDepositModalAgainHandler(viewModel: P6692ViewModel) { viewModel.showDepositModal.value = true }
/**
 * The parameters are renamed, but their order and the callback pass to requestWithdrawal
 * unchanged.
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
/**
 * The whole reward entity is passed, not only its id.
 */
fun claimDailyRewardHandler(viewModel: P6692ViewModel, reward: DailyRewardEntity) { viewModel.claimDailyReward(reward) }
/**
 * Both the credits and the points come from the PromotionsScreen callback.
 */
fun claimMissionHandler(viewModel: P6692ViewModel, credits: Double, points: Int) { viewModel.claimMission(credits, points) }
/**
 * The fixed title "Platform" stands in for a game title when the sheet is opened from the Profile
 * tab.
 */
fun openAiAdvisorPlatformHandler(viewModel: P6692ViewModel) { viewModel.openAiAdvisor("Platform") }
/**
 * Sets the flag only; a non-admin user sees it reset at once by the role check in the main
 * composable.
 */
fun showAdminDashboardHandler(viewModel: P6692ViewModel) { viewModel.showAdminDashboard.value = true }
/**
 * The role string from ProfileScreen is passed as it is.
 */
fun switchRoleHandler(viewModel: P6692ViewModel, role: String) { viewModel.switchRole(role) }
fun logoutHandler(viewModel: P6692ViewModel) { viewModel.logout() }
fun closeGameDetailHandler(viewModel: P6692ViewModel) { viewModel.closeGameDetail() }
/**
 * Requires a selected game; a null selection at tap time throws NullPointerException.
 */
fun toggleFavoriteSelectedHandler(viewModel: P6692ViewModel, selectedDetailGame: State<GameEntity?>) {
    viewModel.toggleFavorite(selectedDetailGame.value!!.id)
}
/**
 * The game is copied into a local first, so closing the detail cannot change which game gets
 * opened.
 */
fun openSelectedGameHandler(viewModel: P6692ViewModel, selectedDetailGame: State<GameEntity?>) {
    val game = selectedDetailGame.value!!
    viewModel.closeGameDetail()
    // Once the game opens, the game branch returns before the shell, so the detail screen is no
    // longer drawn.
    viewModel.openGame(game)
}
fun openSelectedGameAdvisorHandler(viewModel: P6692ViewModel, selectedDetailGame: State<GameEntity?>) {
    // Read the title before closing the detail view, which clears the selection
    val title = selectedDetailGame.value!!.title
    viewModel.closeGameDetail()
    viewModel.openAiAdvisor(title)
}
/**
 * Clears the advisor flag; the floating button shows again on the next composition.
 */
fun closeAiAdvisorHandler(viewModel: P6692ViewModel) { viewModel.closeAiAdvisor() }
/**
 * The bitmap from the advisor sheet is stored as the profile avatar.
 */
fun setCustomAvatarHandler(viewModel: P6692ViewModel, bitmap: Bitmap) {
    viewModel.setCustomAvatar(bitmap)
}

// Click handlers that forward game, deposit, admin and authentication actions to the view model,
// plus the composables that build the header and the bottom navigation.

// ==========================================
// GAME OVERLAY HANDLERS
// ==========================================

private fun creditJellyWin(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    // The jelly game's two ids both report under the open entity.
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

private fun recordJellyLoss(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

private fun openDepositFromJelly(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

private fun exitJelly(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

/**
 * Plinko's three ids share this handler, and each id keeps its own history.
 */
private fun creditPlinkoWin(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

private fun recordPlinkoLoss(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

private fun openDepositFromPlinko(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

private fun exitPlinko(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

/**
 * Bubble shooter results go through the same two view model calls as every other game here.
 */
private fun creditBubbleShooterWin(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

private fun recordBubbleShooterLoss(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

private fun openDepositFromBubbleShooter(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

private fun exitBubbleShooter(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

/**
 * Racing results pass bet, multiplier and win through unchanged.
 */
private fun creditCarRacingWin(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

private fun recordCarRacingLoss(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

private fun openDepositFromCarRacing(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

private fun exitCarRacing(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

/**
 * Ludo wins and losses are recorded the same way as every other game.
 */
private fun creditLudoWin(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

private fun recordLudoLoss(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

private fun openDepositFromLudo(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

private fun exitLudo(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

/**
 * Fortune gems has three ids, each recorded under its own entity.
 */
private fun creditFortuneGemsWin(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

private fun recordFortuneGemsLoss(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

private fun openDepositFromFortuneGems(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

private fun exitFortuneGems(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

/**
 * Reached when no branch matches, so the crash game's screen credits the win under the unmatched
 * game's own id and title.
 */
private fun creditUnknownGameWin(viewModel: P6692ViewModel, currentGame: GameEntity, win: Double, mult: Double, bet: Double) {
    viewModel.creditPkrGameWin(currentGame.id, currentGame.title, win, mult, bet)
}

private fun recordUnknownGameLoss(viewModel: P6692ViewModel, currentGame: GameEntity, bet: Double) {
    viewModel.recordPkrGameLoss(currentGame.id, currentGame.title, bet)
}

/**
 * Deposit requests from the fallback game use the same flag as every other game.
 */
private fun openDepositFromUnknownGame(viewModel: P6692ViewModel) {
    viewModel.showDepositModal.value = true
}

private fun exitUnknownGame(viewModel: P6692ViewModel) {
    viewModel.exitGame()
}

// -- ADMIN DASHBOARD HANDLERS --
private fun adminToggleGameEnabledHandler(viewModel: P6692ViewModel, id: String, en: Boolean) {
    // Games and users are keyed by String ids here, while deposits and withdrawals further down
    // use Long ids.
    viewModel.adminToggleGameEnabled(id, en)
}

private fun adminToggleGameFeaturedHandler(viewModel: P6692ViewModel, id: String, feat: Boolean) {
    viewModel.adminToggleGameFeatured(id, feat)
}

/**
 * The amount is passed as given, with no sign or range check in this handler.
 */
private fun adminGrantCreditsHandler(viewModel: P6692ViewModel, id: String, amt: Double) {
    viewModel.adminGrantCredits(id, amt)
}

private fun adminToggleBanUserHandler(viewModel: P6692ViewModel, id: String, ban: Boolean) {
    viewModel.adminToggleBanUser(id, ban)
}

/**
 * The approve flag and the note go to adminVerifyDeposit in that order.
 */
private fun adminVerifyDepositHandler(viewModel: P6692ViewModel, id: Long, app: Boolean, note: String) {
    viewModel.adminVerifyDeposit(id, app, note)
}

/**
 * Two separate flags, approval and completion, go to the view model in that order, followed by the
 * note.
 */
private fun adminProcessWithdrawalHandler(viewModel: P6692ViewModel, id: Long, app: Boolean, comp: Boolean, note: String) {
    viewModel.adminProcessWithdrawal(id, app, comp, note)
}

/**
 * The dashboard and the deposit screen save this config through the same view model method.
 */
private fun adminSaveJazzCashConfigHandler(viewModel: P6692ViewModel, cfg: JazzCashConfigEntity) {
    viewModel.saveJazzCashConfig(cfg)
}

private fun closeAdminDashboardHandler(viewModel: P6692ViewModel) {
    // Closing the dashboard keeps the tab that was current before it opened.
    viewModel.showAdminDashboard.value = false
}

// -- NOTIFICATIONS CENTER HANDLERS --
private fun markNotificationReadHandler(viewModel: P6692ViewModel, id: Long) {
    // Marks one notification by its Long id.
    viewModel.markNotificationAsRead(id)
}

private fun markAllNotificationsReadHandler(viewModel: P6692ViewModel) {
    // Marks every notification read in one call; the unread count in the header then follows from
    // the view model's state.
    viewModel.markAllNotificationsAsRead()
}

private fun closeNotificationsHandler(viewModel: P6692ViewModel) {
    // Closing returns to whatever layer comes next in the main composable's chain.
    viewModel.showNotificationsModal.value = false
}

// -- AUTHENTICATION MODAL HANDLERS --
private fun modalLoginHandler(viewModel: P6692ViewModel, usernameOrEmail: String, role: String) {
    // Makes the same call as loginUser, passing the role string as given.
    viewModel.onUserLoggedIn(usernameOrEmail, role)
}

private fun modalRegisterHandler(viewModel: P6692ViewModel, regUsername: String, regMobile: String, regPassword: String, regEmail: String) {
    // Like registerUser, this always uses PLAYER and passes username, mobile and email in that
    // order.
    viewModel.onUserRegistered(regUsername, regMobile, regEmail, "PLAYER")
}

private fun modalGuestDemoHandler(viewModel: P6692ViewModel) {
    // The same guest call as the logged-out gate makes.
    viewModel.loginGuestDemo()
}

private fun closeAuthModalHandler(viewModel: P6692ViewModel) {
    // Closing leaves the user logged in, since this modal is reached only after login.
    viewModel.showAuthModal.value = false
}

// -- DEPOSIT MODAL HANDLERS --
private fun completeDepositHandler(
    viewModel: P6692ViewModel,
    orderId: String,
    method: String,
    amt: Double,
    gatewayTxnId: String,
    isSuccess: Boolean,
    failureReason: String
) {
    // All six values pass in the same order the deposit screen supplied them.
    viewModel.completePaymentVerification(orderId, method, amt, gatewayTxnId, isSuccess, failureReason)
}

private fun saveDepositJazzCashConfigHandler(viewModel: P6692ViewModel, config: JazzCashConfigEntity) {
    viewModel.saveJazzCashConfig(config)
}

private fun saveDepositCryptoEzeConfigHandler(viewModel: P6692ViewModel, config: CryptoEzeConfigEntity) {
    // This config is saved only from the deposit screen; the admin dashboard is not given it.
    viewModel.saveCryptoEzeConfig(config)
}

private fun closeDepositHandler(viewModel: P6692ViewModel) {
    // When a game is still open, clearing this flag makes the game branch return early again,
    // showing the game alone.
    viewModel.showDepositModal.value = false
}

// -- TOP HEADER BAR LAMBDA --
@Composable
private fun MainTopBar(
    viewModel: P6692ViewModel,
    userDelegate: State<UserEntity?>,
    unreadCountDelegate: State<Int>,
    soundEnabledDelegate: State<Boolean>
) {
    // Reading the State objects inside this composable ties the header's reads to its own scope.
    val user by userDelegate
    val unreadCount by unreadCountDelegate
    // Arguments go by position: balance, VIP level, unread count and sound flag, then the wallet,
    // notifications, sound toggle and home click handlers.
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
private fun MainBottomBar(
    viewModel: P6692ViewModel,
    currentScreenDelegate: State<NavScreen>
) {
    // The selected tab is read from the shared State object passed down by the main composable.
    val currentScreen by currentScreenDelegate
    // Any tab the bar reports goes straight to onNavigate; open modals stay open and keep taking
    // priority over the shell.
    P6692BottomNav(
        currentScreen,
        { viewModel.onNavigate(it) }
    )
}
