/*
 * Holds a device record for kotlinx.serialization; only id and device_id are required, and status
 * defaults to active.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeviceDto(
    val id: Int,
    val name: String? = null,
    @SerialName("device_id") val deviceId: String,
    val status: String = "active",
)
