/*
 * Holds one computed day of prayer times, with optional imsak and sunrise, plus zone info.
 */
package calnonex

data class DaySchedule(
    val rows: List<PrayerRow>,
    val imsak: String?,
    val sunrise: String?,
    val timezoneLabel: String,
    val utcOffsetHours: Int,
)
