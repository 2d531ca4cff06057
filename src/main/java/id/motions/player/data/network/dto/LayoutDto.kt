package id.motions.player.data.network.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Layout of a video: its sections and intervals. The intervals are read and
 * written through [LayoutIntervalsTransformingSerializer].
 */
@Serializable
data class LayoutDto(
    val sections: LayoutSectionsDto = LayoutSectionsDto(),
    @Serializable(with = LayoutIntervalsSerializer::class)
    val intervals: LayoutIntervalsDto = LayoutIntervalsDto(),
)

/** The Java [LayoutIntervalsTransformingSerializer] as the object the serialization plugin needs. */
object LayoutIntervalsSerializer : KSerializer<LayoutIntervalsDto> by LayoutIntervalsTransformingSerializer.INSTANCE
