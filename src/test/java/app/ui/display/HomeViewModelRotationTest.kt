/*
 * Tests the main-mode rotation plan that HomeViewModel builds from the synced layout settings. It
 * checks which sections enter the plan, their seconds, which section is active after a number of
 * ticks, and the switch to the Friday layout. data() fills in fixed announcements, one lecture and
 * one event, and inserts the layout JSON unchanged.
 */
package app.ui.display

import calnonex.RotationEntry
import calnonex.Section
import id.motions.player.data.network.dto.FullSyncData
import java.util.Date
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The main-mode rotation that HomeViewModel builds from the layout in the synced data. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelRotationTest {
    /**
     * fridayLayout defaults to the JSON literal null, so there is no Friday layout unless one is
     * given.
     */
    private fun data(layout: String, fridayLayout: String = "null") = Json { ignoreUnknownKeys = true }.decodeFromString<FullSyncData>(
        """{"mosque":{"id":1,"name":"Masjid Uji","timezone":"Asia/Jakarta"},"prayer_settings":{},
        "announcements":[{"id":1,"title":"Kerja bakti"},{"id":2,"title":"Rapat"}],
        "lectures":[{"id":1,"title":"Tafsir","speaker_name":"Ust. A","starts_at":"2027-01-07 18:30:00"}],
        "events":[{"id":1,"title":"Santunan","starts_at":"2027-01-08 09:00:00"}],
        "player_settings":{"layout":$layout,"friday_layout":$fridayLayout}}""",
    )

    /** Ticks the rotation [seconds] times after entering the main mode and returns the state. */
    private fun rotate(data: FullSyncData, date: Date, seconds: Int): ReadyState {
        // Each call uses a new view model, so no rotation state carries over between calls.
        val vm = testViewModel()
        repeat(seconds + 1) { vm.rebuildUiState(data, date, advanceRotation = true) }
        return vm.uiState.value as ReadyState
    }

    @Test
    fun sectionsFollowTheirIntervals() {
        val d = data("""{"sections":{"main":true,"events":false},"intervals":{"main":30}}""")
        // Two announcements get 10 s each after the 30 s of the main section.
        assertEquals(listOf(RotationEntry(Section.MAIN, 30), RotationEntry(Section.ANNOUNCEMENTS, 20)),
            rotate(d, WEDNESDAY_NOON, 0).layoutPlan.entries)
        // The cycle is 30 s of main followed by 20 s of announcements. Tick 29 is still main, tick
        // 30 starts announcements, and tick 50 wraps back to main.
        assertEquals(Section.MAIN, rotate(d, WEDNESDAY_NOON, 29).activeSection)
        assertEquals(Section.ANNOUNCEMENTS, rotate(d, WEDNESDAY_NOON, 30).activeSection)
        assertEquals(Section.MAIN, rotate(d, WEDNESDAY_NOON, 50).activeSection)
    }

    @Test
    fun disabledSectionsAreSkipped() {
        // Only lectures is switched on, with its own 12 s interval.
        val d = data("""{"sections":{"main":false,"lectures":true,"announcements":false,"events":false},"intervals":{"lectures":12}}""")
        assertEquals(listOf(RotationEntry(Section.LECTURES, 12)), rotate(d, WEDNESDAY_NOON, 0).layoutPlan.entries)
    }

    @Test
    fun fridayUsesTheFridayLayout() {
        val d = data(
            """{"sections":{"main":true,"announcements":false,"events":false},"intervals":{"main":30}}""",
            """{"sections":{"main":true,"lectures":true,"announcements":false,"events":false},"intervals":{"main":10,"lectures":25}}""",
        )
        // On a Wednesday only the weekday layout applies.
        assertEquals(listOf(RotationEntry(Section.MAIN, 30)), rotate(d, WEDNESDAY_NOON, 0).layoutPlan.entries)
        // The Friday plan is main for 10 s then lectures for 25 s, so after 10 ticks lectures is
        // active.
        val friday = rotate(d, FRIDAY_NOON, 10)
        assertEquals(listOf(RotationEntry(Section.MAIN, 10), RotationEntry(Section.LECTURES, 25)), friday.layoutPlan.entries)
        assertEquals(Section.LECTURES, friday.activeSection)
    }

    companion object {
        /** 12:00 in Jakarta (UTC+7) on Wednesday 16 and Friday 18 December 2026. */
        val WEDNESDAY_NOON = Date(1_797_570_000_000L - 2 * 86_400_000L)
        val FRIDAY_NOON = Date(1_797_570_000_000L)
    }
}
