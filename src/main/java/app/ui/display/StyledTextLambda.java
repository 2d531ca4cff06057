/*
 * Re-calls MarqueeCopy with the captured text, two long values, a float line height and a
 * Function1, passing on the composer it receives and returning Unit.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StyledTextLambda implements Function2 {
    public final String text;
    public final long fontSize;
    public final long fontWeight;
    public final float lineHeight;
    /**
     * Forwarded to MarqueeCopy as is; it is not invoked here.
     */
    public final Function1 textStyle;
    public final int changedFlags;
    public final int defaultFlags;

    public StyledTextLambda(String text, long fontSize, long fontWeight, float lineHeight, Function1 textStyle, int changedFlags, int defaultFlags) {
        this.text = text;
        this.fontSize = fontSize;
        this.fontWeight = fontWeight;
        this.lineHeight = lineHeight;
        this.textStyle = textStyle;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }


    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer comp = (Composer) composer;
        ((Integer) changed).intValue();
        // Only changedFlags is adjusted, by setting bit 0 and passing it through
        // updateChangedFlags, so 2 becomes 3 before the call; defaultFlags is forwarded untouched.
        int update = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        MarqueeTextKt.MarqueeCopy(text, fontSize, fontWeight, lineHeight, textStyle, comp, update, defaultFlags);
        return Unit.INSTANCE;
    }
}
