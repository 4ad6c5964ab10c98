package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets the database assign one. New notifications start unread.
 */
@Entity(tableName = "notifications")
data class NotificationEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val message: String,
    val category: String = "SYSTEM",
    val isRead: Boolean = false,
    val timestamp: Long = System.currentTimeMillis()
)
