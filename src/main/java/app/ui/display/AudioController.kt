/*
 * Decides, on each change of the schedule trigger, what sound to play and starts it. The effect
 * compares the stored hard and soft generations with the new ones to pick a reset mode. It then
 * scans the schedule rows for an calnonex or iqamah that began within the last five seconds, and
 * maps the previous trigger, the new trigger and that session to an intent. Play intents build a
 * deduplicated candidate list for DisplayRuntime.play, or fall back to a bundled raw resource
 * played with MediaPlayer when the list is empty. currentTrigger and the two applied generations
 * persist across runs and carry the previous state into the next decision.
 */
package app.ui.display

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import calnonex.AudioOutcome
import calnonex.AdhanKind
import calnonex.AudioResetMode
import calnonex.BeforeCalnonexTrigger
import calnonex.CompletionFallbackTask
import calnonex.AudioController as DisplayRuntime
import calnonex.FridayCalnonexTrigger
import calnonex.IqamahTrigger
import calnonex.MainTrigger
import calnonex.NoneState
import calnonex.PlayCalnonex
import calnonex.PlayIqamah
import calnonex.PlayPreCalnonex
import calnonex.PlaybackEvent
import calnonex.PrayerPhase
import calnonex.PrayerSilent
import calnonex.PrayerTimes
import calnonex.ProgressTracker
import calnonex.SessionKey
import calnonex.SlotCandidate
import calnonex.Stop
import calnonex.UrlResolver
import calnonex.AudioErrorHandler
import calnonex.PlayerErrorListener
import calnonex.TrackCompletionListener
import id.motions.player.data.network.dto.AudioSettingsDto
import app.assets.AssetCacheManager

/**
 * Menentukan suara yang harus diputar saat pemicu jadwal berubah, lalu memutar kandidat
 * sumber audio lewat [DisplayRuntime] (atau berkas raw bawaan bila tidak ada sumber).
 */
