/*
 * Maps TransactionEntity rows of the wallet_transactions table to and from SQLite for the
 * TransactionDao interface, using the RoomDatabase passed in. Writes go through performSuspending
 * as non-read-only transactions. Inserts use a shared insert adapter whose SQL column list and
 * bind order must match, and status updates use one-off prepared statements keyed by transactionId
 * or providerTxnId. Reads return Flows from createFlow that watch wallet_transactions, so each
 * committed write to that table makes collectors receive a fresh newest-first list. Each statement
 * prepared in this class is closed in a finally block after use.
 */
package com.example.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:no-multi-spaces")
public class TransactionDao_Impl(
    private val db: RoomDatabase,
) : TransactionDao {
    /**
     * Built once and reused for every insert. Its SQL and bind() together fix the column order, so
     * a column added to TransactionEntity needs a matching entry in both places.
     */
    private val insertAdapterOfTransactionEntity: EntityInsertAdapter<TransactionEntity> =
        object : EntityInsertAdapter<TransactionEntity>() {
            // INSERT OR ABORT makes a row that breaks a constraint, such as a repeated id, fail
            // the statement instead of replacing the existing row. nullif(?, 0) turns an id of 0
            // into NULL so SQLite assigns the next rowid: an entity with id 0 gets a fresh key,
            // while one with id 7 is stored as 7.
            protected override fun createQuery(): String =
                "INSERT OR ABORT INTO `wallet_transactions` (`id`,`userId`,`transactionId`,`type`,`amountPkr`,`previousBalance`,`newBalance`,`status`,`paymentProvider`,`providerTxnId`,`description`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

            // Binds by 1-based position in the order of the INSERT column list, and index 1 is the
            // id that nullif inspects. Reordering either this list or the SQL columns shifts
            // values into the wrong columns, so both must change together.
            protected override fun bind(
                statement: SQLiteStatement,
                entity: TransactionEntity,
            ) {
                statement.bindLong(1, entity.id)
                statement.bindText(2, entity.userId)
                statement.bindText(3, entity.transactionId)
                statement.bindText(4, entity.type)
                statement.bindDouble(5, entity.amountPkr)
                statement.bindDouble(6, entity.previousBalance)
                statement.bindDouble(7, entity.newBalance)
                statement.bindText(8, entity.status)
                statement.bindText(9, entity.paymentProvider)
                statement.bindText(10, entity.providerTxnId)
                statement.bindText(11, entity.description)
                statement.bindLong(12, entity.timestamp)
            }
        }

    /**
     * Runs the insert as a write inside a transaction and returns the rowid SQLite reports, which
     * is the generated key when transaction.id was 0. On a constraint failure the ABORT clause
     * raises an exception, so no id is returned.
     */
    public override suspend fun insertTransaction(transaction: TransactionEntity): Long =
        performSuspending(db, false, true) { _connection ->
            insertAdapterOfTransactionEntity.insertAndReturnId(_connection, transaction)
        }

    /**
     * Streams one user's transactions, newest first. An unknown userId yields an empty list, not
     * null.
     */
    public override fun getTransactions(userId: String): Flow<List<TransactionEntity>> {
        val _sql: String = "SELECT * FROM wallet_transactions WHERE userId = ? ORDER BY timestamp DESC"
        // The query runs outside a transaction and is re-run each time wallet_transactions is
        // invalidated, for instance after insertTransaction or a status update commits. Collectors
        // then receive the whole list again rather than only the changed rows.
        return createFlow(db, false, arrayOf("wallet_transactions")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, userId)
                // Column indexes are looked up by name once, before stepping, because SELECT *
                // follows the table's own column order. A missing column throws here rather than
                // producing wrong values for each row.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfTransactionId: Int = getColumnIndexOrThrow(_stmt, "transactionId")
                val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
                val _columnIndexOfAmountPkr: Int = getColumnIndexOrThrow(_stmt, "amountPkr")
                val _columnIndexOfPreviousBalance: Int = getColumnIndexOrThrow(_stmt, "previousBalance")
                val _columnIndexOfNewBalance: Int = getColumnIndexOrThrow(_stmt, "newBalance")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfPaymentProvider: Int = getColumnIndexOrThrow(_stmt, "paymentProvider")
                val _columnIndexOfProviderTxnId: Int = getColumnIndexOrThrow(_stmt, "providerTxnId")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
                val _result: MutableList<TransactionEntity> = mutableListOf()
                // step() returns false after the last row, so the list keeps the ORDER BY order:
                // rows with timestamps 300, 200 and 100 are added in that order.
                while (_stmt.step()) {
                    val _item: TransactionEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpUserId: String
                    _tmpUserId = _stmt.getText(_columnIndexOfUserId)
                    val _tmpTransactionId: String
                    _tmpTransactionId = _stmt.getText(_columnIndexOfTransactionId)
                    val _tmpType: String
                    _tmpType = _stmt.getText(_columnIndexOfType)
                    val _tmpAmountPkr: Double
                    _tmpAmountPkr = _stmt.getDouble(_columnIndexOfAmountPkr)
                    val _tmpPreviousBalance: Double
                    _tmpPreviousBalance = _stmt.getDouble(_columnIndexOfPreviousBalance)
                    val _tmpNewBalance: Double
                    _tmpNewBalance = _stmt.getDouble(_columnIndexOfNewBalance)
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpPaymentProvider: String
                    _tmpPaymentProvider = _stmt.getText(_columnIndexOfPaymentProvider)
                    val _tmpProviderTxnId: String
                    _tmpProviderTxnId = _stmt.getText(_columnIndexOfProviderTxnId)
                    val _tmpDescription: String
                    _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    val _tmpTimestamp: Long
                    _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
                    _item = TransactionEntity(
                        id = _tmpId,
                        userId = _tmpUserId,
                        transactionId = _tmpTransactionId,
                        type = _tmpType,
                        amountPkr = _tmpAmountPkr,
                        previousBalance = _tmpPreviousBalance,
                        newBalance = _tmpNewBalance,
                        status = _tmpStatus,
                        paymentProvider = _tmpPaymentProvider,
                        providerTxnId = _tmpProviderTxnId,
                        description = _tmpDescription,
                        timestamp = _tmpTimestamp,
                    )
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in finally frees the statement even when a column lookup or a read
                // throws part way through.
                _stmt.close()
            }
        }
    }

    /**
     * Uses the same mapping and table watch as getTransactions, but has no WHERE clause and
     * nothing to bind, so it returns every row in the table, newest first.
     */
    public override fun getAllTransactions(): Flow<List<TransactionEntity>> {
        val _sql: String = "SELECT * FROM wallet_transactions ORDER BY timestamp DESC"
        return createFlow(db, false, arrayOf("wallet_transactions")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfTransactionId: Int = getColumnIndexOrThrow(_stmt, "transactionId")
                val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
                val _columnIndexOfAmountPkr: Int = getColumnIndexOrThrow(_stmt, "amountPkr")
                val _columnIndexOfPreviousBalance: Int = getColumnIndexOrThrow(_stmt, "previousBalance")
                val _columnIndexOfNewBalance: Int = getColumnIndexOrThrow(_stmt, "newBalance")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfPaymentProvider: Int = getColumnIndexOrThrow(_stmt, "paymentProvider")
                val _columnIndexOfProviderTxnId: Int = getColumnIndexOrThrow(_stmt, "providerTxnId")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
                val _result: MutableList<TransactionEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: TransactionEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpUserId: String
                    _tmpUserId = _stmt.getText(_columnIndexOfUserId)
                    val _tmpTransactionId: String
                    _tmpTransactionId = _stmt.getText(_columnIndexOfTransactionId)
                    val _tmpType: String
                    _tmpType = _stmt.getText(_columnIndexOfType)
                    val _tmpAmountPkr: Double
                    _tmpAmountPkr = _stmt.getDouble(_columnIndexOfAmountPkr)
                    val _tmpPreviousBalance: Double
                    _tmpPreviousBalance = _stmt.getDouble(_columnIndexOfPreviousBalance)
                    val _tmpNewBalance: Double
                    _tmpNewBalance = _stmt.getDouble(_columnIndexOfNewBalance)
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpPaymentProvider: String
                    _tmpPaymentProvider = _stmt.getText(_columnIndexOfPaymentProvider)
                    val _tmpProviderTxnId: String
                    _tmpProviderTxnId = _stmt.getText(_columnIndexOfProviderTxnId)
                    val _tmpDescription: String
                    _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    val _tmpTimestamp: Long
                    _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
                    _item = TransactionEntity(
                        id = _tmpId,
                        userId = _tmpUserId,
                        transactionId = _tmpTransactionId,
                        type = _tmpType,
                        amountPkr = _tmpAmountPkr,
                        previousBalance = _tmpPreviousBalance,
                        newBalance = _tmpNewBalance,
                        status = _tmpStatus,
                        paymentProvider = _tmpPaymentProvider,
                        providerTxnId = _tmpProviderTxnId,
                        description = _tmpDescription,
                        timestamp = _tmpTimestamp,
                    )
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Sets status on every row whose providerTxnId equals the argument, inside a write
     * transaction. If no rows match, the table is left unchanged and no error is raised. status is
     * bound to the first ? and providerTxnId to the second, which is the reverse of the parameter
     * order in the signature.
     */
    public override suspend fun updateTransactionStatusByProviderTxnId(
        providerTxnId: String,
        status: String,
    ) {
        val _sql: String = "UPDATE wallet_transactions SET status = ? WHERE providerTxnId = ?"
        return performSuspending(db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            var _argIndex: Int = 1
            try {
                _stmt.bindText(_argIndex, status)
                _argIndex = 2
                _stmt.bindText(_argIndex, providerTxnId)
                // A single step() runs the UPDATE. There are no result rows to read, and the
                // number of changed rows is not passed back to the caller.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Works like the providerTxnId variant but matches on the transactionId column, updating every
     * row that has that value.
     */
    public override suspend fun updateTransactionStatusByTxnId(txnId: String, status: String) {
        val _sql: String = "UPDATE wallet_transactions SET status = ? WHERE transactionId = ?"
        return performSuspending(db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            var _argIndex: Int = 1
            try {
                _stmt.bindText(_argIndex, status)
                _argIndex = 2
                _stmt.bindText(_argIndex, txnId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns an empty list because every TransactionEntity field is a Long, Double or String
     * bound directly, with no type converter involved.
     */
    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
