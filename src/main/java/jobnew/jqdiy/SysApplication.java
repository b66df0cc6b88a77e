/*
 * One lazily created singleton holds four separate lists of Activity references. Each add method
 * tidies only its own list, and each exit method finishes only the screens in its own list. A
 * screen may sit in several lists, and exiting one group leaves it in the others.
 */
package jobnew.jqdiy;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps groups of open screens so a flow can close them together: the main group (exit, e.g. on
 * log-out or leaving the app), the login screens (exitdh, once the main screen is up), the store
 * category pickers (exitStorefl) and the album pickers (exitPic). Closing finishes the screens of
 * that group and forgets them; the process keeps running.
 */
public class SysApplication {

    private static SysApplication instance;

    private final List<Activity> activities = new ArrayList<Activity>();
    private final List<Activity> dhActivities = new ArrayList<Activity>();
    private final List<Activity> storeflActivities = new ArrayList<Activity>();
    private final List<Activity> picActivities = new ArrayList<Activity>();

    private SysApplication() {
    }

    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        add(activities, activity);
    }

    public void adddhActivity(Activity activity) {
        add(dhActivities, activity);
    }

    public void addStoreflActivity(Activity activity) {
        add(storeflActivities, activity);
    }

    public void addPicActivity(Activity activity) {
        add(picActivities, activity);
    }

    public void exit() {
        finishAll(activities);
    }

    public void exitdh() {
        finishAll(dhActivities);
    }

    public void exitStorefl() {
        finishAll(storeflActivities);
    }

    public void exitPic() {
        finishAll(picActivities);
    }

    private static void add(List<Activity> list, Activity activity) {
        // Drops screens that are already finishing, so the list does not keep closed activities
        // once a new one is added.
        for (Iterator<Activity> it = list.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        // Adding the same activity twice keeps a single entry.
        if (!list.contains(activity)) {
            list.add(activity);
        }
    }

    private static void finishAll(List<Activity> list) {
        // The list is copied and cleared before any finish() call, so calls made while finishing
        // cannot change the list being iterated, and the group starts out empty.
        List<Activity> toFinish = new ArrayList<Activity>(list);
        list.clear();
        for (Activity activity : toFinish) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
