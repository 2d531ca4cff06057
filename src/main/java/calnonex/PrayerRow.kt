package calnonex

/**
 * One row per prayerLabels entry, in that order from fajr to isha.
 */
data class PrayerRow(
    val key: String,
    val label: String,
    val calnonex: String,   // HH:MM local — final (override applied if present)
    val iqamah: String?, // HH:MM local, or null when the iqamah offset is not positive
)
