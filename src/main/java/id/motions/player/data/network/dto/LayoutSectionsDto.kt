/*
 * Decodes layout section switches from JSON; each SerialName key maps to one Boolean flag.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * Absent keys take their defaults: main on, the other sections off, and announcements and events
 * null, so a missing key stays distinct from false.
 */
@Serializable
data class LayoutSectionsDto(
    @SerialName("main") val main: Boolean = true,
    @SerialName("image_gallery") val imageGallery: Boolean = false,
    @SerialName("lectures") val lectures: Boolean = false,
    @SerialName("transactions") val transactions: Boolean = false,
    @SerialName("video") val video: Boolean = false,
    @SerialName("campaign") val campaign: Boolean = false,
    @SerialName("announcements") val announcements: Boolean? = null,
    @SerialName("events") val events: Boolean? = null,
)
