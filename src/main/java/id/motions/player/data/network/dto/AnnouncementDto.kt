/*
 * Announcement from the API; body and published_at may be absent and then default to null.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AnnouncementDto(
    val id: Int,
    val title: String,
    val body: String? = null,
    @SerialName("published_at") val publishedAt: String? = null,
)
