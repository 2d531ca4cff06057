/*
 * Suspension state for a call on a flow collector: the result and label persist across suspension,
 * and resuming re-enters that collector's emit.
 */
package app.media;

public final class FlowEmitContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final kotlinx.coroutines.flow.FlowCollector collector;

    public FlowEmitContinuation(kotlinx.coroutines.flow.FlowCollector collector, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The resume flag lives in label's sign bit, and the emitted value is null.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
