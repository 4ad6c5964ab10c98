/*
 * Room DAO for the single payment configuration row: getConfig emits that row, or null, whenever
 * it changes, and saveConfig inserts or replaces it.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CryptoEzeConfigDao {
    @Query("SELECT * FROM cryptoeze_config WHERE id = 'primary_cryptoeze' LIMIT 1")
    fun getConfig(): Flow<CryptoEzeConfigEntity?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveConfig(config: CryptoEzeConfigEntity)
}
