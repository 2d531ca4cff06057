package id.motions.player.data.network.dto

import kotlinx.serialization.Serializable

/**
 * Layout of a video: its sections and intervals. The intervals are read and
 * written through [LayoutIntervalsTransformingSerializer].
 */
@Serializable
data class LayoutDto(
    val sections: LayoutSectionsDto = LayoutSectionsDto(),
    @Serializable(with = LayoutIntervalsTransformingSerializer::class)
    val intervals: LayoutIntervalsDto = LayoutIntervalsDto(),
)
