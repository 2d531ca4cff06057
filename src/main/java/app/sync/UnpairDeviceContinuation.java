/*
 * Resume frame for PairingManager.unpairDevice that keeps deviceId, a flag and a state int across
 * suspensions. invokeSuspend saves the resumed value, sets the sign bit of state2, and calls
 * unpairDevice again with this frame.
 */
package app.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved frame for unpairDevice. The resume marker lives in state2, not state.
 */
public final class UnpairDeviceContinuation extends ContinuationImpl {
    public String deviceId;
    public boolean flag;
    public int state;
    public Object result;
    public int state2;
    public final PairingManager service;

    public UnpairDeviceContinuation(PairingManager pairingManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.service = pairingManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state2 |= Integer.MIN_VALUE;
        return this.service.unpairDevice(this);
    }
}
