/*
 * Deferred call with two shapes, chosen by constructor. One builds kind 1 and replays PrayerTable
 * with a DaySchedule, text, flag and Modifier. The other builds kind 0 and replays MosqueBadge
 * with two strings, the asset cache and a flag. Both use the stored changed flags with bit 0 set,
 * via updateChangedFlags.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import calnonex.DaySchedule;

import app.assets.AssetCacheManager;

public final class TitleLambda implements l4.e_2 {

    public final int changed;
    public final String text;
    public final boolean flag;
    /**
     * value and extra hold different types per kind: a DaySchedule and a Modifier for kind 1, a
     * String and an AssetCacheManager for kind 0. invoke casts them to match.
     */
    public final Object value;
    public final Object extra;

    public final int kind;

    public TitleLambda(DaySchedule schedule, String text, boolean flag, Modifier modifier, int changed) {
        kind = 1;
        this.changed = changed;
        this.text = text;
        this.value = schedule;
        this.flag = flag;
        this.extra = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MainDisplayKt.MosqueBadge(this.text, (String) this.value, (AssetCacheManager) this.extra, this.flag, composer, updatedFlags);
                break;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                MainDisplayKt.PrayerTable((DaySchedule) value, this.text, this.flag, (Modifier) this.extra, composer, updatedFlags);
                break;
            }
        }
        return w3.x.a;
    }

    /**
     * Here the flag is called background, and in the MosqueBadge call text comes first, followed
     * by content.
     */
    public TitleLambda(String text, String content, AssetCacheManager provider, boolean background, int changed) {
        kind = 0;
        this.changed = changed;
        this.text = text;
        this.value = content;
        this.extra = provider;
        this.flag = background;
    }
}
