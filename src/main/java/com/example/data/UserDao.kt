/*
 * Declares Room queries on the users table, mostly keyed by id. They include a Flow that re-emits
 * the user on each change, a one-shot suspend read, and a lookup that matches one string against
 * username or mobileNumber. There is also an all-users list sorted by username, plus single-column
 * updates.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao {
    @Query("SELECT * FROM users WHERE id = :id LIMIT 1")
    fun getUserById(id: String): Flow<UserEntity?>

    @Query("SELECT * FROM users WHERE id = :id LIMIT 1")
    suspend fun getUserByIdSync(id: String): UserEntity?

    @Query("SELECT * FROM users WHERE username = :query OR mobileNumber = :query LIMIT 1")
    suspend fun getUserByUsernameOrMobile(query: String): UserEntity?

    @Query("SELECT * FROM users ORDER BY username ASC")
    fun getAllUsers(): Flow<List<UserEntity>>

    /**
     * REPLACE means that inserting a user whose id already exists deletes the old row and inserts
     * the new values, instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: UserEntity)

    @Update
    suspend fun updateUser(user: UserEntity)

    /**
     * Adds to the stored value inside SQL, so a balance of 100 with amount -30 becomes 70 without
     * a prior read. setDemoBalance below overwrites the value instead.
     */
    @Query("UPDATE users SET demoBalance = demoBalance + :amount WHERE id = :id")
    suspend fun adjustBalance(id: String, amount: Double)

    @Query("UPDATE users SET pkrBalance = pkrBalance + :amount WHERE id = :id")
    suspend fun adjustPkrBalance(id: String, amount: Double)

    @Query("UPDATE users SET pkrBalance = :newBalance WHERE id = :id")
    suspend fun setPkrBalance(id: String, newBalance: Double)

    @Query("UPDATE users SET demoBalance = :newBalance WHERE id = :id")
    suspend fun setDemoBalance(id: String, newBalance: Double)

    @Query("UPDATE users SET role = :role WHERE id = :id")
    suspend fun updateRole(id: String, role: String)

    @Query("UPDATE users SET isBanned = :isBanned WHERE id = :id")
    suspend fun setBannedStatus(id: String, isBanned: Boolean)

    @Query("UPDATE users SET rewardPoints = rewardPoints + :points WHERE id = :id")
    suspend fun adjustPoints(id: String, points: Int)

    @Query("UPDATE users SET avatarUrl = :avatarUrl WHERE id = :id")
    suspend fun updateAvatar(id: String, avatarUrl: String)
}
