/*
 * Stores and reads game-round records in the game_history SQLite table through Room. An insert
 * adapter, built once in init, binds an entity's nine fields to a prepared INSERT, and
 * recordHistory runs that adapter inside a suspending write. Both read methods return Flows
 * registered on the same table name, so Room runs the query again whenever game_history changes.
 * Each run prepares a statement, finds column indexes by name, maps every row into a
 * GameHistoryEntity and then closes the statement. The two reads differ only in the user filter
 * and the row cap.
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

@Suppress("UNCHECKED_CAST")
public class GameHistoryDao_Impl(
  __db: RoomDatabase,
) : GameHistoryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfGameHistoryEntity: EntityInsertAdapter<GameHistoryEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfGameHistoryEntity = object : EntityInsertAdapter<GameHistoryEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid: an entity built
      // with the default id = 0 gets a fresh key. Any nonzero id is inserted as given, and OR
      // ABORT makes a clash with an existing id fail the whole insert.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `game_history` (`id`,`userId`,`gameId`,`gameTitle`,`betAmountPkr`,`payoutPkr`,`multiplier`,`resultType`,`playedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      // Bind positions 1 to 9 must follow the column order in createQuery. Reordering one without
      // the other silently writes values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: GameHistoryEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.gameId)
        statement.bindText(4, entity.gameTitle)
        statement.bindDouble(5, entity.betAmountPkr)
        statement.bindDouble(6, entity.payoutPkr)
        statement.bindDouble(7, entity.multiplier)
        statement.bindText(8, entity.resultType)
        statement.bindLong(9, entity.playedAt)
      }
    }
  }

  /**
   * The two flags mark the work as a write (not read-only) that runs inside a transaction.
   */
  public override suspend fun recordHistory(history: GameHistoryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfGameHistoryEntity.insert(_connection, history)
  }

  public override fun getHistoryForUser(userId: String): Flow<List<GameHistoryEntity>> {
    // Returns the newest rows first and at most 50 of them. userId is the only bound parameter.
    val _sql: String = "SELECT * FROM game_history WHERE userId = ? ORDER BY playedAt DESC LIMIT 50"
    // The table-name array is what Room watches for changes. A query that also read another table
    // would need that table listed here to refresh.
    return createFlow(__db, false, arrayOf("game_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Indexes are looked up by column name once before stepping, so the column order of SELECT
        // * does not matter. A missing column throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfGameId: Int = getColumnIndexOrThrow(_stmt, "gameId")
        val _columnIndexOfGameTitle: Int = getColumnIndexOrThrow(_stmt, "gameTitle")
        val _columnIndexOfBetAmountPkr: Int = getColumnIndexOrThrow(_stmt, "betAmountPkr")
        val _columnIndexOfPayoutPkr: Int = getColumnIndexOrThrow(_stmt, "payoutPkr")
        val _columnIndexOfMultiplier: Int = getColumnIndexOrThrow(_stmt, "multiplier")
        val _columnIndexOfResultType: Int = getColumnIndexOrThrow(_stmt, "resultType")
        val _columnIndexOfPlayedAt: Int = getColumnIndexOrThrow(_stmt, "playedAt")
        val _result: MutableList<GameHistoryEntity> = mutableListOf()
        // step returns false once the rows run out. If no rows match, the Flow emits an empty list
        // rather than null.
        while (_stmt.step()) {
          val _item: GameHistoryEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpGameId: String
          _tmpGameId = _stmt.getText(_columnIndexOfGameId)
          val _tmpGameTitle: String
          _tmpGameTitle = _stmt.getText(_columnIndexOfGameTitle)
          val _tmpBetAmountPkr: Double
          _tmpBetAmountPkr = _stmt.getDouble(_columnIndexOfBetAmountPkr)
          val _tmpPayoutPkr: Double
          _tmpPayoutPkr = _stmt.getDouble(_columnIndexOfPayoutPkr)
          val _tmpMultiplier: Double
          _tmpMultiplier = _stmt.getDouble(_columnIndexOfMultiplier)
          val _tmpResultType: String
          _tmpResultType = _stmt.getText(_columnIndexOfResultType)
          val _tmpPlayedAt: Long
          _tmpPlayedAt = _stmt.getLong(_columnIndexOfPlayedAt)
          _item =
              GameHistoryEntity(_tmpId,_tmpUserId,_tmpGameId,_tmpGameTitle,_tmpBetAmountPkr,_tmpPayoutPkr,_tmpMultiplier,_tmpResultType,_tmpPlayedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // The finally block closes the statement even when reading a row throws, so the prepared
        // statement is not left open.
        _stmt.close()
      }
    }
  }

  public override fun getAllHistory(): Flow<List<GameHistoryEntity>> {
    // Same mapping as getHistoryForUser, but across all users and capped at 100 rows.
    val _sql: String = "SELECT * FROM game_history ORDER BY playedAt DESC LIMIT 100"
    return createFlow(__db, false, arrayOf("game_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfGameId: Int = getColumnIndexOrThrow(_stmt, "gameId")
        val _columnIndexOfGameTitle: Int = getColumnIndexOrThrow(_stmt, "gameTitle")
        val _columnIndexOfBetAmountPkr: Int = getColumnIndexOrThrow(_stmt, "betAmountPkr")
        val _columnIndexOfPayoutPkr: Int = getColumnIndexOrThrow(_stmt, "payoutPkr")
        val _columnIndexOfMultiplier: Int = getColumnIndexOrThrow(_stmt, "multiplier")
        val _columnIndexOfResultType: Int = getColumnIndexOrThrow(_stmt, "resultType")
        val _columnIndexOfPlayedAt: Int = getColumnIndexOrThrow(_stmt, "playedAt")
        val _result: MutableList<GameHistoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: GameHistoryEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpGameId: String
          _tmpGameId = _stmt.getText(_columnIndexOfGameId)
          val _tmpGameTitle: String
          _tmpGameTitle = _stmt.getText(_columnIndexOfGameTitle)
          val _tmpBetAmountPkr: Double
          _tmpBetAmountPkr = _stmt.getDouble(_columnIndexOfBetAmountPkr)
          val _tmpPayoutPkr: Double
          _tmpPayoutPkr = _stmt.getDouble(_columnIndexOfPayoutPkr)
          val _tmpMultiplier: Double
          _tmpMultiplier = _stmt.getDouble(_columnIndexOfMultiplier)
          val _tmpResultType: String
          _tmpResultType = _stmt.getText(_columnIndexOfResultType)
          val _tmpPlayedAt: Long
          _tmpPlayedAt = _stmt.getLong(_columnIndexOfPlayedAt)
          _item =
              GameHistoryEntity(_tmpId,_tmpUserId,_tmpGameId,_tmpGameTitle,_tmpBetAmountPkr,_tmpPayoutPkr,_tmpMultiplier,_tmpResultType,_tmpPlayedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps directly to a Long, Double or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
