/*
 * Runs the app's main screen: it builds the navigation drawer, the tabbed Screen_Slider_Fragment
 * and a full-screen background ImageView, then keeps them in step with the current location, alert
 * level and launch intents. onCreate wires views, receivers and the first background request,
 * while onResume must get past the legal, What's New and location-permission gates before it loads
 * backgrounds, ad bids and permission prompts. Launch and new intents go through handleNavigation,
 * which picks a tab with setRequestCount plus setTabPosition (0 now, 1 hourly, 2 daily, 3 maps) or
 * opens a detail activity, sometimes after resolving a location asynchronously. Background image
 * requests go to a worker or a service; ACTION_UPDATE_BG_IMG broadcasts feed UIBgManager, which
 * holds this activity and draws through updateImage. Async location subscriptions are collected in
 * disposables, which onDestroy disposes.
 */
package com.aws.android.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.work.Data;

import com.aws.android.ad.AdFactory;
import com.aws.android.ad.AdManager;
import com.aws.android.ad.AppNexusHelper;
import com.aws.android.ad.BrandWrapManager;
import com.aws.android.ad.WeatherBugAdManager;
import com.aws.android.ad.taboola.TaboolaAdHelper;
import com.aws.android.alerts.AlertsListActivity;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.UIBgManager;
import com.aws.android.app.UserPreferenceManager;
import com.aws.android.app.VersionManager;
import com.aws.android.app.deeplink.DeepLinkHelper;
import com.aws.android.app.rnDetail.RNDetailActivity;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.elite.R;
import com.aws.android.em.WBHAuthActivity;
import com.aws.android.featuredvideo.FeaturedVideoActivity;
import com.aws.android.lib.AppType;
import com.aws.android.lib.BuildConfig;
import com.aws.android.lib.Constants;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.amazon.AmazonDeviceManager;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.application.RequestResponseProcessor;
import com.aws.android.lib.backgrounds.BackgroundImageManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.ad.AppNexusBrandWrapObject;
import com.aws.android.lib.data.clog.AppEvent;
import com.aws.android.lib.data.clog.OnBoardingCompleteEvent;
import com.aws.android.lib.data.lightning.LxAlertsData;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EMSyncService;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.main.DataPrivacyUpdatedEvent;
import com.aws.android.lib.event.main.GTLocationSDKUpdateEvent;
import com.aws.android.lib.event.main.GdprChangedEvent;
import com.aws.android.lib.helper.FileLog;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.manager.share.SharingManager;
import com.aws.android.lib.request.RequestManager;
import com.aws.android.lib.request.data.DataListener;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.location.WBLocatorService;
import com.aws.android.permission.PermissionActivity;
import com.aws.android.preferences.PreferencesActivity;
import com.aws.android.preferences.UserPreferenceActivity;
import com.aws.android.rnc.RNNavigationInterface;
import com.aws.android.spotlight.ui.SpotlightBaseActivity;
import com.aws.android.synchronizedupdate.WBUpdaterService;
import com.aws.android.utils.DataUtils;
import com.aws.android.utils.PermissionUtil;
import com.aws.android.utils.ToolTipHelper;
import com.aws.android.view.views.NavigationBarExpandableList;
import com.aws.android.workers.WorkerManager;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.kochava.base.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrator.sdk.locationsdk.LocationSDK;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Main screen: hosts the screen slider, the navigation drawer and the background image. */
public class HomeActivity extends BaseActivity implements EventReceiver, Screen_Slider_Fragment.OnPageSlideListener, DataListener, UIBgManager.IBgImageActvity, RNNavigationInterface {
    /**
     * Broadcast action that bgImageReceiver listens for once onCreate registers it. The EXTRA_
     * keys below are the extras that receiver reads from such a broadcast before it hands them to
     * UIBgManager.
     */
    public static final String ACTION_UPDATE_BG_IMG = "com.aws.action.elite.UPDATE_BG_IMG";
    public static final String EXTRA_COMPANION_ID = "com.aws.action.elite.COMPANION_ID";
    public static final String EXTRA_GET_BRAND_WRAP = "com.aws.action.elite.GET_BRANDWRAP";
    public static final String EXTRA_IMG_ID = "com.aws.action.elite.IMG_ID";
    public static final String EXTRA_IS_BRAND_WRAP_AVAILABLE = "com.aws.action.elite.BRAND_WRAP_AVAILABLE";
    public static final String EXTRA_LOCATION_ID = "com.aws.action.elite.ID";
    /**
     * Request code used when the road-alert commuter detail screen is opened from navigate.
     * onActivityResult checks it separately from codes 1 to 3, which belong to the legal, What's
     * New and location-permission screens.
     */
    public static final int COMMUTER_ACTIVITY = 4;
    /**
     * Default-preferences key that KnowBefore_SetOpens writes the open counter under.
     */
    public static final String NUMBER_OPENS = "number_of_opens_saved";
    /** Weekend/weekday page url; when unset (null or "NULL") the config command's url is used. */
    public static String WEWD_Url;
    public static final String TAG = HomeActivity.class.getSimpleName();
    // Salt for the license cache obfuscator (placeholder values; supply the app's own random bytes).
    public static final byte[] obfuscationSalt = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Static counter that KnowBefore_SetOpens raises by one on each onResume that passes all early
     * returns. Because it is static, it is shared by every HomeActivity instance in the process,
     * and the value stored under NUMBER_OPENS is whatever this field holds at that moment.
     */
    public static int App_number_of_opens =0;
    /**
     * Filled by loadCachedCampaigns from the comma-separated "CampaignTimes" preference, one Long
     * per non-empty entry; the list is replaced each time that method runs.
     */
    public static ArrayList<Long> cached_Timestamps;
    public static String Campaign_timestamps_saved_String;
    public static String Campaign_campaignids_saved_String;
    public static ArrayList<String> cached_Campaignids;
    /**
     * Looked up by the tag "screenslider" in onCreate, so an activity recreated by the system
     * reuses the restored fragment instead of adding a second one. The tab and scroll helpers
     * below treat it as possibly null.
     */
    public Screen_Slider_Fragment sliderFragment;
    public CharSequence mTitle;
    public CharSequence mDrawerTitle;
    /**
     * Handler on the main looper, created first in onCreate because the delayed commuter launch,
     * the Play Store dialog and the maps target-view selection all post to it.
     */
    public Handler mainHandler;
    @Nullable
    public DrawerLayout mDrawerLayout;
    public ImageView imageView;
    public boolean skipLocationUpdate = false;
    public ActionBarDrawerToggle mDrawerToggle;
    public NavigationBarExpandableList navigationBar;
    public LicenseChecker licenseChecker;
    /**
     * Set by spotLightScrolledUp(boolean). bgImageReceiver and onPageSlide read it so the
     * background stays dimmed on the first page while the spotlight area is scrolled up.
     */
    public boolean spotLightScrolledUp = false;
    /**
     * Header icon shown while the drawer is closed. applyAlertRankIcon changes it by alert rank,
     * and applyDrawerState puts it back when the drawer closes after showing the logo while open.
     */
    public int headerIconRes;
    public ProgressBar progressBar;
    public ImageLoader imageLoader;

    /**
     * Kept so onDestroy can dismiss the Play Store link dialog with state loss allowed;
     * showPlayStoreLinkDialog reuses an existing fragment found by tag instead of stacking a
     * second one.
     */
    public DialogFragment playStoreDialog;

    public RelativeLayout adViewLayout;

    public RelativeLayout slideDrawerMenu;
    /**
     * Every async location or deep-link subscription started here is added to this container and
     * disposed together in onDestroy, so callbacks do not reach the activity after its views are
     * released.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set true by handleNavigation when it opens the alert list; onResume then returns before
     * loading backgrounds, ads and prompts. handleNavigation resets it to false on each call.
     */
    public boolean startingNewActivity;
    public AppNexusHelper appNexusHelper;

