/*
 * Holds a full sync reply; syncedAt and message fall back to empty strings when missing.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FullSyncResponse(
    val data: FullSyncData,
    @SerialName("synced_at") val syncedAt: String = "",
    val message: String = ""
)
