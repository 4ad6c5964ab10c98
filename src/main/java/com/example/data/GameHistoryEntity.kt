/*
 * Defines one game_history row; an id of 0 lets the database assign the key, and playedAt defaults
 * to creation time in epoch milliseconds.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "game_history")
data class GameHistoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val userId: String,
    val gameId: String,
    val gameTitle: String,
    val betAmountPkr: Double,
    val payoutPkr: Double,
    val multiplier: Double,
    val resultType: String,
    val playedAt: Long = System.currentTimeMillis()
)
