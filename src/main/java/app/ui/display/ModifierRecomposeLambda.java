/*
 * Re-calls TvBottomClock with a captured int code, Modifier and enabled flag, passing on the
 * composer it is given and returning Unit.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ModifierRecomposeLambda implements Function2 {
    /**
     * Passed straight through as TvBottomClock's first argument.
     */
    public final int code;
    public final Modifier modifier;
    public final boolean enabled;
    public final int changedFlags;
    public final int defaultFlags;

    public ModifierRecomposeLambda(int code, Modifier modifier, boolean enabled, int changedFlags, int defaultFlags) {
        this.code = code;
        this.modifier = modifier;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }


    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer _composer = (Composer) composer;
        ((Integer) changed).intValue();
        // changedFlags gets bit 0 set before updateChangedFlags, so 4 becomes 5; defaultFlags is
        // forwarded as is as the final argument.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        MarqueeTextKt.TvBottomClock(this.code, this.modifier, enabled, _composer, updatedFlags, defaultFlags);
        return Unit.INSTANCE;
    }
}
