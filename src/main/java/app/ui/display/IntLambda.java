/*
 * Deferred call that renders a campaign listing. It captures the campaign items, title, Modifier,
 * asset cache, subtitle, two ints and an optional selected index, and replays campaignDisplay with
 * a Composer when invoked.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.assets.AssetCacheManager;

import java.util.List;

public final class IntLambda implements l4.e_2 {
    /**
     * Both branches of invoke make the same campaignDisplay call, so the kind value does not
     * change what is drawn.
     */
    public final int kind;
    public final List items;
    public final String title;
    public final Modifier modifier;
    public final AssetCacheManager assets;
    public final String subtitle;
    public final int index;
    public final int count;
    /**
     * Boxed so it can be null. It is passed to campaignDisplay as is, with no unboxing here.
     */
    public final Integer selectedIndex;
    public final int changed;

    public IntLambda(List items, String title, Modifier modifier, AssetCacheManager assets, String subtitle, int index, int count, Integer selectedIndex, int changed, int kind) {
        this.kind = kind;
        this.items = items;
        this.title = title;
        this.modifier = modifier;
        this.assets = assets;
        this.subtitle = subtitle;
        this.index = index;
        this.count = count;
        this.selectedIndex = selectedIndex;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // This local shadows the field. It holds this.changed with bit 0 set after
                // updateChangedFlags, and changedArg is used for nothing beyond a cast.
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                CampaignDisplayKt.campaignDisplay(items, title, modifier, assets, subtitle, index, count, selectedIndex, composer, changed);
                break;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                CampaignDisplayKt.campaignDisplay(items, title, modifier, assets, subtitle, index, count, selectedIndex, composer, changed);
                break;
            }
        }
        return w3.x.a;
    }
}
