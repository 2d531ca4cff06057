/*
 * Computes one day's prayer schedule from settings, coordinates, dated overrides and a reference
 * instant, with no Android calls. buildSchedule resolves a whole-hour zone offset through
 * resolveTimezone and uses it to pick the local calendar date. It then configures and runs the
 * adhan calculation for that date. Every time it emits is formatted as HH:MM by resolveTime, which
 * prefers a matching override's string. addMinutes then derives iqamah and imsak from those
 * strings.
 */
package calnonex

import app.layout.LayoutUtils
import com.batoulapps.adhan.Coordinates
import com.batoulapps.adhan.data.DateComponents
import id.motions.player.data.network.dto.PrayerOverrideDto
import id.motions.player.data.network.dto.PrayerSettingsDto
import com.batoulapps.adhan.PrayerTimes as PrayerCalculation
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** Pure schedule computation — no Android dependencies. */
object PrayerTimes {

    /**
     * Order here fixes the order of DaySchedule.rows; sunrise is deliberately absent and handled
     * separately.
     */
    val prayerLabels = listOf(
        Pair("fajr", "Subuh"),
        Pair("dhuhr", "Dzuhur"),
        Pair("asr", "Ashar"),
        Pair("maghrib", "Maghrib"),
        Pair("isha", "Isya")
    )

    // ─── Helpers ─────────────────────────────────────────────────────────

    fun pad2(n: Int): String = n.toString().padStart(2, '0')

    fun parseMinutes(hhmm: String): Int {
        val parts = hhmm.split(":")
        // A missing or non-numeric part counts as 0, so "7" gives 420 and "7:30" gives 450.
        return (parts[0].toIntOrNull() ?: 0) * 60 + (parts.getOrNull(1)?.let { it.toIntOrNull() } ?: 0)
    }

    fun addMinutes(minutes: Int, time: String): String {
        val p = time.split(":")
        var t = ((p[0].toIntOrNull() ?: 0) * 60 + (p.getOrNull(1)?.let { it.toIntOrNull() } ?: 0)) + minutes
        // Wraps into 0..1439 even for negatives: addMinutes(-10, "00:05") gives -5, then 1435,
        // which is "23:55".
        t = ((t % 1440) + 1440) % 1440
        return pad2(t / 60) + ":" + pad2(t % 60)
    }

    /** Resolves the UTC offset and Indonesian zone label for a timezone id, falling back to the longitude. */
    fun resolveTimezone(id: String?, longitude: Double): TimeZoneInfo {
        if (!id.isNullOrBlank()) {
            val tz = TimeZone.getTimeZone(id)
            // getTimeZone returns GMT for unknown ids, so a GMT result from any other id means the
            // id was not recognised.
            val isRealId = tz.id != "GMT" || id.equals("GMT", ignoreCase = true)
            if (isRealId) {
                // Integer division truncates and rawOffset ignores daylight saving, so a +5:30
                // zone yields 5 and the label "UTC+5".
                val offsetH = (tz.rawOffset / 3_600_000L).toInt()
                val label = when (offsetH) {
                    7 -> "WIB"; 8 -> "WITA"; 9 -> "WIT"
                    else -> "UTC" + if (offsetH >= 0) "+$offsetH" else "$offsetH"
                }
                return TimeZoneInfo(offsetH, label)
            }
        }
        // Fallback Indonesian longitude bands: <115 → WIB, 115-127 → WITA, >=127 → WIT.
        return when {
            // Example: longitude 110 gives WIB (+7), 120 gives WITA (+8), 130 gives WIT (+9).
            longitude < 115 -> TimeZoneInfo(7, "WIB")
            longitude < 127 -> TimeZoneInfo(8, "WITA")
            else            -> TimeZoneInfo(9, "WIT")
        }
    }

    // ─── Calculation ─────────────────────────────────────────────────────

    fun buildSchedule(
        dto: PrayerSettingsDto,
        latitude: Double?,
        longitude: Double?,
        overrides: List<PrayerOverrideDto>,
        referenceDate: Date,
        timezoneId: String?,
    ): DaySchedule? {
        // Adjustment strings that are not integers become 0 rather than failing.
        val adj = dto.adjustments.mapValues { it.value.toIntOrNull() ?: 0 }
        if (latitude == null || longitude == null) {
            return null
        }

        val tzInfo = resolveTimezone(timezoneId, longitude)
        val offsetMs = tzInfo.offsetHours * 3_600_000L

        // Local calendar date: the reference instant shifted by the zone offset, read in UTC.
        val localCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).also {
            // Shifting the instant and reading UTC fields yields local wall-clock values: 20:00
            // UTC at offset +7 reads as 03:00 the next day.
            it.timeInMillis = referenceDate.time + offsetMs
        }
        val pYear = localCalendar.get(Calendar.YEAR)
        val pMonth = localCalendar.get(Calendar.MONTH) + 1
        val pDay = localCalendar.get(Calendar.DAY_OF_MONTH)
        // Built as yyyy-MM-dd so it can be compared as a plain string with overrideDate.
        val dateStr = "${pYear.toString().padStart(4, '0')}-${pad2(pMonth)}-${pad2(pDay)}"

