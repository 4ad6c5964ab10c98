/*
 * Holds one withdrawal request with its PKR amount, payout account and PENDING-by-default status;
 * requestedAt defaults to creation time, processedAt to 0.
 */
package com.example.data

data class WithdrawalEntity(
    val id: Long = 0,
    val userId: String = "p6692_user_1",
    val withdrawalId: String,
    val amountPkr: Double,
    val method: String,
    val accountTitle: String,
    val accountNumber: String,
    val status: String = "PENDING",
    val requestedAt: Long = System.currentTimeMillis(),
    val processedAt: Long = 0,
    val adminNotes: String = ""
)
