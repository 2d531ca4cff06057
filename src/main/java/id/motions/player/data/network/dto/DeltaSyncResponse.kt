/*
 * Decodes a delta sync reply: an optional FullSyncData payload, an unchanged flag and a synced_at
 * string.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeltaSyncResponse(
    val data: FullSyncData? = null,
    val unchanged: Boolean = false,
    @SerialName("synced_at") val syncedAt: String = "",
    val message: String = ""
)
