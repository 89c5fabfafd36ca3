/*
 * Ties the shared AdManager singleton to a list fragment's lifecycle: onCreate fetches it,
 * registers the host activity and this fragment as its service listener, then starts it, while
 * resume, pause and destroy pass the activity to the matching manager call.
 */
package com.prisadex.advertising;

import android.app.ListFragment;
import android.os.Bundle;

/**
 * Base AdListFragment
 * <p/>
 * Fragments for Prisadex in-app advertising in your app
 * should inherit from this class
 */
public abstract class AdListFragment extends ListFragment implements AdManager.ServiceListener {

    /**
     * Assigned only in onCreate, so getAdManager and the other lifecycle methods see null before
     * that runs.
     */
    AdManager adManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adManager = AdManager.getInstance();
        adManager.setCurrentActivity(this.getActivity());
        adManager.setServiceListener(this);
        adManager.start(this.getActivity());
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
        adManager.stop(getActivity());
    }

    public AdManager getAdManager() {
        return adManager;
    }

}
