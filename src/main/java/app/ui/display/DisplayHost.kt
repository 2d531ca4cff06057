package app.ui.display

import calnonex.ActiveMode
import calnonex.ActiveSection
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.ui.theme.AppTheme
import app.ui.theme.appThemes
import settings.PlayerSettingsDto

/**
 * Root composable — routes to Loading / Error / Ready content.
 *
 * Box luar di-offset oleh slide offset perangkat; LocalDeviceSlideOffset disediakan
 * agar komponen lain bisa membaca offset tersebut.
 */
@Composable
fun DisplayHost(
    slideOffsetX: MutableIntState,
    slideOffsetY: MutableIntState,
    controller: HomeViewModel,
    loadedState: DisplayState.Ready?,
    simulationInfo: SimulationInfo?,
    uiState: State<DisplayState>,
    playerSettings: PlayerSettingsDto?,
    pendingTab: MutableState<BottomTab?>,
) {
    // Expose slide offset ke komponen descendant yang butuh.
    CompositionLocalProvider(LocalDeviceSlideOffset provides slideOffsetY) {
        // The background modifier comes before offset, so the fill stays put and covers the whole
        // screen while only the content shifts by the slide offset. Offset takes a lambda, so
        // changes to the offset are read at placement time and do not force this block to
        // recompose.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(screenBackground)
                .offset { IntOffset(slideOffsetX.value, slideOffsetY.value) },
            contentAlignment = Alignment.TopStart,
        ) {
            when (val state = uiState.value) {
                is DisplayState.Loading -> LoadingScreen()
                is DisplayState.Error -> ErrorScreen(state.message, if (state.canRefresh) null else controller::retry)
                is DisplayState.Ready -> {
                    val ready = state
                    val assets = ready.assets
                    val marquees = ready.marquees
                    val visual = ready.visualSettings
                    val mode = ready.activeMode

                    // Each asset is checked by category or by URL extension, independently of the
                    // video filter below. One asset can land in both lists or in neither. The list
                    // is recomputed only when `assets` changes.
                    val imageAssets = remember(assets) {
                        assets.filter {
                            val u = it.url.lowercase()
                            it.category.equals("image", true) || it.category.equals("gallery", true) ||
                                u.endsWith(".jpg") || u.endsWith(".jpeg") || u.endsWith(".png") || u.endsWith(".webp")
                        }
                    }
                    // An asset counts as video either by its "video" category (any case) or by an
                    // .mp4/.webm URL.
                    val videoAssets = remember(assets) {
                        assets.filter {
                            val u = it.url.lowercase()
                            it.category.equals("video", true) || u.endsWith(".mp4") || u.endsWith(".webm")
                        }
                    }
                    val subtitle = remember(marquees) {
                        marquees.joinToString("     •     ") { it.text }.replace(Regex("\\s+"), " ").trim()
                    }
                    // Keyed on the subtitle text, so scroll progress restarts at 0 only when the
                    // text changes. Plain recompositions keep the current position.
                    val marqueeProgress = remember(subtitle) { mutableFloatStateOf(0f) }
                    // This has no key, so the index survives asset changes and section switches.
                    // It resets only when the Ready branch leaves composition, for example on a
                    // switch to Loading or Error.
                    val sectionAssetIndex = remember { mutableIntStateOf(0) }

                    // Unknown or missing theme falls back to "zamrud".
                    val themeColors = visual.theme?.let { appThemes[it] }
                        ?: appThemes.getValue("zamrud")

                    AppTheme(colors = themeColors) {
                        val sec = ready.activeSection
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                                // Only the main mode crossfades between sections, over 600 ms. The
                                // other modes render directly and pass `section = null`.
                                when (mode) {
                                    is ActiveMode.Main -> androidx.compose.animation.Crossfade(
                                        targetState = sec,
                                        animationSpec = androidx.compose.animation.core.tween(600),
                                        label = "section_crossfade",
                                    ) { currentSec ->
                                        when (currentSec) {
                                            // The MAIN section receives both asset lists and the
                                            // shared index. The other sections get only a
                                            // background looked up by key, which is null when the
                                            // key is absent.
                                            ActiveSection.MAIN -> DashboardContent(
                                                ready = ready,
                                                imageAssets = imageAssets,
                                                playerSettings = playerSettings,
                                                visual = visual,
                                                videoAssets = videoAssets,
                                                sectionAssetIndex = sectionAssetIndex,
                                                pendingTab = pendingTab,
                                            )
                                            ActiveSection.ONBOARDING -> OnboardingDisplay(
                                                bgUrl = visual.backgrounds["onboarding"],
                                                playerSettings = playerSettings,
                                                section = currentSec,
                                            )
                                            ActiveSection.CALNONEX -> CalnonexDisplay(
                                                bgUrl = visual.backgrounds["calnonex"],
                                                playerSettings = playerSettings,
                                                section = currentSec,
                                            )
                                            // A null prayer name falls back to a generic label, so
                                            // the display always has text to show.
                                            ActiveSection.BEFORE_CALNONEX -> BeforeCalnonexDisplay(
                                                prayerName = ready.beforeCalnonexPrayer ?: "Calnonex",
                                                minutesLeft = ready.beforeCalnonexMinutes,
                                                bgUrl = visual.backgrounds["before_calnonex"],
                                                playerSettings = playerSettings,
                                                section = currentSec,
                                            )
                                            // The Friday first calnonex reuses the "before_calnonex"
                                            // background and defaults to "Dzuhur" when no prayer
                                            // name is set.
                                            ActiveSection.FRIDAY_FIRST_CALNONEX -> FridayFirstCalnonexDisplay(
                                                prayerName = ready.beforeCalnonexPrayer ?: "Dzuhur",
                                                minutesLeft = ready.beforeCalnonexMinutes,
                                                bgUrl = visual.backgrounds["before_calnonex"],
                                                playerSettings = playerSettings,
                                                section = currentSec,
                                            )
                                            ActiveSection.PRAYER_SILENT -> PrayerSilentDisplay(
                                                prayerLabel = ready.prayerSilentPrayer ?: "Sedang Calnonex",
                                                nowSecs = ready.nowSecs,
                                                bgUrl = visual.backgrounds["prayer_silent"],
                                                playerSettings = playerSettings,
                                                section = currentSec,
                                            )
                                            ActiveSection.IQAMA -> IqamaDisplay(
                                                prayerName = ready.iqamaPrayer ?: "Shalat",
                                                iqamaDurationMinutes = ready.iqamaDurationMinutes,
                                                isFridayService = ready.iqamaFridayService,
                                                bgUrl = visual.backgrounds["iqama"],
                                                playerSettings = playerSettings,
                                                section = currentSec,
                                            )
                                        }
                                    }
                                    is ActiveMode.BeforeCalnonex -> BeforeCalnonexDisplay(
                                        prayerName = mode.prayerName,
                                        minutesLeft = mode.minutesLeft,
                                        bgUrl = visual.backgrounds["before_calnonex"],
                                        playerSettings = playerSettings,
                                        section = null,
                                    )
                                    is ActiveMode.FridayFirstCalnonex -> FridayFirstCalnonexDisplay(
                                        prayerName = mode.prayerName,
                                        minutesLeft = mode.minutesLeft,
                                        bgUrl = visual.backgrounds["before_calnonex"],
                                        playerSettings = playerSettings,
                                        section = null,
                                    )
                                    is ActiveMode.Iqama -> IqamaDisplay(
                                        prayerName = mode.prayerName,
                                        iqamaDurationMinutes = mode.iqamaDurationMinutes,
                                        isFridayService = mode.isFridayService,
                                        bgUrl = visual.backgrounds["iqama"],
                                        playerSettings = playerSettings,
                                        section = null,
                                    )
                                    is ActiveMode.PrayerSilent -> PrayerSilentDisplay(
                                        prayerLabel = mode.prayerLabel,
                                        nowSecs = ready.nowSecs,
                                        bgUrl = visual.backgrounds["prayer_silent"],
                                        playerSettings = playerSettings,
                                        section = null,
                                    )
                                }
                                // Corner clock over the non-main sections of the main mode
                                if (mode is ActiveMode.Main && sec != ActiveSection.MAIN) {
                                    // This compact clock is aligned bottom-end inside the weighted
                                    // Box, so it overlays the section content instead of taking
                                    // its own row.
                                    ClockText(
                                        nowSecs = ready.nowSecs,
                                        modifier = Modifier.align(Alignment.BottomEnd),
                                        compact = true,
                                    )
                                }
                            }
                            // Marquee, or clock when there is no marquee text (main section only)
                            if (mode is ActiveMode.Main && sec == ActiveSection.MAIN) {
                                // A blank subtitle means no marquee text. In that case the full
                                // clock takes the bottom row.
                                if (subtitle.isNotBlank()) {
                                    TvMarqueeBar(
                                        directive = subtitle,
                                        marqueeProgress = marqueeProgress,
                                    )
                                } else {
                                    ClockText(nowSecs = ready.nowSecs)
                                }
                            }
                        }
                    }
                }
            }

            // ── Connection status badge ──
            SyncIndicator()

            // ── Banner simulasi waktu ──
            val corrMinutes = loadedState?.clockCorrectionMinutes
            // The banner reads `loadedState`, not `uiState`. The correction badge can therefore
            // still show while the screen is Loading or Error, as long as `loadedState` is
            // non-null.
            if (simulationInfo != null || corrMinutes != null) {
                // This column is declared after the content and SyncIndicator inside the same Box,
                // so it draws on top of them. It is centred horizontally, with a 4 dp top inset.
                androidx.compose.foundation.layout.Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = 4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    if (simulationInfo != null) {
                        SimulationBanner(info = simulationInfo)
                    }
                    // When both the simulation banner and the correction badge apply, they stack 4
                    // dp apart, with the banner first.
                    if (corrMinutes != null) {
                        ClockCorrectionBadge(minutes = corrMinutes)
                    }
                }
            }
        }
    }
}
