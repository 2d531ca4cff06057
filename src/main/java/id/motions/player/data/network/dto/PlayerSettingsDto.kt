package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Player settings of a full sync: audio, visuals, the layout and an optional Friday layout. */
@Serializable
data class PlayerSettingsDto(
    val audio: AudioSettingsDto = AudioSettingsDto(),
    val visual: VisualSettingsDto = VisualSettingsDto(),
    val layout: LayoutDto = LayoutDto(),
    @SerialName("friday_layout") val fridayLayout: LayoutDto? = null,
)
