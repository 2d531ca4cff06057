/*
 * Converts full-sync data into the cached MosqueConfig row and back. Both directions use the
 * shared ApiClient.json instance, so each column is decoded with the same settings it was encoded
 * with. map flattens the mosque fields into plain columns and encodes each remaining part
 * separately. decode rebuilds the mosque object from those columns and parses the rest.
 */
package app.sync

import app.net.ApiClient
import entity.MosqueConfig
import id.motions.player.data.network.dto.FullSyncData
import id.motions.player.data.network.dto.MosqueDto

/** Full-sync data to the cached Room row (id 1) and back; each list or object is kept as JSON text. */
object EntityMapper {
    /**
     * The id is fixed at 1, so every mapped result carries the same key. syncedAt comes from the
     * caller, not from data.
     */
    fun map(data: FullSyncData, syncedAt: String): MosqueConfig {
        val json = ApiClient.json
        // A null financeSummary is stored as a null column, not as encoded text, and decode turns
        // that null column back into null.
        return MosqueConfig(
            id = 1,
            mosqueName = data.mosque.mosqueName,
            mosqueId = data.mosque.id,
            latitude = data.mosque.latitude,
            longitude = data.mosque.longitude,
            timezone = data.mosque.timezone,
            prayerSettingsJson = json.encodeToString(data.prayerSettings),
            overridesJson = json.encodeToString(data.prayerOverrides),
            marqueesJson = json.encodeToString(data.marquees),
            lecturesJson = json.encodeToString(data.lectures),
            announcementsJson = json.encodeToString(data.announcements),
            playerSettingsJson = json.encodeToString(data.playerSettings),
            assetsJson = json.encodeToString(data.assets),
            dutyTodayJson = json.encodeToString(data.dutyToday),
            campaignsJson = json.encodeToString(data.campaigns),
            financeSummaryJson = data.financeSummary?.let { json.encodeToString(it) },
            eventsJson = json.encodeToString(data.events),
            syncedAt = syncedAt,
        )
    }

    /** The cached row as sync data; throws when a column does not decode. */
    fun decode(entity: MosqueConfig): FullSyncData {
        val json = ApiClient.json
        // Each decodeFromString takes its target type from the matching FullSyncData parameter.
        // The MosqueDto arguments are positional and must stay in its constructor order: id, name,
        // latitude, longitude, timezone.
        return FullSyncData(
            mosque = MosqueDto(entity.mosqueId, entity.mosqueName, entity.latitude, entity.longitude, entity.timezone),
            prayerSettings = json.decodeFromString(entity.prayerSettingsJson),
            prayerOverrides = json.decodeFromString(entity.overridesJson),
            marquees = json.decodeFromString(entity.marqueesJson),
            lectures = json.decodeFromString(entity.lecturesJson),
            announcements = json.decodeFromString(entity.announcementsJson),
            playerSettings = json.decodeFromString(entity.playerSettingsJson),
            assets = json.decodeFromString(entity.assetsJson),
            dutyToday = json.decodeFromString(entity.dutyTodayJson),
            campaigns = json.decodeFromString(entity.campaignsJson),
            financeSummary = entity.financeSummaryJson?.let { json.decodeFromString(it) },
            events = json.decodeFromString(entity.eventsJson),
        )
    }
}
