/*
 * Stores and reads withdrawal records in the SQLite table withdrawals through Room, implementing
 * WithdrawalDao. Inserts go through one adapter built in the constructor, whose column list and
 * bind positions must stay in step. Status updates are keyed either by the numeric id or by the
 * withdrawalId text. Reads either return a Flow that reruns its query whenever the withdrawals
 * table changes, or run once inside a suspending call and map the first row to a WithdrawalEntity
 * or null. Each hand-written statement is prepared on the connection Room supplies and closed in a
 * finally block.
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

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class WithdrawalDao_Impl(
  __db: RoomDatabase,
) : WithdrawalDao {
  /**
   * The database each method hands to performSuspending or createFlow; it supplies the connection
   * every statement runs on and the table-change tracking the flows depend on.
   */
  private val __db: RoomDatabase

  /**
   * Created once in init and reused by every insertWithdrawal call.
   */
  private val __insertAdapterOfWithdrawalEntity: EntityInsertAdapter<WithdrawalEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfWithdrawalEntity = object : EntityInsertAdapter<WithdrawalEntity>() {
      // OR REPLACE means a new row that clashes with an existing one on a unique or primary key
      // constraint deletes that row and takes its place instead of failing. nullif(?, 0) turns a
      // bound id of 0 into NULL, so an entity with id 0 is stored under whatever key SQLite gives
      // a NULL id, while id 7 is written as 7 and replaces any row already holding it.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `withdrawals` (`id`,`userId`,`withdrawalId`,`amountPkr`,`method`,`accountTitle`,`accountNumber`,`status`,`requestedAt`,`processedAt`,`adminNotes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      // Binds the eleven entity fields to parameters 1 to 11 in the exact order of the column list
      // above; adding, removing or reordering a column means changing both, or values land in the
      // wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: WithdrawalEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.withdrawalId)
        statement.bindDouble(4, entity.amountPkr)
        statement.bindText(5, entity.method)
        statement.bindText(6, entity.accountTitle)
        statement.bindText(7, entity.accountNumber)
        statement.bindText(8, entity.status)
        statement.bindLong(9, entity.requestedAt)
        statement.bindLong(10, entity.processedAt)
        statement.bindText(11, entity.adminNotes)
      }
    }
  }

  /**
   * Runs writable and inside a transaction (read-only false, transaction true) and returns the row
   * id SQLite reports for the written row, so an entity passed with id 0 comes back with its
   * assigned key.
   */
  public override suspend fun insertWithdrawal(withdrawal: WithdrawalEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfWithdrawalEntity.insertAndReturnId(_connection, withdrawal)
    _result
  }

  public override fun getWithdrawalsForUser(userId: String): Flow<List<WithdrawalEntity>> {
    // requestedAt DESC puts the largest value first, so rows with requestedAt 100, 300 and 200
    // come out as 300, 200, 100.
    val _sql: String = "SELECT * FROM withdrawals WHERE userId = ? ORDER BY requestedAt DESC"
    // createFlow runs the block when collected and again each time Room sees the withdrawals table
    // change, so an insert or status update through this DAO makes collectors receive a fresh full
    // list; the table name array is what ties the flow to those writes.
    return createFlow(__db, false, arrayOf("withdrawals")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite parameters are numbered from 1, so the userId fills the single ? in the WHERE
        // clause.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Indexes are looked up by name once per run, before the row loop; a result lacking one of
        // these columns makes getColumnIndexOrThrow throw instead of reading the wrong column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfWithdrawalId: Int = getColumnIndexOrThrow(_stmt, "withdrawalId")
        val _columnIndexOfAmountPkr: Int = getColumnIndexOrThrow(_stmt, "amountPkr")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfAccountTitle: Int = getColumnIndexOrThrow(_stmt, "accountTitle")
        val _columnIndexOfAccountNumber: Int = getColumnIndexOrThrow(_stmt, "accountNumber")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRequestedAt: Int = getColumnIndexOrThrow(_stmt, "requestedAt")
        val _columnIndexOfProcessedAt: Int = getColumnIndexOrThrow(_stmt, "processedAt")
        val _columnIndexOfAdminNotes: Int = getColumnIndexOrThrow(_stmt, "adminNotes")
        val _result: MutableList<WithdrawalEntity> = mutableListOf()
        // step advances one row per call and returns false after the last, so no matching rows
        // gives an empty list, not null.
        while (_stmt.step()) {
          val _item: WithdrawalEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpWithdrawalId: String
          _tmpWithdrawalId = _stmt.getText(_columnIndexOfWithdrawalId)
          val _tmpAmountPkr: Double
          _tmpAmountPkr = _stmt.getDouble(_columnIndexOfAmountPkr)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpAccountTitle: String
          _tmpAccountTitle = _stmt.getText(_columnIndexOfAccountTitle)
          val _tmpAccountNumber: String
          _tmpAccountNumber = _stmt.getText(_columnIndexOfAccountNumber)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRequestedAt: Long
          _tmpRequestedAt = _stmt.getLong(_columnIndexOfRequestedAt)
          val _tmpProcessedAt: Long
          _tmpProcessedAt = _stmt.getLong(_columnIndexOfProcessedAt)
          val _tmpAdminNotes: String
          _tmpAdminNotes = _stmt.getText(_columnIndexOfAdminNotes)
          // Arguments are passed by position, so their order must match the WithdrawalEntity
          // constructor's parameters.
          _item =
              WithdrawalEntity(_tmpId,_tmpUserId,_tmpWithdrawalId,_tmpAmountPkr,_tmpMethod,_tmpAccountTitle,_tmpAccountNumber,_tmpStatus,_tmpRequestedAt,_tmpProcessedAt,_tmpAdminNotes)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when binding, a missing column
        // or a row read throws; the exception still propagates out of the block.
        _stmt.close()
      }
    }
  }

  /**
   * Same mapping as getWithdrawalsForUser but with no WHERE clause, so it emits every withdrawal
   * of every user, newest requestedAt first, and re-emits on each change to the table.
   */
  public override fun getAllWithdrawals(): Flow<List<WithdrawalEntity>> {
    val _sql: String = "SELECT * FROM withdrawals ORDER BY requestedAt DESC"
    return createFlow(__db, false, arrayOf("withdrawals")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfWithdrawalId: Int = getColumnIndexOrThrow(_stmt, "withdrawalId")
        val _columnIndexOfAmountPkr: Int = getColumnIndexOrThrow(_stmt, "amountPkr")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfAccountTitle: Int = getColumnIndexOrThrow(_stmt, "accountTitle")
        val _columnIndexOfAccountNumber: Int = getColumnIndexOrThrow(_stmt, "accountNumber")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRequestedAt: Int = getColumnIndexOrThrow(_stmt, "requestedAt")
        val _columnIndexOfProcessedAt: Int = getColumnIndexOrThrow(_stmt, "processedAt")
        val _columnIndexOfAdminNotes: Int = getColumnIndexOrThrow(_stmt, "adminNotes")
        val _result: MutableList<WithdrawalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WithdrawalEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpWithdrawalId: String
          _tmpWithdrawalId = _stmt.getText(_columnIndexOfWithdrawalId)
          val _tmpAmountPkr: Double
          _tmpAmountPkr = _stmt.getDouble(_columnIndexOfAmountPkr)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpAccountTitle: String
          _tmpAccountTitle = _stmt.getText(_columnIndexOfAccountTitle)
          val _tmpAccountNumber: String
          _tmpAccountNumber = _stmt.getText(_columnIndexOfAccountNumber)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRequestedAt: Long
          _tmpRequestedAt = _stmt.getLong(_columnIndexOfRequestedAt)
          val _tmpProcessedAt: Long
          _tmpProcessedAt = _stmt.getLong(_columnIndexOfProcessedAt)
          val _tmpAdminNotes: String
          _tmpAdminNotes = _stmt.getText(_columnIndexOfAdminNotes)
          _item =
              WithdrawalEntity(_tmpId,_tmpUserId,_tmpWithdrawalId,_tmpAmountPkr,_tmpMethod,_tmpAccountTitle,_tmpAccountNumber,_tmpStatus,_tmpRequestedAt,_tmpProcessedAt,_tmpAdminNotes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getWithdrawalById(id: Long): WithdrawalEntity? {
    val _sql: String = "SELECT * FROM withdrawals WHERE id = ? LIMIT 1"
    // Read-only and outside a transaction (true, false), since it is a single SELECT; the call
    // suspends rather than blocking the caller.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfWithdrawalId: Int = getColumnIndexOrThrow(_stmt, "withdrawalId")
        val _columnIndexOfAmountPkr: Int = getColumnIndexOrThrow(_stmt, "amountPkr")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfAccountTitle: Int = getColumnIndexOrThrow(_stmt, "accountTitle")
        val _columnIndexOfAccountNumber: Int = getColumnIndexOrThrow(_stmt, "accountNumber")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRequestedAt: Int = getColumnIndexOrThrow(_stmt, "requestedAt")
        val _columnIndexOfProcessedAt: Int = getColumnIndexOrThrow(_stmt, "processedAt")
        val _columnIndexOfAdminNotes: Int = getColumnIndexOrThrow(_stmt, "adminNotes")
        val _result: WithdrawalEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpWithdrawalId: String
          _tmpWithdrawalId = _stmt.getText(_columnIndexOfWithdrawalId)
          val _tmpAmountPkr: Double
          _tmpAmountPkr = _stmt.getDouble(_columnIndexOfAmountPkr)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpAccountTitle: String
          _tmpAccountTitle = _stmt.getText(_columnIndexOfAccountTitle)
          val _tmpAccountNumber: String
          _tmpAccountNumber = _stmt.getText(_columnIndexOfAccountNumber)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRequestedAt: Long
          _tmpRequestedAt = _stmt.getLong(_columnIndexOfRequestedAt)
          val _tmpProcessedAt: Long
          _tmpProcessedAt = _stmt.getLong(_columnIndexOfProcessedAt)
          val _tmpAdminNotes: String
          _tmpAdminNotes = _stmt.getText(_columnIndexOfAdminNotes)
          _result =
              WithdrawalEntity(_tmpId,_tmpUserId,_tmpWithdrawalId,_tmpAmountPkr,_tmpMethod,_tmpAccountTitle,_tmpAccountNumber,_tmpStatus,_tmpRequestedAt,_tmpProcessedAt,_tmpAdminNotes)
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
   * Looks up by the withdrawalId text instead of the numeric id; with no ORDER BY, if several rows
   * shared one withdrawalId the query alone does not fix which is returned.
   */
  public override suspend fun getWithdrawalByWthId(wthId: String): WithdrawalEntity? {
    val _sql: String = "SELECT * FROM withdrawals WHERE withdrawalId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, wthId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfWithdrawalId: Int = getColumnIndexOrThrow(_stmt, "withdrawalId")
        val _columnIndexOfAmountPkr: Int = getColumnIndexOrThrow(_stmt, "amountPkr")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfAccountTitle: Int = getColumnIndexOrThrow(_stmt, "accountTitle")
        val _columnIndexOfAccountNumber: Int = getColumnIndexOrThrow(_stmt, "accountNumber")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRequestedAt: Int = getColumnIndexOrThrow(_stmt, "requestedAt")
        val _columnIndexOfProcessedAt: Int = getColumnIndexOrThrow(_stmt, "processedAt")
        val _columnIndexOfAdminNotes: Int = getColumnIndexOrThrow(_stmt, "adminNotes")
        val _result: WithdrawalEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpWithdrawalId: String
          _tmpWithdrawalId = _stmt.getText(_columnIndexOfWithdrawalId)
          val _tmpAmountPkr: Double
          _tmpAmountPkr = _stmt.getDouble(_columnIndexOfAmountPkr)
          val _tmpMethod: String
          _tmpMethod = _stmt.getText(_columnIndexOfMethod)
          val _tmpAccountTitle: String
          _tmpAccountTitle = _stmt.getText(_columnIndexOfAccountTitle)
          val _tmpAccountNumber: String
          _tmpAccountNumber = _stmt.getText(_columnIndexOfAccountNumber)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRequestedAt: Long
          _tmpRequestedAt = _stmt.getLong(_columnIndexOfRequestedAt)
          val _tmpProcessedAt: Long
          _tmpProcessedAt = _stmt.getLong(_columnIndexOfProcessedAt)
          val _tmpAdminNotes: String
          _tmpAdminNotes = _stmt.getText(_columnIndexOfAdminNotes)
          _result =
              WithdrawalEntity(_tmpId,_tmpUserId,_tmpWithdrawalId,_tmpAmountPkr,_tmpMethod,_tmpAccountTitle,_tmpAccountNumber,_tmpStatus,_tmpRequestedAt,_tmpProcessedAt,_tmpAdminNotes)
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
   * Sets status, adminNotes and processedAt on the row whose id matches, leaving the other columns
   * as stored.
   */
  public override suspend fun updateWithdrawalStatus(
    id: Long,
    status: String,
    notes: String,
    processedAt: Long,
  ) {
    val _sql: String = "UPDATE withdrawals SET status = ?, adminNotes = ?, processedAt = ? WHERE id = ?"
    // Writable and wrapped in a transaction (false, true), so Room records a write to withdrawals
    // and the flows above query again afterwards.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        // Binding follows the ? positions in the SQL: 1 status, 2 notes, 3 processedAt, 4 the id
        // in the WHERE clause.
        _argIndex = 2
        _stmt.bindText(_argIndex, notes)
        _argIndex = 3
        _stmt.bindLong(_argIndex, processedAt)
        _argIndex = 4
        _stmt.bindLong(_argIndex, id)
        // A single step executes the UPDATE; its return value is not checked, so an id with no row
        // changes nothing and raises no error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same update as updateWithdrawalStatus but keyed by the withdrawalId text; every row with that
   * withdrawalId is changed, not only the first.
   */
  public override suspend fun updateWithdrawalStatusByWthId(
    wthId: String,
    status: String,
    notes: String,
    processedAt: Long,
  ) {
    val _sql: String = "UPDATE withdrawals SET status = ?, adminNotes = ?, processedAt = ? WHERE withdrawalId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindText(_argIndex, notes)
        _argIndex = 3
        _stmt.bindLong(_argIndex, processedAt)
        _argIndex = 4
        _stmt.bindText(_argIndex, wthId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every entity field is bound and read with the built-in long, double and text
     * calls, so no converter classes are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
