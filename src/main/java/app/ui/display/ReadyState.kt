/*
 * Defines the states the display can be in: idle, an error carrying a message and an unpaired
 * flag, or a ready state holding the data that is shown. ReadyState bundles the schedule, active
 * mode, the full sync payload and player settings, rotation progress, Friday content, sidebar
 * lists, simulation generations, an optional schedule for tomorrow and preformatted labels. Ready
 * and error states are data classes, so two of them built from equal fields compare equal.
 */
package app.ui.display

import calnonex.ActiveMode
import calnonex.Section
import calnonex.LayoutPlan
import id.motions.player.data.network.dto.DutyDto
import calnonex.DaySchedule
import id.motions.player.data.network.dto.AnnouncementDto
import id.motions.player.data.network.dto.AssetDto
import id.motions.player.data.network.dto.CampaignDto
import id.motions.player.data.network.dto.EventDto
import id.motions.player.data.network.dto.LectureDto
import id.motions.player.data.network.dto.MarqueeDto
import id.motions.player.data.network.dto.FinanceSummaryDto
import id.motions.player.data.network.dto.FullSyncData
import id.motions.player.data.network.dto.PlayerSettingsDto

/**
 * Nullable fields such as schedule, financeSummary, simulation, tomorrowSchedule, hijriLabel and
 * clockCorrectionMinutes may be absent, and every list may be empty. Because this is a data class,
 * its componentN functions follow declaration order, so reordering fields breaks positional
 * destructuring.
 */
data class ReadyState(
    val mosqueName: String,
    val schedule: DaySchedule?,
    val activeMode: ActiveMode,
    val nowSecs: Int,
    val marquees: List<MarqueeDto>,
    val syncData: FullSyncData,
    val playerSettings: PlayerSettingsDto,
    val isStale: Boolean,
    val layoutPlan: LayoutPlan,
    // ── Rotation ──────────────────────────────────────────────────────────────
    val activeSection: Section,
    val rotationElapsed: Int,
    val gallerySlideMs: Long,
    // ── Friday ────────────────────────────────────────────────────────────────
    val isFriday: Boolean,
    val assets: List<AssetDto>,
    val lectures: List<LectureDto>,
    val fridayKhutbahStart: String?,
    // ── Sidebar ───────────────────────────────────────────────────────────────
    val dutyToday: List<DutyDto>,
    val campaigns: List<CampaignDto>,
    val financeSummary: FinanceSummaryDto?,
    val announcements: List<AnnouncementDto>,
    val events: List<EventDto>,
    // ── Simulation ────────────────────────────────────────────────────────────
    val hardGeneration: Int,
    val softGeneration: Int,
    val simulation: SimulationInfo?,
    // ── Tomorrow Schedule (optional) ──────────────────────────────────────────
    val tomorrowSchedule: DaySchedule?,
    // ── Timezone ──────────────────────────────────────────────────────────────
    val timezoneLabel: String,
    val sectionElapsed: Int,
    val campaignStart: Int,
    val campaignItemSecs: Int,
    // ── Labels ────────────────────────────────────────────────────────────────
    val dateLabel: String,
    val hijriLabel: String?,
    val clockCorrectionMinutes: Long?,
    val utcOffsetHours: Int,
) : DisplayState()

/** What the display shows: loading, an error (with retry unless the device was unpaired) or data. */
sealed class DisplayState

/**
 * A single shared instance, so it can be matched with is or compared with ==.
 */
object IdleState : DisplayState()

/**
 * isUnpaired defaults to false, so callers set it only when the device was unpaired.
 */
data class ErrorState(val message: String, val isUnpaired: Boolean = false) : DisplayState()
