package com.garrilix.common.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the app's living activities, fed by the activity lifecycle callbacks.
 */
public class ActivityUtils {

    /**
     * True while at least one activity of the app is started.
     */
    public static boolean isFrontApp;

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final ActivityUtils INSTANCE = new ActivityUtils();

    /**
     * Not synchronized. It is fed by lifecycle callbacks, which run on the main thread.
     */
    private final List<Activity> activityStack = new ArrayList<>();

    private ActivityUtils() {
    }

    public static ActivityUtils getInstance() {
        return INSTANCE;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        // Removing an activity that isn't in the stack does nothing.
        activityStack.remove(activity);
    }

    /**
     * The last created activity still alive, null when none.
     */
    public Activity getTopActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.get(activityStack.size() - 1);
    }

    public boolean isActivityStackEmpty() {
        return activityStack.isEmpty();
    }

    public void finishAllActivity() {
        // Loops over a copy, so a popActivity reached during the loop can't break the iteration.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once instead of waiting for each onDestroy to pop its activity.
        activityStack.clear();
    }
}
