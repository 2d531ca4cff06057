/*
 * Deferred call that renders VideoDisplay with a list of items, the asset cache, a shared int
 * state, an l4.a_2 value and a Modifier, all captured at construction. At invoke time it adds the
 * Composer and adjusted flags.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.assets.AssetCacheManager;

import java.util.List;

public final class StateLambda implements l4.e_2 {
    /**
     * kind picks between two branches that make the same VideoDisplay call, so its value does not
     * change the output.
     */
    public final int kind;
    public final List items;
    public final AssetCacheManager assets;
    /**
     * The state object itself is forwarded, not its current value, so the callee and the creator
     * share it.
     */
    public final MutableIntState state;
    public final l4.a_2 factory;
    public final Modifier modifier;
    public final int changed;

    public StateLambda(List items, AssetCacheManager assets, MutableIntState state, l4.a_2 factory, Modifier modifier, int changed, int kind) {
        this.kind = kind;
        this.items = items;
        this.assets = assets;
        this.state = state;
        this.factory = factory;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // The flags are the stored changed value with bit 0 set, passed through
                // updateChangedFlags; changedArg is only cast.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                VideoDisplayKt.VideoDisplay(items, assets, state, factory, modifier, composer, updatedFlags);
                break;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                VideoDisplayKt.VideoDisplay(items, assets, state, factory, modifier, composer, updatedFlags);
                break;
            }
        }
        return w3.x.a;
    }
}
