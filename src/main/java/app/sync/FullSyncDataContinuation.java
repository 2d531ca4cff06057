/*
 * Continuation frame holding the sync data and a key across suspensions. On resume, invokeSuspend
 * records the value in result, flags state with the sign bit, and re-enters
 * SyncRepository.fullSync with this frame so it continues where it stopped.
 */
package app.sync;

import id.motions.player.data.network.dto.FullSyncData;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved frame of a suspended fullSync call in SyncRepository, which applies the full-sync data.
 */
public final class FullSyncDataContinuation extends ContinuationImpl {
    public FullSyncData data;
    public String key;
    public Object result;
    public int state;
    public final SyncRepository owner;

    public FullSyncDataContinuation(SyncRepository syncRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = syncRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.fullSync(this);
    }
}
