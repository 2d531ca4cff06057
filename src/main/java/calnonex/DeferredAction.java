package calnonex;

/**
 * Runnable posted for an audio timeout (kind 0); any other kind does nothing.
 */
public final class DeferredAction implements Runnable {
    public final int token;
    public final Object target;
    public final Object payload;
    public final int kind;

    public DeferredAction(int token, int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.token = token;
        this.payload = payload;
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
                if (this.token == audioController.sequence) {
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
