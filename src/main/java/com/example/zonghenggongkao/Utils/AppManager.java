/*
 * Tracks open activities in one process-wide list so screens can be found and finished by class.
 * The list runs from oldest to newest, so getActivity scans from the end and returns the newest
 * match that is not finishing. Finishing an activity removes it from the list before calling
 * finish. The by-class and finish-all loops walk a copy, because that removal changes the list.
 */
package com.example.zonghenggongkao.Utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the open screens so that they can be found and finished by class. */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // Removing first keeps each activity in the list once; adding an activity that is already
        // there moves it to the newest end.
        activities.remove(activity);
        activities.add(activity);
    }

    /** The newest open screen of that class, or null. */
    public Activity getActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (a.getClass() == cls && !a.isFinishing()) return a;
        }
        return null;
    }

    public Activity findActivity(Class<?> cls) {
        return getActivity(cls);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        // The copy lets finishActivity(a) remove entries while this loop is still iterating.
        for (Activity a : new ArrayList<>(activities)) {
            if (a.getClass() == cls) finishActivity(a);
        }
    }

    public void finishActivityByClass(Class<?> cls) {
        finishActivity(cls);
    }

    public void finishAllActivity() {
        for (Activity a : new ArrayList<>(activities)) finishActivity(a);
    }
}
