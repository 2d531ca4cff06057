/*
 * Immutable value that pairs a millisecond time reading with two generation counters. Two
 * instances are equal only when all three fields match, and hashCode is built from the same three
 * fields, so it stays consistent with equals.
 */
package calnonex;

public final class ClockState {
    public final int hardGeneration;
    public final int softGeneration;
    public final long nowMs;

    public ClockState(long nowMs, int hardGeneration, int softGeneration) {
        this.nowMs = nowMs;
        this.hardGeneration = hardGeneration;
        this.softGeneration = softGeneration;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClockState)) {
            return false;
        }
        ClockState other = (ClockState) obj;
        if (this.nowMs != other.nowMs) {
            return false;
        }
        if (this.hardGeneration != other.hardGeneration) {
            return false;
        }
        if (this.softGeneration != other.softGeneration) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Folds the long into an int by XORing its high and low halves, as Long.hashCode does,
        // then mixes in both generations with the multiplier 31.
        return (((((int) (this.nowMs ^ (this.nowMs >>> 32))) * 31) + this.hardGeneration) * 31) + this.softGeneration;
    }

    public final String toString() {
        return "Clock(nowMs=" + this.nowMs + ", hardGeneration=" + this.hardGeneration + ", softGeneration=" + this.softGeneration + ")";
    }
}
