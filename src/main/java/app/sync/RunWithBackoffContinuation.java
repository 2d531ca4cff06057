package app.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;

/**
 * Saved frame of a suspended runWithBackoff call in SyncScheduler.
 */
public final class RunWithBackoffContinuation extends ContinuationImpl {
    public long since;
    public Function0 store;
    public int index;
    public Object result;
    public int state;
    public final SyncScheduler owner;

    public RunWithBackoffContinuation(SyncScheduler syncScheduler, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = syncScheduler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume. The zero and null arguments are passed together with this
        // frame.
        this.state |= Integer.MIN_VALUE;
        return this.owner.runWithBackoff(0L, null, this);
    }
}
