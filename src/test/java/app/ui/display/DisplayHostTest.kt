/*
 * Renders DisplayHost from a view model fed with synced data that names a layout style and a
 * theme, then reads the text on screen through Compose semantics. Text nodes are gathered from
 * every Compose root in the activity's view tree, each paired with its text layout. This lets the
 * test check both the wording and the colour the text is drawn in.
 */
package app.ui.display

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import android.view.View
import android.view.ViewGroup
import id.motions.player.data.network.dto.FullSyncData
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import tvtheme.LocalAppColors

/** DisplayHost shows the synced data in the layout style and theme that the data names. */
@RunWith(RobolectricTestRunner::class)
class DisplayHostTest {
    /** Every prayer of today twelve hours from now, so the main mode holds while the test runs. */
    private fun data(style: String, theme: String): FullSyncData {
        val jakarta = Calendar.getInstance(TimeZone.getTimeZone("Asia/Jakarta"))
        // Calendar months are zero-based, hence the + 1.
        val today = "%04d-%02d-%02d".format(jakarta.get(Calendar.YEAR), jakarta.get(Calendar.MONTH) + 1, jakarta.get(Calendar.DAY_OF_MONTH))
        // The hour is shifted by twelve and wrapped while the minute is kept, so at 09:15 in
        // Jakarta every prayer is set to 21:15.
        val at = "%02d:%02d".format((jakarta.get(Calendar.HOUR_OF_DAY) + 12) % 24, jakarta.get(Calendar.MINUTE))
        // ignoreUnknownKeys keeps decoding working when the JSON carries keys the DTOs lack.
        return Json { ignoreUnknownKeys = true }.decodeFromString(
            """{"mosque":{"id":1,"name":"Masjid Uji","latitude":-6.2,"longitude":106.8,"timezone":"Asia/Jakarta"},
            "prayer_settings":{"before_calnonex_countdown":0},
            "prayer_overrides":[{"override_date":"$today","fajr":"$at","dhuhr":"$at","asr":"$at","maghrib":"$at","isha":"$at"}],
            "player_settings":{"visual":{"theme":"$theme","layout":"$style"},"layout":{"sections":{"main":true}}}}""",
        )
    }

    private fun show(data: FullSyncData): List<Pair<String, TextLayoutResult?>> {
        val vm = testViewModel()
        vm.syncData = data
        // The schedule and UI state are computed for the current time before composition, and the
        // rotation is left where it starts.
        vm.applyPrayerSchedule(data, Date())
        vm.rebuildUiState(data, Date(), advanceRotation = false)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { DisplayHost(vm, testAssetCache(), {}, Modifier, {}) }
        // Lets composition and the first frames run for 100 ms of looper time.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // Compose content lives in views that implement ViewRootForTest; unmerged nodes keep each
        // piece of text as its own node.
        return views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
            .flatMap { node ->
                val layout = mutableListOf<TextLayoutResult>()
                // The GetTextLayoutResult action fills the list, and nodes without that action get
                // null for their layout.
                node.config.getOrNull(SemanticsActions.GetTextLayoutResult)?.action?.invoke(layout)
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text to layout.firstOrNull() }
            }
    }

    @Test
    fun layoutStyleAndThemeFromTheDataReachTheScreen() {
        val fokus = show(data("fokus", "safir"))
        val heading = fokus.first { it.first == "MENUJU" }
        // The heading's colour must equal the textMuted of the named theme, showing that the theme
        // from the data reached the drawn text.
        assertEquals(LocalAppColors.themesByName.getValue("safir").textMuted, heading.second!!.layoutInput.style.color)
        // tidak-ada is not a style name used anywhere else in the test, and the checks below
        // expect the klasik layout.
        val klasik = show(data("tidak-ada", "malam")).map { it.first }
        // An unknown style falls back to klasik: the clock panel's countdown instead of the focus heading.
        assertTrue(klasik.any { it.startsWith("Menuju ") })
        assertTrue("MENUJU" !in klasik)
    }

    /**
     * Lists the view and all its descendants depth-first, root first.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
