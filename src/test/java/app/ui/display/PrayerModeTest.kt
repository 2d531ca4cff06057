/*
 * Steps HomeViewModel through its prayer modes by building the schedule and UI state at chosen
 * Jakarta times and reading the active mode. The repository is offline, so only the data passed in
 * matters. The first test also reads the global TriggerLog queue for the modes entered. The last
 * test checks that a time simulation offered to ClockSource before the view model exists shifts
 * the clock to mosque time.
 */
package app.ui.display

import androidx.room.Room
import app.kiosk.PairingRepository
import app.sync.SyncRepository
import calnonex.ActiveMode
import calnonex.BeforeCalnonexTrigger
import calnonex.FridayCalnonexTrigger
import calnonex.IqamaTrigger
import calnonex.MainTrigger
import calnonex.PrayerSilent
import calnonex.TriggerLog
import calnonex.ClockSource
import calnonex.SimulationState
import id.motions.player.data.network.dto.TimeSimulationDto
import id.motions.player.data.local.PlayerDatabase
import id.motions.player.data.network.dto.FullSyncData
import id.motions.player.data.network.dto.MosqueDto
import id.motions.player.data.network.dto.PrayerSettingsDto
import id.motions.player.data.network.dto.TriggerEventDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.util.Date

/** The prayer-mode state machine of HomeViewModel, on the Jakarta schedule (dhuhr 12:02 on 2024-01-15). */
@RunWith(RobolectricTestRunner::class)
class PrayerModeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(app, PlayerDatabase::class.java).allowMainThreadQueries().build()
    private val vm = HomeViewModel(SyncRepository({ throw IOException("offline") }, PairingRepository(app), db.mosqueConfigDao(), { true }))
    private val jakarta = MosqueDto(latitude = -6.2088, longitude = 106.8456, timezone = "Asia/Jakarta")

    /** The mode at hh:mm Jakarta time (UTC+7) on the given January 2024 day. */
    private fun mode(day: Int, hh: Int, mm: Int, settings: PrayerSettingsDto): ActiveMode {
        val data = FullSyncData(jakarta, settings)
        // Date.UTC takes years since 1900 and zero-based months, so 124, 0 is January 2024.
        // Subtracting 7 turns Jakarta time into UTC, so 11:57 becomes 04:57.
        val date = Date(Date.UTC(124, 0, day, hh - 7, mm, 0))
        vm.applyPrayerSchedule(data, date)
        vm.rebuildUiState(data, date, false)
        return (vm.uiState.value as ReadyState).activeMode
    }

    @Test
    fun aPrayerRunsThroughCountdownIqamahSilenceAndBack() {
        // TriggerLog is shared across the process, so it is cleared under its own lock before any
        // modes are logged.
        synchronized(TriggerLog.queue) { TriggerLog.queue.clear() }
        val settings = PrayerSettingsDto(iqamaIntervals = mapOf("dhuhr" to "10"))
        // 11:57 is 300 s before dhuhr at 12:02.
        assertEquals(BeforeCalnonexTrigger("Dzuhur", 300, false), mode(15, 11, 57, settings))
        // At 12:02 the iqamah countdown starts from the 10 minutes set for dhuhr, which is 600 s.
        assertEquals(IqamaTrigger(600, "Dzuhur", "dhuhr", false), mode(15, 12, 2, settings))
        // 12:12 is ten minutes later, when the silent period of 15 × 60 = 900 s begins.
        assertEquals(PrayerSilent("Dzuhur", 15 * 60, false), mode(15, 12, 12, settings))
        assertEquals(MainTrigger, mode(15, 12, 40, settings))
        val logged = TriggerLog.queue.map { (it as TriggerEventDto).data.mode }
        // Each mode change is logged once, in order.
        assertEquals(listOf("BEFORE_CALNONEX", "IQAMA", "PRAYER_SILENT", "MAIN"), logged)
    }

    @Test
    fun fridayHasFirstCalnonexThenKhutbah() {
        val settings = PrayerSettingsDto(iqamaIntervals = mapOf("dhuhr" to "10"), fridayKhutbahStart = "12:00", fridayFirstCalnonexOffset = 30)
        // Day 19 is the Friday of that week, and with the khutbah at 12:00 and an offset of 30,
        // 11:40 falls in FridayCalnonexTrigger for Jumat.
        val first = mode(19, 11, 40, settings)
        assertTrue(first is FridayCalnonexTrigger && first.label == "Jumat" && first.prayerKey == "dhuhr")
        // The Friday silence is given as 50 minutes, which is 3000 s.
        assertEquals(PrayerSilent("Jumat", 50 * 60, true), mode(19, 12, 10, settings))
        assertEquals(MainTrigger, mode(19, 13, 5, settings))
    }

    @Test
    fun aSimulationOfferedBeforeTheFirstSyncStartsAtMosqueTime() {
        ClockSource.reset()
        // The offer is made after a reset and before any view model exists.
        ClockSource.offer(TimeSimulationDto(id = 9, startLocal = "2024-01-15 11:55:00"))
        testViewModel()
        val sim = ClockSource.activeSimulation.value as SimulationState
        // 11:55 in Jakarta is 04:55 UTC, and the simulated now, which is real time plus the
        // offset, must be within five seconds of it.
        assertEquals(Date.UTC(124, 0, 15, 4, 55, 0).toDouble(), (System.currentTimeMillis() + sim.offsetMs).toDouble(), 5000.0)
        // Resets again so that later tests run on the real clock.
        ClockSource.reset()
    }
}
