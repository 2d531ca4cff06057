/*
 * Immutable bundle of inputs for the main layout: today's and optional tomorrow's schedule,
 * current seconds, Friday details, duty names, asset sources, preformatted labels.
 */
package app.ui.display

import calnonex.DaySchedule
import app.assets.AssetCacheManager

data class MainLayoutProps(
    val mosqueName: String,
    val schedule: DaySchedule,
    val nowSecs: Int,
    val logoUrl: String?,
    val assetRepository: AssetCacheManager?,
    val isFriday: Boolean,
    val fridayKhutbahStart: String?,
    val dutyToday: List<String>,
    val backgroundUrl: String?,
    val tomorrowSchedule: DaySchedule?,
    val timezoneLabel: String,
    val dateLabel: String,
    val hijriLabel: String?
)
