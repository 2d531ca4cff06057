package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Fixed prayer times for one date (YYYY-MM-DD); a null time keeps the calculated one. */
@Serializable
data class PrayerOverrideDto(
    @SerialName("override_date") val overrideDate: String,
    val fajr: String? = null,
    val sunrise: String? = null,
    val dhuhr: String? = null,
    val asr: String? = null,
    val maghrib: String? = null,
    val isha: String? = null,
)
