/*
 * Reports a playback event for the session's slot to the TriggerNotifier as an AudioOutcome
 * carrying source and retried. Mode 0 reports "started" with no message. Any other mode reports
 * "focus_lost" with a message saying the sound keeps playing.
 */
package calnonex;

import app.ui.display.TriggerNotifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlaybackEventTask implements Function0 {
    public final String source;
    public final boolean retried;
    public final TriggerNotifier listener;
    public final SlotCandidate session;
    public final int mode;

    public PlaybackEventTask(TriggerNotifier triggerNotifier, SlotCandidate slotCandidate, String source, boolean retried, int mode) {
        this.retried = retried;
        this.mode = mode;
        this.listener = triggerNotifier;
        this.session = slotCandidate;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                AudioOutcome started = new AudioOutcome("started", this.session.slot, this.source, this.retried, null);
                this.listener.invoke(started);
                break;
            // Every mode other than 0 takes this branch, not only 1.
            default:
                AudioOutcome focusLost = new AudioOutcome("focus_lost", this.session.slot, this.source, this.retried, "focus_lost — suara tetap diputar");
                this.listener.invoke(focusLost);
                break;
        }
        return Unit.INSTANCE;
    }
}
