package app.ui.display

import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.room.Room
import app.assets.AssetCacheManager
import app.kiosk.PairingRepository
import app.sync.SyncRepository
import id.motions.player.data.local.PlayerDatabase
import java.io.IOException
import kotlin.coroutines.ContinuationInterceptor
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment

private val testDb by lazy {
    Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PlayerDatabase::class.java).allowMainThreadQueries().build()
}

/** A view model on an offline repository, fed by the test through rebuildUiState. */
internal fun testViewModel() = HomeViewModel(
    SyncRepository({ throw IOException("offline") }, PairingRepository(RuntimeEnvironment.getApplication()), testDb.mosqueConfigDao(), { true }),
)

internal fun testAssetCache() = AssetCacheManager(RuntimeEnvironment.getApplication(), testDb.assetCacheDao(), OkHttpClient())

/**
 * Compose keeps one main-thread dispatcher per process; a dispatch or frame left scheduled when an
 * earlier test ended would stop every later recomposition.
 */
fun unstickComposeDispatchers() {
    for (dispatcher in listOf(AndroidUiDispatcher.Main, AndroidUiDispatcher.CurrentThread)) {
        val ui = dispatcher[ContinuationInterceptor] as AndroidUiDispatcher
        for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
            AndroidUiDispatcher::class.java.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(ui, false)
        }
    }
}
