package app.media;

import android.graphics.drawable.Drawable;

public final class EmptyDrawableCallback implements m2.a_2 {
    /**
     * Every drawable delivered here is ignored, null included.
     */
    @Override
    public final void a(Drawable drawable) {
        // intencionalmente vazio
    }
}
