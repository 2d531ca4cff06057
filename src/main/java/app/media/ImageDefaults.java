/*
 * Provides image-loading defaults and a composable that yields the caller's loader or else builds
 * one from the current Android context, remembering it across recompositions. The statics are
 * created once when the class loads.
 */
package app.media;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.unit.Constraints;

public abstract class ImageDefaults {
    /**
     * Zero-width, zero-height fixed constraints packed into a single long.
     */
    public static final long zeroConstraints = Constraints.Companion.fixed_JhjzzOo(0, 0);
    public static final l2.e_2 defaultSize;

    static {
        l2.h sizeConstant = l2.h.c;
        defaultSize = new l2.e_2();
    }

    public static final k2.i_2 rememberImageLoader(k2.i_2 request, Composer $composer) {
        $composer.startReplaceableGroup(1087186730);
        // A non-null loader is returned as is, and the group started above is ended first so
        // composer groups stay balanced on this early return.
        if (request != null) {
            $composer.endReplaceableGroup();
            return request;
        }
        Context context = (Context) $composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        $composer.startReplaceableGroup(-1245195153);
        boolean changed$iv = $composer.changed((Object) context) | $composer.changed((Object) request);
        Object it$iv = $composer.rememberedValue();
        // Rebuild when the context changed or the slot is still empty, as on the first
        // composition; otherwise the stored loader is reused.
        if (changed$iv || it$iv == Composer.Companion.getEmpty()) {
            k2.h $this$value$iv = new k2.h(context);
            $this$value$iv.c = request;
            it$iv = $this$value$iv.a();
            $composer.updateRememberedValue(it$iv);
        }
        $composer.endReplaceableGroup();
        k2.i_2 $this$rememberImageLoader_u24lambda_u241 = (k2.i_2) it$iv;
        $composer.endReplaceableGroup();
        return $this$rememberImageLoader_u24lambda_u241;
    }
}
