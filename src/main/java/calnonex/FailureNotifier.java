package calnonex;

import app.ui.display.TriggerNotifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Turns an error message into a "failed" outcome for the session's slot, with the given tag and
 * loop flag.
 */
public final class FailureNotifier implements Function1 {
    public final boolean loop;
    public final TriggerNotifier listener;
    public final SlotCandidate session;
    public final String tag;

    public FailureNotifier(TriggerNotifier triggerNotifier, SlotCandidate slotCandidate, String tag, boolean loop) {
        this.listener = triggerNotifier;
        this.session = slotCandidate;
        this.tag = tag;
        this.loop = loop;
    }

    @Override
    public final Object invoke(Object obj) {
        String str = (String) obj;
        // Throws on a null message instead of building an outcome with no text.
        str.getClass();
        AudioOutcome failed = new AudioOutcome("failed", this.session.slot, this.tag, this.loop, str);
        this.listener.invoke(failed);
        return Unit.INSTANCE;
    }
}
