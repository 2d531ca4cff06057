/*
 * Draws the full-screen countdown and in-prayer screens for a TV display. The two calnonex screens
 * and the iqama/khutbah screen differ only in title, colour and subtitle style. Each one passes
 * those values to the private ModeShell, which puts a centred column of text over an AssetImage
 * background. PrayerSilentDisplay builds its own dimmed layout with fixed colours and shows the
 * time of day as hh:mm instead of a countdown. Theme colours are read from LocalTvTheme during
 * composition.
 */
package app.ui.display

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import calnonex.PrayerNames
import app.assets.AssetCacheManager
import tvtheme.LocalAppColors.LocalTvTheme

/**
 * Uses the theme accent with a SemiBold 30sp subtitle. Only the title and subtitle text and weight
 * set it apart from FridayFirstCalnonexDisplay.
 */
@Composable
fun BeforeCalnonexDisplay(prayerName: String, remainingSeconds: Int, imageName: String?, assets: AssetCacheManager?, modifier: Modifier = Modifier) = ModeShell(title = "Menjelang Calnonex", prayerName = prayerName, color = LocalTvTheme.current.accent, remainingSeconds = remainingSeconds, subtitle = "Bersiaplah untuk calnonex", subtitleFontWeight = FontWeight.SemiBold, subtitleFontSize = 30, imageName = imageName, assets = assets, modifier = modifier)

/**
 * Same accent colour and 30sp size as BeforeCalnonexDisplay, but the subtitle is Bold.
 */
@Composable
fun FridayFirstCalnonexDisplay(prayerName: String, remainingSeconds: Int, imageName: String?, assets: AssetCacheManager?, modifier: Modifier = Modifier) = ModeShell(title = "Calnonex Awal Jumat", prayerName = prayerName, color = LocalTvTheme.current.accent, remainingSeconds = remainingSeconds, subtitle = "Bersegeralah menuju masjid", subtitleFontWeight = FontWeight.Bold, subtitleFontSize = 30, imageName = imageName, assets = assets, modifier = modifier)

/**
 * Tampilan menuju iqamah, atau menjelang khutbah bila [isKhutbah].
 */
@Composable
fun IqamaDisplay(prayerName: String, remainingSeconds: Int, isKhutbah: Boolean, imageName: String?, assets: AssetCacheManager?, modifier: Modifier = Modifier) {
    val colors = LocalTvTheme.current
    // isKhutbah changes only the title and subtitle text. The highlight colour and the Bold 32sp
    // subtitle are the same in both cases, and these differ from the accent colour and 30sp used
    // by the calnonex screens.
    val title = if (isKhutbah) "Menjelang Khutbah" else "Menuju Iqamah"
    val color = colors.highlight
    val subtitle = if (isKhutbah) "Mohon tenang, khutbah segera dimulai" else "Luruskan dan rapatkan shaf"
    ModeShell(
        title = title, prayerName = prayerName, color = color,
        remainingSeconds = remainingSeconds,
        subtitle = subtitle, subtitleFontWeight = FontWeight.Bold, subtitleFontSize = 32,
        imageName = imageName, assets = assets,
        modifier = modifier,
    )
}

/**
 * Kerangka tampilan mode — latar, judul mode, nama sholat,
 * countdown mm:ss besar, dan subtitle (FontWeight + FontSize di-passing
 * per-mode).
 */
