/*
 * Builds the shared shell for the app's screens: a custom action bar with an alert icon and a
 * location name, an optional ad fragment, push-alert and campaign handling, error dialogs and
 * React Native host hooks. Lifecycle callbacks drive it: onCreate inflates the action bar and
 * starts listening to LocationManager, onStart registers receivers and fetches alerts and
 * campaigns, onResume subscribes to EventGenerator events that handleEvent dispatches, and
 * onPause, onStop and onDestroy undo each step. Most location lookups are asynchronous
 * LocationManager calls whose Disposables go into one CompositeDisposable, disposed in onDestroy.
 * Subclasses supply the home-icon action, the action bar setup, the child activity name and the
 * progress bar.
 */
package com.aws.android.app.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aws.android.ad.AdFactory;
import com.aws.android.ad.AdManager;
import com.aws.android.ad.view.AdFragment;
import com.aws.android.ad.view.AdView;
import com.aws.android.alerts.AlertsListActivity;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.VersionManager;
import com.aws.android.app.api.notification.Notification;
import com.aws.android.app.api.notification.NotificationData;
import com.aws.android.app.api.notification.NotificationManager;
import com.aws.android.app.ui.location.MyLocationsActivity;
import com.aws.android.app.ui.notifications.NotificationDialogFragment;
import com.aws.android.elite.R;
import com.aws.android.hourlyforecast.model.WeatherChain;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.campaign.CampaignData;
import com.aws.android.lib.data.campaign.Campaigns;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Ads.LoadDelayedAdEvent;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.em.EMErrorEvent;
import com.aws.android.lib.event.error.DataFetchErrorEvent;
import com.aws.android.lib.event.error.NetworkErrorEvent;
import com.aws.android.lib.event.location.LocationFixDoneEvent;
import com.aws.android.lib.event.location.LocationFixEvent;
import com.aws.android.lib.event.location.LocationFixFailedEvent;
import com.aws.android.lib.event.main.DataRefreshEvent;
import com.aws.android.lib.event.overlay.LayerSelectedEvent;
import com.aws.android.lib.event.permission.PermissionGrantedEvent;
import com.aws.android.lib.event.search.InvokeSearchEvent;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.loc.LocationProvider;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.network.WBConnectivityManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.CampaignRequest;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.location.WBLocatorService;
import com.aws.android.synchronizedupdate.ConnectivityChangeReceiver;
import com.aws.android.utils.ViewUtils;
import com.aws.android.view.views.WeatherBugTextView;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base activity for the app screens.
 * <p>
 * Sets up the action bar, ads, alerts and location handling and
 * dispatches events to the child classes.
 */

