/*
 * Forwards every game-history list the DAO emits for the given user id into the collector,
 * suspending while that flow runs.
 */
package com.example.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class GameHistoryTransform(private val repository: P6692Repository) {
    suspend fun invoke(collector: FlowCollector<List<GameHistoryEntity>>, id: String) {
        collector.emitAll(repository.db.gameHistoryDao().getHistoryForUser(id))
    }
}
