/*
 * Abstract Room database exposing AssetCacheDao and MosqueConfigDao. Room generates the concrete
 * subclass and the DAO implementations.
 */
package id.motions.player.data.local;

import androidx.compose.runtime.internal.StabilityInferred;

import dao.AssetCacheDao;
import dao.MosqueConfigDao;

import androidx.room.RoomDatabase;

@StabilityInferred(parameters = 0)
public abstract class PlayerDatabase extends RoomDatabase {

    public abstract AssetCacheDao assetCacheDao();

    public abstract MosqueConfigDao mosqueConfigDao();
}
