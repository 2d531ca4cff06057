/*
 * Stateless singleton factory whose createTask wraps each context and request in a new
 * ProcessTask. All TaskFactory instances compare equal, and hashCode comes from the class, which
 * keeps it consistent with that equality.
 */
package app.task;

import app.media.EmptyDrawableCallback;
import app.request.GalleryFrameRecomposeScope;

public final class TaskFactory {

    public static final TaskFactory instance = new TaskFactory();

    public TaskFactory() {
    }

    public final Task createTask(EmptyDrawableCallback appContext, GalleryFrameRecomposeScope request) {
        return new ProcessTask(appContext, request);
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof TaskFactory;
    }

    @Override
    public final int hashCode() {
        return TaskFactory.class.hashCode();
    }
}
