package calnonex;

/**
 * Runnable posted for an audio timeout (kind 0); any other kind does nothing.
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
                PrepareTimeoutTask timeoutCallback = (PrepareTimeoutTask) this.payload;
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
                return;
        }
    }
}
