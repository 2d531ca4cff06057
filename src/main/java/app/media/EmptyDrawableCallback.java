/*
 * Image-loading target that accepts a successful result and discards the drawable without acting
 * on it.
 */
package app.media;

import android.graphics.drawable.Drawable;

public final class EmptyDrawableCallback implements coil.target.Target {
    @Override
    public final void onSuccess(Drawable drawable) {
        // intencionalmente vazio
    }
}
