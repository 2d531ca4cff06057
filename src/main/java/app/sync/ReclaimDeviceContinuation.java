/*
 * Resume frame for PairingManager.reclaimDevice in which since keeps a long value across
 * suspensions. invokeSuspend stores the resumed value, marks state with the sign bit and calls
 * reclaimDevice again with this frame.
 */
package app.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReclaimDeviceContinuation extends ContinuationImpl {
    public long since;
    public Object result;
    public int state;
    public final PairingManager service;

    public ReclaimDeviceContinuation(PairingManager pairingManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.service = pairingManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.service.reclaimDevice(this);
    }
}
