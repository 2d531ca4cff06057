package calnonex;

public final class ProgressTracker {
    public long bufferingSinceMs;
    public long lastChangeMs;
    public int lastPosition;
    public final long stallThresholdMs;

    public ProgressTracker(long j, int i) {
        // Bit 1 of i selects the 30000 ms default, ignoring j.
        j = (i & 1) != 0 ? 30000L : j;
        this.stallThresholdMs = j;
        this.lastPosition = Integer.MIN_VALUE;
        this.bufferingSinceMs = -1L;
    }

    public ProgressTracker() {
        this(0L, 1);
    }
}
