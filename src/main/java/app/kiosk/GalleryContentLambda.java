/*
 * Zero-argument supplier whose result depends on the kind code fixed at construction. invoke tests
 * the kind in turn, and only kind 2 reaches the sync API lookup.
 */
package app.kiosk;

import java.security.SecureRandom;

import app.sync.ApiHolder;
import app.sync.SyncApi;
import app.sync.SyncHolderManager;
import app.util.ErrorHelper;
import tvtheme.AppColors;
import tvtheme.LocalAppColors;
import ui.ScreenScope;

public final class GalleryContentLambda implements kotlin.jvm.functions.Function0 {
    public final int kind;

    /**
     * The scope argument is not stored; this constructor always picks kind 4, whose invoke returns
     * Unit.
     */
    public GalleryContentLambda(ScreenScope scope) {
        this.kind = 4;
    }

    public GalleryContentLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {

        // Kind 0 builds a new SecureRandom on every call. Any kind outside 0 to 4, for example 7,
        // falls through to Boolean.TRUE.
        if (kind == 0) {
            return new SecureRandom();
        } else if (kind == 1) {
            throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
        } else if (kind == 3) {
            return (AppColors) kotlin.collections.MapsKt.getValue(LocalAppColors.themesByName, "zamrud");
        } else if (kind == 4) {
            return kotlin.Unit.INSTANCE;
        } else if (kind != 2) {
            return Boolean.TRUE;
        }

        // With no current holder, the message goes to ErrorHelper.failMissingValue; if that call
        // returns, null is returned.
        ApiHolder holder = SyncHolderManager.current;
        SyncApi api;
        if (holder != null) {
            api = holder.api;
        } else {
            ErrorHelper.failMissingValue("PlayerApiHolder belum diinisialisasi \u2014 panggil init() di Application.onCreate");
            api = null;
        }
        return api;
    }

}
