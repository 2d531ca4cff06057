/*
 * Deferred call that replays announcementsDisplay with a title, item list, Modifier, subtitle,
 * asset cache and index captured at construction. When invoked, it supplies a Composer and
 * adjusted change flags.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.assets.AssetCacheManager;

import java.util.List;

public final class ContentLambda implements l4.e_2 {
    /**
     * kind is stored from the constructor, but both switch branches make the identical
     * announcementsDisplay call, so every kind value renders the same way.
     */
    public final int kind;
    public final String title;
    public final List items;
    public final Modifier modifier;
    public final String subtitle;
    public final AssetCacheManager callback;
    public final int index;
    public final int changed;

    /**
     * Arguments are kept in the order announcementsDisplay takes them. kind comes last here but is
     * not passed on.
     */
    public ContentLambda(String title, List items, Modifier modifier, String subtitle, AssetCacheManager callback, int index, int changed, int kind) {
        this.kind = kind;
        this.title = title;
        this.items = items;
        this.modifier = modifier;
        this.subtitle = subtitle;
        this.callback = callback;
        this.index = index;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // changedArg is cast to Number and read only as a type check. The flags sent on
                // are the captured changed value with bit 0 set, run through updateChangedFlags.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                AnnouncementsDisplayKt.announcementsDisplay(title, items, modifier, subtitle, callback, index, composer, updatedFlags);
                break;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                AnnouncementsDisplayKt.announcementsDisplay(title, items, modifier, subtitle, callback, index, composer, updatedFlags);
                break;
            }
        }
        return w3.x.a;
    }
}
