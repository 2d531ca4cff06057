/*
 * Continuation that holds the resume result and state label for PlayerService.runWatchdog. Each
 * resumption stores the result, flags the label and calls runWatchdog again with itself.
 */
package calnonex;

import id.motions.player.core.PlayerService;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlayerStartContinuation extends ContinuationImpl {
    public Object result;
    public final PlayerService service;
    public int state;

    public PlayerStartContinuation(PlayerService playerService, ContinuationImpl continuation) {
        super(continuation);
        this.service = playerService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return PlayerService.runWatchdog(this.service, this);
    }
}
