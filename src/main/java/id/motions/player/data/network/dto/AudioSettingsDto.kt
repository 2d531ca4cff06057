/*
 * Audio settings from the API; each missing field takes its default, such as volume 70 and
 * unmuted.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AudioSettingsDto(
    @SerialName("calnonex_muted") val calnonexMuted: Boolean = false,
    @SerialName("pre_calnonex") val preCalnonex: String? = null,
    val volume: Int = 70,
    val sources: AudioSourcesDto = AudioSourcesDto(),
)
