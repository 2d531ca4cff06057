package app.sync;

import app.media.TaskFunction;

public abstract class SyncConstants {
    /**
     * Static, so the whole process shares this value; it is built when the class initializes.
     */
    public static final i5.o_2 lazyClient = n4.a_2.a(new TaskFunction(11));
}
