package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** The one cached full sync (row id 1): mosque columns plus each part of the data as JSON text. */
@Entity(tableName = "mosque_config")
data class MosqueConfig(
    @PrimaryKey val id: Int,
    @ColumnInfo(name = "mosque_name") val mosqueName: String,
    @ColumnInfo(name = "mosque_id") val mosqueId: Int,
    val latitude: Double?,
    val longitude: Double?,
    val timezone: String?,
    @ColumnInfo(name = "prayer_settings_json") val prayerSettingsJson: String,
    @ColumnInfo(name = "overrides_json") val overridesJson: String,
    @ColumnInfo(name = "marquees_json") val marqueesJson: String,
    @ColumnInfo(name = "lectures_json") val lecturesJson: String,
    @ColumnInfo(name = "announcements_json") val announcementsJson: String,
    @ColumnInfo(name = "player_settings_json") val playerSettingsJson: String,
    @ColumnInfo(name = "assets_json") val assetsJson: String,
    @ColumnInfo(name = "duty_today_json") val dutyTodayJson: String,
    @ColumnInfo(name = "campaigns_json") val campaignsJson: String,
    @ColumnInfo(name = "finance_summary_json") val financeSummaryJson: String?,
    @ColumnInfo(name = "events_json") val eventsJson: String,
    @ColumnInfo(name = "synced_at") val syncedAt: String,
)
