package id.motions.player.data.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.assets.AssetCacheManager
import app.db.DatabaseHolder
import app.kiosk.PairingRepository
import app.kiosk.PinStore
import app.sync.EntityMapper.decode as parseFullSyncData
import bridge.PlayerBridge.authorizedClient as createAssetClient
import app.net.ApiClient.createApi as createSyncService
import app.sync.ParseFailure
import app.sync.SyncCached
import app.sync.PairingManager
import app.sync.SyncHolderManager
import app.sync.SyncRepository
import app.sync.SyncSuccess
import app.sync.SyncUnpaired
import app.sync.TransportFailure
import calnonex.UrlResolver
import id.motions.player.data.network.dto.AssetDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

/**
 * Background delta-sync worker: syncs the player settings and keeps the essential media cached.
 */
class PlayerSyncWorker(
    private val context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        val pairing = PairingRepository(context)
        try { pairing.awaitOpen() } catch (e: Throwable) {}
        // A failing pairing check counts as unpaired and ends without retry.
        val paired = try { pairing.isPaired() } catch (e: Throwable) { false }
        if (!paired) return Result.success()

        val pin = PinStore(context)
        val ready = try { pin.awaitReady() } catch (e: Throwable) { false }
        val baseUrl = if (ready) pin.baseUrl else null
        if (baseUrl == null) return Result.retry()

        // Use the registered shared service when present, otherwise build one from pairing and PIN.
        val serviceProvider = if (SyncHolderManager.current != null) {
            { SyncHolderManager.current!!.api }
        } else {
            // The service is built once and reused for every call. The shared branch re-reads the
            // current holder on each call instead.
            createSyncService(pairing, pin).let { service -> { service } }
        }
        // Tokens of earlier pairings are unpaired on the server first; one that must be retried
        // makes this pass retry too.
        if (!PairingManager(context, serviceProvider, pairing, {}).processPendingUnpairs()) return Result.retry()

        val db = DatabaseHolder.database
            ?: error("DatabaseModule belum diinisialisasi. Panggil init() dari Application.")
        val syncRepo = SyncRepository(
            serviceProvider,
            pairing,
            db.mosqueConfigDao(),
            { pin.isUrlKnown() }
        )
        val assetCache = AssetCacheManager(
            context, db.assetCacheDao(),
            createAssetClient(pairing, pin)
        )

        // Only transport failures retry. Unpaired and parse failures succeed so the worker does
        // not loop on them.
        when (val result = syncRepo.deltaSync()) {
            is SyncSuccess, SyncCached -> { /* assets handled below */ }
            is TransportFailure -> return Result.retry()
            is SyncUnpaired -> return Result.success()
            is ParseFailure -> {
                System.err.println("[PlayerSyncWorker] ParseError: ${result.message}")
                return Result.success()
            }
        }

        // Pin the audio sources and the background/logo media, download missing assets
        // and persist the resolved audio URLs.
        syncAudioSources(syncRepo, assetCache, baseUrl)

        return Result.success()
    }

    suspend fun syncAudioSources(
        repo: SyncRepository,
        assetCache: AssetCacheManager,
        baseUrl: String
    ) {
        // The cached settings are read instead of the sync result, so a cache hit and a fresh sync
        // take the same path. With no cached data, or data that fails to parse, downloads and
        // eviction are skipped too.
        val cached = repo.localStore.observe().firstOrNull() ?: return
        val full = runCatching { parseFullSyncData(cached) }.getOrNull() ?: return

        // Audio sources (raw and resolved), backgrounds and logo that must stay cached.
        val audio = full.playerSettings.audio.sources
        val essentialMediaUrls = LinkedHashSet<String>()
        for (source in listOf(audio.calnonex, audio.calnonexFajr, audio.preCalnonex, audio.iqamah)) {
            val trimmed = source?.trim() ?: ""
            if (trimmed.isEmpty()) continue
            essentialMediaUrls.add(trimmed)
            // Both the raw and the resolved form are kept, so eviction spares the file under
            // either key.
            essentialMediaUrls.add(UrlResolver.resolveUrl(trimmed, baseUrl))
        }
        full.playerSettings.visual.backgrounds.values.forEach { bgUrl ->
            bgUrl?.trim()?.takeIf { it.isNotEmpty() }?.let { essentialMediaUrls.add(it) }
        }
        full.playerSettings.visual.logoUrl?.trim()?.takeIf { it.isNotEmpty() }?.let {
            essentialMediaUrls.add(it)
        }

        // Remote essential URLs that are missing from the API asset list are added as pinned assets.
        val apiUrls = full.assets.map { it.url }.toHashSet()
        // Only absolute http(s) URLs can be downloaded as extra pinned assets. Relative sources
        // are covered by their resolved form.
        val fallbackEssentialPinnedUrls = essentialMediaUrls.filter { url ->
            !apiUrls.contains(url) && (url.startsWith("http://") || url.startsWith("https://"))
        }
        val fallbackAssetDtos = fallbackEssentialPinnedUrls.map { AssetDto(0, "pinned", it) }

        // Resolve custom sources to absolute URL for download.
        val audioSources = listOf(audio.calnonex, audio.calnonexFajr, audio.preCalnonex, audio.iqamah)
            .mapNotNull { it?.trim()?.takeIf { trimmed -> trimmed.isNotEmpty() } }
            .map { UrlResolver.resolveUrl(it, baseUrl) }
            .filter { it.startsWith("http://") || it.startsWith("https://") }
            .toCollection(LinkedHashSet())

        assetCache.downloadMissing(full.assets + fallbackAssetDtos, audioSources)

        // Map each audio source to its resolved URL; persist only when the mapping changed.
        val mapping = mutableMapOf<String, String>()
        for (src in listOf(audio.calnonex, audio.calnonexFajr, audio.preCalnonex, audio.iqamah)) {
            val trimmed = src?.trim()?.takeIf { it.isNotEmpty() } ?: continue
            val resolved = UrlResolver.resolveUrl(trimmed, baseUrl)
            // Only sources that resolution actually changed are mapped.
            if (resolved != trimmed && (resolved.startsWith("http://") ||
                        resolved.startsWith("https://"))) {
                mapping[trimmed] = resolved
            }
        }
        val existingMapping = assetCache.loadCachedEntries()
        // The preferences are rewritten only when the mapping differs. clear() drops sources that
        // are no longer configured.
        if (mapping != existingMapping) {
            try {
                val editor = assetCache.preferences.edit()
                editor.clear()
                for ((key, value) in mapping) {
                    editor.putString(key, value)
                }
                editor.commit()
            } catch (e: Throwable) {}
            // Update the in-memory copy.
            AssetCacheManager.cachedEntries = mapping
        }

        // Eviction runs after downloads, so newly fetched essential files are never removed first.
        withContext(Dispatchers.IO) { assetCache.evictUnused(essentialMediaUrls) }
    }

    companion object {
        const val UNIQUE_WORK_NAME = "motions_player_periodic_sync"

        /** Schedules the periodic sync while paired; a sync already scheduled is kept. */
        fun enqueue(context: Context) {
            val request = PeriodicWorkRequestBuilder<PlayerSyncWorker>(15, TimeUnit.MINUTES).build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(UNIQUE_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
