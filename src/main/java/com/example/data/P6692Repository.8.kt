package com.example.data

import kotlinx.coroutines.flow.MutableStateFlow

class P6692Repository(
    private val db: AppDatabase,
) {
    private val currentUserId = MutableStateFlow("USR-001")

    suspend fun claimDailyReward(day: Int, credits: Double, points: Int) {
        val uid = currentUserId.value
        db.dailyRewardDao().claimReward(day)
        db.userDao().adjustBalance(uid, credits)
        db.userDao().adjustPoints(uid, points)
        
        val rewardTx = TransactionEntity(
            userId = uid,
            referenceCode = "TXN-REW-$day-${System.currentTimeMillis()}",
            type = "ADJUSTMENT",
            amount = credits,
            status = "SUCCESSFUL",
            notes = "Day $day VIP Daily Streak Reward"
        )
        db.transactionDao().insertTransaction(rewardTx)
    }

    suspend fun claimHourlyFaucet(amount: Double) {
        val uid = currentUserId.value
        val prevBal = db.userDao().getUserByIdSync(uid)?.pkrBalance ?: 0.0
        val nextBal = prevBal + amount
        
        db.userDao().setPkrBalance(uid, nextBal)
        
        val tx = TransactionEntity(
            userId = uid,
            referenceCode = "TXN-FAUCET-${System.currentTimeMillis()}",
            type = "ADJUSTMENT",
            amount = amount,
            previousBalance = prevBal,
            newBalance = nextBal,
            status = "SUCCESSFUL",
            notes = "PKR Booster Bonus"
        )
        db.transactionDao().insertTransaction(tx)
    }

    suspend fun markNotificationAsRead(id: Long) {
        db.notificationDao().markAsRead(id)
    }

    suspend fun markAllNotificationsAsRead() {
        db.notificationDao().markAllAsRead()
    }

    suspend fun updateAvatar(url: String) {
        db.userDao().updateAvatar(currentUserId.value, url)
    }

    suspend fun switchRole(role: String) {
        val uid = currentUserId.value
        db.userDao().updateRole(uid, role)
        db.auditLogDao().insertLog(
            AuditLogEntity(
                adminId = "System",
                action = "ROLE_CHANGE",
                target = uid,
                details = "User role switched to $role"
            )
        )
    }

    suspend fun adminToggleGameEnabled(gameId: String, enabled: Boolean) {
        db.gameDao().setGameEnabled(gameId, enabled)
        db.auditLogDao().insertLog(
            AuditLogEntity(
                adminId = "Admin",
                action = if (enabled) "GAME_ENABLE" else "GAME_DISABLE",
                target = gameId,
                details = "Game $gameId status set to $enabled"
            )
        )
    }

    suspend fun adminToggleGameFeatured(gameId: String, featured: Boolean) {
        db.gameDao().setGameFeatured(gameId, featured)
        db.auditLogDao().insertLog(
            AuditLogEntity(
                adminId = "Admin",
                action = if (featured) "GAME_FEATURE" else "GAME_UNFEATURE",
                target = gameId,
                details = "Game $gameId featured status set to $featured"
            )
        )
    }

}
