package com.example.data

import kotlinx.coroutines.flow.MutableStateFlow

// This file shows part of the class P6692Repository: the gateway payment verification flow,
// which records the deposit, credits the wallet on success and writes the notifications and audit log.
class P6692Repository(private val db: AppDatabase) {
    private val currentUserId = MutableStateFlow<String?>(null)

    // Records the gateway's verification result for an order and credits the wallet on success
    suspend fun completePaymentVerification(orderId: String, method: String, amountPkr: Double, gatewayTxnId: String, isSuccess: Boolean, failureReason: String) {
        val uid = currentUserId.value

        // Check replay protection (if order has already been completed, ignore to avoid double payout)
        val existingDeposit = db.depositDao().getDepositByOrderId(orderId)
        if (existingDeposit != null && existingDeposit.status == "SUCCESSFUL") return

        val isActuallySuccessful = isSuccess && gatewayTxnId.isNotBlank() && amountPkr > 0.0
        val finalStatus = if (isActuallySuccessful) "SUCCESSFUL" else "FAILED"
        val finalNote = if (isActuallySuccessful) {
            "Verified by official $method payment gateway switch (Ref: $gatewayTxnId)"
        } else {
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
                adminNote = finalNote
            )
        )

        if (!isActuallySuccessful) {
            // Log Failure Event notification
            db.notificationDao().insertNotification(
                NotificationEntity(
                    title = "❌ Payment Failed",
                    message = "Payment of PKR ${String.format("%,.0f", amountPkr)} could not be completed ($finalNote). No money was added.",
                    type = "SYSTEM"
                )
            )
            return
        }

        // 2. Credit User Wallet
        val user = db.userDao().getUserByIdSync(uid)
        val prevBalance = user?.pkrBalance ?: 0.0
        val newBalance = prevBalance + amountPkr
        db.userDao().setPkrBalance(uid, newBalance)

        // 3. Insert Transaction row
        db.transactionDao().insertTransaction(
            TransactionEntity(
                userId = uid,
                reference = "TXN-DEP-${System.currentTimeMillis()}",
                type = "DEPOSIT",
                amountPkr = amountPkr,
                balanceBefore = prevBalance,
                balanceAfter = newBalance,
                status = "SUCCESSFUL",
                source = method,
                extRefId = gatewayTxnId,
                adminNote = "Deposit via $method Gateway ($orderId)"
            )
        )

        // 4. Success Notification
        db.notificationDao().insertNotification(
            NotificationEntity(
                title = "✅ Payment Successful",
                message = "PKR ${String.format("%,.0f", amountPkr)} has been verified and added to your PKR wallet.",
                type = "SYSTEM"
            )
        )

        // 5. Audit Record
        db.auditLogDao().insertLog(
            AuditLogEntity(
                adminId = "Gateway",
                action = "GATEWAY_PAYMENT_VERIFIED",
                targetId = orderId,
                details = "Verified & Credited PKR ${amountPkr} via $method (Switch Ref: $gatewayTxnId)"
            )
        )
    }
}
