/*
 * Deferred call that renders one announcement card: it keeps the announcement, its index and the
 * caller's change flags, and replays announcementCard with them each time invoke runs with a
 * Composer.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import id.motions.player.data.network.dto.AnnouncementDto;

public final class AnnouncementLambda implements l4.e_2 {
    public final AnnouncementDto announcement;
    public final int index;
    public final int changed;

    public AnnouncementLambda(AnnouncementDto announcement, int index, int changed) {
        this.announcement = announcement;
        this.index = index;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // The second argument is only cast and read. The flags passed on are the captured changed
        // value with bit 0 set, run through updateChangedFlags.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        AnnouncementsDisplayKt.announcementCard(this.announcement, this.index, composer, updatedFlags);
        return w3.x.a;
    }
}
