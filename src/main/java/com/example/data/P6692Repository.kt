package com.example.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest

// Reactive data flows built from the database and the current user id, plus
// the suspending functions that register, log in and favourite games.
class P6692Repository(private val db: AppDatabase) {

    // Id of the default player
    val currentUserId = MutableStateFlow("p6692_user_1")

    // ================= READ FLOWS =================

    val userFlow: Flow<UserEntity?> = currentUserId.flatMapLatest { uid ->
        db.userDao().getUserFlow(uid)
    }

    val allGamesFlow: Flow<List<GameEntity>> = db.gameDao().getAllGames()
    val activeGamesFlow: Flow<List<GameEntity>> = db.gameDao().getActiveGames()

    val favoriteIdsFlow: Flow<List<String>> = currentUserId.flatMapLatest { uid ->
        db.favoriteDao().getFavoriteIdsFlow(uid)
    }

    val gameHistoryFlow: Flow<List<GameHistoryEntity>> = currentUserId.flatMapLatest { uid ->
        db.gameHistoryDao().getPlayerHistoryFlow(uid)
    }

    val allHistoryFlow: Flow<List<GameHistoryEntity>> = db.gameHistoryDao().getAllHistory()

    val transactionsFlow: Flow<List<TransactionEntity>> = currentUserId.flatMapLatest { uid ->
        db.transactionDao().getTransactionsFlow(uid)
    }

    val allTransactionsFlow: Flow<List<TransactionEntity>> = db.transactionDao().getAllTransactions()

    val dailyRewardsFlow: Flow<List<DailyRewardEntity>> = db.dailyRewardDao().getDailyRewards()

    val notificationsFlow: Flow<List<NotificationEntity>> = db.notificationDao().getAllNotifications()
    val unreadNotifsCountFlow: Flow<Int> = db.notificationDao().getUnreadCount()

    val auditLogsFlow: Flow<List<AuditLogEntity>> = db.auditLogDao().getLogs()

    val allUsersFlow: Flow<List<UserEntity>> = db.userDao().getAllUsers()

    val userDepositsFlow: Flow<List<DepositEntity>> = currentUserId.flatMapLatest { uid ->
        db.depositDao().getUserDepositsFlow(uid)
    }
    val allDepositsFlow: Flow<List<DepositEntity>> = db.depositDao().getAllDeposits()

    val userWithdrawalsFlow: Flow<List<WithdrawalEntity>> = currentUserId.flatMapLatest { uid ->
        db.withdrawalDao().getUserWithdrawalsFlow(uid)
    }
    val allWithdrawalsFlow: Flow<List<WithdrawalEntity>> = db.withdrawalDao().getAllWithdrawals()

    val jazzCashConfigFlow: Flow<JazzCashConfigEntity?> = db.jazzCashConfigDao().getConfig()
    val cryptoEzeConfigFlow: Flow<CryptoEzeConfigEntity?> = db.cryptoEzeConfigDao().getConfig()

    // ================= ACTIONS =================

    fun setCurrentUserId(id: String) {
        currentUserId.value = id
    }

    suspend fun registerUser(username: String, mobileNumber: String, email: String = "", role: String = "PLAYER"): UserEntity {
        val cleanUsername = username.trim()
        val cleanMobile = mobileNumber.trim()
        val cleanEmail = email.trim().ifBlank { "${cleanUsername.lowercase()}@players.example" }
        val uniqueId = "user_${System.currentTimeMillis()}"
        val newUser = UserEntity(
            id = uniqueId,
            username = cleanUsername,
            mobileNumber = cleanMobile,
            email = cleanEmail,
            level = 1,
            realBalance = 0.0,
            virtualBalance = 5000.0,
            role = role
        )
        db.userDao().insertUser(newUser)
        setCurrentUserId(uniqueId)
        return newUser
    }

    suspend fun loginUser(query: String, role: String = "PLAYER"): UserEntity? {
        val cleanQuery = query.trim()
        val actualRole = if (cleanQuery.contains("admin", ignoreCase = true) || role == "ADMIN") "ADMIN" else "PLAYER"

        val existing = db.userDao().getUserByUsernameOrMobile(cleanQuery)
        if (existing != null) {
            // Promote an existing user to admin when logging in as admin
            if (actualRole == "ADMIN" && existing.role != "ADMIN") {
                db.userDao().updateRole(existing.id, "ADMIN")
            }
            setCurrentUserId(existing.id)
            return existing
        } else {
            // Unknown user: create a profile from the query
            val usernameFallback = if (cleanQuery.matches(Regex("^[0-9+]+$"))) "Gamer_${cleanQuery.takeLast(4)}" else cleanQuery
            val mobileFallback = if (cleanQuery.matches(Regex("^[0-9+]+$"))) cleanQuery else (if (actualRole == "ADMIN") "03009876543" else "03001234567")
            val emailFallback = if (actualRole == "ADMIN") "admin@players.example" else ""
            return registerUser(usernameFallback, mobileFallback, emailFallback, actualRole)
        }
    }

    suspend fun getGame(id: String): GameEntity? {
        return db.gameDao().getGameById(id)
    }

    suspend fun toggleFavorite(gameId: String) {
        val uid = currentUserId.value
        val isFavorite = db.favoriteDao().isFavorite(uid, gameId)
        if (isFavorite) {
            db.favoriteDao().removeFavorite(uid, gameId)
        } else {
            db.favoriteDao().addFavorite(FavoriteEntity(uid, gameId))
        }
    }

}
