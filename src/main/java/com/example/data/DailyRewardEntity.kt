/*
 * Describes one daily_rewards row, keyed by its day number, whose claimed and current-day flags
 * default to false.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "daily_rewards")
data class DailyRewardEntity(
    @PrimaryKey val day: Int,
    val title: String,
    val rewardCredits: Double,
    val rewardPoints: Int,
    val isClaimed: Boolean = false,
    val isCurrentDay: Boolean = false
)
