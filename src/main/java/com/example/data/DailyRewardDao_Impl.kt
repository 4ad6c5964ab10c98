/*
 * Reads and writes the daily_rewards table on top of a RoomDatabase. The database and one insert
 * adapter are set up once in init and shared by every method. Inserts and the claim update run as
 * suspending calls inside a write transaction. Reads come back as a Flow that is tied to the
 * daily_rewards table. Rows are turned into DailyRewardEntity objects column by column, with
 * booleans kept as 0/1 integers.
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

@Suppress(
    "ArrayListRemoveIf",
    "NAME_SHADOWING",
    "REDUNDANT_NULLABLE",
    "REDUNDANT_PROJECTION",
    "RemoveRedundantQualifierName",
    "UNCHECKED_CAST",
    "LocalVariableName",
)
internal class DailyRewardDao_Impl(
    __db: RoomDatabase,
) : DailyRewardDao {
    private val __db: RoomDatabase

    private val __insertAdapterOfDailyRewardEntity: EntityInsertAdapter<DailyRewardEntity>

    init {
        this.__db = __db
        // The adapter is built once and reused for every insert; the bind indexes 1 to 6 must
        // follow the column order in the query text.
        this.__insertAdapterOfDailyRewardEntity = object : EntityInsertAdapter<DailyRewardEntity>() {
            // OR REPLACE means a row with a day that already exists is replaced as a whole, so an
            // incoming isClaimed of false clears an earlier claim.
            protected override fun createQuery(): String =
                    "INSERT OR REPLACE INTO `daily_rewards` (`day`,`title`,`rewardCredits`,`rewardPoints`,`isClaimed`,`isCurrentDay`) VALUES (?,?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: DailyRewardEntity) {
                statement.bindLong(1, entity.day.toLong())
                statement.bindText(2, entity.title)
                statement.bindDouble(3, entity.rewardCredits)
                statement.bindLong(4, entity.rewardPoints.toLong())
                // SQLite has no boolean type, so true is stored as 1 and false as 0.
                val _tmp: Int = if (entity.isClaimed) 1 else 0
                statement.bindLong(5, _tmp.toLong())
                val _tmp_1: Int = if (entity.isCurrentDay) 1 else 0
                statement.bindLong(6, _tmp_1.toLong())
            }
        }
    }

    /**
     * The flags ask for a write (not read-only) transaction, so the whole list is inserted
     * together on one connection.
     */
    public override suspend fun insertRewards(rewards: List<DailyRewardEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfDailyRewardEntity.insert(_connection, rewards)
    }

    public override fun getDailyRewards(): Flow<List<DailyRewardEntity>> {
        val _sql: String = "SELECT * FROM daily_rewards ORDER BY day ASC"
        // Passing the table name makes the Flow run the query again whenever daily_rewards
        // changes, for example after claimReward.
        return createFlow(__db, false, arrayOf("daily_rewards")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // The indexes are looked up by name once before the loop, and a missing column
                // throws instead of reading the wrong field.
                val _columnIndexOfDay: Int = getColumnIndexOrThrow(_stmt, "day")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfRewardCredits: Int = getColumnIndexOrThrow(_stmt, "rewardCredits")
                val _columnIndexOfRewardPoints: Int = getColumnIndexOrThrow(_stmt, "rewardPoints")
                val _columnIndexOfIsClaimed: Int = getColumnIndexOrThrow(_stmt, "isClaimed")
                val _columnIndexOfIsCurrentDay: Int = getColumnIndexOrThrow(_stmt, "isCurrentDay")
                val _result: MutableList<DailyRewardEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: DailyRewardEntity
                    val _tmpDay: Int
                    // The value is read as a 64-bit long and narrowed to Int to match the entity's
                    // field type.
                    _tmpDay = _stmt.getLong(_columnIndexOfDay).toInt()
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpRewardCredits: Double
                    _tmpRewardCredits = _stmt.getDouble(_columnIndexOfRewardCredits)
                    val _tmpRewardPoints: Int
                    _tmpRewardPoints = _stmt.getLong(_columnIndexOfRewardPoints).toInt()
                    val _tmpIsClaimed: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsClaimed).toInt()
                    // Any nonzero value counts as true, so a stored 1 becomes true and a stored 0
                    // becomes false.
                    _tmpIsClaimed = _tmp != 0
                    val _tmpIsCurrentDay: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsCurrentDay).toInt()
                    _tmpIsCurrentDay = _tmp_1 != 0
                    _item = DailyRewardEntity(_tmpDay,_tmpTitle,_tmpRewardCredits,_tmpRewardPoints,_tmpIsClaimed,_tmpIsCurrentDay)
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in finally frees the statement even when a column lookup or a row read
                // throws.
                _stmt.close()
            }
        }
    }

    public override suspend fun claimReward(day: Int): Unit {
        // If no row has the given day, nothing is updated and no error is raised.
        val _sql: String = "UPDATE daily_rewards SET isClaimed = 1 WHERE day = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, day.toLong())
                // One step runs the UPDATE; an UPDATE returns no rows, so the result is not read.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * The list is empty because every column maps straight to an Int, Double, String or
         * Boolean.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
