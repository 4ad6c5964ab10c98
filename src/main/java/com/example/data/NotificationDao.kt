/*
 * Declares the notification queries: an insert that returns the new row id, and flows of all
 * notifications and of the unread count. It also declares marking one notification, or every
 * notification, as read.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface NotificationDao {
    @Insert
    suspend fun insertNotification(notification: NotificationEntity): Long

    @Query("SELECT * FROM notifications ORDER BY timestamp DESC")
    fun getAllNotifications(): Flow<List<NotificationEntity>>

    @Query("SELECT COUNT(*) FROM notifications WHERE isRead = 0")
    fun getUnreadCount(): Flow<Int>

    @Query("UPDATE notifications SET isRead = 1 WHERE id = :id")
    suspend fun markAsRead(id: Long)

    /**
     * There is no WHERE clause, so every row is marked read.
     */
    @Query("UPDATE notifications SET isRead = 1")
    suspend fun markAllAsRead()
}
