/*
 * Checks both DAOs of a Room-built PlayerDatabase in one test: replacing and clearing the single
 * mosque config, and replacing, totalling and deleting asset cache entries keyed by URL.
 */
package id.motions.player.data.local

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import entity.AssetEntry
import entity.MosqueConfig
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerDatabaseTest {
    /**
     * Every field is fixed except the name and the finance JSON, so equal arguments build equal
     * objects and the test varies only those two.
     */
    private fun config(name: String, finance: String?) = MosqueConfig(1, name, 7, -6.2, null, "Asia/Jakarta",
        "{}", "[]", "[]", "[]", "[]", "{}", "[]", "[]", "[]", finance, "[]", "2025-01-01T00:00:00Z")

    @Test
    fun mosqueConfigAndAssetCacheAreWrittenAndRead() = runBlocking {
        // The Robolectric test thread counts as the main thread, so Room would reject these
        // queries without allowMainThreadQueries.
        val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), PlayerDatabase::class.java, "t.db")
            .allowMainThreadQueries().build()
        val settings = db.mosqueConfigDao()
        // Both upserts use id 1, so one row remains and it holds the second call's values,
        // including the null finance field.
        settings.upsert(config("Masjid A", "{\"total_balance\":1}"))
        settings.upsert(config("Masjid B", null))
        assertEquals(config("Masjid B", null), settings.get())
        assertEquals("Masjid B", settings.observe().first()!!.mosqueName)
        settings.clear()
        assertNull(settings.get())

        val assets = db.assetCacheDao()
        assets.saveEntry(AssetEntry("http://srv/b.jpg", "/c/b.jpg", null, 30, 200, "2025"))
        assets.saveEntry(AssetEntry("http://srv/a.jpg", "/c/a.jpg", "x", 12, 100, "2025"))
        // Saving the same URL again replaces the row: the total becomes 30 + 10 = 40, not 52, and
        // findByUrl returns the new path.
        assets.saveEntry(AssetEntry("http://srv/a.jpg", "/c/a2.jpg", "x", 10, 300, "2025"))
        assertEquals(listOf("http://srv/b.jpg", "http://srv/a.jpg"), assets.assetList().map { it.url })
        assertEquals("/c/a2.jpg", assets.findByUrl("http://srv/a.jpg")!!.path)
        assertEquals(40L, assets.totalSize())
        assets.delete("http://srv/b.jpg")
        assertNull(assets.findByUrl("http://srv/b.jpg"))
        // With b deleted, only a's size of 10 remains.
        assertEquals(10L, assets.totalSize())
        db.close()
    }
}
