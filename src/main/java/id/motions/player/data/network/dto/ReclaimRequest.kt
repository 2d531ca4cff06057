/*
 * Serializes a single device identifier under the JSON key device_id.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReclaimRequest(
    @SerialName("device_id") val deviceId: String
)
