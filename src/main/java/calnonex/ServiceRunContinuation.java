package calnonex;

import id.motions.player.core.PlayerService;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Frame for sendHeartbeatRequest. It holds startTime and endTime so the timing survives
 * suspension.
 */
public final class ServiceRunContinuation extends ContinuationImpl {
    public long endTime;
    public Object result;
    public final PlayerService service;
    public int state;
    public long startTime;

    public ServiceRunContinuation(PlayerService playerService, ContinuationImpl continuation) {
        super(continuation);
        this.service = playerService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resume. The request is re-entered with a null first argument and
        // this frame.
        this.state |= Integer.MIN_VALUE;
        return this.service.sendHeartbeatRequest(null, this);
    }
}
