/*
 * Asset entry from the API; only id and url must be present.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AssetDto(
    val id: Int,
    val category: String = "",
    val url: String,
    val size: Long = 0,
    val checksum: String? = null,
)
