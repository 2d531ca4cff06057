/*
 * Decodes a campaign record from JSON; only id and title are required, and every other field falls
 * back to its default when the key is missing.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CampaignDto(
    val id: Int,
    val title: String,
    val slug: String = "",
    val description: String? = null,

    @SerialName("target_amount") val targetAmount: Long = 0L,
    val collected: Long = 0L,
    val percent: Double = 0.0,
    val supporters: Int = 0,

    @SerialName("starts_at") val startsAt: String? = null,
    val deadline: String? = null,

    val status: String = "active",

    @SerialName("cover_url") val coverUrl: String? = null
)
