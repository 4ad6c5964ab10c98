/*
 * Defines the SQLite schema for twelve app tables and connects it to Room's open, migrate and
 * validate lifecycle. When Room opens the file it calls the delegate from createOpenDelegate. On a
 * fresh file the delegate creates every table and stamps the identity hash; on open it starts
 * invalidation tracking; on each open it checks every table against the expected layout. The
 * invalidation tracker, clearAllTables and the validation code each name the same twelve tables,
 * so adding or renaming a table means changing every one of those lists. DAO instances are built
 * lazily, share this database object, and are handed out through the accessor overrides at the
 * end.
 */
package com.example.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Concrete AppDatabase that supplies Room with table creation, schema validation, change tracking,
 * table clearing, converter requirements and one DAO instance per DAO type.
 */
class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is wrapped in Kotlin's lazy, whose default mode is synchronized, so the DAO object is
   * built once on the first accessor call, even if two threads race, and every later call gets
   * that same instance. The DAO receives this database as its constructor argument.
   */
  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _gameDao: Lazy<GameDao> = lazy {
    GameDao_Impl(this)
  }

  private val _favoriteDao: Lazy<FavoriteDao> = lazy {
    FavoriteDao_Impl(this)
  }

  private val _gameHistoryDao: Lazy<GameHistoryDao> = lazy {
    GameHistoryDao_Impl(this)
  }

  private val _transactionDao: Lazy<TransactionDao> = lazy {
    TransactionDao_Impl(this)
  }

  private val _withdrawalDao: Lazy<WithdrawalDao> = lazy {
    WithdrawalDao_Impl(this)
  }

  private val _dailyRewardDao: Lazy<DailyRewardDao> = lazy {
    DailyRewardDao_Impl(this)
  }

  private val _notificationDao: Lazy<NotificationDao> = lazy {
    NotificationDao_Impl(this)
  }

  private val _auditLogDao: Lazy<AuditLogDao> = lazy {
    AuditLogDao_Impl(this)
  }

  private val _depositDao: Lazy<DepositDao> = lazy {
    DepositDao_Impl(this)
  }

  /**
   * The two config DAOs follow the same lazy, single-instance pattern as the DAOs above and serve
   * the two text-keyed *_config tables.
   */
  private val _jazzCashConfigDao: Lazy<JazzCashConfigDao> = lazy {
    JazzCashConfigDao_Impl(this)
  }

  private val _cryptoEzeConfigDao: Lazy<CryptoEzeConfigDao> = lazy {
    CryptoEzeConfigDao_Impl(this)
  }

  /**
   * Builds the delegate Room uses while opening the database file; Room, not app code, calls its
   * overrides in an order that depends on whether the file is new, needs migration, or is already
   * current.
   */
  override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version, 13. The second is the identity hash that Room
    // compares with the value stored in room_master_table, so it must stay identical to the
    // literal written in createAllTables. The third is a second hash Room also accepts when
    // checking an existing file.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(13, "2b3af5d55b6656f41a355305739ebe28", "1354acddc1e86ebe0c8411a169c48738") {
      // Runs only when the database file has no schema yet; every statement uses IF NOT EXISTS, so
      // rerunning it against a partly built file skips tables that already exist instead of
      // failing.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Booleans such as isBanned and soundEnabled are stored as INTEGER and amounts as REAL,
        // and every column is NOT NULL, so inserting a row with a missing value fails at the
        // SQLite level rather than storing null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` TEXT NOT NULL, `username` TEXT NOT NULL, `mobileNumber` TEXT NOT NULL, `email` TEXT NOT NULL, `avatarUrl` TEXT NOT NULL, `vipLevel` INTEGER NOT NULL, `pkrBalance` REAL NOT NULL, `demoBalance` REAL NOT NULL, `rewardPoints` INTEGER NOT NULL, `isBanned` INTEGER NOT NULL, `role` TEXT NOT NULL, `soundEnabled` INTEGER NOT NULL, `hapticsEnabled` INTEGER NOT NULL, `notificationsEnabled` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The games table is keyed by a TEXT id, so a game's identifier is supplied by the caller,
        // not assigned by SQLite.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `games` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `category` TEXT NOT NULL, `description` TEXT NOT NULL, `rating` REAL NOT NULL, `playsCount` INTEGER NOT NULL, `isFeatured` INTEGER NOT NULL, `isPopular` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, `minBetPkr` REAL NOT NULL, `maxBetPkr` REAL NOT NULL, `maxMultiplier` TEXT NOT NULL, `isEnabled` INTEGER NOT NULL, `rtpPercent` REAL NOT NULL, `accentColorHex` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // The composite key allows one row per user and game pair: a second row with the same
        // userId and gameId collides with the first, while the same game under another user is a
        // separate row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`userId` TEXT NOT NULL, `gameId` TEXT NOT NULL, `addedAt` INTEGER NOT NULL, PRIMARY KEY(`userId`, `gameId`))")
        // AUTOINCREMENT makes SQLite hand out ids larger than any it has used before in this
        // table, so ids of deleted history rows are never reused.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `game_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `gameId` TEXT NOT NULL, `gameTitle` TEXT NOT NULL, `betAmountPkr` REAL NOT NULL, `payoutPkr` REAL NOT NULL, `multiplier` REAL NOT NULL, `resultType` TEXT NOT NULL, `playedAt` INTEGER NOT NULL)")
        // The wallet table keeps both previousBalance and newBalance next to amountPkr, so each
        // row records the balance on both sides of the change.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `wallet_transactions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `transactionId` TEXT NOT NULL, `type` TEXT NOT NULL, `amountPkr` REAL NOT NULL, `previousBalance` REAL NOT NULL, `newBalance` REAL NOT NULL, `status` TEXT NOT NULL, `paymentProvider` TEXT NOT NULL, `providerTxnId` TEXT NOT NULL, `description` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
        // daily_rewards is keyed by the integer day column, so each day number can appear only
        // once.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `daily_rewards` (`day` INTEGER NOT NULL, `title` TEXT NOT NULL, `rewardCredits` REAL NOT NULL, `rewardPoints` INTEGER NOT NULL, `isClaimed` INTEGER NOT NULL, `isCurrentDay` INTEGER NOT NULL, PRIMARY KEY(`day`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `category` TEXT NOT NULL, `isRead` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `admin_audit_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adminName` TEXT NOT NULL, `action` TEXT NOT NULL, `target` TEXT NOT NULL, `details` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
        // Deposits and withdrawals both use AUTOINCREMENT row ids alongside a separate TEXT
        // identifier column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `deposits` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `orderId` TEXT NOT NULL, `method` TEXT NOT NULL, `amountPkr` REAL NOT NULL, `status` TEXT NOT NULL, `gatewayTxnId` TEXT NOT NULL, `adminNotes` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `withdrawals` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `withdrawalId` TEXT NOT NULL, `amountPkr` REAL NOT NULL, `method` TEXT NOT NULL, `accountTitle` TEXT NOT NULL, `accountNumber` TEXT NOT NULL, `status` TEXT NOT NULL, `requestedAt` INTEGER NOT NULL, `processedAt` INTEGER NOT NULL, `adminNotes` TEXT NOT NULL)")
        // Both *_config tables use a TEXT primary key, so each id value holds at most one
        // configuration row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `jazzcash_config` (`id` TEXT NOT NULL, `businessName` TEXT NOT NULL, `accountNumber` TEXT NOT NULL, `merchantId` TEXT NOT NULL, `apiPassword` TEXT NOT NULL, `integritySalt` TEXT NOT NULL, `returnUrl` TEXT NOT NULL, `environment` TEXT NOT NULL, `epStoreId` TEXT NOT NULL, `epHashKey` TEXT NOT NULL, `epAccountTitle` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cryptoeze_config` (`id` TEXT NOT NULL, `merchantId` TEXT NOT NULL, `apiKey` TEXT NOT NULL, `secretKey` TEXT NOT NULL, `webhookSecret` TEXT NOT NULL, `webhookUrl` TEXT NOT NULL, `environment` TEXT NOT NULL, `defaultChannel` TEXT NOT NULL, `settlementAccount` TEXT NOT NULL, `apiUrl` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Room's bookkeeping table; it is created here but is not part of dropAllTables,
        // clearAllTables or the tracker lists below.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE overwrites any existing row with the same id, so the table keeps a
        // single hash row that must equal the delegate's identity hash or a later open will not
        // accept the file.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2b3af5d55b6656f41a355305739ebe28')")
      }

      // Drops the twelve entity tables and leaves room_master_table in place. Room calls this when
      // it rebuilds the schema from scratch instead of migrating. No foreign keys are declared, so
      // the drop order does not matter.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `users`")
        connection.execSQL("DROP TABLE IF EXISTS `games`")
        connection.execSQL("DROP TABLE IF EXISTS `favorites`")
        connection.execSQL("DROP TABLE IF EXISTS `game_history`")
        connection.execSQL("DROP TABLE IF EXISTS `wallet_transactions`")
        connection.execSQL("DROP TABLE IF EXISTS `daily_rewards`")
        connection.execSQL("DROP TABLE IF EXISTS `notifications`")
        connection.execSQL("DROP TABLE IF EXISTS `admin_audit_logs`")
        connection.execSQL("DROP TABLE IF EXISTS `deposits`")
        connection.execSQL("DROP TABLE IF EXISTS `withdrawals`")
        connection.execSQL("DROP TABLE IF EXISTS `jazzcash_config`")
        connection.execSQL("DROP TABLE IF EXISTS `cryptoeze_config`")
      }

      // Nothing runs after the tables are first created, so a new database starts with every table
      // empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Called on every open after creation or migration has finished.
      public override fun onOpen(connection: SQLiteConnection) {
        // Sets up change tracking on this connection so writes to the tracked tables can notify
        // observers registered through the tracker built in createInvalidationTracker.
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step touches the schema.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes Room's full-text content-sync triggers so migration statements do not fire them;
        // this database declares no full-text tables, so the shadow-table map below is empty.
        dropFtsSyncTriggers(connection)
      }

      // No extra work runs after migrations complete; validation still follows through
      // onValidateSchema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks each table in turn: it builds the expected TableInfo, reads the live table, and
      // compares the two. The first mismatch returns a failed result with both descriptions, so
      // later tables are not checked. Only if all twelve tables match does it return success.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Column map keys must equal the column names, because TableInfo equality compares these
        // maps entry by entry.
        val _columnsUsers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, SQL type, not-null flag, position in the primary key (1 for
        // the first key column, 0 for a column outside the key), default value (null means none)
        // and origin.
        _columnsUsers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("username", TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("mobileNumber", TableInfo.Column("mobileNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("email", TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("avatarUrl", TableInfo.Column("avatarUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("vipLevel", TableInfo.Column("vipLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("pkrBalance", TableInfo.Column("pkrBalance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("demoBalance", TableInfo.Column("demoBalance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("rewardPoints", TableInfo.Column("rewardPoints", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("isBanned", TableInfo.Column("isBanned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("role", TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("soundEnabled", TableInfo.Column("soundEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("hapticsEnabled", TableInfo.Column("hapticsEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("notificationsEnabled", TableInfo.Column("notificationsEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // An empty expected set means the live table must declare no foreign keys either; any
        // foreign key found on disk makes the comparison fail.
        val _foreignKeysUsers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUsers: MutableSet<TableInfo.Index> = mutableSetOf()
        // Expected description of users, built from the same column list that the CREATE statement
        // in createAllTables defines.
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers)
        val _existingUsers: TableInfo = read(connection, "users")
        // A mismatch means the file's users table differs from this schema version, for example a
        // missing column or a nullable column where NOT NULL is expected.
        if (!_infoUsers.equals(_existingUsers)) {
          // trimMargin strips everything up to each leading bar, so the message reads
          // "users(com.example.data.UserEntity).", a newline, " Expected:", a newline, the
          // expected table info, a blank line, " Found:", a newline, then the live table info.
          return RoomOpenDelegate.ValidationResult(false, """
              |users(com.example.data.UserEntity).
              | Expected:
              |""".trimMargin() + _infoUsers + """
              |
              | Found:
              |""".trimMargin() + _existingUsers)
        }
        // Same check for games: fifteen columns, with only id in the primary key at position 1.
        val _columnsGames: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsGames.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGames.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGames.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGames.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGames.put("rating", TableInfo.Column("rating", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGames.put("playsCount", TableInfo.Column("playsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGames.put("isFeatured", TableInfo.Column("isFeatured", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGames.put("isPopular", TableInfo.Column("isPopular", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGames.put("isNew", TableInfo.Column("isNew", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGames.put("minBetPkr", TableInfo.Column("minBetPkr", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGames.put("maxBetPkr", TableInfo.Column("maxBetPkr", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGames.put("maxMultiplier", TableInfo.Column("maxMultiplier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGames.put("isEnabled", TableInfo.Column("isEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGames.put("rtpPercent", TableInfo.Column("rtpPercent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGames.put("accentColorHex", TableInfo.Column("accentColorHex", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGames: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGames: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGames: TableInfo = TableInfo("games", _columnsGames, _foreignKeysGames, _indicesGames)
        val _existingGames: TableInfo = read(connection, "games")
        if (!_infoGames.equals(_existingGames)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |games(com.example.data.GameEntity).
              | Expected:
              |""".trimMargin() + _infoGames + """
              |
              | Found:
              |""".trimMargin() + _existingGames)
        }
        // favorites is the only table here with a two-column key.
        val _columnsFavorites: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Key positions 1 and 2 must match the order in PRIMARY KEY(`userId`, `gameId`); listing
        // the key in the other order on disk would fail validation.
        _columnsFavorites.put("userId", TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavorites.put("gameId", TableInfo.Column("gameId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavorites.put("addedAt", TableInfo.Column("addedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavorites: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavorites: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavorites: TableInfo = TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites)
        val _existingFavorites: TableInfo = read(connection, "favorites")
        if (!_infoFavorites.equals(_existingFavorites)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |favorites(com.example.data.FavoriteEntity).
              | Expected:
              |""".trimMargin() + _infoFavorites + """
              |
              | Found:
              |""".trimMargin() + _existingFavorites)
        }
        // game_history check; the id column is expected at key position 1 as INTEGER, matching its
        // INTEGER PRIMARY KEY declaration.
        val _columnsGameHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsGameHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameHistory.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameHistory.put("gameId", TableInfo.Column("gameId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameHistory.put("gameTitle", TableInfo.Column("gameTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameHistory.put("betAmountPkr", TableInfo.Column("betAmountPkr", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameHistory.put("payoutPkr", TableInfo.Column("payoutPkr", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameHistory.put("multiplier", TableInfo.Column("multiplier", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameHistory.put("resultType", TableInfo.Column("resultType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameHistory.put("playedAt", TableInfo.Column("playedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGameHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGameHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGameHistory: TableInfo = TableInfo("game_history", _columnsGameHistory, _foreignKeysGameHistory, _indicesGameHistory)
        val _existingGameHistory: TableInfo = read(connection, "game_history")
        if (!_infoGameHistory.equals(_existingGameHistory)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |game_history(com.example.data.GameHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoGameHistory + """
              |
              | Found:
              |""".trimMargin() + _existingGameHistory)
        }
        // wallet_transactions check; its twelve columns must match exactly, including the REAL
        // type on the three amount and balance columns.
        val _columnsWalletTransactions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWalletTransactions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWalletTransactions.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWalletTransactions.put("transactionId", TableInfo.Column("transactionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWalletTransactions.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWalletTransactions.put("amountPkr", TableInfo.Column("amountPkr", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWalletTransactions.put("previousBalance", TableInfo.Column("previousBalance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWalletTransactions.put("newBalance", TableInfo.Column("newBalance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWalletTransactions.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWalletTransactions.put("paymentProvider", TableInfo.Column("paymentProvider", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWalletTransactions.put("providerTxnId", TableInfo.Column("providerTxnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWalletTransactions.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWalletTransactions.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWalletTransactions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWalletTransactions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWalletTransactions: TableInfo = TableInfo("wallet_transactions", _columnsWalletTransactions, _foreignKeysWalletTransactions, _indicesWalletTransactions)
        val _existingWalletTransactions: TableInfo = read(connection, "wallet_transactions")
        if (!_infoWalletTransactions.equals(_existingWalletTransactions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |wallet_transactions(com.example.data.TransactionEntity).
              | Expected:
              |""".trimMargin() + _infoWalletTransactions + """
              |
              | Found:
              |""".trimMargin() + _existingWalletTransactions)
        }
        // daily_rewards check; day is the sole key column at position 1 and is INTEGER.
        val _columnsDailyRewards: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDailyRewards.put("day", TableInfo.Column("day", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyRewards.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyRewards.put("rewardCredits", TableInfo.Column("rewardCredits", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyRewards.put("rewardPoints", TableInfo.Column("rewardPoints", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyRewards.put("isClaimed", TableInfo.Column("isClaimed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyRewards.put("isCurrentDay", TableInfo.Column("isCurrentDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDailyRewards: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDailyRewards: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDailyRewards: TableInfo = TableInfo("daily_rewards", _columnsDailyRewards, _foreignKeysDailyRewards, _indicesDailyRewards)
        val _existingDailyRewards: TableInfo = read(connection, "daily_rewards")
        if (!_infoDailyRewards.equals(_existingDailyRewards)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |daily_rewards(com.example.data.DailyRewardEntity).
              | Expected:
              |""".trimMargin() + _infoDailyRewards + """
              |
              | Found:
              |""".trimMargin() + _existingDailyRewards)
        }
        // notifications check; six columns with an INTEGER id key.
        val _columnsNotifications: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNotifications.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("message", TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("isRead", TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNotifications: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNotifications: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoNotifications: TableInfo = TableInfo("notifications", _columnsNotifications, _foreignKeysNotifications, _indicesNotifications)
        val _existingNotifications: TableInfo = read(connection, "notifications")
        if (!_infoNotifications.equals(_existingNotifications)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |notifications(com.example.data.NotificationEntity).
              | Expected:
              |""".trimMargin() + _infoNotifications + """
              |
              | Found:
              |""".trimMargin() + _existingNotifications)
        }
        // admin_audit_logs check; six columns, all NOT NULL, with an INTEGER id key.
        val _columnsAdminAuditLogs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAdminAuditLogs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdminAuditLogs.put("adminName", TableInfo.Column("adminName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdminAuditLogs.put("action", TableInfo.Column("action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdminAuditLogs.put("target", TableInfo.Column("target", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdminAuditLogs.put("details", TableInfo.Column("details", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdminAuditLogs.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAdminAuditLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAdminAuditLogs: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAdminAuditLogs: TableInfo = TableInfo("admin_audit_logs", _columnsAdminAuditLogs, _foreignKeysAdminAuditLogs, _indicesAdminAuditLogs)
        val _existingAdminAuditLogs: TableInfo = read(connection, "admin_audit_logs")
        if (!_infoAdminAuditLogs.equals(_existingAdminAuditLogs)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |admin_audit_logs(com.example.data.AuditLogEntity).
              | Expected:
              |""".trimMargin() + _infoAdminAuditLogs + """
              |
              | Found:
              |""".trimMargin() + _existingAdminAuditLogs)
        }
        // deposits check; ten columns, including both createdAt and updatedAt as INTEGER.
        val _columnsDeposits: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDeposits.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeposits.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeposits.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeposits.put("method", TableInfo.Column("method", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeposits.put("amountPkr", TableInfo.Column("amountPkr", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeposits.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeposits.put("gatewayTxnId", TableInfo.Column("gatewayTxnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeposits.put("adminNotes", TableInfo.Column("adminNotes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeposits.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeposits.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDeposits: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDeposits: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDeposits: TableInfo = TableInfo("deposits", _columnsDeposits, _foreignKeysDeposits, _indicesDeposits)
        val _existingDeposits: TableInfo = read(connection, "deposits")
        if (!_infoDeposits.equals(_existingDeposits)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |deposits(com.example.data.DepositEntity).
              | Expected:
              |""".trimMargin() + _infoDeposits + """
              |
              | Found:
              |""".trimMargin() + _existingDeposits)
        }
        // withdrawals check; processedAt is expected NOT NULL like every other column, so each row
        // must hold a value there even before the withdrawal is processed.
        val _columnsWithdrawals: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWithdrawals.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWithdrawals.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWithdrawals.put("withdrawalId", TableInfo.Column("withdrawalId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWithdrawals.put("amountPkr", TableInfo.Column("amountPkr", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWithdrawals.put("method", TableInfo.Column("method", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWithdrawals.put("accountTitle", TableInfo.Column("accountTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWithdrawals.put("accountNumber", TableInfo.Column("accountNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWithdrawals.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWithdrawals.put("requestedAt", TableInfo.Column("requestedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWithdrawals.put("processedAt", TableInfo.Column("processedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWithdrawals.put("adminNotes", TableInfo.Column("adminNotes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWithdrawals: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWithdrawals: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWithdrawals: TableInfo = TableInfo("withdrawals", _columnsWithdrawals, _foreignKeysWithdrawals, _indicesWithdrawals)
        val _existingWithdrawals: TableInfo = read(connection, "withdrawals")
        if (!_infoWithdrawals.equals(_existingWithdrawals)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |withdrawals(com.example.data.WithdrawalEntity).
              | Expected:
              |""".trimMargin() + _infoWithdrawals + """
              |
              | Found:
              |""".trimMargin() + _existingWithdrawals)
        }
        // First of the two config table checks; id is TEXT at key position 1 and the other eleven
        // columns are TEXT except updatedAt.
        val _columnsJazzcashConfig: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsJazzcashConfig.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsJazzcashConfig.put("businessName", TableInfo.Column("businessName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsJazzcashConfig.put("accountNumber", TableInfo.Column("accountNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsJazzcashConfig.put("merchantId", TableInfo.Column("merchantId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsJazzcashConfig.put("apiPassword", TableInfo.Column("apiPassword", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsJazzcashConfig.put("integritySalt", TableInfo.Column("integritySalt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsJazzcashConfig.put("returnUrl", TableInfo.Column("returnUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsJazzcashConfig.put("environment", TableInfo.Column("environment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsJazzcashConfig.put("epStoreId", TableInfo.Column("epStoreId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsJazzcashConfig.put("epHashKey", TableInfo.Column("epHashKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsJazzcashConfig.put("epAccountTitle", TableInfo.Column("epAccountTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsJazzcashConfig.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysJazzcashConfig: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesJazzcashConfig: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoJazzcashConfig: TableInfo = TableInfo("jazzcash_config", _columnsJazzcashConfig, _foreignKeysJazzcashConfig, _indicesJazzcashConfig)
        val _existingJazzcashConfig: TableInfo = read(connection, "jazzcash_config")
        if (!_infoJazzcashConfig.equals(_existingJazzcashConfig)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |jazzcash_config(com.example.data.JazzCashConfigEntity).
              | Expected:
              |""".trimMargin() + _infoJazzcashConfig + """
              |
              | Found:
              |""".trimMargin() + _existingJazzcashConfig)
        }
        // Second config table check, with the same TEXT id key and INTEGER updatedAt.
        val _columnsCryptoezeConfig: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCryptoezeConfig.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCryptoezeConfig.put("merchantId", TableInfo.Column("merchantId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCryptoezeConfig.put("apiKey", TableInfo.Column("apiKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCryptoezeConfig.put("secretKey", TableInfo.Column("secretKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCryptoezeConfig.put("webhookSecret", TableInfo.Column("webhookSecret", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCryptoezeConfig.put("webhookUrl", TableInfo.Column("webhookUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCryptoezeConfig.put("environment", TableInfo.Column("environment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCryptoezeConfig.put("defaultChannel", TableInfo.Column("defaultChannel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCryptoezeConfig.put("settlementAccount", TableInfo.Column("settlementAccount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCryptoezeConfig.put("apiUrl", TableInfo.Column("apiUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCryptoezeConfig.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCryptoezeConfig: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCryptoezeConfig: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCryptoezeConfig: TableInfo = TableInfo("cryptoeze_config", _columnsCryptoezeConfig, _foreignKeysCryptoezeConfig, _indicesCryptoezeConfig)
        val _existingCryptoezeConfig: TableInfo = read(connection, "cryptoeze_config")
        if (!_infoCryptoezeConfig.equals(_existingCryptoezeConfig)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cryptoeze_config(com.example.data.CryptoEzeConfigEntity).
              | Expected:
              |""".trimMargin() + _infoCryptoezeConfig + """
              |
              | Found:
              |""".trimMargin() + _existingCryptoezeConfig)
        }
        // Reached only after all twelve tables have matched; null means there is no error message.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // The delegate holds no state of its own beyond what is passed to its constructor.
    return _openDelegate
  }

  /**
   * Builds the tracker that records writes to the named tables. The shadow-table map is empty
   * because there are no full-text tables, and the view map is empty because no database views are
   * declared. A table left out of this list would not notify its observers when it changes.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "users", "games", "favorites", "game_history", "wallet_transactions", "daily_rewards", "notifications", "admin_audit_logs", "deposits", "withdrawals", "jazzcash_config", "cryptoeze_config")
  }

  /**
   * Deletes the rows of every listed table while keeping the tables and room_master_table.
   */
  public override fun clearAllTables() {
    // The false argument tells Room that no table declares foreign keys, which matches the empty
    // foreign-key sets in validation, so no foreign-key handling is needed while clearing.
    super.performClear(false, "users", "games", "favorites", "game_history", "wallet_transactions", "daily_rewards", "notifications", "admin_audit_logs", "deposits", "withdrawals", "jazzcash_config", "cryptoeze_config")
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation needs, so Room can
   * check that those converters were supplied when the database was built. The map has twelve
   * entries, one for each lazily built DAO.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(GameDao::class, GameDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FavoriteDao::class, FavoriteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(GameHistoryDao::class, GameHistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TransactionDao::class, TransactionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WithdrawalDao::class, WithdrawalDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DailyRewardDao::class, DailyRewardDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NotificationDao::class, NotificationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AuditLogDao::class, AuditLogDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DepositDao::class, DepositDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(JazzCashConfigDao::class, JazzCashConfigDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CryptoEzeConfigDao::class, CryptoEzeConfigDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: no automatic migration needs a spec class, so none has to be supplied to
   * the builder.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so no automatic migrations exist and moving between schema versions
   * depends only on the migrations registered with the database builder.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor reads its Lazy, building the DAO on the first call and returning the same
   * instance on every later call for the life of this database object.
   */
  public override fun userDao(): UserDao = _userDao.value

  public override fun gameDao(): GameDao = _gameDao.value

  public override fun favoriteDao(): FavoriteDao = _favoriteDao.value

  public override fun gameHistoryDao(): GameHistoryDao = _gameHistoryDao.value

  public override fun transactionDao(): TransactionDao = _transactionDao.value

  public override fun withdrawalDao(): WithdrawalDao = _withdrawalDao.value

  public override fun dailyRewardDao(): DailyRewardDao = _dailyRewardDao.value

  public override fun notificationDao(): NotificationDao = _notificationDao.value

  public override fun auditLogDao(): AuditLogDao = _auditLogDao.value

  public override fun depositDao(): DepositDao = _depositDao.value

  public override fun jazzCashConfigDao(): JazzCashConfigDao = _jazzCashConfigDao.value

  /**
   * Last accessor; like the rest, it shares this database object with its DAO and so works against
   * the same connection pool and invalidation tracker.
   */
  public override fun cryptoEzeConfigDao(): CryptoEzeConfigDao = _cryptoEzeConfigDao.value
}
