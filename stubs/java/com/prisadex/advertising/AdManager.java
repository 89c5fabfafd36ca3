// Stand-in for the Prisadex ad SDK (not served): the SDK's service that syncs ad content is not
// rebuilt. start/stop/pause/resume keep the activity and state; the service connects at once and
// announces an empty sync (ACTION_SYNC_STARTED, ACTION_SYNC_COMPLETE), so no ad is ever on hand.
package com.prisadex.advertising;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class AdManager {
    public static final String ACTION_SYNC_STARTED = "com.prisadex.advertising.ACTION_SYNC_STARTED";
    public static final String ACTION_SYNC_COMPLETE = "com.prisadex.advertising.ACTION_SYNC_COMPLETE";

    public interface ServiceListener {
        void onServiceConnected();
    }

    private static final AdManager INSTANCE = new AdManager();

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private ServiceListener serviceListener;
    private int started;
    private boolean paused;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void setServiceListener(ServiceListener listener) {
        serviceListener = listener;
    }

    public void start(Context context) {
        if (started++ == 0 && context != null) {
            context.sendBroadcast(new Intent(ACTION_SYNC_STARTED).setPackage(context.getPackageName()));
            context.sendBroadcast(new Intent(ACTION_SYNC_COMPLETE).setPackage(context.getPackageName()));
        }
        if (serviceListener != null) serviceListener.onServiceConnected();
    }

    public void stop(Context context) {
        if (started > 0) started--;
    }

    public void pause(Context context) {
        paused = true;
    }

    public void resume(Context context) {
        paused = false;
    }
}
