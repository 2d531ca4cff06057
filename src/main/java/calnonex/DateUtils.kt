package calnonex

import android.os.Build
import java.time.LocalDate
import java.time.chrono.HijrahDate
import java.util.Calendar
import java.util.TimeZone

/** Calendar parts and Indonesian names for the date lines of the display. */
object DateUtils {
    val dayNames = listOf("Ahad", "Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu")

    val monthNames = listOf(
        "Januari", "Februari", "Maret", "April", "Mei", "Juni",
        "Juli", "Agustus", "September", "Oktober", "November", "Desember",
    )

    private val hijriMonthNames = listOf(
        "Muharram", "Safar", "Rabiul Awal", "Rabiul Akhir", "Jumadil Awal", "Jumadil Akhir",
        "Rajab", "Sya'ban", "Ramadhan", "Syawal", "Dzulqa'dah", "Dzulhijjah",
    )

    /** Groups: 1 year, 2 month, 3 day, 4 hour, 5 minute, 6 second, 7 zone ("Z" or ±hh[:]mm). */
    val isoDateRegex = Regex("""(\d{4})-(\d{2})-(\d{2})(?:[T ](\d{2}):(\d{2})(?::(\d{2}))?(?:\.\d+)?)?(Z|[+-]\d{2}:?\d{2})?""")

    /** The calendar date at ms shifted by offsetHours, read in UTC; month is 1-based, dayOfWeek 1 = Sunday. */
    fun calendarDate(offsetHours: Int, ms: Long): CalendarDate {
        val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        c.timeInMillis = ms + offsetHours * 3_600_000L
        return CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK))
    }

    fun toDateParts(offsetHours: Int, ms: Long): CalendarDate = calendarDate(offsetHours, ms)

    /** The Hijri date of parts, e.g. "3 Rajab 1445 H"; null below API 26 or outside the Hijri calendar's range. */
    fun islamicSuffix(parts: CalendarDate): String? {
        if (Build.VERSION.SDK_INT < 26) return null
        return try {
            val h = HijrahDate.from(LocalDate.of(parts.year, parts.month, parts.day))
            "${h.get(NotificationFactory.dayOfMonthField())} ${hijriMonthNames[h.get(NotificationFactory.monthField()) - 1]} " +
                "${h.get(NotificationFactory.yearField())} H"
        } catch (_: Exception) {
            null
        }
    }
}
