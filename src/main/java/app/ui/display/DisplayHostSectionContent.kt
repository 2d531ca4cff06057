package app.ui.display

import calnonex.Section
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.assets.AssetCacheManager
import id.motions.player.data.network.dto.VisualSettingsDto

/**
 * Renders one section, falling back to the default host content whenever that section has nothing
 * to show.
 */
class DisplayHostSectionContent(
    private val displayState: ReadyState,
    private val galleries: List<Pair<String, String>>,
    private val listener: AssetCacheManager,
    private val settings: VisualSettingsDto,
    private val sections: List<String>,
    private val pageIndex: MutableIntState,
    private val isLoading: State<Boolean>,
) {
    @Composable
    operator fun invoke(section: Section) {
        // Shown whenever the section has nothing to display.
        val fallback: @Composable () -> Unit = { DisplayHostContentLambda(displayState, settings, listener) }

        // Only the active section gets elapsed time. The others get null, so the gallery keeps its
        // last slide instead of deriving one.
        val elapsed = if (section == displayState.activeSection) displayState.sectionElapsed else null

        // This has no else branch, so every Section value needs its own branch here.
        return when (section) {
            Section.CALNONEX -> fallback()
            Section.GALLERY -> {
                if (galleries.isNotEmpty()) {
                    renderImageGallery(
                        displayState.mosqueName,
                        galleries,
                        displayState.gallerySlideMs,
                        listener,
                        elapsedSecs = elapsed,
                    )
                } else {
                    fallback()
                }
            }
            Section.VIDEO -> {
                // The flag is remembered without keys. Once every video fails, this section shows
                // the fallback for as long as this composition lives.
                val allFailed = remember { mutableStateOf(false) }
                // Videos start only after loading finishes. Until then the fallback is shown.
                if (sections.isNotEmpty() && !allFailed.value && !isLoading.value) {
                    VideoDisplay(sections, listener, pageIndex, onAllFailed = { allFailed.value = true })
                } else {
                    fallback()
                }
            }
            Section.LECTURES -> {
                if (displayState.lectures.isNotEmpty()) {
                    lecturesDisplay(
                        displayState.mosqueName,
                        displayState.lectures,
                        backgroundImage = settings.backgrounds["lectures"],
                        assets = listener,
                    )
                } else {
                    fallback()
                }
            }
            Section.EVENTS -> {
                if (displayState.events.isNotEmpty()) {
                    eventsDisplay(
                        displayState.mosqueName,
                        displayState.events,
                        backgroundImage = settings.backgrounds["events"],
                        assets = listener,
                    )
                } else {
                    fallback()
                }
            }
            Section.ANNOUNCEMENTS -> {
                if (displayState.announcements.isNotEmpty()) {
                    announcementsDisplay(
                        displayState.mosqueName,
                        displayState.announcements,
                        backgroundImage = settings.backgrounds["announcements"],
                        assets = listener,
                        utcOffsetHours = displayState.utcOffsetHours,
                    )
                } else {
                    fallback()
                }
            }
            Section.FINANCE -> {
                // Copied to a local so the null check smart-casts.
                val summary = displayState.financeSummary
                if (summary != null) {
                    transactionsDisplay(
                        summary,
                        displayState.mosqueName,
                        backgroundImage = settings.backgrounds["transactions"],
                        assets = listener,
                    )
                } else {
                    fallback()
                }
            }
            Section.CAMPAIGNS -> {
                if (displayState.campaigns.isNotEmpty()) {
                    campaignDisplay(
                        displayState.campaigns,
                        displayState.mosqueName,
                        assets = listener,
                        backgroundImage = settings.backgrounds["campaign"],
                        campaignStart = displayState.campaignStart,
                        campaignItemSeconds = displayState.campaignItemSecs,
                        elapsedSecs = elapsed,
                    )
                } else {
                    fallback()
                }
            }
        }
    }
}
