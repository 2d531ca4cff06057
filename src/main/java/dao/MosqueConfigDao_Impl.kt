/*
 * Implements the mosque config DAO with explicit SQL on a RoomDatabase. Writes share bindColumns,
 * which binds the 18 columns in table order. They also share an upsert adapter whose UPDATE adds
 * the id as parameter 19. The suspend get and the table-observing flow both read through
 * readFirstRow. A new column must therefore be added to the INSERT, the UPDATE, bindColumns,
 * readFirstRow and the entity together.
 */
package dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import entity.MosqueConfig
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

public class MosqueConfigDao_Impl(
  __db: RoomDatabase,
) : MosqueConfigDao {
  private val __db: RoomDatabase

  private val __upsertAdapterOfMosqueConfig: EntityUpsertAdapter<MosqueConfig>
  init {
    this.__db = __db
    // Insert first; on an id conflict the adapter falls back to the UPDATE with the same entity.
    this.__upsertAdapterOfMosqueConfig = EntityUpsertAdapter<MosqueConfig>(object : EntityInsertAdapter<MosqueConfig>() {
      protected override fun createQuery(): String = "INSERT INTO `mosque_config` (`id`,`mosque_name`,`mosque_id`,`latitude`,`longitude`,`timezone`,`prayer_settings_json`,`overrides_json`,`marquees_json`,`lectures_json`,`announcements_json`,`player_settings_json`,`assets_json`,`duty_today_json`,`campaigns_json`,`finance_summary_json`,`events_json`,`synced_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MosqueConfig) {
        bindColumns(statement, entity)
      }
    }, object : EntityDeleteOrUpdateAdapter<MosqueConfig>() {
      protected override fun createQuery(): String = "UPDATE `mosque_config` SET `id` = ?,`mosque_name` = ?,`mosque_id` = ?,`latitude` = ?,`longitude` = ?,`timezone` = ?,`prayer_settings_json` = ?,`overrides_json` = ?,`marquees_json` = ?,`lectures_json` = ?,`announcements_json` = ?,`player_settings_json` = ?,`assets_json` = ?,`duty_today_json` = ?,`campaigns_json` = ?,`finance_summary_json` = ?,`events_json` = ?,`synced_at` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MosqueConfig) {
        bindColumns(statement, entity)
        // Parameter 19 is the WHERE id; id is also rewritten as parameter 1, so the row keeps its
        // key.
        statement.bindLong(19, entity.id.toLong())
      }
    })
  }

  /**
   * Latitude, longitude, timezone and the finance summary are nullable and bound as SQL NULL; the
   * other text columns are bound as non-null text.
   */
  private fun bindColumns(statement: SQLiteStatement, entity: MosqueConfig) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.mosqueName)
    // Int ids are widened to Long for binding and narrowed back with toInt() in readFirstRow.
    statement.bindLong(3, entity.mosqueId.toLong())
    val _tmpLatitude: Double? = entity.latitude
    if (_tmpLatitude == null) statement.bindNull(4) else statement.bindDouble(4, _tmpLatitude)
    val _tmpLongitude: Double? = entity.longitude
    if (_tmpLongitude == null) statement.bindNull(5) else statement.bindDouble(5, _tmpLongitude)
    val _tmpTimezone: String? = entity.timezone
    if (_tmpTimezone == null) statement.bindNull(6) else statement.bindText(6, _tmpTimezone)
    statement.bindText(7, entity.prayerSettingsJson)
    statement.bindText(8, entity.overridesJson)
    statement.bindText(9, entity.marqueesJson)
    statement.bindText(10, entity.lecturesJson)
    statement.bindText(11, entity.announcementsJson)
    statement.bindText(12, entity.playerSettingsJson)
    statement.bindText(13, entity.assetsJson)
    statement.bindText(14, entity.dutyTodayJson)
    statement.bindText(15, entity.campaignsJson)
    val _tmpFinance: String? = entity.financeSummaryJson
    if (_tmpFinance == null) statement.bindNull(16) else statement.bindText(16, _tmpFinance)
    statement.bindText(17, entity.eventsJson)
    statement.bindText(18, entity.syncedAt)
  }

  public override suspend fun upsert(config: MosqueConfig): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfMosqueConfig.upsert(_connection, config)
  }

  /**
   * createFlow reruns readFirstRow whenever mosque_config is invalidated, so an upsert or clear
   * emits a fresh value, null once the row is gone; false runs the query outside a transaction.
   */
  public override fun observe(): Flow<MosqueConfig?> = createFlow(__db, false, arrayOf("mosque_config")) { _connection ->
    readFirstRow(_connection)
  }

  public override suspend fun `get`(): MosqueConfig? = performSuspending(__db, true, false) { _connection ->
    readFirstRow(_connection)
  }

  /**
   * Returns null when no id-1 row exists; the local helpers find columns by name and throw if one
   * is missing.
   */
  private fun readFirstRow(_connection: SQLiteConnection): MosqueConfig? {
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM mosque_config WHERE id = 1 LIMIT 1")
    try {
      // The early return still closes the statement through finally.
      if (!_stmt.step()) return null
      fun text(name: String): String = _stmt.getText(getColumnIndexOrThrow(_stmt, name))
      fun textOrNull(name: String): String? = getColumnIndexOrThrow(_stmt, name).let { if (_stmt.isNull(it)) null else _stmt.getText(it) }
      fun doubleOrNull(name: String): Double? = getColumnIndexOrThrow(_stmt, name).let { if (_stmt.isNull(it)) null else _stmt.getDouble(it) }
      // The argument order must match the MosqueConfig constructor, with the nullable helpers used
      // exactly for the nullable columns.
      return MosqueConfig(_stmt.getLong(getColumnIndexOrThrow(_stmt, "id")).toInt(), text("mosque_name"),
          _stmt.getLong(getColumnIndexOrThrow(_stmt, "mosque_id")).toInt(), doubleOrNull("latitude"),
          doubleOrNull("longitude"), textOrNull("timezone"), text("prayer_settings_json"), text("overrides_json"),
          text("marquees_json"), text("lectures_json"), text("announcements_json"), text("player_settings_json"),
          text("assets_json"), text("duty_today_json"), text("campaigns_json"), textOrNull("finance_summary_json"),
          text("events_json"), text("synced_at"))
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every row, not only id 1, so get returns null and observe emits null until the next
   * upsert.
   */
  public override suspend fun clear(): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM mosque_config")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * No type converters: JSON parts are stored as plain text.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
