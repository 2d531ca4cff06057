/*
 * Re-calls iqamaDisplay with a captured title, int count, enabled flag, subtitle,
 * AssetCacheManager and Modifier, then returns Unit; it keeps no other state.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.assets.AssetCacheManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TitledItemLambda implements Function2 {
    public final String title;
    /**
     * Forwarded unchanged as iqamaDisplay's second argument.
     */
    public final int count;
    public final boolean enabled;
    public final String subtitle;
    public final AssetCacheManager style;
    public final Modifier modifier;
    public final int changedFlags;

    public TitledItemLambda(String title, int count, boolean enabled, String subtitle, AssetCacheManager style, Modifier modifier, int changedFlags) {
        this.title = title;
        this.count = count;
        this.enabled = enabled;
        this.subtitle = subtitle;
        this.style = style;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer comp = (Composer) composer;
        ((Integer) changed).intValue();
        // The flags passed on are changedFlags with bit 0 set, then processed by
        // updateChangedFlags, so changedFlags 0 becomes 1; iqamaDisplay gets no default mask.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);

        ModeDisplaysKt.iqamaDisplay(title, count, enabled, subtitle, style, modifier, comp, updatedFlags);
        return Unit.INSTANCE;
    }
}
