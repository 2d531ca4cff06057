/*
 * Measure policy that takes the smallest size the incoming constraints allow and places nothing.
 * Intrinsic size queries go to a_2 helpers, with this policy and the child list passed along.
 */
package app.media;

import androidx.compose.ui.layout.IntrinsicMeasureScope;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.unit.Constraints;

import java.util.List;

// --- MeasurePolicy vazio ---

public final class IntrinsicMeasurePolicy implements MeasurePolicy {
    /**
     * Shared singleton: the policy holds no fields, so one instance serves every layout.
     */
    public static final IntrinsicMeasurePolicy INSTANCE = new IntrinsicMeasurePolicy();

    @Override // androidx.compose.ui.layout.MeasurePolicy
    public final int maxIntrinsicHeight(IntrinsicMeasureScope $receiver, List list, int width) {
        return androidx.compose.ui.layout.a_2.d(this, $receiver, list, width);
    }

    @Override // androidx.compose.ui.layout.MeasurePolicy
    public final int maxIntrinsicWidth(IntrinsicMeasureScope $receiver, List list, int height) {
        return androidx.compose.ui.layout.a_2.g(this, $receiver, list, height);
    }

    @Override // androidx.compose.ui.layout.MeasurePolicy
    public final MeasureResult measure_3p2s80s(MeasureScope $receiver, List list, long $changed) {
        // Children in list are never measured or placed, since TaskFunction kind 0 is an empty
        // placement block. Example: constraints with minimum 0×20 and maximum 100×100 give a 0×20
        // layout.
        return androidx.compose.ui.layout.a_2.r($receiver, Constraints.getMinWidth_impl($changed), Constraints.getMinHeight_impl($changed), null, new TaskFunction(0), 4, null);
    }

    @Override // androidx.compose.ui.layout.MeasurePolicy
    public final int minIntrinsicHeight(IntrinsicMeasureScope $receiver, List list, int width) {
        return androidx.compose.ui.layout.a_2.m(this, $receiver, list, width);
    }

    @Override // androidx.compose.ui.layout.MeasurePolicy
    public final int minIntrinsicWidth(IntrinsicMeasureScope $receiver, List list, int height) {
        return androidx.compose.ui.layout.a_2.p(this, $receiver, list, height);
    }
}
