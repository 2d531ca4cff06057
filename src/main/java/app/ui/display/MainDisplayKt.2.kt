package app.ui.display

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.assets.AssetCacheManager
import theme.LocalAppColors

val Gold = Color(0xFFD4A017)
val JummahAccent = Color(0xFF8B6914)
/**
 * An alpha of 0xCC (about 80%), offset 2 px down with a 12 px blur, keeps light text readable over
 * bright backgrounds.
 */
val TextShadow = Shadow(Color(0xCC000000), Offset(0f, 2f), 12f)

@Composable
fun MosqueHeader(
    mosqueTitle: String,
    brandLine: String,
    countdownMosqueLabel: String,
    assets: AssetCacheManager,
    jummahThemed: Boolean,
    khutbahTime: String?,
    dense: Boolean = false,
    infoTitle: String,
    nextLine: String?,
) {
    val colors = LocalAppColors.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    if (jummahThemed) {
                        listOf(JummahAccent.copy(alpha = 0.55f), Color.Transparent)
                    } else {
                        listOf(Color.Black.copy(alpha = 0.45f), Color.Transparent)
                    },
                ),
            )
            .padding(horizontal = 24.dp, vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Dense mode centres everything. Otherwise SpaceBetween pins the title group left and the
        // info column right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = if (dense) Arrangement.Center else Arrangement.SpaceBetween,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                MosqueBadge(mosqueTitle, countdownMosqueLabel, assets, jummahThemed)
                // A single line keeps the header row at a fixed height when titles are long.
                Text(
                    mosqueTitle,
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
                if (jummahThemed) {
                    Spacer(Modifier.width(8.dp))
                    FridayBadge()
                }
            }
            // The right-hand column exists only outside dense mode. In dense mode its details move
            // to the summary line below.
            if (!dense) {
                Column(
                    horizontalAlignment = Alignment.End,
                ) {
                    // Blank values skip the Text entirely, so no empty row takes up height.
                    if (infoTitle.isNotBlank()) {
                        Text(
                            infoTitle,
                            color = colors.textPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            style = LocalTextStyle.current.copy(shadow = TextShadow),
                        )
                    }
                    if (!nextLine.isNullOrBlank()) {
                        Text(
                            nextLine,
                            color = Gold,
                            fontSize = 14.sp,
                            style = LocalTextStyle.current.copy(shadow = TextShadow),
                        )
                    }
                    // Unlike the lines above, brandLine is drawn even when blank.
                    Text(
                        brandLine,
                        color = if (jummahThemed) Color(0xFFFFE066) else colors.textSecondary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Normal,
                    )
                    // The khutbah time shows only on Jummah styling and only when a time is given.
                    if (jummahThemed && !khutbahTime.isNullOrBlank()) {
                        Text(
                            "Khutbah $khutbahTime",
                            color = Gold,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            } else if (jummahThemed && !khutbahTime.isNullOrBlank()) {
                // Under Arrangement.Center this spacer is the only gap between the title group and
                // the khutbah text.
                Spacer(Modifier.width(12.dp))
                Text(
                    "Khutbah $khutbahTime",
                    color = Gold,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
        // In the dense layout the details are folded into one centred summary line.
        if (dense && infoTitle.isNotBlank()) {
            // In dense mode nextLine and brandLine appear only through this line, so they are
            // hidden whenever infoTitle is blank.
            Spacer(Modifier.height(4.dp))
            // Blank or null parts are dropped before joining, so no separator is left dangling.
            // For example, infoTitle "Ashar", a blank nextLine and brandLine "Masjid" give "Ashar
            // ·  Masjid".
            Text(
                listOfNotNull(
                    infoTitle,
                    nextLine?.takeIf { it.isNotBlank() },
                    brandLine.takeIf { it.isNotBlank() },
                ).joinToString("  ·  "),
                color = colors.textSecondary,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                style = LocalTextStyle.current.copy(shadow = TextShadow),
            )
        }
    }
}

@Composable
fun NoScheduleNotice(
    dense: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val colors = LocalAppColors.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.surface, RoundedCornerShape(20.dp))
            .border(1.dp, colors.border, RoundedCornerShape(20.dp))
            .padding(horizontal = 24.dp, vertical = if (dense) 16.dp else 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            "Jadwal salat belum tersedia",
            color = colors.textPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            "Koordinat masjid belum diatur. Atur lokasi di Dashboard → Pengaturan.",
            color = colors.textSecondary,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
    }
}
