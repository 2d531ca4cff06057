/*
 * Turns synced mosque data into the state a display screen renders. Three coroutines run: one
 * syncs through the repository at start and then every minute, one collects the local store's
 * emissions, and one ticks once a second. Each tick moves the shared clock forward through
 * syncClock and re-runs applyPrayerSchedule when the clock generation or the mosque-local date has
 * changed. It then calls rebuildUiState, which picks the active mode from the day's rows, moves
 * the section rotation and the campaign banner cursor, stamps activity, logs mode changes and
 * publishes a ReadyState. Fields such as prayerDay, prayerCache, mainTriggerCount, lastSlotPlan,
 * rotationState, lastTriggerReason and the generation counters carry state from one tick to the
 * next, so a tick must apply the schedule before rebuilding.
 */
package app.ui.display

import android.os.Build
import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import calnonex.ActiveMode
import calnonex.Section
import calnonex.BeforeCalnonexTrigger
import calnonex.DateUtils
import calnonex.FridayCalnonexTrigger
import calnonex.IqamaTrigger
import calnonex.LayoutPlan
import calnonex.MainTrigger
import calnonex.NextPrayer
import calnonex.PrayerCandidate
import calnonex.PrayerSilent
import calnonex.PrayerSnapshot
import calnonex.PrayerTimes
import calnonex.RotationEntry
import calnonex.DaySchedule
import calnonex.SectionLocator
import calnonex.SectionPosition
import calnonex.TimeFormat
import calnonex.ClockSource
import calnonex.SimulationState
import calnonex.TriggerLog
import calnonex.SyncState
import calnonex.SyncStateHolder
import app.sync.ParseFailure
import app.sync.SyncCached
import app.sync.SyncRepository
import app.sync.SyncSuccess
import app.sync.SyncUnpaired
import app.sync.TransportFailure
import id.motions.player.data.network.dto.FullSyncData
import id.motions.player.data.network.dto.MarqueeDto
import id.motions.player.data.network.dto.TriggerDataDto
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs
import kotlin.reflect.KClass
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import w1.ActivityStamps

class HomeViewModel(internal val repository: SyncRepository) : ViewModel() {

    /**
     * Starts as IdleState until a sync result or a tick replaces it. The field is internal, so
     * other code in the module can also write to it.
     */
    internal val _uiState = MutableStateFlow<DisplayState>(IdleState)
    val uiState: StateFlow<DisplayState> = _uiState.asStateFlow()

    private val _sessionEnded = MutableStateFlow(false)
    val sessionEnded: StateFlow<Boolean> = _sessionEnded.asStateFlow()

    /**
     * The tick loop renders nothing while this is null. refreshState reads it to decide whether a
     * failed sync may replace the screen with an ErrorState.
     */
    internal var syncData: FullSyncData? = null
    /**
     * Today's rows as set by applyPrayerSchedule. When it is null, rebuildUiState falls back to
     * MainTrigger and takes its UTC offset from the mosque settings.
     */
    private var prayerDay: DaySchedule? = null
    private var tomorrowPrayerDay: DaySchedule? = null
    private var isoDateText: String? = null
    private var timeZoneId: String = ""
    private var islamicDateText: String = ""
    private var islamicDateSuffix: String? = null
    /**
     * Set by every refreshState call and copied into ReadyState.isStale, so stale data stays on
     * screen after a failed sync.
     */
    internal var syncFailed = false
    private var mainTriggerCount = 0        // total seconds consumed inside MainTrigger
    /**
     * Lets rebuildUiState tell entering MainTrigger from staying in it. syncClock clears it on a
     * hard generation change so that the rotation restarts.
     */
    private var lastWasMainTrigger = false
    private var lastSlotPlan: LayoutPlan? = null
    /**
     * -1 means syncClock has not run yet. Its first call only records the generations and reports
     * no change.
     */
    private var lastHardGeneration = -1
    private var lastSoftGeneration = -1           // catches soft-only changes missed by the hard check
    /**
     * The most recent generations read from ClockSource and published in ReadyState. The soft one
     * is summed with scheduleVersion.
     */
    private var hardGeneration = 0
    private var softGeneration = 0
    private val prayerCache = PrayerCache()
    /**
     * Bumped only when the same day's schedule inputs change. It is added to softGeneration so
     * that the UI sees a new value.
     */
    private var scheduleVersion = 0
    /**
     * The mode class logged last. Setting it to null makes the next rebuild log again with initial
     * = true.
     */
    private var lastTriggerReason: KClass<*>? = null
    internal var lastSyncMillis = -1L
    // Rotation cursor for the campaign banner: its banner index, last offset,
    // last campaign index and last section.
    private val rotationState = RotationCursor().apply {
        lastOffset = -1
        lastCampaignIndex = -1
    }

