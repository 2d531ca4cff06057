/*
 * Resume frame for PairingManager.pairDevice: invokeSuspend saves the resumed value, sets the sign
 * bit on state as the resume marker, and re-enters pairDevice with a null first argument and this
 * frame.
 */
package app.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PairDeviceContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final PairingManager service;

    public PairDeviceContinuation(PairingManager pairingManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.service = pairingManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.service.pairDevice(null, this);
    }
}
