package com.example.data

class P6692Repository(
    private val db: AppDatabase
) {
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
                type = "SYSTEM"
            ))
            db.auditLogDao().insertLog(AuditLogEntity(
                adminType = "Admin",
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
            txnId = "TXN-DEP-${System.currentTimeMillis()}",
            type = "DEPOSIT",
            amount = d.amountPkr,
            balanceBefore = balBefore,
            balanceAfter = balAfter,
            status = "SUCCESSFUL",
            paymentMethod = d.method,
            reference = d.gatewayTxnId.ifBlank { d.orderId },
            details = "Deposit verified & credited by Admin"
        ))

        db.notificationDao().insertNotification(NotificationEntity(
            title = "✅ Deposit Credited (${d.method})",
            message = "Your deposit of PKR ${String.format("%,.0f", d.amountPkr)} (Order: ${d.orderId}) is verified and added to your PKR balance.",
            type = "SYSTEM"
        ))

        db.auditLogDao().insertLog(AuditLogEntity(
            adminType = "Admin",
            action = "DEPOSIT_APPROVED",
            target = "${d.userId} - ${d.orderId}",
            details = "Approved PKR ${d.amountPkr} via ${d.method}"
        ))
    }

}
