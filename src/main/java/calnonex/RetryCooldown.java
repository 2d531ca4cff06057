/*
 * Throttles repeated failures. onFail counts attempts, and on the fifth in a row it stamps the
 * clock and resets the count. After that, isCoolingDown and remainingSecs report a 30-unit
 * cooldown measured against the clock. onSuccess clears both the count and the stamp.
 */
package calnonex;

import app.imageloader.DependencyProvider;

/**
 * lastFailureSecs of -1 means no failure recorded; a cooldown lasts 30 clock units.
 */
public final class RetryCooldown {
    public final kotlin.jvm.functions.Function0 clock;
    public long lastFailureSecs;
    public int retryCount;

    public RetryCooldown() {
        this.clock = new DependencyProvider(8);
        this.lastFailureSecs = -1L;
    }

    public final boolean isCoolingDown() {
        // With a stamp of 100, a clock reading of 129 gives 29 < 30, so the cooldown is still on;
        // at 130 it is over.
        return this.lastFailureSecs >= 0 && (((Number)this.clock.invoke()).longValue() - this.lastFailureSecs < 30);
    }

    public final int remainingSecs() {
        if (this.lastFailureSecs < 0) {
            return 0;
        }
        long elapsed = ((Number) this.clock.invoke()).longValue() - this.lastFailureSecs;
        if (elapsed >= 30) {
            return 0;
        }
        // With a stamp of 100 and a clock reading of 112, elapsed is 12, so the method returns 18.
        return ((int) Math.max(0L, 30 - elapsed));
    }

    public final int remainingCooldownSecs() {
        return remainingSecs();
    }

    /**
     * Counts a failed attempt; the fifth in a row starts the cooldown.
     */
    public final Result onFail() {
        this.retryCount++;
        if (this.retryCount >= 5) {
            this.lastFailureSecs = ((Number) this.clock.invoke()).longValue();
            this.retryCount = 0;
        }
        // A failure below the fifth leaves any earlier stamp in place, so the result can still
        // report a cooldown started by an earlier batch. The count restarts at zero after each
        // stamp.
        return new Result(isCoolingDown(), remainingSecs());
    }

    public final void onSuccess() {
        this.retryCount = 0;
        this.lastFailureSecs = -1L;
    }

    /**
     * Snapshot of the cooldown state taken right after a failure is counted.
     */
    public static final class Result {
        public final boolean isCoolingDown;
        public final int cooldownSecsRemaining;

        public Result(boolean isCoolingDown, int cooldownSecsRemaining) {
            this.isCoolingDown = isCoolingDown;
            this.cooldownSecsRemaining = cooldownSecsRemaining;
        }
    }
}
