/*
 * Task that checks what kind of request it was given when it runs. For a DisplayHostLambda or a
 * ValidityContinuation the only work is context.getClass(), which throws NullPointerException when
 * context is null. Any other request type goes to ErrorHelper.noMatchingBranch.
 */
package app.task;

import app.media.EmptyDrawableCallback;
import app.request.DisplayHostLambda;
import app.request.GalleryFrameRecomposeScope;
import app.request.ValidityContinuation;
import app.util.ErrorHelper;

public final class ProcessTask implements Task {

    public final EmptyDrawableCallback context;
    public final GalleryFrameRecomposeScope request;

    public ProcessTask(EmptyDrawableCallback context, GalleryFrameRecomposeScope request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public final void run() {
        GalleryFrameRecomposeScope r = this.request;
        boolean isInitializeRequest = r instanceof DisplayHostLambda;
        EmptyDrawableCallback context = this.context;
        if (isInitializeRequest) {
            context.getClass();
        } else if (r instanceof ValidityContinuation) {
            context.getClass();
        } else {
            ErrorHelper.noMatchingBranch();
        }
    }
}
