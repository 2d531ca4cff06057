/*
 * Draws the mosque kiosk display from the view model's state: DisplayHost collects the UI state
 * and the session-ended flag, keeps an audio runtime for as long as it is composed, and shows a
 * loading, error or ready screen. In the ready case it sorts assets into image and video lists and
 * picks a theme. It then routes the active mode to a full-screen view; in main mode a crossfade
 * hands the active section to DisplayHostSectionContent, which shows the main schedule view
 * whenever a section has no data. The sync badge, the simulation banner and the clock-correction
 * badge are drawn after the content in the same Box, so they appear on top of it. SyncIndicator
 * and autoHide share SyncStateHolder, and a success state is set back to idle three seconds after
 * it appears.
 */
@file:JvmName("DisplayComposables")

package app.ui.display

import calnonex.ActiveMode
import calnonex.AudioController as DisplayRuntime
import calnonex.SyncState
import calnonex.SyncStateHolder
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.assets.AssetCacheManager
import id.motions.player.data.network.dto.AudioSettingsDto
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import calnonex.Section
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import id.motions.player.data.network.dto.VisualSettingsDto
import calnonex.BeforeCalnonexTrigger
import calnonex.FridayCalnonexTrigger
import calnonex.IqamaTrigger
import calnonex.MainTrigger
import calnonex.PlaybackEvent
import calnonex.PrayerSilent
import id.motions.player.data.network.dto.AssetDto
import tvtheme.LocalAppColors
import app.kiosk.PinStore
import kotlinx.coroutines.delay

/**
 * Colours shared by the host background, ErrorScreen and LoadingScreen; each is an ARGB value with
 * full alpha 0xFF, so none of them is see-through.
 */
private val screenBackground = androidx.compose.ui.graphics.Color(0xFF0A0A0A)
private val progressColor = androidx.compose.ui.graphics.Color(0xFF1C796D)
private val warningColor = androidx.compose.ui.graphics.Color(0xFFF0F0F0)
private val textColor = androidx.compose.ui.graphics.Color(0xFFB0B0B0)

