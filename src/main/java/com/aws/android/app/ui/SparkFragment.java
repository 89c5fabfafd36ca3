/*
 * Hosts a web page built from the stored "SparkUrl" value and location parameters, and exposes a
 * JavaScript bridge named "AndroidJSInterface" through which the page fetches ad targeting
 * parameters, refreshes ads, counts page views and starts sharing. onStart registers for events
 * and starts a location lookup that loads the page through init. Later location callbacks and
 * ToggleAdEvent reload it through loadWebData instead. Sharing goes from the bridge through
 * SparkHandler, checks storage permission with request code 103, then queues a WBShareRequest
 * whose completion fills shareTitle and shareMessage and opens the share dialog. onDestroyView
 * clears active, unregisters the location listener and disposes the subscriptions.
 */
package com.aws.android.app.ui;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.aws.android.ad.AdFactory;
import com.aws.android.ad.AdManager;
import com.aws.android.ad.AdRequestBuilder;
import com.aws.android.app.SpriteApplication;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.share.WBShareRequest;
import com.aws.android.utils.PermissionUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class SparkFragment extends WebViewFragment implements LocationChangedListener , RequestListener, EventReceiver {

    /**
     * Message code that SparkHandler turns into the permission check and share request.
     */
    public static final int MSG_SHARE = 100;
    public static final String className2 = SparkFragment.class.getName();
    /**
     * Read once, when the fragment object is constructed.
     */
    public final String sparkUrl = PreferencesManager.getInstance().getCommandStorageValue("SparkUrl");
    public JavaScriptInterface jsInterface;
    /**
     * Last location passed to loadWebView. It can be null, and it is used both for ad targeting
     * and by onLocationEdited.
     */
    public Location location;
    public SparkHandler handler;

    /**
     * Set to false in onDestroyView; after that, share results are ignored and isValid reports
     * false.
     */
    public boolean active = true;
    /**
     * Created in onCreateView, which precedes onStart, so observeLocation always finds it set.
     */
    public CompositeDisposable disposables;


    public void requestShare() {
        // This fragment is the listener, so the result returns through onRequestComplete.
        WBShareRequest request = new WBShareRequest(this,
                "email",
                "sharespark");
        DataManager.getInstance().addRequest(request);
    }

    @Override
    public void handleEvent(Event event) {
        // Reloads with loadWebData so that the showad parameter is recomputed from the current ad
        // setting.
        if(event instanceof ToggleAdEvent) {
            observeLocation(false);
        }
    }

    /**
     * The page's JavaScript calls these annotated methods on a WebView background thread, not the
     * UI thread, which is why openAd posts to the web view and shareSpark goes through the
     * handler.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public String getAdParameters() {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            boolean acceptedEula = prefs.getBoolean("IsEulaAccepted", false);
            // Counts a page view here only before the EULA flag has been set and while the
            // fragment is visible; once refreshAd(String) sets the flag, counting happens in
            // refreshAd instead.
            if (!acceptedEula && isVisible) {
                trackPageCount(SparkFragment.this);
            }

            // Built from the class name, the activity, the activity's FM location and the last
            // loaded location, which may still be null.
            String adTargetingParams = formatAdParameterString(className2,
                    getActivity(), ((BaseActivity) getActivity()).getFMLocation(),
                    (location));

            return adTargetingParams;
        }

        @JavascriptInterface
        public void openAd(String url) {

            LogImpl.getLog().d( className2
                    + " openAd " + url);
            // The toast and loadUrl touch views, so they must run on the UI thread.
            webView.post(() -> {
                Toast.makeText(getActivity(), url, Toast.LENGTH_SHORT).show();
                webView.loadUrl(url);
            });

        }

        @JavascriptInterface
        public void trackPage(String activity) {
            LogImpl.getLog().d( className2
                    + " trackPage :" + activity);
        }

        @JavascriptInterface
        public void refreshAd() {

            LogImpl.getLog().d(className2
                    + " - refreshAd : ");

            // Bridge calls can arrive after the fragment detaches; counting is skipped then.
            if (getActivity() != null) {
                trackPageCount(SparkFragment.this);
            }

        }

        /**
         * Interface Callback with android params.
         *
         * @param updatedAdTargetingParams
         */
        @JavascriptInterface
        public void refreshAd(String updatedAdTargetingParams) {

            // Marks the EULA as accepted on the first call, rebuilds the ad request unless the
            // parameters are null or the text "null" (any case), and then counts a page view.
            // Every step after logging is skipped when no activity is attached.
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(className2
                        + " refreshAd " + updatedAdTargetingParams);
            }

            if (getActivity() != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                boolean acceptedEula = prefs.getBoolean("IsEulaAccepted", false);
                if (!acceptedEula) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("IsEulaAccepted", true);
                    editor.apply();
                }
            }

            LogImpl.getLog().d("Spark Fragment:Callback function invoked : refreshAd with query "
                    + updatedAdTargetingParams);

            if (updatedAdTargetingParams != null
                    && !updatedAdTargetingParams.equalsIgnoreCase("null")) {

                if (getActivity() != null) {
                    LogImpl.getLog().d("Spark Fragment:In Spark callback refreshAd, Rebuilding AdMarvel target params with query "
                            + updatedAdTargetingParams);

                    rebuildAdParams(SparkFragment.this, updatedAdTargetingParams);

                }
            }

            if (getActivity() != null) {
                trackPageCount(SparkFragment.this);
            }

        }

        @JavascriptInterface
        public void share() {

            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(
                        "JavaScriptInterface : share ");
            }

            // Opens the dialog with whatever shareTitle and shareMessage currently hold;
            // shareSpark first fetches fresh share text.
            launchShareDialog();

        }

        @JavascriptInterface
        public void shareSpark() {

            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(
                        "JavaScriptInterface : shareSpark ");
            }

            // Moves the work from the bridge thread to the handler's thread before permissions or
            // requests are touched.
            handler.sendMessage(handler.obtainMessage(MSG_SHARE));

        }
    }

    /**
     * Handler for sending messages to the main thread.
     */
    public static class SparkHandler extends Handler {
        /**
         * Weak references let a queued message outlive the fragment without keeping it or the
         * activity alive.
         */
        public WeakReference<Context> contextRef;
        /**
         * When the fragment has been collected, MSG_SHARE does nothing.
         */
        public WeakReference<SparkFragment> fragmentRef;

        public SparkHandler( Context homeFragment, SparkFragment SparkFragment) {
            contextRef = new WeakReference<Context>(homeFragment);
            fragmentRef = new WeakReference<SparkFragment>(SparkFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LogImpl.getLog().d( SparkFragment.className2 +  " handleMessage msg.what "
                    + msg.what);

            switch (msg.what) {

                // Without storage permission it requests it with code 103 and returns;
                // onRequestPermissionsResult resumes the share once the user answers.
                case MSG_SHARE:// For share button
                    if (fragmentRef.get() != null) {
                        if (!PermissionUtil.getInstance().hasStoragePermission(contextRef.get()) ) {
                            PermissionUtil.getInstance().requestStoragePermissionFromFragment(contextRef.get(), fragmentRef.get(), 103);
                            return;
                        } else {
                            fragmentRef.get().requestShare();
                        }
                    }
                    break;

                default:
                    super.handleMessage(msg);
            }

        }

    }

    /**
     * @see com.aws.android.app.ui.WebViewFragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The super call creates webView, which the layer-type step below needs.
        View rootview = super.onCreateView(inflater, container,
                savedInstanceState);

        disposables = new CompositeDisposable();
        ((BaseActivity) getActivity()).setCurrentActionBar_Title("Spark Lightning");

        // Created with the activity, on the thread running onCreateView, so messages are handled
        // on that thread.
        handler = new SparkHandler(getActivity(), this);
        jsInterface = new JavaScriptInterface();

        // An empty parameter string fetches an ad with no targeting before any location is known.
        requestAd("");

        // Software rendering for the web view's layer.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        return rootview;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so that share requests finishing during teardown skip the dialog.
        active = false;
        LocationManager.getInstance().removeLocationChangedListener(this);
         // Disposing stops pending lookups from calling loadWebView on a destroyed view.
         if (disposables != null && ! disposables.isDisposed()){
            disposables.dispose();
        }

        super.onDestroyView();
    }

    @Override
    public void onLocationAdded(@NonNull Location location) {

        LogImpl.getLog().d("Spark Fragment:onLocationAdded : ");

        // Only fetches a new ad; the page itself is not reloaded for an added location.
        requestAd("");
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {

        LogImpl.getLog().d("Spark Fragment:onLocationChanged : ");

        observeLocation(false);
    }

    @Override
    public void onLocationEdited(@NonNull Location location) {

        // Reloads only when nothing has been loaded yet or the edited location equals the one
        // shown.
        if (this.location == null || location.equals(this.location))
            observeLocation(false);

    }
    @Override
    public void onLocationRemoved(String[] removed_location_ids, long[] position) {
        observeLocation(false);
    }


    @Override
    public void onRequestComplete(@NonNull Request request) {

        // Share results arriving after onDestroyView are dropped.
        if (active) {
            if (request instanceof WBShareRequest) {
                WBShareRequest shareRequest = (WBShareRequest) request;
                shareTitle = shareRequest.getSubject();
                shareMessage = shareRequest.getBody();

                launchShareDialog();

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 103 is the code SparkHandler uses. If WRITE_EXTERNAL_STORAGE is absent from the results,
        // permission stays Integer.MIN_VALUE, which is not PERMISSION_DENIED, so the else branch
        // shares anyway.
        if (requestCode == 103) {
            int permission = Integer.MIN_VALUE;
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permission = grantResults[i];
                    break;
                }
            }
            if (permission == PackageManager.PERMISSION_DENIED) {
                // When the system will not show a rationale after a denial, the user is sent to a
                // settings dialog instead.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionUtil.getInstance().showStorageSettingsDialog(getContext());
                }
            } else {
                requestShare();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Added on every resume and removed only in onDestroyView.
        LocationManager.getInstance().addLocationChangedListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        EventGenerator.getInstance().addEventReceiver(this);
        // True makes the first load go through init rather than loadWebData.
        observeLocation(true);
    }

    /**
     * Each call adds a subscription; all of them are disposed together in onDestroyView.
     */
    public final void observeLocation(boolean isInitLoading){
        Disposable locationDisposable = LocationManager.getInstance().getCurrentLocationAsync(location -> {
            loadWebView(isInitLoading, location);
        });
        disposables.add(locationDisposable);
    }
    @Override
    public void onStop() {
        super.onStop();
        // Requests an untargeted ad and stops receiving events while the fragment is stopped.
        requestAd("");
        EventGenerator.getInstance().removeEventReceiver(this);
    }

    /**
     * @see com.aws.android.app.ui.WebViewFragment#setFragmentName()
     */
    @Override
    public void setFragmentName() {
        fragmentName = "SparkFragment";
    }

    private void loadWebView(boolean isInitLoading, Location mLocation) throws Exception {
        try {
            // Stored before the null check, so a null result clears the last location and loads
            // nothing.
            this.location = mLocation;

            if (mLocation != null) {
                StringBuffer urlBuf = new StringBuffer(sparkUrl);

                Location gpsLocation = LocationManager.getInstance().getMyLocation();
                String units = "1";
                if (PreferencesManager.getInstance().getDistanceUnit().equalsIgnoreCase(
                        getString(R.string.distance_unit_miles))) {
                    units = "0";
                }

                // Picks the separator from the stored address. One already holding "?x=1" gets
                // "&lat=...", one without a "?" gets "?lat=...". A "?" at index 0 is treated as
                // absent.
                if (urlBuf.indexOf("?") > 0) {
                    urlBuf.append("&");
                } else {
                    urlBuf.append("?");
                }

                // append non-gps data
                urlBuf.append("lat=" + location.getCenterLatitudeAsString());
                urlBuf.append("&lon=" + location.getCenterLongitudeAsString());
                urlBuf.append("&int=1");
                urlBuf.append("&units=" + units);

                // Same rule as in the activity: GPS parameters only when the enabled state is 0
                // and the fix is valid, with gps=1 when the GPS location equals the loaded one.
                if (LocationManager.getInstance().getMyLocationEnabledState() == 0
                        && gpsLocation != null && gpsLocation.isLatLonValid()) {
                    urlBuf.append("&gpslat=" + gpsLocation.getCenterLatitudeAsString());
                    urlBuf.append("&gpslon=" + gpsLocation.getCenterLongitudeAsString());
                    urlBuf.append("&L1=" + location.getDma());

                    if (gpsLocation.equals(location))
                        urlBuf.append("&gps=1");
                    else
                        urlBuf.append("&gps=0");
                } else {
                    urlBuf.append("&gps=0");
                }

                // append controlad
                urlBuf.append("&controlad=1");
                // append chromium on|off
                urlBuf.append("&chromium=1");


                // The bridge is attached before loading, under the name the page's scripts call.
                webView.addJavascriptInterface(jsInterface, "AndroidJSInterface");

                // showad is 1 when AdManager reports ads enabled for this context, otherwise 0.
                urlBuf.append("&showad=").append(AdManager.areAdsEnabled(getContext()) ? "1" : "0");

                // The first load from onStart uses init; reloads from listeners and events use
                // loadWebData.
                if (isInitLoading)
                    init(urlBuf.toString(), null, true);
                else
                    loadWebData(urlBuf.toString(), null);

            }

        } catch (final Exception ex) {
            // Failures are logged with their message and not rethrown, so callers see no error.
            LogImpl.getLog().d("loadWebView Exception "
                    + ex.getMessage());
        }
    }

    public final void countPageView() {
        // Times are in milliseconds from currentTimeMillis; a page-count event is sent only when
        // more than pageCountDelayValue has passed since the last one.
        if (System.currentTimeMillis() - lastPageCountEventTimeStamp > pageCountDelayValue) {
            ((SpriteApplication) getActivity().getApplication())
                    .setPageActivity((BaseActivity)getActivity());
            DataManager.getInstance().getApplication().sendEventForSite(EventType.PAGE_COUNT_EVENT,
                    "SparkFragment");
            lastPageCountEventTimeStamp = System.currentTimeMillis();
        }
    }

    /**
     * Static entry used by the bridge to reach the instance method through the outer fragment.
     */
    public static void trackPageCount(SparkFragment sparkFragment) {
        sparkFragment.countPageView();
    }

    public final void requestAd(String adTargetingParams) {
        // The targeting string is passed as the builder's app id, and the ad is fetched with a
        // null argument.
        AdRequestBuilder adRequestBuilder = AdFactory.createRequestBuilder(getActivity());
        adRequestBuilder.setAppId(adTargetingParams);
        adRequestBuilder.fetchAd(null);
    }

    public static void rebuildAdParams(SparkFragment sparkFragment, String adTargetingParams) {
        sparkFragment.requestAd(adTargetingParams);
    }

    public static String getClassName2() {
        return SparkFragment.className2;
    }

    /**
     * Null until the first location lookup delivers a result, and again after a null one.
     */
    public static Location getCurrentLocation3(SparkFragment sparkFragment) {
        return sparkFragment.location;
    }

    @Override
    public boolean isValid() {
        // True from construction until onDestroyView runs.
        return active;
    }
}
