/*
 * Forwards every withdrawal list the DAO emits for the given user id into the collector,
 * suspending while that flow runs.
 */
package com.example.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class WithdrawalsTransform(private val repository: P6692Repository) {
    suspend fun invoke(collector: FlowCollector<List<WithdrawalEntity>>, id: String) {
        collector.emitAll(repository.db.withdrawalDao().getWithdrawalsForUser(id))
    }
}
