/*
 * Pairs a list of trigger events with the epoch TriggerLog gave it in takeBatch; ack and
 * restoreBatch act on a batch only while that epoch is still current. Equality and hash use both
 * fields.
 */
package calnonex;

import java.util.ArrayList;

public final class EventBatch {

    public final ArrayList events;
    public final long epoch;

    public EventBatch(ArrayList events, long epoch) {
        this.events = events;
        this.epoch = epoch;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EventBatch)) return false;
        EventBatch otherBatch = (EventBatch) other;

        if (!events.equals(otherBatch.events)) return false;
        return epoch == otherBatch.epoch;

    }

    @Override
    public int hashCode() {
        int hash = events.hashCode();
        int result = hash * 31;
        long epochVal = epoch;
        // Folds the two halves of the long epoch into an int.
        int epochHash = (int) (epochVal ^ (epochVal >>> 32));
        return result + epochHash;
    }


    public String toString() {
        return "Batch(events=" + events + ", epoch=" + epoch + ")";
    }
}
