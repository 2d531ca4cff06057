package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The mosque of a full sync; prayer times need its latitude and longitude. */
@Serializable
data class MosqueDto(
    val id: Int = 0,
    @SerialName("name") val mosqueName: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    val timezone: String? = null,
)
