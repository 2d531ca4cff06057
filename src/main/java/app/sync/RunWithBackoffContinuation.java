/*
 * Resume frame for ReclaimScheduler.runWithBackoff that holds since, the store function and an
 * index across suspensions. invokeSuspend records the result and sets the sign bit of state. It
 * then re-enters runWithBackoff with zero and null as its first two arguments and this frame as
 * the continuation.
 */
package app.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;

/**
 * Saved frame of a suspended runWithBackoff call in ReclaimScheduler.
 */
public final class RunWithBackoffContinuation extends ContinuationImpl {
    public long since;
    public Function0 store;
    public int index;
    public Object result;
    public int state;
    public final ReclaimScheduler owner;

    public RunWithBackoffContinuation(ReclaimScheduler scheduler, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = scheduler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.runWithBackoff(0L, null, this);
    }
}