        // If several overrides share this date, only the first one in the list is used.
        val override = overrides.firstOrNull { it.overrideDate == dateStr }

        val calc = when (dto.calculationMethod) {
            "MWL" -> LayoutUtils.forMethod(1)
            "ISNA" -> LayoutUtils.forMethod(7)
            "Egyptian" -> LayoutUtils.forMethod(2)
            "Makkah" -> LayoutUtils.forMethod(4)
            "Karachi" -> LayoutUtils.forMethod(3)
            "Tehran" -> LayoutUtils.forMethod(11).apply { fajrAngle = 17.7; ishaAngle = 14.0 }
            "Jafari" -> LayoutUtils.forMethod(11).apply { fajrAngle = 16.0; ishaAngle = 14.0 }
            else -> LayoutUtils.forMethod(11).apply { fajrAngle = 20.0; ishaAngle = 18.0 }
        }
        calc.madhab = if (dto.asrJuristic == "hanafi") 2 else 1
        calc.adjustments.apply {
            fajr = adj["fajr"] ?: 0
            sunrise = adj["sunrise"] ?: 0
            dhuhr = adj["dhuhr"] ?: 0
            asr = adj["asr"] ?: 0
            maghrib = adj["maghrib"] ?: 0
            isha = adj["isha"] ?: 0
        }

        val coords = Coordinates(latitude, longitude)
        val date = DateComponents(pYear, pMonth, pDay)
        // The results are instants, not local strings; resolveTime converts them with the same
        // offsetMs.
        val times = PrayerCalculation(coords, date, calc.toParameters())

        // Key→java.util.Date map for fallback times.
        val timesByKey = mapOf(
            Pair("fajr", times.fajr),
            Pair("sunrise", times.sunrise),
            Pair("dhuhr", times.dhuhr),
            Pair("asr", times.asr),
            Pair("maghrib", times.maghrib),
            Pair("isha", times.isha)
        )

        val rows = prayerLabels.map { (key, label) ->
            val adhan = resolveTime(override, timesByKey, offsetMs, key)
            // A missing or non-numeric interval gives 0, which suppresses the iqamah.
            val offset = dto.iqamaIntervals[key]?.toIntOrNull() ?: 0
            // Iqamah is counted from the final adhan string, override included: "12:00" plus 10
            // gives "12:10".
            val iqamah = if (offset > 0) addMinutes(offset, adhan) else null
            PrayerRow(key, label, adhan, iqamah)
        }

        val imsak: String? = if (dto.imsakEnabled)
            // imsakOffset is subtracted from fajr, wrapping at midnight: fajr "04:30" with offset
            // 10 gives "04:20".
            addMinutes(-dto.imsakOffset, resolveTime(override, timesByKey, offsetMs, "fajr")) else null

        val syuruq: String? = if (dto.syuruqEnabled)
            resolveTime(override, timesByKey, offsetMs, "sunrise") else null

        // The optional sunrise value fills DaySchedule's sunrise field.
        return DaySchedule(rows, imsak, syuruq, tzInfo.label, tzInfo.offsetHours)
    }

    /** Resolve adhan time for a key (override > auto-calc from java.util.Date). */
    fun resolveTime(override: PrayerOverrideDto?, times: Map<String, Date>, offsetMs: Long, key: String): String {
        val adhanOverride = override?.let {
            when (key) {
                "fajr" -> it.fajr; "sunrise" -> it.sunrise; "dhuhr" -> it.dhuhr
                "asr" -> it.asr; "maghrib" -> it.maghrib; "isha" -> it.isha
                else -> null
            }
        }
        // An override string is returned unchanged, without being parsed or zero-padded.
        if (adhanOverride != null) return adhanOverride
        // Throws if the key is absent; buildSchedule only passes keys that timesByKey holds.
        val d = times[key]!!
        val local = Calendar.getInstance(TimeZone.getTimeZone("UTC")).also { c ->
            c.timeInMillis = d.time + offsetMs
        }
        // Seconds are dropped rather than rounded.
        return pad2(local.get(Calendar.HOUR_OF_DAY)) + ":" + pad2(local.get(Calendar.MINUTE))
    }
}
