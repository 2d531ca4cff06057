/*
 * Deferred rendering call that serves two composables. Kind 0 replays campaignCard for a
 * CampaignDto and a Modifier, and any other kind replays TitledImage for two strings. Both paths
 * share the asset cache and the captured change flags, and the Composer arrives as the first
 * argument to invoke.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.assets.AssetCacheManager;

import id.motions.player.data.network.dto.CampaignDto;

public final class CampaignLambda implements l4.e_2 {
    public final int kind;
    /**
     * first and second are untyped because what they hold depends on kind. invoke casts them, so a
     * value of the wrong type for its kind fails with a ClassCastException.
     */
    public final Object first;
    public final AssetCacheManager assets;
    public final Object second;
    public final int changed;

    /**
     * Sets kind 0, so invoke casts first to CampaignDto and second to Modifier.
     */
    public CampaignLambda(CampaignDto campaign, AssetCacheManager assets, Modifier modifier, int changed) {
        this.kind = 0;
        this.first = campaign;
        this.assets = assets;
        this.second = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                CampaignDisplayKt.campaignCard((CampaignDto) first, assets, (Modifier) second, composer, updatedFlags);
                break;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                TitledImageKt.TitledImage((String) first, (String) second, assets, composer, updatedFlags);
                break;
            }
        }
        return w3.x.a;
    }

    /**
     * Sets kind 1, so invoke takes the default branch and treats first and second as the two
     * strings for TitledImage.
     */
    public CampaignLambda(String first, String second, AssetCacheManager assets, int changed) {
        this.kind = 1;
        this.first = first;
        this.second = second;
        this.assets = assets;
        this.changed = changed;
    }
}
