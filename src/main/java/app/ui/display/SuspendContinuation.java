/*
 * Resumption object for HomeViewModel.refreshState. invokeSuspend records the delivered result,
 * sets the top bit of label, then calls refreshState again with owner and itself.
 */
package app.ui.display;

public final class SuspendContinuation extends d4.c_2 {
    public final HomeViewModel owner;
    public int label;
    public Object result;

    public SuspendContinuation(HomeViewModel owner, d4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return HomeViewModel.refreshState(owner, this);
    }
}
