/*
 * Keeps the app's effective clock, which is the device wall clock plus a correction measured
 * against server time plus the offset of an optional time simulation. onClockTick compares wall
 * and elapsed-realtime movement between ticks to spot device clock changes and counts soft and
 * hard jumps of the effective clock, and snapshot combines everything into a ClockState.
 * Simulations arrive through offer as a pending DTO, start or expire in startPending, end through
 * endSimulation and are described by buildReport. All state is static and guarded by lock; persist
 * mirrors it into SharedPreferences, which restore loads and must set before anything is saved.
 */
package calnonex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import android.app.Application;
import id.motions.player.data.network.dto.SimulationReportDto;
import id.motions.player.data.network.dto.TimeSimulationDto;
import id.motions.player.data.network.dto.TriggerDataDto;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class ClockSource {

    /**
     * Counts of soft and hard jumps of the effective clock; onClockTick bumps them by drift level,
     * while startPending, offer and reset add a hard jump when a simulation starts or ends.
     */
    public static volatile int softJumpCount;
    public static volatile int hardJumpCount;
    public static volatile long clockCorrectionMs;
    /**
     * Last measured server skew in ms; null until applyServerTime runs and again after a device
     * clock jump or reset.
     */
    public static Long lastSyncMs;
    /**
     * Wall and elapsed readings of the previous tick; -1 means no tick yet, so the first tick
     * reports no drift.
     */
    public static long lastWallMs = -1L;
    public static long lastElapsedMs = -1L;
    /**
     * Holds the current SimulationState or null; activeSimulationState is a read-only view of the
     * same flow.
     */
    public static final MutableStateFlow activeSimulation = StateFlowKt.MutableStateFlow(null);
    public static final StateFlow activeSimulationState = FlowKt.asStateFlow(activeSimulation);
    public static final Object lock = new Object();



    /**
     * A simulation offered by offer but not yet started; startPending takes and clears it.
     */
    public static TimeSimulationDto pendingDto;
    /**
     * Id of a simulation that ended and must not restart; offer ignores a DTO carrying this id.
     */
    public static Long endedId;
    /**
     * Skew and elapsed midpoint of the last server sync, cleared when the device clock jumps.
     */
    public static Long baselineOffset;
    public static Long baselineElapsed;
    /**
     * Set by restore; until then persist saves nothing.
     */
    public static SharedPreferences prefs;
    /**
     * Correction seen at the previous tick, so a change in correction between ticks counts toward
     * the net jump of the effective clock.
     */
    public static Long lastCorrectionMs;
    public static boolean correctionApplied;

    public static void onClockTick(long wall, long elapsed) {
        synchronized (lock) {

            // Drift is how much more the wall clock moved than elapsed realtime since the last
            // tick; wall +70000 and elapsed +10000 give 60000, meaning the device clock was set
            // forward.
            long drift;

            if (lastWallMs < 0L) drift = 0L;
            else {
                long dw = wall - lastWallMs;
                long de = elapsed - lastElapsedMs;
                drift = dw - de;
                long absDrift = drift < 0L ? -drift : drift;
                // A device jump over 5 s invalidates server measurements taken against the old
                // clock, so baseline, skew and correction are dropped; the correction is persisted
                // only if it was non-zero.
                if (absDrift > 5000L) {
                    boolean hadCorr = clockCorrectionMs != 0L;
                    baselineOffset = null;
                    baselineElapsed = null;
                    lastSyncMs = null;
                    if (hadCorr) {
                        clockCorrectionMs = 0L;
                        persist();
                    }
                    correctionApplied = false;
                    log("Jam perangkat melompat " + drift + " ms" +
                            (hadCorr ? " — koreksi jam dihapus." : ".") + "");
                }
            }

            // dc is the change in correction since the last tick, which moves the effective clock
            // just as drift does.
            long dc;
            if (lastCorrectionMs == null) dc = 0L;
            else {
                long prevCorr = (long) lastCorrectionMs;
                dc = clockCorrectionMs - prevCorr;
            }

            // Net movement of the effective clock. Example: a device running 60000 ms ahead with
            // correction -60000 is set back, so drift is -60000, the correction is cleared to 0,
            // dc is +60000 and diff is 0, so no jump is counted.
            long diff = drift + dc;

            DriftLevel level;

            long absDiff = diff < 0L ? -diff : diff;
            // Within 5 s is normal, over 5 s up to under 300 s is SOFT, and 300 s or more is HARD,
            // so 120000 ms counts as SOFT.
            if (absDiff <= 5000L) level = DriftLevel.NONE;
            else {
                level = absDiff >= 300000L ? DriftLevel.HARD : DriftLevel.SOFT;
            }

            switch (level) {
                case NONE:
                    break;
                case HARD:
                    hardJumpCount++;
                    break;
                case SOFT:
                    softJumpCount++;
                    break;
                default:
                    throw new kotlin.NoWhenBranchMatchedException();
            }

            if (level != DriftLevel.NONE) {
                log("Jam layar melompat bersih " + diff + " ms (drift " + drift + ", \u0394koreksi " + dc + ") — cold start layar.");
            }

            // Saved only after the comparison so the next tick measures against this one.
            lastCorrectionMs = clockCorrectionMs;
            lastWallMs = wall;
            lastElapsedMs = elapsed;
        }
    }

    /**
     * Effective time is now plus correction plus the active simulation's offset; now 1000000,
     * correction -60000 and offset 3600000 give 4540000. The jump counters are read under the same
     * lock.
     */
    public static ClockState snapshot(long now) {
        synchronized (lock) {
            SimulationState sim = (SimulationState) activeSimulation.getValue();
            long simOffset = sim != null ? sim.offsetMs : 0L;
            long correction = clockCorrectionMs;
            long effective = now + correction + simOffset;
            return new ClockState(effective, hardJumpCount, softJumpCount);
        }
    }

    /**
     * Measures the skew of the wall clock against the server's time, taken at the midpoint of the
     * request sent at sentElapsed and answered at receivedElapsed. The skew is reported as
     * clock_skew_s; a skew of a minute or more becomes the clock correction.
     */
    public static void applyServerTime(long serverMs, long sentElapsed, long receivedElapsed) {
        synchronized (lock) {
            // Midpoint of the round trip in elapsed time; sent 1000 and received 1400 give 1200.
            long midElapsed = sentElapsed + (receivedElapsed - sentElapsed) / 2;
            // Converts that midpoint to wall time by subtracting how long ago it was by elapsed
            // realtime.
            long midWall = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - midElapsed);
            long skew = serverMs - midWall;
            lastSyncMs = skew;
            baselineOffset = skew;
            baselineElapsed = midElapsed;
            // A skew under a minute yields correction 0, which also removes an earlier correction:
            // skew 45000 gives 0, skew -90000 gives -90000.
            long correction = Math.abs(skew) >= 60000L ? skew : 0L;
            // Persisting and logging happen only when the correction changes, while skew and
            // baseline are refreshed on every call.
            if (correction != clockCorrectionMs) {
                clockCorrectionMs = correction;
                correctionApplied = correction != 0L;
                persist();
                log("Jam perangkat selisih " + skew + " ms dari server — koreksi " + correction + " ms.");
            }
        }
    }

    public static Integer getLastSyncSeconds() {
        synchronized (lock) {
            if (lastSyncMs == null) return null;

            // Rounds milliseconds to whole seconds, half up: -1500 becomes -1 and 2500 becomes 3;
            // the clamp keeps the value within int range.
            double raw = lastSyncMs / 1000.0;
            long rounded = Math.round(raw);

            int result = (int) kotlin.ranges.RangesKt.coerceIn(rounded, -315360000L, 315360000L);
            return result;
        }
    }

    /**
     * Clears the active simulation, remembers its id only when remember is true so offer won't
     * restart it, persists, then records an "end" event with the reason. It takes no lock; the
     * shown callers hold lock.
     */
    public static void endSimulation(SimulationState sim, String reason, boolean remember, long wall) {
        long id = sim.id;
        activeSimulation.setValue(null);
        if (remember) {
            endedId = id;
        }
        persist();
        TriggerLog.record("sim", new TriggerDataDto(null, null, null, null, null, "end", null, null, null, null, reason, null), false, id, wall);
    }

    public static void restore(Application app) {
        Context context = app.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("motions_time_simulation", 0);


        synchronized (lock) {
            prefs = sp;

            Object result;
            try {
                // A read that throws, such as a value stored under another type, falls back to 0.
                result = sp.getLong("clock_correction_ms", 0L);
            } catch (Throwable e) {
                result = new kotlin.Result.Failure(e);
            }
            long sanitized = ((Number) (result instanceof kotlin.Result.Failure ? 0 : result)).longValue();
            // Out-of-range corrections become 0, and the stored key is removed below so the value
            // is not read again.
            boolean inRange = sanitized >= -3153600000000L && sanitized <= 3153600000000L;
            long correction = inRange ? sanitized : 0L;

            clockCorrectionMs = correction;
            correctionApplied = correction != 0L;

            if (clockCorrectionMs != sanitized) {
                try {
                    sp.edit().remove("clock_correction_ms").apply();
                } catch (Throwable ignored) {
                }
            }

            long savedEnded = sp.getLong("ended_id", 0L);
            // Zero or negative means no ended id.
            endedId = savedEnded <= 0L ? null : savedEnded;

            SimulationState restored;


            long savedId = sp.getLong("id", 0L);
            // Without a saved simulation only the correction and ended id are loaded.
            if (savedId <= 0L) return;

            long savedOffset = sp.getLong("offset_ms", 0L);
            String storedLabel = sp.getString("label", "");
            String savedLabel = storedLabel != null ? storedLabel : "";
            boolean savedSound = sp.getBoolean("sound", true);
            long appliedRealMs = sp.getLong("applied_real_ms", 0L);
            long savedDuration = sp.getLong("duration_ms", 0L);
            long now = System.currentTimeMillis();
            long elapsedNow = SystemClock.elapsedRealtime();
            long realElapsed = now - appliedRealMs;

            // Resumes only if 0 <= time passed < duration; the remaining time becomes a fresh
            // elapsed-realtime deadline, e.g. duration 600000, 200000 passed and elapsedNow 5000
            // give 405000. persist never stores the deadline itself.
            if (realElapsed >= 0L && realElapsed < savedDuration) {
                long expiresAtElapsedMs = (savedDuration - realElapsed) + elapsedNow;
                restored = new SimulationState(
                        savedId,
                        savedOffset,
                        savedLabel,
                        savedSound,
                        appliedRealMs,
                        savedDuration,
                        expiresAtElapsedMs
                );
            } else {
                restored = null;
            }


            if (restored != null) {
                activeSimulation.setValue(restored);
                log("Melanjutkan simulasi #" + restored.id + " setelah aplikasi hidup ulang.");
            } else {
                // A simulation that has run out, or whose applied time lies in the future, is
                // marked ended so offer won't restart it, and persist removes the saved simulation
                // keys when no simulation is active.
                endedId = savedId;
                persist();
            }
        }
    }

    /**
     * Any Throwable from logging is swallowed.
     */
    public static void log(String message) {
        try {
            Log.i("TimeSimulation", message);
        } catch (Throwable ignored) {
        }
    }

    public static void startPending(long wall, long elapsed, int tz) {
        synchronized (lock) {
            boolean simulationChanged = false;


            // An active simulation past its deadline ends first, with reason "duration" and its id
            // remembered.
            SimulationState now = (SimulationState) activeSimulation.getValue();
            if (now != null) {
                boolean durationExpired = elapsed >= now.expiresAtElapsedMs;
                if (durationExpired) {
                    endSimulation(now, "duration", true, wall);
                    simulationChanged = true;
                }
            }

            TimeSimulationDto pending = pendingDto;


            if (pending != null) {
                // Cleared at once so a pending DTO is handled only once, whether it starts or is
                // rejected.
                pendingDto = null;

                Long parsed = pending.offsetMs;
                // Without an explicit offset, the offset is parsed from startLocal against the
                // corrected wall time and tz.
                if (parsed == null) {
                    long currentLocalMs = clockCorrectionMs + wall;
                    parsed = TimeFormat.parseRelative(pending.startLocal, currentLocalMs, tz);
                }

                // An unparseable start is marked ended, so offer ignores repeats of that id, and
                // is logged as an "end" event with reason "invalid".
                if (parsed == null) {
                    log("start_local tidak sah: " + pending.startLocal + " — simulasi #" + pending.id + " ditolak.");
                    endedId = pending.id;
                    persist();
                    TriggerLog.record(
                            "sim",
                            new TriggerDataDto(null, null, null, null, null, "end", null, null, null, null, "invalid", pending.startLocal),
                            false,
                            pending.id,
                            wall
                    );
                } else {
                    SimulationState existing = null;

                    if (activeSimulation != null) existing = (SimulationState) activeSimulation.getValue();
                    // A simulation still active is ended as "replaced" without remembering its id.
                    if (existing != null) {
                        endSimulation(existing, "replaced", false, wall);
                    }

                    // Minutes clamped to 1..120 give 60000..7200000 ms.
                    long defaultDurationMs = 60000L * kotlin.ranges.RangesKt.coerceIn(pending.durationMinutes, 1, 120);
                    Number rawDur;
                    long finalDurationMs;

                    // remainingSeconds, when present, bounds the duration between 0 and the
                    // default: with 30 minutes, 600 s give 600000 ms, 5000 s give 1800000 ms, and
                    // a negative value gives 0, which ends the simulation at the next call.
                    if (pending.remainingSeconds == null) {
                        finalDurationMs = defaultDurationMs;
                    } else {

                        rawDur = pending.remainingSeconds;

                        long durationSec = rawDur.longValue();
                        long durationMilli = durationSec * 1000L;
                        finalDurationMs = kotlin.ranges.RangesKt.coerceIn(durationMilli, 0L, defaultDurationMs);
                    }

                    SimulationState newState = new SimulationState(
                            pending.id, // id
                            parsed, // offset (timestamp)
                            pending.label, // label
                            pending.sound, // playSound
                            wall, // appliedRealMs (wall clock)
                            finalDurationMs, // durationMs
                            elapsed + finalDurationMs // sourceExpiresAtElapsedMs
                    );

                    activeSimulation.setValue(newState);

                    Long prevEndedId = endedId;

                    // Starting an id that was marked ended clears that mark.
                    if (prevEndedId != null && (long) prevEndedId == pending.id) {
                        endedId = null;
                    }

                    persist();

                    // Reason "restored" marks a start whose offset came from the DTO rather than
                    // from startLocal.
                    String reason = (pending.offsetMs != null) ? "restored" : null;
                    TriggerLog.record(
                            "sim",
                            new TriggerDataDto(null, null, null, null, null, "start", null, null, null, null, reason, pending.label),
                            true,
                            pending.id,
                            wall
                    );

                    simulationChanged = true;
                }
            }


            // Any start or end of a simulation counts as one hard jump for snapshot readers.
            if (simulationChanged) hardJumpCount++;

        }
    }

    public static void offer(TimeSimulationDto dto) {
        synchronized (lock) {
            // Null means no simulation on the server: pending and ended marks are cleared, an
            // active simulation ends as "server" with a hard jump counted, and the state is
            // persisted.
            if (dto == null) {
                pendingDto = null;
                endedId = null;
                long wall = System.currentTimeMillis();
                SimulationState active = (SimulationState) activeSimulation.getValue();
                if (active != null) {
                    endSimulation(active, "server", false, wall);
                    hardJumpCount++;
                }

                persist();
            } else {
                // A DTO is ignored when its id matches the ended, active or pending simulation;
                // otherwise it replaces any pending DTO. Nothing is persisted on this path.
                long dtoId = dto.id;
                Long localEnded = endedId;
                boolean isReplayOfEnded = localEnded != null && dtoId == (long) localEnded;
                if (!isReplayOfEnded) {
                    SimulationState active = (SimulationState) activeSimulation.getValue();
                    boolean isNewActive = active == null || dto.id != active.id;
                    if (isNewActive) {
                        TimeSimulationDto pending = pendingDto;
                        boolean isNewPending = pending == null || dto.id != pending.id;
                        if (isNewPending) {
                            pendingDto = dto;
                        }
                    }
                }

            }
        }
    }

    /**
     * Mirrors the active simulation, ended id and non-zero correction to prefs, removing keys for
     * absent values so restore reads its defaults. It takes no lock; every shown caller holds
     * lock.
     */
    public static void persist() {

        SharedPreferences preferences = prefs;
        if (preferences == null) return;


        SimulationState active = (SimulationState) activeSimulation.getValue();
        SharedPreferences.Editor editor = preferences.edit();
        if (active != null) {
            editor.putLong("id", active.id);
            editor.putLong("offset_ms", active.offsetMs);
            editor.putString("label", active.label);
            editor.putBoolean("sound", active.sound);
            editor.putLong("applied_real_ms", active.appliedRealMs);
            editor.putLong("duration_ms", active.durationMs);
        } else {
            editor.remove("id");
            editor.remove("offset_ms");
            editor.remove("label");
            editor.remove("sound");
            editor.remove("applied_real_ms");
            editor.remove("duration_ms");
        }

        Long ended = endedId;

        if (ended != null) {
            editor.putLong("ended_id", ended);
        } else {
            editor.remove("ended_id");
        }


        if (clockCorrectionMs != 0) {
            editor.putLong("clock_correction_ms", clockCorrectionMs);
        } else {
            editor.remove("clock_correction_ms");
        }


        // apply() writes to storage asynchronously.
        editor.apply();
    }

    /**
     * Reports the active simulation with its offset, else the ended id, else null.
     */
    public static SimulationReportDto buildReport() {
        SimulationReportDto result;
        synchronized (lock) {
            SimulationState active = (SimulationState) activeSimulation.getValue();
            if (active != null) {
                result = new SimulationReportDto(active.id, "active", active.offsetMs);
            } else {
                Long ended = endedId;
                if (ended != null) {
                    long id = ended;
                    result = new SimulationReportDto(id, "ended", null);
                } else {
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Clears simulation, pending DTO, ended mark, correction and sync data, persists, and counts a
     * hard jump only if a simulation was active.
     */
    public static void reset() {
        synchronized (lock) {
            boolean hadActive = activeSimulation.getValue() != null;
            correctionApplied = false;
            pendingDto = null;
            endedId = null;
            activeSimulation.setValue(null);
            clockCorrectionMs = 0L;
            baselineOffset = null;
            baselineElapsed = null;
            lastSyncMs = null;
            persist();
            if (hadActive) hardJumpCount++;
        }
    }

}
