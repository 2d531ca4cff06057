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
    override fun invoke(result: AudioOutcome) {
        // Only play intents are logged. Any other state returns without writing a log entry. Only
        // calnonex carries a prayer key.
        val (action, prayerKey) = when (state) {
            is PlayPreCalnonex -> "pre_calnonex" to null
            is PlayCalnonex    -> "calnonex" to state.prayer
            is PlayIqamah   -> "iqamah" to null
            else            -> return
        }
        // A simulated device that started playback gets an extra note. Parts are joined with " ·
        // ", and an empty result is logged as null.
        val detail = listOfNotNull(result.detail, if (simulated && result.outcome == "started") "volume 0 (simulasi tanpa suara)" else null)
        TriggerLog.log("audio", TriggerDataDto(
            prayerKey = prayerKey,
            action = action,
            slot = result.slot,
            outcome = result.outcome,
            source = result.source,
            fallback = result.fallback.takeIf { it },
            detail = detail.joinToString(" · ").takeIf { it.isNotBlank() },
        ))
    }
}
