package calnonex;

/**
 * Runnable posted for either an audio timeout (kind 0) or a WorkerRunner delivery (any other
 * kind).
 */
public final class DeferredAction implements Runnable {
    public final int index;
    public final Object target;
    public final Object payload;
    public final int kind;

    public DeferredAction(int i, int i2, Object obj, Object obj2) {
        this.kind = i2;
        this.target = obj;
        this.index = i;
        this.payload = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                AudioController audioController = (AudioController) this.target;
                TimeoutCallback timeoutCallback = (TimeoutCallback) this.payload;
                // Cleared first, so even a stale run drops the controller's reference to this
                // task.
                audioController.timeoutTask = null;
                // Only fire when no newer playback has started since this task was scheduled.
                if (this.index == audioController.sequence) {
                    // Bumped before the callback, so other generation-checked tasks for this
                    // playback become no-ops.
                    audioController.sequence++;
                    timeoutCallback.invoke();
                    return;
                }
                return;
            default:
                ((calnonex.WorkerRunner) this.target).callback.deliver(this.index, this.payload);
                return;
        }
    }
}
