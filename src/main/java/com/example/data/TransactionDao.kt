/*
 * Transaction storage contract: per-user and all-user queries returned as flows, an insert
 * returning a Long, and status updates keyed by either id.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow

interface TransactionDao {
    fun getTransactions(userId: String): Flow<List<TransactionEntity>>

    fun getAllTransactions(): Flow<List<TransactionEntity>>

    suspend fun insertTransaction(transaction: TransactionEntity): Long

    suspend fun updateTransactionStatusByTxnId(txnId: String, status: String)

    suspend fun updateTransactionStatusByProviderTxnId(providerTxnId: String, status: String)
}
