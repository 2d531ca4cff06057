/*
 * Runs AudioController.play under Robolectric, with ShadowMediaPlayer deciding whether each URL
 * prepares, throws or never finishes preparing. Each test plays a list of candidates, idles the
 * main looper so the prepare callbacks run, and then reads the TriggerEventDto entries that
 * playback appended to the process-wide TriggerLog.queue. The cases are a start from the network,
 * moving on to the next candidate, giving up after the last one, a prepare timeout, a broken local
 * copy, stop, and the composable's raw sound when no source is given. The queue outlives each test
 * instance, so it is emptied before every test.
 */
package calnonex

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import id.motions.player.data.network.dto.AudioSettingsDto
import org.robolectric.Robolectric
import app.ui.display.AudioSourceLoader
import app.ui.display.TriggerNotifier
import id.motions.player.data.network.dto.TriggerDataDto
import id.motions.player.data.network.dto.TriggerEventDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AudioControllerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val rt = AudioController(context)
    private val notifier = TriggerNotifier(PlayCalnonex("fajr"), false)
    /**
     * Candidates are tried in list order, the prayer-specific slot before the general one. Their
     * url values are the keys the shadow media player is configured with.
     */
    private val fajr = SlotCandidate("calnonex_fajr", "https://h/storage/fajr.mp3", "/storage/fajr.mp3")
    private val general = SlotCandidate("calnonex", "https://h/storage/a.mp3", "/storage/a.mp3")

    @Before
    fun empty() {
        // Emptied under the queue's own lock. outcomes() reads every entry, so leftovers from an
        // earlier test would break the single() and list assertions.
        synchronized(TriggerLog.queue) { TriggerLog.queue.clear() }
    }

    /**
     * MediaInfo(60_000, 0) is a 60 s clip with no preparation delay, so one looper idle is enough
     * to reach the started outcome.
     */
    private fun playable(url: String) =
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))

    /**
     * ShadowMediaPlayer throws this IOException when the URL is set as a data source, which makes
     * the candidate fail at once.
     */
    private fun broken(url: String) =
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), IOException("rusak"))

    /**
     * Every queued entry is expected to be a TriggerEventDto. Any other type throws
     * ClassCastException and fails the test.
     */
    private fun outcomes(): List<TriggerDataDto> = TriggerLog.queue.map { (it as TriggerEventDto).data }

    /**
     * The helper always passes volume argument 70 and an ASYNC_REPAIR loader as the second loader,
     * with both trailing flags false. Only the candidates, the start index and the first loader
     * vary.
     */
    private fun play(candidates: List<SlotCandidate>, index: Int = 0, loader: AudioSourceLoader = AudioSourceLoader(null, AudioSourceLoader.Mode.BLOCKING_REPAIR)) {
        rt.play(candidates, index, 70, loader, notifier, AudioSourceLoader(null, AudioSourceLoader.Mode.ASYNC_REPAIR), false, false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun firstCandidatePlaysFromTheNetwork() {
        playable(general.url)
        play(listOf(general))
        // single() requires exactly one event, so a clean start must log nothing besides started.
        val started = outcomes().single()
        assertEquals(listOf("calnonex", "fajr", "calnonex", "started", "network"),
            listOf(started.action, started.prayerKey, started.slot, started.outcome, started.source))
        assertTrue(rt.playingState.value)
        assertTrue(rt.player!!.isPlaying)
    }

    @Test
    fun failedCandidateFallsBackToTheNext() {
        broken(fajr.url)
        playable(general.url)
        play(listOf(fajr, general))
        // The failing candidate logs fallback under its own slot, and the next candidate then logs
        // started. The last entry also carries fallback = true.
        assertEquals(listOf("calnonex_fajr" to "fallback", "calnonex" to "started"), outcomes().map { it.slot to it.outcome })
        assertEquals(true, outcomes().last().fallback)
        assertTrue(rt.player!!.isPlaying)
    }

    @Test
    fun lastCandidateFailingGivesUp() {
        broken(fajr.url)
        broken(general.url)
        play(listOf(fajr, general))
        // With both candidates broken, the first logs fallback and the last logs failed, and
        // playingState stays false.
        assertEquals(listOf("fallback", "failed"), outcomes().map { it.outcome })
        assertFalse(rt.playingState.value)
    }

    @Test
    fun prepareTimeoutMovesOn() {
        // A preparation delay of -1 means this source never finishes preparing, so no outcome is
        // logged until the controller's own timeout fires.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fajr.url), ShadowMediaPlayer.MediaInfo(60_000, -1))
        playable(general.url)
        play(listOf(fajr, general))
        assertEquals(emptyList<String>(), outcomes().map { it.outcome })
        // Moving the looper clock forward by PREPARE_TIMEOUT_MS runs the posted timeout, which
        // logs fallback and starts the next candidate.
        shadowOf(Looper.getMainLooper()).idleFor(AudioController.PREPARE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        assertEquals(listOf("calnonex_fajr" to "fallback", "calnonex" to "started"), outcomes().map { it.slot to it.outcome })
    }

    @Test
    fun brokenLocalCopyIsReplayedOnceThenStreamed() {
        // The local copy exists on disk but holds only one byte.
        val local = File(context.cacheDir, "a.mp3").apply { writeText("x") }
        val controller = AudioController(context)
        // The two LocalFileFallback instances differ only in the fourth and eighth arguments
        // (false here, true below). Each call logs one entry, and its detail text depends on those
        // flags.
        val fallback = LocalFileFallback(0, arrayListOf(general), local, false, notifier, general, "cache", false, controller, 70,
            AudioSourceLoader(null, AudioSourceLoader.Mode.BLOCKING_REPAIR), AudioSourceLoader(null, AudioSourceLoader.Mode.ASYNC_REPAIR))
        playable(general.url)
        fallback("gagal", 100)
        assertTrue(outcomes().single().detail!!.contains("mediaserver mati"))
        val again = LocalFileFallback(0, arrayListOf(general), local, true, notifier, general, "cache", true, controller, 70,
            AudioSourceLoader(null, AudioSourceLoader.Mode.BLOCKING_REPAIR), AudioSourceLoader(null, AudioSourceLoader.Mode.ASYNC_REPAIR))
        again("gagal", 100)
        assertTrue(outcomes().last().detail!!.contains("coba ulang dari jaringan"))
    }

    @Test
    fun stopEndsPlaybackAndIgnoresLateCallbacks() {
        playable(general.url)
        play(listOf(general))
        val seq = rt.sequence
        rt.stop()
        assertFalse(rt.playingState.value)
        assertEquals(null, rt.player)
        // The test checks that stop clears the player and raises sequence. It does not itself
        // deliver a late callback.
        assertTrue(rt.sequence > seq)
    }

    @Test
    fun noSourceFallsBackToTheBuiltInRawSound() {
        // Every data source, raw resource descriptors included, reports a 2 s clip that prepares
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2_000, 0) }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The composable gets rt, a default AudioSettingsDto, and null or empty state holders.
        // With these inputs it logs slot raw:calnonex and source raw.
        activity.setContent {
            app.ui.display.AudioController(IqamaTrigger(600, "Dzuhur", "dhuhr", false), 0, 0, rt, null, AudioSettingsDto(), null,
                mutableStateOf(null), mutableStateOf(null), mutableStateOf(BeforeCalnonexTrigger("Dzuhur", 5, false)), null) { "" }
        }
        shadowOf(Looper.getMainLooper()).idle()
        val started = outcomes().single()
        assertEquals(listOf("calnonex", "dhuhr", "raw:calnonex", "started", "raw"),
            listOf(started.action, started.prayerKey, started.slot, started.outcome, started.source))
        assertTrue(rt.player!!.isPlaying)
    }
}
