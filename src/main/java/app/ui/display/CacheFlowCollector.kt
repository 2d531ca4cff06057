package app.ui.display

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.viewModelScope
import entity.MosqueConfig
import app.sync.EntityMapper
import id.motions.player.data.network.dto.FullSyncData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Collects the cached sync data stored in Room and applies it to the [HomeViewModel].
 * An unreadable cache entry shows an error (when nothing is loaded yet) and schedules a retry.
 */
internal class CacheFlowCollector(private val viewModel: HomeViewModel) :
    FlowCollector<MosqueConfig?> {
    override suspend fun emit(cached: MosqueConfig?) {
        // A null emission (no cached row) leaves the current state unchanged.
        if (cached == null) return
        val syncData: FullSyncData = try {
            EntityMapper.decode(cached)
        } catch (e: Exception) {
            try { Log.w("DisplayViewModel", "Cache Room tidak dapat diurai — dibuang: ${e.message}") }
            catch (_: Throwable) { /* ignored */ }
            // Only show the error when no data has been loaded yet.
            if (viewModel.syncData == null) {
                viewModel._uiState.value =
                    ErrorState("Data tersimpan tidak dapat dibaca — menunggu sinkronisasi ulang dari server…")
            }
            // Sync again only if the last sync is at least 5 minutes ago.
            val now = SystemClock.elapsedRealtime()
            val elapsed = now - viewModel.lastSyncMillis
            // A negative lastSyncMillis means no sync is recorded, so the retry runs at once.
            // Otherwise 300_000 ms must have passed.
            val elapsedOk = viewModel.lastSyncMillis < 0L || elapsed >= 5 * 60_000L
            // The time is stamped before launching, so another bad entry within 5 minutes does not
            // trigger a second sync.
            if (elapsedOk) viewModel.lastSyncMillis = now
            viewModel.viewModelScope.launch {
                // The unreadable entry is cleared even when the sync is skipped.
                clearCacheAndRefresh(elapsedOk, viewModel)
            }
            return
        }
        // It is stored first, so a later unreadable entry does not replace loaded data with the
        // error.
        viewModel.syncData = syncData
        // Use masjid timezone for correct date determination regardless of device timezone.
        val mosque = syncData.mosque
        val tzOffset = HomeViewModel.resolveUtcOffset(mosque.timezone, mosque.longitude)
        // The schedule and the UI both use the same mosque-local date.
        val mosqueDate = viewModel.syncClock(tzOffset).first
        viewModel.applyPrayerSchedule(syncData, mosqueDate)
        viewModel.rebuildUiState(syncData, mosqueDate, advanceRotation = false)
    }
}
