/*
 * Holds an event decoded from JSON with snake_case timestamp keys.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, title and starts_at are required.
 */
@Serializable
data class EventDto(
    val id: Int,
    val title: String,
    val description: String? = null,
    @SerialName("starts_at") val startsAt: String,
    @SerialName("ends_at") val endsAt: String? = null,
    val location: String? = null,
)
