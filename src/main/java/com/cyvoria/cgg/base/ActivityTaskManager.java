package com.cyvoria.cgg.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the app's open activities by name, in the order they were put, so that all of them can be
 * closed at once (e.g. on a token time-out).
 */
public class ActivityTaskManager {

    private static volatile ActivityTaskManager instance;

    private final Map<String, Activity> activityMap = new LinkedHashMap<>();

    private ActivityTaskManager() {
    }

    public static ActivityTaskManager getInstance() {
        if (instance == null) {
            synchronized (ActivityTaskManager.class) {
                if (instance == null) {
                    instance = new ActivityTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers an activity; one put earlier under the same name is replaced (not finished).
     */
    public synchronized void putActivity(String name, Activity activity) {
        // Removed first so the name moves to the end of the order.
        activityMap.remove(name);
        activityMap.put(name, activity);
    }

    public synchronized void removeActivity(String name) {
        activityMap.remove(name);
    }

    /**
     * Finishes every registered activity that is not already finishing and empties the register.
     */
    public void finishAll() {
        List<Activity> activities;
        synchronized (this) {
            activities = new ArrayList<>(activityMap.values());
            activityMap.clear();
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