    init {
        // Each value the local store emits goes to a collector that holds this view model.
        viewModelScope.launch { repository.localStore.observe().collect(CacheFlowCollector(this@HomeViewModel)) }
        viewModelScope.launch {
            // Syncs once right away, then once every 60 s for the life of viewModelScope.
            refreshState()
            while (true) {
                delay(60_000)
                refreshState()
            }
        }
        viewModelScope.launch {
            while (true) {
                val data = syncData
                // Uses the mosque's zone or longitude when data exists, else the offset last
                // written to TriggerLog. The value goes to syncClock as its channel argument.
                val offset = data?.let { resolveUtcOffset(it.mosque.timezone, it.mosque.longitude) } ?: TriggerLog.utcOffsetHours
                val (date, generationChanged) = syncClock(offset)
                if (data != null) {
                    // Must run before the rebuild, which reads prayerDay and the date fields set
                    // here. A new mosque-local day also rebuilds the schedule.
                    if (generationChanged || formatDate(date, offset) != prayerCache.key) applyPrayerSchedule(data, date)
                    // advanceRotation is true here, so each one-second tick adds one second to
                    // mainTriggerCount while MainTrigger holds.
                    rebuildUiState(data, date, advanceRotation = true)
                }
                delay(1_000)
            }
        }
    }

    suspend fun refreshState() {
        // Publishes SYNCING before the suspending sync, and SUCCESS or IDLE once the result is
        // known.
        SyncStateHolder.syncState.value = SyncState.SYNCING
        val result = repository.fullSync()
        SyncStateHolder.syncState.value = if (result is SyncSuccess || result is SyncCached) SyncState.SUCCESS else SyncState.IDLE
        syncFailed = result !is SyncSuccess && result !is SyncCached
        when (result) {
            is SyncSuccess -> {
                syncFailed = false
            }
            is SyncCached -> {
                syncFailed = false
            }
            is SyncUnpaired -> {
                // Flags the ended session whether or not data is already shown. The screen
                // switches to the unpaired error only when nothing has loaded yet.
                _sessionEnded.value = true
                if (syncData == null) {
                    _uiState.value = ErrorState("Sesi berakhir. Silakan pasangkan ulang perangkat.", isUnpaired = true)
                }
            }
            is TransportFailure -> if (syncData == null) {
                _uiState.value = ErrorState("Menunggu sinkronisasi… periksa koneksi jaringan.\n\n${result.message}")
            }
            is ParseFailure -> if (syncData == null) {
                _uiState.value = ErrorState(result.message)
            }
        }
    }

    fun ackSessionEnded() {
        // Clears the flag so that the same ended session is not signalled again.
        _sessionEnded.value = false
    }

    /** The error screen's retry: show loading again and sync at once. */
    fun retry() {
        _uiState.value = IdleState
        viewModelScope.launch { refreshState() }
    }