/** Badge kecil: jam TV dikoreksi otomatis, beserta selisihnya dalam menit. */
@Composable
fun ClockCorrectionBadge(minutesDelta: Long) {
    // The 999.dp corner radius is larger than half the badge's height, so both ends are fully
    // round; the 0xB3 alpha makes the black backing about 70% opaque.
    Box(
        Modifier
            .background(
                androidx.compose.ui.graphics.Color(0xB3000000),
                androidx.compose.foundation.shape.RoundedCornerShape(999.dp)
            )
            .padding(horizontal = 10.dp, vertical = 2.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // minutesDelta is printed exactly as received, so a negative correction shows its sign,
        // for example "selisih -3 mnt".
        Text(
            "Jam TV dikoreksi otomatis (selisih $minutesDelta mnt)",
            color = androidx.compose.ui.graphics.Color(0xFFFDE68A),
            fontSize = 10.sp
        )
    }
}

/**
 * Root composable for the display. It reads every screen decision from homeViewModel.uiState,
 * calls onSessionEnded once for each time the session-ended flag turns true, and owns the audio
 * runtime it creates.
 */
@Composable
fun DisplayHost(
    homeViewModel: HomeViewModel,
    assetCacheManager: AssetCacheManager,
    onSessionEnded: () -> Unit,
    modifier: Modifier = Modifier,
    onAudioEvent: () -> Unit
) {
    // Each emission from either flow recomposes the host. The Ready, Idle or Error choice below is
    // made fresh on every recomposition.
    val state by homeViewModel.uiState.collectAsState()
    val sessionEnded by homeViewModel.sessionEnded.collectAsState()
    val context = LocalContext.current
    // remember has no key, so one runtime is built when the host enters composition. The
    // DisposableEffect keyed on Unit releases it only when the host leaves composition, not on
    // recomposition.
    val audioController = remember { DisplayRuntime(context) }
    // The store is built on the application context, so it does not keep the composing Activity
    // alive.
    val settingsStore = remember { PinStore(context.applicationContext) }
    DisposableEffect(Unit) { onDispose { audioController.release() } }

    // Keyed on the flag, so the effect runs again each time the flag changes. When the flag is
    // true, the host callback runs before the view model is acknowledged, so the caller learns of
    // the session end first; on a false value the effect does nothing.
    LaunchedEffect(sessionEnded) {
        if (sessionEnded) {
            onSessionEnded()
            homeViewModel.ackSessionEnded()
        }
    }

    // ready is null for Idle and Error states. The values below then fall back to defaults: a
    // default AudioSettingsDto and generation 0.
    val ready = state as? ReadyState
    val activeMode = ready?.activeMode
    val audioSettings = ready?.playerSettings?.audio
        ?: AudioSettingsDto()
    val softGeneration = ready?.softGeneration ?: 0
    val hardGeneration = ready?.hardGeneration ?: 0
    val simulation = ready?.simulation
    // These hold what the audio decision last applied and the last trigger it saw. They are
    // remembered across recompositions and passed as mutable state so AudioController can update
    // them; null means nothing has been applied yet.
    val appliedHardGeneration = remember { mutableStateOf<Int?>(null) }
    val appliedSoftGeneration = remember { mutableStateOf<Int?>(null) }
    val lastTrigger = remember { mutableStateOf<PlaybackEvent?>(null) }

    // Passed on as a State rather than a plain value, so the video section reads the current
    // playing flag each time it composes.
    val audioPlaying = audioController.playingFlow.collectAsState()

    // The audio decision runs on each new trigger; a trigger of the same class as the last one
    // changes nothing.
    AudioController(
        trigger = activeMode,
        hardGeneration = hardGeneration,
        softGeneration = softGeneration,
        rt = audioController,
        settings = ready,
        audio = audioSettings,
        simulated = simulation,
        appliedHardGeneration = appliedHardGeneration,
        appliedSoftGeneration = appliedSoftGeneration,
        currentTrigger = lastTrigger,
        cache = assetCacheManager,
        languageProvider = { settingsStore.baseUrl ?: "" },
    )

    // The last Ready state stays for the banner and badge while the screen shows Loading or Error.
    val loadedState = remember { mutableStateOf<ReadyState?>(null) }.apply { if (ready != null) value = ready }.value

    // Children are stacked in order: screen content, then the sync badge, then the banner column,
    // so later children are drawn on top of earlier ones.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(screenBackground),
        contentAlignment = Alignment.TopStart,
    ) {
        // The local val shadows the delegated state so the branches get a smart cast. An unpaired
        // error passes a null retry, which hides the retry button.
        when (val state = state) {
            is IdleState -> LoadingScreen()
            is ErrorState -> ErrorScreen(state.message, if (state.isUnpaired) null else homeViewModel::retry)
            is ReadyState -> {
                val ready = state
                val assets = ready.assets
                val marquees = ready.marquees
                val visual = ready.playerSettings.visual
                val mode = ready.activeMode

                // An asset counts as an image if its category is "image" or "gallery" (ignoring
                // case) or if its lowercased URL has an image extension, so "a/PHOTO.JPG" matches.
                // The list is filtered again only when the assets list changes.
                val imageAssets = remember(assets) {
                    assets.filter {
                        val u = it.url.lowercase()
                        it.category.equals("image", true) || it.category.equals("gallery", true) ||
                            u.endsWith(".jpg") || u.endsWith(".jpeg") || u.endsWith(".png") || u.endsWith(".webp")
                    }
                }
                // This test is separate from the image test, so one asset can land in both lists.
                // For example, category "video" with a URL ending ".png" passes both filters.
                val videoAssets = remember(assets) {
                    assets.filter {
                        val u = it.url.lowercase()
                        it.category.equals("video", true) || u.endsWith(".mp4") || u.endsWith(".webm")
                    }
                }
                // Pairs each image URL with a 1-based caption: three images give "Galeri 1 dari 3"
                // through "Galeri 3 dari 3".
                val galleries = remember(imageAssets) {
                    imageAssets.mapIndexed { i, a -> a.url to "Galeri ${i + 1} dari ${imageAssets.size}" }
                }
                // The whitespace collapse also shrinks the five spaces around each bullet, so
                // marquees "a" and "b" end up as "a • b". Leading and trailing spaces are then
                // trimmed.
                val subtitle = remember(marquees) {
                    marquees.joinToString("     •     ") { it.text }.replace(Regex("\\s+"), " ").trim()
                }
                // Keyed on the subtitle, so a changed text starts again from offset 0 instead of
                // continuing the old scroll position.
                val marqueeProgress = remember(subtitle) { mutableFloatStateOf(0f) }
                // Not keyed, so the video position survives changes to the asset list and section
                // switches. VideoDisplay reads and advances it.
                val sectionAssetIndex = remember { mutableIntStateOf(0) }

                // Unknown or missing theme falls back to "zamrud".
                val themeColors = visual.theme?.let { LocalAppColors.themesByName[it] }
                    ?: LocalAppColors.themesByName.getValue("zamrud")

                // Every view composed inside this block reads the theme picked above through
                // LocalTvTheme.
                CompositionLocalProvider(LocalAppColors.LocalTvTheme provides themeColors) {
                    val sec = ready.activeSection
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // weight(1f) gives this Box all the height the Column has left after the
                        // bottom marquee or clock bar.
                        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                            // Only MainTrigger uses sections. The other modes fill the area with a
                            // countdown or silent view, and FridayCalnonexTrigger takes the same
                            // "before_calnonex" background key as BeforeCalnonexTrigger.
                            when (mode) {
                                is MainTrigger -> androidx.compose.animation.Crossfade(
                                    targetState = sec,
                                    animationSpec = androidx.compose.animation.core.tween(600),
                                    label = "section_crossfade",
                                ) { currentSec ->
                                    DisplayHostSectionContent(
                                        ready, galleries, assetCacheManager, visual, videoAssets,
                                        sectionAssetIndex, audioPlaying,
                                    )(currentSec)
                                }
                                is BeforeCalnonexTrigger -> BeforeCalnonexDisplay(
                                    prayerName = mode.label,
                                    remainingSeconds = mode.secs,
                                    imageName = visual.backgrounds["before_calnonex"],
                                    assets = assetCacheManager,
                                )
                                is FridayCalnonexTrigger -> FridayFirstCalnonexDisplay(
                                    prayerName = mode.label,
                                    remainingSeconds = mode.secs,
                                    imageName = visual.backgrounds["before_calnonex"],
                                    assets = assetCacheManager,
                                )
                                is IqamaTrigger -> IqamaDisplay(
                                    prayerName = mode.label,
                                    remainingSeconds = mode.secs,
                                    isKhutbah = mode.isFriday,
                                    imageName = visual.backgrounds["iqama"],
                                    assets = assetCacheManager,
                                )
                                is PrayerSilent -> PrayerSilentDisplay(
                                    prayerName = mode.prayerLabel,
                                    secondsOfDay = ready.nowSecs,
                                    imageName = visual.backgrounds["prayer_silent"],
                                    assets = assetCacheManager,
                                )
                            }
                            // Corner clock over the non-main sections of the main mode
                            if (mode is MainTrigger && sec != Section.MAIN) {
                                // Aligned to the bottom-end corner of the weighted Box, so the
                                // clock sits over the section content rather than taking a row of
                                // its own.
                                TvBottomClock(
                                    secondOfDay = ready.nowSecs,
                                    modifier = Modifier.align(Alignment.BottomEnd),
                                    rounded = true,
                                )
                            }
                        }
                        // Marquee, or clock when there is no marquee text (main section only)
                        if (mode is MainTrigger && sec == Section.MAIN) {
                            // A subtitle that is blank after trimming, for example when there are
                            // no marquees or they hold only spaces, shows the clock instead of an
                            // empty bar.
                            if (subtitle.isNotBlank()) {
                                TvMarqueeBar(
                                    text = subtitle,
                                    offset = marqueeProgress,
                                )
                            } else {
                                TvBottomClock(secondOfDay = ready.nowSecs)
                            }
                        }
                    }
                }
            }
        }

        // ── Connection status badge ──
        SyncIndicator()

        // ── Banner simulasi waktu ──
        val simulationInfo = loadedState?.simulation
        // Both values come from loadedState, not the live state, so the banner and badge stay on
        // screen while a reload shows Loading or Error.
        val corrMinutes = loadedState?.clockCorrectionMinutes
        // The overlay column is composed only when at least one of the two items exists. With both
        // present they stack with 4.dp between them.
        if (simulationInfo != null || corrMinutes != null) {
            androidx.compose.foundation.layout.Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 4.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                if (simulationInfo != null) {
                    SimulationBanner(simulation = simulationInfo)
                }
                if (corrMinutes != null) {
                    ClockCorrectionBadge(minutesDelta = corrMinutes)
                }
            }
        }
    }

}

