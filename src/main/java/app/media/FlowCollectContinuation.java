package app.media;

public final class FlowCollectContinuation extends d4.c_2 {
    public Object result;
    public int label;
    public final b2.p collector;

    public FlowCollectContinuation(b2.p fundRowUpdater, b4.d_2 continuation) {
        super(continuation);
        this.collector = fundRowUpdater;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit of label marks this call as a resume, not a fresh start.
        this.label |= Integer.MIN_VALUE;
        // Resumes emit with a null value and this object as its continuation.
        return this.collector.emit(null, this);
    }
}
