package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Body of `player/pair`: the code typed on the TV and the device's Android ID. */
@Serializable
data class PairRequest(
    val code: String,
    @SerialName("device_id") val deviceId: String,
)
