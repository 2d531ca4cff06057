/*
 * Deferred call that renders a titled list section in one of two forms. Kinds 0 and 1 replay
 * EventsDisplay, while kind 2 and any other value replay lecturesDisplay. Each path passes the
 * same captured title, items, Modifier, subtitle and asset cache, along with the Composer given to
 * invoke and change flags derived from the stored changed value.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.assets.AssetCacheManager;

import java.util.List;

public final class ListLambda2 implements l4.e_2 {
    public final String title;
    public final List items;
    public final Modifier modifier;
    public final String subtitle;
    public final AssetCacheManager assets;
    public final int changed;

    /**
     * Selects the composable. Values 0 and 1 give events, and every other value, negatives
     * included, gives lectures.
     */
    public final int kind;

    /**
     * The parameter named callback is stored in the assets field; it is the same AssetCacheManager
     * that the display functions receive.
     */
    public ListLambda2(String title, List items, Modifier modifier, String subtitle, AssetCacheManager callback, int changed, int kind) {
        this.kind = kind;
        this.title = title;
        this.items = items;
        this.modifier = modifier;
        this.subtitle = subtitle;
        this.assets = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // The Composer cast and the Number read happen before the switch, so a wrong argument type
        // fails for every kind.
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        switch (this.kind) {
            case 0:
                String title = this.title;
                List items = this.items;
                Modifier modifier = this.modifier;
                String subtitle = this.subtitle;
                AssetCacheManager callback = this.assets;
                // Each branch copies the fields into locals and computes updateChangedFlags from
                // changed with bit 0 set. The copies do not alter the values passed.
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                EventsDisplayKt.EventsDisplay(title, items, modifier, subtitle, callback, composer, changed);
                break;
            case 1:
                String title2 = this.title;
                List items2 = this.items;
                Modifier modifier2 = this.modifier;
                String subtitle2 = this.subtitle;
                AssetCacheManager callback2 = this.assets;
                int changed2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                EventsDisplayKt.EventsDisplay(title2, items2, modifier2, subtitle2, callback2, composer, changed2);
                break;
            // Kind 2 and the default branch make identical lecturesDisplay calls.
            case 2:
                String title3 = this.title;
                List items3 = this.items;
                Modifier modifier3 = this.modifier;
                String subtitle3 = this.subtitle;
                AssetCacheManager assets = this.assets;
                int changed3 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                LecturesDisplayKt.lecturesDisplay(title3, items3, modifier3, subtitle3, assets, composer, changed3);
                break;
            default:
                String title4 = this.title;
                List items4 = this.items;
                Modifier modifier4 = this.modifier;
                String subtitle4 = this.subtitle;
                AssetCacheManager assets4 = this.assets;
                int changed4 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                LecturesDisplayKt.lecturesDisplay(title4, items4, modifier4, subtitle4, assets4, composer, changed4);
                break;
        }
        return w3.x.a;
    }
}
