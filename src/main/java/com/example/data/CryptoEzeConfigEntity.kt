/*
 * Defines the single configuration row stored in cryptoeze_config. Its default id is the one
 * getConfig reads, so an entity built without an explicit id is the one read back.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * updatedAt takes the current epoch milliseconds each time an instance is built, while copy()
 * keeps the existing value unless a new one is passed.
 */
@Entity(tableName = "cryptoeze_config")
data class CryptoEzeConfigEntity(
    @PrimaryKey val id: String = "primary_cryptoeze",
    val merchantId: String = "YOUR_MERCHANT_ID",
    val apiKey: String = "YOUR_API_KEY",
    val secretKey: String = "YOUR_SECRET_KEY",
    val webhookSecret: String = "YOUR_WEBHOOK_SECRET",
    val webhookUrl: String = "https://merchant-site.example/webhooks/cryptoeze",
    val environment: String = "LIVE",
    val defaultChannel: String = "JAZZCASH",
    val settlementAccount: String = "03000000000",
    val apiUrl: String = "https://cryptoeze.com/api/v1",
    val updatedAt: Long = System.currentTimeMillis()
)
