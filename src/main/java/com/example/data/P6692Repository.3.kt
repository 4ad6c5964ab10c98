package com.example.data

import kotlinx.coroutines.flow.MutableStateFlow

class P6692Repository(val db: AppDatabase) {

    private val currentUserId = MutableStateFlow("u_operator_01")

    // ==========================================
    // PKR WITHDRAW PIPELINES
    // ==========================================

    suspend fun requestWithdrawal(userId: String = currentUserId.value, amountPkr: Double, method: String, accountTitle: String, accountNumber: String): Result<Long> {
        val user = db.userDao().getUserByIdSync(userId) ?: return Result.failure(Exception("User not found"))
        if (user.pkrBalance < amountPkr) return Result.failure(Exception("Insufficient PKR balance for withdrawal"))

        val prevBalance = user.pkrBalance
        val newBalance = prevBalance - amountPkr

        // Deduct the requested amount from the balance up front
        db.userDao().setPkrBalance(userId, newBalance)

        val wthId = "WTH-${if (method == "JAZZCASH") "JC" else "EP"}-${(100000..999999).random()}"
        val wthRecord = WithdrawalEntity(
            withdrawalId = wthId,
            userId = userId,
            amount = amountPkr,
            method = method,
            accountTitle = accountTitle,
            accountNumber = accountNumber,
            status = "PENDING"
        )
        val insertId = db.withdrawalDao().insertWithdrawal(wthRecord)

        // Log transaction
        val txnId = "TXN-WTH-${System.currentTimeMillis()}-${(100..999).random()}"
        db.transactionDao().insertTransaction(
            TransactionEntity(
                transactionId = txnId,
                userId = userId,
                type = "WITHDRAWAL",
                amount = amountPkr,
                balanceBefore = prevBalance,
                balanceAfter = newBalance,
                status = "PENDING",
                method = method,
                reference = wthId,
                description = "Withdrawal request to $accountNumber ($accountTitle)"
            )
        )

        // Post Notification
        db.notificationDao().insertNotification(
            NotificationEntity(
                title = "⏳ Withdrawal Submitted",
                body = "Your withdrawal request for PKR ${"%,.0f".format(amountPkr)} ($method: $accountNumber) is received and pending admin approval.",
                type = "SYSTEM"
            )
        )

        return Result.success(insertId)
    }

    suspend fun recordPkrGameLoss(userId: String, gameId: String, gameTitle: String, betAmountPkr: Double) {
        val user = db.userDao().getUserByIdSync(userId) ?: return
        val prevBalance = user.pkrBalance

        val txnId = "TXN-LOSS-${System.currentTimeMillis()}-${(100..999).random()}"
        db.transactionDao().insertTransaction(
            TransactionEntity(
                transactionId = txnId,
                userId = userId,
                type = "LOSS",
                amount = betAmountPkr,
                balanceBefore = prevBalance,
                balanceAfter = prevBalance,
                status = "SUCCESSFUL",
                method = gameId,
                description = "Bust/Loss on $gameTitle"
            )
        )

        db.gameHistoryDao().recordHistory(
            GameHistoryEntity(
                userId = userId,
                gameId = gameId,
                gameTitle = gameTitle,
                betAmount = betAmountPkr,
                returnAmount = 0.0,
                profitOrLoss = 0.0,
                status = "LOSS"
            )
        )
    }
}
