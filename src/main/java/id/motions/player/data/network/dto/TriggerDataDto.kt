package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable with a null default, so any subset of keys decodes; an absent key reads
 * as null rather than false or empty.
 */
@Serializable
data class TriggerDataDto(
    @SerialName("mode") val mode: String? = null,
    @SerialName("prayer_key") val prayerKey: String? = null,
    @SerialName("label") val label: String? = null,
    @SerialName("friday") val friday: Boolean? = null,
    @SerialName("initial") val initial: Boolean? = null,
    @SerialName("action") val action: String? = null,
    @SerialName("slot") val slot: String? = null,
    @SerialName("outcome") val outcome: String? = null,
    @SerialName("source") val source: String? = null,
    @SerialName("fallback") val fallback: Boolean? = null,
    @SerialName("reason") val reason: String? = null,
    @SerialName("detail") val detail: String? = null,
)
