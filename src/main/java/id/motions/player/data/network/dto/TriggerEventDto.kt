/*
 * Carries one trigger event in JSON form, with sim_id mapped onto simId.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding requires kind and at; any other missing field takes its default.
 */
@Serializable
data class TriggerEventDto(
    @SerialName("kind") val kind: String,
    val local: String? = null,
    @SerialName("at") val at: Long,
    val simulated: Boolean = false,
    @SerialName("sim_id") val simId: Long? = null,
    val data: TriggerDataDto = TriggerDataDto(),
)
