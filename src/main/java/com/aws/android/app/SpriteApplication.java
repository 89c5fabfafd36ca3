/*
 * Serves as the application object: it boots shared services in onCreate, counts started
 * activities to find app foreground and background, and turns handler messages into bus events.
 * onCreate sets staticAppContext first, because many static helpers here read it, then runs
 * checkVersionChange, which stores the new version info and runs the upgrade migrations when the
 * stored version code differs. onActivityStarted runs session-start work when the count of started
 * activities rises from zero, and onActivityStopped runs the background work when it drops back to
 * zero. processMessage splits on the TaskType ordinal in msg.what; for EVENT_TASK it then splits
 * on the EventType ordinal stored under "EVENT" in the message bundle. Ads, billing, analytics
 * SDKs and preference migrations are driven from these entry points and share state through
 * PreferencesManager and the default SharedPreferences.
 */
package com.aws.android.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;

import com.BV.LinearGradient.LinearGradientPackage;
import com.aerserv.sdk.AerServSdk;
import com.appnexus.opensdk.AdSize;
import com.aws.android.ad.AdConfigManager;
import com.aws.android.ad.AdFactory;
import com.aws.android.ad.AdManager;
import com.aws.android.ad.WeatherBugAdManager;
import com.aws.android.app.api.gdpr.GdprCompliance;
import com.aws.android.app.api.gdpr.GdprComplianceApi;
import com.aws.android.app.api.location.LocationSearchAPI;
import com.aws.android.app.api.settings.CustomSettingsAPI;
import com.aws.android.app.api.tou.TouApi;
import com.aws.android.app.api.tou.TouResponse;
import com.aws.android.app.data.CustomSettingsRequest;
import com.aws.android.app.data.CustomSettingsResponse;
import com.aws.android.app.data.GetCountryResponse;
import com.aws.android.app.pas.PASManager;
import com.aws.android.app.rnDetail.RNDetailActivity;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.appnexus.ReactAppNexusPackage;
import com.aws.android.arity.ArityManager;
import com.aws.android.bid.amazon.AmazonBidProvider;
import com.aws.android.bid.header.BidProvider;
import com.aws.android.bid.header.Provider;
import com.aws.android.bid.nimbus.NimbusBidProvider;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.elite.R;
import com.aws.android.jwplayer.ReactJWPlayerPackage;
import com.aws.android.legal.LegalHelper;
import com.aws.android.lib.AppType;
import com.aws.android.lib.BuildConfig;
import com.aws.android.lib.Constants;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.application.RequestResponseProcessor;
import com.aws.android.lib.application.TaskType;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.backgrounds.BackgroundImageManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.data.clog.AppEvent;
import com.aws.android.lib.data.clog.AppInstallEvent;
import com.aws.android.lib.data.clog.AppUpgradeEvent;
import com.aws.android.lib.data.clog.AttributionEvent;
import com.aws.android.lib.data.clog.ClientLoggingEvent;
import com.aws.android.lib.data.clog.PageEvent;
import com.aws.android.lib.data.clog.PageViewEvent;
import com.aws.android.lib.debug.DebugHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Util;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.em.LocationDataAdapter;
import com.aws.android.lib.event.Ads.LoadDelayedAdEvent;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.em.EMErrorEvent;
import com.aws.android.lib.event.em.LocationDeviceSyncComplete;
import com.aws.android.lib.event.em.LoggedOutEvent;
import com.aws.android.lib.event.error.DataFetchErrorEvent;
import com.aws.android.lib.event.error.NetworkErrorEvent;
import com.aws.android.lib.event.location.LocationFixDoneEvent;
import com.aws.android.lib.event.location.LocationFixEvent;
import com.aws.android.lib.event.location.LocationFixFailedEvent;
import com.aws.android.lib.event.location.LocationSelectedEvent;
import com.aws.android.lib.event.main.ConnectivityChangedEvent;
import com.aws.android.lib.event.main.DataPrivacyUpdatedEvent;
import com.aws.android.lib.event.main.DataRefreshEvent;
import com.aws.android.lib.event.main.GTLocationSDKUpdateEvent;
import com.aws.android.lib.event.main.GdprChangedEvent;
import com.aws.android.lib.event.main.NowRefreshEvent;
import com.aws.android.lib.event.main.NowScrollEvent;
import com.aws.android.lib.event.main.NowTouchEvent;
import com.aws.android.lib.event.main.NowWidgetEditEvent;
import com.aws.android.lib.event.main.ProgressBarEvent;
import com.aws.android.lib.event.main.RefreshBannerEvent;
import com.aws.android.lib.event.main.RefreshScrollHeightEvent;
import com.aws.android.lib.event.main.SetMapLayerEvent;
import com.aws.android.lib.event.main.SpotlightReorderedEvent;
import com.aws.android.lib.event.main.TaboolaResponseEvent;
import com.aws.android.lib.event.main.UpdateEvent;
import com.aws.android.lib.event.maps.SaveSelectedLocationEvent;
import com.aws.android.lib.event.overlay.BaseLayerChangedEvent;
import com.aws.android.lib.event.overlay.LayerResetEvent;
import com.aws.android.lib.event.overlay.LayerSelectedEvent;
import com.aws.android.lib.event.overlay.TrafficLayerToggleEvent;
import com.aws.android.lib.event.search.InvokeSearchEvent;
import com.aws.android.lib.event.storage.SavedLocationUpdatedEvent;
import com.aws.android.lib.helper.FileLog;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.loc.LocationProvider;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.RequestManager;
import com.aws.android.lib.request.cache.SPCacheManager;
import com.aws.android.lib.security.UrlUtils;
import com.aws.android.lib.subscription.BillingProcessor;
import com.aws.android.lib.subscription.TransactionDetails;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.location.WBLocatorService;
import com.aws.android.module.WeatherBugAdPackage;
import com.aws.android.notification.NotificationServiceBroadcastReceiver;
import com.aws.android.notification.TemperatureService;
import com.aws.android.preferences.UserPreferenceActivity;
import com.aws.android.react.RNOkHttpClientFactory;
import com.aws.android.react.ReactNativeFlipper;
import com.aws.android.react.WBRNEventPublisherPackage;
import com.aws.android.rnc.RNTurboReactPackage;
import com.aws.android.synchronizedupdate.LogUploadService;
import com.aws.android.synchronizedupdate.SpriteScreenReceiver;
import com.aws.android.synchronizedupdate.WBUpdaterReceiver;
import com.aws.android.utils.BitmapLoader;
import com.aws.android.utils.PermissionUtil;
import com.aws.android.utils.TypeFaceUtil;
import com.aws.android.widget.OneByOnewidgetProvider;
import com.aws.android.widget.TwoByOneWidgetProvider;
import com.aws.android.widget.WidgetManager;
import com.aws.android.widget.WidgetProvider;
import com.aws.android.workers.WorkerManager;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.flipper.reactnative.FlipperPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.common.base.Optional;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.horcrux.svg.SvgPackage;
import com.kochava.base.Tracker;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.rctmgl.RCTMGLPackage;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.reactcommunity.rnlocalize.RNLocalizePackage;
import com.reactlibrary.taboola.RNTaboolaPackage;
import com.reactnativecommunity.art.ARTPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.rn.android.preferences.RNPreferencesPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.pritavex.sdk.framework.TutelaSDKFactory;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.wonday.orientation.OrientationPackage;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Application class. Keeps track of the activities that are started and resumed, dispatches
 * application messages as events and handles the application initialization and version upgrades.
 */
public class SpriteApplication extends WBApplication implements Application.ActivityLifecycleCallbacks, ReactApplication, Configuration.Provider {
    public static final String TAG = SpriteApplication.class.getSimpleName();
    /**
     * Locale tags mapped to string values; each map holds one entry. supportedLocales is read only
     * by the first-run debug log in onCreate, which looks up the current locale tag and prints
     * null for any other locale.
     */
    public static final HashMap<String, String> supportedLocales = new HashMap<String, String>();
    public static final HashMap<String, String> defaultLocales = new HashMap<String, String>();

    static {
        supportedLocales.put("en-us", "1");
        defaultLocales.put("en-us", "1");
    }

    /**
     * Set once in onCreate to the application context and read by the static helpers, so it is
     * null until onCreate has run. The static migration methods below depend on it being set
     * first.
     */
    public static Context staticAppContext;
    /**
     * The repeating upload timer made by startLogUploadTimer and cancelled by cancelLogUploadTimer
     * when the last activity stops. A cancelled Timer cannot be scheduled again, so each start
     * makes a new one.
     */
    public Timer logUploadTimer;
    /**
     * Created by initBilling only when the isAmazonDevice and isAmazon checks both fail; otherwise
     * it stays null, and isProductSubscribed and getPurchaseToken then fall back to false and an
     * empty string.
     */
    public BillingProcessor billingProcessor;


    /**
     * The number of activities that are currently started but not stopped. Used to determine if the app is in the foreground.
     */
    public int activitiesInForeground;
    /**
     * The time of the most recent activity resume or stop.
     */
    public long lastActivityTime;
    /**
     * Whether the session start work runs when the first activity starts. Cleared when an activity
     * is re-created from a saved instance state.
     */
    public boolean firstActivityStart;
    /**
     * Weak reference to the activity that takes page-count updates (site id, page view name, CMS
     * id for ads), so the application does not keep a finished activity alive. It is cleared when
     * the last activity stops.
     */
    public WeakReference<BaseActivity> pageActivityRef;
    /**
     * Weak reference to the activity whose ad view takes banner loads in handleAdRefresh.
     * setForegroundActivity sets it; handleEmptyCallback and the last onActivityStopped clear it.
     */
    public WeakReference<BaseActivity> foregroundActivityRef;
    /**
     * If true, prevents SpriteApplication from processing AD_REFRESH events
     */
    public boolean bannerAdBlocked = false;
    /**
     * Shared by registerLocaleReceiver, registerReceivers, onCreate and onTerminate; once it is
     * non-null, later registration calls return it unchanged instead of registering a second
     * receiver.
     */
    public BroadcastReceiver localeReceiver = null;
    /**
     * Chooses between the first-time and the incremental branch of initAds. initAds resets it to
     * false when ads turn off, so enabling ads again runs the full setup, including the ad config
     * request.
     */
    public boolean adsInitialized = false;
    /**
     * Plain counter that only the getter and setter below touch.
     */
    public int requestCount = 0;

