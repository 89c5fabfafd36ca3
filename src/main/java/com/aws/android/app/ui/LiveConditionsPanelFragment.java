/*
 * Hosts a React Native panel for live conditions and keeps its launch options in step with the
 * current location. The fragment hands a delegate to its base class. The delegate builds launch
 * options through the nested LiveConditionsParams singleton and asks it whether a new set differs
 * enough to need an update. The fragment registers as a location listener when its view is created
 * and unregisters when the view is destroyed, and it asks the delegate to refresh on start and on
 * each location change. The creation time captured in the constructor is passed along as the
 * launch timestamp.
 */
package com.aws.android.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.aws.android.app.rnNow.RNNowParamHelper;
import com.aws.android.content.ui.ContentBaseReactFragment;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;

public class LiveConditionsPanelFragment extends ContentBaseReactFragment implements LocationChangedListener {
    public static final String TAG = LiveConditionsPanelFragment.class.getSimpleName();
    /**
     * Set once in the constructor and not changed in the shown code, so every launch bundle from
     * one fragment carries the same timestamp.
     */
    public long startTimeMillis = 0L;

    public LiveConditionsPanelFragment() {
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Static accessor that the anonymous delegate uses to read the creation time of the given
     * fragment.
     */
    public static long getStartTimeMillis(LiveConditionsPanelFragment fragment) {
        return fragment.startTimeMillis;
    }

    public static LiveConditionsPanelFragment newInstance() {
        return new LiveConditionsPanelFragment();
    }

    @Override
    public FragmentReactDelegate getReactDelegate() {
        // A new delegate is created on each call and targets the React component registered as
        // LiveConditionsApp; both overrides pass their work to LiveConditionsParams.
        return new FragmentReactDelegate(this, "LiveConditionsApp") {
            @Override
            public Bundle getLaunchOptions(Location location) {
                return LiveConditionsParams.getInstance().buildLaunchOptions(LiveConditionsPanelFragment.this.getContext(), location,
                        LiveConditionsPanelFragment.getStartTimeMillis(LiveConditionsPanelFragment.this));
            }

            @Override
            public boolean needsUpdate(Bundle oldLaunchOptions, Bundle newLaunchOptions) {
                // Returning false keeps the current React view when only keys outside the compared
                // set have changed.
                return LiveConditionsParams.getInstance().hasParamsChanged(oldLaunchOptions, newLaunchOptions);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        LogImpl.getLog().d(TAG + " onCreateView");

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The view returned by the base class is wrapped in a new container whose width fills the
        // parent and whose height follows the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 1);
        FrameLayout fl = new FrameLayout(getContext());
        fl.setLayoutParams(layoutParams);

        // If the base class returned no view, the container is returned empty and without the
        // panel background.
        if (view != null) {
            FrameLayout.LayoutParams childLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 1);
            // A margin of one grid unit on each side insets the panel horizontally.
            childLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.grid_x1), 0,
                    getResources().getDimensionPixelSize(R.dimen.grid_x1), 0);
            fl.addView(view, childLayoutParams);

            fl.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.obspanel_bg));
        }

        // Registration here is paired with removal in onDestroyView, so the listener lives only as
        // long as the view.
        LocationManager.getInstance().addLocationChangedListener(this);
        updateData(false);

        return fl;
    }

    @Override
    public void onDestroyView() {
        LocationManager.getInstance().removeLocationChangedListener(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing on every start picks up location or unit changes made while the fragment was
        // stopped.
        reload();
    }

    @Override
    public void onLocationChanged(Location location) {
        LogImpl.getLog().d(TAG + " onLocationChanged  ");
        reload();
    }

    @Override
    public void onLocationAdded(Location location) {
        LogImpl.getLog().d(TAG + " onLocationAdded  ");
    }

    @Override
    public void onLocationRemoved(String[] cityId, long[] rowId) {
        LogImpl.getLog().d(TAG + " onLocationRemoved  ");
    }

    @Override
    public void onLocationEdited(Location location) {
        LogImpl.getLog().d(TAG + " onLocationEdited  ");
    }

    /**
     * Asks the delegate to rebuild its launch options only while the fragment is visible. Any
     * exception from the delegate is logged and swallowed, so a failed refresh does not propagate
     * to the caller.
     */
    public void reload() {
        LogImpl.getLog().d(TAG + " reload ");
        try {
        if (isVisible) {
            mDelegate.updateLaunchOptions();
        }
        }catch (Exception e){
            LogImpl.getLog().d(TAG + " reload Exception " + e.getMessage());
        }
    }

    /**
     * Stateless singleton that assembles the launch bundle for the React panel and decides whether
     * two bundles differ in a way that matters.
     */
    public static class LiveConditionsParams {
        public static final String TAG = "LiveConditionsParams";
        public static final LiveConditionsParams INSTANCE = new LiveConditionsParams();

        /**
         * @return Params Singleton Instance
         */
        public static LiveConditionsParams getInstance() {
            return INSTANCE;
        }

        /**
         * Build Launch Option to pass between JS & Java Code
         *
         * @param context context used to read the parameters
         */
        public Bundle buildLaunchOptions(Context context, Location location, long startTimeMillis) {
            PreferencesManager pref = PreferencesManager.getInstance();
            Bundle launchParams = new Bundle();
            if (location != null) {
                LogImpl.getLog().d(TAG + " getLiveConditionsParams Location Available ");
            } else {
                LogImpl.getLog().d(TAG + " getLiveConditionsParams Location Not Available ");
                // A null location falls back to the manager's current location. If that is also
                // null, the coordinate, station and provider keys are left out, and
                // hasParamsChanged then reads both coordinates as 0.0.
                location = LocationManager.getInstance().getCurrentLocation();
            }
            if (location != null) {
                launchParams.putDouble("latitude", location.getCenterLatitude());
                launchParams.putDouble("longitude", location.getCenterLongitude());
                launchParams.putString("stationId", location.getStationId());
                // The provider id is passed as a string, not as a number.
                launchParams.putString("providerId", String.valueOf(location.getProviderId()));
            }
            launchParams.putBundle("stdParameters", RNNowParamHelper.getStdParameters(context));
            launchParams.putString("secret", RNNowParamHelper.getSecret());
            launchParams.putString("authId", RNNowParamHelper.getAuthId());
            launchParams.putBundle("unitParameters", RNNowParamHelper.getUnitParameters(context));
            launchParams.putBundle("authParameters", RNNowParamHelper.getAuthParameters());
            launchParams.putString("baseUrlObservation", Path.getBaseURL("BaseURLHistorical"));
            launchParams.putString("baseUrlForecast", Path.getBaseURL("ForecastBaseUrl"));
            launchParams.putLong("timestamp", startTimeMillis);
            launchParams.putBoolean("isNowConditionsAPIEnabled", pref.isNowConditionsApiEnabled());
            launchParams.putBoolean("isRNSettingsEnabled", pref.isRnSettingFlowEnabled());
            launchParams.putString("baseEMSettingUrl", Path.getBaseURL("BaseEMSettingUrl"));
            String accessToken = EntityManager.getEmAccessToken(context);
            // The bundle has no accessToken key at all when the token is null or empty.
            if (!TextUtils.isEmpty(accessToken)) {
                launchParams.putString("accessToken", accessToken);
            }
            return launchParams;
        }

        /**
         * Compares only latitude, longitude, the six unit codes inside unitParameters and the RN
         * settings flag; station, endpoints, token and timestamp are ignored. Example: old and new
         * both at 47.6, -122.3 with identical units, but isRNSettingsEnabled going from false to
         * true, returns true. A new access token alone returns false.
         */
        public boolean hasParamsChanged(Bundle oldParams, Bundle newParams) {
            // Boxed Double values are compared with equals, so two coordinates match only when
            // their double values are identical.
            Double oldLat = oldParams.getDouble("latitude", 0.0D);
            Double oldLong = oldParams.getDouble("longitude", 0.0D);
            Double newLat = newParams.getDouble("latitude", 0.0D);
            Double newLong = newParams.getDouble("longitude", 0.0D);

            Bundle oldUnitsBundle = oldParams.getBundle("unitParameters");
            Bundle newUnitsBundle = newParams.getBundle("unitParameters");
            int oldDU = oldUnitsBundle.getInt("distanceUnit");
            int newDU = newUnitsBundle.getInt("distanceUnit");

            int oldPU = oldUnitsBundle.getInt("pressureUnit");
            int newPU = newUnitsBundle.getInt("pressureUnit");

            int oldSU = oldUnitsBundle.getInt("speedUnit");
            int newSU = newUnitsBundle.getInt("speedUnit");

            int oldWU = oldUnitsBundle.getInt("windUnit");
            int newWU = newUnitsBundle.getInt("windUnit");

            int oldTU = oldUnitsBundle.getInt("temperatureUnit");
            int newTU = newUnitsBundle.getInt("temperatureUnit");

            int oldPRU = oldUnitsBundle.getInt("precipitationUnit");
            int newPRU = newUnitsBundle.getInt("precipitationUnit");
            boolean isRNSettings = newParams.getBoolean("isRNSettingsEnabled");
            boolean isRNSettingsOld = oldParams.getBoolean("isRNSettingsEnabled");
            return !oldLat.equals(newLat) ||
                    !oldLong.equals(newLong) ||
                    oldDU != newDU ||
                    oldPU != newPU ||
                    oldSU != newSU ||
                    oldWU != newWU ||
                    oldTU != newTU ||
                    oldPRU != newPRU || (isRNSettings != isRNSettingsOld);
        }
    }
}
