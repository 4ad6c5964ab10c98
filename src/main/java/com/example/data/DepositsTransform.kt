/*
 * Forwards every deposit list the DAO emits for the given user id into the supplied collector.
 */
package com.example.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class DepositsTransform(private val repository: P6692Repository) {
    suspend fun invoke(collector: FlowCollector<List<DepositEntity>>, id: String) {
        collector.emitAll(repository.db.depositDao().getDepositsForUser(id))
    }
}
