/*
 * Records game history rows and reads them back newest first, at most 50 for one user and at most
 * 100 across all users.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface GameHistoryDao {
    /**
     * A plain insert uses the default conflict strategy, which aborts on a duplicate primary key.
     */
    @Insert
    suspend fun recordHistory(history: GameHistoryEntity)

    @Query("SELECT * FROM game_history WHERE userId = :userId ORDER BY playedAt DESC LIMIT 50")
    fun getHistoryForUser(userId: String): Flow<List<GameHistoryEntity>>

    @Query("SELECT * FROM game_history ORDER BY playedAt DESC LIMIT 100")
    fun getAllHistory(): Flow<List<GameHistoryEntity>>
}
