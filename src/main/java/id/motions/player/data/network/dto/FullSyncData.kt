package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Payload of a full sync; only `mosque` and `prayer_settings` are required. */
@Serializable
data class FullSyncData(
    @SerialName("mosque") val mosque: MosqueDto,
    @SerialName("prayer_settings") val prayerSettings: PrayerSettingsDto,
    @SerialName("prayer_overrides") val prayerOverrides: List<PrayerOverrideDto> = emptyList(),
    @SerialName("marquees") val marquees: List<MarqueeDto> = emptyList(),
    @SerialName("lectures") val lectures: List<LectureDto> = emptyList(),
    @SerialName("announcements") val announcements: List<AnnouncementDto> = emptyList(),
    @SerialName("player_settings") val playerSettings: PlayerSettingsDto = PlayerSettingsDto(),
    @SerialName("assets") val assets: List<AssetDto> = emptyList(),
    @SerialName("duty_today") val dutyToday: List<DutyDto> = emptyList(),
    @SerialName("campaigns") val campaigns: List<CampaignDto> = emptyList(),
    @SerialName("finance_summary") val financeSummary: FinanceSummaryDto? = null,
    @SerialName("events") val events: List<EventDto> = emptyList(),
    @SerialName("needs_resync") val needsResync: Boolean = false,
)
