/*
 * Re-calls prayerCard with a captured PrayerItem and boolean, passing on the composer it receives
 * and returning Unit.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ToggleLambda implements Function2 {
    public final PrayerItem state;
    public final boolean enabled;
    public final int changedFlags;

    public ToggleLambda(PrayerItem state, boolean enabled, int changedFlags) {
        this.state = state;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer _composer = (Composer) composer;
        ((Integer) changed).intValue();
        // changedFlags with bit 0 set goes through updateChangedFlags, so 6 becomes 7; prayerCard
        // gets no default mask.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);

        MainDisplayKt.prayerCard(state, enabled, _composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
