/*
 * Re-calls renderImageGallery with the captured text, item list, long colour value,
 * AssetCacheManager, Modifier and optional Integer badge, then returns Unit. Both switch arms make
 * the identical call, so every variant value, 0 or any other, produces the same output.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.assets.AssetCacheManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class ListContentLambda implements Function2 {
    public final int variant;
    public final String text;
    public final List items;
    public final long color;
    public final AssetCacheManager contentStyle;
    public final Modifier modifier;
    /**
     * Boxed, so it can be null; it is forwarded without a check.
     */
    public final Integer badge;
    public final int changedFlags;

    public ListContentLambda(String text, List items, long color, AssetCacheManager contentStyle, Modifier modifier, Integer badge, int changedFlags, int variant) {
        this.variant = variant;
        this.text = text;
        this.items = items;
        this.color = color;
        this.contentStyle = contentStyle;
        this.modifier = modifier;
        this.badge = badge;
        this.changedFlags = changedFlags;
    }


    @Override
    public final Object invoke(Object composer, Object changed) {
        // default is listed before case 0, which does not affect matching: 0 goes to case 0 and
        // every other value goes to default.
        switch (this.variant) {
            default: {
                Composer _composer1 = (Composer)composer;
                ((Integer)changed).intValue();
                // The flags are changedFlags with bit 0 set (0 becomes 1), then adjusted by
                // updateChangedFlags; case 0 repeats this exactly.
                int updatedFlags1 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);

                ImageGalleryDisplayKt.renderImageGallery(text, items, color, contentStyle, modifier, badge, _composer1, updatedFlags1);
                break;
            }
            case 0: {
                Composer _composer = (Composer)composer;
                ((Integer)changed).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                ImageGalleryDisplayKt.renderImageGallery(text, items, color, contentStyle, modifier, badge, _composer, updatedFlags);
                break;
            }
        }

        return Unit.INSTANCE;
    }
}
