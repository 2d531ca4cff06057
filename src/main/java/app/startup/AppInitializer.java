/*
 * Runs startup initializers named in a metadata Bundle, creating each one after its dependencies,
 * depth first, and caching each result by class so it is built at most once. A single instance is
 * built lazily under a lock; discoverComponents collects the classes whose Bundle value equals the
 * startup tag, then builds each through initializeComponent, which shares an in-progress set
 * across the whole run to detect cycles.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import errors.ExhaustiveError;

import id.motions.player.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import utils.ArrayUtils;

public final class AppInitializer {
    public static final Object lock;
    /**
     * Volatile lets the double-checked read in getInstance see a fully built object without taking
     * the lock.
     */
    public static volatile AppInitializer instance;
    public final Context appContext;
    public final HashMap initializedComponents;
    public final HashSet initializerClasses;

    static {
        lock = new Object();
    }

    public AppInitializer(Context context) {
        // Only the application context is kept, so a short-lived context passed in is not held by
        // the singleton.
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext;
        this.initializerClasses = new HashSet();
        this.initializedComponents = new HashMap();
    }

    public static final AppInitializer getInstance(Context context) {
        // The outer check skips locking once built; the inner one stops two threads that both saw
        // null from creating two instances. Later calls ignore their context.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final void discoverComponents(Bundle bundle) {
        final String startupTag = appContext.getString(R.string.androidx_startup);
        // A null bundle discovers nothing and initializes nothing.
        if (bundle == null) {
            return;
        }
        try {
            final HashSet set = new HashSet();
            final Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                // Matching keys are class names; a class not implementing Initializer is skipped,
                // while an unknown name ends in ExhaustiveError.
                if (startupTag.equals(bundle.getString(key, null))) {
                    final Class<?> cls = Class.forName(key);
                    if (Initializer.class.isAssignableFrom(cls)) {
                        initializerClasses.add(cls);
                    }
                }
            }
            // All discovered initializers share one in-progress set for cycle detection
            final Iterator<Class> it = initializerClasses.iterator();
            while (it.hasNext()) {
                initializeComponent(it.next(), set);
            }
        } catch (ClassNotFoundException e) {
            throw new ExhaustiveError(e);
        }
    }

    public final Object initializeComponent(final Class<?> clazz, final HashSet set) {
        final HashMap initializedComponents = this.initializedComponents;
        final boolean traceEnabled = ArrayUtils.isTraceEnabled();
        Object o;
        try {
            if (traceEnabled) {
                Trace.beginSection(ArrayUtils.toSectionName(clazz.getSimpleName()));
            }
            // Example: A depends on B and B on A; A and B enter the set, B's dependency A is found
            // here and this throws, reaching the top wrapped in ExhaustiveError by A's catch.
            if (set.contains(clazz)) {
                throw new IllegalStateException("Cannot initialize " + clazz.getName() + ". Cycle detected.");
            }
            if (initializedComponents.containsKey(clazz)) {
                o = initializedComponents.get(clazz);
            }
            else {
                set.add(clazz);
                try {
                    // Each initializer needs a no-argument constructor; reflection failures are
                    // wrapped below.
                    final Initializer initializer = (Initializer) clazz.getDeclaredConstructor((Class[]) null).newInstance((Object[]) null);
                    final List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Object dependency : dependencies) {
                            // Dependency results go only into the cache; the return value is
                            // unused here.
                            if (!initializedComponents.containsKey(dependency)) {
                                initializeComponent((Class) dependency, set);
                            }
                        }
                    }
                    o = initializer.create(this.appContext);
                    set.remove(clazz);
                    initializedComponents.put(clazz, o);
                }
                catch (Throwable t) {
                    throw new ExhaustiveError(t);
                }
            }
        }
        finally {
            Trace.endSection();
        }
        return o;
    }
}
