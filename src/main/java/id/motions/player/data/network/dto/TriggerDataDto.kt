/*
 * Carries the optional details of a trigger decoded from JSON, with each property bound to its key
 * through an explicit SerialName.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so a payload with any subset of these keys,
 * even an empty object, decodes; readers must null-check each field. JvmField lets Java code read
 * them as plain fields.
 */
@Serializable
data class TriggerDataDto(
    @JvmField
    @SerialName("mode") val mode: String? = null,
    @JvmField
    @SerialName("prayer_key") val prayerKey: String? = null,
    @JvmField
    @SerialName("label") val label: String? = null,
    @JvmField
    @SerialName("friday") val friday: Boolean? = null,
    @JvmField
    @SerialName("initial") val initial: Boolean? = null,
    @JvmField
    @SerialName("action") val action: String? = null,
    @JvmField
    @SerialName("slot") val slot: String? = null,
    @JvmField
    @SerialName("outcome") val outcome: String? = null,
    @JvmField
    @SerialName("source") val source: String? = null,
    @JvmField
    @SerialName("fallback") val fallback: Boolean? = null,
    @JvmField
    @SerialName("reason") val reason: String? = null,
    @JvmField
    @SerialName("detail") val detail: String? = null,
)
