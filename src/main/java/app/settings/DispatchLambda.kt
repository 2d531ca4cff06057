/*
 * Implements one two-argument function object that switches on an integer kind to run one of
 * several unrelated bodies: a preferences sync, two delimiter searches over a character sequence,
 * and two Compose content bodies. The kind chosen at construction fixes which body every later
 * invoke runs, and target holds the captured value that this body casts back to its real type.
 * Each search body returns a pair of match index and match length, or null when nothing is found.
 * Both composable bodies either run their content or skip the group, with optional tracing around
 * the content.
 */
package app.settings

import android.content.SharedPreferences
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.kiosk.SettingsMigrator
import app.kiosk.PrefsHandle
import androidx.compose.runtime.Composable
import app.settings2.SettingsViewModel
import app.settings2.colorAccent
import app.settings2.colorDivider
import app.settings2.colorError
import app.settings2.colorSecondaryText
import app.settings2.colorTitle

/**
 * Target and kind are fixed at construction; if the target's type does not fit the branch for
 * kind, invoke fails with ClassCastException at the first cast.
 */
class DispatchLambda(val target: Any?, val kind: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Arguments are untyped, so each branch casts them; kinds 1 to 4 have their own branches, and
     * any other value, including 0 or a negative one, falls to the last branch.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            1 -> {
                // The passed-in preferences go first to syncMirror and the captured ones second,
                // so swapping them changes which side plays which role.
                val capturedPrefs = target as SharedPreferences
                val prefs = first as SharedPreferences
                // The handle is only cast and never used, but the cast still throws if second is
                // not a PrefsHandle.
                second as PrefsHandle
                SettingsMigrator.syncMirror(prefs, capturedPrefs)
                return Unit
            }
            2 -> {
                // Finds the first delimiter at or after the start index and returns (index, delimiter length)
                val delimiters = target as List<String>
                val sequence = first as CharSequence
                var startIndex = second as Int
                var match: Pair<Int, String>? = null
                // With exactly one delimiter the search goes to indexOf with case-sensitive
                // matching; an empty list goes to the loop below, which then finds nothing.
                if (delimiters.size == 1) {
                    val delimiter = delimiters.single()
                    val index = sequence.indexOf(delimiter, startIndex, false)
                    if (index >= 0) {
                        match = Pair(index, delimiter)
                    }
                } else {
                    // Negative start indices are clamped to 0 here, while the single-delimiter
                    // path passes the index to indexOf unchanged.
                    startIndex = if (startIndex < 0) 0 else startIndex
                    // Positions run up to and including sequence.length, so an empty delimiter can
                    // still match at the very end; a start beyond the length gives an empty range
                    // and a null result.
                    val indices: IntProgression = IntRange(startIndex, sequence.length)
                    val step = indices.step
                    val last = indices.last
                    val isString = sequence is String
                    if (step > 0 && startIndex <= last || step < 0 && last <= startIndex) {
                        while (true) {
                            var found: String? = null
                            // At each position the delimiters are tried in list order and the
                            // first match wins, not the longest: with ["a", "ab"] and "xab" from
                            // 0, position 0 fails and position 1 gives (1, 1).
                            loop@ for (delimiter in delimiters) {
                                // Both comparisons are case-sensitive; the String check only picks
                                // the overload used for a String input.
                                if (if (isString) delimiter.regionMatches(0, sequence as String, startIndex, delimiter.length) else delimiter.regionMatches(0, sequence, startIndex, delimiter.length, false)) {
                                    found = delimiter
                                    break@loop
                                }
                            }
                            if (found != null) {
                                match = Pair(startIndex, found)
                                break
                            }
                            // An IntRange always has step 1, so the loop walks one position at a
                            // time and stops after checking last.
                            if (startIndex == last) break
                            startIndex += step
                        }
                    }
                }
                return match?.let {
                    Pair(it.first, it.second.length)
                }
            }
            3 -> {
                val chars = target as CharArray
                val sequence = first as CharSequence
                val startIndex = second as Int
                // Any single listed character counts as a hit, case-sensitively, so each match has
                // length 1: for "a,b" with chars [','] from index 0 the result is (1, 1).
                val index = sequence.indexOfAny(chars, startIndex, false)
                if (index < 0) {
                    return null
                } else {
                    return Pair(index, 1)
                }
            }
            4 -> {
                // The view model is used only for the two button click references; flags carries
                // the change bits for this group.
                val viewModel = target as SettingsViewModel
                val composer = first as Composer
                val flags = second as Int
                // When nothing changed and the composer is skipping, the group is skipped with skipToGroupEnd
                // instead of emitting its content again.
                if ((flags and 3) != 2 || !composer.skipping) {
                    // The start event is emitted only while a trace is running, and the matching
                    // end event after the content is guarded by the same check.
                    if (isTraceInProgress()) {
                        traceEventStart(-1630219586, flags, -1, "id.motions.player.ui.settings.SettingsScreen.<anonymous>.<anonymous>.<anonymous> (SettingsScreen.kt:355)")
                    }
                    // The content runs as a composable lambda with this composer.
                    val content: @Composable () -> Unit = {
                    Row(
                        Modifier.fillMaxWidth(),
                        Arrangement.spacedBy(16.dp),
                        Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the text column the width the button leaves free, so
                        // the long description wraps instead of pushing the button out of the row.
                        Column(
                            Modifier.weight(1.0f),
                            Arrangement.Top,
                            Alignment.Start) {
                            Text(
                                "Pasang Ulang Perangkat",
                                color = colorTitle,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium
                            )
                            Text(
                                "Hapus token pairing dan mulai ulang dari PairingScreen. Gunakan bila perangkat perlu dipindah ke masjid lain.",
                                color = colorSecondaryText,
                                fontSize = 13.sp
                            )
                        }
                        Spacer(Modifier.width(8.dp))
                        // The click handler is a bound method reference, so a click only calls
                        // requestRepair on this view model.
                        OutlinedButton(
                            onClick = viewModel::requestRepair,
                            modifier = Modifier.height(52.dp),
                            colors = ButtonDefaults.outlinedButtonColors(contentColor = colorAccent),
                            border = BorderStroke(1.dp, colorAccent),
                            content = { Text("Pasang Ulang", fontSize = 15.sp, fontWeight = FontWeight.SemiBold) }
                        )
                    }
                    Spacer(Modifier.height(16.dp))
                    HorizontalDivider(color = colorDivider)
                    Spacer(Modifier.height(16.dp))
                    Row(
                        Modifier.fillMaxWidth(),
                        Arrangement.spacedBy(16.dp),
                        Alignment.CenterVertically) {
                        Column(
                            Modifier.weight(1.0f),
                            Arrangement.Top,
                            Alignment.Start) {
                            Text(
                                "Keluar Mode Kiosk",
                                color = colorTitle,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium
                            )
                            Text(
                                "Hentikan Lock Task Mode dan tampilkan bar sistem. Gunakan untuk maintenance — app tetap berjalan di background.",
                                color = colorSecondaryText,
                                fontSize = 13.sp
                            )
                        }
                        Spacer(Modifier.width(8.dp))
                        // This button uses colorError for its text and border, unlike the
                        // accent-colored repair button above.
                        OutlinedButton(
                            onClick = viewModel::requestExitKiosk,
                            modifier = Modifier.height(52.dp),
                            colors = ButtonDefaults.outlinedButtonColors(contentColor = colorError),
                            border = BorderStroke(1.dp, colorError),
                            content = { Text("Keluar Kiosk", fontSize = 15.sp, fontWeight = FontWeight.SemiBold) }
                        )
                    }
                    }
                    // The unchecked cast lets the content lambda be called directly with the
                    // composer and an int of change flags.
                    @Suppress("UNCHECKED_CAST")
                    val body = content as (Composer, Int) -> Unit
                    // Flags of 0 pass no change bits from this group on to the content.
                    body(composer, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // Skipping leaves the content composed earlier in place without running it,
                    // and no trace event is started on this path.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // For every other kind, target is itself a two-argument function, called as child
                // content with this composer.
                val content = target as Function2<Any?, Any?, Any?>
                val composer = first as Composer
                val flags = second as Int
                // Same test as the settings body: flags 6 give 6 and 3 = 2, so a skipping composer
                // skips; flags 0 always run the content.
                if ((flags and 3) != 2 || !composer.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(1602279732, flags, -1, "id.motions.player.ui.theme.TvCanvas.<anonymous>.<anonymous> (TvCanvas.kt:48)")
                    }
                    // The child gets flags 0, so it receives no change bits from this group.
                    content.invoke(composer, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                // Every composable branch returns Unit, whether it ran or skipped.
                return Unit
            }
        }
    }
}
