package id.motions.player.data.network.dto

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Heartbeat body. `app_version` is always sent; the remaining fields are
 * optional and are left out when null.
 */
@Serializable
data class HeartbeatRequest(
    @Required @SerialName("app_version") val appVersion: String = "0.3.4",
    @SerialName("device_info") val deviceInfo: DeviceInfo? = null,
    val simulation: SimulationReportDto? = null,
    val events: List<TriggerEventDto>? = null,
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    @SerialName("clock_skew_s") val clockSkewS: Int? = null,
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    @SerialName("pin_reset_ack") val pinResetAck: Long? = null,
)
