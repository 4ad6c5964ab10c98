/*
 * Declares the favorites queries: adding, removing and checking a user and game pair, and watching
 * that user's favorite game ids with the newest first. FavoriteDao_Impl carries out each query.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteDao {
    /**
     * Seeding adds the same pairs on every open, so an existing pair is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addFavorite(favorite: FavoriteEntity)

    @Query("DELETE FROM favorites WHERE userId = :userId AND gameId = :gameId")
    suspend fun removeFavorite(userId: String, gameId: String)

    /**
     * EXISTS always yields a single 0 or 1, which becomes the Boolean result.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM favorites WHERE userId = :userId AND gameId = :gameId)")
    suspend fun isFavorite(userId: String, gameId: String): Boolean

    /**
     * It returns game ids only, newest first, and emits again whenever the favorites table
     * changes.
     */
    @Query("SELECT gameId FROM favorites WHERE userId = :userId ORDER BY addedAt DESC")
    fun getFavoriteGameIds(userId: String): Flow<List<String>>
}
