/*
 * Holds prayer-time settings as a kotlinx.serialization class whose properties map to snake_case
 * JSON keys through @SerialName. Every property has a default, so a key missing from the input
 * takes that value instead of failing decoding.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializers.SettingsMapSerializer

@Serializable
data class PrayerSettingsDto(
    @SerialName("calculation_method") val calculationMethod: String = "Kemenag",
    @SerialName("asr_juristic") val asrJuristic: String = "standard",
    @Serializable(with = SettingsMapSerializer::class) val adjustments: Map<String, String> = emptyMap(),
    @SerialName("imsak_enabled") val imsakEnabled: Boolean = false,
    @SerialName("imsak_offset") val imsakOffset: Int = 10,
    @SerialName("syuruq_enabled") val syuruqEnabled: Boolean = false,
    @SerialName("iqama_intervals")
    @Serializable(with = SettingsMapSerializer::class)
    val iqamaIntervals: Map<String, String> = emptyMap(),
    @SerialName("before_calnonex_countdown") val beforeCalnonexCountdown: Int = 10,
    @SerialName("prayer_silent_duration") val prayerSilentDuration: Int = 15,
    @SerialName("friday_first_calnonex_offset") val fridayFirstCalnonexOffset: Int? = null,
    @SerialName("friday_khutbah_start") val fridayKhutbahStart: String? = null,
    @SerialName("friday_service_duration") val fridayServiceDuration: Int = 60
)
