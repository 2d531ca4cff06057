/*
 * Keeps the three collaborators it is given and an empty runnables map created for each instance;
 * no behavior beyond construction is defined here.
 */
package app.work;

import androidx.core.view.g_2;

import java.util.HashMap;

import n1.j_2;
import n1.v_2;

public final class DelayedWorkTracker {
    /**
     * Computed once when the class loads, from the class name passed to v_2.g.
     */
    public static final String TAG = v_2.g("DelayedWorkTracker");
    public final g_2 alarmManager;

    public final AnnouncementSection configuration;
    public final j_2 workManager;
    public final HashMap runnables;

    public DelayedWorkTracker(
            AnnouncementSection configuration, g_2 alarmManager,
            j_2 workManager) {
        this.configuration = configuration;
        this.alarmManager = alarmManager;
        this.workManager = workManager;
        this.runnables = new HashMap<>();
    }

}
