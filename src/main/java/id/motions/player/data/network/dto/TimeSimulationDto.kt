package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and start_local are required; absent keys take these defaults, and both offset fields
 * stay null.
 */
@Serializable
data class TimeSimulationDto(
    val id: Long,
    @SerialName("start_local") val startLocal: String,
    @SerialName("duration_minutes") val durationMinutes: Int = 30,
    val sound: Boolean = true,
    val label: String = "",
    @SerialName("offset_ms") val offsetMs: Long? = null,
    @SerialName("remaining_seconds") val remainingSeconds: Long? = null,
)