    /** Re-evaluate mode + media/banner state. Does NOT recompute prayer times — call [applyPrayerSchedule] first. */
    fun rebuildUiState(data: FullSyncData, date: Date, advanceRotation: Boolean) {
        // Use prayerDay's resolved UTC offset (set by applyPrayerSchedule) so temporal-mode
        // calculations use mosque-local time regardless of device timezone.
        val baseSchedule = prayerDay
        val effectiveOffsetHours = baseSchedule?.utcOffsetHours
            ?: resolveUtcOffset(data.mosque.timezone, data.mosque.longitude)
        val prayerSettings = data.prayerSettings
        val mosqueTimezone = data.mosque.timezone

        // Day of week in the mosque's own zone; falls back to the effective offset.
        val localOffsetHours = if (!mosqueTimezone.isNullOrBlank()) {
            val tz = TimeZone.getTimeZone(mosqueTimezone)
            if (tz.id != "GMT" || mosqueTimezone.equals("GMT", ignoreCase = true)) {
                tz.rawOffset / 3_600_000
            } else {
                effectiveOffsetHours
            }
        } else {
            effectiveOffsetHours
        }
        val localCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // Shifts the instant by the offset and reads the fields in a UTC calendar, which yields
        // the wall-clock fields of that offset. For example 23:00 UTC at +7 reads as 06:00 on the
        // next day.
        localCalendar.timeInMillis = localOffsetHours * 3_600_000L + date.time
        val isFridayToday = localCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY

        // On Fridays dhuhr is shown as "Jumat".
        val schedule = if (baseSchedule != null && isFridayToday) {
            // Only the label changes. Times and keys stay as they are, so key comparisons against
            // "dhuhr" still match.
            baseSchedule.copy(rows = baseSchedule.rows.map { if (it.key == "dhuhr") it.copy(label = "Jumat") else it })
        } else {
            baseSchedule
        }

        val clock = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        clock.timeInMillis = effectiveOffsetHours * 3_600_000L + date.time
        // Seconds since local midnight, from 0 to 86399. Every window test below compares against
        // this.
        val nowSecs = clock.get(Calendar.HOUR_OF_DAY) * 3600 + clock.get(Calendar.MINUTE) * 60 +
            clock.get(Calendar.SECOND)

        // The checks run in a fixed order and the first hit wins: the khutbah window, then each
        // row's iqamah countdown and silence, then the Friday first-calnonex lead, then the
        // nearest pre-calnonex window, and finally MainTrigger.
        val rawEvent: ActiveMode = run mode@{
            if (schedule == null) return@mode MainTrigger
            // The countdown is clamped to 0–60 minutes. For example 90 becomes 3600 s.
            val beforeCalnonexSecs = prayerSettings.beforeCalnonexCountdown.coerceIn(0, 60) * 60
            val silentSecs = prayerSettings.prayerSilentDuration * 60
            val khutbahStart = prayerSettings.fridayKhutbahStart
            val khutbahMinutes = prayerSettings.fridayServiceDuration
            val fridayFirstCalnonex = prayerSettings.fridayFirstCalnonexOffset
            val rows = schedule.rows

            // Friday khutbah window replaces dhuhr's iqamah/silence.
            val khutbahStartSecs = if (isFridayToday && !khutbahStart.isNullOrBlank()) {
                // parseMinutes results are treated as minutes after midnight and scaled to seconds
                // so that they compare with nowSecs.
                PrayerTimes.parseMinutes(khutbahStart) * 60
            } else null
            // The service length is clamped to 10–180 minutes. For example a 12:00 start (43200)
            // with 45 minutes ends at 45900.
            val khutbahEndSecs = khutbahStartSecs?.let { it + khutbahMinutes.coerceIn(10, 180) * 60 }
            if (khutbahStartSecs != null && khutbahEndSecs != null) {
                // The window is half-open: it includes the start second and excludes the end
                // second.
                if (nowSecs < khutbahEndSecs && khutbahStartSecs <= nowSecs) {
                    return@mode PrayerSilent("Jumat", khutbahEndSecs - nowSecs, true)
                }
            }

            // Rows are checked in list order, so if two rows' windows overlap, the earlier row
            // wins.
            for (row in rows) {
                val calnonexSecs = PrayerTimes.parseMinutes(row.calnonex) * 60
                // Only a dhuhr calnonex that falls before the khutbah ends is handled here. Its
                // countdown runs to the khutbah start and it gets no iqamah or silence of its own.
                // A later dhuhr uses the normal branch.
                if (khutbahStartSecs != null && khutbahEndSecs != null && row.key == "dhuhr" &&
                    calnonexSecs < khutbahEndSecs) {
                    if (calnonexSecs <= nowSecs && nowSecs < khutbahStartSecs) {
                        return@mode IqamaTrigger(khutbahStartSecs - nowSecs, row.label, row.key, true)
                    }
                } else {
                    val iqamah = row.iqamah
                    // A row without an iqamah time never enters IqamaTrigger or PrayerSilent.
                    if (iqamah != null) {
                        val iqamahSecs = PrayerTimes.parseMinutes(iqamah) * 60
                        if (calnonexSecs <= nowSecs && nowSecs < iqamahSecs) {
                            return@mode IqamaTrigger(iqamahSecs - nowSecs, row.label, row.key, false)
                        }
                        // Silence follows the iqamah directly. For example iqamah 12:10 (43800)
                        // with 10 minutes silent ends at 44400.
                        val silentEnd = iqamahSecs + silentSecs
                        if (iqamahSecs <= nowSecs && nowSecs < silentEnd) {
                            return@mode PrayerSilent(row.label, silentEnd - nowSecs, false)
                        }
                    }
                }
            }

            if (isFridayToday && fridayFirstCalnonex != null && fridayFirstCalnonex >= 1) {
                // The lead is clamped to 1–120 minutes. startSecs is floored at 0 below, so this
                // window never wraps past midnight.
                val leadSecs = fridayFirstCalnonex.coerceIn(1, 120) * 60
                val dhuhr = rows.firstOrNull { it.key == "dhuhr" }
                if (dhuhr != null) {
                    val calnonexSecs = PrayerTimes.parseMinutes(dhuhr.calnonex) * 60
                    val startSecs = calnonexSecs - leadSecs
                    if (startSecs.coerceAtLeast(0) <= nowSecs && nowSecs < calnonexSecs) {
                        return@mode FridayCalnonexTrigger(calnonexSecs - nowSecs, dhuhr.label, dhuhr.key)
                    }
                }
            }

            // Nearest prayer whose pre-calnonex window contains now (window may wrap midnight).
            var candidate: PrayerCandidate? = null
            // Every row is checked here, and among the rows whose window holds now, the one with
            // the smallest remaining time wins.
            for (row in rows) {
                val calnonexSecs = PrayerTimes.parseMinutes(row.calnonex) * 60
                val isDefault = beforeCalnonexSecs == 0 && row.iqamah == null
                // With no countdown configured and no iqamah, a fixed 5 s lead still produces a
                // short BeforeCalnonexTrigger.
                val leadSecs = if (isDefault) 5 else beforeCalnonexSecs
                // leadSecs is 0 only for a row that has an iqamah while the countdown is 0, so
                // such a row gets no pre-calnonex window.
                if (leadSecs > 0) {
                    val startSecs = calnonexSecs - leadSecs
                    val inWindow: Boolean
                    val remaining: Int
                    if (startSecs >= 0) {
                        // For example calnonex 12:00 (43200) with a 300 s lead covers 42900 to
                        // 43199.
                        inWindow = startSecs <= nowSecs && nowSecs < calnonexSecs
                        remaining = calnonexSecs - nowSecs
                    } else {
                        // Window wraps midnight. With calnonex at 00:02 (120 s) and a 300 s lead,
                        // start is -180 and the window covers 86220..86399 plus 0..119. Remaining
                        // is measured forward across midnight.
                        inWindow = !(nowSecs < startSecs + 86400 && nowSecs >= calnonexSecs)
                        // For example now = 86300 with calnonex 120 gives 86400 - 86300 + 120 = 220
                        // s.
                        remaining = if (nowSecs >= calnonexSecs) 86400 - nowSecs + calnonexSecs else calnonexSecs - nowSecs
                    }
                    // The comparison is strict, so on equal remaining time the earlier row is
                    // kept.
                    if (inWindow && (candidate == null || remaining < candidate.secs)) {
                        candidate = PrayerCandidate(row.label, remaining, isDefault)
                    }
                }
            }
            if (candidate != null) {
                BeforeCalnonexTrigger(candidate.label, candidate.secs, candidate.isDefault)
            } else {
                MainTrigger
            }
        }

        val countdownMins = prayerSettings.beforeCalnonexCountdown
        // Minutes until the next calnonex today, or until tomorrow's fajr.
        val minsToNext: Int? = schedule?.let { s ->
            val nowMins = nowSecs / 60
            // Takes the first row in list order whose calnonex is later than the current minute,
            // which assumes the rows are in time order.
            val next = s.rows.firstNotNullOfOrNull { row ->
                val mins = PrayerTimes.parseMinutes(row.calnonex)
                if (mins > nowMins) {
                    NextPrayer(row.label, (mins - nowMins).toDuration(DurationUnit.MINUTES), mins)
                } else null
            } ?: s.rows.firstOrNull { it.key == "fajr" }?.let { fajr ->
                val mins = PrayerTimes.parseMinutes(fajr.calnonex)
                // Past the last calnonex, the countdown targets fajr at today's fajr time. For
                // example now 21:00 (1260) with fajr 04:30 (270) gives 1440 - 1260 + 270 = 450
                // minutes.
                NextPrayer(fajr.label, (1440 - nowMins + mins).toDuration(DurationUnit.MINUTES), mins)
            }
            // Null when there is no schedule, or when no later row and no fajr row exist.
            next?.timeUntil?.inWholeMinutes?.toInt()
        }
        // Seconds since the most recent calnonex or iqamah (wrapping over midnight).
        val secsAfter: Int? = schedule?.let { s ->
            var minSecs: Int? = null
            for (row in s.rows) {
                for (time in listOfNotNull(row.calnonex, row.iqamah)) {
                    // mod keeps the result in 0..86399. For example now 100 s after midnight with
                    // a 23:50 time (85800) gives (100 − 85800) mod 86400 = 700 s.
                    val since = (nowSecs - PrayerTimes.parseMinutes(time) * 60).mod(86400)
                    if (minSecs == null || since < minSecs) minSecs = since
                }
            }
            minSecs
        }

        val now = SystemClock.elapsedRealtime()
        when {
            // While a simulation is active, the display is always stamped busy.
            ClockSource.activeSimulationState.value != null -> ActivityStamps.lastBusyMillis = now
            // MainTrigger only counts as quiet once 10 minutes have passed since the most recent
            // calnonex or iqamah.
            rawEvent is MainTrigger && (secsAfter == null || secsAfter >= 600) -> {
                // Full refresh needs the next calnonex at least pre minutes away, with pre never
                // below 30. For example a 20-minute countdown gives pre = 35.
                val pre = maxOf(30, countdownMins.coerceIn(0, 60) + 15)
                // No next calnonex counts as far enough away. For example with pre = 30 and the
                // next calnonex 25 minutes away, the stamp is busy.
                if (minsToNext == null || minsToNext >= pre) {
                    ActivityStamps.lastHeartbeatMillis = now
                } else {
                    ActivityStamps.lastBusyMillis = now
                }
            }
            else -> ActivityStamps.lastBusyMillis = now
        }

        TriggerLog.utcOffsetHours = effectiveOffsetHours
        val reason = rawEvent::class
        // Logs only when the mode class changes. A BeforeCalnonexTrigger whose label changes
        // within the same mode is not logged again.
        if (reason != lastTriggerReason) {
            val wasNull = lastTriggerReason == null
            lastTriggerReason = reason
            // `initial: true` pin on the first emit since logger started.
            val initialFlag = if (wasNull) true else null
            val payload = when (rawEvent) {
                is MainTrigger -> TriggerDataDto(mode = "MAIN", initial = initialFlag)
                is BeforeCalnonexTrigger -> TriggerDataDto(
                    mode = "BEFORE_CALNONEX",
                    label = rawEvent.label,
                    initial = initialFlag,
                )
                is FridayCalnonexTrigger -> TriggerDataDto(
                    mode = "FRIDAY_FIRST_CALNONEX",
                    prayerKey = rawEvent.prayerKey,
                    label = rawEvent.label,
                    initial = initialFlag,
                )
                is IqamaTrigger -> TriggerDataDto(
                    mode = "IQAMA",
                    prayerKey = rawEvent.prayerKey,
                    friday = if (rawEvent.isFriday) true else null,
                    initial = initialFlag,
                )
                is PrayerSilent -> TriggerDataDto(
                    mode = "PRAYER_SILENT",
                    label = rawEvent.prayerLabel,
                    friday = if (rawEvent.isFridaySilence) true else null,
                    initial = initialFlag,
                )
            }
            TriggerLog.log("mode", payload)
        }

        // ── Slot lifecycle ──────────────────────────────────────────────────────────────
        val isMain = rawEvent is MainTrigger
        if (!isMain) {
            // nothing to track when not in MainTrigger
        } else if (!lastWasMainTrigger) {
            // Entering MainTrigger from any other mode, or after syncClock clears
            // lastWasMainTrigger, restarts the rotation at second 0.
            mainTriggerCount   = 0  // entering a new MainTrigger — always restart the session
        } else if (advanceRotation) {
            // Rebuilds with advanceRotation false keep the count, so only the ticking loop moves
            // the rotation.
            mainTriggerCount++
        }
        lastWasMainTrigger = isMain

        // ── Layout & media ──────────────────────────────────────────────────────────────
        val layout      = if (isFridayToday) data.playerSettings.fridayLayout ?: data.playerSettings.layout
                          else              data.playerSettings.layout
        // An asset counts as an image by its category or by its URL extension, so one asset can
        // appear in both imgs and vids.
        val imgs        = data.assets.filter {
            it.category.equals("image", ignoreCase = true) ||
            it.category.equals("gallery", ignoreCase = true) ||
            it.url.lowercase().let { u -> u.endsWith(".jpg") || u.endsWith(".jpeg") || u.endsWith(".png") || u.endsWith(".webp") }
        }
        val vids       = data.assets.filter {
            it.category.equals("video", ignoreCase = true) ||
            it.url.lowercase().let { u -> u.endsWith(".mp4") || u.endsWith(".webm") }
        }
        val imgCount = imgs.size
        val lectureCount = data.lectures.size
        val hasFinance = data.financeSummary != null
        val campaignCount = data.campaigns.size
        val hasVideo = vids.isNotEmpty()
        val annCount = data.announcements.size
        val evtCount = data.events.size
        val intervals = layout.intervals
        val sections = layout.sections
        val entries = ArrayList<RotationEntry>()
        // Each section enters the rotation only when it is enabled and has content. Every duration
        // is at least 5 s.
        if (sections.main) {
            entries.add(RotationEntry(Section.MAIN, intervals.mainInterval.coerceAtLeast(5)))
        }
        if (sections.imageGallery && imgCount > 0) {
            // The per-image interval is at least 2 s, times the image count. For example 2 images
            // at 2 s give 4 s, which the floor raises to 5.
            val secs = if (imgCount <= 0) 0 else intervals.imageGalleryInterval.coerceAtLeast(2) * imgCount
            entries.add(RotationEntry(Section.GALLERY, secs.coerceAtLeast(5)))
        }
        if (sections.lectures && lectureCount > 0) {
            // At most 5 lectures are counted. For example 8 lectures at 6 s give 30 s.
            val secs = intervals.lecturesInterval.coerceAtLeast(1) * lectureCount.coerceIn(1, 5)
            entries.add(RotationEntry(Section.LECTURES, secs.coerceAtLeast(5)))
        }
        if (sections.transactions && hasFinance) {
            entries.add(RotationEntry(Section.TRANSACTIONS, intervals.transactionsInterval.coerceAtLeast(5)))
        }
        if (sections.campaign && campaignCount > 0) {
            // The interval is clamped to 5–30 s and at most 6 campaigns are counted. For example 8
            // campaigns at 10 s give 60 s.
            val secs = intervals.campaignInterval.coerceIn(5, 30) * campaignCount.coerceIn(0, 6)
            entries.add(RotationEntry(Section.CAMPAIGN, secs.coerceAtLeast(5)))
        }
        if (sections.video && hasVideo) {
            entries.add(RotationEntry(Section.VIDEO, intervals.videoInterval.coerceAtLeast(5)))
        }
        // Announcements and events are enabled unless explicitly false, so a null flag counts as
        // on. Each item gets 10 s, with announcements capped at 4 and events at 5.
        if (sections.announcements != false && annCount > 0) {
            val secs = annCount.coerceIn(1, 4) * 10
            entries.add(RotationEntry(Section.ANNOUNCEMENTS, secs.coerceAtLeast(5)))
        }
        if (sections.events != false && evtCount > 0) {
            val secs = evtCount.coerceIn(1, 5) * 10
            entries.add(RotationEntry(Section.EVENTS, secs.coerceAtLeast(5)))
        }
        // The rotation is never empty. With nothing enabled it falls back to the main section
        // alone.
        if (entries.isEmpty()) {
            entries.add(RotationEntry(Section.MAIN, intervals.mainInterval.coerceAtLeast(5)))
        }
        val plan = LayoutPlan(entries)

        val previousPlan = lastSlotPlan
        // When the plan changes, for example because content was added or removed, the count is
        // mapped so that the same section keeps playing.
        if (previousPlan != null && previousPlan != plan) {
            // Re-derive [mainTriggerCount] against the new plan.
            var count = mainTriggerCount
            if (previousPlan != plan && entries.isNotEmpty()) {
                // Finds which section and offset the old count pointed to under the previous plan.
                val oldPos = SectionLocator.positionAt(previousPlan, count)
                count = resolveMainCount(entries, oldPos)
            }
            mainTriggerCount = count
        }
        lastSlotPlan = plan

        // Maps the total MainTrigger seconds to a section and an offset within it under the
        // current plan.
        val position = SectionLocator.positionAt(plan, mainTriggerCount)
        val campaignIntervalVal = layout.intervals.campaignInterval
        val bannerOffsetCount = position.offsetSecs
        val currentSection = position.section
        // Leaving the campaign section (or restarting it) moves the banner past the campaigns shown.
        if (rotationState.lastSection == Section.CAMPAIGN &&
            (currentSection != Section.CAMPAIGN ||
             bannerOffsetCount < rotationState.lastOffset) &&
            campaignCount > 0) {
            if (rotationState.lastCampaignIndex >= 0) {
                // Skips past the campaigns already shown in the pass that just ended. For example
                // lastCampaignIndex = 2 advances bannerIndex by 3.
                rotationState.bannerIndex += rotationState.lastCampaignIndex + 1
            }
        }
        // Keeps bannerIndex in 0 until campaignCount. With no campaigns it resets to 0.
        rotationState.bannerIndex = if (campaignCount > 0) {
            val i = rotationState.bannerIndex % campaignCount
            // Floor-mod: the infix xor binds tighter than >=, so this tests whether i and
            // campaignCount share a sign. For example bannerIndex = -1 with 3 campaigns gives i = -1, the
            // signs differ, and the result is 2.
            if (i == 0) 0 else if (i xor campaignCount >= 0) i else i + campaignCount
        } else 0
        // The banner's item index within the current campaign pass, or -1 outside it. For example
        // offset 23 s with a 10 s interval gives 2, capped at 5 for six campaigns.
        val newCampaignIndex: Int = if (currentSection == Section.CAMPAIGN && campaignCount > 0) {
            val clamped = campaignCount.coerceIn(0, 6)
            if (clamped <= 0) 0
            else ((if (bannerOffsetCount < 0) 0 else bannerOffsetCount) /
                campaignIntervalVal.coerceIn(5, 30)).coerceIn(0, clamped - 1)
        } else -1
        rotationState.lastCampaignIndex = newCampaignIndex
        rotationState.lastSection = currentSection
        rotationState.lastOffset = bannerOffsetCount
        val newBannerIdx = rotationState.bannerIndex

        // ── Build UI state ──────────────────────────────────────────────────────────────
        val sortedMarquees = data.marquees.filter { it.isActive }.sortedWith(compareBy<MarqueeDto> { it.priority })
        // Simulation info is built only while a simulation is active.
        val simulation = ClockSource.activeSimulationState.value as SimulationState?
        val simulationInfo = if (simulation == null) {
            null
        } else {
            // Uses wall time shifted by the clock correction, and the end time adds what is left
            // of the simulation on the elapsed-realtime clock, never less than 0.
            val startAbsoluteMs = System.currentTimeMillis() + ClockSource.clockCorrectionMs
            val endAbsoluteMs = startAbsoluteMs +
                (simulation.expiresAtElapsedMs - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
            SimulationInfo(
                label            = simulation.label,
                realClock        = TimeFormat.formatUtc(effectiveOffsetHours, startAbsoluteMs).substring(11, 16),
                endsAt           = TimeFormat.formatUtc(effectiveOffsetHours, endAbsoluteMs).substring(11, 16),
                sound            = simulation.sound,
            )
        }
        val clockOffsetMs = ClockSource.clockCorrectionMs
        val remainingCorrectionMinutes: Long? = if (clockOffsetMs != 0L) {
            // Rounds to whole minutes, with at least 1. For example 20 000 ms gives 1 and 150 000
            // ms gives 3. Null means no correction is applied.
            Math.round(abs(clockOffsetMs) / 60000.0).coerceAtLeast(1L)
        } else null
        val newReadyState = ReadyState(
            mosqueName             = data.mosque.mosqueName,
            schedule               = schedule,
            activeMode             = rawEvent,
            nowSecs                = nowSecs,
            marquees               = sortedMarquees,
            syncData               = data,
            playerSettings         = data.playerSettings,
            isStale                = syncFailed,
            layoutPlan             = plan,
            activeSection          = position.section,
            rotationElapsed        = mainTriggerCount,
            gallerySlideMs         = if (imgs.isEmpty()) 0L
                                     else layout.intervals.imageGalleryInterval
                                         .coerceAtLeast(2).times(1_000L),
            isFriday               = isFridayToday,
            assets                 = data.assets,
            lectures               = data.lectures,
            fridayKhutbahStart     = data.prayerSettings.fridayKhutbahStart,
            dutyToday              = data.dutyToday,
            campaigns              = data.campaigns,
            financeSummary         = data.financeSummary,
            announcements          = data.announcements,
            events                 = data.events,
            hardGeneration         = hardGeneration,
            softGeneration         = softGeneration + scheduleVersion,
            simulation             = simulationInfo,
            tomorrowSchedule       = tomorrowPrayerDay,
            timezoneLabel          = timeZoneId,
            sectionElapsed         = position.offsetSecs,
            campaignStart          = newBannerIdx,
            campaignItemSecs       = layout.intervals.campaignInterval,
            dateLabel              = islamicDateText,
            hijriLabel             = islamicDateSuffix,
            clockCorrectionMinutes = remainingCorrectionMinutes,
            utcOffsetHours         = effectiveOffsetHours,
        )
        _uiState.value = newReadyState
    }

    /**
     * Position in the new plan for the section shown under the old one. If that section
     * is gone, resume at the first section that comes later in [SectionLocator.LAYOUT_SECTIONS];
     * if there is none, start over.
     */
    private fun resolveMainCount(
        entries: List<RotationEntry>,
        oldPos: SectionPosition,
    ): Int {
        // First pass: if the old section still exists, returns its start plus the old offset,
        // capped at the section's last second. For example MAIN 10 s and GALLERY 12 s with old
        // GALLERY offset 15 gives 10 + 11 = 21.
        var accumulated = 0
        for (e in entries) {
            val secs = e.durationSecs
            if (e.section == oldPos.section) {
                return accumulated + oldPos.offsetSecs.coerceIn(0, (secs - 1).coerceAtLeast(0))
            }
            accumulated += secs
        }
        // indexOf gives -1 for a section missing from LAYOUT_SECTIONS, and then the first listed
        // entry wins with a count of 0.
        val oldIdx = SectionLocator.LAYOUT_SECTIONS.indexOf(oldPos.section)
        var sum = 0
        for (e in entries) {
            // Returns the summed length of the entries before the first one ordered after the old
            // section. For example old LECTURES, new MAIN 10 s and VIDEO 20 s gives 10 if VIDEO is
            // ordered later.
            if (SectionLocator.LAYOUT_SECTIONS.indexOf(e.section) > oldIdx) return sum
            sum += e.durationSecs
        }
        // Reached when no entry is ordered after the old section. The rotation then starts over.
        return 0
    }

    /** Set [prayerDay] + derived [timeZoneId] / [isoDateText] / [islamicDateText]. Bumps [scheduleVersion] when rows actually differ. */
    fun applyPrayerSchedule(data: FullSyncData, date: Date) {
        val prayerSettings  = data.prayerSettings
        val mosque = data.mosque
        val prayerLatitude   = mosque.latitude
        val prayerLongitude  = mosque.longitude
        val prayerTimezone   = mosque.timezone
        // May return null. In that case prayerDay becomes null and rebuildUiState shows
        // MainTrigger without a schedule. Only tomorrow's build below is wrapped in a try.
        val result = PrayerTimes.buildSchedule(
            prayerSettings,
            prayerLatitude,
            prayerLongitude,
            data.prayerOverrides,
            date,
            prayerTimezone,
        )
        // Tomorrow's schedule is only built when today's succeeded; failures leave it null.
        val tomorrowSchedule = if (result != null) {
            try {
                PrayerTimes.buildSchedule(
                    data.prayerSettings,
                    mosque.latitude,
                    mosque.longitude,
                    data.prayerOverrides,
                    Date(date.time + 86_400_000L),
                    mosque.timezone,
                )
            } catch (error: Throwable) {
                null
            }
        } else null
        prayerDay         = result
        tomorrowPrayerDay = tomorrowSchedule
        val utcOffsetHours = result?.utcOffsetHours
            ?: resolveUtcOffset(prayerTimezone, prayerLongitude)
        val timezoneIdValue  = result?.timezoneLabel
            ?: PrayerTimes.resolveTimezone(prayerTimezone, prayerLongitude ?: 106.8).label
        timeZoneId        = timezoneIdValue
        // Date parts at the same offset as dateText, so the label and the cache key describe the
        // same local day.
        val parts   = DateUtils.calendarDate(utcOffsetHours, date.time)
        val dateText = formatDate(date, utcOffsetHours)
        isoDateText  = dateText

        // Rebuild the cache snapshot and only bump scheduleVersion when the same day's
        // schedule actually changed — populating the cache must never itself invalidate it.
        val newSettings = PrayerSnapshot(
            result?.rows?.map { r ->
                Triple(r.key, r.calnonex, r.iqamah)
            } ?: emptyList(),
            prayerSettings.beforeCalnonexCountdown,
            prayerSettings.prayerSilentDuration,
            prayerSettings.fridayKhutbahStart?.trim()?.takeIf { it.isNotEmpty() },
            prayerSettings.fridayServiceDuration,
            prayerSettings.fridayFirstCalnonexOffset,
            utcOffsetHours,
        )
        val oldSettings = prayerCache.snapshot
        // A first fill or a new date only stores the snapshot. A bump needs the same date key, a
        // previous snapshot, and different inputs.
        val changed = prayerCache.key == dateText && oldSettings != null && oldSettings != newSettings
        prayerCache.key = dateText
        prayerCache.snapshot = newSettings
        if (changed) {
            scheduleVersion++
            lastTriggerReason = null
        }

        // coerceIn keeps the lookups inside the name tables even for out-of-range date parts.
        islamicDateText    = "${DateUtils.dayNames[(parts.dayOfWeek - 1).coerceIn(0, 6)]}, ${parts.day} " +
                "${DateUtils.monthNames[(parts.month - 1).coerceIn(0, 11)]} ${parts.year}"
        // The suffix is computed only on API 26 or later and is null otherwise.
        islamicDateSuffix  = if (Build.VERSION.SDK_INT >= 26) DateUtils.islamicSuffix(parts) else null
    }

    companion object {
        /** Formats a date as "YYYY-MM-DD" at the given offsetHours from UTC. */
        fun formatDate(date: Date, utcOffsetHours: Int): String {
            val parts = DateUtils.calendarDate(utcOffsetHours, date.time)
            // Pads each part with zeros. For example year 987, month 3 and day 5 give
            // "0987-03-05". This string is also the prayerCache key.
            return "${parts.year.toString().padStart(4, '0')}-${parts.month.toString().padStart(2, '0')}-" +
                "${parts.day.toString().padStart(2, '0')}"
        }

        /** UTC offset in whole hours from a zone id, else from the longitude. */
        fun resolveUtcOffset(timezoneOffset: String?, longitude: Double?): Int {
            if (!timezoneOffset.isNullOrBlank()) {
                val tz = TimeZone.getTimeZone(timezoneOffset)
                // An unknown id resolves to "GMT"; only trust it when GMT was asked for.
                if (tz.id != "GMT" || timezoneOffset.equals("GMT", ignoreCase = true)) {
                    // Whole hours via integer division, without the zone's daylight offset.
                    return tz.rawOffset / 3_600_000
                }
            }
            // A missing or unknown zone falls back on longitude. For example null or 110.4 gives
            // 7, 120.0 gives 8, and 130.0 gives 9.
            return when {
                longitude == null || longitude < 115.0 -> 7
                longitude < 127.0 -> 8
                else -> 9
            }
        }
    }

    /**
     * Advances the simulated clock and reads the current time snapshot. Returns the
     * current date and whether the hard or soft clock generation changed since the last call
     * (the first call only primes the state).
     */
    fun syncClock(channel: Int): Pair<Date, Boolean> {
        val now = System.currentTimeMillis()
        val elapsed = SystemClock.elapsedRealtime()
        // Holds ClockSource.lock so that the tick, the pending start and the snapshot happen
        // together, with no other holder of the lock between them.
        val snap = synchronized(ClockSource.lock) {
            ClockSource.onClockTick(now, elapsed)
            ClockSource.startPending(now, elapsed, channel)
            ClockSource.snapshot(now)
        }
        // Stored for ReadyState before the change check below.
        hardGeneration = snap.hardGeneration
        softGeneration = snap.softGeneration
        val date = Date(snap.nowMs)
        val hardGenerationNow = snap.hardGeneration
        val softGenerationNow = snap.softGeneration

        val isInitial = lastHardGeneration == -1
        val hardChanged = hardGenerationNow != lastHardGeneration
        val softChanged = softGenerationNow != lastSoftGeneration
        lastHardGeneration = hardGenerationNow
        lastSoftGeneration = softGenerationNow
        var generationChanged = true
        // After the first call, any generation change clears lastTriggerReason so the mode is
        // logged again. A hard change also makes the next MainTrigger restart the rotation.
        if (!isInitial && (hardChanged || softChanged)) {
            lastTriggerReason = null
            if (hardChanged) lastWasMainTrigger = false
        } else {
            generationChanged = false
        }
        return Pair(date, generationChanged)
    }
}

/** Campaign banner cursor: its banner index, last offset, last campaign index and last section. */
private class RotationCursor {
    /**
     * Raised by the number of campaigns shown each time a campaign pass ends. It is wrapped into 0
     * until campaignCount on every rebuild and published as campaignStart.
     */
    var bannerIndex = 0
    /**
     * The offset of the previous rebuild, compared against the current one to detect that the
     * campaign section restarted.
     */
    var lastOffset = -1
    /**
     * -1 outside the campaign section. Otherwise it is the item index shown in the last rebuild.
     */
    var lastCampaignIndex = -1
    var lastSection: Section? = null
}

/** The schedule inputs last applied (snapshot) for the mosque-local date (key). */
private class PrayerCache {
    /**
     * A "YYYY-MM-DD" date from formatDate. The tick loop compares it with the current local date
     * to detect a day change.
     */
    var key: String? = null
    var snapshot: PrayerSnapshot? = null
}
