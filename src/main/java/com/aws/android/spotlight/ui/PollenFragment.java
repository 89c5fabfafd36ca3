/*
 * Shows the pollen reading for the current location and keeps it current. onCreateView inflates
 * the layout for the orientation, binds the views, sets ready, registers as a location listener
 * and queues a PollenDataRequest with this fragment as its listener. onRequestComplete turns the
 * Pollen result into display strings and posts them to mainHandler to set the views. A location
 * change reloads at once while the fragment is visible; otherwise it sets pendingLocationRefresh,
 * which onStart consumes. onStart and onStop bind and release the Chrome Custom Tabs service so
 * the pollen link opened from the logo can be warmed up first.
 */
package com.aws.android.spotlight.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.aws.android.R;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.app.ui.BaseFragment;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.pollen.Pollen;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestException;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.PollenDataRequest;
import com.aws.android.utils.DataUtils;
import com.aws.android.view.views.WeatherBugTextView;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class PollenFragment extends BaseFragment implements LocationChangedListener, RequestListener {

    /**
     * PollenFragment$$ViewBinder fills these during trackedBind and sets them back to null on
     * unbind; touch them only while ready is true.
     */
    ImageView pollenLevelImage;
    ImageView pollenLogoImage;
    WeatherBugTextView pollenLevelText;
    WeatherBugTextView pollenValueText;
    WeatherBugTextView conditionsText;
    WeatherBugTextView predominantPollenText;

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it;
     * onRequestComplete relies on it to update the views there.
     */
    private Handler mainHandler = new Handler();
    /**
     * True from the end of view creation until onDestroyView; isValid reports this value.
     */
    private boolean ready;
    /**
     * Set when a location change arrives while the fragment is hidden, so the reload waits for the
     * next onStart.
     */
    private boolean pendingLocationRefresh;
    /**
     * Set only while the Custom Tabs service is connected; a disconnect and onStop both clear it.
     */
    private CustomTabsClient tabsClient;
    private CustomTabsServiceConnection tabsConnection;

    /**
     * Queues a pollen request for the current location. With no current location nothing is
     * requested, and a RequestException is dropped, so the views keep their last values.
     */
    private void loadPollenData() {
        Location loc = LocationManager.getInstance().getCurrentLocation();
        if (null != loc) {
            DataManager dataManager = DataManager.getInstance();
            try {
                dataManager.addRequest(new PollenDataRequest(this, loc));
            } catch (RequestException ex) {
            }
        }
    }

    /**
     * Unbinds through Butter Knife with the same logging and timing as the binder's wrappers. When
     * the butterknife SDK is disabled it returns without unbinding, and the view fields keep their
     * values.
     */
    public static void trackedUnbind(Object target) {
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife;->a(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("butterknife")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("butterknife", "Lbutterknife/ButterKnife;->a(Ljava/lang/Object;)V");
        ButterKnife.unbind(target);
        instance.stopMeasure("Lbutterknife/ButterKnife;->a(Ljava/lang/Object;)V");
    }

    /**
     * Binds the views into this fragment. When DexBridge reports the SDK disabled it returns at
     * once, and the view fields stay unset.
     */
    public static void trackedBind(Object target, View source) {
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife;->a(Ljava/lang/Object;Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("butterknife")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("butterknife", "Lbutterknife/ButterKnife;->a(Ljava/lang/Object;Landroid/view/View;)V");
        ButterKnife.bind(target, source);
        instance.stopMeasure("Lbutterknife/ButterKnife;->a(Ljava/lang/Object;Landroid/view/View;)V");
    }

    @Override
    public boolean isValid() {
        return ready;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // STANDARD ALL SCREEN CREATES FOR PORT / LAND BEGIN
        View root;

        // Portrait and landscape use separate layouts, and both must contain every id the binder
        // requires.
        if (DeviceInfo.isPortrait()) {
            root = View.inflate(inflater.getContext(), R.layout.fragment_pollen_port, null);
        } else {
            root = View.inflate(inflater.getContext(), R.layout.fragment_pollen, null);
        }
        // STANDARD ALL SCREEN CREATES FOR PORT / LAND END

        trackedBind(this, root);

        // The click reads tabsClient at tap time, so it passes null if the Custom Tabs service has
        // not connected yet or was already released.
        pollenLogoImage.setOnClickListener(l -> DataUtils.openPollenUrl(getActivity(), tabsClient));

        // SET TITLE - BEGIN
        ((BaseActivity) getActivity()).setCurrentActionBar_Title(getResources().getString((R.string.menu_pollen)));
        // SET TITLE - END

        // UI components ready to use
        ready = true;

        // REGISTER FOR - LOCATION ADDED, LOCATION CHANGED, LOCATION REMOVED - BEGIN
        LocationManager.getInstance().addLocationChangedListener(this);
        // REGISTER FOR - LOCATION ADDED, LOCATION CHANGED, LOCATION REMOVED - END

        // ACTUALLY KICK OFF REQUEST(S) FOR NECESSARY DATA BEGIN
        if (null != this)
            loadPollenData();
        // ACTUALLY KICK OFF REQUEST(S) FOR NECESSARY DATA END

        // PAGE COUNT - BEGIN
        if (System.currentTimeMillis() - lastPageCountEventTimeStamp > pageCountDelayValue) {
            ((SpriteApplication) getActivity().getApplication()).setPageActivity((BaseActivity) getActivity());
            // Page counts are throttled: an event goes out only when more than pageCountDelayValue
            // milliseconds have passed since lastPageCountEventTimeStamp. For example, with a 1000
            // ms delay, a second view 400 ms later sends nothing.
            DataManager.getInstance().getEventDispatcher().dispatch(EventType.PAGE_COUNT_EVENT, "PollenFragment");
            lastPageCountEventTimeStamp = System.currentTimeMillis();
        }
        // PAGE COUNT - END

        return root;
    }

    /**
     * Order matters here: ready is cleared first, so any update already posted to mainHandler
     * returns early, and the views are unbound last.
     */
    @Override
    public void onDestroyView() {
        // UI components not in use
        ready = false;

        // UNREGISTER FOR - LOCATION ADDED, LOCATION CHANGED, LOCATION REMOVED - BEGIN
        LocationManager.getInstance().removeLocationChangedListener(this);
        // UNREGISTER FOR - LOCATION ADDED, LOCATION CHANGED, LOCATION REMOVED - END

        if (null != this)
            super.onDestroyView();

        trackedUnbind(this);
    }

    @Override
    public void onLocationAdded(Location location) {
        // NOTHING TO DO
    }

    /**
     * isVisible comes from the base fragment. A hidden fragment defers the reload instead of
     * requesting data it cannot show.
     */
    @Override
    public void onLocationChanged(Location location) {
        // ONLY EXECUTE CODE IF CURRENT FRAGMENT IS VISIBLE TO USER
        if (isVisible) {
            if (null != this)
                loadPollenData();

            // PAGE COUNT - BEGIN
            if (System.currentTimeMillis() - lastPageCountEventTimeStamp > pageCountDelayValue) {
                ((SpriteApplication) getActivity().getApplication()).setPageActivity((BaseActivity) getActivity());
                DataManager.getInstance().getEventDispatcher().dispatch(EventType.PAGE_COUNT_EVENT, "PollenFragment");
                lastPageCountEventTimeStamp = System.currentTimeMillis();
            }
            // PAGE COUNT - END
        } else {
            // This is only a flag, so several changes while hidden still cause a single reload in
            // onStart.
            pendingLocationRefresh = true;
        }
    }

    @Override
    public void onLocationEdited(Location location) {
        // NOTHING TO DO
    }

    @Override
    public void onLocationRemoved(String[] location, long[] location_ids) {
        // NOTHING TO DO
    }

    @Override
    public void onRequestComplete(Request request) {
        // Any other request type that reaches this listener is ignored.
        if ((null != request) && (request instanceof PollenDataRequest)) {
            Pollen pollenData = ((PollenDataRequest) request).getPollen();
            double pollenLevel;

            // Check that the current location is valid
            boolean isValidLocation = DataUtils.isValidLocation(LocationManager.getInstance().getCurrentLocation());

            // -1.0 marks missing data or an invalid current location; DataUtils.isValidPollenLevel
            // then judges that value like any other.
            if ((pollenData != null) && isValidLocation) {
                pollenLevel = pollenData.getPollenLevelAsIndex();
            } else {
                pollenLevel = -1.0;
            }

            String pollenLevelValueString;
            String pollenLevelString;
            String predominantString;
            String conditionsString;

            // For a valid level, the number itself becomes the value text and is mapped to a
            // descriptive label. Otherwise every field gets one of the invalid placeholder
            // strings.
            if (DataUtils.isValidPollenLevel(pollenLevel)) {
                pollenLevelValueString = String.valueOf(pollenLevel);
                // Covers the case where the level check passes without pollen data; the details
                // then fall back to placeholder text.
                if (null != pollenData) {
                    predominantString = pollenData.getPredominantPollen();
                    conditionsString = pollenData.getTechDiscussion();
                } else {
                    predominantString = getString(R.string.pollen_count_invalid);
                    conditionsString = getString(R.string.pollen_string_invalid);
                }
                // Uses the DataUtils in com.aws.android.data, not the imported one, to turn the
                // level into its label.
                pollenLevelString = com.aws.android.data.DataUtils.getPollenString(getActivity(), pollenLevel);
            } else {
                predominantString = getString(R.string.pollen_pre_invalid);
                pollenLevelValueString = getString(R.string.pollen_pre_invalid);
                pollenLevelString = getString(R.string.pollen_count_invalid);
                conditionsString = getString(R.string.pollen_string_invalid);
            }

            // Copied into locals that the anonymous Runnable can capture, because the variables
            // above are assigned in branches and are not effectively final.
            double finalPollenLevel = pollenLevel;
            String finalPollenLevelValueString = pollenLevelValueString;
            String finalPollenLevelString = pollenLevelString;
            String finalPredominantString = predominantString;
            String finalConditionsString = conditionsString;

            // The view changes are posted rather than made here, so they run on mainHandler's
            // thread whatever thread delivers the callback.
            mainHandler.post(new Runnable() {
                public void run() {
                    // Drops the update if the fragment was detached or its views destroyed between
                    // posting and running, because the bound view fields are then null.
                    if (!isAdded() || !ready) {
                        return;
                    }

                    pollenLevelImage.setBackground(DataUtils.getPollenLevelDrawable(getContext(), finalPollenLevel));
                    pollenValueText.setText(finalPollenLevelValueString);
                    pollenLevelText.setText(finalPollenLevelString);
                    predominantPollenText.setText(finalPredominantString);
                    conditionsText.setText(finalConditionsString);
                }
            });
        }
    }

    @Override
    public void onResume() {
        // COMMON RESUME PROCESSING BEGIN
        if (null != this)
            super.onResume();
        // COMMON RESUME PROCESSING END
    }

    /**
     * Each start opens a new connection to the Custom Tabs service and onStop releases it, so the
     * two calls must stay paired.
     */
    @Override
    public void onStart() {
        // COMMON START PROCESSING BEGIN
        if (null != this)
            super.onStart();
        // COMMON START PROCESSING END

        // BIND TO CHROME FOR CUSTOM TABS - BEGIN
        tabsConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                // Once connected, the browser is warmed up and told the pollen page may open soon.
                tabsClient = client;
                if (null != tabsClient) {
                    if (null != PollenFragment.this)
                        PollenFragment.this.warmUpCustomTabs(tabsClient);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                tabsClient = null;
            }
        };

        // Binds to the com.android.chrome package only. If no connection is made, tabsClient stays
        // null.
        CustomTabsClient.bindCustomTabsService(getContext(), "com.android.chrome", tabsConnection);
        // BIND TO CHROME FOR CUSTOM TABS - END

        if (pendingLocationRefresh) {
            if (null != this)
                loadPollenData();

            pendingLocationRefresh = false;
        }

        // PAGE COUNT - BEGIN
        if (System.currentTimeMillis() - lastPageCountEventTimeStamp > pageCountDelayValue) {
            ((SpriteApplication) getActivity().getApplication()).setPageActivity((BaseActivity) getActivity());
            // Same throttle as in onCreateView, so a view creation followed by a start within the
            // delay counts once.
            DataManager.getInstance().getEventDispatcher().dispatch(EventType.PAGE_COUNT_EVENT, "PollenFragment");
            lastPageCountEventTimeStamp = System.currentTimeMillis();
        }
        // PAGE COUNT - END

    }

    @Override
    public void onStop() {
        // COMMON STOP PROCESSING BEGIN
        if (null != this)
            super.onStop();
        // COMMON STOP PROCESSING END

        // UNBIND FROM CHROME FOR CUSTOM TABS - BEGIN
        if (null != tabsConnection) {
            // Unbinding needs the activity; without one, the connection and client are kept.
            Activity activity = getActivity();
            if (null != activity) {
                // The client is cleared before the service is released, so the logo click stops
                // passing a client that is going away.
                tabsClient = null;
                activity.unbindService(tabsConnection);
                tabsConnection = null;
            }
        }
        // UNBIND FROM CHROME FOR CUSTOM TABS - END
    }

    /**
     * Warms up custom chrome browser
     *
     * @param client connected custom tabs client
     */
    private void warmUpCustomTabs(CustomTabsClient client) {
        // Warmup flags are zero, and the result is not checked.
        client.warmup(0L); // WARM UP THE BROWSER PROCESS

        Uri uri = DataUtils.getPollenUri();
        CustomTabsSession tabsSession = newTabsSession(client);
        if (null != tabsSession) {
            // Hints the pollen URI as a likely next navigation, with no extras or alternate URLs.
            // If no session could be created, the hint is skipped.
            tabsSession.mayLaunchUrl(uri, null, null);
        }
    }

    /**
     * Opens a session whose callback only forwards navigation events to the default
     * implementation.
     */
    private CustomTabsSession newTabsSession(CustomTabsClient client) {
        return client.newSession(new CustomTabsCallback() {
            @Override
            public void onNavigationEvent(int navigationEvent, Bundle extras) {
                super.onNavigationEvent(navigationEvent, extras);
            }
        });
    }

    @Override
    public void setFragmentName() {
        // The fragment name becomes the class's simple name, PollenFragment.
        fragmentName = PollenFragment.class.getSimpleName();
    }

}
