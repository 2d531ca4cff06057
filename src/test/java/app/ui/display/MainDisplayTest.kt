package app.ui.display

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import calnonex.DaySchedule
import calnonex.PrayerRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.annotation.Config
import android.app.Application
import tvtheme.LocalAppColors

/** The layout style and the theme named in the visual settings reach the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainDisplayTest {
    private val schedule = DaySchedule(listOf(PrayerRow("dhuhr", "Dzuhur", "12:00", "12:10")), null, null, "WIB", 7)

    private fun show(style: String, theme: String): List<Pair<String, TextLayoutResult?>> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalAppColors.LocalTvTheme provides LocalAppColors.themesByName.getValue(theme)) {
                MainDisplay("Masjid Uji", schedule, 11 * 3600, null, null, false, null, emptyList(), style, null,
                    Modifier, null, "WIB", "Rabu, 16 Desember 2026", null)
            }
        }
        ShadowLooper.idleMainLooper()
        return views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
            .flatMap { node ->
                val layout = mutableListOf<TextLayoutResult>()
                node.config.getOrNull(SemanticsActions.GetTextLayoutResult)?.action?.invoke(layout)
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text to layout.firstOrNull() }
            }
    }

    @Test
    fun styleAndThemeReachTheScreen() {
        val fokus = show("fokus", "safir")
        val heading = fokus.first { it.first == "MENUJU" }
        assertEquals(LocalAppColors.themesByName.getValue("safir").textMuted, heading.second!!.layoutInput.style.color)
        // An unknown style falls back to klasik, whose clock panel counts down instead.
        val klasik = show("tidak-ada", "malam").map { it.first }
        assertTrue(klasik.contains("Menuju Dzuhur"))
        assertTrue("MENUJU" !in klasik)
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
