package com.prisadex.advertising;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Base Ad Fragment
 *
 * Fragments for Prisadex in-app advertising in your app
 * should inherit from this class
 */
public abstract class AdFragment extends Fragment implements AdManager.ServiceListener {

    AdManager adManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity activity = this.getActivity();
        adManager = AdManager.getInstance();
        // The activity and this fragment as service listener are registered before start() is
        // called.
        adManager.setCurrentActivity(activity);
        adManager.setServiceListener(this);
        adManager.start(activity);
        // This flag is set on the host activity's whole window, not only on this fragment's views.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    public void onResume() {
        super.onResume();
        adManager.resume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        adManager.pause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with start() in onCreate; each lifecycle call passes the activity current at that
        // moment.
        adManager.stop(getActivity());
    }

    /**
     * Called when the AdManager service is connected. Does nothing by default.
     */
    @Override
    public void onServiceConnected() {
    }

    public AdManager getAdManager() {
        return adManager;
    }

}
