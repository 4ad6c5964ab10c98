/*
 * Stores and observes a single payment configuration row in the jazzcash_config table through
 * Room. saveConfig writes through the insert adapter, and getConfig returns a Flow that runs its
 * query again whenever that table changes, so each save reaches collectors. Only the row whose id
 * is 'primary_config' is ever read, so rows saved under any other id are stored but never
 * returned.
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

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
    "REMOVAL")
public class JazzCashConfigDao_Impl(
  private val __db: RoomDatabase,
) : JazzCashConfigDao {
  /**
   * INSERT OR REPLACE means saving an entity whose id already exists replaces the old row instead
   * of failing on the primary key.
   */
  private val __insertAdapterOfJazzCashConfigEntity: EntityInsertAdapter<JazzCashConfigEntity> =
      object : EntityInsertAdapter<JazzCashConfigEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `jazzcash_config` (`id`,`businessName`,`accountNumber`,`merchantId`,`apiPassword`,`integritySalt`,`returnUrl`,`environment`,`epStoreId`,`epHashKey`,`epAccountTitle`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

    // Indices are 1-based and must follow the column order in createQuery; every field is bound as
    // text except updatedAt, which is bound as a long.
    protected override fun bind(statement: SQLiteStatement, entity: JazzCashConfigEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.businessName)
      statement.bindText(3, entity.accountNumber)
      statement.bindText(4, entity.merchantId)
      statement.bindText(5, entity.apiPassword)
      statement.bindText(6, entity.integritySalt)
      statement.bindText(7, entity.returnUrl)
      statement.bindText(8, entity.environment)
      statement.bindText(9, entity.epStoreId)
      statement.bindText(10, entity.epHashKey)
      statement.bindText(11, entity.epAccountTitle)
      statement.bindLong(12, entity.updatedAt)
    }
  }

  /**
   * Runs the insert on a writable connection inside a transaction, suspending the caller rather
   * than blocking it.
   */
  public override suspend fun saveConfig(config: JazzCashConfigEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfJazzCashConfigEntity.insert(_connection, config)
  }

  public override fun getConfig(): Flow<JazzCashConfigEntity?> {
    val _sql: String = "SELECT * FROM jazzcash_config WHERE id = 'primary_config' LIMIT 1"
    // The table list makes the flow query again after any write to jazzcash_config, so each
    // saveConfig emits a new value.
    return createFlow(__db, false, arrayOf("jazzcash_config")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are located by name, so the order of SELECT * does not matter, but a missing
        // column throws here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBusinessName: Int = getColumnIndexOrThrow(_stmt, "businessName")
        val _columnIndexOfAccountNumber: Int = getColumnIndexOrThrow(_stmt, "accountNumber")
        val _columnIndexOfMerchantId: Int = getColumnIndexOrThrow(_stmt, "merchantId")
        val _columnIndexOfApiPassword: Int = getColumnIndexOrThrow(_stmt, "apiPassword")
        val _columnIndexOfIntegritySalt: Int = getColumnIndexOrThrow(_stmt, "integritySalt")
        val _columnIndexOfReturnUrl: Int = getColumnIndexOrThrow(_stmt, "returnUrl")
        val _columnIndexOfEnvironment: Int = getColumnIndexOrThrow(_stmt, "environment")
        val _columnIndexOfEpStoreId: Int = getColumnIndexOrThrow(_stmt, "epStoreId")
        val _columnIndexOfEpHashKey: Int = getColumnIndexOrThrow(_stmt, "epHashKey")
        val _columnIndexOfEpAccountTitle: Int = getColumnIndexOrThrow(_stmt, "epAccountTitle")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: JazzCashConfigEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpBusinessName: String
          _tmpBusinessName = _stmt.getText(_columnIndexOfBusinessName)
          val _tmpAccountNumber: String
          _tmpAccountNumber = _stmt.getText(_columnIndexOfAccountNumber)
          val _tmpMerchantId: String
          _tmpMerchantId = _stmt.getText(_columnIndexOfMerchantId)
          val _tmpApiPassword: String
          _tmpApiPassword = _stmt.getText(_columnIndexOfApiPassword)
          val _tmpIntegritySalt: String
          _tmpIntegritySalt = _stmt.getText(_columnIndexOfIntegritySalt)
          val _tmpReturnUrl: String
          _tmpReturnUrl = _stmt.getText(_columnIndexOfReturnUrl)
          val _tmpEnvironment: String
          _tmpEnvironment = _stmt.getText(_columnIndexOfEnvironment)
          val _tmpEpStoreId: String
          _tmpEpStoreId = _stmt.getText(_columnIndexOfEpStoreId)
          val _tmpEpHashKey: String
          _tmpEpHashKey = _stmt.getText(_columnIndexOfEpHashKey)
          val _tmpEpAccountTitle: String
          _tmpEpAccountTitle = _stmt.getText(_columnIndexOfEpAccountTitle)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = JazzCashConfigEntity(_tmpId,_tmpBusinessName,_tmpAccountNumber,_tmpMerchantId,_tmpApiPassword,_tmpIntegritySalt,_tmpReturnUrl,_tmpEnvironment,_tmpEpStoreId,_tmpEpHashKey,_tmpEpAccountTitle,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when reading a column throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column maps directly to text or a long, so no type
     * converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
