/*
 * Keeps one payment-gateway configuration row in the cryptoeze_config table and exposes it to the
 * rest of the app. saveConfig writes through an insert adapter built once in init, and its INSERT
 * OR REPLACE overwrites any row that has the same id. getConfig returns a Flow that reruns its
 * SELECT whenever cryptoeze_config changes, so a save reaches every active collector. The adapter
 * binds by column position while the reader looks columns up by name, so the two stay correct
 * independently.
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

@Suppress("UNCHECKED_CAST", "UNUSED_ANONYMOUS_PARAMETER")
public class CryptoEzeConfigDao_Impl(
  __db: RoomDatabase,
) : CryptoEzeConfigDao {
  /**
   * Database passed in by the caller; the insert adapter and every query use it.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfCryptoEzeConfigEntity: EntityInsertAdapter<CryptoEzeConfigEntity>
  init {
    this.__db = __db
    // Built once and reused on every save. createQuery supplies the SQL, and bind fills its
    // placeholders from one entity.
    this.__insertAdapterOfCryptoEzeConfigEntity = object : EntityInsertAdapter<CryptoEzeConfigEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cryptoeze_config` (`id`,`merchantId`,`apiKey`,`secretKey`,`webhookSecret`,`webhookUrl`,`environment`,`defaultChannel`,`settlementAccount`,`apiUrl`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder indices follow the column list in createQuery, so index 4 carries secretKey.
      // Because most values are text, reordering only one side would silently store values in the
      // wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: CryptoEzeConfigEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.merchantId)
        statement.bindText(3, entity.apiKey)
        statement.bindText(4, entity.secretKey)
        statement.bindText(5, entity.webhookSecret)
        statement.bindText(6, entity.webhookUrl)
        statement.bindText(7, entity.environment)
        statement.bindText(8, entity.defaultChannel)
        statement.bindText(9, entity.settlementAccount)
        statement.bindText(10, entity.apiUrl)
        // updatedAt is the only column bound as an integer.
        statement.bindLong(11, entity.updatedAt)
      }
    }
  }

  /**
   * The flags request a writable connection and run the insert inside a transaction.
   */
  public override suspend fun saveConfig(config: CryptoEzeConfigEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCryptoEzeConfigEntity.insert(_connection, config)
  }

  public override fun getConfig(): Flow<CryptoEzeConfigEntity?> {
    // The id is fixed here and matches the entity's default id, so rows saved under any other id
    // are never returned by this query.
    val _sql: String = "SELECT * FROM cryptoeze_config WHERE id = 'primary_cryptoeze' LIMIT 1"
    // Table invalidation on cryptoeze_config triggers a fresh run of this block and a new
    // emission.
    return createFlow(__db, false, arrayOf("cryptoeze_config")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Lookup by name makes SELECT * column order irrelevant, and it throws if a column is
        // missing.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMerchantId: Int = getColumnIndexOrThrow(_stmt, "merchantId")
        val _columnIndexOfApiKey: Int = getColumnIndexOrThrow(_stmt, "apiKey")
        val _columnIndexOfSecretKey: Int = getColumnIndexOrThrow(_stmt, "secretKey")
        val _columnIndexOfWebhookSecret: Int = getColumnIndexOrThrow(_stmt, "webhookSecret")
        val _columnIndexOfWebhookUrl: Int = getColumnIndexOrThrow(_stmt, "webhookUrl")
        val _columnIndexOfEnvironment: Int = getColumnIndexOrThrow(_stmt, "environment")
        val _columnIndexOfDefaultChannel: Int = getColumnIndexOrThrow(_stmt, "defaultChannel")
        val _columnIndexOfSettlementAccount: Int = getColumnIndexOrThrow(_stmt, "settlementAccount")
        val _columnIndexOfApiUrl: Int = getColumnIndexOrThrow(_stmt, "apiUrl")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: CryptoEzeConfigEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMerchantId: String
          _tmpMerchantId = _stmt.getText(_columnIndexOfMerchantId)
          val _tmpApiKey: String
          _tmpApiKey = _stmt.getText(_columnIndexOfApiKey)
          val _tmpSecretKey: String
          _tmpSecretKey = _stmt.getText(_columnIndexOfSecretKey)
          val _tmpWebhookSecret: String
          _tmpWebhookSecret = _stmt.getText(_columnIndexOfWebhookSecret)
          val _tmpWebhookUrl: String
          _tmpWebhookUrl = _stmt.getText(_columnIndexOfWebhookUrl)
          val _tmpEnvironment: String
          _tmpEnvironment = _stmt.getText(_columnIndexOfEnvironment)
          val _tmpDefaultChannel: String
          _tmpDefaultChannel = _stmt.getText(_columnIndexOfDefaultChannel)
          val _tmpSettlementAccount: String
          _tmpSettlementAccount = _stmt.getText(_columnIndexOfSettlementAccount)
          val _tmpApiUrl: String
          _tmpApiUrl = _stmt.getText(_columnIndexOfApiUrl)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are passed in the entity constructor's parameter order.
          _result = CryptoEzeConfigEntity(_tmpId,_tmpMerchantId,_tmpApiKey,_tmpSecretKey,_tmpWebhookSecret,_tmpWebhookUrl,_tmpEnvironment,_tmpDefaultChannel,_tmpSettlementAccount,_tmpApiUrl,_tmpUpdatedAt)
        } else {
          // Null is emitted until a row with the fixed id has been saved.
          _result = null
        }
        _result
      } finally {
        // Runs even when a column lookup throws, so the statement is always released.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps directly to String or Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
