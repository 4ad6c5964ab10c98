/*
 * Implements GameDao on a Room database for the `games` table. Writes go through two statement
 * adapters built once in init, and reads run SQL whose rows are turned into GameEntity objects by
 * column name. The three list queries return Flows from createFlow that watch `games`, so a write
 * to that table makes them run again and emit a new list. Single-row reads, the count and the flag
 * setters are suspend calls through performSuspending. Booleans are stored as 1/0 integers and
 * Float fields as doubles, and every read converts them back the same way. Each prepared statement
 * is closed in a finally block, so a query that throws still releases it.
 */
package com.example.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Silences lint checks about the long SQL strings and spacing in this class; it has no effect at
 * run time.
 */
@Suppress("ktlint:standard:max-line-length", "ktlint:standard:no-multi-spaces", "REDUNDANT_MODIFIER", "NoWildcardImports")
public class GameDao_Impl(db: RoomDatabase) : GameDao {
    /**
     * Shared by every method: writes and one-shot reads pass it to performSuspending, and the Flow
     * queries pass it to createFlow so that changes to `games` can be observed.
     */
    private val db: RoomDatabase

    /**
     * Built once in init and reused by insertGames. Its INSERT OR REPLACE statement deletes any
     * existing row that conflicts on a primary or unique key and then writes the new one, so
     * inserting a game with an existing id overwrites that row instead of failing.
     */
    private val insertAdapterOfGameEntity: EntityInsertAdapter<GameEntity>

    /**
     * Built once in init and used only by updateGame. It rewrites every column of the row whose id
     * equals the entity's id.
     */
    private val updateAdapterOfGameEntity: EntityDeleteOrUpdateAdapter<GameEntity>

