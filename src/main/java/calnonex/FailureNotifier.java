package calnonex;

import app.ui.display.TriggerNotifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Turns an error message into a "failed" outcome for the session's slot, with the given source and
 * retried flag.
 */
public final class FailureNotifier implements Function1 {
    public final boolean retried;
    public final TriggerNotifier listener;
    public final SlotCandidate session;
    public final String source;

    public FailureNotifier(TriggerNotifier triggerNotifier, SlotCandidate slotCandidate, String source, boolean retried) {
        this.listener = triggerNotifier;
        this.session = slotCandidate;
        this.source = source;
        this.retried = retried;
    }

    @Override
    public final Object invoke(Object message) {
        String text = (String) message;
        // Throws on a null message instead of building an outcome with no text.
        text.getClass();
        AudioOutcome failed = new AudioOutcome("failed", this.session.slot, this.source, this.retried, text);
        this.listener.invoke(failed);
        return Unit.INSTANCE;
    }
}
