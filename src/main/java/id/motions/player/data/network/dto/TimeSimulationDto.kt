/*
 * Holds one time simulation decoded from JSON by kotlinx.serialization, with snake_case keys
 * mapped onto camelCase properties.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and start_local are required; a missing duration_minutes becomes 30 and sound true,
 * while offset_ms and remaining_seconds stay null.
 */
@Serializable
data class TimeSimulationDto(
    @JvmField
    val id: Long,
    @JvmField
    @SerialName("start_local") val startLocal: String,
    @JvmField
    @SerialName("duration_minutes") val durationMinutes: Int = 30,
    @JvmField
    val sound: Boolean = true,
    @JvmField
    val label: String = "",
    @JvmField
    @SerialName("offset_ms") val offsetMs: Long? = null,
    @JvmField
    @SerialName("remaining_seconds") val remainingSeconds: Long? = null,
)
