/*
 * Room access to the single mosque_config row with id 1: upsert, a one-shot read, an observed
 * flow, and a clear that empties the table.
 */
package dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import entity.MosqueConfig
import kotlinx.coroutines.flow.Flow

@Dao
interface MosqueConfigDao {
    @Upsert
    suspend fun upsert(config: MosqueConfig)

    @Query("SELECT * FROM mosque_config WHERE id = 1 LIMIT 1")
    fun observe(): Flow<MosqueConfig?>

    @Query("SELECT * FROM mosque_config WHERE id = 1 LIMIT 1")
    suspend fun get(): MosqueConfig?

    @Query("DELETE FROM mosque_config")
    suspend fun clear()
}
