/*
 * Holds visual settings decoded from JSON, mapping logo_url onto logoUrl.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is optional; missing backgrounds decode as an empty map, not null.
 */
@Serializable
data class VisualSettingsDto(
    @SerialName("logo_url") val logoUrl: String? = null,
    val theme: String? = null,
    val layout: String? = null,
    val backgrounds: Map<String, String> = emptyMap(),
)
