/*
 * Room access to daily_rewards: it streams all rewards ordered by day, inserts rewards in bulk and
 * marks a single day as claimed.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface DailyRewardDao {
    @Query("SELECT * FROM daily_rewards ORDER BY day ASC")
    fun getDailyRewards(): Flow<List<DailyRewardEntity>>
    
    /**
     * On a primary-key clash the stored row is fully replaced by the inserted values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRewards(rewards: List<DailyRewardEntity>)
    
    /**
     * Changes nothing if no row has the given day.
     */
    @Query("UPDATE daily_rewards SET isClaimed = 1 WHERE day = :day")
    suspend fun claimReward(day: Int)
}