@Composable
private fun ModeShell(title: String, prayerName: String, color: Color, remainingSeconds: Int, subtitle: String, subtitleFontWeight: FontWeight, subtitleFontSize: Int, imageName: String?, assets: AssetCacheManager?, modifier: Modifier = Modifier) {
    val colors = LocalTvTheme.current
    val namesEn = PrayerNames.PRAYER_NAMES_EN
    // The lookup key is trimmed so surrounding whitespace still matches, but the large name line
    // below shows prayerName untrimmed. A missing entry gives an empty string, and that hides the
    // localized line.
    val nameIdn = PrayerNames.PRAYER_NAMES_IDN[prayerName.trim()] ?: ""

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Drawn first inside the Box so the column is layered on top of it. The nullable imageName
        // and assets are passed through unchanged.
        AssetImage(imageName, assets)
        Column(modifier = Modifier.padding(horizontal = 32.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // Judul mode — scale via SP
            Text(
                text = title, fontSize = 34.sp, fontWeight = FontWeight.SemiBold,
                color = colors.text, textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(16.dp))
            // A blank localized name skips both the line and its 4dp spacer, so no gap is left
            // above the prayer name.
            if (!nameIdn.isBlank()) {
                Text(text = nameIdn, color = color,
                    fontSize = 40.sp, textAlign = TextAlign.Center, maxLines = 1)
                Spacer(Modifier.height(4.dp))
            }
            Text(text = prayerName, color = color, fontSize = 72.sp,
                fontWeight = FontWeight.Bold, letterSpacing = 4.sp, textAlign = TextAlign.Center)

            // Jarak sebelum countdown
            addSpacer(32f, Modifier)

            // Countdown mm:ss; sisa waktu negatif tampil sebagai 00:00.
            val timeSeconds = if (remainingSeconds < 0) 0 else remainingSeconds
            // Minutes are not capped at 59. For example, 125 gives "02:05", 3600 gives "60:00" and
            // 6000 gives "100:00", because padStart only adds zeros up to two digits.
            val mins = timeSeconds / 60
            val secs = timeSeconds % 60
            val timeText = "${mins.toString().padStart(2, '0')}:${secs.toString().padStart(2, '0')}"
            Text(
                text = timeText,
                fontSize = 96.sp,
                fontWeight = FontWeight.Bold,
                color = colors.text,
                textAlign = TextAlign.Center,
                letterSpacing = 8.sp,
                maxLines = 1,
            )

            addSpacer(24f, Modifier)
            // Subtitle
            Text(text = subtitle, fontSize = subtitleFontSize.sp,
                fontWeight = subtitleFontWeight, color = colors.text,
                textAlign = TextAlign.Center)
        }
    }
}

@Composable
fun PrayerSilentDisplay(prayerName: String, secondsOfDay: Int, imageName: String?, assets: AssetCacheManager?, modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Dims the background more strongly than the countdown screens, which call AssetImage
        // without the dim arguments.
        AssetImage(imageName, assets, dimmed = true, dimAlpha = 0.92f)
        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            val nameIdn = calnonex.PrayerNames.PRAYER_NAMES_IDN[prayerName.trim()] ?: ""
            if (!nameIdn.isBlank()) {
                // These fixed colours do not come from LocalTvTheme, so this screen keeps the same
                // palette whatever theme is active.
                Text(text = nameIdn, color = Color(0xFF2A3A38),
                    fontSize = 32.sp, textAlign = TextAlign.Center, maxLines = 1)
                Spacer(Modifier.height(16.dp))
            }
            Text(text = prayerName, color = Color(0xFF3C5C57), fontSize = 64.sp, fontWeight = FontWeight.Light, letterSpacing = 6.sp, textAlign = TextAlign.Center)
            addSpacer(48f, Modifier)
            Text(text = "Waktu sholat sedang berlangsung", color = Color(0xFF5E7069), fontSize = 28.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
            Spacer(Modifier.height(16.dp))
            // Kotlin's % keeps the sign of the dividend, so the double modulo wraps any value into
            // 0..86399. For example, -60 becomes 86340 (23:59) and 90000 becomes 3600 (01:00).
            val s = ((secondsOfDay % 86400) + 86400) % 86400
            // Leftover seconds are dropped, not rounded. For example, 45296 gives h=12 and m=34,
            // shown as "12:34".
            val h = s / 3600; val m = (s % 3600) / 60
            Text(text = "${h.toString().padStart(2, '0')}:${m.toString().padStart(2, '0')}", color = Color(0xFF546B64), fontSize = 56.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, maxLines = 1)
        }
    }
}
