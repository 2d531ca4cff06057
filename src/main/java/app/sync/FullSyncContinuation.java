/*
 * Continuation frame for SyncRepository.fullSync whose response and key fields hold values across
 * suspension points. invokeSuspend stores the resumed value and sets the sign bit of state so
 * fullSync knows it is resuming this frame, then calls fullSync again with it.
 */
package app.sync;

import id.motions.player.data.network.dto.FullSyncResponse;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved frame of a suspended fullSync call in SyncRepository.
 */
public final class FullSyncContinuation extends ContinuationImpl {
    public FullSyncResponse response;
    public String key;
    public Object result;
    public int state;
    public final SyncRepository owner;

    public FullSyncContinuation(SyncRepository syncRepository, ContinuationImpl continuationImpl) {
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
