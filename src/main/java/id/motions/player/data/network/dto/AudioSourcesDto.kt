/*
 * Decodes four optional audio source strings from JSON with kotlinx.serialization.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AudioSourcesDto(
    val calnonex: String? = null,
    @SerialName("calnonex_fajr") val calnonexFajr: String? = null,
    @SerialName("pre_calnonex") val preCalnonex: String? = null,
    val iqamah: String? = null
)
