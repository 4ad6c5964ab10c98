package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets the database assign one. createdAt and updatedAt are taken when the object is
 * built.
 */
@Entity(tableName = "deposits")
data class DepositEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val userId: String,
    val orderId: String,
    val method: String,
    val amountPkr: Double,
    val status: String = "PENDING",
    val gatewayTxnId: String = "",
    val adminNotes: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