    /**
     * Tutela Broadcast Receiver
     */
    public final BroadcastReceiver tutelaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the deployment-key status extra (false when it is missing) and logs the
            // outcome. After one broadcast the receiver unregisters itself, so each registration
            // in startTutelaService handles exactly one result.
            try {
                final boolean success = intent.getBooleanExtra("SdkDeploymentKeyStatusExtra", false);
                if (success) {
                    LogImpl.getLog().d("TutelaAnalyticServiceTutela SDK successfully initialized.");
                } else {
                    LogImpl.getLog().d("TutelaAnalyticServiceTutela SDK not successfully initialized.");
                }
            } catch (Exception e) {
                LogImpl.getLog().d("initTutelaException:" + e.getMessage());
            }
            // Unregister receiver
            TutelaSDKFactory.getTheSDK().unRegisterReceiver(getApplicationContext(), tutelaReceiver);
        }
    };

    /**
     * React Native host kept for the life of the app and handed out by getReactNativeHost and to
     * the Flipper setup at the end of onCreate.
     */
    public final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public List<ReactPackage> getPackages() {
            // Every native module package that JavaScript can reach must be in this list; a
            // package left out makes its modules missing at runtime even when its library is
            // linked.
            return Arrays.asList(new ReactPackage[]{new MainReactPackage(), new RNTurboReactPackage(),
                    new RCTMGLPackage(), new SvgPackage(), new RNTaboolaPackage(), new ReactAppNexusPackage(),
                    new WeatherBugAdPackage(), new RNDeviceInfo(), new AsyncStoragePackage(), new ARTPackage(),
                    new RNLocalizePackage(), new OrientationPackage(), new WBRNEventPublisherPackage(),
                    new ReactJWPlayerPackage(), new FlipperPackage(), new ReanimatedPackage(),
                    new RNGestureHandlerPackage(), new RNCWebViewPackage(), new LinearGradientPackage(),
                    new FastImageViewPackage(), new RNPreferencesPackage()});
        }

        @Override
        public boolean getUseDeveloperSupport() {
            // Since isDebuggableApp always returns false, the right side of the || is false, and
            // the useRNDeveloperSupport meta-data flag alone decides whether developer support is
            // on.
            return isDeveloperSupportEnabled() || isDebuggableApp() && isEmulator();
        }

        @Override
        public String getJSMainModuleName() {
            // The JavaScript entry module name that the bundler serves and the host loads.
            return "index";
        }
    };

    /**
     * The pending country request; absent when no request is running.
     */
    public Optional<Call<GetCountryResponse>> countryCall = Optional.absent();


    /**
     * Installs the React Native networking client factory. onCreate calls it early, before the
     * React host or Flipper setup ask for a client.
     */
    public final void initOkHttpClient() {
        OkHttpClientProvider.setOkHttpClientFactory(new RNOkHttpClientFactory());
    }


    /**
     * Load app wide Typefaces
     * Call this once, when your app starts
     */
    public final void initTypefaces() {
        // Overrides the four default typeface slots with the same Roboto-Regular asset, so views
        // that ask for monospace or serif still draw in Roboto.
        TypeFaceUtil.overrideFont(this,
                "DEFAULT",
                "Roboto-Regular.ttf");
        TypeFaceUtil.overrideFont(this,
                "MONOSPACE", "Roboto-Regular.ttf");
        TypeFaceUtil.overrideFont(this,
                "SERIF", "Roboto-Regular.ttf");
        TypeFaceUtil.overrideFont(this,
                "SANS_SERIF", "Roboto-Regular.ttf");
    }


    public final void initFirebaseAnalytics() {
        try {
            final PreferencesManager pm = PreferencesManager.getInstance();
            long sessionTimeout = pm.getFirebaseSessionTimeoutDuration();
            LogImpl.getLog().d(TAG + " initFirebase " + sessionTimeout);
            LogImpl.getLog().d(TAG + " initFirebase " + pm.isFirebaseSessionTimeoutEnabled());
            // The timeout is applied only when the feature flag is on and the value is at least
            // 1000 ms; a smaller or zero value keeps the SDK's own default. Any failure is logged
            // and swallowed. FIREBASE_SESSION_TIMEOUT_UPDATE_EVENT calls this again to apply
            // changed settings.
            if (pm.isFirebaseSessionTimeoutEnabled() && sessionTimeout >= 1000) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
                firebaseAnalytics.setSessionTimeoutDuration(sessionTimeout);
            }
        } catch (Exception e) {
            LogImpl.getLog().d("Exception while initFirebase: " + e.getMessage());
        }
    }


    /**
     * Upgrades, and version change maintenance when the app is first run after a version upgrade.
     *
     * @param storedVersionString The previous version name string
     * @param storedVersionCode   The previous version code
     * @param currentVersion      The current version name string
     * @param currentVersionCode  The current version code
     */
    public final void handleVersionUpgrade(String storedVersionString, long storedVersionCode, String currentVersion, long currentVersionCode) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().info("setUpgradeRequired" + " storedVersionString:"
                    + storedVersionString + " storedVersionCode:" + storedVersionCode
                    + " currentVersion:" + currentVersion
                    + " currentVersionCode:" + currentVersionCode);
        }

        // A stored code of 0 means no earlier version was recorded (a fresh install), so the reset
        // and each migration below are gated on storedVersionCode > 0 and are skipped on install.
        if (storedVersionCode > 0) {
            // Our DataManager may be out of date after version upgrade
            DataManager.getInstance().reset();
        }

        // One editor collects the legal-preference edits from every step and is applied once at
        // the end. Steps that write the same key write the same value, so the order of the steps
        // does not change the outcome.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(staticAppContext);
        SharedPreferences.Editor editor = sp.edit();
        // The location-key migration must run before the location manager is reset, because it
        // reads the saved locations, the legacy location and the current row id from the old
        // store. The paid build's codes run 100000000 below the free build's, as in the steps below.
        if (storedVersionCode > 0 && storedVersionCode < (AppType.isFreeVersion(staticAppContext) ? 2104000008 : 2004000008)) {
            migrateLegacyLocationKeys();
            LocationManager.getInstance().reset();
        }

        // The free and paid builds keep separate version-code thresholds. As a trace, a free build
        // upgrading from 2105000100 runs clearCorruptedMapFiles, the block under 2105000105, the
        // block under 2105000112 and the block under 2105000158, but skips the map-layer reset,
        // the block under 2105000097 and the location-key migration.
        if (AppType.isFreeVersion(staticAppContext)) {
            // delete corrupted map files
            if (storedVersionCode > 0 && storedVersionCode <= 2105000172) {
                // Called on any upgrade from a code at or below the threshold, but
                // clearCorruptedMapFiles keeps its own "fixed" marker, so the deletion happens at
                // most once per install.
                clearCorruptedMapFiles();
            }
            // migrate to new map layers
            if (storedVersionCode > 0 && storedVersionCode < 2105000093) {
                // Works on the saved locations, so it runs after the location-key migration above
                // has rebuilt them.
                resetMapLayerPreferences(staticAppContext);
            }
            if (storedVersionCode > 0 && storedVersionCode < 2105000097) {
                // Sets the embedded ad card count and gap before the legal flags are touched; both
                // writes go through PreferencesManager, not through the editor above.
                setDefaultPreferenceValues();
                if (PreferencesManager.getInstance().isTncAccepted()) {
                    editor.putBoolean("privacyPolicyAccepted", true);
                    editor.putString("pref_applicable_tou_version", "");
                    editor.putString("pref_applicable_pp_version", "");
                }
            }
            // cacheAllLocations clears the cached data of each saved location. The ToU and
            // privacy-policy version strings are blanked even when the terms were not accepted, so
            // the legal check runs again.
            if (storedVersionCode > 0 && storedVersionCode < 2105000105) {
                cacheAllLocations(staticAppContext);
                if (PreferencesManager.getInstance().isTncAccepted()) {
                    editor.putBoolean("privacyPolicyAccepted", true);
                }
                editor.putString("pref_applicable_tou_version", "");
                editor.putString("pref_applicable_pp_version", "");
            }
            // Clears cached data, then rewrites the stored unit types from the current or default
            // display units, so stored and shown units agree after the upgrade.
            if (storedVersionCode > 0 && storedVersionCode < 2105000112) {
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d(TAG + " Upgrade ");
                }
                cacheAllLocations(staticAppContext);
                migrateLegacyPreferences();
            }

            // Later thresholds only clear the per-location cache again, so data cached by older
            // versions is dropped.
            if (storedVersionCode > 0 && storedVersionCode < 2105000158) {
                cacheAllLocations(staticAppContext);
            }

            // True for any real upgrade and also for a fresh install (stored 0 is below any
            // current code), but onAppUpgraded runs only once data privacy has been accepted.
            if (storedVersionCode < currentVersionCode) {
                final PreferencesManager pm = PreferencesManager.getInstance();
                if (pm.isDataPrivacyAccepted()) {
                    pm.onAppUpgraded();
                }
            }

        } else {
            // delete corrupted map files
            if (storedVersionCode > 0 && storedVersionCode <= 2005000172) {
                // Paid-build counterpart of the free-build steps, with its own version-code
                // thresholds. It also resets the end-of-life flag in the block under 2005000105.
                clearCorruptedMapFiles();
            }
            // migrate to new map layers
            if (storedVersionCode > 0 && storedVersionCode < 2005000093) {
                resetMapLayerPreferences(staticAppContext);
            }
            // Unlike the free branch, this branch does not call setDefaultPreferenceValues.
            if (storedVersionCode > 0 && storedVersionCode < 2005000097) {
                if (PreferencesManager.getInstance().isTncAccepted()) {
                    editor.putBoolean("privacyPolicyAccepted", true);
                    editor.putString("pref_applicable_tou_version", "");
                    editor.putString("pref_applicable_pp_version", "");
                }
            }
            if (storedVersionCode > 0 && storedVersionCode < 2005000105) {
                cacheAllLocations(staticAppContext);
                if (PreferencesManager.getInstance().isTncAccepted()) {
                    editor.putBoolean("privacyPolicyAccepted", true);
                }
                editor.putString("pref_applicable_tou_version", "");
                editor.putString("pref_applicable_pp_version", "");
                // Written only on the paid branch; the free branch never touches
                // pref_eol_applicable.
                editor.putBoolean("pref_eol_applicable", false);
            }
            if (storedVersionCode > 0 && storedVersionCode < 2005000112) {
                cacheAllLocations(staticAppContext);
                migrateLegacyPreferences();
            }
            // These two thresholds, like the one under 2005000158, only clear the per-location
            // cache.
            if (storedVersionCode > 0 && storedVersionCode < 2005000113) {
                cacheAllLocations(staticAppContext);
            }
            if (storedVersionCode > 0 && storedVersionCode < 2005000114) {
                cacheAllLocations(staticAppContext);
            }

            if (storedVersionCode > 0 && storedVersionCode < 2005000158) {
                cacheAllLocations(staticAppContext);
            }

            // Same privacy-gated upgrade hook as the free branch. The single editor.apply after
            // this block writes every legal flag queued above.
            if (storedVersionCode < currentVersionCode) {
                final PreferencesManager pm = PreferencesManager.getInstance();
                if (pm.isDataPrivacyAccepted()) {
                    pm.onAppUpgraded();
                }
            }

        }

        // apply the prefs
        editor.apply();
    }


    /**
     * Clear Remote Config Commands
     */
    public final void clearRemoteConfigState() {
        // Deletes the stored remote command file and marks the remote-config state as "NO". It
        // runs on the first start of each version, before updateConfigCommand asks the server
        // again. File.delete returns false when the file is absent, and that result is ignored.
        File cmdFile = new File(staticAppContext.getFilesDir(), "command.txt");
        // clear the command file
        cmdFile.delete();
        // clear the command state
        final PreferencesManager pm = PreferencesManager.getInstance();
        // The null check keeps the file deletion above even if the preferences singleton is not
        // available.
        if (pm != null) {
            pm.putString("RemoteConfig", "NO");
        }
    }

    /**
     * Register the locale receiver. This receiver listens for locale changes. It is required to
     * catch locale changes that occur while the app is running.
     *
     * @return the broadcast receiver
     */
    public BroadcastReceiver registerLocaleReceiver() {
        // The null check makes the method idempotent. registerReceivers and onCreate both call it,
        // and the second call returns the receiver already registered instead of registering a
        // duplicate for ACTION_LOCALE_CHANGED.
        if (localeReceiver == null) {
            // On a system locale change, the data manager is reset so the next requests are built
            // for the new locale, and applyUnitPreferences reloads the unit display strings from
            // the stored unit types or the defaults.
            localeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Log the change
                    if (LogImpl.getLog().isDebugEnabled()) {
                        LogImpl.getLog().d(TAG + " setupLocaleReceiver");
                    }
                    // Reset the data manager
                    DataManager.getInstance().reset();
                    // Try to get the correct unit type preference for this locale
                    applyUnitPreferences();

                    if (LogImpl.getLog().isDebugEnabled()) {
                        final PreferencesManager pm = PreferencesManager.getInstance();
                        LogImpl.getLog().d(TAG + " Distance: " + pm.getDistanceUnit());
                        LogImpl.getLog().d(TAG + " Pressure: " + pm.getPressureUnit());
                        LogImpl.getLog().d(TAG + " Rain: " + pm.getRainUnit());
                        LogImpl.getLog().d(TAG + " Temp: " + pm.getTemperatureUnit());
                        LogImpl.getLog().d(TAG + " Wind: " + pm.getWindUnit());
                    }
                }
            };

            // register
            IntentFilter localeIntentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            // register and return broadcast receiver
            registerReceiver(localeReceiver, localeIntentFilter);
        }
        return localeReceiver;
    }


    /**
     * Initialize the Kochava attribution tracking SDK
     */
    public final void initKochava() {
        // Runs from onCreate. The GUID comes from the testing or the production preference, chosen
        // by isKochavaTestingEnabled. The isAmazon branches read the same getter either way.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d("init Kochava..... ");
        }
        try {
            // Check if we've enabled Kochava
            if (PreferencesManager.getInstance().isKochavaEnabled()) {
                // Left unassigned only if an exception is thrown first, and the catch below
                // handles that case.
                String appGuid;
                // Test App or Production
                if (!PreferencesManager.getInstance().isKochavaTestingEnabled()) {
                    // Android or Amazon
                    if (AppType.isAmazon(getApplicationContext())) {
                        appGuid = PreferencesManager.getInstance().getKochavaAndroidGuid();
                    } else {
                        appGuid = PreferencesManager.getInstance().getKochavaAndroidGuid();
                    }
                } else {
                    // Android or Amazon
                    if (AppType.isAmazon(getApplicationContext())) {
                        appGuid = PreferencesManager.getInstance().getKochavaAndroidTestGuid();
                    } else {
                        appGuid = PreferencesManager.getInstance().getKochavaAndroidTestGuid();
                    }
                }

                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d("Configure Kochava with GUID: " + appGuid);
                }
                // Configure Kochava
                if (!TextUtils.isEmpty(appGuid)) {
                    // An empty GUID skips configuration, so the tracker is never configured and no
                    // attribution callback arrives.
                    LogImpl.getLog().d("initKochava: Tracker Configuration Call");
                    // Configures the tracker with the app GUID and links it to the device id from
                    // EntityManager. Each attribution update is routed to handleAttributionUpdate.
                    Tracker.configure(new Tracker.Configuration(getApplicationContext())
                            .setAppGuid(appGuid)
                            .setLogLevel(3)
                            .setIdentityLink(new Tracker.IdentityLink()
                                    .add("appInstanceId", EntityManager.getOrCreateDeviceId(getApplicationContext())))
                            .setAttributionUpdateListener(attribution -> handleAttributionUpdate(attribution)));
                }
            }
        } catch (Exception e) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d("Exception during Kochava Configuration: " + e.getMessage());
            }
        }
    }


    /**
     * Called by the tracker when attribution changes. It logs a client attribution event and then
     * registers with the push service using the stored push token. The true flag requests
     * registration even when the register call might otherwise skip it. Failures are logged only.
     */
    private void handleAttributionUpdate(String attribution) {
        try {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(TAG + attribution);
            }
            //Log Kochava attribution event
            logAttributionEvent();
            // Post Kochava Device to PAS
            PASManager.INSTANCE.registerAppInstance(EntityManager.getPushToken(this.getApplicationContext()), true);

        } catch (Exception e) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d("onAttributionUpdated: " + e.getMessage());
            }
        }
    }


    /**
     * Initialize the ads
     */
    public final void initAds() {
        // Called from onCreate, from GDPR_CHANGED_EVENT and before each banner refresh in
        // handleAdRefresh, so the incremental branch must stay cheap and idempotent.
        final PreferencesManager pm = PreferencesManager.getInstance();

        // Load eligible ad types
        if (AdManager.areAdsEnabled(this)) {
            // This init runs on every call while ads are enabled and the flag is set, outside the
            // one-time guard.
            if (pm.isAerservEnabled()) AerServSdk.init(this, "YOUR_AERSERV_APP_ID");
            // one time initialization
            if (!adsInitialized) {

                // Set before the setup work, so an exception part-way through still leaves the
                // incremental branch in charge of later calls.
                adsInitialized = true;

                final WeatherBugAdManager adsManager = WeatherBugAdManager.getInstance(getApplicationContext());
                // Clears any previous providers so the list added below is the complete set for
                // the first-time path.
                adsManager.clearBidProviders();

                // Each provider is added only when its preference flag is on. With both flags off
                // the list is empty and header bidding does not run.
                final ArrayList<BidProvider> providers = new ArrayList<>();
                // add Nimbus with its initialization config
                if (pm.isNimbusEnabled()) {
                    providers.add(new NimbusBidProvider(
                            getApplicationContext(),
                            pm.getNimbusBidExpiryMillis(),
                            pm.getNimbusPublisherKey(),
                            pm.getNimbusApiKey(),
                            pm.getNimbusBidTimeoutMs()));
                }
                // add amazon client
                if (pm.isAmazonHeaderEnabled()) {
                    providers.add(new AmazonBidProvider(
                            getApplicationContext(),
                            pm.getAmazonBidExpiryMillis(),
                            pm.getAdExpiryMillis(),
                            "YOUR_AMAZON_APP_KEY")
                    );
                }
                // add bid providers
                adsManager.addBidProviders(providers);
                // The first-time path also requests the ad config; the incremental path does not
                // repeat that request.
                adsManager.setANMediationEnabled(pm.isAnMediationEnabled());
                adsManager.setExpiryMillis(pm.getAdExpiryMillis());

                adsManager.setLocationEnabledForCreative(false);
                adsManager.enableLogging(false);
                //
                AdConfigManager.getInstance().requestAdConfig();
            } else {
                // subsequent initializations

                final WeatherBugAdManager adsManager = WeatherBugAdManager.getInstance(getApplicationContext());

                boolean isProvider;
                // add nimbus if enabled
                if (pm.isNimbusEnabled()) {
                    // Adds a provider only when none of its kind is registered yet, so repeated
                    // calls never stack duplicate bidders.
                    isProvider = adsManager.isProviderExist(Provider.NIMBUS);
                    if (!isProvider) {
                        adsManager.addBidProvider(new NimbusBidProvider(
                                getApplicationContext(),
                                pm.getNimbusBidExpiryMillis(),
                                pm.getNimbusPublisherKey(),
                                pm.getNimbusApiKey(),
                                pm.getNimbusBidTimeoutMs()));
                    }
                } else {
                    // When a flag is turned off remotely, its provider is removed here, so the
                    // enabled flags and the registered providers stay in step.
                    adsManager.clearBidProvider(Provider.NIMBUS);
                }
                // add amazon if enabled
                if (pm.isAmazonHeaderEnabled()) {
                    isProvider = adsManager.isProviderExist(Provider.A9);
                    if (!isProvider) {
                        adsManager.addBidProvider(new AmazonBidProvider(
                                getApplicationContext(),
                                pm.getAmazonBidExpiryMillis(),
                                pm.getAdExpiryMillis(),
                                "YOUR_AMAZON_APP_KEY")
                        );
                    }
                } else {
                    adsManager.clearBidProvider(Provider.A9);
                }

                // Expiry values and the mediation flag are pushed on every call, so config changes
                // take effect without a restart.
                adsManager.setExpiryMillis(pm.getAdExpiryMillis());

                // update config
                adsManager.setNimbusBidExpiryMillis(pm.getNimbusBidExpiryMillis());
                adsManager.setAmazonBidExpiryMillis(pm.getAmazonBidExpiryMillis());
                adsManager.setANMediationEnabled(pm.isAnMediationEnabled());

                adsManager.setLocationEnabledForCreative(false);
                adsManager.enableLogging(false);
            }

        } else {
            // clear the bid providers
            final WeatherBugAdManager adsManager = WeatherBugAdManager.getInstance(getApplicationContext());
            // With ads disabled, every provider is dropped, and adsInitialized is cleared so
            // enabling ads later runs the full first-time setup again.
            adsManager.clearBidProviders();
            adsInitialized = false;
        }

    }


    /**
     * Starts the Arity SDK when it is eligible and enabled with an enrollment token, stops it otherwise.
     */
    public void initArity() {
        // Arity is handled only on devices where ads are eligible; otherwise nothing is started or
        // stopped. It is called from onCreate, from the session start and from ARITY_UPDATE_EVENT.
        if (AdManager.isAdEligible(staticAppContext)) {
            final PreferencesManager pm = PreferencesManager.getInstance();
            boolean aritySwitch = pm.isArityEnabled();
            String aEnrollmentToken = pm.getArityEnrollmentToken();
            final ArityManager arityManager = ArityManager.getInstance();
            // All three must hold: the switch on, a non-empty enrollment token and a supported
            // device. Otherwise any running session is shut down, so turning the switch off
            // remotely stops it.
            if (aritySwitch && !TextUtils.isEmpty(aEnrollmentToken) && WBUtils.isAritySupported()) {
                LogImpl.getLog().d(TAG + " initAritySDK: ");
                arityManager.startArity(aEnrollmentToken);
            } else {
                arityManager.shutdownArity();
            }
        } else {
            LogImpl.getLog().d(TAG + " Do Not Support Arity.");
        }


    }

    /**
     * Indicates if the app is in the foreground or not.
     *
     * @return true if the app is in the visible state, false otherwise
     */
    public boolean hasForegroundActivities() {
        // activitiesInForeground rises in onActivityStarted and falls in onActivityStopped, so a
        // value above zero means at least one activity is started but not yet stopped.
        return activitiesInForeground > 0;
    }

    /**
     * Deletes three data files from the app files directory once per install. A "fixed" marker in
     * a separate preferences file records that the deletion already ran.
     */
    public final void clearCorruptedMapFiles() {
        try {
            final String googleBugId = "154855417";

            final String googleBugPref = "google_bug_" + googleBugId;
            SharedPreferences prefs = getSharedPreferences(googleBugPref, MODE_PRIVATE);

            // With the marker missing, the files are deleted and the marker is written, so later
            // upgrade paths that call this method do nothing.
            if (!prefs.contains("fixed")) {

                File zoomTablesFile = new File(getFilesDir(), "ZoomTables.data");
                File clientParametersFile = new File(getFilesDir(), "SavedClientParameters.data.cs");
                File serverParametersFile = new File(getFilesDir(),
                        "DATA_ServerControlledParametersManager.data.v1." + getBaseContext().getPackageName());

                // File.delete returns false for a missing file and that result is ignored, so
                // installs without these files still get the marker.
                zoomTablesFile.delete();
                clientParametersFile.delete();
                serverParametersFile.delete();

                prefs.edit().putBoolean("fixed", true).apply();
                LogImpl.getLog().d("clearGoogleMapsCorruptedFiles Done");
            }
        } catch (Exception e) {
            LogImpl.getLog().d("clearGoogleMapsCorruptedFiles Exception " + e.getMessage());
        }
    }

    public final void registerReceivers() {
        // Also registers the locale receiver. Because registerLocaleReceiver is idempotent, the
        // later call in onCreate returns the same instance.
        localeReceiver = registerLocaleReceiver();
        // Register our screen listener
        final SpriteScreenReceiver screenReceiver = new SpriteScreenReceiver();
        // The screen receiver is registered for ACTION_SCREEN_ON only. It is not kept in a field,
        // so nothing here unregisters it.
        final IntentFilter screenfilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenfilter);

        // The notification receiver handles the terms refresh and the clear-all-notifications
        // actions.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aws.action.elite.TNC_REFRESH");
        intentFilter.addAction("com.aws.action.elite.ALERTS_CLEAR_ALL_NOTIFICATIONS");
        registerReceiver(new NotificationServiceBroadcastReceiver(), intentFilter);
    }

    /**
     * Initialize the FileLog.
     * FileLog saves the logs into the sdcard in debug builds.
     */
    public final void initFileLog() {
        // Only debug builds open the file log, at level 2, capped at 1,000,000 bytes.
        if (BuildConfig.DEBUG) {
            final String filePath = "sdcard/WBLogs.txt";
            final int level = 2;
            final int maxFileSize = 1000000;
            FileLog.init(filePath, level, maxFileSize);
        }
    }


    /**
     * Registers with PAS Service with Country and Push Token
     */
    public final void registerWithPas() {
        // Registers the stored push token with the push service without forcing. It is used on
        // version change and after the advertising id lookup.
        PASManager.INSTANCE.registerAppInstance(EntityManager.getPushToken(staticAppContext), false);
    }

    public static void clearPhotoCaches() {
        // The cache clearing runs on an io thread and errors inside are printed and swallowed, so
        // the Single always emits true. The success log then runs on the main thread, and the
        // error handler is reached only by failures outside the try block.
        Single.fromCallable(() -> {
            try {
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                final BitmapLoader loader = new BitmapLoader(null, staticAppContext, null);
                loader.clearCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> LogImpl.getLog().d(TAG + " clearPhotoCaches success"),
                        error -> LogImpl.getLog().d(TAG + " clearPhotoCaches error " + error.getMessage()));
    }

    /**
     * Fetches the Firebase installation id and the FCM registration token.
     */
    public final void fetchFirebaseTokens() {
        // First lets get the PAS Verification Id
        FirebaseInstallations.getInstance()
                .getId()
                .addOnSuccessListener(firebaseInstallationId -> {
                    LogImpl.getLog().d(TAG + " FirebaseInstallations onSuccess fireBaseInstanceId : " + firebaseInstallationId);
                    // The installation id is written to default preferences under
                    // FIREBASE_INSTANCE_ID. A failed lookup has no listener here, so nothing is
                    // stored.
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(staticAppContext);
                    prefs.edit()
                            .putString("FIREBASE_INSTANCE_ID", firebaseInstallationId)
                            .apply();
                });

        // Now lets get the FCM Registration Token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // On a successful token fetch, the token is registered with the push service
                    // and added to or removed from the attribution tracker according to the push
                    // preference. A failed task is only logged.
                    try {
                        if (task.isSuccessful()) {
                            String token = task.getResult();
                            LogImpl.getLog().d(TAG + " FirebaseMessaging onComplete token : " + token);
                            final PreferencesManager pm = PreferencesManager.getInstance();
                            // will update date as well
                            PASManager.INSTANCE.registerAppInstance(token, false);

                            // update kochava push to latest token
                            if (pm.isKochavaPushEnabled()) {
                                Tracker.addPushToken(token);
                            } else {
                                Tracker.removePushToken(token);
                            }
                        } else {
                            LogImpl.getLog().d(TAG + " FirebaseMessaging Task Not Success : ");
                        }
                    } catch (Exception fex) {
                        LogImpl.getLog().d(TAG + " FirebaseMessaging onComplete Exception : " + fex.getMessage());
                    }
                });
    }

    /**
     * Enables/disables kochava
     *
     * @param enable boolean indicating if kochava is enabled this session.
     */
    public void setKochavaEnabled(boolean enable) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d("enableKochava: " + enable);
        }
        // The enabled flag maps to the tracker's sleep state: enabled means awake, disabled means
        // asleep.
        if (enable) {
            Tracker.setSleep(false);
        } else {
            Tracker.setSleep(true);
        }
    }

    /**
     * Enables/disables kochava push for the session.
     *
     * @param enable boolean indicating if kochava should receive push token.
     */
    public void setKochavaPushEnabled(boolean enable) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d("enableKochavaPush: " + enable);
        }
        try {
            // Uses the stored push token, not a fresh fetch. KOCHAVA_PUSH_UPDATE_EVENT calls this
            // with the push preference ANDed with data-privacy acceptance.
            final String pushToken = EntityManager.getPushToken(getAppContext());
            if (enable) {
                Tracker.addPushToken(pushToken);
            } else {
                Tracker.removePushToken(pushToken);
            }
        } catch (Exception e) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d("enableKochavaPush: " + e.getMessage());
            }
        }
    }

    /**
     * Store version changes to SharedPreferences.
     *
     * @param context            Context
     * @param currentVersion     String current version name
     * @param storedVersionName  String stored version name
     * @param currentVersionCode long current version code
     * @param storedVersionCode  long stored version code
     */
    public final void storeVersionInfo(Context context, String currentVersion, String storedVersionName, long currentVersionCode, long storedVersionCode) {
        // Store Version info to SharedPreference
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Records the new version name and code together with the previous ones, so the upgrade
        // history survives the version check.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(context.getString(R.string.prefs_version), currentVersion);
        // The background data timestamp is reset to 0 on each version change.
        editor.putLong(context.getString(R.string.background_data_timestamp), 0);
        editor.putString(context.getString(R.string.prefs_version_upgraded_from), storedVersionName);
        editor.putLong(context.getString(R.string.prefs_version_code), currentVersionCode);
        editor.putLong(context.getString(R.string.prefs_version_code_upgraded_from), storedVersionCode);
        editor.apply();
    }


    /**
     * Starts or stops Tutela depending on the user's privacy settings.
     */
    public void updateTutelaState() {
        // Only the free build manages the service; the paid build never starts or stops it here.
        if (AppType.isFreeVersion(getApplicationContext())) {
            final PreferencesManager pm = PreferencesManager.getInstance();
            boolean shouldStartTutela = false;
            // All five privacy conditions must hold, and the session must have no subscription,
            // before the service is started; any failed condition stops it. Called from
            // DATA_PRIVACY_UPDATE_EVENT and TUTELA_UPDATE_EVENT.
            if (pm.isDataPrivacyAccepted() && pm.isTutelaEnabled() && !pm.isGdprComplianceActive() && !pm.isLimitAdTracking() && !pm.isDontSellData()) {
                // only run in non-subscription-based sessions.
                if (!AdManager.hasSubscription(getApplicationContext())) {
                    shouldStartTutela = true;
                }
            }
            if (shouldStartTutela) {
                startTutelaService();
            } else {
                stopTutelaService();
            }
        }
    }

    /**
     * Start TutelaService Method
     */
    public final void startTutelaService() {
        // Skips initialization when the service is already active, which also keeps the one-shot
        // status receiver from being registered twice.
        if (!TutelaSDKFactory.getTheSDK().isTutelaServiceActive(getApplicationContext())) {
            // The receiver is registered before initialization so it can catch the status
            // broadcast that initialization produces.
            final IntentFilter intentFilter = new IntentFilter("SdkDeploymentKeyBroadcast");
            TutelaSDKFactory.getTheSDK().registerReceiver(getApplicationContext(),
                    tutelaReceiver, intentFilter);
            try {
                TutelaSDKFactory.getTheSDK().initializeWithApiKey("YOUR_TUTELA_API_KEY",
                        getApplicationContext());
            } catch (Exception e) {
                LogImpl.getLog().d("initTutelaException: " + e.getMessage());
            }
        } else {
            LogImpl.getLog().d("Tutela Service Already Active");
        }
    }

    /**
     * Stop TutelaService Method
     */
    public final void stopTutelaService() {
        try {
            // Stopping is attempted whatever the current state; errors are logged and swallowed.
            TutelaSDKFactory.getTheSDK().stopTutelaService();
            LogImpl.getLog().d("stoppedTutelaService");
        } catch (Exception e) {
            LogImpl.getLog().d("stopTutelaServiceException: " + e.getMessage());
        }
    }

    /**
     * Make a call to the endpoint command/get to get the commands manually.
     */
    public final void updateConfigCommand() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d("updateConfigCommand");
        }
        try {
            // Asks the request manager for the latest remote commands. The listener only logs
            // completion. onCreate calls this on the first run of a version, after
            // clearRemoteConfigState has wiped the old command state.
            DataManager.getInstance().getRequestManager().requestCommandUpdate(new RequestManager.GetConfigCommandListener() {
                @Override
                public void onComplete() {
                    if (LogImpl.getLog().isDebugEnabled()) {
                        LogImpl.getLog().d("forceUpdateCommand onComplete");
                    }
                }
            });
        } catch (Exception ex) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(ex.getMessage());
            }
        }
    }


    /**
     * Applies location and default unit preferences on the first run of a version.
     */
    public final void applyLocationPreferences() {
        // Runs only on the first start of a version, called from onCreate after the version check.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(staticAppContext);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        // When the preference is missing, the device default decides, and the result is pushed to
        // LocationManager before any of the writes below.
        boolean prefsUseMyLocation = defaultSharedPreferences.getBoolean(getString(R.string.prefs_use_my_location_key), DeviceInfo.isLocationEnabledByDefault(this));
        LocationManager.getInstance().setMyLocationEnabledKey(prefsUseMyLocation);
        // key_set_default_units makes the country-based unit choice happen only once. The marker
        // is applied before applyUnitsForCountry, so a later run skips it even if that call fails.
        if (!defaultSharedPreferences.getBoolean(staticAppContext.getString(R.string.key_set_default_units), false)) {
            editor.putBoolean(staticAppContext.getString(R.string.key_set_default_units), true);
            editor.apply();
            applyUnitsForCountry();
        }

        // Read with WBUpdaterReceiver.enabled as the default and written back below only when
        // true, so an absent key becomes explicit only when the default is true.
        boolean enteredOldVersionAfterTnC = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.prefs_show_tnc), WBUpdaterReceiver.enabled);

        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(staticAppContext).edit();

        // Keep My Location only if it is enabled and location permission is granted
        if (prefsUseMyLocation && LocationProvider.hasLocationPermission(this)) {
            // My Location stays on only when it was on and location permission is granted.
            // Otherwise it is forced off.
            prefs.putBoolean(getString(R.string.prefs_use_my_location_key), prefsUseMyLocation);
        } else {
            prefs.putBoolean(getString(R.string.prefs_use_my_location_key), false);
            // if no saved locations, invoke location search through sprite application
            if (LocationManager.getInstance().getSavedLocationsArray().length == 0) {
                DataManager.getInstance().getApplication().sendEvent(EventType.INVOKE_SEARCH_EVENT);

            }
        }

        if (enteredOldVersionAfterTnC) {
            prefs.putBoolean(getString(R.string.prefs_show_tnc), enteredOldVersionAfterTnC);
        }


        // Prefers network locating when a network provider is available and falls back to GPS.
        if (LocationProvider.isNetworkLocationAvailable(this)) {
            prefs.putString(getString(R.string.prefs_preferred_locating_key), getString(R.string.prefs_preferred_locating_network));
        } else {
            prefs.putString(getString(R.string.prefs_preferred_locating_key), getString(R.string.prefs_preferred_locating_gps));
        }

        prefs.apply();

    }

    /**
     * Automatically try to set up the unit preferences to match the country.
     */
    public final void applyUnitsForCountry() {
        String country;
        // Uses the SIM country first. When it is empty, the first configured locale's country is
        // used, read through getLocales on API 24 and later and through the older locale field
        // before that.
        TelephonyManager telephonyManager = (TelephonyManager) staticAppContext.getSystemService(Context.TELEPHONY_SERVICE);
        country = telephonyManager.getSimCountryIso();
        // Fall back to the configured locale when there is no SIM country
        if (TextUtils.isEmpty(country)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                country = staticAppContext.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                country = staticAppContext.getResources().getConfiguration().locale.getCountry();
            }
        }
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "-country:" + country);
        }

        // Normalizes a null or empty country to "" so the switch below reaches the metric default
        // instead of throwing.
        country = TextUtils.isEmpty(country) ? "" : country;

        final PreferencesManager pm = PreferencesManager.getInstance();

        // Upper-casing makes a SIM value such as "gb" match "GB"; both 2- and 3-letter codes are
        // listed. For example, "gb" gives Celsius, mph, millibars, miles and millimeters, "us"
        // gives Fahrenheit and inches, and "" or "fr" fall to the metric default.
        switch (country.toUpperCase()) {
            case "GB":
            case "GBR":
                // Each unit is written twice: the display string from resources and the stored
                // type name, which applyUnitPreferences later maps back to a display string.
                pm.setTemperatureUnit(getString(R.string.temperature_unit_celsius));
                pm.setWindUnit(getString(R.string.wind_units_mph));
                pm.setPressureUnit(getString(R.string.pressure_unit_millibars));
                pm.setDistanceUnitPreference(getString(R.string.distance_unit_miles));
                pm.setRainUnit(getString(R.string.rain_unit_millimeters));
                pm.setTemperatureUnitType("Celsius");
                pm.setWindUnitType("m/h");
                pm.setPressureUnitType("mb");
                pm.setDistanceUnitType("Miles");
                pm.setRainUnitType("Millimeters");
                break;
            case "US":
            case "MM": // Myanmar
            case "LR": // Liberia
            case "USA":
            case "MMR": // Myanmar
            case "LBR": // Liberia
                pm.setTemperatureUnit(getString(R.string.temperature_unit_fahrenheit));
                pm.setWindUnit(getString(R.string.wind_units_mph));
                pm.setPressureUnit(getString(R.string.pressure_unit_inches));
                pm.setDistanceUnitPreference(getString(R.string.distance_unit_miles));
                pm.setRainUnit(getString(R.string.rain_unit_inches));
                pm.setTemperatureUnitType("Fahrenheit");
                pm.setWindUnitType("m/h");
                pm.setPressureUnitType("Inches");
                pm.setDistanceUnitType("Miles");
                pm.setRainUnitType("Inches");
                break;
            // Any country not listed above, including an unknown or empty one, gets km/h,
            // millibars, kilometers and millimeters with Celsius.
            default:
                pm.setTemperatureUnit(getString(R.string.temperature_unit_celsius));
                pm.setWindUnit(getString(R.string.wind_units_kph));
                pm.setPressureUnit(getString(R.string.pressure_unit_millibars));
                pm.setDistanceUnitPreference(getString(R.string.distance_unit_kilometers));
                pm.setRainUnit(getString(R.string.rain_unit_millimeters));
                pm.setTemperatureUnitType("Celsius");
                pm.setWindUnitType("km/h");
                pm.setPressureUnitType("mb");
                pm.setDistanceUnitType("Kilometers");
                pm.setRainUnitType("Millimeters");
                break;


        }

    }

    /**
     * Reset any previous map layer pref to appropriate new map layer.
     */
    public static void resetMapLayerPreferences(Context context) {

        // Works on each saved location. A failure on one location is printed and the loop goes on
        // to the next, so one bad record does not block the rest.
        for (Location location : LocationManager.getInstance().getSavedLocationsArray()) {
            try {
                String isoCountry = location.getCountry();

                // US, Canada, Mexico, Hawaii and Alaska get the global radar layer, European
                // countries get the EU radar layer, and all other countries get the satellite
                // layer.
                if (WBUtils.isUnitedStatesCode(isoCountry) || WBUtils.isCanada(isoCountry)
                        || WBUtils.isMexico(isoCountry) || location.isHawaii() || location.isAlaska()) {
                    location.setMapLayerIdUserSelected("Radar.Global");
                } else if (WBUtils.isEuropeanCountry(isoCountry)) {
                    location.setMapLayerIdUserSelected("Radar.Eu");
                } else {
                    location.setMapLayerIdUserSelected("GlobalSatellite");
                }
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d(TAG + " resetMapLayerPreference Location Set LayerId " + location.getUsername() +
                            " " + location.getMapLayerIdUserSelected());
                }
                // Writes the updated location back to storage by its id, because
                // setMapLayerIdUserSelected alone changes only the in-memory model.
                LocationDataAdapter.updateLocationFromModel(context, location.getId(), location);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Clear the previous cache.
     *
     * @param context the context
     */
    public static void cacheAllLocations(Context context) {

        // Despite the name, this clears the cached data of each saved location so it is fetched
        // again; per-location failures are printed and skipped.
        for (Location location : LocationManager.getInstance().getSavedLocationsArray()) {
            try {
                SPCacheManager.getInstance().clearForLocation(location);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Migrates the saved locations and their location-keyed preferences to row-id based storage.
     */
    public static void migrateLegacyLocationKeys() {
        // Must run before LocationManager.reset, because it reads the legacy saved locations, the
        // legacy My Location and the old current row id from the old store.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(staticAppContext);
        final SharedPreferences.Editor editor = preferences.edit();

        List<Location> savedLoctionsList = new ArrayList<>();
        // get the locations saved in old data store.
        Location[] savedLocations = LocationManager.getInstance().loadSavedLocationsFromStorage();
        // The legacy My Location, when present, is appended after the saved locations so it is
        // migrated in the same loop.
        Location myLocation2Loc = LocationManager.getInstance().getMyLocationFromStorage();
        // The id of the last selected location in the old scheme; inside the loop it is compared
        // as text with each location's old id.
        long lastSelectedLocOldId = LocationManager.getInstance().getCurrentLocationRowId();
        savedLoctionsList.addAll(Arrays.asList(savedLocations));
        if (myLocation2Loc != null) {
            savedLoctionsList.add(myLocation2Loc);
        }

        // retrieve the widget id's map for each widget type and update below with the NEW row ids.
        final HashMap<String, Long> oneByOneLocIds = getWidgetLongPrefs(OneByOnewidgetProvider.class,
                WidgetManager.oneByOneWidgetPrefKey);
        // Each widget size keeps its own key prefix. The three maps are merged into one map from
        // widget pref key to old location id, so one lookup covers all widgets.
        final HashMap<String, Long> twoByOneLocIds = getWidgetLongPrefs(TwoByOneWidgetProvider.class,
                WidgetManager.twoByOneWidgetPrefKey);
        final HashMap<String, Long> threeByTwoLocIds = getWidgetLongPrefs(WidgetProvider.class,
                WidgetManager.widgetPrefKey);
        final HashMap<String, Long> allWidgetLocIds = new HashMap<>();
        if (oneByOneLocIds != null) {
            allWidgetLocIds.putAll(oneByOneLocIds);
        }
        if (twoByOneLocIds != null) {
            allWidgetLocIds.putAll(twoByOneLocIds);
        }
        if (threeByTwoLocIds != null) {
            allWidgetLocIds.putAll(threeByTwoLocIds);
        }


        // For each location the steps run in order: insert into the new store, take its new row
        // id, move the current-location pointer, rewrite the widget prefs, then move the
        // per-location preference keys. Later steps need the row id from the first step.
        for (int locIndex = 0; locIndex < savedLoctionsList.size(); locIndex++) {
            Location location = savedLoctionsList.get(locIndex);

            // This fixed id marks the legacy "my location" entry; it is saved through
            // saveMyLocation and takes the row id that store assigns, instead of being added as a
            // normal saved location.
            if (location.getId().equalsIgnoreCase("00000000-1111-0000-1111-000000000000")) {
                LocationDataAdapter.saveMyLocation(staticAppContext, location);
                Location locationRef = LocationManager.getInstance().getMyLocation();
                if (locationRef != null) {
                    location.setRowId(locationRef.getRowId());
                }
            } else { // load each location
                // Ordinary locations are inserted as new rows, and the returned row id becomes the
                // key for everything migrated below.
                long newRowId = LocationDataAdapter.addLocation(staticAppContext, location);
                location.setRowId(newRowId);
            }

            // If last location selected was the one under processing now, set it as current loc.
            if (String.valueOf(lastSelectedLocOldId).equalsIgnoreCase(location.getId()))
                LocationManager.getInstance().saveCurrentLocationWithoutNotify(location.getRowId());

            /*
             * get the widgets which are using this location and replace with new row id.
             */
            final Long oldLocIdLong = Long.valueOf(location.getId());
            // if the values map containing key as widget id and value as location rowid using this location, update new row id.
            if (allWidgetLocIds.containsValue(oldLocIdLong)) {

                // The old location id is still in location.getId(); the new row id is in location.getRowId().

                Set<String> wIdsAssociatedWithThisLocation = allWidgetLocIds.keySet();
                // Several widgets can show the same location, so every key whose value equals the
                // old id is rewritten, not only the first match.
                for (String key : wIdsAssociatedWithThisLocation) {
                    Long currentValue = allWidgetLocIds.get(key);
                    if (currentValue.equals(oldLocIdLong)) {
                        editor.putLong(key, location.getRowId());
                    }
                }
            }

            //read old color from preferences
            String colorPrefsKey = "KEY_WBCOLOR" + location.getUsername() + location.getStationId();
            // The color key changes from username plus station id to row id. A missing old value
            // is copied as "".
            String oldColor = preferences.getString(colorPrefsKey, "");

            //put old color into new color location
            editor.putString("KEY_WBCOLOR" + location.getRowId(), oldColor);
            editor.remove("KEY_WBCOLOR" + location.getUsername() + location.getStationId());

            // clear old observation data prefs
            String oldObsPrefsKey = "prefs_wbh_data" + location.getUsername() + location.getStationId();
            // The old observation data is read but not carried over; only its key is removed.
            preferences.getString(oldObsPrefsKey, "");
            editor.remove("prefs_wbh_data" + location.getUsername() + location.getStationId());

            // background image
            String prefsCurrentBackground = "currentbackground" + location.getId();
            // Background and KB notification keys move from the old id to the row id, and the
            // separator changes from nothing or "_" to "-".
            String oldBg = preferences.getString(prefsCurrentBackground, "");
            //put old background into new location
            editor.putString("currentbackground-" + location.getRowId(), oldBg);
            editor.remove("currentbackground" + location.getId());

            // KB Notification
            String kbPrefsKey = "KB_Notification_" + location.getId();
            String kbSavedValue = preferences.getString(kbPrefsKey, "");
            //put old saved value into new location
            editor.putString("KB_Notification-" + location.getRowId(), kbSavedValue);
            editor.remove("KB_Notification_" + location.getId());

            //apply all changes
            editor.apply();
        }

        // After the loop, the two Now widget slots get fixed type values 7 and 6.
        String prefsNowWidgetPosition1 = staticAppContext.getResources().getString(R.string.now_widget_type_position_1_prefs_key);
        String prefsNowWidgetPosition2 = staticAppContext.getResources().getString(R.string.now_widget_type_position_2_prefs_key);

        editor.putInt(prefsNowWidgetPosition1, 7);
        editor.putInt(prefsNowWidgetPosition2, 6);
        // A widget sync is then queued so widgets redraw with the new row ids.
        editor.apply();

        // sync all widgets
        WorkerManager.getInstance(staticAppContext.getApplicationContext()).enqueueSyncAllWidgets(null);
    }


    /**
     * Gets the Map of Long App Widget Prefs by widget id with given WID Key prefix (e.g oneByOnePrefKey,
     * twoByOneWidgetPrefKey etc)
     *
     * @param classType       Class type for which widget prefs are requested.
     * @param widgetKeyPrefix Widget Key prefix
     * @return map of widget pref key to the stored location id
     */
    public static HashMap<String, Long> getWidgetLongPrefs(Class classType, String widgetKeyPrefix) {
        // Returns a map from widget pref key to stored location id for every widget instance of
        // the given provider class. It is empty when no instances exist.
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(staticAppContext);
        HashMap<String, Long> allWidgetsLongPrefs = new HashMap<String, Long>();
        int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(staticAppContext, classType));
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(staticAppContext);
        for (int appWidgetId : appWidgetIds) {
            // build the widget pref key
            final String widgetPrefsKey = WidgetManager.buildPrefKey(widgetKeyPrefix, appWidgetId);

            // Widgets with no stored id map to NO_LOCATION_ID instead of being left out.
            final Long longValueForWidget = pref.getLong(widgetPrefsKey, WidgetManager.NO_LOCATION_ID);
            allWidgetsLongPrefs.put(widgetPrefsKey, longValueForWidget);
        }
        return allWidgetsLongPrefs;
    }

    /**
     * Gets the meta data of this application.
     *
     * @return the meta data bundle, or null if it could not be read
     */
    public static Bundle getApplicationBundle() {
        // Reads the manifest meta-data bundle. It returns null when the package lookup fails or
        // any other error occurs, so callers must handle null.
        try {
            String packageName = staticAppContext.getPackageName();
            return staticAppContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogImpl.getLog().error("ApplicationInfo not found");
        } catch (Exception e) {
            LogImpl.getLog().error(String.format("Failed to get ApplicationBundle (%s)", e));
        }
        return null;
    }

    /**
     * Updates the log level from the Android manifest meta data.
     */
    public static void applyLogLevelFromMetaData() {
        // Bundle.getInt returns 0 when DefaultLogLevel is missing, so a bundle without the key
        // sets level 0.
        Bundle bundle = getApplicationBundle();
        if (bundle != null) {
            int logLevel = bundle.getInt("DefaultLogLevel");
            LogImpl.getLog().setLevel(logLevel);
        }
    }

    /**
     * Returns null before onCreate has set the field.
     */
    public static Context getStaticAppContext() {
        return staticAppContext;
    }


    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityCreated(android.app.Activity, android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "-onActivityCreated with numberOfActivitiesInForeground = " + activitiesInForeground + ": " + activity.getClass().getSimpleName());
        }
        // Record if the activity is being re-created from a saved instance state
        if (savedInstanceState != null) {
            // An activity rebuilt from saved state clears the flag before its onActivityStarted
            // runs, so a restore does not count as a new session. onActivityStarted sets the flag
            // back to true afterwards, so the next start from zero still runs the session work.
            firstActivityStart = false;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityDestroyed(android.app.Activity)
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "-onActivityDestroyed with numberOfActivitiesInForeground = " + activitiesInForeground + ": " + activity.getClass().getSimpleName());
        }
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityPaused(android.app.Activity)
     */
    @Override
    public void onActivityPaused(Activity activity) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "-onActivityPaused with numberOfActivitiesInForeground = " + activitiesInForeground + ": " + activity.getClass().getSimpleName());
        }
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityResumed(android.app.Activity)
     */
    @Override
    public void onActivityResumed(Activity activity) {

        // The time is updated on resume and on stop, so getLastActivityTime reflects the latest
        // foreground change either way.
        lastActivityTime = System.currentTimeMillis();
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "-onActivityResumed with numberOfActivitiesInForeground = " + activitiesInForeground + ": " + activity.getClass().getSimpleName());
        }
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivitySaveInstanceState(android.app.Activity, android.os.Bundle)
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "-onActivitySaveInstanceState with numberOfActivitiesInForeground = " + activitiesInForeground + ": " + activity.getClass().getSimpleName());
        }
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStarted(android.app.Activity)
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // Session-start work runs only when the started-activity count rises from 0 and the flag
        // is still set. Moving between activities in the app keeps the count above zero and skips
        // it.
        if (activitiesInForeground == 0 && firstActivityStart) {
            // Generate session IDs
            Util.generateSessionId(this);

            // proactively log app start event
            if (PreferencesManager.getInstance().isClientLoggingEnabled()) {
                logAppStartEvent(activity.getIntent());
            }

            //Update number of launches
            updateNumberOfLaunches();

            /* Initializes the advertising id */
            initAdId();

            /*fetches Push Notification  Token */
            fetchFirebaseTokens();

            //Initial ToU Check
            fetchLegalTerms();

            // The steps in this block run in order on the main thread. Many of them only start
            // asynchronous requests whose callbacks arrive later.
            startPeriodicWork();

            //start the 10SEC timer
            startLogUploadTimer();

            // Initial Gdpr Check
            fetchGdprCompliance();

            //Initialize Arity
            initArity();
            // Checked once per session start, not on every activity start.
            checkForAppUpdate(staticAppContext);

            // initialize the billing processor
            initBilling();

        }

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " onActivityStarted Push token : " + EntityManager.getPushToken(getAppContext())
                    + "  AppInstanceId: " + EntityManager.getInstanceId(getAppContext()));
        }

        // Re-armed on every start, so only a restore from saved state can suppress the next
        // session-start block.
        firstActivityStart = true;
        // The count is incremented after the zero check above, so the first activity sees 0 and
        // later ones see larger values.
        activitiesInForeground++;
        String pageName = activity.getClass().getSimpleName();

        // StartUp Path
        if (PreferencesManager.getInstance().isClientLoggingEnabled() && !pageName.equalsIgnoreCase(RNDetailActivity.TAG)
                && !pageName.equalsIgnoreCase(UserPreferenceActivity.TAG)) {
            // Page Start events are not logged for the React detail screen or the preferences
            // screen.
            logPageEvent(pageName, "Page Start");
        }

        if (pageName.equalsIgnoreCase(HomeActivity.TAG)) {
            // Counts how many times the home screen has started in this version.
            // resetLaunchesForVersion zeroes the counter on each version change, and
            // scheduleLogUpload reads it to choose its delay.
            int currentVersionFrequency = PreferencesManager.getInstance().getLaunchesCurrentVersion() + 1;// Home Activity onStartCount
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(TAG + "-updateNumberOfLaunches current version " + Integer.toString(currentVersionFrequency));
            }
            PreferencesManager.getInstance().setLaunchesCountCurrentVersion(currentVersionFrequency);
        }
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "-onActivityStarted with numberOfActivitiesInForeground = " + activitiesInForeground + ": " + pageName);
        }


    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStopped(android.app.Activity)
     */
    @Override
    public void onActivityStopped(Activity activity) {
        // Paired with the increment in onActivityStarted. When the count reaches 0, the app is
        // treated as background.
        activitiesInForeground--;
        lastActivityTime = System.currentTimeMillis();
        // On entering the background, the periodic timer stops and one upload with no delay is
        // queued instead.
        if (activitiesInForeground == 0) {
            //Timer not needed and log upload
            cancelLogUploadTimer();
            if (DeviceInfo.useWorkManager()) {
                WorkerManager.getInstance(getAppContext()).enqueueClogUpload(0);
            } else {
                LogUploadService.uploadLogs(getAppContext(), 0);
            }
            // start background location updates
            if (LocationManager.getInstance().getMyLocationEnabledState() == 0) {
                // The foreground locator is stopped and background location updates are started
                // when the My Location state reads 0.
                WBLocatorService service = WBLocatorService.getInstance(getApplicationContext());
                service.stop();
                service.startBackgroundLocationUpdates();
            }
            // For Lifecycle
            if (PreferencesManager.getInstance().isClientLoggingEnabled()) {
                logAppEvent("app.close");
            }
            //killing activity reference to prevent memory leak
            if (pageActivityRef != null) {
                // Both weak references are cleared so ad loads and page updates do not reach an
                // activity that is no longer visible.
                pageActivityRef.clear();
            }
            if (foregroundActivityRef != null) {
                foregroundActivityRef.clear();
            }
            // reset all values.
            PreferencesManager.getInstance().markAppExitTime();

        }

        String name = activity.getClass().getSimpleName();
        // For Lifecycle
        if (PreferencesManager.getInstance().isClientLoggingEnabled() && !name.equalsIgnoreCase("RNDetailActivity")) {
            // Page Stop excludes only the React detail screen, matched by its literal name, while
            // Page Start also excludes the preferences screen.
            logPageEvent(name, "Page Stop");
        }

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "-onActivityStopped with numberOfActivitiesInForeground = " + activitiesInForeground + ": " + name);
        }

    }


    @Override
    @SuppressLint("LogNotTimber")
    public void onCreate() {
        // Crash collection is turned on before the native libraries load, so a crash during
        // SoLoader init is also reported.
        super.onCreate();
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // initialize so libs.
        SoLoader.init(this, /* native exopackage */ false);
        LogImpl.getLog().setVerbose(false);
        //Enables Logger.
        LogImpl.setLogLabel("WB_ELITE");
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d("SpriteApplication-onCreate");
        }

        // staticAppContext must be set before checkVersionChange and the other initializers below,
        // because many static helpers read it.
        staticAppContext = getApplicationContext();
        // The cache manager is initialized right after staticAppContext is set, because the
        // version migrations below clear caches through it.
        SPCacheManager.getInstance().init(staticAppContext);

        initOkHttpClient();
        // initialize the fonts globally for force loading
        initTypefaces();
        BackgroundImageManager.getInstance().initialize(getApplicationContext());
        // UIBgManager and BackgroundImageManager receive the application context, not an activity
        // context.
        UIBgManager.getInstance().setContext(getApplicationContext());

        // Initially set first activity start flag to true
        firstActivityStart = true;

        // Register for activity callbacks
        registerActivityLifecycleCallbacks(this);
        // Used to update debug log level from Android manifest metadata
        applyLogLevelFromMetaData();

        // Besides reporting the first run, this call runs the whole upgrade path: it stores the
        // version info, reloads the React Native preferences, registers with the push service and
        // migrates data.
        boolean isFirstRun = checkVersionChange(staticAppContext);

        // Both branches load the default config. Only the first run also clears the remote command
        // state, asks for fresh commands, and applies the location and unit defaults.
        if (isFirstRun) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d("First run for this version local " + WBUtils.getLocaleTag() + " - " + supportedLocales.get(WBUtils.getLocaleTag()));
            }
            // Set crashlytics user id
            FirebaseCrashlytics.getInstance().setUserId(EntityManager.getOrCreateDeviceId(this));
            // Reset Launch count for new version
            resetLaunchesForVersion();
            //clear prefs
            clearRemoteConfigState();
            // load default config
            DataManager.getInstance().getRequestManager().loadDefaultConfig(staticAppContext);
            // update config command
            updateConfigCommand();
            //applies location preferences on first time install or version upgrade
            applyLocationPreferences();
        } else {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d("Not First run for this version");
            }
            DataManager.getInstance().getRequestManager().loadDefaultConfig(staticAppContext);

        }

        // Registers the SpriteInitializer before the image loader, the country fetch and the
        // receivers.
        SpriteInitializer apsInitializer = new SpriteInitializer();
        apsInitializer.register();
        initImageLoader(getApplicationContext());
        new Handler(Looper.getMainLooper());

        //Fetch Location provider by country code
        fetchCountryCode(false);

        initFileLog();

        //register receivers
        registerReceivers();

        // Returns the receiver already registered by registerReceivers; no second registration
        // happens.
        localeReceiver = registerLocaleReceiver();

        // Initialize Kochava
        initKochava();

        // Initialize Arity
        initArity();

        // initialize ads
        initAds();

        // initialize mapbox
        initMapbox();

        // initializes react-native debugging support
        ReactNativeFlipper.getInstance().initializeFlipper(this, getReactNativeHost());
    }

    @Override
    public void onTerminate() {
        // Unregister Receiver
        try {
            // Only the locale receiver is unregistered; the screen and notification receivers from
            // registerReceivers are not kept in fields.
            if (localeReceiver != null) {
                unregisterReceiver(localeReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onTerminate();
    }


    /**
     * Handles an app event.  Calls the client log event API to log an app event.
     *
     * @param eventType the label of the event being logged
     */
    public final void logAppEvent(@NonNull String eventType) {
        // Timestamps the app event with the current time and hands it to the client logger.
        AppEvent appEvent = new AppEvent();
        appEvent.setAppEventType(eventType);
        appEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());
        ClientLoggingHelper.logEvent(getApplicationContext(), appEvent);
    }

    /**
     * Logs Page Tags  for time spent logging
     *
     * @param pageEventType Type of the event for logging
     */
    public final void logPageEvent(@NonNull String pageName, @NonNull String pageEventType) {
        // Records Page Start and Page Stop events with the current time, used to measure time
        // spent per screen.
        PageEvent pageEvent = new PageEvent();
        pageEvent.setPageEventType(pageEventType);
        pageEvent.setPageName(pageName);
        pageEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());
        ClientLoggingHelper.logEvent(getApplicationContext(), pageEvent);
    }

    /**
     * Logs an upgrade event when a previous version exists, an install event otherwise.
     *
     * @param previousAppVersion the previous version name
     */
    public final void logAppInstallEvent(String previousAppVersion) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().info("logAppInstallEvent previousAppVersion:" + previousAppVersion);
        }
        // An empty or null previous version name means a fresh install; otherwise an upgrade event
        // carries the old name.
        if (!TextUtils.isEmpty(previousAppVersion)) {
            AppUpgradeEvent upgradeEvent = new AppUpgradeEvent();
            upgradeEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());
            upgradeEvent.setPreviousAppVersion(previousAppVersion);
            ClientLoggingHelper.logEvent(getApplicationContext(), upgradeEvent);
        } else {
            ClientLoggingEvent installEvent = new AppInstallEvent();
            installEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());
            ClientLoggingHelper.logEvent(getApplicationContext(), installEvent);
        }
    }

    /**
     * Logs a page view, except for the maps page.
     *
     * @param pageName the page name
     */
    public final void logPageView(@NonNull String pageName) {
        // The maps page is never logged as a page view.
        if (pageName.equalsIgnoreCase("MapsFragment")) {
            return;
        }
        PageViewEvent pageViewEvent = new PageViewEvent();
        pageViewEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());
        pageViewEvent.setPageName(pageName);
        // The business domain is looked up by page name in a shared constant map.
        pageViewEvent.setBusinessDomain(Constants.PAGE_BUSINESS_DOMAINS.get(pageName));
        ClientLoggingHelper.logEvent(getApplicationContext(), pageViewEvent);
    }

    /**
     * Logs the Kochava attribution event.
     */
    public final void logAttributionEvent() {
        // Chooses the testing or the production GUID in the same way as initKochava, so the logged
        // app id matches the configured one.
        String appGuid = PreferencesManager.getInstance().isKochavaTestingEnabled()
                ? AppType.isAmazon(getApplicationContext()) ? PreferencesManager.getInstance().getKochavaAndroidTestGuid() : PreferencesManager.getInstance().getKochavaAndroidTestGuid()
                : AppType.isAmazon(getApplicationContext()) ? PreferencesManager.getInstance().getKochavaAndroidGuid() : PreferencesManager.getInstance().getKochavaAndroidGuid();
        AttributionEvent attributionEvent = new AttributionEvent();
        attributionEvent.setVendor("kochava");
        attributionEvent.setDeviceId(Tracker.getDeviceId());
        attributionEvent.setAppId(appGuid);
        attributionEvent.setAppInstanceId(EntityManager.getInstanceId(getApplicationContext()));
        ClientLoggingHelper.logEvent(getApplicationContext(), attributionEvent);
    }

    /**
     * Stores the version code as the "what's new" version when none is stored yet or for version 2005000202.
     *
     * @param versionCode the version code
     */
    public final void migrateWhatsNewVersion(long versionCode) {
        // Called with the stored, previous version code, before version info is rewritten. A code
        // of 0 on a fresh install is stored as 0, and the key then stays 0 until an upgrade passes
        // a real code.
        LogImpl.getLog().d(TAG + " migrateWhatsNewVersion for versionCode " + versionCode);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Writes when no value is stored yet (0) or when the passed code equals the one literal
        // code; otherwise an existing value is kept.
        if (defaultSharedPreferences.getLong("whatsNewVersion", 0L) == 0L || versionCode == 2005000202L) {
            defaultSharedPreferences.edit().putLong("whatsNewVersion", versionCode).apply();
        }
    }

    /**
     * Does nothing.
     */
    public void setDevServer(String devServer) {}

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }


    @Override
    public void processMessage(Message msg) {
        Bundle msgData;
        // The result of getInstance is not used.
        RequestResponseProcessor.getInstance();

        // msg.what carries a TaskType ordinal. For EVENT_TASK, the bundle in msg.obj carries an
        // EventType ordinal under "EVENT".
        TaskType task = TaskType.fromOrdinal(msg.what);
        switch (task) {

            case EVENT_TASK:
                // extras is the original bundle and msgData a copy. The PAGE_COUNT_EVENT branch
                // reads flags from both.
                Bundle extras = (Bundle) msg.obj;
                msgData = new Bundle((Bundle) msg.obj);
                EventGenerator eventGenerator = EventGenerator.getInstance();
                // Most branches below only turn the message into its bus event and post it;
                // branches with extra logic have their own comments.
                int eventIndex = msgData.getInt("EVENT");
                EventType event = EventType.fromOrdinal(eventIndex);
                switch (event) {

                    case UPDATE_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage UPDATE_EVENT");
                        }
                        UpdateEvent updateEvent = new UpdateEvent(null);
                        eventGenerator.post(updateEvent);
                        break;

                    case INVOKE_SEARCH_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage INVOKE_SEARCH_EVENT");
                        }
                        InvokeSearchEvent invokeSearchEvent = new InvokeSearchEvent(this);
                        eventGenerator.post(invokeSearchEvent);
                        break;

                    case LOCATION_FIX_FAILED_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage LOCATION_FIX_FAILED_EVENT");
                        }
                        // Send LocationFixFailedEvent
                        LocationFixFailedEvent locationFixFailedEvent = new LocationFixFailedEvent(null);
                        eventGenerator.post(locationFixFailedEvent);
                        break;

                    case LOCATION_FIX_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage LOCATION_FIX_EVENT");
                        }
                        // build location for requester
                        android.location.Location loc =
                                new android.location.Location(msgData.getString("LOC_PROVIDER"));
                        loc.setLatitude(msgData.getDouble("LOC_LAT"));
                        loc.setLongitude(msgData.getDouble("LOC_LON"));
                        loc.setTime(msgData.getLong("LOC_TIMESTAMP"));
                        LocationFixEvent locationFixEvent = new LocationFixEvent(this, loc);
                        eventGenerator.post(locationFixEvent);
                        break;

                    case LOCATION_SELECTED_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage LOCATION_SELECTED_EVENT");
                        }
                        // LOC_ID arrives as a string and is parsed to an index, while
                        // SAVED_LOCATION_UPDATED_EVENT reads LOC_ID as a long and casts it to int.
                        LocationSelectedEvent locationSelectedEvent =
                                new LocationSelectedEvent(this,
                                        LocationManager.getInstance().getLocationByIndex(
                                                Integer.valueOf((msgData.getString("LOC_ID")))),
                                        msgData.getString("LOC_INDEX"),
                                        msgData.getInt("WIDGET_ID"));
                        eventGenerator.post(locationSelectedEvent);
                        break;

                    case SAVED_LOCATION_UPDATED_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage SAVED_LOCATION_UPDATED_EVENT");
                        }
                        SavedLocationUpdatedEvent savedLocationUpdatedEvent = new SavedLocationUpdatedEvent(null, LocationManager.getInstance().getLocationByIndex((int) msgData.getLong("LOC_ID")));
                        eventGenerator.post(savedLocationUpdatedEvent);
                        break;

                    case LOCATION_FIX_DONE_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info(" SpriteApplication.processMessage LOCATION_ACTION_BAR_EVENT/LOCATION_FIX_DONE_EVENT");
                            DebugHelper.log(staticAppContext, "SpriteApplication", " processMessage LOCATION_FIX_DONE_EVENT ");
                        }
                        LocationFixDoneEvent locationFixDoneEvent = new LocationFixDoneEvent(null);
                        eventGenerator.post(locationFixDoneEvent);
                        break;

                    case PROGRESS_BAR_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage PROGRESS_BAR_EVENT");
                        }

                        // send progress bar timeout event
                        ProgressBarEvent progressBarEvent =
                                new ProgressBarEvent(null, msgData.getBoolean("FLAG"));
                        eventGenerator.post(progressBarEvent);
                        break;

                    case PAGE_COUNT_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage PAGE_COUNT_EVENT");
                        }
                        // Nothing happens when no page activity is set or it has been collected.
                        if (pageActivityRef != null && pageActivityRef.get() != null) {

                            String siteId = msgData.getString("SITE_ID");
                            pageActivityRef.get().siteId = msgData.getString("SITE_ID");
                            String cmsFragmentName = msgData.getString("CmsFragmentName");
                            // A non-empty CmsFragmentName takes the place of SITE_ID for the page
                            // view name, the ad CMS id and the page-view log. The activity's
                            // siteId field keeps the raw SITE_ID.
                            if (cmsFragmentName != null && !cmsFragmentName.isEmpty()) {
                                siteId = cmsFragmentName;
                            }
                            pageActivityRef.get().setCurrentPageViewName(siteId);


                            if (AdManager.areAdsEnabled(this)) {
                                // hook up the CMS definition id -> to ad unit
                                AdFactory.getInstance(pageActivityRef.get()).setCmsDefinitionId(siteId);
                            }

                            // Requests a banner only when the original bundle carries a site id or
                            // query parameters and ShouldRequestAd is not false; a missing
                            // ShouldRequestAd counts as true.
                            if ((extras.containsKey("SITE_ID") ||
                                    extras.containsKey("query_para")) &&
                                    msgData.getBoolean("ShouldRequestAd", true)) {
                                handleAdRefresh(msg);
                            }

                            // The page view is logged only with a non-empty site id and client
                            // logging on; a missing ShouldRequestPageView counts as true.
                            if (extras.getBoolean("ShouldRequestPageView", true) &&
                                    !TextUtils.isEmpty(siteId) &&
                                    PreferencesManager.getInstance().isClientLoggingEnabled()) {
                                logPageView(siteId);
                            }


                        }
                        break;

                    case SAVE_SELECTED_LOCATION_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage SAVE_SELECTED_LOCATION_EVENT");
                        }
                        // build location from search results
                        SaveSelectedLocationEvent saveSelectedLocationEvent =
                                new SaveSelectedLocationEvent(this, msgData.getDouble("LOC_LAT"), msgData.getDouble("LOC_LON"));
                        eventGenerator.post(saveSelectedLocationEvent);
                        break;

                    case TRAFFIC_LAYER_TOGGLE_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage TRAFFIC_LAYER_TOGGLE_EVENT");
                        }
                        TrafficLayerToggleEvent trafficLayerToggleEvent = new TrafficLayerToggleEvent(null);
                        eventGenerator.post(trafficLayerToggleEvent);
                        break;

                    case MAP_BASE_LAYER_CHANGED_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage MAP_BASE_LAYER_CHANGED_EVENT");
                        }
                        BaseLayerChangedEvent baseLayerChangedEvent = new BaseLayerChangedEvent(null);
                        eventGenerator.post(baseLayerChangedEvent);
                        break;

                    case LAYER_SELECTED_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage LAYER_SELECTED_EVENT");
                        }
                        // Send event with layer id string to inform any subscribers
                        LayerSelectedEvent layerSelectedEvent = new LayerSelectedEvent(null, msgData.getString("LAYER_ID"));
                        eventGenerator.post(layerSelectedEvent);
                        break;

                    case LAYER_RESET_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage LAYER_RESET_EVENT");
                        }
                        // Send any subscribers a location reset event
                        LayerResetEvent layerResetEvent = new LayerResetEvent(null);
                        eventGenerator.post(layerResetEvent);
                        break;

                    case DATA_REFRESH_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage DATA_REFRESH_EVENT");
                        }
                        DataRefreshEvent dataRefreshEvent = new DataRefreshEvent(null);
                        eventGenerator.post(dataRefreshEvent);
                        break;

                    case NETWORK_UNAVAILABLE_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage NETWORK_UNAVAILABLE_EVENT");
                        }
                        NetworkErrorEvent networkErrorEvent = new NetworkErrorEvent(null);
                        eventGenerator.post(networkErrorEvent);
                        break;

                    case LOCATION_REARRANGED_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage LOCATION_REARRANGED_EVENT");
                        }
                        break;

                    case ACTIVITY_CIRCLE_ON_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage ACTIVITY_CIRCLE_ON_EVENT");
                        }
                        break;

                    case ACTIVITY_CIRCLE_OFF_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage ACTIVITY_CIRCLE_OFF_EVENT");
                        }
                        break;

                    case BLOCK_BANNER_AD:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage BLOCK_BANNER_AD");
                        }
                        // While this flag is set, handleAdRefresh returns before loading any
                        // banner; UNBLOCK_BANNER_AD clears it.
                        bannerAdBlocked = true;
                        break;

                    case UNBLOCK_BANNER_AD:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage UNBLOCK_BANNER_AD");
                        }
                        bannerAdBlocked = false;
                        break;

                    case CLEAR_PHOTO_CACHE:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage CLEAR_PHOTO_CACHE");
                        }
                        // The static clear runs on an io thread, so this handler returns at once.
                        clearPhotoCaches();
                        break;

                    case AUTH_ERROR_EVENT:
                        EMErrorEvent authErrorEvent = new EMErrorEvent(msgData.getString(EMErrorEvent.EXTRA_ERROR));
                        eventGenerator.post(authErrorEvent);
                        break;

                    case LOCATION_DEVICE_SYNC_COMPLETE:
                        LocationDeviceSyncComplete sync = new LocationDeviceSyncComplete(null);
                        eventGenerator.post(sync);
                        break;

                    case SPOTLIGHT_REORDERED_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().info("SpriteApplication.processMessage SPOTLIGHT_REORDERED_EVENT");

                        }
                        SpotlightReorderedEvent spotlightReorder = new SpotlightReorderedEvent(null);
                        eventGenerator.post(spotlightReorder);
                        break;

                    case DATA_FETCH_ERROR_EVENT:
                        DataFetchErrorEvent dataFetchError = new DataFetchErrorEvent(msgData.getString(DataFetchErrorEvent.EXTRA_ERROR_MESSAGE));
                        eventGenerator.post(dataFetchError);
                        break;


                    case LOGGED_OUT_EVENT:
                        LoggedOutEvent logout = new LoggedOutEvent(null);
                        // A logout posts the logged-out event first and then a data refresh, so
                        // data is reloaded for the signed-out state.
                        EventGenerator.getInstance().post(logout);
                        EventGenerator.getInstance().post(new DataRefreshEvent(null));
                        break;

                    case TOGGLE_AD_EVENT:
                        ToggleAdEvent toggleAd = new ToggleAdEvent(null);
                        EventGenerator.getInstance().post(toggleAd);
                        break;


                    case LOAD_DELAYED_AD_EVENT:
                        // Delayed ads are posted only while ads are enabled.
                        if (AdManager.areAdsEnabled(this)) {
                            LoadDelayedAdEvent loadDelayedAd = new LoadDelayedAdEvent(null);
                            EventGenerator.getInstance().post(loadDelayedAd);
                        }
                        break;

                    case GDPR_CHANGED_EVENT: {
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().d(TAG + " GDPR_CHANGED_EVENT: showAds: " + AdManager.areAdsEnabled(this));
                        }
                        // When the change leaves ads enabled, providers are synced again before
                        // subscribers hear about the change.
                        if (AdManager.areAdsEnabled(this)) {
                            initAds();
                        }
                        EventGenerator.getInstance().post(new GdprChangedEvent(null));
                        break;
                    }

                    case GT_LOCATION_SDK_UPDATE:
                        EventGenerator.getInstance().post(new GTLocationSDKUpdateEvent(null));
                        break;

                    case KOCHAVA_UPDATE_EVENT:
                        PreferencesManager pm = PreferencesManager.getInstance();
                        // The tracker stays awake when either the production or the testing flag
                        // is on.
                        setKochavaEnabled(pm.isKochavaEnabled() || pm.isKochavaTestingEnabled());
                        break;

                    case KOCHAVA_PUSH_UPDATE_EVENT:
                        // Push tokens go to the tracker only when push is enabled and data privacy
                        // has been accepted.
                        setKochavaPushEnabled(PreferencesManager.getInstance().isKochavaPushEnabled()
                                && PreferencesManager.getInstance().isDataPrivacyAccepted());
                        break;

                    case TUTELA_UPDATE_EVENT:
                        updateTutelaState();
                        break;

                    case CCPA_CHANGED_EVENT: {
                        LogImpl.getLog().d(TAG + " CCPA_CHANGED_EVENT: ");
                        PreferencesManager preferencesManager = PreferencesManager.getInstance();
                        // The opt-out setting is sent to the server only where CCPA compliance
                        // applies; otherwise the change is dropped.
                        if (preferencesManager.isCcpaComplianceEnabled()) {
                            postOptInSettings("ccpa", preferencesManager.isDontSellData());
                        }
                    }
                    break;

                    case DATA_PRIVACY_UPDATE_EVENT: {
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().d(TAG + " DATA_PRIVACY_UPDATE_EVENT");
                        }
                        //update tutela state
                        updateTutelaState();
                        EventGenerator.getInstance().post(new DataPrivacyUpdatedEvent(null));
                    }
                    break;

                    case ARITY_UPDATE_EVENT:
                        initArity();
                        break;

                    case FIREBASE_SESSION_TIMEOUT_UPDATE_EVENT:
                        initFirebaseAnalytics();
                        break;

                    case REFRESH_SCROLL_HEIGHT_EVENT:
                        EventGenerator.getInstance().post(new RefreshScrollHeightEvent(null));
                        break;

                    case NOW_WIDGET_EDIT_EVENT:
                        // These events pass msg.obj through as their payload, not the bundle copy.
                        EventGenerator.getInstance().post(new NowWidgetEditEvent(msg.obj));
                        break;

                    case NOW_SCROLL_EVENT:
                        EventGenerator.getInstance().post(new NowScrollEvent(msg.obj));
                        break;

                    case NOW_REFRESH_EVENT:
                        EventGenerator.getInstance().post(new NowRefreshEvent(null));
                        break;

                    case NOW_TOUCH_EVENT:
                        EventGenerator.getInstance().post(new NowTouchEvent(msg.obj));
                        break;

                    case TABOOLA_RESPONSE_EVENT:
                        EventGenerator.getInstance().post(new TaboolaResponseEvent(msg.obj));
                        break;

                    case SET_MAP_LAYER_EVENT:
                        EventGenerator.getInstance().post(new SetMapLayerEvent(msg.obj));
                        break;

                    case CONNECTIVITY_CHANGED_EVENT:
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().d(TAG + " CONNECTIVITY_CHANGED_EVENT");
                        }
                        EventGenerator.getInstance().post(new ConnectivityChangedEvent(null));
                        break;

                    case REFRESH_BANNER_EVENT:
                        EventGenerator.getInstance().post(new RefreshBannerEvent(msg.obj));
                        break;

                    default:
                        break;
                }
                break;

            case LOCATION_CHANGED_TASK:
            case LOCATION_REMOVED_TASK:
            case LOCATION_ADDED_TASK:
            case LOCATION_EDITED_TASK:
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().info("SpriteApplication.processMessage LOCATION_EDITED_TASK");
                }
                // Add, remove, edit and change all share one handler and are told apart by the
                // TaskType passed on.
                notifyLocationsUpdated(TaskType.fromOrdinal(msg.what),
                        (Bundle) (msg.obj));
                // With exactly one saved location, the temperature job is scheduled, so
                // notifications start when the first location appears.
                if (LocationManager.getInstance().getNumOfSavedLocations() == 1) {
                    TemperatureService.scheduleJob(staticAppContext);
                }
                break;

            case LOCATION_SELECTED_TASK:
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().info("SpriteApplication.processMessage LOCATION_SELECTED_TASK");
                }
                // Selecting a location reruns the page-count path through an empty event message,
                // then refreshes ads.
                sendEvent(EventType.PAGE_COUNT_EVENT);

                AdFactory.getInstance(staticAppContext).refreshAds();
                break;

            case AD_REFRESH_TASK:
                handleAdRefresh(msg);
                break;

            case RECEIVED_FIREBASE_TOKEN: {
                // we received the push token of Firebase to register in PAS
                msgData = new Bundle((Bundle) msg.obj);
                final String pushToken = msgData.getString("firebase_token");
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().info("SpriteApplication.processMessage RECEIVED_FIREBASE_TOKEN Push ");
                    DebugHelper.log(staticAppContext, TAG, " SpriteApplication.processMessage RECEIVED_FIREBASE_TOKEN Push : " + pushToken);
                }
                // A token delivered by message is registered without forcing.
                PASManager.INSTANCE.registerAppInstance(pushToken, false);
                break;
            }

            default:
                break;
        }

    }


    /**
     * Returns true when the current version code differs from the stored one; this covers a fresh
     * install, an upgrade and also a downgrade.
     */
    public final boolean checkVersionChange(Context context) {
        VersionManager versionManager = VersionManager.getInstance();
        long currentVersionCode = versionManager.getVersionCode(context);
        long storedVersionCode = versionManager.getStoredVersionCode(context);
        String currentVersionString = versionManager.getVersionName(context);
        String storedVersionString = versionManager.getStoredVersionName(context);
        logVersionAndDeviceInfo(context, currentVersionCode, storedVersionCode, currentVersionString, storedVersionString);

        // Runs on every start, before the stored version is overwritten, so it sees the previous
        // code.
        migrateWhatsNewVersion(storedVersionCode);

        boolean isFirstRun = currentVersionCode != storedVersionCode;
        if (isFirstRun) {
            // Store Version info to SharedPreference
            storeVersionInfo(context, currentVersionString, storedVersionString, currentVersionCode, storedVersionCode);
            // Reset RN stored Preferences
            UserPreferenceManager userPreferenceManager = new UserPreferenceManager(context);
            // Reloads the React Native preference store for the new version.
            userPreferenceManager.loadRnPreferences();
            // Register Push Notification Token with PAS
            registerWithPas();

            handleVersionUpgrade(storedVersionString, storedVersionCode, currentVersionString, currentVersionCode);

            // Uses the stored name from before the rewrite, so an empty name logs an install and a
            // real name logs an upgrade.
            logAppInstallEvent(storedVersionString);
        }
        return isFirstRun;
    }


    /**
     * Logs the version and device information.
     *
     * @param context            Context
     * @param currentVersionCode long current version code
     * @param storedVersionCode  long stored version code
     * @param currentVersion     String current version name
     * @param storedVersion      String stored version name
     */
    public final void logVersionAndDeviceInfo(Context context, long currentVersionCode, long storedVersionCode, String currentVersion, String storedVersion) {
        // All of this is logged only in debug mode. Sizes in dp are pixels divided by density, so
        // 1080 px at density 2.75 is about 392.7 dp.
        if (LogImpl.getLog().isDebugEnabled()) {
            try {
                LogImpl.getLog().info("*************************************************");
                LogImpl.getLog().info("*************************************************");
                LogImpl.getLog().d("isFirstRun: currentVersionCode: " + currentVersionCode + " storedVersionCode: " + storedVersionCode);
                LogImpl.getLog().d("isFirstRun: currentVersionName: " + currentVersion + " storedVersionName: " + storedVersion);
                LogImpl.getLog().info("Model: " + Build.MODEL);
                LogImpl.getLog().info("Product: " + Build.PRODUCT);
                LogImpl.getLog().info("Device: " + Build.DEVICE);
                LogImpl.getLog().info("Device: " + Build.MANUFACTURER);
                LogImpl.getLog().info("Type: " + Build.TYPE);

                DisplayMetrics displayMetrics = DeviceInfo.getDisplayMetrics(context);
                LogImpl.getLog().info("Screen Size width: " + displayMetrics.widthPixels + " height: " + displayMetrics.heightPixels);
                LogImpl.getLog().info("Screen Size in dp width: " + displayMetrics.widthPixels / displayMetrics.density + " height: " + displayMetrics.heightPixels / displayMetrics.density);
                LogImpl.getLog().info("Screen Density: " + DeviceInfo.getScreenDensity(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the Country Code from Country API
     *
     * @param forceRegister whether to register with PAS even when the country is not fetched.
     */
    public final void fetchCountryCode(boolean forceRegister) {
        try {
            // The country is fetched only when the cached value is older than the configured
            // number of hours; for example, 24 hours is 86,400,000 ms. Otherwise only a forced
            // register runs.
            final PreferencesManager pm = PreferencesManager.getInstance();

            // check if the country should be fetched
            if (pm.isCountryCacheExpired(TimeUnit.HOURS.toMillis(pm.getCacheGetCountryIp()))) {
                String emToken = EntityManager.getEmAccessToken(getApplicationContext());
                // A null access token is sent as "" instead of failing the request.
                if (emToken == null) {
                    emToken = "";
                }
                // fetchCountry returns an Optional. An absent value makes get() throw
                // IllegalStateException, which the outer catch logs.
                countryCall = new LocationSearchAPI().fetchCountry(emToken);
                countryCall.get().enqueue(new retrofit2.Callback<GetCountryResponse>() {
                    @Override
                    public void onFailure(Call<GetCountryResponse> call, Throwable t) {
                        // Both callbacks reset countryCall to absent, so it tracks only a running
                        // request.
                        countryCall = Optional.absent();
                        LogImpl.getLog().d(TAG + "-getCountry: onFailure: " + t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<GetCountryResponse> call, Response<GetCountryResponse> response) {
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().d(TAG + "-getCountry made the call ");
                        }
                        // allow further requests to call Country API
                        countryCall = Optional.absent();
                        try {

                            // The cache time is marked only after a successful response with a
                            // body, so failures are retried on the next call.
                            boolean isCountrySuccess = (response != null && response.isSuccessful() && response.body() != null);

                            if (isCountrySuccess) {
                                pm.markUserCountryCacheTime();

                                GetCountryResponse body = response.body();
                                GetCountryResponse.Country country = body.country;

                                // An empty or missing country code leaves both the install and
                                // user country unchanged.
                                if (country != null && !TextUtils.isEmpty(country.countryCode)) {
                                    if (LogImpl.getLog().isDebugEnabled()) {
                                        LogImpl.getLog().d(TAG + "-getCountry:" + country.countryCode);
                                    }

                                    // The install country is written only once, while it is empty,
                                    // and that first write also registers with the push service.
                                    // The user country below is updated on every successful fetch.
                                    if (TextUtils.isEmpty(EntityManager.getInstallCountry(SpriteApplication.this.getAppContext()))) {
                                        EntityManager.setInstallCountry(SpriteApplication.this.getApplicationContext(), country.countryCode);
                                        PASManager.INSTANCE.registerAppInstance(EntityManager.getPushToken(SpriteApplication.this.getApplicationContext()), forceRegister);
                                        LogImpl.getLog().d(TAG + "-getCountry: registerWithPAS");
                                    }
                                    // need to update pm always to see the new country
                                    pm.setUserCountry(country.countryCode);
                                }
                            } else {
                                LogImpl.getLog().d(TAG + "-getCountry: ERROR");
                            }


                        } catch (Exception ex) {
                            LogImpl.getLog().d(TAG + "-getCountry: " + ex.getMessage());
                        }
                    }
                });
            } else {
                // register with force if requested
                if (forceRegister) {
                    // With a fresh cache, only an explicit force triggers registration.
                    PASManager.INSTANCE.registerAppInstance(EntityManager.getPushToken(getApplicationContext()), forceRegister);
                }
            }

        } catch (Exception ex) {
            LogImpl.getLog().d(TAG + "-getCountry: " + ex.getMessage());
        }
    }


    /**
     * Obtains the advertising id and stores it, then registers with PAS and schedules the client log upload.
     */
    public final void initAdId() {

        // Both callbacks store an advertising id value and then register with the push service and
        // schedule the upload. The push registration therefore happens after the id is available,
        // and also when the lookup fails.
        AdManager.fetchAdvertisingId(new AdManager.GetAdIdListener() {
            @Override
            public void onAdIdReceived(@NonNull String adid) {
                LogImpl.getLog().d(TAG + "initializeAdId onAvailable ADID = " + adid);
                // Only the free build keeps the real id; the paid build and a failed lookup both
                // store Constants.nullUuid.
                if (AppType.isFreeVersion(SpriteApplication.this.getApplicationContext())) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getStaticAppContext());
                    prefs.edit()
                            .putString("adid", adid)
                            .apply();
                } else {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getStaticAppContext());
                    prefs.edit()
                            .putString("adid", Constants.nullUuid)
                            .apply();
                }
                // Register Push Notification Token with PAS
                registerWithPas();
                // Schedule client logging upload
                scheduleLogUpload();
            }

            @Override
            public void onAdIdFailed() {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getStaticAppContext());
                prefs.edit()
                        .putString("adid", Constants.nullUuid)
                        .apply();
                // Register Push Notification Token with PAS
                registerWithPas();
                // Schedule client logging upload
                scheduleLogUpload();
            }
        });
    }

    /**
     * Increments the number of times the user has opened the app.
     */
    public final void updateNumberOfLaunches() {
        // ENABLE_WEEK defaults to true, so counting is on unless turned off.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (sp != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (preferences.getBoolean("ENABLE_WEEK", true)) {
                // This total launch counter is separate from the per-version counter that
                // resetLaunchesForVersion clears, so it keeps growing across versions.
                int nNumLaunchesCurrentVersion = sp.getInt(getResources().getString(R.string.prefs_num_launches_key), 0);
                nNumLaunchesCurrentVersion++;
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d(TAG + "-updateNumberOfLaunches " + Integer.toString(nNumLaunchesCurrentVersion));
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(DataManager.getInstance().getApplication().getApplicationContext()).edit();
                editor.putInt(getResources().getString(R.string.prefs_num_launches_key), nNumLaunchesCurrentVersion);
                editor.apply();
            }
        }
    }

    /**
     * Load preference values into unit preference if preferences exist.
     */
    public final void applyUnitPreferences() {
        final PreferencesManager pm = PreferencesManager.getInstance();

        // Each unit follows the same steps: read the stored type, map it to a display string, and
        // fall back to the default when either step yields empty. In the fallback, both the
        // display unit and its stored type are written.
        String temp = pm.getPrefsStorageValue("WindUnitType");
        if (!TextUtils.isEmpty(temp)) {
            temp = pm.toDisplayWindUnit(temp);
        }

        // This second check also catches a stored type that maps to an empty display string, and
        // that case falls back to the default.
        if (!TextUtils.isEmpty(temp)) {
            pm.setWindUnit(temp);
        } else {
            // use defaults
            temp = pm.getDefaultWindUnit();
            pm.setWindUnit(temp);
            pm.setWindUnitType(pm.toStoredWindUnit(temp));
        }

        temp = pm.getPrefsStorageValue("TemperatureUnitType");
        if (!TextUtils.isEmpty(temp)) {
            temp = pm.toDisplayTemperatureUnit(temp);
        }

        if (!TextUtils.isEmpty(temp)) {
            pm.setTemperatureUnit(temp);
        } else {
            // use defaults
            temp = pm.getDefaultTemperatureUnit();
            pm.setTemperatureUnit(temp);
            pm.setTemperatureUnitType(pm.toStoredTemperatureUnit(temp));
        }

        temp = pm.getPrefsStorageValue("PressureUnitType");
        if (!TextUtils.isEmpty(temp)) {
            temp = pm.toDisplayPressureUnit(temp);
        }

        if (!TextUtils.isEmpty(temp)) {
            pm.setPressureUnit(temp);
        } else {
            // use defaults
            temp = pm.getDefaultPressureUnit();
            pm.setPressureUnit(temp);
            pm.setPressureUnitType(pm.toStoredPressureUnit(temp));
        }

        temp = pm.getPrefsStorageValue("DistanceUnitType");
        if (!TextUtils.isEmpty(temp)) {
            temp = pm.toDisplayDistanceUnit(temp);
        }

        if (!TextUtils.isEmpty(temp)) {
            pm.setDistanceUnitPreference(temp);
        } else {
            // use defaults
            temp = pm.getDefaultDistanceUnit();
            pm.setDistanceUnitPreference(temp);
            pm.setDistanceUnitType(pm.toStoredDistanceUnit(temp));

        }

        temp = pm.getPrefsStorageValue("RainUnitType");
        if (!TextUtils.isEmpty(temp)) {
            temp = pm.toDisplayRainUnit(temp);
        }

        if (!TextUtils.isEmpty(temp)) {
            pm.setRainUnit(temp);
        } else {
            // use defaults
            temp = pm.getDefaultRainUnit();
            pm.setRainUnit(temp);
            pm.setRainUnitType(pm.toStoredRainUnit(temp));
        }
    }


    /**
     * Debuggable build check; always reports false.
     *
     * @return false
     */
    public final boolean isDebuggableApp() {
        // The call result is ignored and the method always returns false, so
        // getUseDeveloperSupport depends only on the meta-data flag.
        getApplicationInfo();
        return false;
    }

    /**
     * Whether React Native developer support is enabled in the application meta data.
     */
    public final boolean isDeveloperSupportEnabled() {
        // Reads the manifest flag, which defaults to false when the key is absent.
        return getApplicationBundle().getBoolean("useRNDeveloperSupport", false);
    }

    /**
     * Whether the app runs on an emulator, judged by the build fingerprint.
     */
    public final boolean isEmulator() {
        // Treats the device as an emulator when the build fingerprint contains "generic" or
        // "vbox"; any other fingerprint returns false.
        String fingerprint = Build.FINGERPRINT;
        return fingerprint.contains("generic") || fingerprint.contains("vbox");
    }

    /**
     * Initialize the Billing Processor
     */
    public final void initBilling() {
        // Billing is set up only when both the device check and the app type check say it is not
        // an Amazon platform; otherwise billingProcessor stays null.
        if (!DeviceInfo.isAmazonDevice() && !AppType.isAmazon(staticAppContext)) {
            billingProcessor = new BillingProcessor(this.getApplicationContext(), getString(R.string.BASE_64_KEY), Constants.nullString, new BillingProcessor.IBillingHandler() {
                @Override
                public void onPurchaseHistoryRestored() {
                    LogImpl.getLog().d(TAG + " WBIAB onPurchaseHistoryRestored ");

                    // A restored history decides the ad state directly: no valid subscription
                    // enables ads and clears both tokens; any valid subscription disables ads and
                    // stores only the valid tokens.
                    boolean isYearlySubscriptionValid = isProductSubscribed(getString(R.string.SUBSCRIPTION_1YR_PRODUCT_ID));
                    boolean isMonthlySubscriptionValid = isProductSubscribed(getString(R.string.SUBSCRIPTION_1MONTH_PRODUCT_ID));

                    LogImpl.getLog().d(TAG + " WBIAB onPurchaseHistoryRestored isYearlySubscriptionValid " + isYearlySubscriptionValid);
                    LogImpl.getLog().d(TAG + " WBIAB onPurchaseHistoryRestored isMonthlySubscriptionValid " + isMonthlySubscriptionValid);

                    if (!isYearlySubscriptionValid && !isMonthlySubscriptionValid) {
                        AdManager.setAdsEnabled(getApplicationContext(), true);
                        AdManager.putStringPref(getApplicationContext(), "subscription_token", "");
                        AdManager.putStringPref(getApplicationContext(), "monthly_subscription_token", "");
                    } else {
                        // Unlike onBillingInitialized, this path does not compare with the old
                        // show_ads state and sends no refresh broadcast.
                        AdManager.setAdsEnabled(getApplicationContext(), false);
                        if (isYearlySubscriptionValid) {
                            AdManager.putStringPref(getApplicationContext(), "subscription_token", getPurchaseToken(getString(R.string.SUBSCRIPTION_1YR_PRODUCT_ID)));
                        } else {
                            AdManager.putStringPref(getApplicationContext(), "subscription_token", "");
                        }
                        if (isMonthlySubscriptionValid) {
                            AdManager.putStringPref(getApplicationContext(), "monthly_subscription_token", getPurchaseToken(getString(R.string.SUBSCRIPTION_1MONTH_PRODUCT_ID)));
                        } else {
                            AdManager.putStringPref(getApplicationContext(), "monthly_subscription_token", "");
                        }
                    }
                }

                @Override
                public void onBillingError(int i, @Nullable Throwable throwable) {
                    LogImpl.getLog().d(TAG + " WBIAB onBillingError " + i);
                }

                @Override
                public void onProductPurchased(@NonNull String s, @Nullable TransactionDetails transactionDetails) {
                    LogImpl.getLog().d(TAG + " WBIAB onProductPurchased " + s);
                }

                @Override
                public void onBillingInitialized() {
                    boolean isYearlySubscriptionValid = isProductSubscribed(getString(R.string.SUBSCRIPTION_1YR_PRODUCT_ID));
                    boolean isMonthlySubscriptionValid = isProductSubscribed(getString(R.string.SUBSCRIPTION_1MONTH_PRODUCT_ID));
                    LogImpl.getLog().d(TAG + " WBIAB onBillingInitialized isYearlySubscriptionValid " + isYearlySubscriptionValid);
                    LogImpl.getLog().d(TAG + " WBIAB onBillingInitialized isMonthlySubscriptionValid " + isMonthlySubscriptionValid);
                    // The previous show_ads value, defaulting to true, is used to detect a change,
                    // so the refresh broadcast goes out only when the ad state flips.
                    boolean oldState = PreferenceManager.getDefaultSharedPreferences(getStaticAppContext())
                            .getBoolean("show_ads", true);
                    // we do not have a subscription
                    if (!isYearlySubscriptionValid && !isMonthlySubscriptionValid) {
                        // clear the subs
                        AdManager.putStringPref(SpriteApplication.this.getApplicationContext(), "subscription_token", "");
                        AdManager.putStringPref(SpriteApplication.this.getApplicationContext(), "monthly_subscription_token", "");
                        // check state
                        if (!oldState) {
                            // Trace: no subscription and show_ads false means ads were off, so
                            // they are turned on and the app refreshes. With show_ads already
                            // true, nothing is sent.
                            AdManager.setAdsEnabled(getApplicationContext(), true);
                            sendRefreshBroadcast();
                        }
                    } else {
                        // we have a subscription
                        if (isYearlySubscriptionValid) {
                            AdManager.putStringPref(getApplicationContext(), "subscription_token", getPurchaseToken(getString(R.string.SUBSCRIPTION_1YR_PRODUCT_ID)));
                        } else {
                            AdManager.putStringPref(getApplicationContext(), "subscription_token", "");
                        }
                        if (isMonthlySubscriptionValid) {
                            AdManager.putStringPref(getApplicationContext(), "monthly_subscription_token", getPurchaseToken(getString(R.string.SUBSCRIPTION_1MONTH_PRODUCT_ID)));
                        } else {
                            AdManager.putStringPref(getApplicationContext(), "monthly_subscription_token", "");
                        }

                        // Trace: a valid yearly or monthly subscription while show_ads is true
                        // turns ads off and refreshes the app once.
                        if (oldState) {
                            AdManager.setAdsEnabled(getApplicationContext(), false);
                            sendRefreshBroadcast();
                        }
                    }

                    // Subscribed sessions stop the Arity SDK even when the ad state did not
                    // change.
                    if (isYearlySubscriptionValid || isMonthlySubscriptionValid) {
                        ArityManager aritySDK = ArityManager.getInstance();
                        aritySDK.shutdownArity();
                    }
                }
            });
        } else {
            LogImpl.getLog().d(TAG + " WBIABBilling Service Not Available ");
        }
    }

    /**
     * Broadcasts an app refresh request.
     */
    public final void sendRefreshBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get the refresh action.
        Intent intent = new Intent();
        intent.setAction("com.aws.action.elite.ACTION_REFRESH_APP");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Checks if a product is subscribed for.
     *
     * @param productId the product id
     * @return true if subscribed, false otherwise or when billing is unavailable
     */
    public final boolean isProductSubscribed(String productId) {
        // Returns false while billing is not set up, so callers treat a missing processor as not
        // subscribed.
        if (billingProcessor != null) {
            return billingProcessor.isSubscribed(productId);
        } else {
            return false;
        }
    }

    /**
     * Gets the current Subscription token.
     *
     * @param productId the product id
     * @return the token, or an empty string when billing is unavailable
     */
    public final String getPurchaseToken(String productId) {
        // Returns "" without a billing processor, matching the cleared-token value written by the
        // billing callbacks.
        return billingProcessor != null ? billingProcessor.getSubscriptionToken(productId) : "";
    }

    /**
     * Set Default Preference
     */
    public static void setDefaultPreferenceValues() {
        // Sets the embedded ad card count and gap to "3"; called during free-build upgrades below
        // version 2105000097.
        final PreferencesManager pm = PreferencesManager.getInstance();
        pm.setEmbeddedAdCardsCount("3");
        pm.setEmbeddedAdCardsGap("3");
    }


    /**
     * Check prefs for any legacy prefs than can be migrated into new style prefs.
     */
    public static void migrateLegacyPreferences() {
        // Used during upgrades. For each unit, the current display value, or the default when
        // empty, is kept and its stored type is rewritten from it, so both keys agree afterwards.
        final PreferencesManager pm = PreferencesManager.getInstance();
        /*
         * get the value from new key inside PreferencesManager. If not available,
         * get from legacy key and use it to find out the enum value (e.g Fahrenheit)
         * Finally, migrate by setting the value into new key and also the new style enum value.
         */

        // Wind unit
        String windNewValue = pm.getWindUnit();
        if (TextUtils.isEmpty(windNewValue)) {
            String windValueFromOldKey = pm.getDefaultWindUnit();
            windNewValue = windValueFromOldKey;
            pm.setWindUnit(windNewValue);
        }
        // The stored type is always rewritten, including when the display value already existed.
        pm.setWindUnitType(pm.toStoredWindUnit(windNewValue));

        // Temperature
        String temperatureNewValue = pm.getTemperatureUnit();
        if (TextUtils.isEmpty(temperatureNewValue)) {
            String temperatureValue = pm.getDefaultTemperatureUnit();
            temperatureNewValue = temperatureValue;
            pm.setTemperatureUnit(temperatureNewValue);
        }
        pm.setTemperatureUnitType(pm.toStoredTemperatureUnit(temperatureNewValue));

        // Pressure
        String pressureNewValue = pm.getPressureUnit();
        if (TextUtils.isEmpty(pressureNewValue)) {
            String pressureValue = pm.getDefaultPressureUnit();
            pressureNewValue = pressureValue;
            pm.setPressureUnit(pressureNewValue);
        }
        pm.setPressureUnitType(pm.toStoredPressureUnit(pressureNewValue));

        // Distance
        String distanceNewValue = pm.getDistanceUnit();
        if (TextUtils.isEmpty(distanceNewValue)) {
            String distanceValue = pm.getDefaultDistanceUnit();
            distanceNewValue = distanceValue;
            pm.setDistanceUnitPreference(distanceNewValue);
        }
        pm.setDistanceUnitType(pm.toStoredDistanceUnit(distanceNewValue));

        // Rain
        String rainNewValue = pm.getRainUnit();
        if (TextUtils.isEmpty(rainNewValue)) {
            String rainValue = pm.getDefaultRainUnit();
            rainNewValue = rainValue;
            pm.setRainUnit(rainNewValue);
        }
        pm.setRainUnitType(pm.toStoredRainUnit(rainNewValue));

    }

    /**
     * Posts the opt-out state of the given custom setting.
     *
     * @param settingsPath the settings path
     * @param optedOut     whether the user opted out
     */
    public final void postOptInSettings(String settingsPath, boolean optedOut) {
        LogImpl.getLog().d(TAG + " postOptInSettings SettingsPath : " + settingsPath);
        CustomSettingsRequest request = new CustomSettingsRequest();
        // The request body carries only the opted-out flag. The setting name goes in the path,
        // with the access token and instance id.
        request.setOptedOut(optedOut);
        CustomSettingsAPI.getInstance()
                .postCustomSettings(EntityManager.getEmAccessToken(getApplicationContext()), Path.getRelativePath("CustomSettingsPath"),
                        EntityManager.getInstanceId(getApplicationContext()), settingsPath, request)
                .enqueue(new retrofit2.Callback<CustomSettingsResponse>() {
                    @Override
                    public void onFailure(Call<CustomSettingsResponse> call, Throwable throwable) {
                        LogImpl.getLog().d(TAG + " postOptInSettings onFailure " + throwable.getMessage());
                    }

                    @Override
                    public void onResponse(Call<CustomSettingsResponse> call, Response<CustomSettingsResponse> response) {
                        LogImpl.getLog().d(TAG + " postOptInSettings onResponse ");
                        // The outcome is only logged. A failure is not retried, and no preference
                        // records whether the server accepted it.
                        if (response != null && response.isSuccessful()) {
                            LogImpl.getLog().d(TAG + " postOptInSettings onResponse Success");
                        } else {
                            LogImpl.getLog().d(TAG + " postOptInSettings onResponse Not Success");
                        }
                    }
                });
    }

    /**
     * Requests a banner ad for the foreground activity.
     *
     * @param message the message carrying the ad request bundle
     */
    public final void handleAdRefresh(Message message) {
        // Reached from AD_REFRESH_TASK and from PAGE_COUNT_EVENT. The early returns make ads
        // disabled, a blocked banner or a paid build load nothing.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().info("SpriteApplication.processMessage AD_REFRESH_TASK for Activity="
                    + String.valueOf(foregroundActivityRef != null ? foregroundActivityRef.get() : null));
        }
        if (!AdManager.areAdsEnabled(staticAppContext)) {
            return;
        }
        if (bannerAdBlocked) {
            return;
        }
        if (AppType.isFreeVersion(staticAppContext)) {
            // Syncs bid providers before each load, so provider or expiry changes apply to this
            // request.
            initAds();
            Bundle bundle;
            // The bundle is copied when present. A null message object leaves bundle null, and
            // neither load branch runs.
            if (message.obj != null) {
                bundle = new Bundle((Bundle) message.obj);
            } else {
                bundle = null;
            }
            // A bundle without SITE_ID returns here. So the query-parameter branch below only runs
            // when SITE_ID is also present, and then it wins over the site id.
            if (bundle != null && bundle.getString("SITE_ID") == null) {
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().error("SpriteApplication.processMessage siteId null.");
                }
                return;
            }
            // The banner size comes from integer resources.
            AdSize adSize = new AdSize(getResources().getInteger(R.integer.ad_width),
                    getResources().getInteger(R.integer.ad_height));
            if (bundle != null && bundle.getString("query_para") != null) {
                String queryParams = bundle.getString("query_para");
                if (foregroundActivityRef != null && foregroundActivityRef.get() != null && foregroundActivityRef.get().getAdView() != null) {
                    foregroundActivityRef.get().getAdView().loadAd(null, queryParams, adSize);
                }
            } else if (bundle != null) {
                // The load is skipped when the foreground activity is gone or has no ad view, for
                // example after handleEmptyCallback cleared the reference.
                String siteId = bundle.getString("SITE_ID");
                if (foregroundActivityRef != null && foregroundActivityRef.get() != null && foregroundActivityRef.get().getAdView() != null) {
                    foregroundActivityRef.get().getAdView().loadAd(siteId, null, adSize);
                }
            }
        }
    }

    /**
     * Records whether an app update is available and hides the ongoing notification when it is.
     *
     * @param context the context
     */
    public final void checkForAppUpdate(Context context) {
        // Only runs where in-app updates are supported. The result arrives in a success listener;
        // failures have no listener and change nothing.
        if (DeviceInfo.supportsInAppUpdates()) {
            AppUpdateManagerFactory.create(context).getAppUpdateInfo().addOnSuccessListener(info -> {
                // When the availability equals 2, the update flag is set and the ongoing
                // temperature notification is hidden; any other value clears the flag.
                if (info.updateAvailability() == 2) {
                    PreferencesManager.getInstance().setAppUpdateAvailable(true);
                    TemperatureService.hideOngoingNotification(context);
                } else {
                    PreferencesManager.getInstance().setAppUpdateAvailable(false);
                }
            });
        }
    }

    /**
     * Fetches the GDPR compliance state when the check interval has passed.
     */
    public final void fetchGdprCompliance() {
        LogImpl.getLog().d(TAG + " Data Compliance ");
        try {
            final PreferencesManager pm = PreferencesManager.getInstance();
            // The server is asked only when the last successful check is older than the configured
            // hours.
            if (pm.isDataComplianceCacheExpired(TimeUnit.HOURS.toMillis(pm.getDataComplianceExpiry()))) {
                Observable<GdprCompliance> observable = GdprComplianceApi.getInstance().fetchGdprCompliance();
                if (observable != null) {
                    observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DisposableObserver<GdprCompliance>() {
                                @Override
                                public void onNext(GdprCompliance compliance) {
                                    if (LogImpl.getLog().isDebugEnabled()) {
                                        LogImpl.getLog().d(TAG + " getCompliance Success: " + compliance);
                                    }
                                    // A response with an error message returns without marking the
                                    // cache time, so the next session start asks again.
                                    if (!TextUtils.isEmpty(compliance.errorMessage)) {
                                        return;
                                    }
                                    // A result marks the cache time and stores the GDPR and CCPA
                                    // flags; a response with neither an error nor a result changes
                                    // nothing.
                                    if (compliance.result != null) {
                                        pm.markDataComplianceCacheTime();
                                        PreferencesManager.getInstance().setGdprComplianceEnabled(compliance.result.requiresGdprCompliance);
                                        PreferencesManager.getInstance().setCcpaComplianceEnabled(compliance.result.requiresCcpaCompliance);
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    LogImpl.getLog().d(TAG + " getCompliance Complete");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogImpl.getLog().d(TAG + " getCompliance Error: " + e.getMessage());
                                }
                            });
                }
            }
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + " getCompliance Exception: " + e.getMessage());
        }
    }

    /**
     * Fetches the terms of use unless they are cached for the current locale.
     */
    public void fetchLegalTerms() {
        Locale locale = UrlUtils.getLocale(getApplicationContext());
        // Terms cached for the current locale and still within TOU_CACHE_DURATION skip the network
        // call. A locale change misses the cache and fetches again.
        if (SPCacheManager.getInstance().get(locale.toString(), new TouResponse(), CacheManager.TOU_CACHE_DURATION).isPresent()) {
            LogImpl.getLog().d(TAG + " Legal Found Cache ");
            return;
        }
        Observable<TouResponse> observable = TouApi.getInstance().getTermsOfUse();
        DisposableObserver<TouResponse> touObserver = new DisposableObserver<TouResponse>() {
            @Override
            public void onNext(TouResponse response) {
                LegalHelper.processTouResponse(SpriteApplication.this.getApplicationContext(), response);
            }

            @Override
            public void onComplete() {
                LogImpl.getLog().d(TAG + " Legal TouResponse Complete");
            }

            @Override
            public void onError(Throwable e) {
                LogImpl.getLog().d(TAG + " Legal TouResponse " + e.getMessage());
            }
        };
        // A null observable means no request is made, and the observer built above is not used.
        if (observable != null) {
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(touObserver);
        }
    }

    /**
     * Logs the app start event, with its source, target view and push message id taken from the intent.
     *
     * @param intent the intent of the starting activity
     */
    public final void logAppStartEvent(Intent intent) {
        // Starts with the widget alert-list defaults, then narrows them by action and caller.
        // Trace: the widget alert action gives app.start, source Widget, view alerts-list. A
        // Widget caller gives view now-top. A notification action or caller gives
        // app.notification.opened. Otherwise a targetView extra makes it a notification open, and
        // without one it is a plain app.start with an empty view.
        try {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            String targetView = "alerts-list";
            String source = "Widget";
            String pushMessageId = "";
            String appMode;
            String appEventType;
            // appMode starts as "bg" on every path; only the AlertBroadcastExtraAppMode extra
            // below can change it.
            if (action != null && action.equalsIgnoreCase("com.aws.action.elite.START_ALERT_LIST_ACTIVITY_FROM_WIDGET")) {
                appMode = "bg";
                appEventType = "app.start";
            } else {
                appMode = "bg";
                if (intent.getStringExtra(getString(R.string.request_caller_key)) == null
                        || !intent.getStringExtra(getString(R.string.request_caller_key)).equalsIgnoreCase("Widget")) {
                    // This branch is taken when the action is not the notification alert action
                    // and the caller is not wb_notification.
                    if ((action == null
                            || !action.equalsIgnoreCase("com.aws.action.elite.START_ALERT_LIST_ACTIVITY_FROM_NOTIFICATION"))
                            && (intent.getStringExtra(getString(R.string.request_caller_key)) == null
                            || !intent.getStringExtra(getString(R.string.request_caller_key))
                            .equalsIgnoreCase("wb_notification"))) {
                        if (extras == null || extras.get("targetView") == null) {
                            targetView = "";
                            source = "WeatherBug";
                            appEventType = "app.start";
                        } else {
                            targetView = extras.get("targetView").toString();
                            appEventType = "app.notification.opened";
                            source = "WeatherBug";
                        }
                    } else {
                        appEventType = "app.notification.opened";
                        source = "WeatherBug";
                    }
                } else {
                    targetView = "now-top";
                    appEventType = "app.start";
                }
            }
            if (extras != null) {
                String kochava = extras.getString("kochava", "");
                String appLauncher = extras.getString("appLauncher", "");
                // AlertBroadcastExtraPushMsgId is checked after pushMessageId, so it wins when
                // both are present.
                if (extras.get("pushMessageId") != null) {
                    pushMessageId = extras.get("pushMessageId").toString();
                }
                if (extras.get("AlertBroadcastExtraPushMsgId") != null) {
                    pushMessageId = extras.get("AlertBroadcastExtraPushMsgId").toString();
                }
                if (extras.get("AlertBroadcastExtraAppMode") != null) {
                    appMode = extras.get("AlertBroadcastExtraAppMode").toString();
                }
                // appLauncher is checked after kochava, so its source label wins when both extras
                // are non-empty.
                if (!TextUtils.isEmpty(kochava)) {
                    source = "Kochava";
                }
                if (!TextUtils.isEmpty(appLauncher)) {
                    source = "Tsunami";
                }
            }
            AppEvent appEvent = new AppEvent();
            appEvent.setAppEventType(appEventType);
            appEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());
            appEvent.setPushMessageId(pushMessageId);
            appEvent.setSource(source);
            appEvent.setTargetView(targetView);
            appEvent.setAppMode(appMode);
            // Permission statuses are attached only when the event starts as app.start, and they
            // stay on the reused object for any later logs.
            if (appEvent.getType().equalsIgnoreCase("app.start")) {
                appEvent.setAppPermissions(PermissionUtil.getInstance().getPermissionStatuses(this));
            }
            ClientLoggingHelper.logEvent(getApplicationContext(), appEvent);
            // One event object is logged up to three times. A notification open with the default
            // source logs opened, then received, then app.start, so every launch still records a
            // start event.
            if (source.equalsIgnoreCase("WeatherBug") && appEvent.getType().equalsIgnoreCase("app.notification.opened")) {
                appEvent.setAppEventType("app.notification.received");
                ClientLoggingHelper.logEvent(getApplicationContext(), appEvent);
            }
            if (!appEvent.getType().equalsIgnoreCase("app.start")) {
                appEvent.setAppEventType("app.start");
                ClientLoggingHelper.logEvent(getApplicationContext(), appEvent);
            }
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + "handleAppStart Exception" + e.getMessage());
        }
    }

    /**
     * Schedules the periodic temperature work.
     */
    public final void startPeriodicWork() {
        // Uses WorkManager when DeviceInfo says so. Otherwise JobScheduler is used on a new
        // thread, because listing pending jobs is a system call.
        if (DeviceInfo.useWorkManager()) {
            WorkerManager.getInstance(staticAppContext).enqueueTemperatureNotification();
        } else {
            new Thread(() -> schedulePeriodicJob()).start();
        }
    }

    /**
     * Schedules the hourly temperature job unless it is already pending.
     */
    private void schedulePeriodicJob() {
        JobScheduler jobScheduler = (JobScheduler) staticAppContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
        // The fixed job id 999999 marks the temperature job. When a pending job already has it,
        // scheduling is skipped, so repeated session starts never add copies.
        if (allPendingJobs != null && allPendingJobs.size() > 0) {
            for (JobInfo jobInfo : allPendingJobs) {
                if (jobInfo.getId() == 999999) {
                    if (LogImpl.getLog().isDebugEnabled()) {
                        LogImpl.getLog().d(TAG + " - Periodic Job already exists.");
                        DebugHelper.log(getApplicationContext(), TAG, "- Periodic Job already exists.");
                    }
                    return;
                }
            }
        }
        ComponentName componentName = new ComponentName(getApplicationContext(), TemperatureService.class);
        // Runs every 3,600,000 ms (one hour) on any network. The id must match the lookup above,
        // and it lies outside the WorkManager id range set in getWorkManagerConfiguration.
        jobScheduler.schedule(new JobInfo.Builder(999999, componentName).setPeriodic(3600000L)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " - Scheduling periodic update.");
            DebugHelper.log(getApplicationContext(), TAG, "-  Scheduling periodic update.");
        }
    }

    /**
     * Schedules the client log upload, with a longer delay for the first launches of a version.
     */
    public final void scheduleLogUpload() {
        try {
            // Trace: 0 or 1 launches of this version wait 20,000 ms before upload, and from the
            // second launch on the wait is 3,000 ms.
            int launches = PreferencesManager.getInstance().getLaunchesCurrentVersion();
            int delay = 3000;
            if (launches < 2) {
                delay = 20000;
            }
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().info("SpriteApplication.Send ClientLogging Intent delay " + Integer.toString(delay));
            }
            // The same upload goes through WorkManager or LogUploadService, following
            // DeviceInfo.useWorkManager, as in the timer and in onActivityStopped.
            if (DeviceInfo.useWorkManager()) {
                WorkerManager.getInstance(getAppContext()).enqueueClogUpload(delay);
            } else {
                LogUploadService.uploadLogs(getAppContext(), delay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the number of launches of the current version.
     */
    public final void resetLaunchesForVersion() {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(DataManager.getInstance().getApplication()
                    .getApplicationContext()).edit();
            // Zeroes only the per-version launch counter; the total counter used by
            // updateNumberOfLaunches is kept.
            editor.putInt(getResources().getString(R.string.prefs_num_launches_current_version_key), 0);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears any running timers
     */
    public void cancelLogUploadTimer() {
        try {
            // A cancelled Timer is left in the field. startLogUploadTimer always makes a new one,
            // because a cancelled Timer cannot be scheduled again.
            if (logUploadTimer != null) {
                logUploadTimer.cancel();
            }
        } catch (Exception logUploadTimerEx) {
            logUploadTimerEx.printStackTrace();
        }
    }

    /**
     * Uploads the client logs every 10 seconds
     */
    public void startLogUploadTimer() {
        try {
            // A new Timer is made on each session start. The first upload runs after 10,000 ms and
            // then every 10,000 ms until cancelLogUploadTimer.
            logUploadTimer = new Timer();
            logUploadTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own background thread, not on the main thread.
                    if (DeviceInfo.useWorkManager()) {
                        WorkerManager.getInstance(getAppContext()).enqueueClogUpload(0);
                    } else {
                        LogUploadService.uploadLogs(getAppContext(), 0);
                    }
                }
            }, 10000L, 10000L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    /**
     * Stored as a weak reference so the application does not keep the activity alive.
     */
    public void setForegroundActivity(BaseActivity baseActivity) {
        this.foregroundActivityRef = new WeakReference(baseActivity);
    }

    public void setPageActivity(BaseActivity baseActivity) {
        this.pageActivityRef = new WeakReference(baseActivity);
    }

    /**
     * The named activity pauses or goes away: banner refreshes stop loading into it until an
     * activity resumes and sets itself as the foreground activity again.
     */
    public void handleEmptyCallback(String activityName) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " handleEmptyCallback " + activityName);
        }
        // Only the foreground reference is cleared; the page activity reference is kept.
        if (foregroundActivityRef != null) {
            foregroundActivityRef.clear();
        }
    }

    /**
     * Updated on each activity resume and stop, so it reports the latest of the two.
     */
    public long getLastActivityTime() {
        return lastActivityTime;
    }

    public final void initMapbox() {
        // Initializes the Mapbox SDK with the access token from preferences, once in onCreate.
        Mapbox.getInstance(getApplicationContext(), PreferencesManager.getInstance().getMapboxAccessToken());
    }

    public static void initImageLoader(Context context) {
        // Images go to the app cache directory on disk and also to memory, with EXIF orientation
        // applied when decoding.
        File cacheDir = StorageUtils.getCacheDirectory(context);
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        DisplayImageOptions options = optionsBuilder.build();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
        // Three loader threads take tasks first in, first out, and only one size of each image is
        // kept in memory.
        configBuilder.threadPoolSize(3);
        configBuilder.tasksProcessingOrder(QueueProcessingType.FIFO);
        configBuilder.denyCacheImageMultipleSizesInMemory();
        // The memory cache is an LRU of 4,194,304 bytes (4 MB), and a size and a percentage are
        // also set on the builder.
        configBuilder.memoryCache(new LruMemoryCache(1024 * 1024 * 4));
        configBuilder.memoryCacheSize(1024 * 1024 * 4);
        configBuilder.memoryCacheSizePercentage(13);
        configBuilder.diskCache(new UnlimitedDiskCache(cacheDir));
        // The disk cache size is set to 52,428,800 bytes (50 MB) and the file count to 100, with
        // file names hashed from the URL hash code.
        configBuilder.diskCacheSize(50 * 1024 * 1024);
        configBuilder.diskCacheFileCount(100);
        configBuilder.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        configBuilder.imageDownloader(new BaseImageDownloader(context));
        configBuilder.defaultDisplayImageOptions(options);
        ImageLoaderConfiguration config = configBuilder.build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    @NonNull
    public Configuration getWorkManagerConfiguration() {
        // WorkManager job ids are limited to 100000 through 101000, which keeps them apart from
        // the fixed id 999999 of the temperature job scheduled directly with JobScheduler.
        return new Configuration.Builder()
                .setMinimumLoggingLevel(4)
                .setJobSchedulerJobIdRange(100000, 101000)
                .build();
    }
}
