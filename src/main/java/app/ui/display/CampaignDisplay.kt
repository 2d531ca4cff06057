/*
 * Shows a donation-campaign screen. CampaignDisplay picks one index into the campaign list, draws
 * a background image, and lays a header row and a cross-fading CampaignCard for that index over
 * it. The index starts at initialSlideIndex. When a clock value is passed in, the index is
 * recomputed from that clock on every recomposition, so any rotation comes from the caller
 * recomposing with new clock values. CampaignCard turns one CampaignDto into a cover image or
 * placeholder, a clamped progress bar and text rows, using formatRupiah for amounts and
 * toPercentInt for the percentage label.
 */
package app.ui.display

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.assets.AssetCacheManager
import tvtheme.LocalAppColors.LocalTvTheme
import id.motions.player.data.network.dto.CampaignDto

/**
 * Campaign display: a header above one campaign card at a time.
 *
 * When [globalClockSeconds] is set, the shown campaign is derived from that clock
 * and [slideIntervalSec]; changes cross-fade between cards.
 */
@Composable
fun CampaignDisplay(
    campaigns: List<CampaignDto>,
    subtitle: String,
    modifier: Modifier = Modifier,
    assetCacheManager: AssetCacheManager?,
    imageUrl: String?,
    initialSlideIndex: Int,
    slideIntervalSec: Int,
    globalClockSeconds: Int?,
) {
    // An empty list renders nothing. This return also guarantees a size of at least one for the
    // mod and coerceIn calls below, which throw on a zero size or an empty range.
    if (campaigns.isEmpty()) return
    val colors = LocalTvTheme.current

    // A one-slot IntArray kept by remember until the campaigns list changes. It is plain memory,
    // not Compose state, so writing to it does not schedule a recomposition. mod keeps any start
    // in range: with 3 campaigns, 7 gives 1 and -1 gives 2.
    val selectedCampaignIndex = remember(campaigns) { intArrayOf(initialSlideIndex.mod(campaigns.size)) }

    // Derive the slide from the shared clock: one slot per interval, at most six slots.
    if (globalClockSeconds != null) {
        val n = campaigns.size
        selectedCampaignIndex[0] = if (n > 0) {
            // Only the first six slots count: with ten campaigns, the clock moves through at most
            // six of them, counted from the start index.
            val span = n.coerceIn(0, 6)
            // Out-of-range intervals are pulled in: 0 or 2 becomes 5, and 60 becomes 30.
            val interval = slideIntervalSec.coerceIn(5, 30)
            // A negative clock is treated as zero, which selects the first slot.
            val safeClock = if (globalClockSeconds < 0) 0 else globalClockSeconds
            // Example with three campaigns, start 1, interval 10 and clock 25: slot is 25 / 10 =
            // 2, and the index is (1 + 2) mod 3 = 0. The slot does not wrap: at clock 100 it is
            // held at span - 1 = 2, so the display stays on that campaign for any larger clock.
            val slot = if (span <= 0) 0 else (safeClock / interval).coerceIn(0, span - 1)
            (initialSlideIndex + slot).mod(n)
        } else {
            0
        }
    }

    // The index is clamped once more before it serves as both the counter label and the Crossfade
    // target.
    val index = selectedCampaignIndex[0].coerceIn(0, campaigns.size - 1)

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // This image is the first child of the Box, so the header and card column are drawn on top
        // of it.
        AssetImage(
            url = imageUrl,
            assets = assetCacheManager,
        )

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Header row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.panelBackground)
                    .padding(horizontal = 32.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column {
                    Text(
                        text = "Kampanye Donasi",
                        color = colors.textPrimary,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = subtitle,
                        color = colors.textSecondary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    )
                }
                // The counter is one-based (index 0 of 3 reads "1 / 3") and is hidden when there
                // is only one campaign.
                if (campaigns.size > 1) {
                    Text(
                        text = "${index + 1} / ${campaigns.size}",
                        color = colors.textSecondary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    )
                }
            }

            // Each change of index fades the old card out and the new one in over 600 ms.
            // weight(1f) gives the card all the height left under the header.
            Crossfade(
                targetState = index,
                modifier = Modifier.weight(1f),
                animationSpec = tween(600),
                label = "campaign_crossfade",
            ) { currentIndex ->
                // An outgoing index from a longer list shows the last campaign of the new one.
                val campaign = campaigns[currentIndex.coerceAtMost(campaigns.lastIndex)]
                CampaignCard(
                    dto = campaign,
                    assetCacheManager = assetCacheManager,
                    modifier = Modifier.fillMaxHeight(),
                )
            }
        }
    }
}

