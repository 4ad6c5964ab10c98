package com.example.data

// Admin actions that adjust a user's PKR balance, toggle a user's ban status, and save the
// JazzCash and CryptoEze payment configurations, each with an audit log entry.
class P6692Repository(
    internal val db: AppDatabase
) {
    suspend fun adminGrantCredits(userId: String, amount: Double) {
        val user = db.userDao().getUserByIdSync(userId)
        val prevBalance = user?.pkrBalance ?: 0.0
        val newBalance = prevBalance + amount
        db.userDao().setPkrBalance(userId, newBalance)

        // Log transaction
        db.transactionDao().insertTransaction(
            TransactionEntity(
                txnId = "TXN-ADM-${System.currentTimeMillis()}",
                userId = userId,
                type = "ADJUSTMENT",
                amountPkr = amount,
                prevBalance = prevBalance,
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
                targetId = userId,
                details = "Granted +PKR $amount"
            )
        )
    }

    suspend fun adminToggleBanUser(userId: String, isBanned: Boolean) {
        db.userDao().setBannedStatus(userId, isBanned)
        db.auditLogDao().insertLog(
            AuditLogEntity(
                adminName = "Admin",
                action = if (isBanned) "USER_BAN" else "USER_UNBAN",
                targetId = userId,
                details = "User $userId ban status: $isBanned"
            )
        )
    }

    suspend fun saveJazzCashConfig(config: JazzCashConfigEntity) {
        db.jazzCashConfigDao().saveConfig(config)
        db.auditLogDao().insertLog(
            AuditLogEntity(
                adminName = "Admin",
                action = "JAZZCASH_CONFIG_UPDATE",
                targetId = config.merchantId,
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
                targetId = config.merchantId,
                details = "Updated CryptoEze credentials (Merchant: ${config.merchantId}, Env: ${config.environment}, Channel: ${config.defaultChannel}, Settlement: ${config.settlementAccount})"
            )
        )
    }
}
