/*
 * Continuation that keeps the suspended state of PlayerService.sendHeartbeat between resumptions,
 * holding the attempt count, device info, event batch and step for that function to read back.
 */
package calnonex;

import id.motions.player.core.PlayerService;
import id.motions.player.data.network.dto.DeviceInfo;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeviceInfoContinuation extends ContinuationImpl {
    public int attempt;
    public DeviceInfo device;
    public EventBatch playlist;
    public Object result;
    public int state;
    public final PlayerService service;
    public int step;

    public DeviceInfoContinuation(PlayerService playerService, ContinuationImpl continuation) {
        super(continuation);
        this.service = playerService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags the label, so sendHeartbeat resumes from its saved step instead of
        // starting over.
        this.state |= Integer.MIN_VALUE;
        return PlayerService.sendHeartbeat(this.service, this);
    }
}
