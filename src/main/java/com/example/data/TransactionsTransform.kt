/*
 * Forwards every transaction list the DAO emits for the given user id into the supplied collector.
 */
package com.example.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class TransactionsTransform(private val repository: P6692Repository) {
    suspend fun invoke(collector: FlowCollector<List<TransactionEntity>>, id: String) {
        collector.emitAll(repository.db.transactionDao().getTransactions(id))
    }
}
