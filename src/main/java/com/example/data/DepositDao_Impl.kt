/*
 * Implements DepositDao on a RoomDatabase. Deposits are inserted through a REPLACE adapter, and
 * deposit lists are returned as flows that re-run whenever the deposits table changes. A single
 * deposit can be looked up by id or by order id, and a deposit's status, notes and update time can
 * be changed. Writes run through performSuspending on a writable connection inside a transaction;
 * single lookups use a read-only connection with no transaction. Every read maps rows to
 * DepositEntity by first finding the ten column indexes by name, and lists come newest first by
 * createdAt.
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
 * Room DAO over the deposits table; every query and write goes through the RoomDatabase passed
 * in.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class DepositDao_Impl(
  __db: RoomDatabase,
) : DepositDao {
  /**
   * Every statement in this class is prepared on connections taken from this database.
   */
  private val __db: RoomDatabase

  /**
   * Prepared once in init and reused by every insertDeposit call.
   */
  private val __insertAdapterOfDepositEntity: EntityInsertAdapter<DepositEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfDepositEntity = object : EntityInsertAdapter<DepositEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid; any other id
      // replaces the row that already has it.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `deposits` (`id`,`userId`,`orderId`,`method`,`amountPkr`,`status`,`gatewayTxnId`,`adminNotes`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      // Positions 1 to 10 follow the column list in createQuery; amountPkr is bound as a double
      // and the two times as longs.
      protected override fun bind(statement: SQLiteStatement, entity: DepositEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.orderId)
        statement.bindText(4, entity.method)
        statement.bindDouble(5, entity.amountPkr)
        statement.bindText(6, entity.status)
        statement.bindText(7, entity.gatewayTxnId)
        statement.bindText(8, entity.adminNotes)
        statement.bindLong(9, entity.createdAt)
        statement.bindLong(10, entity.updatedAt)
      }
    }
  }

  /**
   * insertAndReturnId returns the rowid SQLite used, so a caller that passed id 0 learns the new
   * id; with REPLACE, an existing id has its old row removed before the new one is written.
   */
  public override suspend fun insertDeposit(deposit: DepositEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfDepositEntity.insertAndReturnId(_connection, deposit)
    _result
  }

  public override fun getDepositsForUser(userId: String): Flow<List<DepositEntity>> {
    // The one placeholder takes the user id; rows come newest first by createdAt.
    val _sql: String = "SELECT * FROM deposits WHERE userId = ? ORDER BY createdAt DESC"
    // The flow watches the whole deposits table, so a change to any user's deposit re-runs this
    // user's query as well.
    return createFlow(__db, false, arrayOf("deposits")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The user id is bound as text at position 1, the only placeholder.
        _stmt.bindText(_argIndex, userId)
        // Indexes are looked up by name once per run of the query, not once per row.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfAmountPkr: Int = getColumnIndexOrThrow(_stmt, "amountPkr")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfGatewayTxnId: Int = getColumnIndexOrThrow(_stmt, "gatewayTxnId")
        val _columnIndexOfAdminNotes: Int = getColumnIndexOrThrow(_stmt, "adminNotes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<DepositEntity> = mutableListOf()
        // Each step moves to the next row; a user with no deposits gets an empty list.
        while (_stmt.step()) {
          val _item: DepositEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpAmountPkr: Double
          // amountPkr is read back as a double, matching the way it was bound.
          _tmpAmountPkr = _stmt.getDouble(_columnIndexOfAmountPkr)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpGatewayTxnId: String
          _tmpGatewayTxnId = _stmt.getText(_columnIndexOfGatewayTxnId)
          val _tmpAdminNotes: String
          _tmpAdminNotes = _stmt.getText(_columnIndexOfAdminNotes)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments follow the constructor order, from id through updatedAt.
          _item = DepositEntity(_tmpId,_tmpUserId,_tmpOrderId,_tmpMethod,_tmpAmountPkr,_tmpStatus,_tmpGatewayTxnId,_tmpAdminNotes,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed whether mapping finished or threw.
        _stmt.close()
      }
    }
  }

  public override fun getAllDeposits(): Flow<List<DepositEntity>> {
    // No filter, so this covers every user's deposits, newest first.
    val _sql: String = "SELECT * FROM deposits ORDER BY createdAt DESC"
    // It re-runs after any write to deposits, including status updates.
    return createFlow(__db, false, arrayOf("deposits")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfAmountPkr: Int = getColumnIndexOrThrow(_stmt, "amountPkr")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfGatewayTxnId: Int = getColumnIndexOrThrow(_stmt, "gatewayTxnId")
        val _columnIndexOfAdminNotes: Int = getColumnIndexOrThrow(_stmt, "adminNotes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<DepositEntity> = mutableListOf()
        // Rows are mapped the same way as in getDepositsForUser.
        while (_stmt.step()) {
          val _item: DepositEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpAmountPkr: Double
          _tmpAmountPkr = _stmt.getDouble(_columnIndexOfAmountPkr)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpGatewayTxnId: String
          _tmpGatewayTxnId = _stmt.getText(_columnIndexOfGatewayTxnId)
          val _tmpAdminNotes: String
          _tmpAdminNotes = _stmt.getText(_columnIndexOfAdminNotes)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = DepositEntity(_tmpId,_tmpUserId,_tmpOrderId,_tmpMethod,_tmpAmountPkr,_tmpStatus,_tmpGatewayTxnId,_tmpAdminNotes,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when mapping fails part way.
        _stmt.close()
      }
    }
  }

  /**
   * Runs once instead of as a flow; it returns null when no deposit has this id.
   */
  public override suspend fun getDepositById(id: Long): DepositEntity? {
    val _sql: String = "SELECT * FROM deposits WHERE id = ? LIMIT 1"
    // The flags mean read-only and no transaction, since the query only reads one row.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound as a long at the only placeholder.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfAmountPkr: Int = getColumnIndexOrThrow(_stmt, "amountPkr")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfGatewayTxnId: Int = getColumnIndexOrThrow(_stmt, "gatewayTxnId")
        val _columnIndexOfAdminNotes: Int = getColumnIndexOrThrow(_stmt, "adminNotes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: DepositEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpAmountPkr: Double
          _tmpAmountPkr = _stmt.getDouble(_columnIndexOfAmountPkr)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpGatewayTxnId: String
          _tmpGatewayTxnId = _stmt.getText(_columnIndexOfGatewayTxnId)
          val _tmpAdminNotes: String
          _tmpAdminNotes = _stmt.getText(_columnIndexOfAdminNotes)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = DepositEntity(_tmpId,_tmpUserId,_tmpOrderId,_tmpMethod,_tmpAmountPkr,_tmpStatus,_tmpGatewayTxnId,_tmpAdminNotes,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          // A missing id gives null rather than an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * LIMIT 1 with no ORDER BY: if several rows share an order id, the row returned is whichever
   * SQLite reaches first.
   */
  public override suspend fun getDepositByOrderId(orderId: String): DepositEntity? {
    val _sql: String = "SELECT * FROM deposits WHERE orderId = ? LIMIT 1"
    // It uses a read-only connection with no transaction, like getDepositById.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The order id is bound as text at position 1.
        _stmt.bindText(_argIndex, orderId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfAmountPkr: Int = getColumnIndexOrThrow(_stmt, "amountPkr")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfGatewayTxnId: Int = getColumnIndexOrThrow(_stmt, "gatewayTxnId")
        val _columnIndexOfAdminNotes: Int = getColumnIndexOrThrow(_stmt, "adminNotes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: DepositEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpAmountPkr: Double
          _tmpAmountPkr = _stmt.getDouble(_columnIndexOfAmountPkr)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpGatewayTxnId: String
          _tmpGatewayTxnId = _stmt.getText(_columnIndexOfGatewayTxnId)
          val _tmpAdminNotes: String
          _tmpAdminNotes = _stmt.getText(_columnIndexOfAdminNotes)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = DepositEntity(_tmpId,_tmpUserId,_tmpOrderId,_tmpMethod,_tmpAmountPkr,_tmpStatus,_tmpGatewayTxnId,_tmpAdminNotes,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only status, adminNotes and updatedAt, while userId, amount and createdAt stay as
   * stored; an id that matches no row changes nothing and raises no error.
   */
  public override suspend fun updateDepositStatus(
    id: Long,
    status: String,
    notes: String,
    updatedAt: Long,
  ) {
    // The placeholders run in this order: status, notes, updatedAt and then the id in the WHERE
    // clause.
    val _sql: String = "UPDATE deposits SET status = ?, adminNotes = ?, updatedAt = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Each bind index matches its placeholder position; for example, id goes to 4 because it
        // is the last placeholder.
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindText(_argIndex, notes)
        _argIndex = 3
        _stmt.bindLong(_argIndex, updatedAt)
        _argIndex = 4
        _stmt.bindLong(_argIndex, id)
        // One step runs the UPDATE; it returns no rows, so its result is not read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps directly to a Long, Double or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
