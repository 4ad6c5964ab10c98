package com.example.data

import kotlinx.coroutines.flow.MutableStateFlow

class P6692Repository(
    private val db: AppDatabase
) {
    private val currentUserId = MutableStateFlow("dummy")

    // --- PKR Wallet ---
    
    suspend fun placePkrBet(userId: String = currentUserId.value, gameId: String, gameTitle: String, betAmountPkr: Double): Result<Double> {
        // NaN and infinities fail isFinite; a NaN bet would otherwise pass the balance check
        // below, because comparisons with NaN are false. Zero bets are allowed.
        if (!betAmountPkr.isFinite() || betAmountPkr < 0.0) {
            return Result.failure(Exception("Invalid bet amount"))
        }
        val user = db.userDao().getUserByIdSync(userId) ?: return Result.failure(Exception("User not found"))
        // A bet equal to the whole balance is accepted and leaves it at exactly 0.0.
        if (user.pkrBalance < betAmountPkr) {
            // Formats with grouping in the default locale, e.g. 12345.5 becomes "12,345.50".
            return Result.failure(Exception("Insufficient PKR balance (Available: PKR ${String.format("%,.2f", user.pkrBalance)})"))
        }
        val previous = user.pkrBalance
        val after = previous - betAmountPkr
        db.userDao().setPkrBalance(userId, after)

        // The id is "TXN-BET-", the current epoch millis, a dash and a random 100–999 suffix, e.g.
        // "TXN-BET-<millis>-457".
        val txnId = "TXN-BET-" + System.currentTimeMillis() + "-" + (100..999).random()
        db.transactionDao().insertTransaction(
            TransactionEntity(
                userId = userId,
                transactionId = txnId,
                type = "BET",
                amount = betAmountPkr,
                previousBalance = previous,
                newBalance = after,
                status = "SUCCESSFUL",
                gameId = gameId,
                description = "Bet on $gameTitle"
            )
        )
        return Result.success(after)
    }

    suspend fun creditPkrGameWin(
        userId: String = currentUserId.value,
        gameId: String,
        gameTitle: String,
        winAmountPkr: Double,
        multiplier: Double,
        betAmountPkr: Double
    ): Double {
        // An unknown user yields 0.0, with nothing written.
        val user = db.userDao().getUserByIdSync(userId) ?: return 0.0
        val previous = user.pkrBalance
        val after = previous + winAmountPkr
        db.userDao().setPkrBalance(userId, after)

        val txnId = "TXN-WIN-" + System.currentTimeMillis() + "-" + (100..999).random()
        // The description shows the multiplier to two decimals, e.g. 2.5 gives "(2.50x)".
        db.transactionDao().insertTransaction(
            TransactionEntity(
                userId = userId,
                transactionId = txnId,
                type = "WIN",
                amount = winAmountPkr,
                previousBalance = previous,
                newBalance = after,
                status = "SUCCESSFUL",
                gameId = gameId,
                description = "Won on $gameTitle (${String.format("%.2f", multiplier)}x)"
            )
        )

        // Game history is written only on this win path; placePkrBet records none.
        db.gameHistoryDao().recordHistory(
            GameHistoryEntity(
                userId = userId,
                gameId = gameId,
                gameTitle = gameTitle,
                betAmountPkr = betAmountPkr,
                winAmountPkr = winAmountPkr,
                multiplier = multiplier,
                result = "WIN"
            )
        )
        return after
    }

}
