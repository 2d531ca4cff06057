/*
 * Decodes one marquee text entry from JSON via kotlinx.serialization.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * A missing priority becomes 0 and a missing is_active becomes true.
 */
@Serializable
data class MarqueeDto(
    @SerialName("id") val id: Int,
    @SerialName("text") val text: String,
    @SerialName("priority") val priority: Int = 0,
    @SerialName("is_active") val isActive: Boolean = true,
)
