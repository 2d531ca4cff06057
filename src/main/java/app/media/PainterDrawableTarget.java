/*
 * Adapts drawable callbacks to b2.r state: each drawable is turned into a painter by the state,
 * wrapped in b2.h and passed to the state's b. The suspending b returns the first value collected
 * from the state's flow through MergedFlow kind 0.
 */
package app.media;

import android.graphics.drawable.Drawable;

import androidx.compose.ui.graphics.painter.Painter;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;

// --- Adaptadores de callback Drawable -> Painter ---

public final class PainterDrawableTarget implements m2.a_2, l2.i_2 {
    public final b2.r state;

    public PainterDrawableTarget(b2.r state) {
        this.state = state;
    }

    @Override
    public void a(Drawable drawable) {
        b2.r $this$_set_state_u24lambda_u244 = this.state;
        // A null drawable still stores b2.h(null) instead of being skipped.
        Painter painter = drawable != null ? $this$_set_state_u24lambda_u244.a(drawable) : null;
        $this$_set_state_u24lambda_u244.b(new b2.h(painter));
    }

    @Override
    public Object b(a2.h continuation) {
        MutableStateFlow stateFlow = this.state.b;
        return FlowKt.first(new MergedFlow(stateFlow, 0), continuation);
    }
}
