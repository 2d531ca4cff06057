/*
 * Deferred call that draws a cached asynchronous image. It captures a URL, content description,
 * Modifier, ContentScale, asset cache and change flags, and replays cachedAsyncImage with them and
 * the Composer passed to invoke.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.ContentScale;

import app.assets.AssetCacheManager;

public final class ImageLambda implements l4.e_2 {
    /**
     * Any kind value, whether 0, 1 or another, reaches the same cachedAsyncImage call with the
     * same arguments, so kind has no effect on the output.
     */
    public final int kind;
    public final String url;
    public final String contentDescription;
    public final Modifier modifier;
    public final ContentScale scale;
    /**
     * The asset cache is handed through as given; this class does no lookup of its own.
     */
    public final AssetCacheManager assets;
    public final int changed;

    public ImageLambda(String url, String contentDescription, Modifier modifier, ContentScale scale, AssetCacheManager assets, int changed, int kind) {
        this.kind = kind;
        this.url = url;
        this.contentDescription = contentDescription;
        this.modifier = modifier;
        this.scale = scale;
        this.assets = assets;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // The flags come from the stored changed value with its lowest bit forced on, not
                // from changedArg, which is only cast and read.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                CachedAsyncImageKt.cachedAsyncImage(url, contentDescription, modifier, scale, assets, composer, updatedFlags);
                break;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                CachedAsyncImageKt.cachedAsyncImage(url, contentDescription, modifier, scale, assets, composer, updatedFlags);
                break;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                CachedAsyncImageKt.cachedAsyncImage(url, contentDescription, modifier, scale, assets, composer, updatedFlags);
                break;
            }
        }
        return w3.x.a;
    }
}
