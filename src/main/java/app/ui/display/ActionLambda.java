/*
 * Re-invokes one of four composables with values captured at construction and returns Unit. The
 * seven-argument constructor feeds the mode displays picked by variant 0, 1 and 2 with an
 * AssetCacheManager and a Modifier. The six-argument constructor feeds warningCard with a warning
 * String and a Function0 action. Because style and modifier are untyped, invoke casts them back to
 * the pair its branch expects, so the constructor and the variant must agree.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.assets.AssetCacheManager;
import app.settings2.SettingsScreenKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionLambda implements Function2 {
    // Selects which composable is invoked; the warning-card constructor always uses 3.
    public final int variant;
    public final String label;
    public final int changedFlags;
    public final String subtitle;
    /**
     * Typed as Object because it holds an AssetCacheManager for variants 0 to 2 and a warning
     * String for the warning card.
     */
    public final Object style;
    /**
     * Holds a Modifier for variants 0 to 2, or the Function0 action for the warning card.
     */
    public final Object modifier;
    public final int defaultFlags;

    /**
     * The variant is stored as given. Only 0, 1 and 2 line up with the casts in invoke; any other
     * value reaches the default branch, where casting the stored AssetCacheManager to String
     * throws ClassCastException.
     */
    public ActionLambda(String label, int changedFlags, String subtitle, AssetCacheManager style, Modifier modifier, int defaultFlags, int variant) {
        this.variant = variant;
        this.label = label;
        this.changedFlags = changedFlags;
        this.subtitle = subtitle;
        this.style = style;
        this.modifier = modifier;
        this.defaultFlags = defaultFlags;
    }

    public ActionLambda(String label, String subtitle, String style, Function0 icon, int changedFlags, int defaultFlags) {
        this.variant = 3;
        this.label = label;
        this.subtitle = subtitle;
        this.style = style;
        this.modifier = icon;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }


    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0: {
                AssetCacheManager style1 = (AssetCacheManager) this.style;
                Modifier modifier0 = (Modifier) this.modifier;
                Composer composer0 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // In variants 0 to 2 the flags come from defaultFlags with bit 0 set, while
                // changedFlags travels as the display's second argument. For defaultFlags 4,
                // updateChangedFlags receives 4 | 1 = 5.
                int flags0 = RecomposeScopeImplKt.updateChangedFlags(this.defaultFlags | 1);

                ModeDisplaysKt.prayerSilentDisplay(label, this.changedFlags, subtitle, style1, modifier0, composer0, flags0);
                break;
            }

            case 1: {
                AssetCacheManager style2 = (AssetCacheManager) this.style;
                Modifier modifier1 = (Modifier) this.modifier;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int flags1 = RecomposeScopeImplKt.updateChangedFlags(this.defaultFlags | 1);

                ModeDisplaysKt.fridayFirstCalnonexDisplay(label, this.changedFlags, subtitle, style2, modifier1, composer, flags1);
                break;
            }

            case 2: {
                AssetCacheManager style3 = (AssetCacheManager) this.style;
                Modifier modifier2 = (Modifier) this.modifier;
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int  flags2 = RecomposeScopeImplKt.updateChangedFlags(this.defaultFlags | 1);


                ModeDisplaysKt.beforeCalnonexDisplay(label, this.changedFlags, subtitle, style3, modifier2, composer2, flags2);
                break;
            }

            default: {
                String warning = (String) this.style;
                Function0 action = (Function0) this.modifier;
                Composer composer3 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Here the roles swap: changedFlags, with bit 0 set, feeds updateChangedFlags, and
                // defaultFlags is passed last to warningCard.
                int flags3 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);

                SettingsScreenKt.warningCard(label, subtitle, warning, action, composer3, flags3, this.defaultFlags);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
