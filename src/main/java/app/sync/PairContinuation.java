package app.sync;

import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved frame of a suspended runPairing call. It keeps device id, token and iterator across
 * suspensions.
 */
public final class PairContinuation extends ContinuationImpl {
    public String deviceId;
    public Iterator iterator;
    public String token;
    public Object result;
    public int state;
    public final PairingManager service;

    public PairContinuation(PairingManager pairingManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.service = pairingManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resuming inside runPairing.
        this.state |= Integer.MIN_VALUE;
        return this.service.processPendingUnpairs(this);
    }
}
