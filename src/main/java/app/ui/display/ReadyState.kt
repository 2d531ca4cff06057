package app.ui.display

import app.ui.display.calnonex.ActiveMode
import app.ui.display.calnonex.ActiveSection
import app.ui.display.calnonex.LayoutPlan
import app.ui.display.calnonex.PrayerEntry
import app.ui.display.calnonex.Schedule
import id.motions.player.data.network.dto.FinanceSummaryDto
import id.motions.player.data.network.dto.FullSyncData
import id.motions.player.data.network.dto.PlayerSettingsDto

/**
 * Being a data class, two Ready values are equal only when every field matches, so a change to
 * nowSecs or rotationElapsed alone yields a distinct state. Schedule, tomorrowSchedule,
 * financeSummary, simulation, fridayKhutbahStart, hijriLabel and clockCorrectionMinutes may be
 * null, and readers must handle their absence.
 */
data class Ready(
    val mosqueName: String,
    val schedule: Schedule?,
    val activeMode: ActiveMode,
    val nowSecs: Int,
    val marquees: List<String>,
    val syncData: FullSyncData,
    val playerSettings: PlayerSettingsDto,
    val isStale: Boolean,
    val layoutPlan: LayoutPlan,
    // ── Rotation ──────────────────────────────────────────────────────────────
    val activeSection: ActiveSection,
    val rotationElapsed: Int,
    val gallerySlideMs: Long,
    // ── Friday ────────────────────────────────────────────────────────────────
    val isFriday: Boolean,
    val assets: List<String>,
    val lectures: List<String>,
    val fridayKhutbahStart: String?,
    // ── Sidebar ───────────────────────────────────────────────────────────────
    val dutyToday: List<PrayerEntry>,
    val campaigns: List<String>,
    val financeSummary: FinanceSummaryDto?,
    val announcements: List<String>,
    val events: List<String>,
    // ── Simulation ────────────────────────────────────────────────────────────
    val simGeneration: Int,
    val softGeneration: Int,
    val simulation: SimulationInfo?,
    // ── Tomorrow Schedule (optional) ──────────────────────────────────────────
    val tomorrowSchedule: Schedule?,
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
