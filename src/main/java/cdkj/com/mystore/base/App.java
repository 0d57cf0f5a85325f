/*
 * Keeps the Application instance as a static context and a list of open activities. BaseActivity
 * fills and empties the list in its create and destroy callbacks, so exitClient can finish them
 * all.
 */
package cdkj.com.mystore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

/**
 * 应用入口：持有应用上下文，并记录打开的页面以便整体退出
 */
public class App extends Application {

    /**
     * Null until onCreate runs, so getContext returns null before that.
     */
    private static App app;
    private static final ArrayList<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static Context getContext() {
        return app;
    }

    static void addActivity(Activity activity) {
        activities.add(activity);
    }

    static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有页面，退出客户端
     */
    public static void exitClient() {
        // Loops over a copy so that removals from the list while finishing cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
