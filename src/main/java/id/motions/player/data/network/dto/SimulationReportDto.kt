/*
 * Carries a report's id and state. offset_ms may be absent, which leaves offsetMs null.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SimulationReportDto(
    val id: Long,
    val state: String,
    @SerialName("offset_ms") val offsetMs: Long? = null
)
