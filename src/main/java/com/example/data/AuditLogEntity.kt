/*
 * Holds one audit record; id defaults to 0 and timestamp to creation time.
 */
package com.example.data

data class AuditLogEntity(
    val id: Long = 0,
    val adminName: String,
    val action: String,
    val target: String,
    val details: String,
    val timestamp: Long = System.currentTimeMillis()
)
