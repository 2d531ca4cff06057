/*
 * Continuation for WorkerRunner.run. On resumption it saves the result, flags the state as resumed
 * and re-enters run with a null first argument and itself.
 */
package calnonex;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PrepareContinuation extends ContinuationImpl {
    public Object result;
    public final WorkerRunner owner;
    public int state;

    public PrepareContinuation(WorkerRunner workerRunner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = workerRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.run(null, this);
    }
}
