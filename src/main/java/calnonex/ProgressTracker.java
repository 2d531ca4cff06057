/*
 * Mutable progress record that StallWatchdog reads and updates on each poll.
 */
package calnonex;

public final class ProgressTracker {
    public long bufferingSinceMs;
    public long lastChangeMs;
    public int lastPosition;
    public final long stallThresholdMs;

    public ProgressTracker(long stallThresholdMs, int defaults) {
        // Bit 1 of defaults selects the 30000 ms default, ignoring stallThresholdMs.
        stallThresholdMs = (defaults & 1) != 0 ? 30000L : stallThresholdMs;
        this.stallThresholdMs = stallThresholdMs;
        // Integer.MIN_VALUE differs from any position a poll reads, including -1, so the first
        // poll always records a change. A bufferingSinceMs of -1 means not buffering.
        this.lastPosition = Integer.MIN_VALUE;
        this.bufferingSinceMs = -1L;
    }

    public ProgressTracker() {
        // The 0L is discarded, because defaults 1 forces the 30000 ms threshold.
        this(0L, 1);
    }
}
