/*
 * Checks that CachedAsyncImage loads the file that AssetCacheManager keeps for a URL, rather than
 * the URL itself. A PNG is written to that file beforehand, and a global Coil loader records the
 * data of every successful request. The expected data is the file's absolute path, reported once.
 */
package app.ui.display

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.assets.AssetCacheManager
import androidx.room.Room
import id.motions.player.data.local.PlayerDatabase
import coil.Coil
import coil.EventListener
import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CachedAsyncImageTest {
    @Test
    fun showsTheCachedFileOfTheUrl() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val cache = AssetCacheManager(activity, Room.inMemoryDatabaseBuilder(activity, PlayerDatabase::class.java).build().assetCacheDao(), OkHttpClient())
        val url = "http://127.0.0.1:9/never-fetched.png"
        // With force = false this returns the cache's path for the URL; the 4 by 3 PNG written
        // there is what the composable should load.
        val file = cache.fileFor(url, force = false)
        ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", file)
        val shown = mutableListOf<Any>()
        // Replaces the process-wide Coil loader so that every success adds its request.data to the
        // list.
        Coil.setImageLoader(ImageLoader.Builder(activity).eventListener(object : EventListener {
            override fun onSuccess(request: ImageRequest, result: SuccessResult) { shown += request.data }
        }).build())

        activity.setContent { CachedAsyncImage(url, null, Modifier.size(40.dp), ContentScale.Fit, cache) }
        // Coil decodes off the main thread, so each round idles the main looper and sleeps 20 ms
        // until a success arrives or ten seconds pass.
        val deadline = System.currentTimeMillis() + 10_000
        while (shown.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The data must be the absolute path string, not the URL, and there must be exactly one
        // success.
        assertEquals(listOf<Any>(file.absolutePath), shown)
    }
}