/**
 * Full-screen error with a fixed heading and the given message. The retry button and the spacer
 * above it appear only when onRetry is not null.
 */
@Composable
fun ErrorScreen(message: String, onRetry: (() -> Unit)?) {
    Box(Modifier.fillMaxSize().background(screenBackground), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.padding(48.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Tidak dapat memuat data",
                color = warningColor,
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = message,
                color = textColor,
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )

            if (onRetry != null) {
                Spacer(Modifier.height(32.dp))
                Button(
                    onClick = onRetry,
                    content = { Text("Coba Lagi") }
                )
            }
        }
    }
}

/**
 * Full-screen spinner with a fixed caption; it takes no state and shows the same view each time.
 */
@Composable
fun LoadingScreen() {
    Box(Modifier.fillMaxSize().background(screenBackground), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator(color = progressColor)
            Spacer(Modifier.height(24.dp))
            Text(
                text = "Memuat data masjid...",
                color = textColor,
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Banner text uses only realClock, endsAt and the sound flag from the SimulationInfo it receives.
 */
@Composable
fun SimulationBanner(simulation: SimulationInfo) {
    Box(contentAlignment = Alignment.TopCenter) {
        Row(
            Modifier
                .background(Color(0xE6B45309), RoundedCornerShape(999.dp))
                .padding(horizontal = 12.dp, vertical = 3.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "SIMULASI",
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.2.sp
            )
            // Example: realClock "10:00", endsAt "10:30" and sound false give "jam asli 10:00 ·
            // selesai 10:30 · tanpa suara".
            val label = StringBuilder("jam asli ")
            label.append(simulation.realClock)
            label.append(" \u00b7 selesai ")
            label.append(simulation.endsAt)
            if (!simulation.sound) {
                label.append(" \u00b7 tanpa suara")
            }
            Text(
                label.toString(),
                color = Color(0xFFFFF7ED),
                fontSize = 11.sp
            )
        }
    }
}

/**
 * The effect is keyed on the state, so each change cancels any pending autoHide. For SUCCESS
 * followed by SYNCING within three seconds, the delay is cancelled and the new run returns at
 * once, so the reset to idle never happens.
 */
@Composable
fun SyncIndicator() {
    val syncState by SyncStateHolder.syncStateFlow.collectAsState()
    LaunchedEffect(syncState) { autoHide(syncState) }
    // The effect is declared before this early return, so it is composed in every state, including
    // the SUCCESS case it acts on.
    if (syncState == SyncState.IDLE) return

    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.TopEnd) {
        Row(
            Modifier
                .background(Color(0xCC000000), RoundedCornerShape(999.dp))
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Any state that reaches here other than SYNCING shows the tick and "Data diperbarui".
            if (syncState == SyncState.SYNCING) {
                CircularProgressIndicator(
                    Modifier.size(18.dp),
                    color = Color(0xFF4FD1C5),
                    strokeWidth = 2.dp
                )
                Text(
                    "Menyinkronkan\u2026",
                    color = Color(0xFFF0F0F0),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium
                )
            } else {
                Text(
                    "\u2713",
                    color = Color(0xFF4FD1C5),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "Data diperbarui",
                    color = Color(0xFFF0F0F0),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

/**
 * Holds one snapshot of the ready state plus the shared helpers a section needs. The host builds a
 * new instance on each crossfade recomposition and calls it with the section to draw.
 */
class DisplayHostSectionContent(
    private val displayState: ReadyState,
    private val galleries: List<Pair<String, String>>,
    private val assetCache: AssetCacheManager,
    private val settings: VisualSettingsDto,
    private val videoAssets: List<AssetDto>,
    private val videoIndex: MutableIntState,
    private val audioPlaying: State<Boolean>,
) {
    /**
     * During a crossfade this can run twice at once, once for the outgoing section and once for
     * the incoming one. Each call picks its content from the section passed in, not from
     * activeSection.
     */
    @Composable
    operator fun invoke(section: Section) {
        // Shown whenever the section has nothing to display.
        val fallback: @Composable () -> Unit = {
            MainDisplay(
                displayState.mosqueName, displayState.schedule, displayState.nowSecs, settings.logoUrl, assetCache,
                displayState.isFriday, displayState.fridayKhutbahStart, displayState.dutyToday, settings.layout ?: "klasik",
                settings.backgrounds["main"], Modifier, displayState.tomorrowSchedule, displayState.timezoneLabel,
                displayState.dateLabel, displayState.hijriLabel,
            )
        }

        // Only the section that matches activeSection gets the elapsed seconds. An outgoing
        // section still fading out gets null.
        val elapsed = if (section == displayState.activeSection) displayState.sectionElapsed else null

        // Each branch draws its own section view when it has data and falls back to the main
        // schedule view otherwise.
        return when (section) {
            Section.MAIN -> fallback()
            Section.GALLERY -> {
                if (galleries.isNotEmpty()) {
                    renderImageGallery(
                        displayState.mosqueName,
                        galleries,
                        displayState.gallerySlideMs,
                        assetCache,
                        elapsedSecs = elapsed,
                    )
                } else {
                    fallback()
                }
            }
            Section.VIDEO -> {
                // Remembered inside this branch, so the failure flag lasts while the video section
                // stays composed and starts false again when the section is shown anew.
                val allFailed = remember { mutableStateOf(false) }
                // Videos are skipped while calnonex audio plays. Until then the fallback is shown.
                if (videoAssets.isNotEmpty() && !allFailed.value && !audioPlaying.value) {
                    // videoIndex is the host's shared counter, so playback resumes at the same
                    // position after other sections have been shown.
                    VideoDisplay(videoAssets, assetCache, videoIndex, onAllFailed = { allFailed.value = true })
                } else {
                    fallback()
                }
            }
            Section.LECTURES -> {
                if (displayState.lectures.isNotEmpty()) {
                    LecturesDisplay(
                        displayState.mosqueName,
                        displayState.lectures,
                        imageUrl = settings.backgrounds["lectures"],
                        cacheManager = assetCache,
                    )
                } else {
                    fallback()
                }
            }
            Section.EVENTS -> {
                if (displayState.events.isNotEmpty()) {
                    EventsDisplay(
                        displayState.mosqueName,
                        displayState.events,
                        backgroundUrl = settings.backgrounds["events"],
                        assetCache = assetCache,
                    )
                } else {
                    fallback()
                }
            }
            Section.ANNOUNCEMENTS -> {
                if (displayState.announcements.isNotEmpty()) {
                    AnnouncementsDisplay(
                        displayState.mosqueName,
                        displayState.announcements,
                        backgroundUrl = settings.backgrounds["announcements"],
                        assetCacheManager = assetCache,
                        utcOffsetHours = displayState.utcOffsetHours,
                    )
                } else {
                    fallback()
                }
            }
            Section.TRANSACTIONS -> {
                // A missing finance summary, not an empty one, is what selects the fallback here.
                val summary = displayState.financeSummary
                if (summary != null) {
                    transactionsDisplay(
                        summary,
                        displayState.mosqueName,
                        backgroundImage = settings.backgrounds["transactions"],
                        assets = assetCache,
                    )
                } else {
                    fallback()
                }
            }
            Section.CAMPAIGN -> {
                if (displayState.campaigns.isNotEmpty()) {
                    // The slide start index and interval come from the state, and elapsed drives
                    // the shared clock. A campaign section that is fading out gets a null clock.
                    CampaignDisplay(
                        displayState.campaigns,
                        displayState.mosqueName,
                        assetCacheManager = assetCache,
                        imageUrl = settings.backgrounds["campaign"],
                        initialSlideIndex = displayState.campaignStart,
                        slideIntervalSec = displayState.campaignItemSecs,
                        globalClockSeconds = elapsed,
                    )
                } else {
                    fallback()
                }
            }
        }
    }
}

/** A finished sync shows its tick for a few seconds, then the indicator goes back to idle. */
private suspend fun autoHide(state: Any?) {
    // Only SUCCESS schedules the reset; SYNCING and IDLE return at once.
    if (state != SyncState.SUCCESS) return
    // delay can be cancelled, so when the effect restarts for a new state during these three
    // seconds, the write below never runs.
    delay(3_000)
    SyncStateHolder.syncState.value = SyncState.IDLE
}
