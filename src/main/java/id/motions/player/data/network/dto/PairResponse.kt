package id.motions.player.data.network.dto

import kotlinx.serialization.Serializable

/** Answer of `player/pair` and `player/reclaim`: the device token and the device record. */
@Serializable
data class PairResponse(
    val data: PairData,
    val message: String = "",
)

@Serializable
data class PairData(
    val token: String,
    val device: DeviceDto,
)
