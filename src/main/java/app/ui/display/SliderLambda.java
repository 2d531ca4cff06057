/*
 * Deferred call that replays TvMarqueeBar with a label, a shared float progress state, a Modifier
 * and a long width. It supplies the Composer from invoke and flags derived from the stored changed
 * value.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class SliderLambda implements l4.e_2 {
    /**
     * Both switch branches make the same TvMarqueeBar call, so kind does not affect the result.
     */
    public final int kind;
    public final String label;
    /**
     * The state object itself, not a snapshot of its value, is passed on each invoke.
     */
    public final MutableFloatState progress;
    public final Modifier modifier;
    public final long width;
    public final int changed;

    public SliderLambda(String label, MutableFloatState progress, Modifier modifier, long width, int changed, int kind) {
        this.kind = kind;
        this.label = label;
        this.progress = progress;
        this.modifier = modifier;
        this.width = width;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // changedArg is only cast and read. Bit 0 is ORed into changed before
                // updateChangedFlags.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                MarqueeTextKt.TvMarqueeBar(label, progress, modifier, width, composer, updatedFlags);
                break;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                MarqueeTextKt.TvMarqueeBar(label, progress, modifier, width, composer, updatedFlags);
                break;
            }
        }
        return w3.x.a;
    }
}
