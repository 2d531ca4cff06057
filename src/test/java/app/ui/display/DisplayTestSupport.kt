package app.ui.display

import androidx.room.Room
import app.assets.AssetCacheManager
import app.kiosk.PairingRepository
import app.sync.SyncRepository
import id.motions.player.data.local.PlayerDatabase
import java.io.IOException
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment

private val testDb by lazy {
    Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PlayerDatabase::class.java).allowMainThreadQueries().build()
}

/** A view model on an offline repository, fed by the test through rebuildUiState. */
internal fun testViewModel() = HomeViewModel(
    SyncRepository({ throw IOException("offline") }, PairingRepository(RuntimeEnvironment.getApplication()), testDb.settingsDao(), { true }),
)

internal fun testAssetCache() = AssetCacheManager(RuntimeEnvironment.getApplication(), testDb.playlistDao(), OkHttpClient())