    init {
        this.db = db
        this.insertAdapterOfGameEntity = object : EntityInsertAdapter<GameEntity>() {
            // The 15 placeholders are filled by bind below in the same order as this column list.
            // A column added to GameEntity needs a new name here, a new placeholder and a new bind
            // index, all kept in step.
            override fun createQuery(): String = "INSERT OR REPLACE INTO `games` (`id`,`title`,`category`,`description`,`rating`,`playsCount`,`isFeatured`,`isPopular`,`isNew`,`minBetPkr`,`maxBetPkr`,`maxMultiplier`,`isEnabled`,`rtpPercent`,`accentColorHex`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            override fun bind(statement: SQLiteStatement, entity: GameEntity) {
                statement.bindText(1, entity.id)
                statement.bindText(2, entity.title)
                statement.bindText(3, entity.category)
                statement.bindText(4, entity.description)
                // The Float rating is widened to a double for storage and narrowed back with
                // toFloat on read, so 4.5f is stored as 4.5 and read back as 4.5f.
                statement.bindDouble(5, entity.rating.toDouble())
                statement.bindLong(6, entity.playsCount.toLong())
                // Booleans are stored as integers: true becomes 1 and false becomes 0. The reads
                // below treat any nonzero value as true.
                val _tmp: Int = if (entity.isFeatured) 1 else 0
                statement.bindLong(7, _tmp.toLong())
                val _tmp_1: Int = if (entity.isPopular) 1 else 0
                statement.bindLong(8, _tmp_1.toLong())
                val _tmp_2: Int = if (entity.isNew) 1 else 0
                statement.bindLong(9, _tmp_2.toLong())
                // Bet limits are already Double and are bound unchanged, so they round-trip
                // exactly.
                statement.bindDouble(10, entity.minBetPkr)
                statement.bindDouble(11, entity.maxBetPkr)
                // maxMultiplier is stored as text, not as a number, and is read back with getText.
                statement.bindText(12, entity.maxMultiplier)
                val _tmp_3: Int = if (entity.isEnabled) 1 else 0
                statement.bindLong(13, _tmp_3.toLong())
                // rtpPercent follows the same Float-to-double path as rating.
                statement.bindDouble(14, entity.rtpPercent.toDouble())
                statement.bindText(15, entity.accentColorHex)
            }
        }
        this.updateAdapterOfGameEntity = object : EntityDeleteOrUpdateAdapter<GameEntity>() {
            // UPDATE OR ABORT sets all 15 columns and finds the row by the entity's own id in the
            // WHERE clause. If no row has that id, nothing changes and no error is raised. A
            // constraint violation aborts only this statement.
            override fun createQuery(): String = "UPDATE OR ABORT `games` SET `id` = ?,`title` = ?,`category` = ?,`description` = ?,`rating` = ?,`playsCount` = ?,`isFeatured` = ?,`isPopular` = ?,`isNew` = ?,`minBetPkr` = ?,`maxBetPkr` = ?,`maxMultiplier` = ?,`isEnabled` = ?,`rtpPercent` = ?,`accentColorHex` = ? WHERE `id` = ?"

            override fun bind(statement: SQLiteStatement, entity: GameEntity) {
                // The id is bound twice: here as the new value of the id column and at index 16 as
                // the WHERE match. The row keeps the same id.
                statement.bindText(1, entity.id)
                statement.bindText(2, entity.title)
                statement.bindText(3, entity.category)
                statement.bindText(4, entity.description)
                statement.bindDouble(5, entity.rating.toDouble())
                statement.bindLong(6, entity.playsCount.toLong())
                val _tmp: Int = if (entity.isFeatured) 1 else 0
                statement.bindLong(7, _tmp.toLong())
                val _tmp_1: Int = if (entity.isPopular) 1 else 0
                statement.bindLong(8, _tmp_1.toLong())
                val _tmp_2: Int = if (entity.isNew) 1 else 0
                statement.bindLong(9, _tmp_2.toLong())
                statement.bindDouble(10, entity.minBetPkr)
                statement.bindDouble(11, entity.maxBetPkr)
                statement.bindText(12, entity.maxMultiplier)
                val _tmp_3: Int = if (entity.isEnabled) 1 else 0
                statement.bindLong(13, _tmp_3.toLong())
                statement.bindDouble(14, entity.rtpPercent.toDouble())
                statement.bindText(15, entity.accentColorHex)
                // Index 16 is the WHERE placeholder. It is the only binding beyond the 15 shared
                // with the insert adapter.
                statement.bindText(16, entity.id)
            }
        }
    }

    /**
     * Runs as a write (not read-only) inside a transaction, so the whole list is stored as one
     * unit. A row that throws midway rolls back the rows already written in this call.
     */
    public override suspend fun insertGames(games: List<GameEntity>): Unit = performSuspending(db, false, true) { _connection ->
        insertAdapterOfGameEntity.insert(_connection, games)
    }

    /**
     * The count of affected rows from handle is discarded, so callers cannot tell whether a row
     * with this id existed. A missing id is a silent no-op.
     */
    public override suspend fun updateGame(game: GameEntity): Unit = performSuspending(db, false, true) { _connection ->
        updateAdapterOfGameEntity.handle(_connection, game)
    }

    /**
     * Emits every game, disabled ones included, sorted by playsCount from highest to lowest. Rows
     * with equal counts come back in no defined order.
     */
    public override fun getAllGames(): Flow<List<GameEntity>> {
        val _sql: String = "SELECT * FROM games ORDER BY playsCount DESC"
        // The watched table list is just `games`. The Flow runs this block when collected and
        // again after each change to that table, including changes made by setGameEnabled or
        // insertGames here.
        return createFlow(db, false, arrayOf("games")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // The finally below closes the statement whether the loop finishes or a column lookup
            // or read throws.
            try {
                // Column positions are looked up once by name before the loop, so reading rows
                // does not depend on the column order of SELECT *. A column that is missing from
                // the table throws here, before any row is read.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
                val _columnIndexOfPlaysCount: Int = getColumnIndexOrThrow(_stmt, "playsCount")
                val _columnIndexOfIsFeatured: Int = getColumnIndexOrThrow(_stmt, "isFeatured")
                val _columnIndexOfIsPopular: Int = getColumnIndexOrThrow(_stmt, "isPopular")
                val _columnIndexOfIsNew: Int = getColumnIndexOrThrow(_stmt, "isNew")
                val _columnIndexOfMinBetPkr: Int = getColumnIndexOrThrow(_stmt, "minBetPkr")
                val _columnIndexOfMaxBetPkr: Int = getColumnIndexOrThrow(_stmt, "maxBetPkr")
                val _columnIndexOfMaxMultiplier: Int = getColumnIndexOrThrow(_stmt, "maxMultiplier")
                val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
                val _columnIndexOfRtpPercent: Int = getColumnIndexOrThrow(_stmt, "rtpPercent")
                val _columnIndexOfAccentColorHex: Int = getColumnIndexOrThrow(_stmt, "accentColorHex")
                val _result: MutableList<GameEntity> = mutableListOf()
                // step moves to the next row and returns false after the last one. An empty table
                // therefore yields an empty list, never null.
                while (_stmt.step()) {
                    val _item: GameEntity
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpCategory: String
                    _tmpCategory = _stmt.getText(_columnIndexOfCategory)
                    val _tmpDescription: String
                    _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    val _tmpRating: Float
                    // Narrowing to Float can drop precision for a value stored with more digits
                    // than a Float holds.
                    _tmpRating = _stmt.getDouble(_columnIndexOfRating).toFloat()
                    val _tmpPlaysCount: Int
                    // playsCount comes back as a Long and is cut to Int. A stored value above
                    // Int.MAX_VALUE would wrap to a different number.
                    _tmpPlaysCount = _stmt.getLong(_columnIndexOfPlaysCount).toInt()
                    val _tmpIsFeatured: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsFeatured).toInt()
                    // Any nonzero stored value reads as true. For example, 1 gives true and 0
                    // gives false.
                    _tmpIsFeatured = _tmp != 0
                    val _tmpIsPopular: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsPopular).toInt()
                    _tmpIsPopular = _tmp_1 != 0
                    val _tmpIsNew: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfIsNew).toInt()
                    _tmpIsNew = _tmp_2 != 0
                    val _tmpMinBetPkr: Double
                    _tmpMinBetPkr = _stmt.getDouble(_columnIndexOfMinBetPkr)
                    val _tmpMaxBetPkr: Double
                    _tmpMaxBetPkr = _stmt.getDouble(_columnIndexOfMaxBetPkr)
                    val _tmpMaxMultiplier: String
                    _tmpMaxMultiplier = _stmt.getText(_columnIndexOfMaxMultiplier)
                    val _tmpIsEnabled: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                    _tmpIsEnabled = _tmp_3 != 0
                    val _tmpRtpPercent: Float
                    _tmpRtpPercent = _stmt.getDouble(_columnIndexOfRtpPercent).toFloat()
                    val _tmpAccentColorHex: String
                    _tmpAccentColorHex = _stmt.getText(_columnIndexOfAccentColorHex)
                    // Arguments are positional, so their order must match GameEntity's constructor
                    // parameters exactly. Swapping two fields of the same type would compile but
                    // store them in the wrong fields.
                    _item = GameEntity(_tmpId,_tmpTitle,_tmpCategory,_tmpDescription,_tmpRating,_tmpPlaysCount,_tmpIsFeatured,_tmpIsPopular,_tmpIsNew,_tmpMinBetPkr,_tmpMaxBetPkr,_tmpMaxMultiplier,_tmpIsEnabled,_tmpRtpPercent,_tmpAccentColorHex)
                    _result.add(_item)
                }
                // The finished list becomes the Flow's next emission. A fresh list is built on
                // every re-run.
                _result
            } finally {
                // Closing here frees the native statement on both the normal and the exception
                // path.
                _stmt.close()
            }
        }
    }

    /**
     * Same mapping as getAllGames, but only rows whose isEnabled is exactly 1. That is the value
     * every write in this DAO stores for true, so games turned off through setGameEnabled
     * disappear from the next emission.
     */
    public override fun getActiveGames(): Flow<List<GameEntity>> {
        val _sql: String = "SELECT * FROM games WHERE isEnabled = 1 ORDER BY playsCount DESC"
        // Watches `games` as well, so enabling or disabling a game re-runs this query and moves
        // the game into or out of the list.
        return createFlow(db, false, arrayOf("games")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
                val _columnIndexOfPlaysCount: Int = getColumnIndexOrThrow(_stmt, "playsCount")
                val _columnIndexOfIsFeatured: Int = getColumnIndexOrThrow(_stmt, "isFeatured")
                val _columnIndexOfIsPopular: Int = getColumnIndexOrThrow(_stmt, "isPopular")
                val _columnIndexOfIsNew: Int = getColumnIndexOrThrow(_stmt, "isNew")
                val _columnIndexOfMinBetPkr: Int = getColumnIndexOrThrow(_stmt, "minBetPkr")
                val _columnIndexOfMaxBetPkr: Int = getColumnIndexOrThrow(_stmt, "maxBetPkr")
                val _columnIndexOfMaxMultiplier: Int = getColumnIndexOrThrow(_stmt, "maxMultiplier")
                val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
                val _columnIndexOfRtpPercent: Int = getColumnIndexOrThrow(_stmt, "rtpPercent")
                val _columnIndexOfAccentColorHex: Int = getColumnIndexOrThrow(_stmt, "accentColorHex")
                val _result: MutableList<GameEntity> = mutableListOf()
                // Each row here passed the isEnabled = 1 filter, so the isEnabled value mapped
                // below is always true.
                while (_stmt.step()) {
                    val _item: GameEntity
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpCategory: String
                    _tmpCategory = _stmt.getText(_columnIndexOfCategory)
                    val _tmpDescription: String
                    _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    val _tmpRating: Float
                    _tmpRating = _stmt.getDouble(_columnIndexOfRating).toFloat()
                    val _tmpPlaysCount: Int
                    _tmpPlaysCount = _stmt.getLong(_columnIndexOfPlaysCount).toInt()
                    val _tmpIsFeatured: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsFeatured).toInt()
                    _tmpIsFeatured = _tmp != 0
                    val _tmpIsPopular: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsPopular).toInt()
                    _tmpIsPopular = _tmp_1 != 0
                    val _tmpIsNew: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfIsNew).toInt()
                    _tmpIsNew = _tmp_2 != 0
                    val _tmpMinBetPkr: Double
                    _tmpMinBetPkr = _stmt.getDouble(_columnIndexOfMinBetPkr)
                    val _tmpMaxBetPkr: Double
                    _tmpMaxBetPkr = _stmt.getDouble(_columnIndexOfMaxBetPkr)
                    val _tmpMaxMultiplier: String
                    _tmpMaxMultiplier = _stmt.getText(_columnIndexOfMaxMultiplier)
                    val _tmpIsEnabled: Boolean
                    val _tmp_3: Int
                    // Under this query's filter the stored value is 1, so this always yields true.
                    _tmp_3 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                    _tmpIsEnabled = _tmp_3 != 0
                    val _tmpRtpPercent: Float
                    _tmpRtpPercent = _stmt.getDouble(_columnIndexOfRtpPercent).toFloat()
                    val _tmpAccentColorHex: String
                    _tmpAccentColorHex = _stmt.getText(_columnIndexOfAccentColorHex)
                    _item = GameEntity(_tmpId,_tmpTitle,_tmpCategory,_tmpDescription,_tmpRating,_tmpPlaysCount,_tmpIsFeatured,_tmpIsPopular,_tmpIsNew,_tmpMinBetPkr,_tmpMaxBetPkr,_tmpMaxMultiplier,_tmpIsEnabled,_tmpRtpPercent,_tmpAccentColorHex)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the enabled games whose category equals the argument. The SQL has no ORDER BY, so
     * the order of the list is not defined and may differ from the playsCount order used by the
     * other list queries.
     */
    public override fun getGamesByCategory(category: String): Flow<List<GameEntity>> {
        // The category is compared with `=` against the stored text, so only an exact match of the
        // stored value is returned.
        val _sql: String = "SELECT * FROM games WHERE category = ? AND isEnabled = 1"
        return createFlow(db, false, arrayOf("games")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // The argument is bound inside the block, so every re-run triggered by a table
                // change binds the same category again on a freshly prepared statement.
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, category)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
                val _columnIndexOfPlaysCount: Int = getColumnIndexOrThrow(_stmt, "playsCount")
                val _columnIndexOfIsFeatured: Int = getColumnIndexOrThrow(_stmt, "isFeatured")
                val _columnIndexOfIsPopular: Int = getColumnIndexOrThrow(_stmt, "isPopular")
                val _columnIndexOfIsNew: Int = getColumnIndexOrThrow(_stmt, "isNew")
                val _columnIndexOfMinBetPkr: Int = getColumnIndexOrThrow(_stmt, "minBetPkr")
                val _columnIndexOfMaxBetPkr: Int = getColumnIndexOrThrow(_stmt, "maxBetPkr")
                val _columnIndexOfMaxMultiplier: Int = getColumnIndexOrThrow(_stmt, "maxMultiplier")
                val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
                val _columnIndexOfRtpPercent: Int = getColumnIndexOrThrow(_stmt, "rtpPercent")
                val _columnIndexOfAccentColorHex: Int = getColumnIndexOrThrow(_stmt, "accentColorHex")
                val _result: MutableList<GameEntity> = mutableListOf()
                // A category with no enabled games gives an empty list, not null.
                while (_stmt.step()) {
                    val _item: GameEntity
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpCategory: String
                    _tmpCategory = _stmt.getText(_columnIndexOfCategory)
                    val _tmpDescription: String
                    _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    val _tmpRating: Float
                    _tmpRating = _stmt.getDouble(_columnIndexOfRating).toFloat()
                    val _tmpPlaysCount: Int
                    _tmpPlaysCount = _stmt.getLong(_columnIndexOfPlaysCount).toInt()
                    val _tmpIsFeatured: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsFeatured).toInt()
                    _tmpIsFeatured = _tmp != 0
                    val _tmpIsPopular: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsPopular).toInt()
                    _tmpIsPopular = _tmp_1 != 0
                    val _tmpIsNew: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfIsNew).toInt()
                    _tmpIsNew = _tmp_2 != 0
                    val _tmpMinBetPkr: Double
                    _tmpMinBetPkr = _stmt.getDouble(_columnIndexOfMinBetPkr)
                    val _tmpMaxBetPkr: Double
                    _tmpMaxBetPkr = _stmt.getDouble(_columnIndexOfMaxBetPkr)
                    val _tmpMaxMultiplier: String
                    _tmpMaxMultiplier = _stmt.getText(_columnIndexOfMaxMultiplier)
                    val _tmpIsEnabled: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                    _tmpIsEnabled = _tmp_3 != 0
                    val _tmpRtpPercent: Float
                    _tmpRtpPercent = _stmt.getDouble(_columnIndexOfRtpPercent).toFloat()
                    val _tmpAccentColorHex: String
                    _tmpAccentColorHex = _stmt.getText(_columnIndexOfAccentColorHex)
                    _item = GameEntity(_tmpId,_tmpTitle,_tmpCategory,_tmpDescription,_tmpRating,_tmpPlaysCount,_tmpIsFeatured,_tmpIsPopular,_tmpIsNew,_tmpMinBetPkr,_tmpMaxBetPkr,_tmpMaxMultiplier,_tmpIsEnabled,_tmpRtpPercent,_tmpAccentColorHex)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * A one-shot suspend read that does not observe later changes. performSuspending is called as
     * read-only and without a transaction. LIMIT 1 stops after the first match, and an unknown id
     * returns null.
     */
    public override suspend fun getGameById(id: String): GameEntity? {
        val _sql: String = "SELECT * FROM games WHERE id = ? LIMIT 1"
        return performSuspending(db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The id is the only parameter. It fills the single placeholder in the WHERE
                // clause.
                _stmt.bindText(_argIndex, id)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
                val _columnIndexOfPlaysCount: Int = getColumnIndexOrThrow(_stmt, "playsCount")
                val _columnIndexOfIsFeatured: Int = getColumnIndexOrThrow(_stmt, "isFeatured")
                val _columnIndexOfIsPopular: Int = getColumnIndexOrThrow(_stmt, "isPopular")
                val _columnIndexOfIsNew: Int = getColumnIndexOrThrow(_stmt, "isNew")
                val _columnIndexOfMinBetPkr: Int = getColumnIndexOrThrow(_stmt, "minBetPkr")
                val _columnIndexOfMaxBetPkr: Int = getColumnIndexOrThrow(_stmt, "maxBetPkr")
                val _columnIndexOfMaxMultiplier: Int = getColumnIndexOrThrow(_stmt, "maxMultiplier")
                val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
                val _columnIndexOfRtpPercent: Int = getColumnIndexOrThrow(_stmt, "rtpPercent")
                val _columnIndexOfAccentColorHex: Int = getColumnIndexOrThrow(_stmt, "accentColorHex")
                // Nullable because the query may match no row. The branch below picks either a
                // mapped entity or null.
                val _result: GameEntity?
                if (_stmt.step()) {
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpCategory: String
                    _tmpCategory = _stmt.getText(_columnIndexOfCategory)
                    val _tmpDescription: String
                    _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    val _tmpRating: Float
                    _tmpRating = _stmt.getDouble(_columnIndexOfRating).toFloat()
                    val _tmpPlaysCount: Int
                    _tmpPlaysCount = _stmt.getLong(_columnIndexOfPlaysCount).toInt()
                    val _tmpIsFeatured: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsFeatured).toInt()
                    _tmpIsFeatured = _tmp != 0
                    val _tmpIsPopular: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsPopular).toInt()
                    _tmpIsPopular = _tmp_1 != 0
                    val _tmpIsNew: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfIsNew).toInt()
                    _tmpIsNew = _tmp_2 != 0
                    val _tmpMinBetPkr: Double
                    _tmpMinBetPkr = _stmt.getDouble(_columnIndexOfMinBetPkr)
                    val _tmpMaxBetPkr: Double
                    _tmpMaxBetPkr = _stmt.getDouble(_columnIndexOfMaxBetPkr)
                    val _tmpMaxMultiplier: String
                    _tmpMaxMultiplier = _stmt.getText(_columnIndexOfMaxMultiplier)
                    val _tmpIsEnabled: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                    _tmpIsEnabled = _tmp_3 != 0
                    val _tmpRtpPercent: Float
                    _tmpRtpPercent = _stmt.getDouble(_columnIndexOfRtpPercent).toFloat()
                    val _tmpAccentColorHex: String
                    _tmpAccentColorHex = _stmt.getText(_columnIndexOfAccentColorHex)
                    _result = GameEntity(_tmpId,_tmpTitle,_tmpCategory,_tmpDescription,_tmpRating,_tmpPlaysCount,_tmpIsFeatured,_tmpIsPopular,_tmpIsNew,_tmpMinBetPkr,_tmpMaxBetPkr,_tmpMaxMultiplier,_tmpIsEnabled,_tmpRtpPercent,_tmpAccentColorHex)
                } else {
                    // No row matched the id, so callers get null instead of an exception.
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * A read-only one-shot query, so the count is a snapshot and is not updated when games are
     * added later.
     */
    public override suspend fun getGamesCount(): Int {
        val _sql: String = "SELECT COUNT(*) FROM games"
        return performSuspending(db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: Int
                // COUNT(*) returns exactly one row even for an empty table, so this branch
                // normally runs and an empty table gives 0 from the column itself.
                if (_stmt.step()) {
                    val _tmp: Int
                    // Column 0 is the only column the COUNT query returns, so it is read by
                    // position instead of by name.
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    // Fallback that returns 0 when no row comes back. It matches the count of an
                    // empty table.
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Changes only the isEnabled column of one row, inside a write transaction. An unknown id
     * matches no row and leaves the table unchanged without an error. Because the Flow queries
     * watch `games`, a change here leads them to emit again.
     */
    public override suspend fun setGameEnabled(id: String, enabled: Boolean) {
        val _sql: String = "UPDATE games SET isEnabled = ? WHERE id = ?"
        return performSuspending(db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // Stores true as 1, the exact value that getActiveGames and getGamesByCategory
                // filter on. Storing any other nonzero value here would make a game read as
                // enabled yet be left out of those lists.
                val _tmp: Int = if (enabled) 1 else 0
                _stmt.bindLong(_argIndex, _tmp.toLong())
                // Placeholders are numbered from 1 in the order they appear in the SQL: the flag
                // first, then the id in the WHERE clause.
                _argIndex = 2
                _stmt.bindText(_argIndex, id)
                // The return value of step is ignored because an UPDATE produces no result rows.
                // The write happens during this call.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Same pattern as setGameEnabled, but it changes only isFeatured. Other columns and the
     * enabled state are left as they are, and an unknown id is a silent no-op.
     */
    public override suspend fun setGameFeatured(id: String, featured: Boolean) {
        val _sql: String = "UPDATE games SET isFeatured = ? WHERE id = ?"
        return performSuspending(db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // true is stored as 1 and false as 0, which the read mapping turns back into the
                // Boolean isFeatured.
                val _tmp: Int = if (featured) 1 else 0
                _stmt.bindLong(_argIndex, _tmp.toLong())
                _argIndex = 2
                _stmt.bindText(_argIndex, id)
                // Executes the update. No rows are returned, so the result of step is not used.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Room queries this companion for the type converters the DAO needs.
     */
    public companion object {
        /**
         * Returns an empty list because every GameEntity field maps directly to text, an integer
         * or a double, with the conversions written inline above.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