/**
 * Renders a single campaign card inside the display.
 */
@Composable
fun CampaignCard(
    dto: CampaignDto,
    assetCacheManager: AssetCacheManager?,
    modifier: Modifier = Modifier,
) {
    val colors = LocalTvTheme.current
    // The bar fraction is percent / 100 clamped to 0..1. remember recomputes it only when
    // dto.percent changes.
    val pct = remember(dto.percent) { (dto.percent / 100.0).coerceIn(0.0, 1.0).toFloat() }
    // The label is clamped to 0..100 before truncation. For example, 142.7 gives a full bar and
    // 100, while 99.6 gives a bar of 0.996 and 99.
    val pctInt = dto.percent.coerceIn(0.0, 100.0).toPercentInt()

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(32.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Cover image
        val coverUrl = dto.coverUrl
        // The cover needs both a non-blank URL and a cache manager. Otherwise a placeholder with
        // the same width, height and corners is drawn, so the text column keeps its position.
        if (!coverUrl.isNullOrBlank() && assetCacheManager != null) {
            CachedAsyncImage(
                url = coverUrl,
                contentDescription = "Cover ${dto.title}",
                modifier = Modifier
                    .width(260.dp)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.Crop,
                assetCache = assetCacheManager,
            )
        } else {
            // Placeholder box when no image is available
            Box(
                modifier = Modifier
                    .width(260.dp)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(16.dp))
                    .background(colors.panelBackground),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "DONASI",
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 2.sp,
                )
            }
        }

        // Content column
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title is limited to three lines and cut with an ellipsis, so a long title cannot
            // push the progress section out of the card.
            Text(
                text = dto.title,
                color = colors.textPrimary,
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 38.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
            )
            Spacer(modifier = Modifier.height(20.dp))

            // Progress section
            LinearProgressIndicator(
                progress = { pct },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(12.dp)
                    .clip(RoundedCornerShape(6.dp)),
                color = colors.accent,
                trackColor = colors.progressTrack(),
            )
            Spacer(modifier = Modifier.height(10.dp))

            // SpaceBetween puts the collected amount at the left edge and the target at the right.
            // Bottom alignment lines up the 26 sp and 22 sp amounts along their bottom edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom,
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(
                        text = "Terkumpul",
                        color = colors.textMuted,
                        fontSize = 14.sp,
                    )
                    // The collected amount is formatted the same way as the target below, but
                    // drawn larger and in the accent colour.
                    Text(
                        text = dto.collected.formatRupiah(),
                        color = colors.accent,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }

                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
                    Text(
                        text = "Target",
                        color = colors.textMuted,
                        fontSize = 14.sp,
                    )
                    Text(
                        text = dto.targetAmount.formatRupiah(),
                        color = colors.textSecondary,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Normal,
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The colour test uses the unclamped percent, so 100.0 or more turns the label to
                // the accent colour. A value of 99.6 instead shows "99% tercapai" in the secondary
                // colour.
                Text(
                    text = "$pctInt% tercapai",
                    color = if (dto.percent >= 100.0) colors.accent else colors.textSecondary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
                // The supporter count is omitted when it is zero or below.
                if (dto.supporters > 0) {
                    Text(
                        text = "${dto.supporters} donatur",
                        color = colors.textMuted,
                        fontSize = 14.sp,
                    )
                }
            }

            val deadline = dto.deadline
            if (!deadline.isNullOrBlank()) {
                // The spacer sits inside the check, so a missing or blank deadline leaves no empty
                // gap under the rows.
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = "Berakhir $deadline",
                    color = colors.textMuted,
                    fontSize = 13.sp,
                )
            }
        }
    }
}

/** Rupiah with dots between thousands, e.g. 4250000 gives "Rp 4.250.000". */
fun Long.formatRupiah(): String {
    // Digits are grouped from the right by reversing, chunking into threes and reversing back. For
    // 1234567: "7654321", chunks 765, 432 and 1, joined to "765.432.1", then reversed to
    // "1.234.567".
    val digits = kotlin.math.abs(this).toString().reversed().chunked(3).joinToString(".").reversed()
    // The sign goes before the prefix, so -1500 gives "-Rp 1.500" and zero gives "Rp 0".
    return if (this < 0) "-Rp $digits" else "Rp $digits"
}

/** A percentage as a whole number, cut off rather than rounded (42.9 gives 42). */
fun Double.toPercentInt(): Int = toInt()
