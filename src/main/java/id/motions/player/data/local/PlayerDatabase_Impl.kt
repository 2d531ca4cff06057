/*
 * Implements the Room database over two tables, mosque_config and asset_cache, and hands out one
 * lazily built instance of each DAO. Opening the schema is handed to PlayerOpenHelperDelegate. The
 * invalidation tracker, the table clearing and the converter map each name the same two tables or
 * DAOs, so adding a table means updating all three.
 */
package id.motions.player.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import dao.AssetCacheDao
import dao.AssetCacheDao_Impl
import dao.MosqueConfigDao
import dao.MosqueConfigDao_Impl
import app.db.PlayerOpenHelperDelegate
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

public class PlayerDatabase_Impl : PlayerDatabase() {
  /**
   * Created on the first mosqueConfigDao call and then reused, so all callers share one instance.
   */
  private val _mosqueConfigDao: Lazy<MosqueConfigDao> = lazy { MosqueConfigDao_Impl(this) }

  private val _assetCacheDao: Lazy<AssetCacheDao> = lazy { AssetCacheDao_Impl(this) }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    return PlayerOpenHelperDelegate(this)
  }

  /**
   * Watches both tables for changes; no shadow tables or views are declared, so both maps stay
   * empty.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap = mutableMapOf<String, String>()
    val _viewTables = mutableMapOf<String, MutableSet<String>>()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "mosque_config", "asset_cache")
  }

  public override fun clearAllTables() {
    // Passing false tells Room the schema has no foreign keys when it deletes rows from both
    // tables.
    super.performClear(false, "mosque_config", "asset_cache")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap = mutableMapOf<KClass<*>, List<KClass<*>>>()
    _typeConvertersMap.put(MosqueConfigDao::class, MosqueConfigDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AssetCacheDao::class, AssetCacheDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs or auto-migrations are declared, so both methods return empty
   * collections.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet = mutableSetOf<KClass<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(specs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations = mutableListOf<Migration>()
    return _autoMigrations
  }

  public override fun assetCacheDao(): AssetCacheDao = _assetCacheDao.value

  public override fun mosqueConfigDao(): MosqueConfigDao = _mosqueConfigDao.value

  /**
   * Runs Room's internal invalidation tracker setup on the given connection, exposed under a
   * public name.
   */
  fun initAllTables(connection: SQLiteConnection) = internalInitInvalidationTracker(connection)
}
