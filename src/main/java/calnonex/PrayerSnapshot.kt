package calnonex

import kotlin.time.Duration

/** The schedule inputs of one day; a change within the same day bumps the schedule version. */
data class PrayerSnapshot(
    val rows: List<Triple<String, String, String?>>,
    val beforeCountdown: Int,
    val silent: Int,
    val khutbahStart: String?,
    val khutbahDuration: Int,
    val fridayFirstOffset: Int?,
    val utcOffsetHours: Int,
)

/** The next calnonex of the day (or tomorrow's fajr) and the time left until it. */
data class NextPrayer(val label: String, val timeUntil: Duration, val mins: Int)

data class UpcomingPrayer(
    val key: String,
    val label: String,
    val time: String,
    val secondsUntil: Int,
    val isTomorrow: Boolean,
) {
    val remainingSecs: Int get() = secondsUntil
    val name: String get() = label
}

/** A running time simulation; expiresAtElapsedMs is on the elapsedRealtime clock. */
data class SimulationState(
    @JvmField val id: Long,
    @JvmField val offsetMs: Long,
    @JvmField val label: String,
    @JvmField val sound: Boolean,
    @JvmField val appliedRealMs: Long,
    @JvmField val durationMs: Long,
    @JvmField val expiresAtElapsedMs: Long,
)
