package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of the games catalogue. isEnabled defaults to true, so a game is active unless an admin
 * turns it off.
 */
@Entity(tableName = "games")
data class GameEntity(
    @PrimaryKey val id: String,
    val title: String,
    val category: String,
    val description: String,
    val rating: Float,
    val playsCount: Int,
    val isFeatured: Boolean,
    val isPopular: Boolean,
    val isNew: Boolean,
    val minBetPkr: Double,
    val maxBetPkr: Double,
    val maxMultiplier: String,
    val isEnabled: Boolean = true,
    val rtpPercent: Float,
    val accentColorHex: String
)
