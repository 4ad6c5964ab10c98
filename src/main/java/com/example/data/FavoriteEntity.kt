package com.example.data

import androidx.room.Entity

/**
 * One row per user and game pair. addedAt is taken when the object is built.
 */
@Entity(tableName = "favorites", primaryKeys = ["userId", "gameId"])
data class FavoriteEntity(
    val userId: String,
    val gameId: String,
    val addedAt: Long = System.currentTimeMillis()
)
