/*
 * Continuation state for a suspending ContentLoader.load call, holding the resumed result, the
 * state label and the values load keeps across suspension.
 */
package calnonex;

public final class LoadContinuation extends d4.c_2 {
    public Object result;
    public int label;
    public l4.c_2 callback;
    public final ContentLoader owner;
    public long delayMs;

    public LoadContinuation(ContentLoader contentLoader, d4.c_2 continuation) {
        super(continuation);
        this.owner = contentLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the label with the sign bit before re-entering load with this same continuation,
        // so load continues from its saved state.
        this.label |= Integer.MIN_VALUE;
        this.owner.load(0L, null, this);
        return c4.a_2.COROUTINE_SUSPENDED;
    }
}
