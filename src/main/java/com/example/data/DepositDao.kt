/*
 * Declares the deposits queries. It has an insert that replaces a conflicting row, per-user and
 * all-deposit lists as Flows with the newest createdAt first, single lookups, and a status update
 * that stamps the change time.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface DepositDao {
    /**
     * On a primary-key conflict the old row is replaced, and the returned Long is the row id of
     * the written row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDeposit(deposit: DepositEntity): Long

    /**
     * The Flow sends a new list each time deposits changes, including rows of other users.
     */
    @Query("SELECT * FROM deposits WHERE userId = :userId ORDER BY createdAt DESC")
    fun getDepositsForUser(userId: String): Flow<List<DepositEntity>>

    @Query("SELECT * FROM deposits ORDER BY createdAt DESC")
    fun getAllDeposits(): Flow<List<DepositEntity>>

    /**
     * LIMIT 1 returns at most one row, and null when no deposit has that id.
     */
    @Query("SELECT * FROM deposits WHERE id = :id LIMIT 1")
    suspend fun getDepositById(id: Long): DepositEntity?

    @Query("SELECT * FROM deposits WHERE orderId = :orderId LIMIT 1")
    suspend fun getDepositByOrderId(orderId: String): DepositEntity?

    @Query("UPDATE deposits SET status = :status, adminNotes = :notes, updatedAt = :updatedAt WHERE id = :id")
    suspend fun updateDepositStatus(id: Long, status: String, notes: String, updatedAt: Long = System.currentTimeMillis())
}
