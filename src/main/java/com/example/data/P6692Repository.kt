/*
 * Keeps a player wallet and game catalogue in step with the DAOs reached through db: Flow
 * properties expose data to observers, and suspend functions change it. The shared state is
 * currentUserId. The per-user flows re-query through flatMapLatest when it changes, and functions
 * without a user id parameter read its value at call time. Balance changes mostly follow one
 * order: read the user, compute the new balance in memory, store it with setPkrBalance, then
 * insert a TransactionEntity holding the previous and new balance, often followed by a
 * notification or audit log entry. Withdrawals are deducted on request and later settled or
 * refunded, while deposits add to the balance only once their status becomes SUCCESSFUL.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest

// Reactive data flows built from the database and the current user id, plus
// the suspending functions that register, log in and favourite games.
class P6692Repository(val db: AppDatabase) {

    // Id of the default player
    val currentUserId = MutableStateFlow("p6692_user_1")

    // ================= READ FLOWS =================

    val userFlow: Flow<UserEntity?> = currentUserId.flatMapLatest { uid ->
        db.userDao().getUserById(uid)
    }

    /**
     * These flows are taken once when the repository is built and cover every row, whatever
     * currentUserId holds.
     */
    val allGamesFlow: Flow<List<GameEntity>> = db.gameDao().getAllGames()
    val activeGamesFlow: Flow<List<GameEntity>> = db.gameDao().getActiveGames()

    /**
     * On each new currentUserId value, flatMapLatest cancels the query for the previous id and
     * switches to one for the new id, so collectors see only the current user's favourite ids;
     * every other flow built from currentUserId behaves the same way.
     */
    val favoriteIdsFlow: Flow<List<String>> = currentUserId.flatMapLatest { uid ->
        db.favoriteDao().getFavoriteGameIds(uid)
    }

    val gameHistoryFlow: Flow<List<GameHistoryEntity>> = currentUserId.flatMapLatest { uid ->
        db.gameHistoryDao().getHistoryForUser(uid)
    }

    /**
     * Unlike gameHistoryFlow above, this flow is not filtered by user.
     */
    val allHistoryFlow: Flow<List<GameHistoryEntity>> = db.gameHistoryDao().getAllHistory()

    val transactionsFlow: Flow<List<TransactionEntity>> = currentUserId.flatMapLatest { uid ->
        db.transactionDao().getTransactions(uid)
    }

    val allTransactionsFlow: Flow<List<TransactionEntity>> = db.transactionDao().getAllTransactions()

    val dailyRewardsFlow: Flow<List<DailyRewardEntity>> = db.dailyRewardDao().getDailyRewards()

    val notificationsFlow: Flow<List<NotificationEntity>> = db.notificationDao().getAllNotifications()
    /**
     * Neither notification flow is scoped to a user, and the NotificationEntity rows written in
     * this class are built without a user id argument.
     */
    val unreadNotifsCountFlow: Flow<Int> = db.notificationDao().getUnreadCount()

    val auditLogsFlow: Flow<List<AuditLogEntity>> = db.auditLogDao().getLogs()

    val allUsersFlow: Flow<List<UserEntity>> = db.userDao().getAllUsers()

    val userDepositsFlow: Flow<List<DepositEntity>> = currentUserId.flatMapLatest { uid ->
        db.depositDao().getDepositsForUser(uid)
    }
    val allDepositsFlow: Flow<List<DepositEntity>> = db.depositDao().getAllDeposits()

    val userWithdrawalsFlow: Flow<List<WithdrawalEntity>> = currentUserId.flatMapLatest { uid ->
        db.withdrawalDao().getWithdrawalsForUser(uid)
    }
    val allWithdrawalsFlow: Flow<List<WithdrawalEntity>> = db.withdrawalDao().getAllWithdrawals()

    /**
     * Both configuration flows have nullable elements, so collectors must handle a null
     * configuration.
     */
    val jazzCashConfigFlow: Flow<JazzCashConfigEntity?> = db.jazzCashConfigDao().getConfig()
    val cryptoEzeConfigFlow: Flow<CryptoEzeConfigEntity?> = db.cryptoEzeConfigDao().getConfig()

    // ================= ACTIONS =================

    fun setCurrentUserId(id: String) {
        // MutableStateFlow ignores a value equal to the current one, so setting the same id again
        // does not restart the per-user flows.
        currentUserId.value = id
    }

    suspend fun registerUser(username: String, mobileNumber: String, email: String = "", role: String = "PLAYER"): UserEntity {
        val cleanUsername = username.trim()
        val cleanMobile = mobileNumber.trim()
        // A blank email becomes a placeholder built from the trimmed, lowercased username and a
        // fixed domain, so "  Sara " gets an address starting with "sara@".
        val cleanEmail = email.trim().ifBlank { "${cleanUsername.lowercase()}@players.example" }
        // The id depends only on the current epoch millis, prefixed with "user_".
        val uniqueId = "user_${System.currentTimeMillis()}"
        // New accounts start at VIP level 1 with no PKR and a 5000.0 demo balance; the role is
        // whatever the caller passes, PLAYER by default.
        val newUser = UserEntity(
            id = uniqueId,
            username = cleanUsername,
            mobileNumber = cleanMobile,
            email = cleanEmail,
            vipLevel = 1,
            pkrBalance = 0.0,
            demoBalance = 5000.0,
            role = role
        )
        db.userDao().insertUser(newUser)
        // The new user becomes current before the method returns, so every per-user flow switches
        // to it.
        setCurrentUserId(uniqueId)
        return newUser
    }

    suspend fun loginUser(query: String, role: String = "PLAYER"): UserEntity? {
        val cleanQuery = query.trim()

        // The trimmed query is the only key used to find an existing account.
        val existing = db.userDao().getUserByUsernameOrMobile(cleanQuery)
        if (existing != null) {
            // The account keeps its stored role: neither the typed name nor the chosen role makes an admin
            setCurrentUserId(existing.id)
            return existing
        } else {
            // Unknown user: create a player profile from the query
            val usernameFallback = if (cleanQuery.matches(Regex("^[0-9+]+$"))) "Gamer_${cleanQuery.takeLast(4)}" else cleanQuery
            // Queries that are not numeric get a fixed fallback mobile number instead.
            val mobileFallback = if (cleanQuery.matches(Regex("^[0-9+]+$"))) cleanQuery else "03001234567"
            // registerUser runs with its default email and role, so it inserts a PLAYER and makes
            // that account the current user.
            return registerUser(usernameFallback, mobileFallback)
        }
    }

    suspend fun getGame(id: String): GameEntity? {
        return db.gameDao().getGameById(id)
    }

    suspend fun toggleFavorite(gameId: String) {
        val uid = currentUserId.value
        // Reading the current state first lets one call both add and remove: an existing pair of
        // user id and game id is deleted, and a missing one is inserted.
        val isFavorite = db.favoriteDao().isFavorite(uid, gameId)
        if (isFavorite) {
            db.favoriteDao().removeFavorite(uid, gameId)
        } else {
            db.favoriteDao().addFavorite(FavoriteEntity(uid, gameId))
        }
    }

    // --- PKR Wallet ---
    
    suspend fun placePkrBet(userId: String = currentUserId.value, gameId: String, gameTitle: String, betAmountPkr: Double): Result<Double> {
        // NaN and infinities fail isFinite; a NaN bet would otherwise pass the balance check
        // below, because comparisons with NaN are false. Zero bets are allowed.
        if (!betAmountPkr.isFinite() || betAmountPkr < 0.0) {
            return Result.failure(Exception("Invalid bet amount"))
        }
        // The balance comes from the one-shot query rather than a flow, so the check uses the
        // value stored at this moment.
        val user = db.userDao().getUserByIdSync(userId) ?: return Result.failure(Exception("User not found"))
        // A bet equal to the whole balance is accepted and leaves it at exactly 0.0.
        if (user.pkrBalance < betAmountPkr) {
            // Formats with grouping in the default locale, e.g. 12345.5 becomes "12,345.50".
            return Result.failure(Exception("Insufficient PKR balance (Available: PKR ${String.format("%,.2f", user.pkrBalance)})"))
        }
        val previous = user.pkrBalance
        // Example: a 1000.0 balance and a 250.0 bet store 750.0, and the transaction below records
        // 1000.0 as previous and 750.0 as new.
        val after = previous - betAmountPkr
        db.userDao().setPkrBalance(userId, after)

        // The id is "TXN-BET-", the current epoch millis, a dash and a random 100–999 suffix, e.g.
        // "TXN-BET-<millis>-457".
        val txnId = "TXN-BET-" + System.currentTimeMillis() + "-" + (100..999).random()
        // For bets the game id goes into paymentProvider, the field this class also fills with the
        // payment method for deposits and withdrawals.
        db.transactionDao().insertTransaction(
            TransactionEntity(
                userId = userId,
                transactionId = txnId,
                type = "BET",
                amountPkr = betAmountPkr,
                previousBalance = previous,
                newBalance = after,
                status = "SUCCESSFUL",
                paymentProvider = gameId,
                description = "Bet on $gameTitle"
            )
        )
        // The new balance is returned so callers can show it without waiting for userFlow to emit.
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
        // Example: after the 750.0 above, a 625.0 win on a 250.0 bet at 2.5x stores 1375.0; the
        // win amount is passed in and is not computed from the bet and multiplier here.
        val after = previous + winAmountPkr
        db.userDao().setPkrBalance(userId, after)

        val txnId = "TXN-WIN-" + System.currentTimeMillis() + "-" + (100..999).random()
        // The description shows the multiplier to two decimals, e.g. 2.5 gives "(2.50x)".
        db.transactionDao().insertTransaction(
            TransactionEntity(
                userId = userId,
                transactionId = txnId,
                type = "WIN",
                amountPkr = winAmountPkr,
                previousBalance = previous,
                newBalance = after,
                status = "SUCCESSFUL",
                paymentProvider = gameId,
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
                payoutPkr = winAmountPkr,
                multiplier = multiplier,
                resultType = "WIN"
            )
        )
        // Returns the balance that was just stored.
        return after
    }

    // ==========================================
    // PKR WITHDRAW PIPELINES
    // ==========================================

    suspend fun requestWithdrawal(userId: String = currentUserId.value, amountPkr: Double, method: String, accountTitle: String, accountNumber: String): Result<Long> {
        val user = db.userDao().getUserByIdSync(userId) ?: return Result.failure(Exception("User not found"))
        // A balance equal to the amount passes this check and leaves exactly 0.0 after the
        // deduction.
        if (user.pkrBalance < amountPkr) return Result.failure(Exception("Insufficient PKR balance for withdrawal"))

        val prevBalance = user.pkrBalance
        val newBalance = prevBalance - amountPkr

        // Deduct the requested amount from the balance up front
        db.userDao().setPkrBalance(userId, newBalance)

        // The id is "WTH-", a two-letter prefix and a random number from 100000 to 999999; the
        // prefix depends on whether method equals the one literal it is compared with, and every
        // other method gets the second prefix.
        val wthId = "WTH-${if (method == "JAZZCASH") "JC" else "EP"}-${(100000..999999).random()}"
        val wthRecord = WithdrawalEntity(
            withdrawalId = wthId,
            userId = userId,
            amountPkr = amountPkr,
            method = method,
            accountTitle = accountTitle,
            accountNumber = accountNumber,
            status = "PENDING"
        )
        // The returned row id is what adminProcessWithdrawal later takes as withdrawalId, while
        // the string wthId is the link used for status updates on transactions.
        val insertId = db.withdrawalDao().insertWithdrawal(wthRecord)

        // Log transaction
        val txnId = "TXN-WTH-${System.currentTimeMillis()}-${(100..999).random()}"
        // The PENDING transaction stores wthId as providerTxnId; adminProcessWithdrawal and
        // approveWithdrawalByTxnId find it through that value to set SUCCESSFUL or REJECTED.
        db.transactionDao().insertTransaction(
            TransactionEntity(
                transactionId = txnId,
                userId = userId,
                type = "WITHDRAWAL",
                amountPkr = amountPkr,
                previousBalance = prevBalance,
                newBalance = newBalance,
                status = "PENDING",
                paymentProvider = method,
                providerTxnId = wthId,
                description = "Withdrawal request to $accountNumber ($accountTitle)"
            )
        )

        // Post Notification
        db.notificationDao().insertNotification(
            NotificationEntity(
                title = "⏳ Withdrawal Submitted",
                message = "Your withdrawal request for PKR ${"%,.0f".format(amountPkr)} ($method: $accountNumber) is received and pending admin approval.",
                category = "SYSTEM"
            )
        )

        // Result.success carries the database row id of the withdrawal, not the new balance.
        return Result.success(insertId)
    }

    /**
     * Writes records only and leaves the balance alone: the stake is taken in placePkrBet, so
     * previous and new balance are equal here. An unknown user causes an early return with nothing
     * written.
     */
    suspend fun recordPkrGameLoss(userId: String, gameId: String, gameTitle: String, betAmountPkr: Double) {
        val user = db.userDao().getUserByIdSync(userId) ?: return
        val prevBalance = user.pkrBalance

        val txnId = "TXN-LOSS-${System.currentTimeMillis()}-${(100..999).random()}"
        db.transactionDao().insertTransaction(
            TransactionEntity(
                transactionId = txnId,
                userId = userId,
                type = "LOSS",
                amountPkr = betAmountPkr,
                previousBalance = prevBalance,
                newBalance = prevBalance,
                status = "SUCCESSFUL",
                paymentProvider = gameId,
                description = "Bust/Loss on $gameTitle"
            )
        )

        // Losses store a payout of 0.0 and a multiplier of 0.0, so history rows differ from wins
        // in resultType and in these values.
        db.gameHistoryDao().recordHistory(
            GameHistoryEntity(
                userId = userId,
                gameId = gameId,
                gameTitle = gameTitle,
                betAmountPkr = betAmountPkr,
                payoutPkr = 0.0,
                multiplier = 0.0,
                resultType = "LOSS"
            )
        )
    }

    /**
     * Settles a withdrawal whose amount requestWithdrawal already deducted. A missing withdrawal
     * row or a missing owner returns without any change.
     */
    suspend fun adminProcessWithdrawal(
        withdrawalId: Long,
        approve: Boolean,
        complete: Boolean,
        adminNote: String
    ) {
        val withdrawal = db.withdrawalDao().getWithdrawalById(withdrawalId) ?: return
        val user = db.userDao().getUserByIdSync(withdrawal.userId) ?: return

        if (approve) {
            // Approving with complete gives COMPLETED, approving without it gives APPROVED; in
            // both cases the balance is not touched here.
            val newStatus = if (complete) "COMPLETED" else "APPROVED"
            // A blank note is replaced by a default remark before it is stored.
            val remark = if (adminNote.isBlank()) "Approved & Transferred" else adminNote
            db.withdrawalDao().updateWithdrawalStatus(withdrawalId, newStatus, remark)
            // The request's transaction is matched by its "WTH-" string id, not by the numeric row
            // id.
            db.transactionDao().updateTransactionStatusByProviderTxnId(withdrawal.withdrawalId, "SUCCESSFUL")
            
            // Notification to user inbox
            val notif = NotificationEntity(
                title = "✅ Withdrawal ${newStatus}",
                message = "Your withdrawal of PKR ${"%,.0f".format(withdrawal.amountPkr)} via ${withdrawal.method} ($newStatus) has been dispatched.",
                category = "SYSTEM"
            )
            db.notificationDao().insertNotification(notif)
            
            // Audit log
            db.auditLogDao().insertLog(AuditLogEntity(
                adminName = "Admin",
                action = "WITHDRAWAL_$newStatus",
                target = "${withdrawal.userId} - ${withdrawal.withdrawalId}",
                details = "$newStatus PKR ${withdrawal.amountPkr} via ${withdrawal.method} to ${withdrawal.accountNumber}"
            ))
        } else {
            // Refund the amount to the user
            val balanceBefore = user.pkrBalance
            // Example: a 2000.0 request on 5000.0 left 3000.0; rejecting it adds 2000.0 back to
            // the balance as it is now, here giving 5000.0.
            val balanceAfter = balanceBefore + withdrawal.amountPkr
            db.userDao().setPkrBalance(user.id, balanceAfter)
            
            // Mark withdrawal as REJECTED
            val remark = if (adminNote.isBlank()) "Rejected by Admin" else adminNote
            db.withdrawalDao().updateWithdrawalStatus(withdrawalId, "REJECTED", remark)
            // The original pending transaction is marked REJECTED and a separate REFUND row
            // records the credit, so both steps appear in the transaction history.
            db.transactionDao().updateTransactionStatusByProviderTxnId(withdrawal.withdrawalId, "REJECTED")
            
            // Add refund transaction record
            val refundTx = TransactionEntity(
                userId = user.id,
                transactionId = "TXN-REF-${System.currentTimeMillis()}",
                type = "REFUND",
                amountPkr = withdrawal.amountPkr,
                previousBalance = balanceBefore,
                newBalance = balanceAfter,
                status = "SUCCESSFUL",
                description = "Refund for rejected withdrawal ${withdrawal.withdrawalId}",
                paymentProvider = withdrawal.method
            )
            db.transactionDao().insertTransaction(refundTx)
            
            // Notification to user inbox
            val notif = NotificationEntity(
                title = "❌ Withdrawal Rejected & Refunded",
                message = "Withdrawal of PKR ${"%,.0f".format(withdrawal.amountPkr)} was rejected ($adminNote). Funds refunded to your PKR balance.",
                category = "SYSTEM"
            )
            db.notificationDao().insertNotification(notif)
        }
    }

    /**
     * Sets the transaction with this id to SUCCESSFUL without reading the withdrawal or changing
     * any balance.
     */
    suspend fun approveWithdrawalByTxnId(txnId: String, providerTxnId: String) {
        db.transactionDao().updateTransactionStatusByTxnId(txnId, "SUCCESSFUL")
        // With a blank providerTxnId only that one transaction changes; otherwise every
        // transaction linked to that withdrawal id becomes SUCCESSFUL and the withdrawal
        // COMPLETED.
        if (providerTxnId.isNotBlank()) {
            db.transactionDao().updateTransactionStatusByProviderTxnId(providerTxnId, "SUCCESSFUL")
            db.withdrawalDao().updateWithdrawalStatusByWthId(providerTxnId, "COMPLETED", "Approved by Admin via Quick Action")
        }
    }

    /**
     * Records a deposit for the current user; with the default PENDING status it only inserts the
     * row and returns its id, leaving any credit to adminVerifyDeposit.
     */
    suspend fun submitDeposit(method: String, amountPkr: Double, orderId: String, gatewayTxnId: String = "", status: String = "PENDING"): Long {
        val userId = currentUserId.value
        val deposit = DepositEntity(
            userId = userId,
            orderId = orderId,
            method = method,
            amountPkr = amountPkr,
            status = status,
            gatewayTxnId = gatewayTxnId,
            adminNotes = "Initiated via $method online checkout"
        )
        val id = db.depositDao().insertDeposit(deposit)
        
        // Only the exact status string SUCCESSFUL credits the wallet here.
        if (status == "SUCCESSFUL") {
            val userDb = db.userDao().getUserByIdSync(userId)
            // A missing user counts as a zero balance, so the stored balance becomes the deposit
            // amount itself.
            val oldBalance = userDb?.pkrBalance ?: 0.0
            val newBalance = oldBalance + amountPkr
            
            db.userDao().setPkrBalance(userId, newBalance)
            
            val txnId = "TXN-DEP-${System.currentTimeMillis()}"
            // The transaction's reference falls back to orderId when gatewayTxnId is blank.
            db.transactionDao().insertTransaction(
                TransactionEntity(
                    userId = userId,
                    transactionId = txnId,
                    type = "DEPOSIT",
                    amountPkr = amountPkr,
                    previousBalance = oldBalance,
                    newBalance = newBalance,
                    status = "SUCCESSFUL",
                    paymentProvider = method,
                    providerTxnId = gatewayTxnId.ifBlank { orderId },
                    description = "Deposit via $method"
                )
            )
            
            db.notificationDao().insertNotification(
                NotificationEntity(
                    title = "✅ Payment Successful ($method)",
                    message = "PKR ${String.format("%,.0f", amountPkr)} has been added to your account (Order: $orderId).",
                    category = "SYSTEM"
                )
            )
        }
        // Returns the deposit row id whatever the status.
        return id
    }

    // Records the gateway's verification result for an order and credits the wallet on success
    suspend fun completePaymentVerification(orderId: String, method: String, amountPkr: Double, gatewayTxnId: String, isSuccess: Boolean, failureReason: String) {
        // The credited user is whoever is current at call time, not the user on any earlier
        // deposit row for this order.
        val uid = currentUserId.value

        // Check replay protection (if order has already been completed, ignore to avoid double payout)
        val existingDeposit = db.depositDao().getDepositByOrderId(orderId)
        // Only an earlier SUCCESSFUL row for this order stops processing; PENDING or FAILED rows
        // are rewritten below.
        if (existingDeposit != null && existingDeposit.status == "SUCCESSFUL") return

        // All three conditions must hold. Example: isSuccess true with gatewayTxnId "" and an
        // amount of 1000.0 ends as FAILED, and so does any amount of 0.0.
        val isActuallySuccessful = isSuccess && gatewayTxnId.isNotBlank() && amountPkr > 0.0
        val finalStatus = if (isActuallySuccessful) "SUCCESSFUL" else "FAILED"
        val finalNote = if (isActuallySuccessful) {
            "Verified by official $method payment gateway switch (Ref: $gatewayTxnId)"
        } else {
            // The caller's failure reason is used when present, otherwise a default text.
            failureReason.ifBlank { "Payment could not be verified by provider gateway switch" }
        }

        // 1. Update Deposit record
        db.depositDao().insertDeposit(
            DepositEntity(
                id = existingDeposit?.id ?: 0L,
                userId = uid,
                orderId = orderId,
                method = method,
                amountPkr = amountPkr,
                status = finalStatus,
                gatewayTxnId = gatewayTxnId,
                adminNotes = finalNote
            )
        )

        // The deposit row has already been written above, with the existing row id or 0 for a new
        // one, so failures are stored too; a failure then adds one notification and returns
        // without crediting.
        if (!isActuallySuccessful) {
            // Log Failure Event notification
            db.notificationDao().insertNotification(
                NotificationEntity(
                    title = "❌ Payment Failed",
                    message = "Payment of PKR ${String.format("%,.0f", amountPkr)} could not be completed ($finalNote). No money was added.",
                    category = "SYSTEM"
                )
            )
            return
        }

        // 2. Credit User Wallet
        val user = db.userDao().getUserByIdSync(uid)
        // A missing user counts as a zero balance.
        val prevBalance = user?.pkrBalance ?: 0.0
        val newBalance = prevBalance + amountPkr
        // Example: 300.0 before and a verified 1200.0 store 1500.0, which the transaction below
        // records with gatewayTxnId as the reference.
        db.userDao().setPkrBalance(uid, newBalance)

        // 3. Insert Transaction row
        db.transactionDao().insertTransaction(
            TransactionEntity(
                userId = uid,
                transactionId = "TXN-DEP-${System.currentTimeMillis()}",
                type = "DEPOSIT",
                amountPkr = amountPkr,
                previousBalance = prevBalance,
                newBalance = newBalance,
                status = "SUCCESSFUL",
                paymentProvider = method,
                providerTxnId = gatewayTxnId,
                description = "Deposit via $method Gateway ($orderId)"
            )
        )

        // 4. Success Notification
        db.notificationDao().insertNotification(
            NotificationEntity(
                title = "✅ Payment Successful",
                message = "PKR ${String.format("%,.0f", amountPkr)} has been verified and added to your PKR wallet.",
                category = "SYSTEM"
            )
        )

        // 5. Audit Record
        db.auditLogDao().insertLog(
            AuditLogEntity(
                adminName = "Gateway",
                action = "GATEWAY_PAYMENT_VERIFIED",
                target = orderId,
                details = "Verified & Credited PKR ${amountPkr} via $method (Switch Ref: $gatewayTxnId)"
            )
        )
    }

    // ─── MANUAL PKR ADDITIONS ────────────────────────────────────────────────

    /**
     * Verifies manual PKR deposit transactions.
     * Approving credits PKR balance, creates transaction records, notifications, and audit logs.
     * Rejecting marks status failed and sends notification, with audit chain.
     */
    suspend fun adminVerifyDeposit(
        depositId: Long,
        approve: Boolean,
        adminNote: String
    ) {
        // An unknown deposit id makes the whole call a no-op.
        val d = db.depositDao().getDepositById(depositId) ?: return
        val statusStr = if (approve) "SUCCESSFUL" else "FAILED"
        // A blank note gets a default, so the notification and audit log always carry a reason.
        val finalNote = adminNote.ifBlank {
            if (approve) "Approved by Admin" else "Rejected: Invalid Reference / Transaction ID"
        }
        // Status and note are saved before either branch, so both approval and rejection persist
        // them.
        db.depositDao().updateDepositStatus(depositId, statusStr, finalNote)

        // Rejection leaves the balance untouched and writes no transaction record.
        if (!approve) {
            // Notify FAILED
            db.notificationDao().insertNotification(NotificationEntity(
                title = "❌ Deposit Verification Failed",
                message = "Deposit of PKR ${String.format("%,.0f", d.amountPkr)} was rejected: $finalNote",
                category = "SYSTEM"
            ))
            db.auditLogDao().insertLog(AuditLogEntity(
                adminName = "Admin",
                action = "DEPOSIT_REJECTED",
                target = "${d.userId} - ${d.orderId}",
                details = "Rejected PKR ${d.amountPkr} via ${d.method}: $finalNote"
            ))
            return
        }

        // Approved Success! Add balance
        val user = db.userDao().getUserByIdSync(d.userId)
        // A missing user is read as a zero balance, so the credit becomes the new balance.
        // Example: 1,500 before plus a 2,000 deposit gives 3,500 after.
        val balBefore = user?.pkrBalance ?: 0.0
        val balAfter = balBefore + d.amountPkr
        // Writes the absolute sum computed above rather than an increment, so balanceBefore and
        // balanceAfter in the record match what was stored.
        db.userDao().setPkrBalance(d.userId, balAfter)

        // The reference falls back to the order ID when the gateway ID is blank.
        db.transactionDao().insertTransaction(TransactionEntity(
            userId = d.userId,
            transactionId = "TXN-DEP-${System.currentTimeMillis()}",
            type = "DEPOSIT",
            amountPkr = d.amountPkr,
            previousBalance = balBefore,
            newBalance = balAfter,
            status = "SUCCESSFUL",
            paymentProvider = d.method,
            providerTxnId = d.gatewayTxnId.ifBlank { d.orderId },
            description = "Deposit verified & credited by Admin"
        ))

        db.notificationDao().insertNotification(NotificationEntity(
            title = "✅ Deposit Credited (${d.method})",
            message = "Your deposit of PKR ${String.format("%,.0f", d.amountPkr)} (Order: ${d.orderId}) is verified and added to your PKR balance.",
            category = "SYSTEM"
        ))

        db.auditLogDao().insertLog(AuditLogEntity(
            adminName = "Admin",
            action = "DEPOSIT_APPROVED",
            target = "${d.userId} - ${d.orderId}",
            details = "Approved PKR ${d.amountPkr} via ${d.method}"
        ))
    }

    suspend fun claimDailyReward(day: Int, credits: Double, points: Int) {
        val uid = currentUserId.value
        // The reward day is marked claimed before the user is credited.
        db.dailyRewardDao().claimReward(day)
        // Balance and points change through relative adjust calls, not the read, compute and write
        // order used by the other wallet functions.
        db.userDao().adjustBalance(uid, credits)
        db.userDao().adjustPoints(uid, points)
        
        // No previous or new balance is set on this transaction, so those fields keep their
        // defaults.
        val rewardTx = TransactionEntity(
            userId = uid,
            transactionId = "TXN-REW-$day-${System.currentTimeMillis()}",
            type = "ADJUSTMENT",
            amountPkr = credits,
            status = "SUCCESSFUL",
            description = "Day $day VIP Daily Streak Reward"
        )
        db.transactionDao().insertTransaction(rewardTx)
    }

    suspend fun claimHourlyFaucet(amount: Double) {
        val uid = currentUserId.value
        // Example: a 120.0 balance and an amount of 50.0 store 170.0; a missing user starts from
        // 0.0.
        val prevBal = db.userDao().getUserByIdSync(uid)?.pkrBalance ?: 0.0
        val nextBal = prevBal + amount
        
        db.userDao().setPkrBalance(uid, nextBal)
        
        val tx = TransactionEntity(
            userId = uid,
            transactionId = "TXN-FAUCET-${System.currentTimeMillis()}",
            type = "ADJUSTMENT",
            amountPkr = amount,
            previousBalance = prevBal,
            newBalance = nextBal,
            status = "SUCCESSFUL",
            description = "PKR Booster Bonus"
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
        // Changes the avatar of the current user only.
        db.userDao().updateAvatar(currentUserId.value, url)
    }

    suspend fun switchRole(role: String) {
        val uid = currentUserId.value
        // The role is written for the current user, and the change is logged with "System" as the
        // actor.
        db.userDao().updateRole(uid, role)
        db.auditLogDao().insertLog(
            AuditLogEntity(
                adminName = "System",
                action = "ROLE_CHANGE",
                target = uid,
                details = "User role switched to $role"
            )
        )
    }

    suspend fun adminToggleGameEnabled(gameId: String, enabled: Boolean) {
        // The flag is written first, then an audit entry naming the game and the new value.
        db.gameDao().setGameEnabled(gameId, enabled)
        db.auditLogDao().insertLog(
            AuditLogEntity(
                adminName = "Admin",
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
                adminName = "Admin",
                action = if (featured) "GAME_FEATURE" else "GAME_UNFEATURE",
                target = gameId,
                details = "Game $gameId featured status set to $featured"
            )
        )
    }

    // Admin actions that adjust a user's PKR balance, toggle a user's ban status, and save the
    // JazzCash and CryptoEze payment configurations, each with an audit log entry.
    suspend fun adminGrantCredits(userId: String, amount: Double) {
        // The amount is added as given, so 500.0 and an amount of -200.0 store 300.0; a missing
        // user starts from 0.0.
        val user = db.userDao().getUserByIdSync(userId)
        val prevBalance = user?.pkrBalance ?: 0.0
        val newBalance = prevBalance + amount
        db.userDao().setPkrBalance(userId, newBalance)

        // Log transaction
        db.transactionDao().insertTransaction(
            TransactionEntity(
                transactionId = "TXN-ADM-${System.currentTimeMillis()}",
                userId = userId,
                type = "ADJUSTMENT",
                amountPkr = amount,
                previousBalance = prevBalance,
                newBalance = newBalance,
                status = "SUCCESSFUL",
                description = "Admin Manual Balance Adjustment"
            )
        )

        // Log to Audit
        db.auditLogDao().insertLog(
            AuditLogEntity(
                adminName = "Admin",
                action = "ADMIN_GRANT_PKR",
                target = userId,
                details = "Granted +PKR $amount"
            )
        )
    }

    suspend fun adminToggleBanUser(userId: String, isBanned: Boolean) {
        // Sets the flag to the given value rather than flipping it, so repeating the call leaves
        // the same state.
        db.userDao().setBannedStatus(userId, isBanned)
        db.auditLogDao().insertLog(
            AuditLogEntity(
                adminName = "Admin",
                action = if (isBanned) "USER_BAN" else "USER_UNBAN",
                target = userId,
                details = "User $userId ban status: $isBanned"
            )
        )
    }

    suspend fun saveJazzCashConfig(config: JazzCashConfigEntity) {
        // The configuration is saved first, then logged with its merchantId as the audit target
        // and some of its fields in the details.
        db.jazzCashConfigDao().saveConfig(config)
        db.auditLogDao().insertLog(
            AuditLogEntity(
                adminName = "Admin",
                action = "JAZZCASH_CONFIG_UPDATE",
                target = config.merchantId,
                details = "Updated JazzCash business account credentials (Business: ${config.businessName}, Acct: ${config.accountNumber})"
            )
        )
    }

    suspend fun saveCryptoEzeConfig(config: CryptoEzeConfigEntity) {
        db.cryptoEzeConfigDao().saveConfig(config)
        db.auditLogDao().insertLog(
            AuditLogEntity(
                adminName = "Admin",
                action = "CRYPTOEZE_CONFIG_UPDATE",
                target = config.merchantId,
                details = "Updated CryptoEze credentials (Merchant: ${config.merchantId}, Env: ${config.environment}, Channel: ${config.defaultChannel}, Settlement: ${config.settlementAccount})"
            )
        )
    }
}
