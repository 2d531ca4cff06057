/*
 * Decodes one lecture from JSON; id, title and startsAt are required, and the rest are optional.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * Start and end times stay raw strings, and missing optional keys become null.
 */
@Serializable
data class LectureDto(
    @SerialName("id") val id: Int,
    @SerialName("title") val title: String,
    @SerialName("speaker_name") val speakerName: String? = null,
    @SerialName("starts_at") val startsAt: String,
    @SerialName("ends_at") val endsAt: String? = null,
    @SerialName("location") val location: String? = null,
)
