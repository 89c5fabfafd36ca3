/*
 * React-backed card that shows the "nowApp" module. Its launch options come from RNNowParam and
 * are built from the card's creation time, its last data-reload time and a location; the change
 * check is also left to RNNowParam. Location changes and reload() refresh the launch options only
 * while the fragment is visible. Pause and resume emit events to JavaScript, and each resume that
 * follows a pause also creates a new Taboola request id for "viewnow".
 */
package com.aws.android.content.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aws.android.ad.taboola.TaboolaAdHelper;
import com.aws.android.app.rnNow.RNNowParam;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationChangedListener;

public class ContentFragmentReactNow extends ContentBaseReactFragment implements LocationChangedListener {
    public static final String logTag = ContentFragmentReactNow.class.getSimpleName();
    /**
     * Fixed at construction and passed into every launch options bundle.
     */
    public long createdTimestamp = System.currentTimeMillis();
    /**
     * Moved to the current time by reload(true), so launch options built afterwards carry the new
     * time.
     */
    public long reloadDataTimestamp = System.currentTimeMillis();
    public boolean paused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates a request id under "viewnow", the same key that ContentFragmentTaboola reads
        // with getRequestId when it sets up its widget.
        TaboolaAdHelper.createRequestId("viewnow");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(LogImpl.getLog().isLogEnabled())LogImpl.getLog().d(logTag + " onCreateView");
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The React root view is wrapped in a full-width, wrap-content frame with grid_x1 margins
        // on the left and right.
        FrameLayout layoutWrapper = new FrameLayout(getContext());
        layoutWrapper.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        if(rootView != null) {
            FrameLayout.LayoutParams newLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            newLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.grid_x1), 0,
                    getResources().getDimensionPixelSize(R.dimen.grid_x1), 0);
            layoutWrapper.addView(rootView, newLayoutParams);
        }
        // Turns off the load that ContentBaseFragment.onStart would call; updates come from
        // onLocationChanged and reload instead.
        updateData(false);
        return layoutWrapper;
    }

    @Override
    public void onLocationChanged(Location location) {
        LogImpl.getLog().d(logTag + " onLocationChanged  ");
        // Passing false refreshes the launch options for the new location without moving
        // reloadDataTimestamp.
        reload(false);
    }

    @Override
    public void onLocationAdded(Location location) {

    }

    @Override
    public void onLocationRemoved(String[] locationNames, long[] locationIDs) {

    }

    @Override
    public void onLocationEdited(Location location) {

    }


    @Override
    public void onPause() {
        super.onPause();
        emitEvent("onNowPagePaused", null);
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The paused flag means a resume emits onNowPageResumed and renews the ad request id only
        // after a pause, not on the first resume after creation.
        if(paused) {
            paused = false;
            refreshAds();
            emitEvent("onNowPageResumed", null);
        }
    }

    public void reload(boolean isDataReload) {
        LogImpl.getLog().d(logTag + " reload reloadDataTimestamp "+isDataReload);
        try {
            if (isDataReload) {
                reloadDataTimestamp = System.currentTimeMillis();
            }
            // onStart sets isVisible to true. mDelegate exists by then, because onCreateView runs
            // before onStart, and any exception here is only logged.
            if (isVisible) {
                mDelegate.updateLaunchOptions();
            }
        } catch (Exception e) {
            LogImpl.getLog().d(logTag + " reload Exception "+e.getMessage());
        }
    }

    @Override
    public FragmentReactDelegate getReactDelegate() {
        return new FragmentReactDelegate(ContentFragmentReactNow.this, "nowApp") {
            @Override
            public Bundle getLaunchOptions(Location location) {
                // Both timestamps are read each time this is called, so a reload(true) made
                // earlier shows up in the next bundle.
                return RNNowParam.getInstance().getRNNowParams(ContentFragmentReactNow.this.getContext(), createdTimestamp, reloadDataTimestamp, location);
            }

            @Override
            public boolean needsUpdate(Bundle currentBundle, Bundle newBundle) {
                // The comparison of old and new launch options is left to RNNowParam.
                return RNNowParam.getInstance().hasParamsChanged(currentBundle, newBundle);
            }
        };
    }

    public void refreshAds() {
        TaboolaAdHelper.createRequestId("viewnow");
    }
}
