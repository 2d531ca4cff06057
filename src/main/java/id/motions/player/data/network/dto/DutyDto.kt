/*
 * Holds one duty entry from JSON; every field has a default, so an empty object decodes with id 0.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DutyDto(
    val id: Int = 0,
    @SerialName("duty_date") val dutyDate: String? = null,
    val slot: String? = null,
    val role: String? = null,
    @SerialName("person_name") val personName: String = "",
)