    /**
     * Receives ACTION_UPDATE_BG_IMG broadcasts and forwards location id, image id, brand-wrap
     * flags and companion id to UIBgManager. The last argument asks for a dimmed image when the
     * spotlight is scrolled up or the slider is past the first page.
     */
    public BroadcastReceiver bgImageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String locId = intent.getStringExtra(HomeActivity.EXTRA_LOCATION_ID);
                boolean isBrandWrapAvailable = intent.getBooleanExtra(HomeActivity.EXTRA_IS_BRAND_WRAP_AVAILABLE, false);
                String companionId = intent.getStringExtra(HomeActivity.EXTRA_COMPANION_ID);
                boolean getBrandWrap = intent.getBooleanExtra(HomeActivity.EXTRA_GET_BRAND_WRAP, false);
                String imgId = intent.getStringExtra(HomeActivity.EXTRA_IMG_ID);
                boolean isSpotLightOpen = false;
                // Broadcasts without a location id are dropped; nothing is updated for them.
                if (locId != null) {
                    // Example: on page 0 with the spotlight scrolled up, isSpotLightOpen is true;
                    // on page 0 with it down, false; on page 2 it is true regardless of the
                    // spotlight.
                    if (spotLightScrolledUp || (sliderFragment != null && sliderFragment.getCurrentIndex() > 0)) {
                        isSpotLightOpen = true;
                    }
                    UIBgManager.getInstance().updateImage(locId, imgId, isBrandWrapAvailable, companionId, getBrandWrap, false, false, isSpotLightOpen);
                }
            } catch (Exception e) {
                LogImpl.getInstance().d(TAG + " onReceive getCurrentLocationDisposable " + e.getMessage());
            }
        }
    };

    /**
     * Registered with the request manager in onResume and removed in onPause. runOnUiThread lets
     * onBusy and onIdle be called from any thread while the progress bar is only touched on the
     * main thread.
     */
    public RequestManager.BusyIdleListener busyIdleListener = new RequestManager.BusyIdleListener() {
        private void showProgress() {
            runOnUiThread(() -> {
                try {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        private void hideProgress() {
            runOnUiThread(() -> {
                try {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        @Override
        public void onBusy() {
            showProgress();
        }

        @Override
        public void onIdle() {
            hideProgress();
        }
    };

    /**
     * Registered for ACTION_SCREEN_ON at the end of onCreate and unregistered in the finally block
     * of onDestroy.
     */
    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            LogImpl.getInstance().d(TAG +"  ScreenReceiver onReceive ");
            if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                try{
                    SpriteApplication app = (SpriteApplication) getApplication();
                    // Inactivity is measured against the application's last activity time.
                    // Example: screen turned on 31 minutes later gives 1,860,000 ms, above the
                    // 1,800,000 ms limit, so the task is closed; at 29 minutes nothing happens.
                    long lastActivityTime = app.getLastActivityTime();
                    long currentTimeStamp = System.currentTimeMillis();
                    // Close the task when the screen comes on after more than 30 minutes of inactivity.
                    if ((currentTimeStamp - lastActivityTime)>(1000*60*30))
                    {
                        // finishAndRemoveTask ends this activity and removes the whole task from
                        // the recent-apps list.
                        finishAndRemoveTask();
                    }
                } catch (Exception ex) {
                    LogImpl.getInstance().d(TAG +"  ScreenReceiver onReceive Exception "+ex.getMessage());
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (BuildConfig.DEBUG) {
            FileLog.write(TAG, "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        }
        if (LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().d(TAG + "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        }

        // Codes 1, 2 and 3 are the end-of-life or welcome screen, What's New and the
        // location-permission screen started from onResume. A result code of 0
        // (Activity.RESULT_CANCELED) from any of them finishes the home screen too.
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
                if (resultCode == 0) {
                    finish();
                }
                break;
            case COMMUTER_ACTIVITY:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    boolean launchCommuter = data.getBooleanExtra("launchCommuter", false);
                    if (launchCommuter) {
                            // The progress bar is shown now and hidden again by
                            // launchCommuterDetails when the delayed launch runs. The wait is 2000
                            // ms, or 1800 ms on Android O and later.
                            setProgressBar(true);
                            int delay = 2000;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                delay = 1800;
                            }

                            mainHandler.postDelayed(() -> {
                                launchCommuterDetails();
                            }, delay);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and consumes the press; only with the drawer closed
        // does it fall through to the default handling.
        if (!isFinishing() && mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().d(TAG + "onConfigurationChanged");
        }
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before anything else, because later steps and callbacks post work to this
        // handler.
        mainHandler = new Handler(Looper.getMainLooper());

        // Only the paid app type runs the Play licensing check; its callbacks end in
        // onLicenseCheckResult.
        if (AppType.isPaidApp(this)) {
            startLicenseCheck();
        }

        Intent activityIntent = getIntent();
        if (activityIntent != null) {
            LogImpl.getInstance().logIntent(TAG, activityIntent);
            activityIntent.getData();
        }

        if (LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().d(TAG + " onCreate instanceid " + hashCode() + " Task Id : " + getTaskId());
        }

        // Gives UIBgManager this activity so it can call updateImage back; onDestroy sets it to
        // null again.
        UIBgManager.getInstance().setActivity(this);

        imageLoader = ImageLoader.getInstance();

        setContentView(R.layout.typhoon);
        // Window background removed; the screen's backdrop comes from the bg_Image view found
        // next.
        this.getWindow().setBackgroundDrawable(null);

        this.imageView = (ImageView) findViewById(R.id.bg_Image);

        // Get Background Image
        Disposable getCurrentLocationDisposable = LocationManager.getInstance().getCurrentLocationAsync(location -> {
            // Initial background request for the current location; a null location requests
            // nothing. Exceptions are only logged so a failing lookup cannot break onCreate.
            if (location != null) {
                try {
                    String locId = String.valueOf(location.getRowId());
                    UIBgManager.getInstance().updateImage(locId, null, false, null, false, true, false, false);
                } catch (Exception e) {
                    LogImpl.getInstance().d(TAG + " onCreate getCurrentLocationDisposable Exception " + e.getMessage());
                }
            }
        });
        disposables.add( getCurrentLocationDisposable);
        // onCreate has already asked for this location's background, so this flag makes the first
        // onStart skip a duplicate updateImage call. onStart clears the flag after one use.
        skipLocationUpdate = true;

        // Both titles start from the activity title, so applyDrawerState sets the same text
        // whether the drawer is opening or closing.
        mTitle = mDrawerTitle = getTitle();


        mDrawerLayout = findViewById(R.id.drawer_layout);
        navigationBar = mDrawerLayout.findViewById(R.id.navigation_drawer_expandable_list);

        headerIconRes = R.drawable.header_wb_icon;

        this.slideDrawerMenu = mDrawerLayout.findViewById(R.id.slide_drawer_menu);

        mDrawerToggle = new ActionBarDrawerToggle(this,         /* Host Activity */
                mDrawerLayout,                                  /* DrawerLayout Object */
                R.string.weatherbug,                        /* drawer open  / Description */
                R.string.weatherbug                         /* drawer close / Description */
        ) {
            /** Called when the drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {

                super.onDrawerClosed(view);

                // Restores the title, location name, header icon and alert icon that were hidden
                // while the drawer was open.
                applyDrawerState(false);

                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                // Tooltips are re-requested after closing because showTooltips does nothing while
                // the drawer is open.
                subscribeLocationTooltips();
            }

            /** Called when the drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                applyDrawerState(true);

                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()

            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        FragmentManager fm = getSupportFragmentManager();

        // A fragment restored by the FragmentManager after recreation is found here by tag, which
        // prevents adding a duplicate slider.
        sliderFragment = (Screen_Slider_Fragment) fm.findFragmentByTag("screenslider");

        if (sliderFragment == null) {
            sliderFragment = new Screen_Slider_Fragment();
            // The slider gets the launch intent's extras as its arguments.
            sliderFragment.setArguments(getIntent().getExtras());
            // commitAllowingStateLoss lets the add go through even if state has already been
            // saved, at the price of possibly losing it on restore.
            fm.beginTransaction().add(R.id.pagerContainer, sliderFragment, "screenslider").commitAllowingStateLoss();
        }



        if (LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().d(TAG + " onCreate " + hashCode() + " Last AppExit time "+ PreferencesManager.getInstance().getAppExitTime()+" Interval " + (System.currentTimeMillis()-PreferencesManager.getInstance().getAppExitTime()) + " Config "+ TimeUnit.HOURS.toMillis(PreferencesManager.getInstance().getSetNowTabInterval()));
        }
        // Same staleness rule as resetTabIfStale. Example: interval 30 minutes, last exit 45
        // minutes ago gives 2,700,000 ms against 1,800,000 ms, so the request count and tab go
        // back to 0 (now); 10 minutes ago keeps the current tab.
        if ((System.currentTimeMillis()-PreferencesManager.getInstance().getAppExitTime())>TimeUnit.MINUTES.toMillis(PreferencesManager.getInstance().getSetNowTabInterval())) {
            ((SpriteApplication) getApplication()).setRequestCount(0);
            setTabPosition(0);
        }

        // The drawer's menu list is set up only after the drawer layout and toggle exist, since it
        // is handed the same DrawerLayout.
        navigationBar.setup(this, mDrawerLayout);


        progressBar = findViewById(R.id.pbMain);
        progressBar.bringToFront();
        // Startup broadcast asking for a data refresh; the extra marks it as initial startup so a
        // location fix is taken.
        Intent mUpdateIntent = new Intent("com.aws.action.elite.SPRITE_STARTUP_DATA_UPDATE");
        mUpdateIntent.putExtra("extra_do_location_fix", true);      // tell the service this is initial startup so get a location fix
        sendBroadcast(mUpdateIntent);


        // Rebuilds the static campaign timestamp cache from preferences on each creation of this
        // activity.
        loadCachedCampaigns();

        AdFactory.createRequestBuilder(this);

        IntentFilter filter = new IntentFilter(ACTION_UPDATE_BG_IMG);
        // Paired with unregisterReceiver in onDestroy; that call is wrapped in try so a second
        // unregister cannot stop the remaining cleanup.
        registerReceiver(bgImageReceiver, filter);


        // Handles the intent that created the activity; later intents arrive through onNewIntent,
        // which calls the same routine.
        handleNavigation(getIntent());

        // The observation panel is set up only when the device supports it and it is enabled;
        // onResume and onPageSlide apply the same two checks.
        if (DeviceInfo.isObsPanelSupported(getApplicationContext()) && DeviceInfo.isObsPanelEnabled(getApplicationContext())) {
            initObsPanel(false);
        }

        // Log the installer package
        try {
            String installer = getPackageManager().getInstallerPackageName(getPackageName());
            if (LogImpl.getInstance().isLoggable()) {
                LogImpl.getInstance().d(TAG + "-packageInstaller:" + installer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adViewLayout = findViewById(R.id.adViewLayout);
        // The ad banner is initialised once here and again when a GdprChangedEvent arrives in
        // handleEvent.
        initAdView(adViewLayout);

        // Forwards tracker data from the launch intent, if any; onNewIntent does the same for
        // later intents.
        sendKochavaEvent(getIntent());

        setCurrentPageViewName("Home Screen");
        appNexusHelper = new AppNexusHelper(this);

        // Registered last; onDestroy unregisters it in its finally block so it is released even if
        // earlier cleanup throws.
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Cleanup runs inside one try so a failure in any step skips the rest but still reaches
        // the finally, which unregisters screenReceiver and calls super.onDestroy.
        LogImpl.getInstance().d(TAG + " onDestroy");

        try {
            // Disposing first stops pending location callbacks before the views and managers they
            // touch are released below.
            if(disposables != null && !disposables.isDisposed()) {
                disposables.dispose();
            }

            // stop the license checker.
            if (licenseChecker != null) licenseChecker.m();

            if(playStoreDialog != null) playStoreDialog.dismissAllowingStateLoss();

            if (LogImpl.getInstance().isLoggable()) {
                LogImpl.getInstance().d(TAG + " onDestroy");
            }

            // Releases the navigation list before its drawer is torn down.
            navigationBar.release();
            try {
                unregisterReceiver(bgImageReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The drawer is closed, detached from the toggle and emptied before the reference is
            // dropped, so the toggle no longer holds the layout.
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawers();
                mDrawerLayout.removeDrawerListener(mDrawerToggle);
                mDrawerLayout.removeAllViews();
                mDrawerLayout = null;
            }
            // Stops UIBgManager from calling updateImage on this destroyed activity.
            UIBgManager.getInstance().setActivity(null);
            mDrawerLayout = null;
            navigationBar = null;
            mDrawerToggle = null;
            ((SpriteApplication) getApplication()).handleEmptyCallback("");
            // Cancels any image load still bound to imageView, then clears its background and
            // animation.
            imageLoader.cancelDisplayTask(imageView);
            imageLoader = null;
            imageView.setBackground(null);
            imageView.clearAnimation();
            imageView.getResources().flushLayoutCache();
            imageView.destroyDrawingCache();
            LocationManager.getInstance().clearLocationChangedListeners();
            TaboolaAdHelper.clearRegistry();
            LocationManager.getInstance().clearLocationChangedListeners();
            if(getAdView()!=null) {
                if (getAdView() != null) {
                    getAdView().setAdListener(null);
                }
                getAdView().removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

                // Runs whether or not the cleanup above threw, so the screen-on receiver and the
                // superclass teardown are not skipped.
                if (screenReceiver != null) {
                    LogImpl.getInstance().d(TAG + " unregister receiver for screen ON ");
                    try {
                        unregisterReceiver(screenReceiver);
                    } catch (Exception ex) {
                        LogImpl.getInstance().d(TAG + " unregister receiver for screen ON "+ex.getMessage());
                    }
                }
            super.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Name, background, image fetch and tooltips update only while the activity is showing and
        // shouldProceed allows it; scrolling to the top runs on every call.
        super.onLocationChanged(location);
        if (LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().d(TAG + "onLocationChanged mIsActivityShowing " + mIsActivityShowing);
        }

        if (mIsActivityShowing && shouldProceed()) {
            displayLocationName(location);
            String locId = String.valueOf(location.getRowId());
            UIBgManager.getInstance().updateImage(locId, null, false, null, false, true, false, false);
            getBackgroundImage(getApplicationContext());
            subscribeLocationTooltips();
        }

        try {
            scrollToTop();
        } catch (Exception e) {
            LogImpl.getInstance().d(TAG + "onLocationChanged Reset Now Screen to Top Exception " + e.getMessage());
        }

    }

    @Override
    public void onLocationEdited(Location location) {
        super.onLocationEdited(location);
        // The edited location is compared with the current one, and only a match refreshes the
        // displayed name and tooltips.
        Disposable getCurrentLocationDisposable = LocationManager.getInstance().getCurrentLocationAsync(currentLocation -> {
            try {
                if (shouldProceed()) {
                    if (currentLocation != null && currentLocation.equals(location)) {
                        displayLocationName(location);
                        subscribeLocationTooltips();
                    }
                }
            } catch (Exception e) {
                LogImpl.getInstance().d(TAG + "onLocationEdited Exception " + e.getMessage());
            }
        });
        disposables.add( getCurrentLocationDisposable);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (BuildConfig.DEBUG) {
            FileLog.write(TAG, "onNewIntent");
        }
        if (LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().d(TAG + " onNewIntent");
            LogImpl.getInstance().logIntent(TAG, intent);
        }

        // setIntent makes getIntent return the new intent, which sendKochavaEvent below relies on.
        setIntent(intent);

        handleNavigation(intent);

        sendKochavaEvent(getIntent());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The home item is consumed here; the drawer is opened and closed through
            // on_Home_Icon_Clicked instead.
            case android.R.id.home:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().d(TAG + " onPause");
        }

        // Both listeners are removed while paused; onResume sets the busy listener again and
        // setupAdPlacements sets the bid listener again.
        WeatherBugAdManager.getInstance(this).setBidRequestListener(null);
        DataManager.getInstance().getRequestManager().setBusyIdleListener(null);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().d(TAG + "onPostCreate");
        }

        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().d(TAG + "onPrepareOptionsMenu");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void onRefresh() {
        DataManager.getInstance().getEventNotifier().sendEvent(EventType.NOW_REFRESH_EVENT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request 102 is the storage permission needed by the share action.
        if (requestCode == 102) {
            // Stays at Integer.MIN_VALUE when the storage permission is absent from the arrays, so
            // only an explicit denial (PERMISSION_DENIED) takes the denial branch and every other
            // value goes on to share.
            int grantResult = Integer.MIN_VALUE;
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    grantResult = grantResults[i];
                    break;
                }
            }

            if (grantResult == PackageManager.PERMISSION_DENIED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //user denied with never ask
                    PermissionUtil.getInstance().showStorageSettingsDialog(this);
                }
            } else {
                Resources resources = getResources();

                SharingManager mSharingManager = new SharingManager(getApplicationContext());

                // Shares the window with the spark subject and the two body strings joined by a
                // blank line, anchored on the home frame layout.
                mSharingManager.share(getWindow(), resources.getString(R.string.menu_share), resources.getString(R.string.email_spark_subject), resources.getString(R.string.email_spark_body1) + "\n\n" + resources.getString(R.string.email_spark_body2),
                        findViewById(R.id.frameLayout_home_activity));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().d(TAG + " onboarding" + "  onResume isStartingNewActivity: " + startingNewActivity + "TabIndex " + ((SpriteApplication) getApplication()).getRequestCount());
        }

        // The checks run in a fixed order: legal and end-of-life, then What's New, then location
        // permission. Each that opens a screen returns here, so the steps after it wait for a
        // later onResume.
        if(showLegalIfNeeded()) {
            return;
        }

        // show What's New for latest version.
        if(checkWhatsNew(false)) {
            return;
        }

       if(checkLocationPermission()) {
           return;
       }

        // restart the locator service when location is enabled
        if(LocationManager.getInstance().getMyLocationEnabledState() == 0) {
            // When location is enabled (state 0) the locator service is stopped and restarted on
            // every resume that gets this far.
            WBLocatorService locatorService = WBLocatorService.getInstance(getApplicationContext());
            locatorService.stop();
            locatorService.start3();
        }

        // Set by handleNavigation when it opened the alert list; the rest of the resume work is
        // skipped until the next resume.
        if(startingNewActivity) {
            return;
        }

        getBackgroundImage(getApplicationContext());

        DataManager.getInstance().getRequestManager().setBusyIdleListener(busyIdleListener);

        // Counts a screen open only after all early returns above have passed.
        KnowBefore_SetOpens();

        if (DeviceInfo.isObsPanelSupported(getApplicationContext()) && DeviceInfo.isObsPanelEnabled(getApplicationContext())) {
            // Same rule as onPageSlide: the panel is set up with true past the first slider page
            // and false on it.
            if(sliderFragment.getCurrentIndex() > 0) {
                setUpObsPanel(true);
            } else {
                setUpObsPanel(false);
            }
        }

        subscribeLocationTooltips();

        // Ad bids are prefetched on each resume that gets here; onPause clears the bid listener
        // set there.
        setupAdPlacements();

        markOnboardingComplete();

        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        SpriteApplication application = (SpriteApplication) getApplication();
        // The tracker is enabled when either the normal or the testing preference is on.
        application.setKochavaEnabled(preferencesManager.isKochavaEnabled() || preferencesManager.isKochavaTestingEnabled());

        // update Tutela SDK state.
        application.updateTutelaState();

        // Migrate/ update user preferences.
        migrateUserPreferences();
    }

    public void onScroll(int scrollY) {
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION_Y", scrollY);
        // Scroll position is forwarded to listeners as an event bundle under "POSITION_Y".
        DataManager.getInstance().getEventNotifier().sendEventWithBundle(EventType.NOW_SCROLL_EVENT, bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogImpl.getInstance().d(TAG + " onStart HomeScreen");

        // Paired with removeReceiver in onStop, so app events reach handleEvent only while
        // started.
        EventGenerator.getInstance().addReceiver(this);

        Disposable getCurrentLocationDisposable = LocationManager.getInstance().getCurrentLocationAsync(location -> {
            if (location != null) {
                try {
                    // The first onStart after onCreate skips this request because onCreate already
                    // made it; the flag is cleared after any non-null location, so later starts
                    // request again.
                    if (!skipLocationUpdate) {
                        String locId = String.valueOf(location.getRowId());
                        UIBgManager.getInstance().updateImage(locId, null, false, null, false, true, false, false);
                    }
                    skipLocationUpdate = false;
                } catch (Exception e) {
                    LogImpl.getInstance().d(TAG + " onStart getCurrentLocationDisposable Exception " + e.getMessage());
                }
            }
        });
        disposables.add( getCurrentLocationDisposable);

        // Alert data arrives in dataReceived while started; onStop removes this listener.
        RequestResponseProcessor.getInstance().addDataListener(LxAlertsData.class, this);

        // Sync runs only when an entity-manager access token exists; both paths below pass the
        // same action, category and non-initial flag, through WorkManager data or through service
        // intent extras.
        if (EntityManager.getEmAccessToken(this) != null) {
            Data.Builder dataBuilder;
            Data data;

            if(DeviceInfo.shouldUseWorkManager()) {
                dataBuilder = new Data.Builder();
                dataBuilder.putString("action", "com.aws.action.elite.SYNC");
                dataBuilder.putString("com.aws.action.elite.SYNC_CATEGORY", "com.aws.action.elite.SYNC_CATEGORY_ALL");
                dataBuilder.putBoolean("com.aws.action.elite.SYNC_IS_INITIAL_SYNC", false);
                data = dataBuilder.build();

                WorkerManager.getInstance(this).enqueueEmSync(data);
            } else {
                Intent emSyncServiceIntent = new Intent(this, EMSyncService.class);
                emSyncServiceIntent.setAction("com.aws.action.elite.SYNC");
                emSyncServiceIntent.putExtra("com.aws.action.elite.SYNC_IS_INITIAL_SYNC", false);
                emSyncServiceIntent.putExtra("com.aws.action.elite.SYNC_CATEGORY", "com.aws.action.elite.SYNC_CATEGORY_ALL");
                startService(emSyncServiceIntent);
            }
        }
        updateGtSdkState();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().d(TAG + " onStop");
        }

        RequestResponseProcessor.getInstance().removeDataListener(LxAlertsData.class, this);

        EventGenerator.getInstance().removeReceiver(this);
    }

    @Override
    public void onTaboolaResponse(String placementId) {

        Bundle bundle = new Bundle();

        bundle.putString("placementId", placementId);

        DataManager.getInstance().getEventNotifier().sendEventWithBundle(EventType.TABOOLA_RESPONSE_EVENT, bundle);
    }

    public void onTouch(int action) {
        Bundle bundle = new Bundle();
        bundle.putInt("TOUCH_EVENT", action);
        DataManager.getInstance().getEventNotifier().sendEventWithBundle(EventType.NOW_TOUCH_EVENT, bundle);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogImpl.getInstance().d(TAG + " onTrimMemory Level " + level);
        // Under the running-low or critical memory levels the location SDK is stopped;
        // updateGtSdkState also checks memory before starting it.
        switch (level) {
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
                stopGtSdk();
                break;
        }
    }

    @Override
    public void onWidgetEdit(int widgetsCount) {
        LogImpl.getInstance().d(TAG + " onWidgetEdit " + widgetsCount);
        Bundle bundle = new Bundle();
        bundle.putInt("WIDGETS_COUNT", widgetsCount);
        DataManager.getInstance().getEventNotifier().sendEventWithBundle(EventType.NOW_WIDGET_EDIT_EVENT, bundle);
    }

    @Override
    public void on_Home_Icon_Clicked() {
        if (LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().d(TAG + "on_Home_Icon_Clicked");
        }

        // Toggles the drawer, checking openness on slideDrawerMenu; nothing happens while
        // finishing or after the drawer was released.
        if(!isFinishing() && mDrawerLayout != null) {
            if (!mDrawerLayout.isDrawerOpen(slideDrawerMenu)) {
                // CLOSED
                mDrawerLayout.openDrawer(GravityCompat.START);
            } else {
                // OPEN
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        }
    }

    @Override
    public void navigate(String cardName, ReadableMap extras) {
        LogImpl.getInstance().d(TAG + "-navigate cardName " + cardName);

        // Empty or null card names are ignored.
        if(TextUtils.isEmpty(cardName)) {
            return;
        }

        // Card names not listed here fall through the switch and do nothing.
        switch (cardName) {
            case "map":
                navigateToMaps(null);
                break;

            case "precipitation":
                navigateToMaps("maps-precipitation");
                break;

            case "wind":
                navigateToMaps("maps-windspeed");
                break;

            case "observation":
                navigateToMaps("maps-temperature");
                break;

            case "photosDetailsView":
                SpotlightBaseActivity.launchPhotos(this, extras);
                break;

            case "WEATHERNEWS":
                SpotlightBaseActivity.launchStories(this, extras);
                break;

            case "daily":
                // Tab changes touch views, so they are run through runOnUiThread, which runs at
                // once on the main thread and posts otherwise.
                runOnUiThread(() -> showDailyTab());
                break;

            case "lightning":
                SpotlightBaseActivity.launchSpark(this);
                break;

            case "FEATUREDVIDEOS":
                FeaturedVideoActivity.startActivity(this, extras, getFMLocation(), getCurrentLocation(), disposables);
                break;

            case "hurricaneView":
            case "coldFluDetailsView":
            case "pollenDetailsView":
            case "airQualityDetailsView":
            case "fireDetailsView":
            case "weatherCamsListingView":
            case "trafficCamsListingView":
                RNDetailActivity.startActivity(this, cardName, "", false, getFMLocation(), getCurrentLocation(), disposables);
                break;

            case "commuterDetailsView":
                RNDetailActivity.startActivity(this, cardName, getString(R.string.commuter_map), extras, getFMLocation(), getCurrentLocation(), disposables, 0);
                break;

            case "wewdDetailsView":
                // autoPlay is true when no extras are passed; otherwise it is read from the
                // "autoPlay" key.
                boolean autoPlay = true;
                if(extras != null) {
                    autoPlay = extras.getBoolean("autoPlay");
                }
                RNDetailActivity.startActivity(this, cardName, "", autoPlay, getFMLocation(), getCurrentLocation(), disposables);
                break;
            case "commuterDetailRoadAlert":
                // Started with COMMUTER_ACTIVITY so onActivityResult can read "launchCommuter" and
                // open the commuter map after a short delay.
                RNDetailActivity.startActivity(this, "commuterDetailsView", getString(R.string.commuter_conditions), extras, getFMLocation(), getCurrentLocation(), disposables, COMMUTER_ACTIVITY);
                break;
        }
    }

    /**
     * Tooltip is skipped for a null location, when the activity is not visible or finishing, and
     * while the drawer is open.
     */
    private void showTooltips(Location location) throws Exception{
        if(location == null) {
            return;
        }

        // prevent showing tooltips if activity is NOT visible or in the process of complete closure.
        if(!isVisible() || isFinishing()) {
            return;
        }

        try {
            if (mDrawerLayout != null && !mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                ToolTipHelper mToolTipHelper = new ToolTipHelper(HomeActivity.this, new SimpleTooltip.OnDismissListener() {
                    @Override
                    public void onDismiss(SimpleTooltip tooltip) {
                    }
                });
                // The tooltip is anchored on the location-name layout and shown below it with no
                // offset; the helper's showTooltipOnce decides whether this feature's tooltip was
                // shown before.
                View manageLocationsIcon = mLocationNameLayout;
                int offset = 0;
                mToolTipHelper.showTooltipOnce(ToolTipHelper.Feature.MANAGE_LOCATIONS
                        , getString(R.string.tooltip_manage_locations)
                        , manageLocationsIcon, Gravity.BOTTOM, offset);
            }
        } catch (Exception e) {
            LogImpl.getInstance().d(TAG +" showTooltips Exception "+e.getMessage());
        }
    }

    /**
     * Open state shows the drawer title and the logo and hides the location name and alert icon;
     * closed state shows them again with headerIconRes. The menu is refreshed in both cases.
     */
    public final void applyDrawerState(boolean isOpen) {
        refreshNavigationMenuList();
        mActionBar.setTitle(isOpen ? mDrawerTitle : mTitle);
        mLocationNameLayout.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        mActionbar_image_Home.setImageResource(isOpen ? R.drawable.header_wb_logo : headerIconRes);
        mAlertIconContainer.setVisibility(isOpen ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setUpActionBar() {
        mActionbar_textview_title.setVisibility(View.GONE);
        setCurrentActionBar_Title("Now");
    }

    @Override
    public void onPageSlide(final int pageIndex, String pageName) {
        if (LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().d(TAG + "onPageSlide");
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LogImpl.getInstance().isLoggable()) {
                    LogImpl.getInstance().d(TAG + "onPageSlide: " + Integer.toString(pageIndex) + " Name: " + pageName);
                }

                if (DeviceInfo.isObsPanelSupported(getApplicationContext()) && DeviceInfo.isObsPanelEnabled(getApplicationContext())) {
                    if (pageIndex > 0) {
                        setUpObsPanel(true);
                    } else {
                        setUpObsPanel(false);
                    }
                }

                try {
                    if (imageView != null) {
                        Drawable drawable = imageView.getBackground();

                        if (drawable != null) {
                            // Past the first page the background is always dimmed; on the first
                            // page it is dimmed only while spotLightScrolledUp is set. Nothing
                            // happens when the image view has no background yet.
                            if (pageIndex > 0) {
                                dimBackground(true);
                            } else if(spotLightScrolledUp) {
                                dimBackground(true);
                            }else {
                                dimBackground(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Location state 0 is read here as enabled; onResume and startGtSdk use the same value.
     */
    public final boolean isLocationEnabled() {
        LocationManager locationManager = LocationManager.getInstance();
        return locationManager.getMyLocationEnabledState() == 0;
    }

    /**
     * Hides the progress bar shown in onActivityResult before opening the commuter map screen,
     * with no extras and request code 0.
     */
    private void launchCommuterDetails() {

            setProgressBar(false);
            RNDetailActivity.startActivity(this, "commuterDetailsView", getString(R.string.commuter_map), null, getFMLocation(), getCurrentLocation(), disposables, 0);
    }

    /**
     * Passed to LicenseChecker in startLicenseCheck. a forwards to onLicenseCheckResult with allow
     * true, c with allow false, and b turns an error code into a name for the log and then applies
     * the unlicensed handling.
     */
    public class GooglePlayLicenseCheckerCallback implements LicenseCheckerCallback{

        private GooglePlayLicenseCheckerCallback() {}

        @Override
        public void a(int policyReason) {
            HomeActivity.this.onLicenseCheckResult(true, policyReason);

        }

        @Override
        public void c(int policyReason) {
            HomeActivity.this.onLicenseCheckResult(false, policyReason);
        }

        @Override
        public void b(int errorCode) {
            String errorType ="Unknown";

            switch (errorCode){
                case 4:
                    errorType="ERROR_CHECK_IN_PROGRESS";
                    break;
                case 1:
                    errorType="ERROR_INVALID_PACKAGE_NAME";
                    break;
                case 5:
                    errorType="ERROR_INVALID_PUBLIC_KEY";
                    break;
                case 6:
                    errorType="ERROR_MISSING_PERMISSION";
                    break;
                case 2:
                    errorType="ERROR_NON_MATCHING_UID";
                    break;
                case 3:
                    errorType="ERROR_NOT_MARKET_MANAGED";
                    break;
            }
            if(LogImpl.getInstance().isLoggable()){
                LogImpl.getInstance().d(TAG+"-LicenseCheck applicationError error:"+errorType);
            }

            // Exempt devices skip all handling. Otherwise, with the dialog preference off, the
            // usage is reported; with it on, the Play Store link dialog is shown.
            if (!DeviceInfo.isLicenseCheckExempt(HomeActivity.this)) {
                if (!PreferencesManager.getInstance().isPlayStoreLinkDialogEnabled()) {
                    DataUtils.reportUnlicensedUsage(Integer.MIN_VALUE, true);
                }  else {
                    showPlayStoreLinkDialog();
                }
            }
        }
    }

    /**
     * Posted to the main handler so it can be called from license callbacks on any thread. A
     * dialog already in the FragmentManager under the class name is reused, and the new one cannot
     * be cancelled.
     */
    public final void showPlayStoreLinkDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    FragmentManager fm = getSupportFragmentManager();
                    playStoreDialog = (DialogFragment) fm.findFragmentByTag(PlayStoreLinkDialog.class.getSimpleName());
                    if (playStoreDialog == null) {
                        playStoreDialog = new PlayStoreLinkDialog();
                        playStoreDialog.setCancelable(false);
                        playStoreDialog.show(getSupportFragmentManager(),
                                PlayStoreLinkDialog.class.getSimpleName());
                    }
            }catch(Exception e){e.printStackTrace();}
            }
        });
    }

    /**
     * Loads the location with the given id and then continues navigation for the notification target.
     */
    public final void fetchLocationAndNavigate(Intent intent, String targetView, String locationId, String pushMsgId, String source) {
        // First step of a chain: load the location, then read the current location id, then switch
        // location if needed, then processAlertMessage. Each async step is added to disposables.
        LocationManager locationManager = LocationManager.getInstance();
        Disposable getLocationDisposable = locationManager.getLocationAsync(locationId, location -> {
            processNavigationLocation(locationManager, locationId, intent, targetView, pushMsgId, source, location);
        });
        disposables.add( getLocationDisposable);
    }

    private void processNavigationLocation(LocationManager locationManager, String locationId, Intent intent, String targetView, String pushMsgId, String source, Location location) throws Exception {
        // An unknown location id yields null here, and the notification is then not processed at
        // all.
        if (location != null) {
            Disposable getCurrentLocationDisposable = locationManager.getCurrentLocationIdAsync(currentLocationId -> {
                checkLocationAndProcessAlert(locationId, locationManager, intent, targetView, pushMsgId, source, currentLocationId);
            });
            disposables.add( getCurrentLocationDisposable);
        }
    }

    private void checkLocationAndProcessAlert(String locationId, LocationManager locationManager, Intent intent, String targetView, String pushMsgId, String source, String currentLocationId) throws Exception {
        // Comparison ignores case. When the ids differ the target location is saved as current
        // first and the message is processed in the save callback; the hasChanged result is not
        // used.
        if (!locationId.equalsIgnoreCase(currentLocationId)) {
            Disposable saveLocationDisposable = locationManager.saveCurrentLocationIdAsync(locationId, hasChanged -> handleAlertDeepLink(intent,targetView, locationId,pushMsgId, source,hasChanged));
            disposables.add( saveLocationDisposable);
        } else processAlertMessage(intent,targetView, locationId,pushMsgId, source);
    }

    private void handleAlertDeepLink(Intent intent, String targetView,String locationId, String pushMsgId,String source, Boolean hasChanged) throws Exception {
        processAlertMessage(intent,targetView, locationId, pushMsgId, source);
    }

    // Routes the launch intent (widget, notification or deep link) to the matching screen.
    public final void handleNavigation(Intent intent) {

        // Reset on every call so only an alert-list launch from this intent skips the next
        // onResume work.
        startingNewActivity = false;
        LogImpl.getInstance().d(TAG + " handleNavigation: ");


        if (intent != null) {

            LogImpl.getInstance().d(TAG + " handleNavigation: intent != null");

            final String action = intent.getAction();

            LogImpl.getInstance().d(TAG + " handleNavigation: action = " + action);

            // if widget alert list click
            if(null != action && (action.equalsIgnoreCase("com.aws.action.elite.START_ALERT_LIST_ACTIVITY_FROM_WIDGET") ||  action.equalsIgnoreCase("com.aws.action.elite.START_ALERT_LIST_ACTIVITY_FROM_NOTIFICATION"))){
                startingNewActivity = true;
                Intent alertIntent = new Intent(this, AlertsListActivity.class);
                alertIntent.putExtra(getString(R.string.request_caller_key), intent.getStringExtra(getString(R.string.request_caller_key)));
                startActivity(alertIntent);
            }
            else if (null != action && action.equalsIgnoreCase("navigate_to_maps")) {
                ((SpriteApplication) getApplication()).setRequestCount(3);
                setTabPosition(3);

                if(intent.getExtras()!=null && intent.getExtras().containsKey("TargetView")) {

                    final String targetView = (String)intent.getExtras().get("TargetView");

                    if(!TextUtils.isEmpty(targetView)) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> applyTargetView(targetView), 1500);
                    }
                }
            } else if (null != action && action.equalsIgnoreCase("navigate_to_tenday")) {
                ((SpriteApplication) getApplication()).setRequestCount(2);
                setTabPosition(2);
            } else if (null != action && action.equalsIgnoreCase("navigate_to_hourly")) {
                ((SpriteApplication) getApplication()).setRequestCount(1);
                setTabPosition(1);
            }
            else if (intent.getStringExtra(getString(R.string.request_caller_key)) != null && intent.getStringExtra(getString(R.string.request_caller_key)).equalsIgnoreCase("Widget")) {
                LogImpl.getInstance().d(TAG + " - processing intent from app widget.");
                ((SpriteApplication) getApplication()).setRequestCount(0);
                String targetView = intent.getStringExtra("targetView");
                if(!TextUtils.isEmpty(targetView) && targetView.equalsIgnoreCase("daily")) {
                    ((SpriteApplication) getApplication()).setRequestCount(2);
                    setTabPosition(2);
                } else {
                    ((SpriteApplication) getApplication()).setRequestCount(0);
                    setTabPosition(0);
                }
            }
            else if (intent.getStringExtra(getString(R.string.request_caller_key)) != null && intent.getStringExtra(getString(R.string.request_caller_key)).equalsIgnoreCase("wb_notification")) {

                ((SpriteApplication) getApplication()).setRequestCount(0);
                setTabPosition(0);
            }
            else  {
                LogImpl.getInstance().d(TAG + " handleNavigation: else");
                try {
                    // Other intents: locationId and targetView are read from either lower- or
                    // upper-case keys, lower-case first. "AlertBroadcastExtraPushMsgId" overrides
                    // "pushMessageId" when both exist.
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        String kochavaNotification = bundle.getString("kochava", "");
                        String appLauncherNotification = bundle.getString("appLauncher", "");
                        String targetView = null;
                        String locationId = "";
                        String pushMsgId = (bundle.get("pushMessageId") != null) ? bundle.get("pushMessageId").toString() : "";
                        pushMsgId = (bundle.get("AlertBroadcastExtraPushMsgId") != null) ? bundle.get("AlertBroadcastExtraPushMsgId").toString() : pushMsgId;
                        if (bundle.containsKey("targetView")) {
                            targetView = bundle.get("targetView").toString();
                        } else if (bundle.containsKey("TargetView")) {
                            targetView = bundle.get("TargetView").toString();
                        }

                        if (bundle.containsKey("locationId")) {
                            locationId = bundle.get("locationId").toString();
                        } else if (bundle.containsKey("LocationId")) {
                            locationId = bundle.get("LocationId").toString();
                        }
                        
                        String requestCaller = intent.getStringExtra(getString(R.string.request_caller_key));

                        // A location id sends the request through fetchLocationAndNavigate, which
                        // may switch the current location before routing.
                        if (!TextUtils.isEmpty(locationId)) {
                            LogImpl.getInstance().d(TAG + "handleNavigation locationId: " + locationId);
                            fetchLocationAndNavigate(intent, targetView, locationId,pushMsgId,requestCaller);
                        } else {
                            LogImpl.getInstance().d(TAG + "handleNavigation locationId null");
                            // Without a tracker or launcher marker and without a lower-case
                            // "targetView" key, only the stale-tab rule applies. Example: extras
                            // holding just "TargetView" reset to tab 0 if stale rather than
                            // navigating.
                            if (TextUtils.isEmpty(kochavaNotification) && TextUtils.isEmpty(appLauncherNotification) && !bundle.containsKey("targetView")) {
                                resetTabIfStale();
                            } else {
                                processAlertMessage(intent, targetView, locationId, pushMsgId, requestCaller);
                            }
                        }
                    } else {
                        resetTabIfStale();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void refreshBanner(int tabIndex) {

        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", tabIndex);
        DataManager.getInstance().getEventNotifier().sendEventWithBundle(EventType.REFRESH_BANNER_EVENT, bundle);
    }

    @Override
    public void refreshScrollHeight(double scrollHeight) {
        DataManager.getInstance().getEventNotifier().sendEvent(EventType.REFRESH_SCROLL_HEIGHT_EVENT);
    }

    public void refreshNavigationMenuList(){
        navigationBar.refreshMenu();
    }

    /**
     * Does nothing when the slider fragment is not attached yet.
     */
    public void setTabPosition(int position) {
        if (sliderFragment != null) {
            sliderFragment.setTab(position);
        }
    }

    public void setTargetView(String targetView) {
        if (sliderFragment != null) {
            sliderFragment.setTargetView(targetView);
        }
    }

    @Override
    public void setMapLayerId(String layerId) {

        Bundle bundle = new Bundle();
        bundle.putString("layerId", layerId);
        DataManager.getInstance().getEventNotifier().sendEventWithBundle(EventType.SET_MAP_LAYER_EVENT, bundle);
    }

    public void scrollToTop() {
        if (sliderFragment != null) {
            sliderFragment.scrollToTop();
        }
    }

    @Override
    public void setProgressBar(boolean isVisible) {
        if(isVisible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldDelayAdViewLoad() {
        boolean delayEnabled = PreferencesManager.getInstance().isDelayLoadAdBanner();
        boolean shouldDelay = false;
        if (delayEnabled) {
            if (sliderFragment != null && sliderFragment.getCurrentIndex() == 0) {
                shouldDelay = true;
            }
        }
        return shouldDelay;
    }

    @Override
    public void updateChildActivityName() {
        // Keeps the text from the last dot on, including the dot: for
        // com.aws.android.app.ui.HomeActivity the value is ".HomeActivity".
        childActivityName = HomeActivity.class.getName().substring(HomeActivity.class.getName().lastIndexOf("."));
    }

    /**
     * Returns early when exemption is allowed and this device is exempt. Any exception is caught,
     * so a failed setup leaves licenseChecker as set so far and reports nothing.
     */
    public final void startLicenseCheck() {
        try {
            if (DeviceInfo.isLicenseExemptionAllowed() && DeviceInfo.isLicenseCheckExempt(this)) {
                return;
            }

            // Google Play Licensing
            String deviceId = PreferenceManager.getDefaultSharedPreferences(this).getString("adid", Constants.nullUuid);

            // Construct the LicenseCheckerCallback. The library calls this when done.
            LicenseCheckerCallback mLicenseCheckerCallback = new GooglePlayLicenseCheckerCallback();

            // Construct the LicenseChecker with a Policy.
            licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(obfuscationSalt, getPackageName(), deviceId)), getString(R.string.BASE_64_KEY));
            // The result is delivered later to GooglePlayLicenseCheckerCallback.
            licenseChecker.checkAccess(mLicenseCheckerCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dataReceived(com.aws.android.lib.data.Data data, long expirationDate) {
        // Only alert data is used; its rank is applied on the UI thread because this callback may
        // arrive off it.
        if(null != data && data instanceof LxAlertsData) {
            final int a = ((LxAlertsData) data).getAlertRank();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyAlertRankIcon(a);
                }
            });
        }
    }

    /**
     * Ranks 2, 3 and 4 pick the yellow, orange and red icons; any other rank resets to the
     * default. The icon is shown now only with the drawer closed, otherwise applyDrawerState shows
     * it on close.
     */
    public final void applyAlertRankIcon(int alertRank) {

        if(isFinishing()) {
            return;
        }

        headerIconRes = R.drawable.header_wb_icon;
        switch (alertRank) {
            case 2:
                headerIconRes = R.drawable.header_wb_icon_yellow; // yellow
                break;
            case 3:
                headerIconRes = R.drawable.header_wb_icon_orange; // orange
                break;
            case 4:
                headerIconRes = R.drawable.header_wb_icon_red; // red
                break;
            // default case is the initial header value, don't have to set it.
        }
        if(mDrawerLayout != null && !mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mActionbar_image_Home.setImageResource(headerIconRes);
        }
    }

    /**
     * Raises the static counter and writes it asynchronously with apply, using the
     * application-wide context so it does not depend on this activity.
     */
    public static void KnowBefore_SetOpens() {
        App_number_of_opens++;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(NUMBER_OPENS, App_number_of_opens);
        editor.apply();
    }

    /**
     * Example: "1000,,2000" yields [1000, 2000], empty pieces skipped; an empty preference splits
     * into one empty piece, leaving the list empty. Campaign ids are read into the static string
     * but not split into cached_Campaignids here.
     */
    public final void loadCachedCampaigns() {
        cached_Campaignids = new ArrayList<String>();
        cached_Timestamps = new ArrayList<Long>();

        Campaign_timestamps_saved_String = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("CampaignTimes", "");
        Campaign_campaignids_saved_String = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("CampaignIds", "");
        String[] some_array = null;
        if (Campaign_timestamps_saved_String != null) {
            some_array = Campaign_timestamps_saved_String.split(",");
        }

        if (some_array == null || some_array.length == 0) {
        }
        else {
            for (int lp = 0; lp < some_array.length; lp++) {
                if (!some_array[lp].isEmpty()) {cached_Timestamps.add(Long.parseLong(some_array[lp]));}
            }
        }
    }

    /**
     * Asks UIBgManager to redraw the background dimmed or not, using the location already known to
     * the base class, or fetching the current location asynchronously when none is known.
     */
    public void dimBackground(boolean dim) {
        if(LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().d(TAG + " dimBackground: " + dim + " Calling SetBgImageTask");
        }

        Location location = getCurrentLocation();

        if (location != null) {
            if (null != location) {
                String locId = String.valueOf(location.getRowId());
                try {
                    UIBgManager.getInstance().updateImage(locId, null, false, null, false, false, true, dim);
                } catch (Exception e) {
                    LogImpl.getInstance().d(TAG + " dimBackground: Exception " + e.getMessage());
                }
            }
        } else {
            Disposable getCurrentLocationDisposable = LocationManager.getInstance().getCurrentLocationAsync(currentLocation -> {
                if (currentLocation != null) {
                    try {
                        String locId = String.valueOf(currentLocation.getRowId());
                        UIBgManager.getInstance().updateImage(locId, null, false, null, false, false, true, dim);
                    } catch (Exception e) {
                        LogImpl.getInstance().d(TAG + " dimBackground: Exception " + e.getMessage());
                    }
                }
            });
            disposables.add( getCurrentLocationDisposable);
        }
    }

    @Override
    public void updateImage(final BitmapDrawable bitmapDrawable, boolean usePlaceHolder) {
        final WeakReference<HomeActivity> reference = new WeakReference<HomeActivity>(this);
        if (bitmapDrawable != null && !isFinishing()) {
            if (usePlaceHolder) {
                Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        HomeActivity activity = reference.get();
                        if (activity != null) {
                            activity.imageView.setBackground(bitmapDrawable);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {}

                    @Override
                    public void onAnimationStart(Animation arg0) {}
                });

                HomeActivity activity = reference.get();
                if (activity != null) {
                    activity.imageView.startAnimation(fadeOut);
                }
            } else {
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setBackground(bitmapDrawable);
                    }
                });
            }
        }
    }

    /**
     * Maps the policy reason to a name for logging only; any allow == false on a device that is
     * not exempt either reports the usage or shows the Play Store dialog, depending on the
     * preference.
     */
    public final void onLicenseCheckResult(boolean allow, int policyReason) {

        try{
        String type = "Unknown";

        switch (policyReason) {
            case 256: // Policy.LICENSED
                type = "LICENSED";
                break;
            case 561: // Policy.NOT_LICENSED
                type = "NOT_LICENSED";
                break;
            case 291: // Policy.RETRY
                type = "RETRY";
                break;
        }

        if (LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().d(TAG + "-LicenseCheck " + (allow ? "allow" : "dontAllow") + " reason:" + type);
        }

        if (!allow && !DeviceInfo.isLicenseCheckExempt(this)) {
            if (!PreferencesManager.getInstance().isPlayStoreLinkDialogEnabled()) {
                DataUtils.reportUnlicensedUsage(Integer.MIN_VALUE, true);
            } else {
                showPlayStoreLinkDialog();
            }

        }
        } catch(Exception e){e.printStackTrace();}
    }

    /**
     * Can be called from any thread; the tab switch runs on the UI thread.
     */
    public final void navigateToMaps(final String targetView) {
        runOnUiThread(() -> showMapsTab(targetView));
    }

    private void showDailyTab() {
        ((SpriteApplication) getApplication()).setRequestCount(2);
        setTabPosition(2);
    }

    /**
     * Switches to tab 3 at once; a non-empty target view is applied after
     * Constants.requestTimeoutMs on the main handler rather than right away.
     */
    private void showMapsTab(final String targetView) {
        ((SpriteApplication) getApplication()).setRequestCount(3);
        setTabPosition(3);
        if(!TextUtils.isEmpty(targetView)) {
            mainHandler.postDelayed(() -> selectTargetView(targetView), Constants.requestTimeoutMs);
        }
    }

    private void selectTargetView(String targetView) {
        setTargetView(targetView);
    }

    private void applyTargetView(String targetView) {
        setTargetView(targetView);
    }

    /**
     * Uses the base class's current location when known, otherwise waits for LocationManager and
     * continues with that result.
     */
    public void getBackgroundImage(@NonNull final Context context) {
        Location location = getCurrentLocation();


        if (location != null) {
            getBackgroundImage(context, location);
        } else {

            Disposable getCurrentLocationDisposable = LocationManager.getInstance().getCurrentLocationAsync(currentLocation -> {
                loadBackgroundImage(context, currentLocation);
            });
            disposables.add( getCurrentLocationDisposable);
        }
    }

    @Override
    public void handleEvent(Event event) {
        super.handleEvent(event);
        if (event instanceof ToggleAdEvent) {
            getBackgroundImage(getApplicationContext());
        } else if (event instanceof GdprChangedEvent) {
            initAdView((RelativeLayout) findViewById(R.id.adViewLayout));
            updateGtSdkState();
            ((SpriteApplication) getApplication()).updateTutelaState();
        } else if (event instanceof GTLocationSDKUpdateEvent || event instanceof DataPrivacyUpdatedEvent) {
            updateGtSdkState();
        }
    }

    /**
     * A null location does nothing. With ads and brand wraps enabled, the brand wrap is fetched
     * first, and each of timeout, success and failure ends in fetchBackgroundImage, with null
     * brand wrap except on success.
     */
    public void getBackgroundImage(@NonNull final Context context, final Location currentLocationData) {
        try {
            if (currentLocationData != null) {

                if (PreferencesManager.getInstance().isBrandwrapsEnabled() && PreferencesManager.getInstance().isBackgroundImageLoggingEnabled()) {
                    logAppEvent("BG Image Processing Start");
                }

                if (AdManager.areAdsEnabled(this) && PreferencesManager.getInstance().isBrandwrapsEnabled()) {
                    BrandWrapManager brandWrapManager = new BrandWrapManager(this);
                    brandWrapManager.fetchBrandWrap(new BrandWrapManager.AppNexusBrandWrapFetcherListener() {
                        @Override
                        public void onTimeout() {
                            if (LogImpl.getInstance().isLoggable()) {
                                LogImpl.getInstance().d(TAG + "-onBrandWrapTimeout-");
                            }
                            fetchBackgroundImage(context, currentLocationData, null);
                        }

                        @Override
                        public void onSuccess(AppNexusBrandWrapObject.BrandWrap brandWrap) {
                            if (LogImpl.getInstance().isLoggable()) {
                                LogImpl.getInstance().d(TAG + "-onReceiveAppNexusBrandWrap-" + brandWrap);
                            }
                            fetchBackgroundImage(context, currentLocationData, brandWrap);
                        }

                        @Override
                        public void onFailure(String error) {
                            LogImpl.getInstance().d(TAG + "-onFailedToReceiveAppNexusBrandWrap: error" + error);
                            fetchBackgroundImage(context, currentLocationData, null);
                        }
                    }, getFMLocation(), currentLocationData);
                } else {
                    fetchBackgroundImage(context, currentLocationData, null);
                }
            }
        } catch (Exception e) {
            LogImpl.getInstance().d(TAG + " getBackgroundImage onResult Exception " + e.getMessage());
        }
    }

    public final void fetchBackgroundImage(@NonNull Context context, @NonNull Location currentLocationData, @Nullable AppNexusBrandWrapObject.BrandWrap brandWrap) {
        // The current time in milliseconds serves as companion id and is sent as the TIMESTAMP
        // value.
        String companionId = Long.toString(Calendar.getInstance().getTimeInMillis());
        DisplayMetrics dm = DeviceInfo.getDisplayMetrics(context);

        // Both paths send the same keys: screen size, location row id, device size id, brand-wrap
        // flag, DMA and timestamp. A brand wrap is added as Jackson JSON; if serialising fails,
        // that key is left out and the request still goes.
        if (DeviceInfo.shouldUseWorkManager()) {
            Data.Builder dataBuilder = new Data.Builder();
            dataBuilder.putInt("com.aws.action.elite.SCREEN_WIDTH", dm.widthPixels);
            dataBuilder.putInt("com.aws.action.elite.SCREEN_HEIGHT", dm.heightPixels);
            dataBuilder.putString("com.aws.action.elite.LOCATION_ID", String.valueOf(currentLocationData.getRowId()));
            dataBuilder.putString("com.aws.action.elite.DEVICE_SIZE", BackgroundImageManager.getDeviceSizeId(context));
            dataBuilder.putBoolean("com.aws.action.elite.GETBRANDWRAP", PreferencesManager.getInstance().isBrandwrapsEnabled());

            if(null != brandWrap) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    String json = mapper.writeValueAsString(brandWrap);
                    dataBuilder.putString("AppNexusBrandWrapObject", json);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
            dataBuilder.putString("com.aws.action.elite.DMA", currentLocationData.getDma());
            dataBuilder.putString("com.aws.action.elite.TIMESTAMP", companionId);

            Data data = dataBuilder.build();
            WorkerManager.getInstance(this).enqueueBackgroundImage(data);
        } else {
            Intent updaterIntent = new Intent(context, WBUpdaterService.class);
            updaterIntent.setAction("com.aws.action.elite.GET_CURRENT_BG_IMG");
            updaterIntent.putExtra("com.aws.action.elite.SCREEN_WIDTH", dm.widthPixels);
            updaterIntent.putExtra("com.aws.action.elite.SCREEN_HEIGHT", dm.heightPixels);
            updaterIntent.putExtra("com.aws.action.elite.LOCATION_ID", String.valueOf(currentLocationData.getRowId()));
            updaterIntent.putExtra("com.aws.action.elite.DEVICE_SIZE", BackgroundImageManager.getDeviceSizeId(context));
            updaterIntent.putExtra("com.aws.action.elite.GETBRANDWRAP", PreferencesManager.getInstance().isBrandwrapsEnabled());

            if(null != brandWrap) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    String json = mapper.writeValueAsString(brandWrap);
                    updaterIntent.putExtra("AppNexusBrandWrapObject", json);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
            updaterIntent.putExtra("com.aws.action.elite.DMA", currentLocationData.getDma());
            updaterIntent.putExtra("com.aws.action.elite.TIMESTAMP", companionId);

            context.startService(updaterIntent);
        }
    }

    /**
     * Matching uses contains in this order and the first hit wins. Example: "hourly-maps" opens
     * the hourly tab, not maps. Targets matching none of the listed words go to the deep-link
     * check; an empty target does nothing.
     */
    public final void processAlertMessage(Intent intent, String targetView, String locationId, String pushMsgId, String source) {
        LogImpl.getInstance().d(TAG + "processAlertMessage targetView: " + targetView);

        try {
            if (!TextUtils.isEmpty(targetView)) {
                if (targetView.contains("alerts")) {
                    Intent alertIntent = new Intent(this, AlertsListActivity.class);
                    alertIntent.putExtra(getString(R.string.request_caller_key), source);

                    startActivity(alertIntent);
                }
                else if(targetView.contains("now")) {
                    ((SpriteApplication) getApplication()).setRequestCount(0);
                    setTabPosition(0);
                } else if(targetView.contains("hourly")) {
                    ((SpriteApplication) getApplication()).setRequestCount(1);
                    setTabPosition(1);
                } else if(targetView.contains("daily")) {
                    ((SpriteApplication) getApplication()).setRequestCount(2);
                    setTabPosition(2);
                } else if(targetView.contains("maps")) {
                    navigateToMaps(targetView);
                }else if(targetView.contains("app-store")){
                    showNotificationFromIntent(intent, targetView);
                }else if(targetView.contains("spark-map") || targetView.contains("spark") || targetView.contains("spark-main")) {
                    sendAppNotificationEvent(targetView, pushMsgId);
                    SpotlightBaseActivity.launchSpark(this);
                } else if(targetView.contains("news-main")) {
                    SpotlightBaseActivity.launchStories(this, null);
                } else if(targetView.contains("menu-signin")) {
                    Intent signinIntent = new Intent(this, WBHAuthActivity.class);
                    launchDetailScreen(signinIntent);
                } else if(targetView.contains("menu-settings")) {
                    Intent settingsIntent = PreferencesManager.getInstance().isRnSettingFlowEnabled() ? new Intent(this, UserPreferenceActivity.class) : new Intent(this, PreferencesActivity.class);
                    launchDetailScreen(settingsIntent);
                } else if(targetView.contains("subscription-main")) {
                    // The purchase screen opens only for the free app without a subscription;
                    // otherwise the request is dropped.
                    if(AppType.isFreeApp(this) && !AdManager.hasSubscription(this)) {
                        Intent purchaseIntent = new Intent(this, PurchaseActivity.class);
                        launchDetailScreen(purchaseIntent);
                    }
                } else {
                    // The deep-link check runs asynchronously and its result decides whether
                    // navigateDeepLink does anything.
                    Disposable getDisposable = DeepLinkHelper.checkDeeplinkAllowedAsync(this, targetView, success -> navigateDeepLink(targetView, pushMsgId, locationId, success));
                    disposables.add( getDisposable);
                }
            }
        } catch (Exception e) {
            LogImpl.getInstance().d(TAG + "processAlertMessage " + e.getMessage());
        }
    }

    public final void launchDetailScreen(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogImpl.getInstance().d(TAG + "launchDetailScreen " + e.getMessage());
        }
    }

    private void navigateDeepLink(String targetView, String pushMsgId,String locationId, Boolean success) throws Exception {

        // Only an allowed deep link with a non-empty mapped view name is navigated, and only those
        // are logged as received notifications.
        if (success) {
            String viewName = DeepLinkHelper.deepLinkToView(targetView);
            if(!TextUtils.isEmpty(viewName)) {
                sendAppNotificationEvent(targetView, pushMsgId);
                // Both commuter targets pass the location id to navigate in a native map; every
                // other view gets no extras.
                if("commuter-main".equalsIgnoreCase(targetView) || "commuter-conditions".equalsIgnoreCase(targetView)) {
                    WritableNativeMap writableNativeMap = new WritableNativeMap();
                    writableNativeMap.putString("locationId", locationId);
                    navigate(viewName, writableNativeMap);
                } else {
                    navigate(viewName, null);
                }
            }
        }
    }

    public final void sendAppNotificationEvent(String targetView, String pushMsgId) {
        // Notification events are logged only when a push message id is present.
        if(!TextUtils.isEmpty(pushMsgId)) {
            AppEvent appEvent = new AppEvent();
            appEvent.setAppEventType("app.notification.received");
            appEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());
            appEvent.setPushMessageId(pushMsgId);
            appEvent.setTargetView(targetView);

            ClientLoggingHelper.logEvent(this.getApplication(), appEvent);
        }
    }

    /**
     * Stores the state read by bgImageReceiver and onPageSlide, then dims or undims right away.
     */
    public void spotLightScrolledUp(boolean scrolledUp) {
        spotLightScrolledUp = scrolledUp;
        dimBackground(scrolledUp);
    }

    private void loadBackgroundImage(@NonNull Context context, Location currentLocationData) throws Exception {
        getBackgroundImage(context, currentLocationData);
    }

    /**
     * The "userSettingsUploaded" flag, false by default, is inverted and passed to
     * postUserPreference. Failures are only logged.
     */
    public final void migrateUserPreferences() {
        try {
            UserPreferenceManager userPreferenceManager = new UserPreferenceManager(this);
            boolean isNotPosted = !PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("userSettingsUploaded", false);

            userPreferenceManager.postUserPreference(isNotPosted);
        } catch (Exception e) {
            LogImpl.getInstance().d(TAG+"migrateUserPreferences Exception "+e.getMessage());
        }
    }

    public final void showNotificationFromIntent(Intent intent, String targetView) {
        String title = intent.getStringExtra("AlertBroadcastExtraTitle");
        String msg = intent.getStringExtra("AlertBroadcastExtraMsg");
        String kochavaData = intent.getStringExtra("kochava");
        showNotificationDialog(title, msg, "", "", targetView, "", kochavaData);
    }

    /**
     * Returns true when the permission screen was launched, which makes onResume stop. The shown
     * count and last-shown time are reset first, so checkPermissionsPrompt's schedule starts over.
     */
    public final boolean checkLocationPermission() {
        boolean launchLocationPermissionFlow = false;
        LocationManager locationManager = LocationManager.getInstance();

        Location myLocation = getCurrentLocation();

        if(myLocation == null) {
            myLocation = locationManager.getCurrentLocation();
        }

        // Launches when no location is known, or when location is enabled but the permission is
        // missing; otherwise the periodic prompt check runs.
        if(myLocation == null || (isLocationEnabled() && !PermissionUtil.getInstance().hasLocationPermission(this))) {
            Intent locationPermissionActivity = new Intent(this, LocationPermissionActivity.class);
            PreferencesManager preferencesManager = PreferencesManager.getInstance();
            preferencesManager.setPermissionShownCount(0);
            preferencesManager.setPermissionLastShown(System.currentTimeMillis());
            startActivityForResult(locationPermissionActivity, 3);
            launchLocationPermissionFlow = true;
        } else {
            checkPermissionsPrompt();
        }
        return launchLocationPermissionFlow;
    }

    /**
     * Runs only off Amazon devices with the permission flow preference on. The prompt opens when
     * the schedule allows it and location, or activity recognition for an eligible user, is
     * missing; each showing stores the time and raises the count.
     */
    public final void checkPermissionsPrompt() {

        if(!AmazonDeviceManager.isAmazonDevice() && PreferencesManager.getInstance().isRnPermissionFlowEnabled()) {

            boolean hasLocationPermission = PermissionUtil.getInstance().hasLocationPermission(this);
            boolean hasActivityPermission = PermissionUtil.getInstance().hasActivityRecognitionPermission(this.getApplicationContext());
            boolean isArityEligible = PreferencesManager.getInstance().isArityOptedIn()
                    && AdManager.isAdEligible(this.getApplicationContext()) && PreferencesManager.getInstance().isArityEnabled() && WBUtils.isUserInUnitedStates();

            long permissionLastShown = PreferencesManager.getInstance().getPermissionLastShown();
            long timeSinceLastShown = System.currentTimeMillis() - permissionLastShown;

            long diffInDays = TimeUnit.MILLISECONDS.toDays(timeSinceLastShown);

            int permissionShownCount = PreferencesManager.getInstance().getPermissionShownCount();
            List<Long> permissionShowDelayMinutes = PreferencesManager.getInstance().getPermissionShowDelayDays();

            // Example: delays [0, 3, 7], count 1, last shown 5 days ago gives get(1) = 3 ≤ 5, so
            // the prompt may show and the count becomes 2. Once the count reaches the list size,
            // the prompt is not shown again.
            boolean shouldShowPermission = permissionShownCount < permissionShowDelayMinutes.size() &&
                    permissionShowDelayMinutes.get(permissionShownCount) <= diffInDays;

            if (shouldShowPermission && (!hasLocationPermission || (isArityEligible && !hasActivityPermission))) {
                PreferencesManager.getInstance().setPermissionLastShown(System.currentTimeMillis());
                PreferencesManager.getInstance().setPermissionShownCount(permissionShownCount + 1);
                startActivity(new Intent(this, PermissionActivity.class));
            }
        }
    }

    public final void subscribeLocationTooltips() {
        // Tooltips wait for the current location; showTooltips then applies its visibility and
        // drawer checks.
        Disposable getCurrentLocationDisposable = LocationManager.getInstance().getCurrentLocationAsync(this::showTooltips);
        disposables.add( getCurrentLocationDisposable);
    }

    /**
     * The location SDK may run only outside exit mode, with do-not-sell off, data privacy
     * accepted, no subscription and enough memory; in every other case it is stopped.
     */
    public final void updateGtSdkState() {

        boolean shouldEnableSdk = false;

        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        boolean isExitMode = preferencesManager.isExitMode();
        boolean isDoNotTrackEnabled = preferencesManager.isDontSellData();
        boolean isDataPrivacyEnabled  = preferencesManager.isDataPrivacyAccepted();

        if (!isExitMode && !isDoNotTrackEnabled && isDataPrivacyEnabled && !AdManager.hasSubscription(this)) {
            shouldEnableSdk = true;
        }

        if (shouldEnableSdk && isMemoryAvailable()) {
            startGtSdk();
        } else {
            stopGtSdk();
        }
    }

    public final void startGtSdk() {
        // Starting also needs the debug flag, location permission and location enabled (state 0);
        // if any of those fail, the SDK is stopped instead. Errors while starting or stopping are
        // only logged.
        if(BuildConfig.DEBUG_FLAG && PreferencesManager.getInstance().isDataPrivacyAccepted() && PermissionUtil.getInstance().hasLocationPermission(this.getApplicationContext()) && LocationManager.getInstance().getMyLocationEnabledState() == 0) {
            try {
                LogImpl.getInstance().d(TAG + " GTSDK Starting ...");
                VersionManager versionManager = VersionManager.getInstance();
                String entityInstanceId = EntityManager.getInstanceId(this);
                String version = versionManager.getVersionName(this);

                Bundle gtBundle = new Bundle();
                gtBundle.putString("source", getString(com.mapbox.rctmgl.R.string.app_name));
                gtBundle.putString("version", version);
                gtBundle.putString("id", entityInstanceId);

                LocationSDK.Builder builder = new LocationSDK.Builder(getApplicationContext()).with("YOUR_LOCATION_SDK_KEY", "YOUR_LOCATION_SDK_SECRET");
                builder.enableLogs();
                builder.setProviderIdBundle(gtBundle);

                builder.start();
                LogImpl.getInstance().d(TAG +" GTSDK started successfully ");
            } catch (Exception e) {
                LogImpl.getInstance().d(TAG + "GTSDK Unable to Start Exception/Error " + e.getMessage());
            }
        } else {
            try {
                LocationSDK.getInstance(this.getApplicationContext()).stop();
            } catch (Exception e) {
                LogImpl.getInstance().d(TAG +e.getMessage());
            }
        }
    }

    /**
     * Called from onTrimMemory and updateGtSdkState; stopping a SDK that never started is caught
     * and logged.
     */
    public final void stopGtSdk() {
        try {
            LogImpl.getInstance().d(TAG + "GTSDK Stopping....");
            LocationSDK.getInstance(this.getApplicationContext()).stop();
            LogImpl.getInstance().d(TAG +" GTSDK stoped successfully. ");
        } catch (Exception e) {
            LogImpl.getInstance().d(TAG + "GTSDK Unable to stop Exception/Error  " + e.getMessage());
        }
    }

    /**
     * Logs a named app event stamped with the current time.
     */
    public final void logAppEvent(@NonNull String eventName) {
        AppEvent appEvent = new AppEvent();
        appEvent.setAppEventType(eventName);
        appEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());

        ClientLoggingHelper.logEvent(this, appEvent);
    }

    /**
     * Exactly one group of four placement ids is chosen, large tablet first, then tablet, then
     * phone, plus the hourly placement from resources, five in total. The helper is set as bid
     * listener before bids are requested.
     */
    public final void setupAdPlacements() {
        if(AdManager.areAdsEnabled(getApplicationContext()) && PreferencesManager.getInstance().isAdPrefetchEnabled()) {
            ArrayList<String> adUnitIDs = new ArrayList<>();

            if(DeviceInfo.isLargeTablet(this)) {
                adUnitIDs.add("9002134");
                adUnitIDs.add("9002137");
                adUnitIDs.add("9002136");
                adUnitIDs.add("9002141");
            } else if(DeviceInfo.isTablet(this)) {
                adUnitIDs.add("6513940");
                adUnitIDs.add("6513952");
                adUnitIDs.add("6513945");
                adUnitIDs.add("6513977");
            } else {
                adUnitIDs.add("6513941");
                adUnitIDs.add("6513954");
                adUnitIDs.add("6513949");
                adUnitIDs.add("6513978");
            }

            adUnitIDs.add(getResources().getString(R.string.hourly_ad_placement_id_1));

            appNexusHelper.setPlacementIds(adUnitIDs);
            WeatherBugAdManager adManager = WeatherBugAdManager.getInstance(this);
            adManager.setBidRequestListener(appNexusHelper);
            adManager.getBids(adUnitIDs);
        }
    }

    /**
     * The completion event is sent once; the stored flag prevents further sends on later resumes.
     */
    public final void markOnboardingComplete() {
        // Log onboarding completion once
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        boolean alreadyLogged = preferencesManager.isOnboardingCompleteSent();
        if(!alreadyLogged) {
            ClientLoggingHelper.logEvent(this, new OnBoardingCompleteEvent());
            PreferencesManager.getInstance().markOnboardingComplete();
        }
    }

    /**
     * End of life is checked first, then missing acceptance of both terms, then a required update
     * of either. All use request code 1, so cancelling any of them finishes the home screen
     * through onActivityResult.
     */
    public final boolean showLegalIfNeeded() {
        boolean finishActivity = false;

        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        boolean showLegal = preferencesManager.isTouUpdateRequired();
        boolean showPrivacyPolicy = preferencesManager.isPrivacyPolicyUpdateRequired();
        boolean isEOL = preferencesManager.isEol();

        if (LogImpl.getInstance().isLoggable()) {
            LogImpl.getInstance().d(TAG + " Legal " + "\n " + "isFresh Install: " + preferencesManager.isUpgradedFromUnknown() + "\n getNumberOfAppSessions: " + preferencesManager.getNumberOfAppSessions() + "\n isTOUAndPrivacyPolicyAccepted: " + preferencesManager.isTncAndPrivacyAccepted() + "\n " + "acceptedTOUVersion: " + preferencesManager.getAcceptedTouVersion() + "\n acceptedPPVersion: " + preferencesManager.getAcceptedPrivacyPolicyVersion() + "\n applicableTOUVersion: " + preferencesManager.getApplicableTouVersion() + "\n " + "applicablePPVersion: " + preferencesManager.getApplicablePrivacyPolicyVersion() + "\n showLegal: " + showLegal + "\n showPrivacyPolicy:" + showPrivacyPolicy + "\n isEOL: " + isEOL + "\n isEOLApplicable: " + (preferencesManager.isEolApplicable()) + "\ns isAppAuthorized: " + preferencesManager.isConsentFlowComplete());
        }

        // End of life takes precedence over all other checks.
        if(isEOL || preferencesManager.isEolApplicable()) {
            preferencesManager.setEndOfLifeShown(true);
            startActivityForResult(new Intent(this, EndOfLifeActivity.class), 1);
            finishActivity = true;
        }
        // if neither TOU nor Privacy is accepted, show view welcome
        else if (!preferencesManager.isTncAndPrivacyAccepted()) {
            Intent welcomeActivity = new Intent(this, WelcomeActivity.class);
            welcomeActivity.putExtra("showviewwelcome", true);
            startActivityForResult(welcomeActivity, 1);
            finishActivity = true;
        }
        // if either TOU or Privacy needs to be accepted, show the prompt(s)
        else if (showLegal || showPrivacyPolicy) {

            Intent welcomeActivity = new Intent(this, WelcomeActivity.class);
            welcomeActivity.putExtra("showpolicy", showPrivacyPolicy);
            welcomeActivity.putExtra("showtou", showLegal);
            welcomeActivity.putExtra("showviewwelcome", false);

            startActivityForResult(welcomeActivity, 1);
            finishActivity = true;
        }
        return finishActivity;
    }

    /**
     * Shuts down the shared HTTP client; a failure is logged with no detail.
     */
    public final void shutdownHttp() {
        try {
            Http.shutdown();
        } catch (Exception e) {
            LogImpl.getInstance().d(TAG+" shutdownHttpClient");
        }
    }

    /**
     * Only intents whose extras include "kochava" are forwarded, and the whole extras bundle
     * becomes the event payload.
     */
    public final void sendKochavaEvent(Intent intent) {
        try{
            if (null != intent && intent.getExtras() != null && intent.getExtras().containsKey("kochava")) {
                LogImpl.getInstance().d(TAG + "sendKochavaEvent to Tracker");
                LogImpl.getInstance().d(TAG + "sendKochavaEvent to Tracker link " + (intent.getExtras().get("targetView")));
                Tracker.sendEvent(new Tracker.Event(14).setPayload(intent.getExtras()));
            } else {
                LogImpl.getInstance().d(TAG + "sendKochavaEvent Kochava No Extra Data ");
            }
        } catch (Exception e) {
            if(LogImpl.getInstance().isLoggable()) {
                LogImpl.getInstance().d(TAG + "sendKochavaEvent:" + e.getMessage());
            }
        }
    }

    /**
     * An empty shown version never triggers. Otherwise, when it differs from the installed version
     * name and the stored whatsNewVersion is below the threshold for this app type, What's New
     * opens with request code 2 and true is returned.
     */
    public final boolean checkWhatsNew(boolean isTnCUpdated) {
        // Show What's New once after the installed app version changed.
        String whatsNewShownVersion = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("onboardingVersionShown", "");
        long whatsNewVersion = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getLong("whatsNewVersion", 0);

        LogImpl.getInstance().d(TAG + " Check What's New:whatsNewShownVersion  " + whatsNewShownVersion);
        LogImpl.getInstance().d(TAG + " Check What's New: whatsNewVersion " + whatsNewVersion);

        if ((!TextUtils.isEmpty(whatsNewShownVersion) && !whatsNewShownVersion.equalsIgnoreCase(WBUtils.getAppVersionName(this)))) {

            if(LogImpl.getInstance().isLoggable()) {
                LogImpl.getInstance().d(TAG + " onboarding  Start What's New");
            }

            long latestWhatsNewVersion = AppType.isFreeApp(this) ? 2105000204 : 2005000204;

            if (whatsNewVersion < latestWhatsNewVersion) {

                Intent whatsNewIntent = new Intent(getApplicationContext(), WhatsNewActivity.class);
                whatsNewIntent.putExtra("is_tnc_updated", isTnCUpdated);
                startActivityForResult(whatsNewIntent, 2);
                return true;
            }
        }

        return false;
    }

    /**
     * Same rule as in onCreate: when more minutes than the configured interval have passed since
     * the last exit, the request count and tab go back to 0.
     */
    public final void resetTabIfStale() {
        if ((System.currentTimeMillis()-PreferencesManager.getInstance().getAppExitTime())>TimeUnit.MINUTES.toMillis(PreferencesManager.getInstance().getSetNowTabInterval())) {
            ((SpriteApplication) getApplication()).setRequestCount(0);
            setTabPosition(0);
        }
    }
}
