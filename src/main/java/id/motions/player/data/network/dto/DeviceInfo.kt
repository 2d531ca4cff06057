/*
 * Carries device details serialized with snake_case keys.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding requires every key.
 */
@Serializable
data class DeviceInfo(
    val sdk: Int,
    val android: String,
    @SerialName("device_owner") val deviceOwner: Boolean,
    @SerialName("home_app") val homeApp: Boolean,
    @SerialName("update_status") val updateStatus: String,
)
