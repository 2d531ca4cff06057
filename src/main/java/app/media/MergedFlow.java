/*
 * Flow adapter whose $kind picks how collection runs. Kinds 0, 1 and 2 collect one source flow
 * through a b2.p wrapper built with the same kind, and any other kind combines an array of flows
 * with combineInternal. Every branch hands back the suspension marker unchanged and otherwise
 * reports completion as w3.x.a.
 */
package app.media;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.CombineKt;

public final class MergedFlow implements Flow {
    public final int $kind;
    /**
     * Must be a Flow for kinds 0–2 and a Flow[] otherwise; the wrong type fails with
     * ClassCastException only when collect runs.
     */
    public final Object $flow;

    public MergedFlow(Object obj, int i) {
        this.$kind = i;
        this.$flow = obj;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector collector, b4.d_2 continuation) {
        switch (this.$kind) {
            case 0: {
                Object result = ((Flow) this.$flow).collect(new b2.p(collector, 0), continuation);
                // Passing COROUTINE_SUSPENDED through lets the caller suspend, and any other
                // result is replaced by w3.x.a.
                if (result == c4.a_2.COROUTINE_SUSPENDED) {
                    return result;
                }
                return w3.x.a;
            }
            case 1: {
                Object result2 = ((Flow) this.$flow).collect(new b2.p(collector, 1), continuation);
                if (result2 == c4.a_2.COROUTINE_SUSPENDED) {
                    return result2;
                }
                return w3.x.a;
            }
            case 2: {
                Object result3 = ((Flow) this.$flow).collect(new b2.p(collector, 2), continuation);
                if (result3 == c4.a_2.COROUTINE_SUSPENDED) {
                    return result3;
                }
                return w3.x.a;
            }
            default: {
                Flow[] arr$iv = (Flow[]) this.$flow;
                Object result4 = CombineKt.combineInternal(collector, arr$iv, new a6.h(arr$iv, 4), new s1.k_2(3, null), continuation);
                if (result4 == c4.a_2.COROUTINE_SUSPENDED) {
                    return result4;
                }
                return w3.x.a;
            }
        }
    }
}
