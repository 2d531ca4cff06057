/*
 * Function object that re-runs ContentContainer.content with captured arguments and the composer
 * it is given, in the form a restart scope calls with a composer and a change mask.
 */
package tvtheme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ThemeContentLambda implements Function2 {
    public final Modifier modifier;
    public final Function2 content;
    public final int changed;
    /**
     * Passed through unchanged as the last argument of ContentContainer.content.
     */
    public final int paddingValues;

    public ThemeContentLambda(Modifier modifier, Function2 content, int changed, int paddingValues) {
        this.modifier = modifier;
        this.content = content;
        this.changed = changed;
        this.paddingValues = paddingValues;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        // Sets bit 0 on the saved mask so the re-run is forced, and ignores the second argument;
        // the call always returns Unit.
        ContentContainer.content(this.modifier, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.paddingValues);
        return Unit.INSTANCE;
    }
}
