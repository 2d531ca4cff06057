/*
 * Holds the decoded heartbeat reply: a data payload and message.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.Serializable

/**
 * Defaults let replies missing either field still decode.
 */
@Serializable
data class HeartbeatResponse(
    val data: HeartbeatData = HeartbeatData(),
    val message: String = "",
)