public abstract class BaseActivity extends ComScoreActivity implements View.OnClickListener, EventReceiver,
        LocationChangedListener, PermissionAwareActivity, DefaultHardwareBackBtnHandler {
    /**
     * Marker value for requestedLocation meaning no location was requested; initActionBar resets
     * requestedLocation to it.
     */
    public static final String NO_LOCATION = "-999";
    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Starts as NO_LOCATION and is reset to it by initActionBar, which runs from onCreate.
     */
    public String requestedLocation = NO_LOCATION;
    public AdFragment adFragment;
    // The title of the activity
    public String mCurrentActionBar_Title;
    /**
     * Keeps showErrorMessage to one dialog at a time. It is set when a dialog is built and cleared
     * by its cancel and OK handlers, by onResume, by onActivityResult and by onStop when it
     * dismisses nwDialog.
     */
    public boolean mErrorDialogShown = false;
    public boolean mIsActivityShowing = false;
    public String dialogTitle;
    public String shareMessage;
    public String shareTitle;
    /**
     * Holds the background campaign-parsing Single from extractCampaigns so that onStop can
     * unsubscribe it.
     */
    public Subscription campaignSubscription;
    public ActionBar mActionBar;
    // The title of the current view
    public String mCurrentPageViewName;
    /**
     * Reset to 0 in onCreate, next to pageCountDelayValue, which is read from the ad request
     * interval preference.
     */
    public long lastPageCountEventTimeStamp;
    public int pageCountDelayValue;
    public String siteId;
    /**
     * True between onStart and onStop; updateAlertIcon only refreshes alerts and campaigns while
     * it is true.
     */
    public boolean isVisible;
    public SingleSubscriber singleCampaignSubscriber;
    public View mAlertIconContainer;
    public TextView mAlertCountView;
    public WeatherBugTextView mLocationNameTextView;
    public ImageView mCurrentLocationIndicatorImageView;
    public LinearLayout mLocationNameLayout;
    public ImageView mActionbar_image_Alerts;
    public ImageView mActionbar_image_Home;
    public ImageView mActionbar_image_Close;
    public TextView mActionbar_textview_title;
    public TextView mActionbar_textview_location_label;
    public String class_name;
    /**
     * Filled by the subclass through updateChildActivityName in onResume, passed to the
     * application in onPause and cleared in onStop.
     */
    public String childActivityName;
    /**
     * Last error dialog built by showErrorMessage; onStop dismisses it if it is still showing.
     */
    private AlertDialog nwDialog;
    /**
     * Receives local "AlertBroadcast" intents. It is registered in onStart only after the terms
     * and privacy have been accepted, and unregistered in onStop. Any exception while handling a
     * broadcast is caught and logged, so a bad intent does not crash the activity.
     */
    public BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                if (LogImpl.getLog().isDebug())
                    LogImpl.getLog().d(TAG + " Push alertReceiver onReceive");
                try {
                    // May be null until LocationManager has delivered a current location. When it
                    // is null and no kochavaData extra is present, the broadcast is ignored.
                    Location mCurrentLocationObj = getCurrentLocation();
                    String locId = intent.getStringExtra("AlertBroadcastExtraLocId");
                    String title = intent.getStringExtra("AlertBroadcastExtraTitle");
                    String body = intent.getStringExtra("AlertBroadcastExtraMsg");
                    String pushMsg = intent.getStringExtra("AlertBroadcastExtraPushMsgId");
                    String targetView = intent.getStringExtra("AlertBroadcastExtraTargetView");
                    String appMode = intent.getStringExtra("AlertBroadcastExtraAppMode");
                    String kochavaData = intent.getStringExtra("AlertBroadcastExtraKochava");
                    String link = intent.getStringExtra("AlertBroadcastExtraLink");

                    // A non-empty kochavaData extra always opens the notification dialog. It
                    // passes an empty location id and the link extra in the targetView slot, and
                    // skips the location comparison.
                    if(!TextUtils.isEmpty(kochavaData)){
                        showNotificationDialog(title, body, "", pushMsg, link, appMode, kochavaData);
                    }else{
                        if (mCurrentLocationObj != null) {
                            // A broadcast with no location id, or with the id of the displayed
                            // location, only refreshes the alert icon. An alert for any other
                            // location opens the notification dialog instead.
                            if (locId == null
                                    || locId.equalsIgnoreCase(mCurrentLocationObj.getId())) {
                                fetchAlerts();
                            } else {
                                showNotificationDialog(title, body, locId, pushMsg, targetView, appMode, null);
                            }
                        }
                    }

                }catch(Exception e){
                    LogImpl.getLog().d(TAG + " Push alertReceiver onReceive getDisplayingLocation Exception" + e.getMessage());

                }
            }catch(Exception e){
                LogImpl.getLog().d(TAG + " Push alertReceiver onReceive Exception" + e.getMessage());

            }
        }


    };
    /**
     * Created in onCreate. Used only to register and unregister alertReceiver, so those broadcasts
     * stay inside the app process.
     */
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter alertIntentFilter;
    private Location fmLocation;
    private Location currentLocation;
    /**
     * Set by updateAlertIconForLocation when an unseen alert is found; it picks the active or
     * visited alert icon.
     */
    private boolean mAlertsAreNew;
    public ConnectivityChangeReceiver mConnectivityReceiver;
    /**
     * Keeps the location-providers-off dialog in handleEvent from being shown again. It is cleared
     * when the user opens the settings screen or when disabling My Location succeeds.
     */
    private boolean disableMyLocDialogShown = false;
    /**
     * One-shot flag per activity instance. Whichever comes first, the disable-My-Location observer
     * or the failed-fix branch of handleEvent, consumes it when there are no saved locations, so
     * the locations screen or the search prompt opens at most once.
     */
    private boolean checkWithUserForLaunchingLocationUi = true;
    private DoubleTapReloadRecognizer mDoubleTapReloadRecognizer;
    /**
     * When true, the next LocationFixEvent or LocationFixDoneEvent sends a PermissionGrantedEvent
     * and the flag is cleared.
     */
    private boolean mSendPermissionEvent;
    /**
     * Permission result held back by onRequestPermissionsResult. onResume invokes it once and then
     * nulls it, so the React listener runs only after the activity is resumed.
     */
    private Callback mPermissionsCallback;
    private PermissionListener mPermissionListener;
    /**
     * Collects every asynchronous location lookup and notification subscription so they can all be
     * disposed together in onDestroy. By RxJava 2 rules, anything added after that dispose is
     * disposed at once.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Handles responses to the CampaignRequest sent by requestCampaignsForLocation and ignores any
     * other request type.
     */
    public RequestListener requestListener = new RequestListener() {
        public void onRequestComplete(Request theRequest) {
            if (theRequest instanceof CampaignRequest) {
                Campaigns campaignResponseData = ((CampaignRequest) theRequest).getCampaigns();
                if (campaignResponseData != null) {
                    Location location = ((CampaignRequest) theRequest).getLocation();
                    if (LogImpl.getLog().isDebug())
                        LogImpl.getLog().d(TAG + (campaignResponseData.getCampaigns() == null ? 0 : campaignResponseData.getCampaigns().length) + " campaigns received");

                    // Parsing runs only when the response has a campaign array and the request
                    // carries a location, because extractCampaigns needs the location's row id for
                    // its preference key.
                    if (campaignResponseData.getCampaigns() != null && location != null)
                        extractCampaigns(campaignResponseData, location);
                }
            }
        }

        // Always reports the listener as valid, so DataManager never drops the callback on that
        // basis.
        public boolean isValid() {
            return true;
        }
    };

    /**
     * Reads the system MemoryInfo and returns the inverse of its lowMemory flag, which the system
     * sets once available memory falls below its threshold.
     */
    public boolean isMemoryAvailable() {
        ActivityManager.MemoryInfo mi = getAvailableMemory();
        LogImpl.getLog().d(TAG + " isMemoryAvailable  " + !mi.lowMemory);
        return !mi.lowMemory;
    }


    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * Null or empty values are ignored, so the last good page view name is kept.
     */
    public void setCurrentPageViewName(String value) {
        if (value != null && !value.isEmpty()) {
            mCurrentPageViewName = value;
        }
    }

    /**
     * Declared to throw Exception so the method reference fits the RxJava Consumer signature that
     * getCurrentLocationAsync takes; the same holds for the other assign methods.
     */
    private void assignCurrentLocation(Location location) throws Exception{
        currentLocation = location;
    }

    private void assignFMLocation(Location location) throws Exception{
        fmLocation = location;
    }

    /**
     * Location that LocationManager reports as My Location. onCreate fills it asynchronously and
     * the location listener callbacks update it, and initAdView and handleFMLocation pass it to
     * the ad fragment.
     */
    public Location getFMLocation() {
        return fmLocation;
    }

    public void setFMLocation(Location fmLocation) {
        this.fmLocation = fmLocation;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(Location location){
        this.currentLocation = location;
    }

    private void assignCurrentLocationFromManager(Location location) throws Exception{
        currentLocation = location;
    }

    /**
     * Order matters: the window feature is requested first, the location fields are loaded
     * asynchronously, and initActionBar creates the shared action bar views before the subclass's
     * setUpActionBar uses them.
     */
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate because window features have to be requested before any
        // content is added; the action bar then overlays the content.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().d(TAG + " onCreate");
        // Both lookups are asynchronous, so fmLocation and currentLocation can still be null when
        // onCreate returns or when initAdView first runs.
        mCompositeDisposable.add(LocationManager.getInstance().getMyLocationAsync(this::assignFMLocation));
        mCompositeDisposable.add(LocationManager.getInstance().getCurrentLocationAsync(this::assignCurrentLocationFromManager));
        ((SpriteApplication) getApplication()).setPageActivity(this);

        // Ad request interval from preferences, kept as the page-count delay.
        pageCountDelayValue = PreferencesManager.getInstance().getAdRequestInterval();
        lastPageCountEventTimeStamp = 0;

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // Action name that the push code broadcasts; it is matched when alertReceiver is
        // registered in onStart.
        alertIntentFilter = new IntentFilter("AlertBroadcast");

        // Registers for location add, edit, remove and change callbacks; onDestroy removes the
        // listener.
        LocationManager.getInstance().addLocationChangedListener(this);

        mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();

        // initActionBar must run before setUpActionBar, because subclasses set up the action bar
        // through the fields it assigns.
        initActionBar();

        setUpActionBar();

        initShareMessage();


    }

    /**
     * Only when a React instance exists with developer support on: the menu key opens the dev
     * options dialog and a double tap on R reloads the JS bundle. Every other key, or any key
     * without developer support, goes to the default handling.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (getReactNativeHost().hasInstance() &&
                getReactNativeHost().getUseDeveloperSupport()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                getReactNativeHost().getReactInstanceManager().showDevOptionsDialog();
                return true;
            }
            // The recognizer is created in onCreate, so this assertion only fails if onKeyUp runs
            // before onCreate.
            Assertions.assertNotNull(mDoubleTapReloadRecognizer);
            if (((DoubleTapReloadRecognizer)mDoubleTapReloadRecognizer).didDoubleTapR(keyCode, getCurrentFocus())) {
                getReactNativeHost().getReactInstanceManager().getDevSupportManager().handleReloadJS();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Uses the default R.id.adViewLayout container.
     */
    public AdFragment initAdView(RelativeLayout mMainLayout) {
        return initAdView(mMainLayout, R.id.adViewLayout);
    }

    /**
     * Returns null when ads are off, when the layout is null or when AdFactory throws; otherwise
     * it returns the new fragment, which is also stored in adFragment.
     */
    public AdFragment initAdView(RelativeLayout mMainLayout, int adViewContainerId) {
        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().d(TAG + " initAdView");
        if (AdManager.areAdsEnabled(this) && mMainLayout != null) {
            AdFragment existingFragment = (AdFragment) getSupportFragmentManager()
                    .findFragmentByTag(AdFragment.class.getSimpleName());

            // The old fragment is found by its class-name tag and removed in its own commit, so a
            // second call does not leave two ad fragments attached.
            if (existingFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(existingFragment).commitAllowingStateLoss();
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            AdFragment newFragment;
            try {
                // Any failure while creating the fragment is printed and ends the method with
                // null; adFragment keeps its previous value.
                newFragment = AdFactory.createFragment(this);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            transaction.replace(adViewContainerId, newFragment, AdFragment.class.getSimpleName());
            transaction.commitAllowingStateLoss();
            adFragment = newFragment;

            // The fragment gets both known locations before inflating. When a subclass delays
            // loading, the ad is inflated later by a LoadDelayedAdEvent in handleEvent.
            boolean delay = shouldDelayAdViewLoad();
            if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(TAG + ": Ad load delayed: " + delay);
            adFragment.setFMLocation(getFMLocation());
            adFragment.setCurrentLocation(getCurrentLocation());
            if (!delay) {
                adFragment.inflateAd();
            }

            return adFragment;
        }
        return null;

    }

    /**
     * Marks the activity visible and registers it with the application as both page and foreground
     * activity. Alert and campaign work starts only after the terms and privacy have been
     * accepted, while the connectivity receiver and the ad view start in every case.
     */
    @CallSuper
    public void onStart() {
        super.onStart();
        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().d(TAG + " onStart");
        isVisible = true;
        ((SpriteApplication) getApplication()).setPageActivity(this);
        ((SpriteApplication) getApplication()).setForegroundActivity(this);

        // Loads the location name and fetches alerts and campaigns only after the terms and
        // privacy are accepted; alertReceiver is registered only in this case too.
        if (PreferencesManager.getInstance().isTncAndPrivacyAccepted()) {
            mCompositeDisposable.add(LocationManager.getInstance().getCurrentLocationAsync(this::displayLocationName));
            localBroadcastManager.registerReceiver(alertReceiver, alertIntentFilter);
            fetchAlerts();
            requestCampaignData();
        }

        // The receiver object is created once and reused: it is registered here on every start and
        // unregistered in onStop.
        if (mConnectivityReceiver == null) {
            mConnectivityReceiver = new ConnectivityChangeReceiver();
        }
        IntentFilter networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityReceiver, networkIntentFilter);
        // Forwards create and start to the ad view only when an ad fragment exists.
        if (getAdView() != null) {
            getAdView().create(this);
            getAdView().start(this);
        }
    }

    /**
     * Registers for app events, checks network and saved locations, shows or hides the ad
     * container, resumes the ad view, runs any deferred permission callback and resumes the React
     * host.
     */
    public void onResume() {
        super.onResume();
        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().d(TAG + " onResume");
        mIsActivityShowing = true;
        // Cleared so an error while the activity was in the background does not block a new
        // dialog.
        mErrorDialogShown = false;
        updateChildActivityName();
        // Events reach handleEvent only between onResume and onPause; this pairs with the
        // removeEventReceiver call in onPause.
        EventGenerator.getInstance().addEventReceiver(this);
        checkNetworkAndLocation();
        toggleAdView(AdManager.areAdsEnabled(this));

        if (getAdView() != null) {
            getAdView().resume(this);
        }
        // Runs the permission result saved by onRequestPermissionsResult only now that the
        // activity is resumed, then drops it so it runs once.
        if (mPermissionsCallback != null) {
            mPermissionsCallback.invoke();
            mPermissionsCallback = null;
        }
        // Passing this activity as the back-button handler lets React Native call
        // invokeDefaultOnBackPressed.
        getReactNativeHost().getReactInstanceManager().onHostResume(this, this);
    }

    /**
     * Mirrors onResume: stops receiving events, hands childActivityName to the application, pauses
     * the ad view and pauses the React host.
     */
    public void onPause() {
        super.onPause();
        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().d(TAG + " onPause");
        mIsActivityShowing = false;
        // Stops handleEvent from receiving events while the activity is paused.
        EventGenerator.getInstance().removeEventReceiver(this);
        ((SpriteApplication) getApplication()).handleEmptyCallback(childActivityName);
        if (getAdView() != null) {
            getAdView().pause(this);

        }
        // onHostPause is called only when an instance exists; an AssertionError thrown by the
        // React manager is logged instead of crashing.
        try {
            if (getReactNativeHost().hasInstance()) {
                getReactNativeHost().getReactInstanceManager().onHostPause(this);
            }
        } catch (AssertionError error) {
            LogImpl.getLog().d(TAG + " AssertionError " + error.getMessage());
        }
    }

    /**
     * Undoes onStart: clears visibility and the child name, closes any open error dialog, stops
     * campaign parsing, unregisters both receivers and stops the ad view. Each step has its own
     * try block, so a failure in one does not skip the rest.
     */
    @CallSuper
    public void onStop() {
        super.onStop();
        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().d("BaseActivity.onStop");
        isVisible = false;
        childActivityName = "";
        // Dismissing the dialog here also clears mErrorDialogShown, so a later error can show a
        // new dialog.
        if (nwDialog != null && nwDialog.isShowing()) {
            nwDialog.dismiss();
            mErrorDialogShown = false;
        }
        // Unsubscribes the Single started by extractCampaigns; its preference writes may already
        // have run.
        try {
            if (campaignSubscription != null)
                campaignSubscription.unsubscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An exception from unregistering is printed, and the ad view is still stopped in the next
        // block.
        try {
            localBroadcastManager.unregisterReceiver(alertReceiver);
            if (mConnectivityReceiver != null) {
                unregisterReceiver(mConnectivityReceiver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getAdView() != null) {
                getAdView().stop(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the share dialog title, subject and a message from two body strings joined by a blank
     * line.
     */
    private void initShareMessage() {
        Resources rs = getResources();
        dialogTitle = rs.getString(R.string.menu_share);
        shareTitle = rs.getString(R.string.email_spark_subject);
        shareMessage = rs.getString(R.string.email_spark_body1) + "\n\n"
                + rs.getString(R.string.email_spark_body2);
    }


    /**
     * Detaches the activity from the application, stops location callbacks, destroys the React
     * host only from HomeActivity and disposes all tracked subscriptions. super.onDestroy sits in
     * finally, so it runs even if a step throws.
     */
    @CallSuper
    public void onDestroy() {
        try {
            if (LogImpl.getLog().isDebug())
                LogImpl.getLog().d(TAG + " onDestroy");
            SpriteApplication application = (SpriteApplication) getApplication();
            if (application != null) {
                application.setPageActivity(null);
            }

            LocationManager.getInstance().removeLocationChangedListener(this);

            // Only the activity whose simple class name matches HomeActivity destroys the React
            // host; other screens leave it running.
            if (getReactNativeHost().hasInstance() && getClass()
                    .getSimpleName().equalsIgnoreCase(HomeActivity.class.getSimpleName())) {
                getReactNativeHost().getReactInstanceManager().onHostDestroy(this);
            }

            // Disposing cancels every pending location lookup, so none of their callbacks touch
            // this activity after it is destroyed.
            if (mCompositeDisposable != null
                    && !mCompositeDisposable.isDisposed()) {
                mCompositeDisposable.dispose();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Called in finally so the framework's destroy always happens, even after an
            // exception.
            super.onDestroy();
        }

    }

    /**
     * Null or empty titles are ignored and the current title is kept.
     */
    public void setCurrentActionBar_Title(String title) {

        if (title != null && !title.equals("")) {
            mCurrentActionBar_Title = title;
        }
    }

    /**
     * Runs nextStep on an IO thread and delivers its Boolean on the main thread. Emission is
     * skipped if the subscriber has already unsubscribed.
     */
    private Observable<Boolean> createSaveLocationObservable() {

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // nextStep may call LocationManager to disable My Location, which is why this runs
                // on Schedulers.io.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(nextStep());
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reacts to the outcome of disableMyLocation on the main thread; errors and completion are
     * ignored.
     */
    private Observer<Boolean> createSaveLocationsObserver() {
        return new Observer<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {

                // Only a true result counts as success. It re-arms the providers-off dialog and,
                // if no saved locations exist and the one-shot flag is still set, shows the
                // disabled-location name, clears the alert icon and opens MyLocationsActivity.
                if (aBoolean) {
                    boolean hasLocations = LocationManager.getInstance().getSavedLocationsArray().length > 0;

                    disableMyLocDialogShown = false;

                    // When saved locations exist, nothing is opened and the one-shot flag stays
                    // set.
                    if (checkWithUserForLaunchingLocationUi
                            && !hasLocations) {

                        checkWithUserForLaunchingLocationUi = false;
                        displayLocationName(null);
                        toggleAlertIcon(null);
                        startMyLocationsActivity();
                    }
                }
            }
        };
    }

    // Clears the stored campaign notification for the location and flags the weekend/weekday campaign
    private void extractCampaigns(@NonNull final Campaigns campaignResponseData, @NonNull final Location location) {
        // Runs on an IO thread. It first removes the stored notification key for this location,
        // because putString with null removes a preference, and then sets ShouldShowWEWD when any
        // campaign's type id matches the weekend_weekday string, ignoring case. The flag is only
        // ever set true here, never cleared.
        campaignSubscription = Single.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CampaignData[] campaigns = campaignResponseData.getCampaigns();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(DataManager.getInstance().getApp())
                        .edit();
                // The key is built from the row id; for example, row id 7 gives
                // "KB_Notification-7".
                editor.putString("KB_Notification-" + location.getRowId(), null);
                editor.apply();
                for (int i = 0; i < campaigns.length; i++) {
                    CampaignData campaign = campaigns[i];
                    // Campaigns without a type id are skipped. Matching several campaigns only
                    // repeats the same write.
                    if (campaign.getCampaignTypeId() != null && campaign.getCampaignTypeId()
                            .equalsIgnoreCase(BaseActivity.this.getString(R.string.weekend_weekday))) {
                        editor.putBoolean("ShouldShowWEWD", true);
                        editor.apply();
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(singleCampaignSubscriber = new SingleSubscriber<WeatherChain>() {
                    @Override
                    public void onError(Throwable e) {
                        if (LogImpl.getLog().isDebug())
                            LogImpl.getLog().d(TAG + " - onError");
                    }

                    @Override
                    public void onSuccess(WeatherChain chain) {
                        if (LogImpl.getLog().isDebug())
                            LogImpl.getLog().d(TAG + " - onSuccess");
                    }
                });
    }


    /**
     * If the added location is My Location, it becomes fmLocation and goes to the ad fragment. The
     * current location for ads is then reloaded, and the added location's id is saved as the
     * current location id.
     */
    @Override
    public void onLocationAdded(Location location) {
        LogImpl.getLog().d(TAG + " onLocationAdded " + location.getId());
        boolean bIsMyLocation = LocationManager.getInstance().isMyLocation(location);
        //Update if fmLocation
        if(bIsMyLocation){
            fmLocation = location;
            handleFMLocation(fmLocation);
        }
        // The ad fragment gets the current location asynchronously; this subscription runs before
        // the new id is saved below, so it may still deliver the previous current location.
        mCompositeDisposable.add(getDisplayingLocation(BaseActivity.this::handleCurrentLocation));
        //Save currentLocationId
        LocationManager.getInstance().saveCurrentLocationId(location.getId());
    }

    /**
     * Removals only reload the current location for ads and then broadcast a background data
     * update action.
     */
    @Override
    public void onLocationRemoved(String[] strings, long[] longs) {
        LogImpl.getLog().d(TAG + " onLocationRemoved ");
        mCompositeDisposable.add(getDisplayingLocation(this::handleCurrentLocation));
        // A system-wide broadcast, unlike the local alert broadcasts, so receivers outside this
        // activity can refresh their data.
        sendBroadcast(new Intent("com.aws.action.elite.BACKGROUND_DATA_UPDATE"));
    }

    /**
     * Same My Location handling as onLocationAdded, but the saved current location id is not
     * changed.
     */
    @Override
    public void onLocationEdited(Location location) {
        LogImpl.getLog().d(TAG + " onLocationEdited " + location.getId());
        boolean bIsMyLocation = LocationManager.getInstance().isMyLocation(location);
        //Update if fmLocation
        if(bIsMyLocation){
            fmLocation = location;
            handleFMLocation(fmLocation);
        }
        mCompositeDisposable.add(getDisplayingLocation(this::handleCurrentLocation));
    }

    /**
     * Shows the new location's name, which also sets currentLocation and updates the ad fragment.
     */
    @Override
    public void onLocationChanged(Location location) {
        LogImpl.getLog().d(TAG + " onLocationChanged " + location.getId());
        boolean bIsMyLocation = LocationManager.getInstance().isMyLocation(location);
        //Update if fmLocation
        if(bIsMyLocation) {
            fmLocation = location;
            handleFMLocation(fmLocation);
        }
        displayLocationName(location);
        // The alert icon is refreshed only after the terms are accepted and onboarding has been
        // shown for this app version.
        if (shouldProceed()) {
            updateAlertIcon();
        }
    }

    /**
     * Thin wrapper around LocationManager's asynchronous current location. Callers add the
     * returned Disposable to mCompositeDisposable.
     */
    public Disposable getDisplayingLocation(@NonNull final Consumer<Location> locationConsumer) {
        return LocationManager.getInstance().getCurrentLocationAsync(locationConsumer);
    }

    /**
     * Lets child classes handle the action bar home button.
     *
     * @return True if handled by the child class;
     * false otherwise, in which case "onBackPressed()" is called
     */
    public boolean on_Actionbar_Home_Button_Clicked() {
        return false;
    }


    /**
     * Action bar initialization
     */
    public void initActionBar() {

        // get the Action Bar
        mActionBar = getSupportActionBar();

        // The custom view fills the whole action bar width and height.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        Context context = getSupportActionBar().getThemedContext();
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with the action bar's themed context and no parent, and attached below with the
        // match-parent params.
        View customNav = inflater.inflate(R.layout.wbactionbar, null);
        // A fixed opaque color replaces the theme's action bar background.
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color
                .argb(255, 17, 60, 98)));

        //--------------------------------Alerts---------------------------------
        mAlertIconContainer = customNav.findViewById(R.id.frameLayout_alert_container);
        mAlertCountView = (TextView) customNav.findViewById(R.id.alert_count);
        //--------------------------------Location---------------------------------
        mLocationNameLayout = (LinearLayout) customNav.findViewById(R.id.location_name_layout);
        mCurrentLocationIndicatorImageView = (ImageView) customNav.findViewById(R.id.current_location_indicator_image_view);
        mLocationNameTextView = (WeatherBugTextView) customNav.findViewById(R.id.location_name);
        // Tapping the location name always opens MyLocationsActivity.
        mLocationNameLayout.setOnClickListener(v -> {
            onLocationNameClicked(v);
        });
        //------------------------------------------------------------------------------

        mActionbar_image_Home = (ImageView) customNav.findViewById(R.id.action_bar_img_app_icon);
        mActionbar_image_Home.setOnClickListener(this);

        mActionbar_image_Alerts = (ImageView) customNav.findViewById(R.id.action_bar_img_alerts);
        mActionbar_image_Alerts.setOnClickListener(this);

        mActionbar_textview_title = (TextView) customNav.findViewById(R.id.action_bar_wbtitle);
        mActionbar_image_Close = (ImageView) customNav.findViewById(R.id.action_bar_img_close);

        mActionbar_textview_location_label = (TextView) customNav.findViewById(R.id.action_bar_Location_Lable);
        mActionbar_textview_location_label.setVisibility(View.GONE);

        // Only the custom view is meant to show: the system home icon and up arrow are off, though
        // the home button stays enabled.
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setCustomView(customNav, lp);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);// dont need to show home button from activity
        mActionBar.setHomeButtonEnabled(true);

        mActionbar_textview_title.setVisibility(View.GONE);
        mActionbar_textview_title.setText(com.mapbox.rctmgl.R.string.app_name);

        mActionBar.setDisplayShowTitleEnabled(true);

        // Elevation 0 removes the action bar shadow.
        mActionBar.setElevation(0);
        //Reset requested location
        if (!requestedLocation.equalsIgnoreCase(NO_LOCATION))
            requestedLocation = NO_LOCATION;
    }

    private void onLocationNameClicked(View v) {
        startMyLocationsActivity();
    }

    /**
     * Accepts null and then shows the disabled My Location text. It also sets currentLocation and
     * passes it to the ad fragment, so it doubles as the current-location setter for the
     * LocationManager callbacks. Exceptions are logged and not rethrown.
     */
    public void displayLocationName(@Nullable Location location) {
        try {

            // currentLocation is overwritten even with null, so the alert receiver ignores push
            // broadcasts until a location arrives.
            currentLocation = location;
            handleCurrentLocation(location);
            if (mLocationNameLayout != null) {
                mCurrentLocationIndicatorImageView.setVisibility(View.GONE);
                String locationName;
                if (location == null) {
                    locationName = getString(R.string.list_my_location_disabled);
                } else {
                    locationName = getNameForLocation(location);
                    LogImpl.getLog().d(TAG + "displayLocationName " + locationName);

                    // The location indicator is shown only for the My Location id that
                    // getNameForLocation treats specially; it is hidden at the start of every
                    // call.
                    if (location.getId().equalsIgnoreCase("00000000-1111-0000-1111-000000000000")) {
                        mCurrentLocationIndicatorImageView.setVisibility(View.VISIBLE);
                    }
                }
                mLocationNameTextView.setText(locationName);
            }
        }catch(Exception e){
            LogImpl.getLog().d(TAG + "displayLocationName Exception " + e.getMessage());
        }

    }

    /**
     * Updates the ad fragment only when there is a location, ads are on and a fragment exists;
     * otherwise nothing changes.
     */
    private void handleCurrentLocation(Location location) {
        try {
            if (location != null && AdManager.areAdsEnabled(this) && adFragment != null) {
                adFragment.setCurrentLocation(location);
            }
        }catch (Exception e){
            LogImpl.getLog().d(TAG + " handleCurrentLocation Exception " + e.getMessage());
        }
    }

    /**
     * Same guard as handleCurrentLocation, but sets the fragment's My Location value.
     */
    private void handleFMLocation(Location location) {
        try {
            if (location != null && AdManager.areAdsEnabled(this) && adFragment != null) {
                adFragment.setFMLocation(location);
            }
        }catch (Exception e){
            LogImpl.getLog().d(TAG + " handleFMLocation Exception " + e.getMessage());
        }
    }

    /**
     * Name priority: the My Location entry uses its display name, or the my_location string if
     * that is empty. Other locations use the custom user name, then the display name, then the
     * untilted string.
     */
    @NonNull
    private String getNameForLocation(@NonNull Location location) {
        // Special case for the My Location entry.
        if (location.getId().equalsIgnoreCase("00000000-1111-0000-1111-000000000000")) {
            String name = getDisplayNameForLocation(location);
            if (!TextUtils.isEmpty(name)) {
                return name;
            } else {
                return getString(R.string.my_location);
            }
        }

        // A name the user gave the location wins over any name built from city, state or country.
        String customLocationName = location.getUsername();
        if (!TextUtils.isEmpty(customLocationName)) {
            return customLocationName;
        }

        String displayName = getDisplayNameForLocation(location);
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }

        return getString(R.string.untilted);
    }

    /**
     * Picks the first non-empty of: the composite display name, city and state formatted together,
     * city, state, country, and returns "" when all are empty. For example, no composite name with
     * city "Austin" and state "TX" gives the location_formatted_name string with those two values.
     */
    @NonNull
    private String getDisplayNameForLocation(@NonNull Location location) {
        String city = location.getCity();
        String state = location.getState();
        String country = location.getCountry();
        String fullName = location.getDisplayCompositeName();


        if (!TextUtils.isEmpty(fullName)) {
            return fullName;
        }

        // Both parts are needed for the formatted form; a city alone falls through to the next
        // check.
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(state)) {
            return getString(R.string.location_formatted_name, city, state);
        }

        if (!TextUtils.isEmpty(city)) {
            return city;
        }

        if (!TextUtils.isEmpty(state)) {
            return state;
        }

        if (!TextUtils.isEmpty(country)) {
            return country;
        }

        return "";
    }

    /**
     * Action bar button click trigger
     */
    @Override
    public void onClick(View v) {
        // Dispatches taps on the action bar icons by view id; other ids are ignored. Only the home
        // and alerts icons get this listener in initActionBar.
        switch (v.getId()) {
            case R.id.action_bar_img_alerts:
                on_Alerts_Icon_Clicked();
                break;
            case R.id.action_bar_img_app_icon:
                on_Home_Icon_Clicked();
                break;
            case R.id.action_bar_img_close:
                finish();
                break;

        }
    }

    /**
     * Each subclass decides what the home icon does.
     */
    public abstract void on_Home_Icon_Clicked();


    /**
     * Opens the alerts list for the displayed location.
     */
    private void on_Alerts_Icon_Clicked() {
        // The alerts screen opens once the current location has arrived asynchronously.
        Disposable disposable = getDisplayingLocation(BaseActivity.this::openAlertsList);
        mCompositeDisposable.add(disposable);
    }

    /**
     * Refreshes alerts and campaigns while the activity is visible
     */
    public void updateAlertIcon() {
        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().d(TAG + " Push updateAlertIcon " + isVisible);
        // Skipped while the activity is not visible; onStart does the same fetches on its next
        // run.
        if (isVisible) {
            fetchAlerts();
            requestCampaignData();
        }
    }

    /**
     * Runs in two steps: get the current location asynchronously, then fetch notifications for it.
     * The result reaches the alert icon through getNotificationObserver.
     */
    public void fetchAlerts() {
        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(BaseActivity.this::fetchAlertsForLocation);
        mCompositeDisposable.add(disposable);
    }

    /**
     * A null location does nothing, leaving the icon as it was.
     */
    private void fetchAlertsForLocation(Location location) throws Exception{
        if (location != null) {
            try {
                if (LogImpl.getLog().isDebug())
                    LogImpl.getLog().d(TAG + " Push fetchAlerts LocationId " + location.getId());

                // A new NotificationManager for each fetch; its subscription is tracked through
                // the observer's onSubscribe.
                NotificationManager notificationManager = new NotificationManager();

                notificationManager.fetchNotifications(getApplicationContext(), location, getNotificationObserver());
            } catch(Exception e){
                LogImpl.getLog().d(TAG + " fetchAlerts Exception " + e.getMessage());
            }
        }
    }



    /**
     * Fetches the current location and then queues a CampaignRequest, whose answer comes back
     * through requestListener.
     */
    private void requestCampaignData() {
        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().d(TAG + " requestCampaignData");
        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(BaseActivity.this::requestCampaignsForLocation);
        mCompositeDisposable.add(disposable);
    }

    /**
     * The request goes to DataManager's queue, and requestListener receives the result when it
     * completes.
     */
    private void requestCampaignsForLocation(Location location)throws Exception {
        if (location != null) {
            try {
                CampaignRequest campaignRequest = new CampaignRequest(getApplicationContext(),
                        requestListener,
                        location);
                DataManager.getInstance().addRequest(campaignRequest);
            }catch(Exception e){
                LogImpl.getLog().d(TAG + " requestCampaignData Exception " + e.getMessage());
            }
        }
    }

    /**
     * Turns each NotificationData into a list for toggleAlertIcon. Errors are only printed, so the
     * icon keeps its reset state.
     */
    private io.reactivex.Observer<NotificationData> getNotificationObserver() {
        return new io.reactivex.Observer<NotificationData>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Tracking the subscription means onDestroy cancels a notification fetch that is
                // still running.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(NotificationData notification) {
                ArrayList<Notification> alertList = new ArrayList<>();

                // A null array gives an empty list, which resets the icon and shows no count.
                if (notification.notifications != null)
                    alertList = new ArrayList<Notification>(Arrays.asList(notification.notifications));

                toggleAlertIcon(alertList);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * First resets the icon to the default image and hides the count, then looks up the current
     * location asynchronously and shows the count and state for that location. A null list is
     * treated as no alerts.
     */
    private void toggleAlertIcon(ArrayList<Notification> aList) {
        if(LogImpl.getLog().isDebug())
            LogImpl.getLog().d(TAG + " Push toggleAlertIcon");
        if (mActionbar_image_Alerts == null)
            return;
        // Reset the alert icon before the alerts for the location are checked
        ViewUtils.setVisible(mAlertCountView,false);
        mActionbar_image_Alerts.setImageResource(R.drawable.ic_alert_default);

        // Captured as final so the lambda reads the size as it was at call time.
        final int alertsSize = (aList == null) ? 0 : aList.size();
        //----------------------------Asynchronous Call----------------------
        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(location->{
            updateAlertIconForLocation(alertsSize, aList, location);
        });
        // Tracked so the pending lookup is dropped if the activity is destroyed.
        mCompositeDisposable.add(disposable);

        // Resets the new-alerts flag so each check starts from no new alerts.
        mAlertsAreNew = false;
    }

    /**
     * Does nothing when the location is null or there are no alerts, so the reset icon remains. An
     * alert is new when the default preferences hold no long under its id; for example, of three
     * alerts where only the second has no stored value, the loop stops at the second, the icon is
     * active and the count reads "3".
     */
    private void updateAlertIconForLocation(int alertsSize, ArrayList<Notification> aList, Location location) throws Exception {
        if(location!=null && alertsSize>0) {
            try {
                SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Iterates only up to alertsSize, which was taken from the same list when
                // toggleAlertIcon ran.
                for (int i = 0; i < alertsSize; i++) {
                    // Once one new alert is found, stop iterating
                    if (defaultPrefs.getLong(aList.get(i).id, -1) == -1) {
                        mAlertsAreNew = true;
                        break;
                    }
                }
                // The active icon means at least one alert is unseen; the visited icon means every
                // alert has a stored value.
                mActionbar_image_Alerts.setImageResource(mAlertsAreNew ? R.drawable.ic_alert_active : R.drawable.ic_alert_visited_active);
                //There are alerts
                ViewUtils.setVisible(mAlertCountView, true);
                mAlertCountView.setText(Integer.toString(alertsSize));
            } catch (Exception e){
                LogImpl.getLog().d(TAG + " toggleAlertIcon Exception " + e.getMessage());
            }
        }
    }


    /**
     * @param location the location to show the alerts for
     */
    private void openAlertsList(Location location) throws Exception{
        // The location extra is added only when a location exists; otherwise AlertsListActivity
        // starts without it. Exceptions are logged.
        try{
            Intent myintent = new Intent(this,
                    AlertsListActivity.class);

            if(location!=null) {
                myintent.putExtra("location", location);
            }
            startActivity(myintent);
        }catch(Exception e){
            LogImpl.getLog().d(TAG + " on_Alerts_Icon_Clicked Exception " + e.getMessage());
        }


    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().d(TAG + " onNewIntent");
        // Replaces the stored intent, so later getIntent calls see the newest one.
        setIntent(intent);
    }


    /**
     * When a React instance manager is available, the back press goes to it. It either handles the
     * press in JS or calls back invokeDefaultOnBackPressed, which performs the default back
     * action.
     */
    @Override
    public void onBackPressed() {

        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d(TAG + ": onBackPressed()");
        }

        // getReactInstanceManager is asked for here without checking hasInstance.
        ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();

        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The action bar home item first goes to the subclass. If the subclass does not handle it, a
     * back press runs and false is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (on_Actionbar_Home_Button_Clicked()) {
                return true; // Handled by child class
            } else {
                // Do default work
                onBackPressed();
                return false;
            }

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * @return The title of the current displaying screen
     */
    public String getCurrentPageViewName() {
        return mCurrentPageViewName;
    }

    /**
     * Called from onCreate after initActionBar, so the shared action bar fields are already set.
     */
    public abstract void setUpActionBar();

    /**
     * Called from onResume; it should set childActivityName, which onPause passes to the
     * application.
     */
    public abstract void updateChildActivityName();

    /**
     * Subclasses show or hide their own progress indicator.
     */
    public abstract void setProgressBar(boolean enabled);

    /**
     * Receives EventGenerator events between onResume and onPause and dispatches them by type.
     * Data refreshes clear the cache, network and data errors open showErrorMessage, failed
     * location fixes open the providers dialog or the search prompt, and ad events show, hide or
     * load the ad.
     */
    @Override
    public void handleEvent(Event theEvent) {

        if (theEvent instanceof DataRefreshEvent) {
            if (LogImpl.getLog().isDebug())
                LogImpl.getLog().d(TAG + " : DataRefreshEvent clearcache");

            // The cache is cleared first so the refreshed data is fetched again.
            DataManager.getInstance().clearCache();

            // Asks the locator service for a fresh last location only when the My Location enabled
            // state is 0 and the current location id is the My Location id.
            if (LocationManager.getInstance().getMyLocationEnabledState() == 0
                    && LocationManager.getInstance().getCurrentLocationId().equalsIgnoreCase("00000000-1111-0000-1111-000000000000")) {
                if (LogImpl.getLog().isDebug())
                    LogImpl.getLog().d(TAG + " : DataRefreshEvent starting locator service");
                WBLocatorService.getInstance(this.getApplicationContext()).requestLastLocation(null);
            }


        } else if (theEvent instanceof NetworkErrorEvent) {
            if (LogImpl.getLog().isDebug())
                LogImpl.getLog().d(TAG + " NetworkErrorEvent");
            showErrorMessage(getString(R.string.network_error_title),
                    getString(R.string.network_error_device));
        } else if (theEvent instanceof DataFetchErrorEvent) {
            if (LogImpl.getLog().isDebug())
                LogImpl.getLog().d(TAG + " DataFetchErrorEvent");
            showErrorMessage(getString(R.string.data_fetch_failed_error_title),
                    getString(R.string.data_fetch_failed_error_message));
        } else if (theEvent instanceof EMErrorEvent) {
            if (LogImpl.getLog().isDebug())
                LogImpl.getLog().d(TAG + " EMErrorEvent");
            // Only string data is shown as the message; any other payload is ignored.
            if (theEvent.getData() != null && theEvent.getData() instanceof String) {
                showErrorMessage(getString(R.string.data_fetch_failed_error_title), (String) theEvent.getData());
            }
        } else if (theEvent instanceof LocationFixFailedEvent) {
            if (LogImpl.getLog().isDebug())
                LogImpl.getLog().d(TAG + " LocationFixFailedEvent");

            // When location providers are off, a dialog that cannot be cancelled offers the
            // settings screen or disabling My Location. When providers are on, the app falls back
            // to search if no saved locations exist.
            if (!LocationProvider.isLocationEnabled(this)) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                // Setting Dialog Title
                alertDialog.setTitle(getString(R.string.unable_to_determine_location_title));
                // Not cancelable, so tapping outside does nothing; the back key is handled by the
                // key listener below.
                alertDialog.setCancelable(false);

                // Setting Dialog Message
                alertDialog.setMessage(getString(R.string.no_location_providers));

                // Setting Positive "Yes" Button
                alertDialog.setPositiveButton(getString(R.string.go_to_settings),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                                disableMyLocDialogShown = false;
                                dialog.dismiss();

                            }
                        });

                // Setting Negative "NO" Button
                alertDialog.setNegativeButton(getString(R.string.location_list_option_disable),
                        (dialog, which) -> {
                            dialog.dismiss();
                            disableMyLocation();
                        });

                // Showing Alert Message
                final AlertDialog a = alertDialog.create();
                // The back key finishes the activity and closes the dialog. Returning true for
                // every key stops any other key from reaching the dialog.
                a.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            finish();
                            a.dismiss();
                        }
                        return true;
                    }
                });
                // Shown only while the activity is not finishing and the dialog has not been shown
                // already; the flag stays set until the user opens settings or disabling succeeds.
                if (a != null && !isFinishing()) {
                    if (!disableMyLocDialogShown) {
                        disableMyLocDialogShown = true;
                        LogImpl.getLog().info("Dialog show!!!!");
                        a.show();
                    }
                }
            } else {
                // Uses the same one-shot flag as the disable observer: with no saved locations,
                // the failure toast and InvokeSearchEvent happen once per activity instance.
                boolean hasLocations = LocationManager.getInstance().getSavedLocationsArray().length > 0;
                if (checkWithUserForLaunchingLocationUi
                        && !hasLocations) {
                    checkWithUserForLaunchingLocationUi = false;
                    Toast.makeText(this, getString(R.string.locating_failed_toast),
                            Toast.LENGTH_LONG)
                            .show();
                    EventGenerator.getInstance().generateEvent(new InvokeSearchEvent(
                            BaseActivity.this));
                }

            }
        } else if (( theEvent instanceof LocationFixEvent ||
                theEvent instanceof LocationFixDoneEvent)
                && mSendPermissionEvent) {
            // The flag is cleared right after, so only the first fix event sends the permission
            // event.
            EventGenerator.getInstance().generateEvent(new PermissionGrantedEvent(null));
            mSendPermissionEvent = false;

        } else if (theEvent instanceof ToggleAdEvent) {
            // Shows or hides the ad container to match the current ads setting.
            toggleAdView(AdManager.areAdsEnabled(this));

        } else if (theEvent instanceof LoadDelayedAdEvent) {

            // Handles loads that initAdView held back when shouldDelayAdViewLoad returned true.
            if (AdManager.areAdsEnabled(this) && adFragment != null)
                adFragment.inflateAd();
        } else if (theEvent instanceof LayerSelectedEvent) {
            LogImpl.getLog().d(TAG + " LayerSelectedEvent ");
            try {
                // Reloads currentLocation asynchronously; the try only catches errors thrown while
                // setting up the subscription.
                mCompositeDisposable.add(LocationManager.getInstance().getCurrentLocationAsync(this::assignCurrentLocation));
            } catch(Exception e){
                LogImpl.getLog().d(TAG + "LayerSelectedEvent Exception " + e.getMessage());
            }

        }

    }

    /**
     * Opens NotificationDialogFragment with all the push fields. For targets containing
     * "app-store", it is shown only when that store version is not yet installed. targetView must
     * be non-null.
     */
    public void showNotificationDialog(String title, String body, String locationId,
                                        String pushMsg, String targetView, String appMode,
                                        String kochavaData) {
        if (targetView.contains("app-store")) {
            // The version is the value after '=' in the second '&'-separated part, so the target
            // needs at least one '&' followed by a part containing '='. For example,
            // "app-store&ver=2.0" gives "2.0".
            String StoreVersion = targetView.split("&")[1].split("=")[1];
            LogImpl.getLog().d(TAG + "PlayStore Version" + StoreVersion);
            if (!VersionManager.getInstance().isNewVersionInstalled(this, StoreVersion)) {
                NotificationDialogFragment dialogFragment = NotificationDialogFragment.newInstance(title, body, locationId, pushMsg, targetView, appMode, kochavaData);
                dialogFragment.show(getSupportFragmentManager(), NotificationDialogFragment.TAG);
            }
        } else {
            NotificationDialogFragment dialogFragment = NotificationDialogFragment.newInstance(title, body, locationId, pushMsg, targetView, appMode, kochavaData);
            dialogFragment.show(getSupportFragmentManager(), NotificationDialogFragment.TAG);
        }
    }


    /**
     * @param title String
     * @param msg   String
     */
    public void showErrorMessage(final String title,
                                  final String msg) {
        // Posts to the UI thread so event handlers on any thread can call it.
        runOnUiThread(new Runnable() {
            public void run() {
                // While a dialog is already up, further errors are dropped rather than queued.
                if (!mErrorDialogShown) {
                    mErrorDialogShown = true;

                    AlertDialog.Builder popupDialog = null;

                    popupDialog = new AlertDialog.Builder(BaseActivity.this,
                            AlertDialog.THEME_HOLO_DARK);

                    popupDialog.setTitle(title);
                    popupDialog.setMessage(msg);

                    // Reset mErrorDialogShown to false when the Dialog box "cancels"
                    popupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            mErrorDialogShown = false;
                        }
                    });

                    popupDialog.setPositiveButton(getApplicationContext().getString(
                            R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    // Also reset mErrorDialogShown to false when the "OK" button is pressed
                                    mErrorDialogShown = false;
                                }
                            });

                    // Kept in nwDialog so onStop can dismiss it. If show throws, the exception is
                    // ignored and mErrorDialogShown stays true until onResume or onActivityResult
                    // clears it.
                    nwDialog = popupDialog.create();
                    try {
                        if (nwDialog != null)
                            nwDialog.show();
                    } catch (Exception ex) {

                    }
                }
            }
        });

    }

    /**
     * Starts the background disable-My-Location flow; createSaveLocationsObserver handles the
     * result on the main thread.
     */
    private void disableMyLocation() {

        Observer<Boolean> mMyLocationObserver = createSaveLocationsObserver();

        Observable<Boolean> rx_observable = createSaveLocationObservable();

        Subscription st = rx_observable.subscribe(mMyLocationObserver);

    }

    /**
     * Turns My Location off only when its enabled state is 0 and returns LocationManager's result.
     * Any other state counts as success without a change.
     */
    private Boolean nextStep() {
        if (LocationManager.getInstance().getMyLocationEnabledState() == 0) {
            return LocationManager.getInstance().setMyLocationEnabled(false);
        }
        return true;
    }

    /**
     * With no connection, raises a NetworkErrorEvent, which handleEvent shows as an error dialog.
     * With a connection and a My Location state other than 0, it loads the saved locations and
     * fires the search event for the site when there are none.
     */
    public void checkNetworkAndLocation() {
        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().d(TAG + " checkNetworkAndLocation");
        if (!WBConnectivityManager.isConnected(this)) {
            EventGenerator.getInstance().generateEvent(new NetworkErrorEvent(this));
        } else if (LocationManager.getInstance().getMyLocationEnabledState() != 0) {
            Disposable disposable = LocationManager.getInstance().getSavedLocationsAsync(locations -> {
                try {
                    Location[] locArray = locations;
                    // Only an empty array triggers search; a null array does nothing.
                    if (locArray != null && locArray.length == 0) {
                        DataManager.getInstance().getApp().sendEventForSite(
                                EventType.INVOKE_SEARCH_EVENT, null);

                    }
                }catch(Exception e){
                    LogImpl.getLog().d(TAG + " checkNetworkAndLocation Exception " + e.getMessage());
                }
            });
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Shows or hides the obs panel
     *
     * @param obsPanelToggle
     */
    public void setUpObsPanel(boolean obsPanelToggle) {
        // Shows or hides the existing panel fragment found by its tag; nothing happens if none is
        // attached.
        LiveConditionsPanelFragment obsPanelFragment = (LiveConditionsPanelFragment) getSupportFragmentManager().findFragmentByTag(LiveConditionsPanelFragment.TAG);
        if (obsPanelFragment != null) {
            if (obsPanelToggle) {
                getSupportFragmentManager().beginTransaction().show(obsPanelFragment).commitAllowingStateLoss();
            } else {
                // hide alert panel
                getSupportFragmentManager().beginTransaction().hide(obsPanelFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Currently used for initializing obs panel on all screens
     *
     * @param obsPanelToggle
     */
    public void initObsPanel(boolean obsPanelToggle) {
        // Returns early when the screen has no panel container. Otherwise it removes any tagged
        // panel and adds a fresh LiveConditionsPanelFragment, so repeated calls keep a single
        // panel.
        LinearLayout pnlContainer = (LinearLayout) findViewById(R.id.obsPanelContainer);
        if (pnlContainer == null) {
            return;
        }
        LiveConditionsPanelFragment obsPanelFragment = (LiveConditionsPanelFragment) getSupportFragmentManager()
                .findFragmentByTag(LiveConditionsPanelFragment.TAG);
        if (obsPanelFragment != null) {
            // Removal is a separate commit from the replace below, and both allow state loss.
            getSupportFragmentManager().beginTransaction().remove(obsPanelFragment).commitAllowingStateLoss();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


        obsPanelFragment = LiveConditionsPanelFragment.newInstance();
        transaction.replace(R.id.obsPanelContainer, obsPanelFragment,
                LiveConditionsPanelFragment.TAG);


        transaction.commitAllowingStateLoss();
    }

    /**
     * True only when the terms and privacy are accepted and onboarding has been shown for the
     * running app version.
     */
    public boolean shouldProceed() {
        return PreferencesManager.getInstance().isTncAndPrivacyAccepted()
                && onboardingShown(AndroidContext.getContext());
    }

    /**
     * Helper method used for determining if the onboarding UI is shown.
     *
     * @return true if shown; otherwise, false.
     */
    public static boolean onboardingShown(Context context) {
        // Compares the stored onboarding version with the app's version name. For example, a
        // stored "5.0" with the app at "5.1" returns false, so onboarding counts as not shown
        // after an upgrade.
        String version = PreferenceManager.getDefaultSharedPreferences(context).
                getString("onboardingVersionShown", "");
        return version.equals(WBUtils.getAppVersionName(context));
    }

    /**
     * Always targets R.id.adViewLayout, even when initAdView used another container id; a missing
     * view goes to AdManager as null.
     */
    public void toggleAdView(boolean visible) {
        View vobj = null;
        vobj = findViewById(R.id.adViewLayout);
        AdManager.setViewVisible(vobj, visible);
    }

    /**
     * Base behavior loads ads immediately; subclasses that return true rely on a
     * LoadDelayedAdEvent to inflate them.
     */
    public boolean shouldDelayAdViewLoad() {
        return false;
    }

    /**
     * @return the ad view of the ad fragment, or null
     */
    public AdView getAdView() {
        // Null when no ad fragment exists, which the lifecycle methods check before forwarding
        // calls.
        return (adFragment != null) ? adFragment.getAdView() : null;
    }

    public void startMyLocationsActivity() {
        startActivity(new Intent(this, MyLocationsActivity.class));
    }


    /**
     * Fills a new MemoryInfo from the system ActivityManager.
     */
    private ActivityManager.MemoryInfo getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // mi.lowMemory - if system is below threshold
        return mi;
    }

    /**
     * Assumes the application implements ReactApplication; the cast throws otherwise.
     */
    public ReactNativeHost getReactNativeHost() {
        return ((ReactApplication)getApplication()).getReactNativeHost();
    }

    /**
     * Clears the error-dialog flag so a dialog can appear after returning from another activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mErrorDialogShown = false;
    }

    /**
     * Saves the result in a callback instead of calling the React listener at once; onResume runs
     * it. The listener is dropped once it returns true.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The captured request code, permissions and results are passed to the listener unchanged.
        mPermissionsCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    mPermissionListener = null;
                }
            }
        };
    }

    /**
     * PermissionAwareActivity entry point: stores the listener that the deferred callback uses,
     * then starts the platform permission request.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        mPermissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

    /**
     * Called by React Native when JS does not handle a back press; it goes straight to the
     * platform back action and skips this class's onBackPressed, which would send the press back
     * to React Native.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().d(TAG + ": invokeDefaultOnBackPressed()");
        super.onBackPressed();
    }
}
