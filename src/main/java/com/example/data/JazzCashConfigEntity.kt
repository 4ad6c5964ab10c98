/*
 * Defines the Room row for jazzcash_config: merchant, account and store settings as text plus an
 * updatedAt timestamp in milliseconds.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The default id equals the id getConfig reads, so an entity built with defaults is the one
 * observed; updatedAt is set at construction and copy() keeps it unless passed.
 */
@Entity(tableName = "jazzcash_config")
data class JazzCashConfigEntity(
    @PrimaryKey val id: String = "primary_config",
    val businessName: String = "Demo Shop",
    val accountNumber: String = "00000000000",
    val merchantId: String = "YOUR_MERCHANT_ID",
    val apiPassword: String = "YOUR_API_PASSWORD",
    val integritySalt: String = "YOUR_INTEGRITY_SALT",
    val returnUrl: String = "https://api.sample.example/api/jazzcash/callback",
    val environment: String = "PRODUCTION",
    val epStoreId: String = "YOUR_STORE_ID",
    val epHashKey: String = "YOUR_EP_HASH_KEY",
    val epAccountTitle: String = "Sample Official Merchant",
    val updatedAt: Long = System.currentTimeMillis()
)
