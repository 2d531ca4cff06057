/*
 * Queues trigger events for upload and keeps them across restarts. record trims and timestamps
 * each event with ClockSource's effective time and appends it to a queue capped at 1000, dropping
 * the oldest; takeBatch moves up to 50 into pending under a new epoch; ack discards them once that
 * batch is accepted, and restoreBatch puts them back at the front. pending and queue are saved
 * together as JSON in SharedPreferences and reloaded by restore, and every shown method touching
 * them runs while locked on queue.
 */
package calnonex;

import android.content.Context;
import android.content.SharedPreferences;

import app.sync.SyncConstants;

import android.app.Application;
import id.motions.player.data.network.dto.TriggerDataDto;
import id.motions.player.data.network.dto.TriggerEventDto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import kotlinx.serialization.KSerializer;

public final class TriggerLog {
    /**
     * Events of the batch last handed out by takeBatch, kept until acked or put back; saved ahead
     * of queue.
     */
    public static final ArrayList pending;
    public static final kotlin.collections.ArrayDeque queue;
    public static final KSerializer serializer;
    /**
     * Epoch of the outstanding batch, 0 when none; sequence is the last epoch issued and grows by
     * one per takeBatch.
     */
    public static long pendingBatchEpoch;
    public static long sequence;
    public static SharedPreferences prefs;
    /**
     * Hour offset passed to TimeFormat.formatUtc for event timestamps; starts at 7.
     */
    public static volatile int utcOffsetHours;


    public static void ack(EventBatch batch) {
        synchronized (queue) {
            long currentEpoch = pendingBatchEpoch;
            long batchEpoch = batch.epoch;
            // An ack for any batch but the latest is ignored, so a late ack can't drop events of a
            // newer batch.
            if (batchEpoch != currentEpoch) return;
            pendingBatchEpoch = 0L;
            if (pending.isEmpty()) return;
            pending.clear();
            save();
        }
    }

    /**
     * Each call issues a new epoch, e.g. sequence 4 gives a batch with epoch 5, which voids acks
     * and restores for earlier batches.
     */
    public static EventBatch takeBatch() {
        synchronized (queue) {
            ArrayList events = drain();

            long nextId = sequence + 1L;
            sequence = nextId;
            pendingBatchEpoch = nextId;

            return new EventBatch(events, nextId);
        }
    }

    public static ArrayList drain() {
        // Un-acked events of an earlier batch return to the front of the queue in original order
        // by walking backward and adding at the front: pending [a,b] and queue [c] become [a,b,c].
        // Once the queue holds 1000 the rest are not re-added, and the clear below drops them.
        ListIterator it = pending.listIterator(pending.size());

        while (it.hasPrevious()) {
            Object prev = it.previous();

            int size = queue.size();
            int capacity = 1000;
            if (!(size < capacity)) break;
            queue.addFirst(prev);
        }




        pending.clear();

        // At most the first 50 leave the queue and become the new pending batch.
        int targetSize = Math.min(50, queue.size());
        ArrayList batch = new ArrayList(targetSize);
        int count = 0;

        while (count < 50) {
            if (queue.isEmpty()) break;
            Object removed = queue.removeFirst();
            batch.add(removed);
            count++;
        }

        pending.clear();
        pending.addAll(batch);
        return batch;
    }

    public static void restore(Application app) {
        Context context = app.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("motions_trigger_log", 0);

        synchronized (queue) {
            prefs = sp;
            String payload = sp.getString("queue", null);
            List events;
            Object result;


            // A payload that fails to decode is treated as absent and leaves the queue as it is.
            if (payload != null) {
                try {
                    result = (List) SyncConstants.json.decodeFromString(serializer, payload);
                } catch (Throwable e) {
                    result = new kotlin.Result.Failure(e);
                }
                events = (List) (!(result instanceof kotlin.Result.Failure) ? result : null);
            } else {
                events = null;
            }
            int limit = 1000;
            if (events != null) {
                queue.clear();

                int size = events.size();

                List tail;

                // Only the newest 1000 are kept: with 1200 saved, entries 200 to 1199 load. Since
                // save writes pending ahead of queue, events of an unacked batch come back at the
                // front of the queue.
                if (limit >= size) {

                    tail = kotlin.collections.CollectionsKt.toList(events);
                } else {
                    ArrayList newest = new ArrayList(limit);

                    if (events instanceof RandomAccess) {
                        int i = size - limit;

                        while (i < size) {
                            Object obj = events.get(i);
                            newest.add(obj);
                            i++;
                        }
                    } else {

                        ListIterator iterator = events.listIterator(size - limit);
                        while (iterator.hasNext()) {
                            newest.add(iterator.next());
                        }
                    }


                    tail = newest;
                }
                queue.addAll(tail);
            }

        }
    }

