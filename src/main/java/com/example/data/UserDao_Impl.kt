/*
 * Maps UserEntity objects to rows of the users table and back, through the RoomDatabase given at
 * construction. Two adapters are built once in init and hold the full-row insert and update
 * statements; insertUser and updateUser pass an entity to them inside performSuspending. Each read
 * prepares a SELECT, looks up column positions by name, converts one row at a time into a
 * UserEntity (0/1 columns become booleans), and closes the statement in a finally block.
 * getUserById and getAllUsers return Flows from createFlow that query again when the users table
 * changes, while the other reads run once per call. Each single-column write binds the new value
 * first, binds the id second, and steps the statement once.
 */
package com.example.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO over the users table; every query and write goes through the RoomDatabase passed in.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class UserDao_Impl(
  __db: RoomDatabase,
) : UserDao {
  /**
   * Every method passes this to performSuspending or createFlow, so all database work in the class
   * reaches a connection only through it.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertUser call.
   */
  private val __insertAdapterOfUserEntity: EntityInsertAdapter<UserEntity>

  /**
   * Built once in init and reused by every updateUser call; handle binds the entity and runs the
   * UPDATE.
   */
  private val __updateAdapterOfUserEntity: EntityDeleteOrUpdateAdapter<UserEntity>
  /**
   * Neither adapter touches a connection here; each one only runs its SQL later, when insert or
   * handle receives a connection.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfUserEntity = object : EntityInsertAdapter<UserEntity>() {
      // REPLACE overwrites every column of a row with the same id.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `users` (`id`,`username`,`mobileNumber`,`email`,`avatarUrl`,`vipLevel`,`pkrBalance`,`demoBalance`,`rewardPoints`,`isBanned`,`role`,`soundEnabled`,`hapticsEnabled`,`notificationsEnabled`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Bind positions 1 to 15 follow the column order in createQuery; booleans are stored as 1
      // or 0.
      protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
        // id is bound as text, so the entity's key is a String and callers supply it; the database
        // does not generate it.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.username)
        statement.bindText(3, entity.mobileNumber)
        statement.bindText(4, entity.email)
        statement.bindText(5, entity.avatarUrl)
        // vipLevel and rewardPoints are Int in the entity and are widened to Long for binding; the
        // reads narrow them back with toInt.
        statement.bindLong(6, entity.vipLevel.toLong())
        // Both balances are bound as doubles, and the reads get them back with getDouble.
        statement.bindDouble(7, entity.pkrBalance)
        statement.bindDouble(8, entity.demoBalance)
        statement.bindLong(9, entity.rewardPoints.toLong())
        // true is bound as 1 and false as 0; every read below treats any non-zero value as true.
        val _tmp: Int = if (entity.isBanned) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindText(11, entity.role)
        val _tmp_1: Int = if (entity.soundEnabled) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.hapticsEnabled) 1 else 0
        statement.bindLong(13, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.notificationsEnabled) 1 else 0
        statement.bindLong(14, _tmp_3.toLong())
        // createdAt is already a Long and is bound unchanged.
        statement.bindLong(15, entity.createdAt)
      }
    }
    // OR ABORT stops this one statement if it breaks a constraint. If no row has the entity's id,
    // the UPDATE changes nothing, and updateUser returns Unit in that case too.
    this.__updateAdapterOfUserEntity = object : EntityDeleteOrUpdateAdapter<UserEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `users` SET `id` = ?,`username` = ?,`mobileNumber` = ?,`email` = ?,`avatarUrl` = ?,`vipLevel` = ?,`pkrBalance` = ?,`demoBalance` = ?,`rewardPoints` = ?,`isBanned` = ?,`role` = ?,`soundEnabled` = ?,`hapticsEnabled` = ?,`notificationsEnabled` = ?,`createdAt` = ? WHERE `id` = ?"

      // Slot 16 feeds the WHERE clause, so the row is found by entity.id.
      protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
        // Slots 1 to 15 are bound in the same order as the insert adapter. Any added column has to
        // go into both adapters and both SQL strings at matching positions.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.username)
        statement.bindText(3, entity.mobileNumber)
        statement.bindText(4, entity.email)
        statement.bindText(5, entity.avatarUrl)
        statement.bindLong(6, entity.vipLevel.toLong())
        statement.bindDouble(7, entity.pkrBalance)
        statement.bindDouble(8, entity.demoBalance)
        statement.bindLong(9, entity.rewardPoints.toLong())
        val _tmp: Int = if (entity.isBanned) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindText(11, entity.role)
        val _tmp_1: Int = if (entity.soundEnabled) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.hapticsEnabled) 1 else 0
        statement.bindLong(13, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.notificationsEnabled) 1 else 0
        statement.bindLong(14, _tmp_3.toLong())
        statement.bindLong(15, entity.createdAt)
        // Slot 1 already sets id to the same value, so the matched row keeps its id.
        statement.bindText(16, entity.id)
      }
    }
  }

  /**
   * The flags passed to performSuspending mark this run as a write, not read-only, and run it
   * inside a transaction. REPLACE means inserting an existing id overwrites the stored row.
   */
  public override suspend fun insertUser(user: UserEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserEntity.insert(_connection, user)
  }

  /**
   * Writes every column from the entity, found by its id. Fields the caller did not change must
   * still carry their current values, or the stored values are overwritten.
   */
  public override suspend fun updateUser(user: UserEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfUserEntity.handle(_connection, user)
  }

  /**
   * The Flow emits null whenever no row has this id, and it emits again once the row is inserted
   * later.
   */
  public override fun getUserById(id: String): Flow<UserEntity?> {
    val _sql: String = "SELECT * FROM users WHERE id = ? LIMIT 1"
    // Re-runs whenever the users table is written, so balance and role changes reach collectors.
    return createFlow(__db, false, arrayOf("users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement even when a column lookup or a read
      // throws.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Columns are found by name, so the order of SELECT * does not matter. A column missing
        // from the result makes getColumnIndexOrThrow throw.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfMobileNumber: Int = getColumnIndexOrThrow(_stmt, "mobileNumber")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfVipLevel: Int = getColumnIndexOrThrow(_stmt, "vipLevel")
        val _columnIndexOfPkrBalance: Int = getColumnIndexOrThrow(_stmt, "pkrBalance")
        val _columnIndexOfDemoBalance: Int = getColumnIndexOrThrow(_stmt, "demoBalance")
        val _columnIndexOfRewardPoints: Int = getColumnIndexOrThrow(_stmt, "rewardPoints")
        val _columnIndexOfIsBanned: Int = getColumnIndexOrThrow(_stmt, "isBanned")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfSoundEnabled: Int = getColumnIndexOrThrow(_stmt, "soundEnabled")
        val _columnIndexOfHapticsEnabled: Int = getColumnIndexOrThrow(_stmt, "hapticsEnabled")
        val _columnIndexOfNotificationsEnabled: Int = getColumnIndexOrThrow(_stmt, "notificationsEnabled")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        // _result is assigned exactly once on each branch: a full entity when a row exists, null
        // otherwise.
        val _result: UserEntity?
        if (_stmt.step()) {
          // This branch runs only when step() returns true, that is when the query returned a row.
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpMobileNumber: String
          _tmpMobileNumber = _stmt.getText(_columnIndexOfMobileNumber)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpVipLevel: Int
          // Long.toInt keeps the low 32 bits, so a stored value outside the Int range comes back
          // wrapped rather than clamped.
          _tmpVipLevel = _stmt.getLong(_columnIndexOfVipLevel).toInt()
          val _tmpPkrBalance: Double
          _tmpPkrBalance = _stmt.getDouble(_columnIndexOfPkrBalance)
          val _tmpDemoBalance: Double
          _tmpDemoBalance = _stmt.getDouble(_columnIndexOfDemoBalance)
          val _tmpRewardPoints: Int
          _tmpRewardPoints = _stmt.getLong(_columnIndexOfRewardPoints).toInt()
          val _tmpIsBanned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsBanned).toInt()
          // Any non-zero stored value maps to true; for example 1 gives true and 0 gives false.
          _tmpIsBanned = _tmp != 0
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpSoundEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfSoundEnabled).toInt()
          _tmpSoundEnabled = _tmp_1 != 0
          val _tmpHapticsEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfHapticsEnabled).toInt()
          _tmpHapticsEnabled = _tmp_2 != 0
          val _tmpNotificationsEnabled: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfNotificationsEnabled).toInt()
          _tmpNotificationsEnabled = _tmp_3 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // The arguments are positional and must follow the order of UserEntity's constructor
          // parameters; a swapped pair of same-typed fields would still compile.
          _result = UserEntity(_tmpId,_tmpUsername,_tmpMobileNumber,_tmpEmail,_tmpAvatarUrl,_tmpVipLevel,_tmpPkrBalance,_tmpDemoBalance,_tmpRewardPoints,_tmpIsBanned,_tmpRole,_tmpSoundEnabled,_tmpHapticsEnabled,_tmpNotificationsEnabled,_tmpCreatedAt)
        } else {
          // No matching row gives null rather than an exception.
          _result = null
        }
        _result
      } finally {
        // The statement is closed once per emission, after the row has been read.
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same query as getUserById but only once, read-only and outside a transaction. The
   * result is a snapshot and does not follow later writes.
   */
  public override suspend fun getUserByIdSync(id: String): UserEntity? {
    val _sql: String = "SELECT * FROM users WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfMobileNumber: Int = getColumnIndexOrThrow(_stmt, "mobileNumber")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfVipLevel: Int = getColumnIndexOrThrow(_stmt, "vipLevel")
        val _columnIndexOfPkrBalance: Int = getColumnIndexOrThrow(_stmt, "pkrBalance")
        val _columnIndexOfDemoBalance: Int = getColumnIndexOrThrow(_stmt, "demoBalance")
        val _columnIndexOfRewardPoints: Int = getColumnIndexOrThrow(_stmt, "rewardPoints")
        val _columnIndexOfIsBanned: Int = getColumnIndexOrThrow(_stmt, "isBanned")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfSoundEnabled: Int = getColumnIndexOrThrow(_stmt, "soundEnabled")
        val _columnIndexOfHapticsEnabled: Int = getColumnIndexOrThrow(_stmt, "hapticsEnabled")
        val _columnIndexOfNotificationsEnabled: Int = getColumnIndexOrThrow(_stmt, "notificationsEnabled")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: UserEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpMobileNumber: String
          _tmpMobileNumber = _stmt.getText(_columnIndexOfMobileNumber)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpVipLevel: Int
          _tmpVipLevel = _stmt.getLong(_columnIndexOfVipLevel).toInt()
          val _tmpPkrBalance: Double
          _tmpPkrBalance = _stmt.getDouble(_columnIndexOfPkrBalance)
          val _tmpDemoBalance: Double
          _tmpDemoBalance = _stmt.getDouble(_columnIndexOfDemoBalance)
          val _tmpRewardPoints: Int
          _tmpRewardPoints = _stmt.getLong(_columnIndexOfRewardPoints).toInt()
          val _tmpIsBanned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsBanned).toInt()
          _tmpIsBanned = _tmp != 0
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpSoundEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfSoundEnabled).toInt()
          _tmpSoundEnabled = _tmp_1 != 0
          val _tmpHapticsEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfHapticsEnabled).toInt()
          _tmpHapticsEnabled = _tmp_2 != 0
          val _tmpNotificationsEnabled: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfNotificationsEnabled).toInt()
          _tmpNotificationsEnabled = _tmp_3 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = UserEntity(_tmpId,_tmpUsername,_tmpMobileNumber,_tmpEmail,_tmpAvatarUrl,_tmpVipLevel,_tmpPkrBalance,_tmpDemoBalance,_tmpRewardPoints,_tmpIsBanned,_tmpRole,_tmpSoundEnabled,_tmpHapticsEnabled,_tmpNotificationsEnabled,_tmpCreatedAt)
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
   * The same query text is bound to both placeholders, so a value can match either a username or a
   * mobile number. With LIMIT 1 and no ORDER BY, if several rows match, SQLite decides which one
   * comes back.
   */
  public override suspend fun getUserByUsernameOrMobile(query: String): UserEntity? {
    val _sql: String = "SELECT * FROM users WHERE username = ? OR mobileNumber = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Slot 1 feeds the username comparison.
        _stmt.bindText(_argIndex, query)
        // Slot 2 feeds the mobileNumber comparison with the same text.
        _argIndex = 2
        _stmt.bindText(_argIndex, query)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfMobileNumber: Int = getColumnIndexOrThrow(_stmt, "mobileNumber")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfVipLevel: Int = getColumnIndexOrThrow(_stmt, "vipLevel")
        val _columnIndexOfPkrBalance: Int = getColumnIndexOrThrow(_stmt, "pkrBalance")
        val _columnIndexOfDemoBalance: Int = getColumnIndexOrThrow(_stmt, "demoBalance")
        val _columnIndexOfRewardPoints: Int = getColumnIndexOrThrow(_stmt, "rewardPoints")
        val _columnIndexOfIsBanned: Int = getColumnIndexOrThrow(_stmt, "isBanned")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfSoundEnabled: Int = getColumnIndexOrThrow(_stmt, "soundEnabled")
        val _columnIndexOfHapticsEnabled: Int = getColumnIndexOrThrow(_stmt, "hapticsEnabled")
        val _columnIndexOfNotificationsEnabled: Int = getColumnIndexOrThrow(_stmt, "notificationsEnabled")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: UserEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpMobileNumber: String
          _tmpMobileNumber = _stmt.getText(_columnIndexOfMobileNumber)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpVipLevel: Int
          _tmpVipLevel = _stmt.getLong(_columnIndexOfVipLevel).toInt()
          val _tmpPkrBalance: Double
          _tmpPkrBalance = _stmt.getDouble(_columnIndexOfPkrBalance)
          val _tmpDemoBalance: Double
          _tmpDemoBalance = _stmt.getDouble(_columnIndexOfDemoBalance)
          val _tmpRewardPoints: Int
          _tmpRewardPoints = _stmt.getLong(_columnIndexOfRewardPoints).toInt()
          val _tmpIsBanned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsBanned).toInt()
          _tmpIsBanned = _tmp != 0
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpSoundEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfSoundEnabled).toInt()
          _tmpSoundEnabled = _tmp_1 != 0
          val _tmpHapticsEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfHapticsEnabled).toInt()
          _tmpHapticsEnabled = _tmp_2 != 0
          val _tmpNotificationsEnabled: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfNotificationsEnabled).toInt()
          _tmpNotificationsEnabled = _tmp_3 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = UserEntity(_tmpId,_tmpUsername,_tmpMobileNumber,_tmpEmail,_tmpAvatarUrl,_tmpVipLevel,_tmpPkrBalance,_tmpDemoBalance,_tmpRewardPoints,_tmpIsBanned,_tmpRole,_tmpSoundEnabled,_tmpHapticsEnabled,_tmpNotificationsEnabled,_tmpCreatedAt)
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
   * Returns every user sorted by username, smallest first. An empty table gives an empty list, and
   * the Flow emits a new list after any write to users.
   */
  public override fun getAllUsers(): Flow<List<UserEntity>> {
    val _sql: String = "SELECT * FROM users ORDER BY username ASC"
    return createFlow(__db, false, arrayOf("users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfMobileNumber: Int = getColumnIndexOrThrow(_stmt, "mobileNumber")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfVipLevel: Int = getColumnIndexOrThrow(_stmt, "vipLevel")
        val _columnIndexOfPkrBalance: Int = getColumnIndexOrThrow(_stmt, "pkrBalance")
        val _columnIndexOfDemoBalance: Int = getColumnIndexOrThrow(_stmt, "demoBalance")
        val _columnIndexOfRewardPoints: Int = getColumnIndexOrThrow(_stmt, "rewardPoints")
        val _columnIndexOfIsBanned: Int = getColumnIndexOrThrow(_stmt, "isBanned")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfSoundEnabled: Int = getColumnIndexOrThrow(_stmt, "soundEnabled")
        val _columnIndexOfHapticsEnabled: Int = getColumnIndexOrThrow(_stmt, "hapticsEnabled")
        val _columnIndexOfNotificationsEnabled: Int = getColumnIndexOrThrow(_stmt, "notificationsEnabled")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        // A new list is built on each run of the query, so every emission carries its own list.
        val _result: MutableList<UserEntity> = mutableListOf()
        // Adds one entity per row, in the order the ORDER BY produced.
        while (_stmt.step()) {
          val _item: UserEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpMobileNumber: String
          _tmpMobileNumber = _stmt.getText(_columnIndexOfMobileNumber)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpVipLevel: Int
          _tmpVipLevel = _stmt.getLong(_columnIndexOfVipLevel).toInt()
          val _tmpPkrBalance: Double
          _tmpPkrBalance = _stmt.getDouble(_columnIndexOfPkrBalance)
          val _tmpDemoBalance: Double
          _tmpDemoBalance = _stmt.getDouble(_columnIndexOfDemoBalance)
          val _tmpRewardPoints: Int
          _tmpRewardPoints = _stmt.getLong(_columnIndexOfRewardPoints).toInt()
          val _tmpIsBanned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsBanned).toInt()
          _tmpIsBanned = _tmp != 0
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpSoundEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfSoundEnabled).toInt()
          _tmpSoundEnabled = _tmp_1 != 0
          val _tmpHapticsEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfHapticsEnabled).toInt()
          _tmpHapticsEnabled = _tmp_2 != 0
          val _tmpNotificationsEnabled: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfNotificationsEnabled).toInt()
          _tmpNotificationsEnabled = _tmp_3 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = UserEntity(_tmpId,_tmpUsername,_tmpMobileNumber,_tmpEmail,_tmpAvatarUrl,_tmpVipLevel,_tmpPkrBalance,_tmpDemoBalance,_tmpRewardPoints,_tmpIsBanned,_tmpRole,_tmpSoundEnabled,_tmpHapticsEnabled,_tmpNotificationsEnabled,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The addition happens inside SQLite, so no value is read into Kotlin first; for example a
   * demoBalance of 100.0 with amount -25.5 becomes 74.5. An unknown id updates no row and raises
   * no error. The column changed is demoBalance, not pkrBalance.
   */
  public override suspend fun adjustBalance(id: String, amount: Double) {
    val _sql: String = "UPDATE users SET demoBalance = demoBalance + ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindDouble(_argIndex, amount)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same addition as adjustBalance, but applied to pkrBalance; for example 500.0 with amount 250.0
   * becomes 750.0.
   */
  public override suspend fun adjustPkrBalance(id: String, amount: Double) {
    val _sql: String = "UPDATE users SET pkrBalance = pkrBalance + ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindDouble(_argIndex, amount)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites pkrBalance with the given value instead of adding to it.
   */
  public override suspend fun setPkrBalance(id: String, newBalance: Double) {
    val _sql: String = "UPDATE users SET pkrBalance = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindDouble(_argIndex, newBalance)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites demoBalance with the given value instead of adding to it.
   */
  public override suspend fun setDemoBalance(id: String, newBalance: Double) {
    val _sql: String = "UPDATE users SET demoBalance = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindDouble(_argIndex, newBalance)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Stores the role text exactly as given; the code here performs no check on which roles exist.
   */
  public override suspend fun updateRole(id: String, role: String) {
    val _sql: String = "UPDATE users SET role = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, role)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The Boolean is stored as 1 or 0, matching how the reads decode isBanned.
   */
  public override suspend fun setBannedStatus(id: String, isBanned: Boolean) {
    val _sql: String = "UPDATE users SET isBanned = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // true becomes 1 and false becomes 0.
        val _tmp: Int = if (isBanned) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Adds points to rewardPoints inside SQLite, so a negative value subtracts. The sum is kept as a
   * 64-bit integer in the database and is narrowed with toInt when read back.
   */
  public override suspend fun adjustPoints(id: String, points: Int) {
    val _sql: String = "UPDATE users SET rewardPoints = rewardPoints + ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, points.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Replaces only avatarUrl and leaves every other column unchanged.
   */
  public override suspend fun updateAvatar(id: String, avatarUrl: String) {
    val _sql: String = "UPDATE users SET avatarUrl = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, avatarUrl)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The list is empty because every column maps directly to text, integer or real, so no type
   * converters are needed.
   */
  public companion object {
    /**
     * Always returns an empty list.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
