/*
 * Resumption state for PlayerService.resendQueuedLogs: when resumed, invokeSuspend stores the
 * result, sets the top bit of flags and calls back into that method with 0, null and this object
 * as the continuation.
 */
package calnonex;

import id.motions.player.core.PlayerService;
import id.motions.player.data.network.dto.DeviceInfo;

public final class ServiceContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public final PlayerService service;

    public DeviceInfo deviceInfo;
    public EventBatch batch;
    public Object result;
    public  int index;
    public int flags;

    public ServiceContinuation(PlayerService service, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.service = service;


    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        int original = this.flags;
        int marked = original | 0x80000000;
        this.flags = marked;
        ServiceContinuation  continuation = this;

        result = service.resendQueuedLogs(0, null,continuation);

        return result;
    }
}
