package com.example.data

class P6692Repository(
    private val api: ZeroLagApiService,
    private val db: AppDatabase
) {

    suspend fun adminProcessWithdrawal(
        withdrawalId: Long,
        approve: Boolean,
        complete: Boolean,
        adminNote: String
    ) {
        val withdrawal = db.withdrawalDao().getWithdrawalById(withdrawalId) ?: return
        val user = db.userDao().getUserByIdSync(withdrawal.userId) ?: return

        if (approve) {
            val newStatus = if (complete) "COMPLETED" else "APPROVED"
            val remark = if (adminNote.isBlank()) "Approved & Transferred" else adminNote
            db.withdrawalDao().updateWithdrawalStatus(withdrawalId, newStatus, remark)
            db.transactionDao().updateTransactionStatusByProviderTxnId(withdrawal.withdrawalId, "SUCCESSFUL")
            
            // Notification to user inbox
            val notif = NotificationEntity(
                title = "✅ Withdrawal ${newStatus}",
                message = "Your withdrawal of PKR ${"%,.0f".format(withdrawal.amountPkr)} via ${withdrawal.method} ($newStatus) has been dispatched.",
                type = "SYSTEM"
            )
            db.notificationDao().insertNotification(notif)
            
            // Audit log
            db.auditLogDao().insertLog(AuditLogEntity(
                adminEmail = "Admin",
                action = "WITHDRAWAL_$newStatus",
                targetUser = "${withdrawal.userId} - ${withdrawal.withdrawalId}",
                details = "$newStatus PKR ${withdrawal.amountPkr} via ${withdrawal.method} to ${withdrawal.accountNumber}"
            ))
        } else {
            // Refund the amount to the user
            val balanceBefore = user.pkrBalance
            val balanceAfter = balanceBefore + withdrawal.amountPkr
            db.userDao().setPkrBalance(user.id, balanceAfter)
            
            // Mark withdrawal as REJECTED
            val remark = if (adminNote.isBlank()) "Rejected by Admin" else adminNote
            db.withdrawalDao().updateWithdrawalStatus(withdrawalId, "REJECTED", remark)
            db.transactionDao().updateTransactionStatusByProviderTxnId(withdrawal.withdrawalId, "REJECTED")
            
            // Add refund transaction record
            val refundTx = TransactionEntity(
                userId = user.id,
                transactionId = "TXN-REF-${System.currentTimeMillis()}",
                type = "REFUND",
                amount = withdrawal.amountPkr,
                balanceBefore = balanceBefore,
                balanceAfter = balanceAfter,
                status = "SUCCESSFUL",
                description = "Refund for rejected withdrawal ${withdrawal.withdrawalId}",
                paymentMethod = withdrawal.method
            )
            db.transactionDao().insertTransaction(refundTx)
            
            // Notification to user inbox
            val notif = NotificationEntity(
                title = "❌ Withdrawal Rejected & Refunded",
                message = "Withdrawal of PKR ${"%,.0f".format(withdrawal.amountPkr)} was rejected ($adminNote). Funds refunded to your PKR balance.",
                type = "SYSTEM"
            )
            db.notificationDao().insertNotification(notif)
        }
    }
}
