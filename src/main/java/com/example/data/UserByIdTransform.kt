package com.example.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// flatMapLatest body: re-emits the user flow for each new user id.
internal class UserByIdTransform(private val repository: P6692Repository) {
    /**
     * emitAll suspends here for as long as the DAO flow keeps emitting values.
     */
    suspend fun invoke(collector: FlowCollector<UserEntity?>, id: String) {
        collector.emitAll(repository.db.userDao().getUserById(id))
    }
}
