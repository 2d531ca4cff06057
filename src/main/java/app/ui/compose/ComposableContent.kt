/*
 * Provides two composables: a titled card that lays out label/value pairs as rows, and a canvas
 * that rescales the local density so content laid out for a 960×540 dp design fills the available
 * space. The canvas wraps its content in a density override, so every dp and sp measured inside is
 * multiplied by the computed factor instead of the device density.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings2.colorButton
import app.settings2.colorSecondaryText
import app.settings2.colorTitle
import kotlin.math.min

@Composable
fun InfoCard(
    items: List<Pair<String, String>>
) {
    Card {
        Column(modifier = Modifier.padding(20.dp)) {
            Text(
                text = "Informasi Perangkat",
                color = colorTitle,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Each pair becomes one row with the label at the left edge and the value at the
            // right; an empty list shows only the title and its spacer.
            items.forEachIndexed { index, (label, value) ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = label,
                        color = colorSecondaryText,
                        fontSize = 14.sp
                    )
                    Text(
                        text = value,
                        color = colorButton,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
                // Spacer only between rows, not after the last one
                if (index < items.size - 1) {
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
        }
    }
}

@Composable
fun TvCanvas(
    content: @Composable () -> Unit
) {
    BoxWithConstraints {
        val currentDensity = LocalDensity.current
        val baseWidth = 960f
        val baseHeight = 540f

        // Ambil nilai maxWidth dan maxHeight
        val maxW = if (constraints.hasBoundedWidth) constraints.maxWidth else 0
        val maxH = if (constraints.hasBoundedHeight) constraints.maxHeight else 0

        // Cari scaling factor seragam
        val stretchFactor = if (maxW > 0 && maxH > 0 && maxW != Int.MAX_VALUE && maxH != Int.MAX_VALUE) {
            val widthScale = maxW / baseWidth
            val heightScale = maxH / baseHeight
            min(widthScale, heightScale)
        } else {
            currentDensity.density
        }

        // Perhatikan "remember", density di atas kalau berubah otomatis terupdate
        val canvasDensity = remember(maxW, maxH, currentDensity.density) {
            // A fontScale of 1.0 drops the user's font scaling, so text grows by the same factor
            // as the layout.
            Density(
                density = stretchFactor,       // Gunakan stretchFactor di sini
                fontScale = 1.0f
            )
        }

        CompositionLocalProvider(LocalDensity provides canvasDensity) {
            content()
        }
    }
}
