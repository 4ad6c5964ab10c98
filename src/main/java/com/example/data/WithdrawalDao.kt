/*
 * Room access to the withdrawals table: inserts rows, streams them per user or all as Flows newest
 * first, and reads or updates one by numeric id or withdrawalId.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface WithdrawalDao {
    /**
     * REPLACE overwrites a row whose key already exists; the Long returned is its row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWithdrawal(withdrawal: WithdrawalEntity): Long

    /**
     * Re-emits whenever the table changes, so status updates reach collectors.
     */
    @Query("SELECT * FROM withdrawals WHERE userId = :userId ORDER BY requestedAt DESC")
    fun getWithdrawalsForUser(userId: String): Flow<List<WithdrawalEntity>>

    @Query("SELECT * FROM withdrawals ORDER BY requestedAt DESC")
    fun getAllWithdrawals(): Flow<List<WithdrawalEntity>>

    @Query("SELECT * FROM withdrawals WHERE id = :id LIMIT 1")
    suspend fun getWithdrawalById(id: Long): WithdrawalEntity?

    @Query("SELECT * FROM withdrawals WHERE withdrawalId = :wthId LIMIT 1")
    suspend fun getWithdrawalByWthId(wthId: String): WithdrawalEntity?

    @Query("UPDATE withdrawals SET status = :status, adminNotes = :notes, processedAt = :processedAt WHERE id = :id")
    suspend fun updateWithdrawalStatus(id: Long, status: String, notes: String, processedAt: Long = System.currentTimeMillis())

    /**
     * processedAt defaults to call time; an unmatched withdrawalId changes nothing.
     */
    @Query("UPDATE withdrawals SET status = :status, adminNotes = :notes, processedAt = :processedAt WHERE withdrawalId = :wthId")
    suspend fun updateWithdrawalStatusByWthId(wthId: String, status: String, notes: String, processedAt: Long = System.currentTimeMillis())
}
