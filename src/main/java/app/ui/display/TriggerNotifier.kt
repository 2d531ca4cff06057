package app.ui.display

import calnonex.AudioOutcome
import calnonex.PlayCalnonex
import calnonex.PlayIqamah
import calnonex.PlayPreCalnonex
import calnonex.PlayerState
import calnonex.TriggerLog
import id.motions.player.data.network.dto.TriggerDataDto

/** Catat hasil pemutaran audio ke log trigger dengan kategori "audio". */
class TriggerNotifier(
    private val state: PlayerState,
    private val simulated: Boolean,
) : (AudioOutcome) -> Unit {
    override fun invoke(o: AudioOutcome) {
        // Only play intents are logged. Any other state returns without writing a log entry. Only
        // calnonex carries a prayer key.
        val (action, label) = when (state) {
            is PlayPreCalnonex -> "pre_calnonex" to null
            is PlayCalnonex    -> "calnonex" to state.prayer
            is PlayIqamah   -> "iqamah" to null
            else            -> return
        }
        // A simulated device that started playback gets an extra note. Parts are joined with " ·
        // ", and an empty result is logged as null.
        val detail = listOfNotNull(o.detail, if (simulated && o.outcome == "started") "volume 0 (simulasi tanpa suara)" else null)
        TriggerLog.log("audio", TriggerDataDto(
            prayerKey = label,
            action = action,
            slot = o.slot,
            outcome = o.outcome,
            source = o.source,
            fallback = o.fallback.takeIf { it },
            detail = detail.joinToString(" · ").takeIf { it.isNotBlank() },
        ))
    }
}