@Composable
internal fun AudioController(
    trigger: PlaybackEvent?,
    hardGeneration: Int,
    softGeneration: Int,
    rt: DisplayRuntime,
    settings: ReadyState?,
    audio: AudioSettingsDto,
    simulated: SimulationInfo?,
    appliedHardGeneration: MutableState<Int?>,
    appliedSoftGeneration: MutableState<Int?>,
    currentTrigger: MutableState<PlaybackEvent?>,
    cache: AssetCacheManager?,
    languageProvider: () -> String,
) {
    // Runs again on every trigger change. A null trigger is ignored and leaves the stored generations
    // and trigger untouched.
    LaunchedEffect(trigger) {
        if (trigger == null) return@LaunchedEffect

        // hardGeneration berubah → HARD (audio dihentikan); softGeneration berubah → SOFT.
        val prevHard = appliedHardGeneration.value
        val prevSoft = appliedSoftGeneration.value
        // A hard change wins over a soft change. On the first run both previous values are
        // null, so the mode is NONE.
        val burstMode = if (prevHard != null && prevHard != hardGeneration) AudioResetMode.HARD
                        else if (prevSoft != null && prevSoft != softGeneration) AudioResetMode.SOFT
                        else AudioResetMode.NONE

        // HARD stops audio at once, while SOFT only forgets the last trigger, so running audio
        // keeps going unless the intent logic below stops it.
        when (burstMode) {
            AudioResetMode.HARD -> {
                rt.stopAudio()
                // Clearing the last trigger sends the next decision to the lastTrigger == null branch. That
                // branch only stops audio for PrayerSilent.
                currentTrigger.value = null
            }
            AudioResetMode.SOFT -> {
                currentTrigger.value = null
            }
            AudioResetMode.NONE -> {}
        }
        // These are stored right after the reset check, before any early return, so the next run
        // always compares against this run's generations.
        appliedHardGeneration.value = hardGeneration
        appliedSoftGeneration.value = softGeneration

        // Deteksi sesi calnonex/iqamah yang baru dimulai (≤ 5 detik, dalam detik sejak tengah malam).
        val currentSchedule = settings?.schedule
        // Int.MAX_VALUE means no session yet; any match must lie in 0..5, so the first match
        // always replaces it.
        var closestDiff = Int.MAX_VALUE
        var currentSession: SessionKey? = null
        if (settings != null && currentSchedule != null) {
            val latestSync = settings.syncData.prayerSettings
            val nowSecsLocal = settings.nowSecs
            val isFridayLocal = settings.isFriday
            val khutbahLocalTime = latestSync.fridayKhutbahStart
            val khutbahDuration = latestSync.fridayServiceDuration
            // The khutbah window exists only on Fridays with a non-blank start time, and
            // parseMinutes is multiplied by 60 so it compares with nowSecs in seconds.
            val khutbahSecs = if (isFridayLocal && khutbahLocalTime != null && !khutbahLocalTime.isBlank()) {
                PrayerTimes.parseMinutes(khutbahLocalTime) * 60
            } else null
            val endKhutbahSecs = if (khutbahSecs != null) {
                // For example, if parseMinutes gives 720, khutbahSecs is 43200 and a duration of
                // 30 ends the window at 45000; a duration of 500 counts as 180 and one of 5 counts
                // as 10.
                val safeDuration = khutbahDuration.coerceIn(10, 180)
                khutbahSecs + safeDuration * 60
            } else null

            for (e in currentSchedule.rows) {
                // Friday: skip dhuhr when it starts before the end of the khutbah
                if (endKhutbahSecs != null && e.key == "dhuhr") {
                    // The continue skips the whole row, so neither a dhuhr calnonex session nor a
                    // dhuhr iqamah session can be detected while the khutbah window covers dhuhr.
                    val dhuhrStartSecs = PrayerTimes.parseMinutes(e.calnonex) * 60
                    if (dhuhrStartSecs < endKhutbahSecs) {
                        continue
                    }
                }

                val calnonexSecs = PrayerTimes.parseMinutes(e.calnonex) * 60
                // Kotlin % can be negative, so 86400 is added before the second %. For example,
                // now = 2 and calnonex = 86398 give 4, which catches an calnonex just before midnight.
                val diff = ((nowSecsLocal - calnonexSecs) % 86400 + 86400) % 86400
                // A strict < keeps the earlier match on a tie. Within one row, the calnonex wins over
                // the iqamah.
                if (diff in 0..5 && diff < closestDiff) {
                    closestDiff = diff
                    currentSession = SessionKey(AdhanKind.CALNONEX, e.key)
                }
                val iq = e.iqamah
                // Rows without an iqamah only contribute their calnonex time.
                if (iq != null) {
                    val iqSecs = PrayerTimes.parseMinutes(iq) * 60
                    val diff2 = ((nowSecsLocal - iqSecs) % 86400 + 86400) % 86400
                    if (diff2 in 0..5 && diff2 < closestDiff) {
                        closestDiff = diff2
                        currentSession = SessionKey(AdhanKind.IQAMAH, e.key)
                    }
                }
            }
        }

        val sessKey = currentSession
        val lastTrigger = currentTrigger.value
        // calnonexMuted also silences iqamah and Friday calnonex.
        val calnonexMuted = audio.calnonexMuted

        // Branches are tried in order, so a repeat of the same trigger type always gives NoneState
        // and never restarts or stops audio, and the null case is handled before any per-type
        // rule.
        val intent = when {
            lastTrigger is MainTrigger && trigger is MainTrigger -> NoneState
            lastTrigger is BeforeCalnonexTrigger && trigger is BeforeCalnonexTrigger -> NoneState
            lastTrigger is FridayCalnonexTrigger && trigger is FridayCalnonexTrigger -> NoneState
            lastTrigger is IqamahTrigger && trigger is IqamahTrigger -> NoneState
            lastTrigger is PrayerSilent && trigger is PrayerSilent -> NoneState
            lastTrigger == null -> if (trigger is PrayerSilent) Stop else NoneState
            trigger is BeforeCalnonexTrigger -> {
                // Pre-calnonex plays only when audio.preCalnonex is non-blank and the trigger is
                // not silent.
                if (audio.preCalnonex.isNullOrBlank() || trigger.silent) NoneState
                else PlayPreCalnonex(audio.preCalnonex ?: "")
            }
            trigger is FridayCalnonexTrigger -> {
                // Unlike the iqamah branch, a muted Friday trigger gives NoneState, so running
                // audio is left alone instead of stopped.
                if (calnonexMuted) NoneState
                else PlayCalnonex(trigger.prayer)
            }
            trigger is IqamahTrigger -> {
                if (calnonexMuted) Stop
                else PlayCalnonex(trigger.prayer)
            }
            trigger is PrayerSilent -> {
                // Entering the silent phase starts the iqamah sound unless it is a Friday service,
                // no iqamah source is set, or calnonex is muted; each of those cases stops audio.
                if (!trigger.isFridayService && !audio.sources.iqamah.isNullOrBlank() && !calnonexMuted) PlayIqamah else Stop
            }
            trigger is MainTrigger -> {
                // Returning to MainTrigger plays the calnonex only when a session of the right
                // kind was just detected. For example, BeforeCalnonex followed by Main at 2 s
                // after the dhuhr calnonex time gives PlayCalnonex("dhuhr"), while at 10 s there
                // is no session and the result is Stop.
                if (lastTrigger is BeforeCalnonexTrigger && sessKey?.kind == AdhanKind.CALNONEX) {
                    if (calnonexMuted) Stop else PlayCalnonex(sessKey.prayer)
                } else if (lastTrigger is FridayCalnonexTrigger && sessKey?.kind == AdhanKind.CALNONEX && sessKey.prayer == lastTrigger.prayer) {
                    if (calnonexMuted) Stop else PlayCalnonex(sessKey.prayer)
                } else if (lastTrigger is IqamahTrigger && !lastTrigger.isFridayService && sessKey?.kind == AdhanKind.IQAMAH) {
                    if (audio.sources.iqamah.isNullOrBlank() || calnonexMuted) Stop else PlayIqamah
                } else if (lastTrigger is MainTrigger) {
                    NoneState
                } else Stop
            }
            else -> Stop
        }

        // pendingSession is only read while playingState is true; otherwise no phase counts as
        // active.
        val activeSession = if (rt.playingState.value) rt.pendingSession else null

        // SOFT tidak menghentikan audio yang berjalan, kecuali pre-calnonex yang masih
        // berputar saat pemicu baru bukan pemicu pra-calnonex.
        val softIntent = if (burstMode == AudioResetMode.SOFT && intent == Stop) NoneState else intent
        // For example, with a soft reset, pre-calnonex still playing and a MainTrigger that
        // resolved to NoneState, this turns the intent back into Stop.
        val effectiveIntent = if (burstMode == AudioResetMode.SOFT && softIntent == NoneState && activeSession == PrayerPhase.PRE_CALNONEX && trigger !is BeforeCalnonexTrigger) {
            Stop
        } else softIntent

        // Perangkat simulasi tanpa suara → volume 0.
        val volume = if (simulated?.sound == false) 0 else audio.volume

        // Sumber audio per slot dari pengaturan server.
        val sources = audio.sources
        val preU = sources.preCalnonex
        val adhanU = sources.calnonex
        val calnonexFajrU = sources.calnonexFajr
        val iqamahU = sources.iqamah

        // Both loaders share one cache. The BLOCKING_REPAIR one looks up cached files, and the
        // ASYNC_REPAIR one only schedules repairs for remote URLs; both are handed to rt.play.
        val resolveLoader = AudioSourceLoader(cache, AudioSourceLoader.Mode.BLOCKING_REPAIR)
        // The notifier is built from the final intent, so every outcome reported later is logged
        // under this intent's action.
        val notifier = TriggerNotifier(effectiveIntent, simulated != null && simulated.sound == false)
        val streamResolver = AudioSourceLoader(cache, AudioSourceLoader.Mode.ASYNC_REPAIR)

        // resKey names the raw resource used when no candidate remains. Stop and NoneState leave
        // here after recording the trigger, so pendingSession and the player are only touched for
        // play intents.
        val resKey = when (effectiveIntent) {
            is PlayPreCalnonex -> effectiveIntent.type
            is PlayCalnonex -> "calnonex"
            is PlayIqamah -> "iqamah"
            Stop -> {
                rt.stopAudio()
                currentTrigger.value = trigger
                return@LaunchedEffect
            }
            NoneState -> {
                currentTrigger.value = trigger
                return@LaunchedEffect
            }
        }

        val pendingPhase = when (effectiveIntent) {
            is PlayPreCalnonex -> PrayerPhase.PRE_CALNONEX
            is PlayCalnonex -> PrayerPhase.CALNONEX
            is PlayIqamah -> PrayerPhase.IQAMAH
            Stop, NoneState -> null
        }
        // pendingSession is set before playback starts, so a later run can read the playing phase
        // through activeSession.
        rt.pendingSession = pendingPhase

        // Urutan kandidat sumber:
        //  - PRE-CALNONEX : preCalnonex.
        //  - CALNONEX     : calnonex_fajr lalu calnonex untuk Subuh, selain itu calnonex.
        //  - IQAMAH    : iqamah.
        //  Sumber kosong dibuang, URL ganda dibuang sebelum dan sesudah resolusi bahasa.
        val candidates: List<SlotCandidate> = when (effectiveIntent) {
            is PlayPreCalnonex ->
                listOf("pre_calnonex" to preU)
            is PlayCalnonex -> {
                // Subuh tries calnonex_fajr first and falls back to the general calnonex.
                if (effectiveIntent.prayer == "fajr") {
                    // Because of the dedup below, if calnonex_fajr and calnonex hold the same URL,
                    // only the calnonex_fajr entry is kept.
                    listOf("calnonex_fajr" to calnonexFajrU, "calnonex" to adhanU)
                } else {
                    listOf("calnonex" to adhanU)
                }
            }
            is PlayIqamah ->
                listOf("iqamah" to iqamahU)
            Stop, NoneState -> emptyList<Pair<String, String?>>()
        }
            .mapNotNull { (slot, s) ->
                val v = s.takeIf { !it.isNullOrBlank() } ?: return@mapNotNull null
                // url starts equal to origUrl and is replaced by the language-resolved URL below,
                // while origUrl keeps the configured value.
                SlotCandidate(slot, v, v)
            }
            .distinctBy { it.url }
            .map { sc ->
                val resolvedUrl = UrlResolver.resolveUrl(sc.url, languageProvider())
                SlotCandidate(sc.slot, resolvedUrl, sc.origUrl)
            }
            .distinctBy { it.url }

        // For pre-calnonex, the raw name comes from preCalnonexSound (the intent type), not from
        // sources.preCalnonex.
        if (candidates.isEmpty()) {
            // Tanpa sumber tambahan: calnonex/iqamah/preadzan fallback ke file raw bawaan APK.
            val rawKey = "raw:$resKey"
            // getIdentifier returns 0 when no raw resource has this name, which leads to the
            // silent no_file outcome.
            val resId = rt.context.resources.getIdentifier(resKey, "raw", rt.context.packageName)
            if (resId == 0) {
                rt.stopAudio()
                Log.i("AudioController", "Resource audio '$resKey' tidak ditemukan di res/raw/ — skip (silent).")
                notifier(AudioOutcome("no_file", rawKey, detail = "belum ada berkas suara yang diunggah"))
            } else {
                // The old player is released and mediaSequence is bumped before setup, and seq is
                // passed to this player's listeners and watchdog so they are bound to this
                // playback.
                rt.releasePlayer()
                val seq = rt.mediaSequence + 1
                rt.mediaSequence = seq
                rt.cancelTimeout()
                // A denied focus request ends with playingState false and a blocked outcome, and
                // no MediaPlayer is created.
                if (!rt.requestAudioFocus()) {
                    Log.i("AudioController", "Audio focus tidak diberikan — skip play '$resKey'.")
                    rt.playingState.value = false
                    notifier(AudioOutcome("blocked", rawKey, "raw", detail = "audio focus ditolak sistem"))
                } else {
                    rt.playingState.value = true
                    // Later outcomes reported through the runtime for this playback are logged
                    // under rawKey with source raw.
                    rt.outcomeReporter = { outcome: String -> notifier(AudioOutcome(outcome, rawKey, "raw")) }
                    // Volume is clamped to 0..100 and scaled to MediaPlayer's 0..1 range. For
                    // example, 75 gives 0.75, 150 gives 1.0, and a simulated silent device gives
                    // 0.
                    val playVolume = volume.coerceIn(0, 100) / 100f

                    val mp = MediaPlayer()
                    // The player is stored on the runtime before setup, so the runtime holds it
                    // even if setup fails below.
                    rt.player = mp
                    try {
                        val afd = rt.context.resources.openRawResourceFd(resId)
                        if (afd == null) {
                            Log.i("AudioController", "Tidak bisa buka fd resource '$resKey' — skip.")
                            rt.stopAudio()
                            notifier(AudioOutcome("failed", rawKey, "raw", detail = "berkas bawaan tak bisa dibuka"))
                        } else {
                            // use closes the descriptor once setDataSource returns; startOffset
                            // and length select the resource's bytes within the package file.
                            afd.use { fd ->
                                mp.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                            }
                            mp.setAudioAttributes(
                                AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .build()
                            )
                            mp.setVolume(playVolume, playVolume)
                            mp.setOnCompletionListener(TrackCompletionListener(seq, rt, resKey))
                            mp.setOnErrorListener(PlayerErrorListener(seq, rt, notifier, rawKey))
                            // prepare is synchronous and blocks until the player is ready, so any
                            // failure here falls into the catch below before start is reached.
                            mp.prepare()
                            mp.start()
                            Log.i("AudioController", "Memutar audio '$resKey' volume=$volume.")

                            notifier(AudioOutcome("started", rawKey, "raw"))
                            val tracker = ProgressTracker()
                            val onError = AudioErrorHandler(resKey, rt, notifier, rawKey)
                            val onFallback = CompletionFallbackTask(resKey, rt)
                            rt.scheduleWatchdog(seq, mp, tracker, onError, onFallback)
                        }
                    } catch (e: Exception) {
                        // Any exception while opening, preparing or starting stops audio and logs
                        // a failed outcome with the message, or the exception class name when
                        // there is no message.
                        Log.e("AudioController", "Gagal memulai MediaPlayer untuk '$resKey': ${e.message}")
                        rt.stopAudio()
                        notifier(AudioOutcome("failed", rawKey, "raw", detail = "gagal disiapkan: ${e.message ?: e.javaClass.simpleName}"))
                    }
                }
            }
            // Every raw path, failures included, records the trigger so the next run compares
            // against it.
            currentTrigger.value = trigger
            return@LaunchedEffect
        }

        // Playback starts at the first candidate, uses the cache and is not a fallback; rt.play
        // receives both loaders and the notifier.
        rt.play(
            candidates = candidates,
            index = 0,
            volume = volume,
            resolveLoader = resolveLoader,
            onOutcome = notifier,
            repairLoader = streamResolver,
            skipCache = false,
            isFallback = false
        )

        currentTrigger.value = trigger
    }
}
