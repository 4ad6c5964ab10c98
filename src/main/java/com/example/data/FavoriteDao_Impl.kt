/*
 * Implements FavoriteDao on a RoomDatabase. Pairs are added through a REPLACE adapter and removed
 * with a DELETE, and both run in a writable transaction through performSuspending. isFavorite is a
 * single read-only EXISTS check. getFavoriteGameIds is a flow over the favorites table that
 * re-runs its query after every change. The composite key of user and game means one row per pair.
 */
package com.example.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO over the favorites table; every query and write goes through the RoomDatabase passed
 * in.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class FavoriteDao_Impl(
  __db: RoomDatabase,
) : FavoriteDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfFavoriteEntity: EntityInsertAdapter<FavoriteEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfFavoriteEntity = object : EntityInsertAdapter<FavoriteEntity>() {
      // REPLACE keeps one row per user and game pair, so adding the same pair again is harmless.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `favorites` (`userId`,`gameId`,`addedAt`) VALUES (?,?,?)"

      // Binding follows the column list in createQuery, with addedAt as a long.
      protected override fun bind(statement: SQLiteStatement, entity: FavoriteEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.gameId)
        statement.bindLong(3, entity.addedAt)
      }
    }
  }

  /**
   * This is a writable transaction; the pair is replaced if it is already stored, which refreshes
   * its addedAt.
   */
  public override suspend fun addFavorite(favorite: FavoriteEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFavoriteEntity.insert(_connection, favorite)
  }

  /**
   * Deleting a pair that is not stored removes nothing and raises no error.
   */
  public override suspend fun removeFavorite(userId: String, gameId: String) {
    val _sql: String = "DELETE FROM favorites WHERE userId = ? AND gameId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, gameId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The check runs read-only with no transaction and returns a single answer instead of a flow.
   */
  public override suspend fun isFavorite(userId: String, gameId: String): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM favorites WHERE userId = ? AND gameId = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, gameId)
        val _result: Boolean
        // EXISTS always returns one row, so the false branch is reached only if stepping yields
        // nothing.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          // A stored 1 becomes true and a 0 becomes false.
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getFavoriteGameIds(userId: String): Flow<List<String>> {
    val _sql: String = "SELECT gameId FROM favorites WHERE userId = ? ORDER BY addedAt DESC"
    // It re-runs whenever favorites change, so adding or removing a pair for any user makes the
    // flow emit again.
    return createFlow(__db, false, arrayOf("favorites")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // Column 0 is read directly, since the query selects gameId alone.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
