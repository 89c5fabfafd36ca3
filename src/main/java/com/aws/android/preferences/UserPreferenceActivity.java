/*
 * Hosts the "UserPreferencesApp" React Native settings screen. It receives change callbacks from
 * RNUserPreferenceModule. Its inner delegate builds launch options through UserPreferenceParams
 * and uses hasParamsChanged to decide whether new options warrant an update. A reported change
 * sets refreshPending and posts updateLaunchOptions to mHandler. In onPause, a set flag makes the
 * activity post DATA_REFRESH_EVENT to the application handler 10 ms later.
 */
package com.aws.android.preferences;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.aws.android.app.ui.BaseReactActivity;
import com.aws.android.app.ui.ReactDelegate;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.facebook.react.ReactRootView;

public class UserPreferenceActivity extends
        BaseReactActivity
        implements RNUserPreferenceModule.UserPreferenceActivityInterface {

    public static final String TAG = UserPreferenceActivity.class.getSimpleName();

    /**
     * Written by onPreferencesChanged and read by onPause to decide whether app data should be
     * refreshed.
     */
    public boolean refreshPending;

    @Override
    public void displayLocationName(@Nullable Location location) {
        // do nothing
    }

    @Override
    public String getPageViewName() {
        return "UserPreference";
    }

    @Override
    public void maybeSendPageViewEvent() {
    }

    @Override
    public void onPreferencesChanged() {
        refreshPending = true;

        // Force LaunchOptions update
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDelegate.updateLaunchOptions();
            }
        });
    }

    @Override
    public ReactDelegate getReactDelegate() {
        // A new delegate is built on each call, bound to this activity and the component name.
        return new UserPreferenceDelegate(this, getMainComponentName());
    }

    @Override
    public void initActionBar() {

        this.setTitle(R.string.settings);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    public String getMainComponentName() {
        return "UserPreferencesApp";
    }

    public void onPause() {
        super.onPause();
        if (refreshPending) {
            // Posted to the application's handler rather than this activity's, so it still runs
            // while the activity is being paused or closed.
            DataManager.getInstance().getApplication().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DataManager.getInstance().getApplication().sendEvent(EventType.DATA_REFRESH_EVENT);
                }
            }, 10);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        maybeSendPageViewEvent();
        // Rebuilds options on every resume, so state read by buildLaunchOptions, such as location
        // service and permission state, is current after returning from another screen.
        mDelegate.updateLaunchOptions();
    }

    public class UserPreferenceDelegate
            extends ReactDelegate {

        public UserPreferenceDelegate(Activity activity, String mMainComponentName) {
            super(activity, mMainComponentName);
        }

        @Override
        public boolean needsUpdate(Bundle oldProps, Bundle props) {
            return UserPreferenceParams.getInstance().hasParamsChanged(oldProps, props);
        }

        @Override
        public Bundle getLaunchOptions(Location myLocation) {
            return UserPreferenceParams.getInstance().buildLaunchOptions(getApplicationContext(), myLocation);
        }

        @Override
        public ReactRootView getReactRootView() {
            // The content view is set here because the root view must come from the inflated
            // layout; it reuses activity_about and its reactRootView id.
            setContentView(R.layout.activity_about);
            return findViewById(R.id.reactRootView);
        }

        @Override
        public void loadApp() {
            super.loadApp();
            // Once the app has loaded, the current launch options are pushed to it straight away.
            UserPreferenceActivity.this.mDelegate.updateLaunchOptions();
        }
    }
}
