/*
 * Forwards each list of favorite game ids the DAO emits for the given user id into the collector.
 */
package com.example.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class FavoriteGameIdsTransform(private val repository: P6692Repository) {
    suspend fun invoke(collector: FlowCollector<List<String>>, id: String) {
        collector.emitAll(repository.db.favoriteDao().getFavoriteGameIds(id))
    }
}
