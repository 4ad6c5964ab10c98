package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface JazzCashConfigDao {
    /**
     * Only the row with id primary_config is read. The flow emits null until that row exists.
     */
    @Query("SELECT * FROM jazzcash_config WHERE id = 'primary_config' LIMIT 1")
    fun getConfig(): Flow<JazzCashConfigEntity?>

    /**
     * REPLACE overwrites the row with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveConfig(config: JazzCashConfigEntity)
}
