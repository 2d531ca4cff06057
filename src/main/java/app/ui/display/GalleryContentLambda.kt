/*
 * Draws the gallery entry at a given index, either as a campaign card or as a labelled image frame
 * depending on kind. The items list is untyped, so each item is cast to the type that its kind
 * expects before it is drawn.
 */
package app.ui.display

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import app.assets.AssetCacheManager
import id.motions.player.data.network.dto.AssetDto
import id.motions.player.data.network.dto.CampaignDto

/**
 * Content shown for one index of the campaign or image gallery.
 */
private class GalleryContentLambda(
    private val items: List<Any>,
    private val assetCache: AssetCacheManager?,
    /** 0 = CampaignDto gallery, otherwise AssetDto gallery */
    private val kind: Int,
) {
    @Composable
    operator fun invoke(index: Int) {
        when (kind) {
            0 -> {
                // An index out of range yields null from getOrNull, and an item that is not a
                // CampaignDto fails the safe cast, so either case draws nothing.
                val campaign = items.getOrNull(index) as? CampaignDto ?: return
                CampaignCard(
                    dto = campaign,
                    assetCacheManager = assetCache,
                    modifier = Modifier.fillMaxSize().padding(horizontal = 32.dp, vertical = 16.dp),
                )
            }
            else -> {
                // The same rule applies here: an asset gallery skips non-AssetDto items and bad
                // indexes.
                val asset = items.getOrNull(index) as? AssetDto ?: return
                // The label counts from one, so index 0 of 3 items reads "Galeri 1 dari 3".
                renderGalleryFrame(
                    url = asset.url,
                    label = "Galeri ${index + 1} dari ${items.size}",
                    assetCache = assetCache,
                )
            }
        }
    }
}
