package app.sync;

import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved frame of a suspended processPendingUnpairs call. It keeps device id, token and iterator across
 * suspensions.
 */
public final class ProcessPendingUnpairsContinuation extends ContinuationImpl {
    public String deviceId;
    public Iterator iterator;
    public String token;
    public Object result;
    public int state;
    public final PairingManager service;

    public ProcessPendingUnpairsContinuation(PairingManager pairingManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.service = pairingManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resuming inside processPendingUnpairs.
        this.state |= Integer.MIN_VALUE;
        return this.service.processPendingUnpairs(this);
    }
}
