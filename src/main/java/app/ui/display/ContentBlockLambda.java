/*
 * Re-calls prayerPillStrip with a captured list, title and two booleans, passing on the composer
 * it receives and returning Unit.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class ContentBlockLambda implements Function2 {
    /**
     * Handed to prayerPillStrip as is; its element type is not checked here.
     */
    public final List items;
    public final String title;
    public final boolean enabled;
    public final boolean selected;
    public final int changedFlags;
    public final int defaultFlags;

    public ContentBlockLambda(List items, String title, boolean enabled, boolean selected, int changedFlags, int defaultFlags) {
        this.items = items;
        this.title = title;
        this.enabled = enabled;
        this.selected = selected;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer comp = (Composer) composer;
        ((Integer) changed).intValue();
        // changedFlags gains bit 0 and passes through updateChangedFlags, while defaultFlags goes
        // through unchanged as the last argument; changedFlags 2 becomes 3 as the input.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);

        MainDisplayKt.prayerPillStrip(items, title, enabled, selected, comp, updatedFlags, defaultFlags);
        return Unit.INSTANCE;
    }
}
