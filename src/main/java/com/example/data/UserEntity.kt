/*
 * Room row for the users table: one player's profile, two balances, points, role and settings,
 * each with a default so an instance needs no arguments.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The createdAt default reads the clock whenever an instance is built without it.
 */
@Entity(tableName = "users")
data class UserEntity(
    @PrimaryKey val id: String = "p6692_user_1",
    val username: String = "CyberPlayer_77",
    val mobileNumber: String = "03000000000",
    val email: String = "player@mail.example",
    val avatarUrl: String = "",
    val vipLevel: Int = 1,
    val pkrBalance: Double = 0.0, // PKR balance starts at 0
    val demoBalance: Double = 5000.0, // Demo balance starts at 5000
    val rewardPoints: Int = 500,
    val isBanned: Boolean = false,
    val role: String = "PLAYER",
    val soundEnabled: Boolean = true,
    val hapticsEnabled: Boolean = true,
    val notificationsEnabled: Boolean = true,
    val createdAt: Long = System.currentTimeMillis()
)
