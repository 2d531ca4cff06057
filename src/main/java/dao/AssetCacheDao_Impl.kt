/*
 * Implements the asset cache DAO with explicit SQL on a RoomDatabase. Each read prepares a
 * statement on the connection that performSuspending supplies, steps it, maps rows with readRow
 * and closes it in finally. Writes go through an upsert adapter that pairs an INSERT with an
 * UPDATE keyed on url. bindColumns and readRow hold the six column names and the entity field
 * order, so a new column must change both queries, both helpers and the entity together.
 */
package dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import entity.AssetEntry
import kotlin.reflect.KClass

public class AssetCacheDao_Impl(
  __db: RoomDatabase,
) : AssetCacheDao {
  private val __db: RoomDatabase

  private val __upsertAdapterOfAssetEntry: EntityUpsertAdapter<AssetEntry>
  init {
    this.__db = __db
    // The upsert adapter runs the INSERT and, on a unique-key conflict, runs the UPDATE with the
    // same entity.
    this.__upsertAdapterOfAssetEntry = EntityUpsertAdapter<AssetEntry>(object : EntityInsertAdapter<AssetEntry>() {
      protected override fun createQuery(): String = "INSERT INTO `asset_cache` (`url`,`local_path`,`checksum`,`size_bytes`,`last_used_ms`,`updated_at`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AssetEntry) {
        bindColumns(statement, entity)
      }
    }, object : EntityDeleteOrUpdateAdapter<AssetEntry>() {
      protected override fun createQuery(): String = "UPDATE `asset_cache` SET `url` = ?,`local_path` = ?,`checksum` = ?,`size_bytes` = ?,`last_used_ms` = ?,`updated_at` = ? WHERE `url` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AssetEntry) {
        bindColumns(statement, entity)
        // Parameter 7 is the WHERE url; url is also written back as parameter 1, so an update
        // keeps the key.
        statement.bindText(7, entity.url)
      }
    })
  }

  /**
   * Binds parameters 1–6 in INSERT column order; a null checksum is bound as SQL NULL.
   */
  private fun bindColumns(statement: SQLiteStatement, entity: AssetEntry) {
    statement.bindText(1, entity.url)
    statement.bindText(2, entity.path)
    val _tmpChecksum: String? = entity.checksum
    if (_tmpChecksum == null) statement.bindNull(3) else statement.bindText(3, _tmpChecksum)
    statement.bindLong(4, entity.size)
    statement.bindLong(5, entity.lastAccess)
    statement.bindText(6, entity.updatedAt)
  }

  /**
   * The arguments true, false mark a read-only call outside a transaction; the writes below pass
   * false, true.
   */
  public override suspend fun assetList(): List<AssetEntry> = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM asset_cache ORDER BY last_used_ms ASC")
    try {
      val _result: MutableList<AssetEntry> = mutableListOf()
      // An empty table yields an empty list.
      while (_stmt.step()) _result.add(readRow(_stmt))
      _result
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun findByUrl(url: String): AssetEntry? = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM asset_cache WHERE url = ? LIMIT 1")
    try {
      _stmt.bindText(1, url)
      // No matching row yields null; LIMIT 1 caps the result at one row.
      if (_stmt.step()) readRow(_stmt) else null
    } finally {
      _stmt.close()
    }
  }

  /**
   * Column indices are looked up by name for each row; a missing column throws instead of reading
   * the wrong field.
   */
  private fun readRow(_stmt: SQLiteStatement): AssetEntry {
    val _checksum: Int = getColumnIndexOrThrow(_stmt, "checksum")
    return AssetEntry(_stmt.getText(getColumnIndexOrThrow(_stmt, "url")), _stmt.getText(getColumnIndexOrThrow(_stmt, "local_path")),
        if (_stmt.isNull(_checksum)) null else _stmt.getText(_checksum), _stmt.getLong(getColumnIndexOrThrow(_stmt, "size_bytes")),
        _stmt.getLong(getColumnIndexOrThrow(_stmt, "last_used_ms")), _stmt.getText(getColumnIndexOrThrow(_stmt, "updated_at")))
  }

  public override suspend fun delete(url: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM asset_cache WHERE url = ?")
    try {
      _stmt.bindText(1, url)
      // Stepping executes the DELETE; an unknown url deletes nothing and raises no error.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun totalSize(): Long = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT COALESCE(SUM(size_bytes), 0) FROM asset_cache")
    try {
      // The aggregate returns one row even for an empty table, so the value comes from getLong(0).
      if (_stmt.step()) _stmt.getLong(0) else 0L
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun saveEntry(entry: AssetEntry): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfAssetEntry.upsert(_connection, entry)
  }

  public companion object {
    /**
     * No type converters are needed; every column maps to text or integer.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