    public static void save() {

        // pending first, then queue, the same order drain restores them in; any encode or write
        // failure is swallowed.
        List combined = kotlin.collections.CollectionsKt.plus(pending, queue);

        SharedPreferences preferences = prefs;

        if (preferences == null) {

            return;
        }

        try {
            KSerializer codec = serializer;

            String encoded = SyncConstants.json.encodeToString(codec, combined);

            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("queue", encoded).apply();

        } catch (Throwable ignored) {
        }
    }

    public static void record(String kind, TriggerDataDto data, Boolean playSound, Long sourceId, long monotonicMs) {
        SimulationState activeSimulation = (SimulationState) ClockSource.activeSimulationState.getValue();
        // The timestamp is the given time plus the clock correction and any simulation offset,
        // matching ClockSource.snapshot.
        long timeWithOffset = ClockSource.clockCorrectionMs + monotonicMs;
        SimulationState offsetSimulation = (SimulationState) ClockSource.activeSimulation.getValue();
        long effectiveTime = timeWithOffset + (offsetSimulation != null ? offsetSimulation.offsetMs : 0L);
        String ts = TimeFormat.formatUtc(utcOffsetHours, effectiveTime);
        // An explicit playSound decides the simulated flag; without it the flag is whether a
        // simulation is active.
        boolean simulated = playSound != null ? playSound : (activeSimulation != null);

        Long simId;

        // The id comes from sourceId first, then the active simulation.
        if (sourceId != null) {

            simId = sourceId;
        } else if (activeSimulation != null) {
            simId = activeSimulation.id;
        } else {
            simId = null;
        }

        // Each text field is cut to a fixed maximum of 10 to 30 characters, and detail to 200,
        // before queueing.
        String modeRaw = data.mode;
        String mode = modeRaw != null ? kotlin.text.StringsKt.take(modeRaw, 20) : null;
        String prayerKeyRaw = data.prayerKey;
        String prayerKey = prayerKeyRaw != null ? kotlin.text.StringsKt.take(prayerKeyRaw, 10) : null;
        String labelRaw = data.label;
        String label = labelRaw != null ? kotlin.text.StringsKt.take(labelRaw, 30) : null;
        String actionRaw = data.action;
        String action = actionRaw != null ? kotlin.text.StringsKt.take(actionRaw, 20) : null;
        String slotRaw = data.slot;
        String slot = slotRaw != null ? kotlin.text.StringsKt.take(slotRaw, 20) : null;
        String outcomeRaw = data.outcome;
        String outcome = outcomeRaw != null ? kotlin.text.StringsKt.take(outcomeRaw, 20) : null;
        String sourceRaw = data.source;
        String source = sourceRaw != null ? kotlin.text.StringsKt.take(sourceRaw, 10) : null;
        String reasonRaw = data.reason;
        String reason = reasonRaw != null ? kotlin.text.StringsKt.take(reasonRaw, 30) : null;
        String rawDetails = data.detail;




        String details;

        if (rawDetails != null) {
            details = kotlin.text.StringsKt.take(rawDetails, 200);

        } else {

            details = null;
        }



        TriggerDataDto sanitized = new TriggerDataDto(mode, prayerKey, label, data.friday, data.initial, action, slot, outcome, source, data.fallback, reason, details);

        TriggerEventDto event = new TriggerEventDto(kind, ts, monotonicMs, simulated, simId, sanitized);

        synchronized (queue) {

            // Oldest events are dropped until the queue is under 1000, so it never passes 1000;
            // the whole log is saved after each add.
            while(true) {
                if (queue.size() < 1000) {


                    queue.addLast(event);


                    save();
                    break;
                }
                queue.removeFirst();
            }
        }

    }

    /**
     * Records with the current wall time and no playSound or source id override.
     */
    public static void log(String kind, TriggerDataDto data) {
        long now = System.currentTimeMillis();
        record(kind, data, null, null, now);
    }

    public static void restoreBatch(EventBatch batch) {
        synchronized (queue) {

            // Only the outstanding batch can be put back; a stale one is ignored.
            if (!(batch.epoch == pendingBatchEpoch)) return;
            ArrayList originalEvents = batch.events;
            pendingBatchEpoch = 0L;


            pending.clear();
            ListIterator iterator = originalEvents.listIterator(originalEvents.size());

            // Events go back to the front in original order; any that find the queue at 1000 are
            // skipped.
            while (iterator.hasPrevious()) {
                Object o = iterator.previous();

                int size = queue.size();
                int capacity = 1000;
                if (size >= capacity) continue;

                queue.addFirst(o);
            }


        }
    }

    static {
        // Serializer for a list of TriggerEventDto, used for the JSON stored under "queue".
        TriggerEventDto.Companion companion = TriggerEventDto.Companion;
        KSerializer eventSerializer = companion.serializer();

        KSerializer listSerializer = kotlinx.serialization.builtins.BuiltinSerializersKt.ListSerializer(eventSerializer);
        serializer = listSerializer;


        utcOffsetHours = 7;

        queue = new kotlin.collections.ArrayDeque();
        pending = new ArrayList();
    }

}
