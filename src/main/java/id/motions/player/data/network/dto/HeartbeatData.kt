/*
 * Models a heartbeat reply whose reset fields arrive as raw JSON. resetPin and resetPinId parse
 * those fields on every read, so booleans, numbers and strings from the server all turn into one
 * flag and one id.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import kotlin.math.floor

@Serializable
data class HeartbeatData(
    @SerialName("needs_resync") val needsResync: Boolean = false,
    @SerialName("time_simulation") val timeSimulation: TimeSimulationDto? = null,
    @SerialName("server_time") val serverTimeRaw: JsonElement? = null,
    @SerialName("reset_pin") val resetPinRaw: JsonElement? = null,
    @SerialName("reset_pin_id") val resetPinIdRaw: JsonElement? = null
) {
    // Accepts a boolean, a non-zero integer, or the strings "true", "1" and "yes".
    val resetPin: Boolean
        get() {
            // Objects, arrays and absent fields give false.
            val primitive = resetPinRaw as? JsonPrimitive ?: return false
            // JsonNull is itself a JsonPrimitive, so the cast alone does not exclude it.
            if (primitive is JsonNull) return false
            primitive.booleanOrNull?.let { return it }
            val numeric = primitive.longOrNull
            // E.g. 2 gives true, 0 gives false.
            if (numeric != null) return numeric != 0L
            // Any other text, such as "no", gives false.
            return primitive.content.trim().lowercase() in setOf("true", "1", "yes")
        }

    // Accepts an integer, a whole-number double or a numeric string; only positive ids are returned.
    val resetPinId: Long?
        get() {
            val primitive = resetPinIdRaw as? JsonPrimitive ?: return null
            if (primitive is JsonNull) return null
            // E.g. 5.0 yields 5, while 5.5 and 0 yield null; " 7 " parses only through the trimmed
            // fallback.
            return (primitive.longOrNull
                ?: primitive.doubleOrNull?.takeIf { it.isFinite() && it == floor(it) }?.toLong()
                ?: primitive.content.trim().toLongOrNull())?.takeIf { it > 0L }
        }
}
