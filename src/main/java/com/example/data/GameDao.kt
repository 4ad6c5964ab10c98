/*
 * Declares the queries on the games catalogue. They cover a bulk insert that replaces rows with
 * the same id, and a whole-row update. They also give flows of all, active or per-category games,
 * plus a single lookup, a count, and setters for the enabled and featured flags.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface GameDao {
    /**
     * Games already stored under the same id are overwritten by the new values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGames(games: List<GameEntity>)

    @Update
    suspend fun updateGame(game: GameEntity)

    @Query("SELECT * FROM games ORDER BY playsCount DESC")
    fun getAllGames(): Flow<List<GameEntity>>

    /**
     * Only enabled games are returned, with the most played first.
     */
    @Query("SELECT * FROM games WHERE isEnabled = 1 ORDER BY playsCount DESC")
    fun getActiveGames(): Flow<List<GameEntity>>

    /**
     * This query has no ORDER BY, so games come in whatever order SQLite returns.
     */
    @Query("SELECT * FROM games WHERE category = :category AND isEnabled = 1")
    fun getGamesByCategory(category: String): Flow<List<GameEntity>>

    @Query("SELECT * FROM games WHERE id = :id LIMIT 1")
    suspend fun getGameById(id: String): GameEntity?

    @Query("SELECT COUNT(*) FROM games")
    suspend fun getGamesCount(): Int

    /**
     * An id that matches no game updates nothing.
     */
    @Query("UPDATE games SET isEnabled = :enabled WHERE id = :id")
    suspend fun setGameEnabled(id: String, enabled: Boolean)

    @Query("UPDATE games SET isFeatured = :featured WHERE id = :id")
    suspend fun setGameFeatured(id: String, featured: Boolean)
}
