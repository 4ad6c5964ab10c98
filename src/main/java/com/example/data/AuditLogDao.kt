/*
 * Defines the contract for reading audit log entries as a stream and inserting new ones.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow

interface AuditLogDao {
    fun getLogs(): Flow<List<AuditLogEntity>>

    suspend fun insertLog(log: AuditLogEntity)
}
