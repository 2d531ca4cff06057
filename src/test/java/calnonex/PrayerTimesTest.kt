/*
 * Checks PrayerTimes.buildSchedule for one fixed instant and position in Asia/Jakarta against
 * exact clock times, then varies one setting at a time: calculation method, Asr juristic school,
 * per-prayer minute adjustments, iqamah intervals, date-keyed overrides, imsak and sunrise.
 * build() supplies the fixed position, instant and zone, so each test states only what it changes,
 * and time() picks a row's calnonex string by key. The last test also covers a null latitude,
 * resolving a timezone label, and minute arithmetic wrapping past midnight.
 */
package calnonex

import id.motions.player.data.network.dto.PrayerOverrideDto
import id.motions.player.data.network.dto.PrayerSettingsDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Date

class PrayerTimesTest {
    // 2024-01-15 10:00 in Jakarta (03:00 UTC).
    private val date = Date(1705287600000L)

    private fun build(
        settings: PrayerSettingsDto = PrayerSettingsDto(),
        overrides: List<PrayerOverrideDto> = emptyList(),
    ) = PrayerTimes.buildSchedule(settings, -6.2088, 106.8456, overrides, date, "Asia/Jakarta")!!

    /**
     * first throws NoSuchElementException if no row has the key.
     */
    private fun DaySchedule.time(key: String) = rows.first { it.key == key }.calnonex

    @Test
    fun knownDateAndPlaceGiveTheLibraryTimes() {
        val s = build()
        assertEquals(listOf("04:24", "12:02", "15:27", "18:15", "19:30"), s.rows.map { it.calnonex })
        assertEquals(listOf("Subuh", "Dzuhur", "Ashar", "Maghrib", "Isya"), s.rows.map { it.label })
        assertEquals("WIB", s.timezoneLabel)
        assertEquals(7, s.utcOffsetHours)
        // Without iqamaIntervals, a row's iqamah is null.
        assertNull(s.rows[0].iqamah)
    }

    @Test
    fun methodMadhabAndAdjustmentsApply() {
        assertEquals("16:29", build(PrayerSettingsDto(asrJuristic = "hanafi")).time("asr"))
        // The isha value "x" is not a number, and isha stays at its unadjusted 19:30, so a bad
        // entry is skipped rather than failing the schedule.
        val adjusted = build(PrayerSettingsDto(adjustments = mapOf("dhuhr" to "2", "isha" to "x")))
        // dhuhr 12:02 + 2 minutes = 12:04.
        assertEquals("12:04", adjusted.time("dhuhr"))
        assertEquals("19:30", adjusted.time("isha"))
        // MWL uses fajr 18° instead of the default 20°, so fajr comes later.
        assertEquals(true, PrayerTimes.parseMinutes(build(PrayerSettingsDto(calculationMethod = "MWL")).time("fajr")) > 4 * 60 + 24)
    }

    @Test
    fun iqamahOverrideImsakAndSyuruq() {
        val s = build(
            PrayerSettingsDto(iqamaIntervals = mapOf("dhuhr" to "10"), imsakEnabled = true, syuruqEnabled = true),
            listOf(PrayerOverrideDto(overrideDate = "2024-01-14", fajr = "03:00"), PrayerOverrideDto(overrideDate = "2024-01-15", fajr = "04:30")),
        )
        // dhuhr 12:02 + a 10-minute interval = 12:12.
        assertEquals("12:12", s.rows.first { it.key == "dhuhr" }.iqamah)
        assertEquals("04:30", s.time("fajr"))
        // Imsak follows the overridden fajr: 04:30 - 10 = 04:20, not the computed 04:24 - 10.
        assertEquals("04:20", s.imsak)
        assertEquals("05:48", s.sunrise)
    }

    @Test
    fun localDateFollowsTheMosqueZone() {
        // 2024-01-14 20:00 UTC is already 2024-01-15 03:00 in Jakarta, so the override applies.
        val s = PrayerTimes.buildSchedule(PrayerSettingsDto(), -6.2088, 106.8456,
            listOf(PrayerOverrideDto(overrideDate = "2024-01-15", isha = "19:45")), Date(1705262400000L), "Asia/Jakarta")!!
        assertEquals("19:45", s.time("isha"))
        // A null latitude makes buildSchedule return null instead of a schedule.
        assertNull(PrayerTimes.buildSchedule(PrayerSettingsDto(), null, 106.8, emptyList(), date, null))
        // An unknown zone id falls back to longitude, and 120.0 resolves to UTC+8 with label WITA.
        assertEquals(TimeZoneInfo(8, "WITA"), PrayerTimes.resolveTimezone("nowhere/unknown", 120.0))
        // A known zone id takes precedence over longitude 0.0.
        assertEquals(TimeZoneInfo(9, "WIT"), PrayerTimes.resolveTimezone("Asia/Jayapura", 0.0))
        // 00:10 - 20 minutes wraps to 23:50.
        assertEquals("23:50", PrayerTimes.addMinutes(-20, "00:10"))
    }
}
