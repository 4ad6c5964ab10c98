package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets the database assign one on insert. The timestamp default is evaluated per
 * instance, at construction time, not at insert time.
 */
@Entity(tableName = "wallet_transactions")
data class TransactionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val userId: String = "p6692_user_1",
    val transactionId: String = "",
    val type: String,
    val amountPkr: Double,
    val previousBalance: Double = 0.0,
    val newBalance: Double = 0.0,
    val status: String = "SUCCESSFUL",
    val paymentProvider: String = "",
    val providerTxnId: String = "",
    val description: String = "",
    val timestamp: Long = System.currentTimeMillis()
)
