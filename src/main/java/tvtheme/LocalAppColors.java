/*
 * Defines five fixed colour palettes, each an AppColors built in the static initializer from
 * gradient colours, accent colours, twelve single colours and two fractions. They are indexed by
 * key in an insertion-ordered map and exposed as a list in the same order. A static composition
 * local defaults to the "zamrud" palette. provideTvTheme binds a chosen palette to that local for
 * a composable subtree. The default lambda reads themesByName only when the local is read with no
 * provider, so assigning LocalTvTheme before themesByName in the initializer is harmless.
 */
package tvtheme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import java.util.LinkedHashMap;
import java.util.List;


import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;


public abstract class LocalAppColors {
    /**
     * Built from the map's values after the map is filled, so its order is zamrud, safir, marun,
     * senja, malam.
     */
    public static final List<AppColors> themes;
    /**
     * Each key matches the first constructor argument of its AppColors; a lookup with an unknown
     * key returns null.
     */
    public static final LinkedHashMap<String, AppColors> themesByName;

    /**
     * Static composition local: when the provided value changes, the whole provided subtree
     * recomposes instead of only its readers.
     */
    public static final ProvidableCompositionLocal<AppColors> LocalTvTheme;

    /**
     * Makes appColors readable through LocalTvTheme for everything composed in content. In the
     * change mask changed, bit 0 forces a run, bits 1-3 describe appColors and bits 4-6 describe
     * content.
     */
    public static final void provideTvTheme(final AppColors appColors, final Function2 content, Composer composer, int changed) {
        int dirty;
        Composer startRestartGroup = composer.startRestartGroup(-1584270497);
        // A zero in bits 1-2 means the caller did not say whether appColors changed, so the
        // composer is asked: 4 marks it changed and 2 unchanged.
        if ((changed & 6) == 0) {
            dirty = (startRestartGroup.changedInstance(appColors) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            // Same check for content in its own slot: 32 means changed, 16 unchanged.
            dirty |= startRestartGroup.changedInstance(content) ? 32 : 16;
        }
        // Masking with 19 keeps bit 0 and the two "unchanged" bits; the result is 18 only when
        // both arguments are reported unchanged (2|16) and no forced run is set. In that case the
        // body may be skipped.
        if (startRestartGroup.shouldExecute((dirty & 19) != 18, dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1584270497, dirty, -1, "id.motions.player.ui.theme.ProvideTvTheme (TvTheme.kt:232)");
            }
            // 112 keeps only content's bits, which sit in the same slot as
            // CompositionLocalProvider's content parameter.
            CompositionLocalKt.CompositionLocalProvider(LocalTvTheme.provides(appColors), content, startRestartGroup, (dirty & 112) | ProvidedValue.$stable);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // On a skip the previously composed subtree is kept as it is.
            startRestartGroup.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        // The restart lambda gets the caller's original mask changed, not dirty, so the change checks run
        // again on restart.
        if (endRestartGroup != null) {
            // Re-runs this composable when its scope is invalidated
            endRestartGroup.updateScope((Function2) (c, n) -> { provideTvTheme(appColors, content, (Composer) c, RecomposeScopeImplKt.updateChangedFlags(changed | 1)); return kotlin.Unit.INSTANCE; });
        }
    }

    static {
        // Each palette follows the same pattern: a four-colour gradient list, a three-colour
        // accent list and twelve single colours passed in constructor order, with two fractions
        // between them. Several single slots within a palette reuse the same value.
        List gradientColors1 = CollectionsKt.listOf(new Long[]{ColorKt.Color(4278926134L), ColorKt.Color(4278726185L), ColorKt.Color(4278591259L), ColorKt.Color(4278519815L)});
        List accentColors1 = CollectionsKt.listOf(new Long[]{ColorKt.Color(4278652686L), ColorKt.Color(4278520843L), ColorKt.Color(4278388743L)});
        long color1 = ColorKt.Color(4291404327L);
        long color2 = ColorKt.Color(4293117287L);
        long color3 = ColorKt.Color(4280056173L);
        long color4 = ColorKt.Color(4279523666L);
        long color5 = ColorKt.Color(4294309360L);
        long color6 = ColorKt.Color(4288391333L);
        long color7 = ColorKt.Color(4284378730L);
        long color8 = ColorKt.Color(4278588948L);
        long color9 = ColorKt.Color(4291404327L);
        long color10 = ColorKt.Color(4291404327L);
        long color11 = ColorKt.Color(4291404327L);
        long color12 = ColorKt.Color(4293117287L);
        AppColors zamrud = new AppColors("zamrud", "Zamrud", "Hijau zamrud & emas — klasik mewah", gradientColors1, accentColors1, color1, color2, color3, color4, color5, color6, color7, color8, 0.55f, color9, 0.35f, color10, color11, color12);

        List gradientColors2 = CollectionsKt.listOf(new Long[]{ColorKt.Color(4278988370L), ColorKt.Color(4278854464L), ColorKt.Color(4278654761L), ColorKt.Color(4278454287L)});
        List accentColors2 = CollectionsKt.listOf(new Long[]{ColorKt.Color(4278587164L), ColorKt.Color(4278454804L), ColorKt.Color(4278322700L)});
        long color13 = ColorKt.Color(4292128567L);
        long color14 = ColorKt.Color(4293643107L);
        long color15 = ColorKt.Color(4281233328L);
        long color16 = ColorKt.Color(4280438656L);
        long color17 = ColorKt.Color(4294244090L);
        long color18 = ColorKt.Color(4287866044L);
        long color19 = ColorKt.Color(4283852153L);
        long color20 = ColorKt.Color(4278719524L);
        long color21 = ColorKt.Color(4292128567L);
        long color22 = ColorKt.Color(4292128567L);
        long color23 = ColorKt.Color(4292128567L);
        long color24 = ColorKt.Color(4293643107L);
        AppColors safir = new AppColors("safir", "Safir", "Biru safir & emas — anggun berwibawa", gradientColors2, accentColors2, color13, color14, color15, color16, color17, color18, color19, color20, 0.55f, color21, 0.35f, color22, color23, color24);

        List gradientColors3 = CollectionsKt.listOf(new Long[]{ColorKt.Color(4282258456L), ColorKt.Color(4281208594L), ColorKt.Color(4280158475L), ColorKt.Color(4278846469L)});
        List accentColors3 = CollectionsKt.listOf(new Long[]{ColorKt.Color(4279765001L), ColorKt.Color(4279239942L), ColorKt.Color(4278649603L)});
        long color25 = ColorKt.Color(4291535164L);
        long color26 = ColorKt.Color(4293379942L);
        long color27 = ColorKt.Color(4288563784L);
        long color28 = ColorKt.Color(4285936948L);
        long color29 = ColorKt.Color(4294373871L);
        long color30 = ColorKt.Color(4290026394L);
        long color31 = ColorKt.Color(4285421140L);
        long color32 = ColorKt.Color(4280158731L);
        long color33 = ColorKt.Color(4291535164L);
        long color34 = ColorKt.Color(4291535164L);
        long color35 = ColorKt.Color(4291535164L);
        long color36 = ColorKt.Color(4293379942L);
        AppColors marun = new AppColors("marun", "Marun", "Merah marun & emas — hangat klasik Utsmani", gradientColors3, accentColors3, color25, color26, color27, color28, color29, color30, color31, color32, 0.55f, color33, 0.35f, color34, color35, color36);

        List gradientColors4 = CollectionsKt.listOf(new Long[]{ColorKt.Color(4281080397L), ColorKt.Color(4280357947L), ColorKt.Color(4279569447L), ColorKt.Color(4278649869L)});
        List accentColors4 = CollectionsKt.listOf(new Long[]{ColorKt.Color(4279372322L), ColorKt.Color(4278978328L), ColorKt.Color(4278518540L)});
        long color37 = ColorKt.Color(4291996011L);
        long color38 = ColorKt.Color(4293643935L);
        long color39 = ColorKt.Color(4287524807L);
        long color40 = ColorKt.Color(4285157280L);
        long color41 = ColorKt.Color(4294308344L);
        long color42 = ColorKt.Color(4289305536L);
        long color43 = ColorKt.Color(4284766326L);
        long color44 = ColorKt.Color(4279569447L);
        long color45 = ColorKt.Color(4291996011L);
        long color46 = ColorKt.Color(4290223072L);
        long color47 = ColorKt.Color(4287524807L);
        long color48 = ColorKt.Color(4293643935L);
        AppColors senja = new AppColors("senja", "Senja", "Ungu senja & emas lembut — tenang syahdu", gradientColors4, accentColors4, color37, color38, color39, color40, color41, color42, color43, color44, 0.55f, color45, 0.35f, color46, color47, color48);

        List gradientColors5 = CollectionsKt.listOf(new Long[]{ColorKt.Color(4279509038L), ColorKt.Color(4279113764L), ColorKt.Color(4278784025L), ColorKt.Color(4278454026L)});
        List accentColors5 = CollectionsKt.listOf(new Long[]{ColorKt.Color(4278850075L), ColorKt.Color(4278586387L), ColorKt.Color(4278388491L)});
        long color49 = ColorKt.Color(4291285725L);
        long color50 = ColorKt.Color(4293192690L);
        long color51 = ColorKt.Color(4283205288L);
        long color52 = ColorKt.Color(4281753464L);
        long color53 = ColorKt.Color(4294178553L);
        long color54 = ColorKt.Color(4287865778L);
        long color55 = ColorKt.Color(4283851887L);
        long color56 = ColorKt.Color(4278784025L);
        long color57 = ColorKt.Color(4291285725L);
        long color58 = ColorKt.Color(4287603637L);
        long color59 = ColorKt.Color(4285432980L);
        long color60 = ColorKt.Color(4291285725L);
        // Unlike the other four palettes, which pass 0.55 and 0.35, this one passes 0.6 and 0.3
        // for the two fractions.
        AppColors malam = new AppColors("malam", "Malam", "Biru malam & platina — modern minimalis", gradientColors5, accentColors5, color49, color50, color51, color52, color53, color54, color55, color56, 0.6f, color57, 0.3f, color58, color59, color60);

        // The order of the pairs fixes both the map's iteration order and the order of themes; a
        // repeated key would overwrite the earlier entry while keeping its original position.
        Pair[] themePairs = {new Pair("zamrud", zamrud), new Pair("safir", safir), new Pair("marun", marun), new Pair("senja", senja), new Pair("malam", malam)};
        // Sized so five entries fit under the default load factor without a rehash.
        int capacity = MapsKt.mapCapacity(5);
        LinkedHashMap map = new LinkedHashMap<>(capacity);
        MapsKt.putAll(map, themePairs);

        // If no provider is present, readers get the "zamrud" palette.
        LocalTvTheme = CompositionLocalKt.staticCompositionLocalOf((Function0<AppColors>) () -> LocalAppColors.themesByName.get("zamrud"));
        themesByName = map;
        // Copies the values into a separate list, so themes keeps the map's order at the time it
        // was built.
        themes = CollectionsKt.toList((Iterable) themesByName.values());
    }
}
