/*
 * Implements AuditLogDao on a RoomDatabase. An insert adapter, built once in init, writes new
 * entries, and getLogs reads every row back as AuditLogEntity objects. The insert runs through
 * performSuspending on a writable connection inside a transaction. The read is wrapped in
 * createFlow, which watches admin_audit_logs, so each insert makes every open flow emit a fresh
 * list. Column positions are looked up by name before rows are stepped through.
 */
package com.example.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO over the admin_audit_logs table; every query and write goes through the RoomDatabase
 * passed in.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AuditLogDao_Impl(
  __db: RoomDatabase,
) : AuditLogDao {
  private val __db: RoomDatabase

  /**
   * Holds the INSERT text and the binding order of the six columns; insertLog reuses it for every
   * entry.
   */
  private val __insertAdapterOfAuditLogEntity: EntityInsertAdapter<AuditLogEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfAuditLogEntity = object : EntityInsertAdapter<AuditLogEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `admin_audit_logs` (`id`,`adminName`,`action`,`target`,`details`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // Binding positions follow the column list in createQuery: id at 1 through timestamp at 6.
      protected override fun bind(statement: SQLiteStatement, entity: AuditLogEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.adminName)
        statement.bindText(3, entity.action)
        statement.bindText(4, entity.target)
        statement.bindText(5, entity.details)
        statement.bindLong(6, entity.timestamp)
      }
    }
  }

  /**
   * The flags mean writable and inside a transaction; INSERT OR ABORT makes an entry whose id
   * already exists fail with an error instead of replacing the row.
   */
  public override suspend fun insertLog(log: AuditLogEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAuditLogEntity.insert(_connection, log)
  }

  public override fun getLogs(): Flow<List<AuditLogEntity>> {
    val _sql: String = "SELECT * FROM admin_audit_logs ORDER BY timestamp DESC"
    // Newest entry first; any write to admin_audit_logs re-runs the query.
    return createFlow(__db, false, arrayOf("admin_audit_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Each lookup throws if the column is missing from the result, so a column can never be
        // read from the wrong slot.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAdminName: Int = getColumnIndexOrThrow(_stmt, "adminName")
        val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
        val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "target")
        val _columnIndexOfDetails: Int = getColumnIndexOrThrow(_stmt, "details")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<AuditLogEntity> = mutableListOf()
        // step returns false after the last row, so an empty table yields an empty list.
        while (_stmt.step()) {
          val _item: AuditLogEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpAdminName: String
          _tmpAdminName = _stmt.getText(_columnIndexOfAdminName)
          val _tmpAction: String
          _tmpAction = _stmt.getText(_columnIndexOfAction)
          val _tmpTarget: String
          _tmpTarget = _stmt.getText(_columnIndexOfTarget)
          val _tmpDetails: String
          _tmpDetails = _stmt.getText(_columnIndexOfDetails)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item = AuditLogEntity(_tmpId,_tmpAdminName,_tmpAction,_tmpTarget,_tmpDetails,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when reading a row throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps directly to a Long or a String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
