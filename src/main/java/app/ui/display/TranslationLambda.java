/*
 * Graphics-layer block that slides content sideways in proportion to a shared offset state.
 */
package app.ui.display;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.graphics.GraphicsLayerScope;

public final class TranslationLambda implements l4.c_2 {
    public final MutableFloatState offset;
    public final float distance;

    public TranslationLambda(MutableFloatState offset, float distance) {
        this.offset = offset;
        this.distance = distance;
    }

    @Override
    public final Object invoke(Object argument) {
        GraphicsLayerScope scope = (GraphicsLayerScope) argument;
        // The minus sign moves content left as the offset grows. For example, offset 0.5 and
        // distance 200 give a translationX of -100 pixels.
        scope.setTranslationX(-this.offset.getFloatValue() * this.distance);
        return w3.x.a;
    }
}
