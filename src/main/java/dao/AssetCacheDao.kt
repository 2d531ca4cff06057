/*
 * Room access to the asset cache table: a list ordered by oldest use, lookup and delete by url,
 * total bytes, and insert-or-update keyed on url.
 */
package dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import entity.AssetEntry

@Dao
interface AssetCacheDao {
    /**
     * The least recently used rows come first.
     */
    @Query("SELECT * FROM asset_cache ORDER BY last_used_ms ASC")
    suspend fun assetList(): List<AssetEntry>

    @Query("SELECT * FROM asset_cache WHERE url = ? LIMIT 1")
    suspend fun findByUrl(url: String): AssetEntry?

    @Query("DELETE FROM asset_cache WHERE url = ?")
    suspend fun delete(url: String)

    /**
     * COALESCE turns the NULL sum of an empty table into 0.
     */
    @Query("SELECT COALESCE(SUM(size_bytes), 0) FROM asset_cache")
    suspend fun totalSize(): Long

    @Upsert
    suspend fun saveEntry(entry: AssetEntry)

    /** The names the asset jobs call. */
    suspend fun find(url: String): AssetEntry? = findByUrl(url)

    suspend fun insertEntry(entry: AssetEntry) = saveEntry(entry)
}
