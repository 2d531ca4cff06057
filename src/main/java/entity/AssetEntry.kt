package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A downloaded asset: its URL, local file, size and last use (for LRU eviction). */
@Entity(tableName = "asset_cache")
data class AssetEntry(
    @PrimaryKey @ColumnInfo(name = "url") val url: String,
    @ColumnInfo(name = "local_path") val path: String,
    val checksum: String?,
    @ColumnInfo(name = "size_bytes") val size: Long,
    @ColumnInfo(name = "last_used_ms") val lastAccess: Long,
    @ColumnInfo(name = "updated_at") val updatedAt: String,
)
