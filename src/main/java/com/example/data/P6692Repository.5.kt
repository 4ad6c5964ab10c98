package com.example.data

import kotlinx.coroutines.flow.MutableStateFlow

class P6692Repository(
    private val db: AppDatabase,
    private val currentUserId: MutableStateFlow<String>
) {
    suspend fun approveWithdrawalByTxnId(txnId: String, providerTxnId: String) {
        db.transactionDao().updateTransactionStatusByTxnId(txnId, "SUCCESSFUL")
        if (providerTxnId.isNotBlank()) {
            db.transactionDao().updateTransactionStatusByProviderTxnId(providerTxnId, "SUCCESSFUL")
            db.withdrawalDao().updateWithdrawalStatusByWthId(providerTxnId, "COMPLETED", "Approved by Admin via Quick Action")
        }
    }

    suspend fun submitDeposit(method: String, amountPkr: Double, orderId: String, gatewayTxnId: String = "", status: String = "PENDING"): Long {
        val userId = currentUserId.value
        val deposit = DepositEntity(
            userId = userId,
            orderId = orderId,
            method = method,
            amountPkr = amountPkr,
            status = status,
            providerTxnId = gatewayTxnId,
            note = "Initiated via $method online checkout"
        )
        val id = db.depositDao().insertDeposit(deposit)
        
        if (status == "SUCCESSFUL") {
            val userDb = db.userDao().getUserByIdSync(userId)
            val oldBalance = userDb?.pkrBalance ?: 0.0
            val newBalance = oldBalance + amountPkr
            
            db.userDao().setPkrBalance(userId, newBalance)
            
            val txnId = "TXN-DEP-${System.currentTimeMillis()}"
            db.transactionDao().insertTransaction(
                TransactionEntity(
                    userId = userId,
                    txnId = txnId,
                    type = "DEPOSIT",
                    pkrAmount = amountPkr,
                    pkrBalanceBefore = oldBalance,
                    pkrBalanceAfter = newBalance,
                    status = "SUCCESSFUL",
                    method = method,
                    providerTxnId = gatewayTxnId.ifBlank { orderId },
                    note = "Deposit via $method"
                )
            )
            
            db.notificationDao().insertNotification(
                NotificationEntity(
                    title = "✅ Payment Successful ($method)",
                    message = "PKR ${String.format("%,.0f", amountPkr)} has been added to your account (Order: $orderId).",
                    type = "SYSTEM"
                )
            )
        }
        return id
    }
}
