/*
 * Holds the saved result and state of a suspended attemptUnpair call in PairingManager so that
 * call can continue where it stopped.
 */
package app.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AttemptUnpairContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final PairingManager service;

    public AttemptUnpairContinuation(PairingManager pairingManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.service = pairingManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells attemptUnpair that this frame is resuming.
        this.state |= Integer.MIN_VALUE;
        // Resumes attemptUnpair with a null first argument and this frame.
        return this.service.attemptUnpair(null, this);
    }
}
