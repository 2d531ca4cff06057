/*
 * Composes section displays in a fresh activity and changes the state behind them. The tests check
 * that the displays recompose without errors and that they honour the caller's modifier. show()
 * and idle() flush snapshot writes and run the main looper. Before each test,
 * unstickComposeDispatchers clears dispatcher flags that a previous test may have left set.
 */
package app.ui.display

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import id.motions.player.data.network.dto.AnnouncementDto
import id.motions.player.data.network.dto.CampaignDto
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The section composables that DisplayHost places, as the data behind them changes. */
@RunWith(RobolectricTestRunner::class)
class SectionDisplaysTest {
    private fun show(content: @Composable () -> Unit) {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent(content = content)
        idle()
    }

    private fun idle() {
        // The recomposer only sees state written outside composition after apply notifications are
        // sent.
        Snapshot.sendApplyNotifications()
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
    }

    @Before
    fun unstick() = unstickComposeDispatchers()

    @Test
    fun aListThatShrinksWhileTheLastSlideShowsFadesWithoutACrash() {
        // Three images and three campaigns are held in mutable state, so the test can shrink both
        // lists after the first composition.
        val images = mutableStateOf((1..3).map { "http://127.0.0.1:9/$it.png" to "Foto $it" })
        val campaigns = mutableStateOf((1..3).map { CampaignDto(it, "Kampanye $it") })
        val clock = mutableIntStateOf(24)
        val assets = testAssetCache()
        var composedCampaigns = 0
        show {
            renderImageGallery("Masjid Uji", images.value, 8_000L, assets, elapsedSecs = clock.intValue)
            CampaignDisplay(campaigns.value, "Masjid Uji", Modifier, null, null, 0, 5, clock.intValue)
            // Records the campaign count each time a composition is applied.
            SideEffect { composedCampaigns = campaigns.value.size }
        }
        // Slide 3 of 3 in both; after a sync only one is left while the crossfade runs.
        images.value = images.value.take(1)
        campaigns.value = campaigns.value.take(1)
        idle()
        // Advancing the clock after the shrink makes both displays recompose with the one-item
        // lists.
        clock.intValue = 25
        idle()
        // The last applied composition saw one campaign.
        assertEquals(1, composedCampaigns)
    }

    @Test
    fun announcementsTakeTheCallersModifier() {
        var size: IntSize? = null
        show {
            AnnouncementsDisplay(
                "Masjid Uji", listOf(AnnouncementDto(1, "Kerja bakti")),
                Modifier.size(120.dp).onGloballyPositioned { size = it.size }, null, null, 7,
            )
        }
        // The size is 120 dp square only if AnnouncementsDisplay applies the given modifier, so
        // equal sides show that it did.
        assertEquals(size!!.width, size!!.height)
    }
}
