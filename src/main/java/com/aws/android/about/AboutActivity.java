/*
 * Hosts the React Native "AboutApp" component and keeps two server-side opt-out settings, the
 * "tutela" and "ccpa" settings paths, in step with local preferences. On every start it fetches
 * the current values through CustomSettingsAPI and writes them into PreferencesManager. When the
 * React side flips a switch, RNAboutModule forwards the call here, and the activity updates the
 * preference, broadcasts an app event and posts the new value to the server. A successful "ccpa"
 * post then triggers a location lookup that refreshes targeting parameters. relativePath is set in
 * onCreate and read by every fetch and post, so both depend on onCreate having run first.
 */
package com.aws.android.about;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.aws.android.ad.TargetingAPI;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.api.settings.CustomSettingsAPI;
import com.aws.android.app.data.CustomSettingsRequest;
import com.aws.android.app.data.CustomSettingsResponse;
import com.aws.android.app.ui.BaseReactActivity;
import com.aws.android.app.ui.ReactDelegate;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.elite.R;
import com.aws.android.lib.AppType;
import com.aws.android.lib.Constants;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.data.clog.UserLinkClickEvent;
import com.aws.android.lib.data.clog.VendorOptEvent;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.facebook.react.ReactRootView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * About screen hosted in React Native; keeps the Tutela and CCPA opt-out
 * settings in sync with the server.
 */
public class AboutActivity extends BaseReactActivity implements AboutInterface  {
    public static final String LOG_TAG =
            AboutActivity.class.getSimpleName();
    /**
     * Holds the location subscriptions started by requestTargetingLocation; onDestroy disposes
     * them so no lookup outlives the activity.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Server path segment shared by fetchOptInSettings and postOptInSettings; it stays null until
     * onCreate runs.
     */
    public String relativePath;
    /**
     * Static accessor so the anonymous Retrofit callbacks below can build their log messages.
     */
    public static String getLogTag(){
        return LOG_TAG;
    }
    @Override
    public String getPageViewName() {
        // Sent as the page-count event name; logAboutLinkClick repeats the same literal.
        return "AboutUs";
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved before onStart, whose fetches read this value.
        relativePath = Path.getRelativePath("CustomSettingsPath");
    }
    @Override
    public String getMainComponentName() {
        return "AboutApp";
    }

    @Override
    public void initActionBar() {
        setTitle(R.string.about_us);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    public void displayLocationName(@Nullable Location location) {

    }

    @Override
    public void onResume() {
        super.onResume();
        maybeSendPageViewEvent();
    }

    /**
     * Called from the post callback, which holds only an AboutActivity reference.
     */
    public static void refreshTargeting(AboutActivity aboutActivity) {
        aboutActivity.requestTargetingLocation();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogImpl.getLog().d(LOG_TAG + "BaseReactActivity onStart ");

        // The tutela fetch runs only when the feature is enabled in preferences and the app type
        // supports it; the ccpa fetch always runs. Because this runs on every onStart, returning
        // to the screen overwrites local values with the server's.
        if(PreferencesManager.getInstance().isTutelaEnabled() && AppType.isTutelaSupported(this)) {
            fetchOptInSettings("tutela");
        }
        fetchOptInSettings("ccpa");
    }

    /**
     * A link string with no scheme gets "https" set as its scheme; a string that already has a
     * scheme is returned exactly as parsed.
     */
    public final Uri parseLinkUri(String link) {
        Uri uri = Uri.parse(link);
        if(TextUtils.isEmpty(uri.getScheme())) {
            uri = uri.buildUpon().scheme("https").build();
        }

        return uri;
    }
    @Override
    public void maybeSendPageViewEvent() {
        // Throttles page views, using the base class's timestamp and delay in milliseconds. With a
        // delay of 1000 and a last send at 5000, a resume at 5500 sends nothing and a resume at
        // 6500 sends the event and stores 6500.
        if (System.currentTimeMillis() - lastPageCountEventTimeStamp > pageCountDelayValue) {
            ((SpriteApplication) getApplication()).setPageActivity(this);
            DataManager.getManager().getApplication().sendEventWithOptions(EventType.PAGE_COUNT_EVENT, getPageViewName(), false, true);
            lastPageCountEventTimeStamp = System.currentTimeMillis();
        }
    }

    /**
     * Asynchronous GET whose callbacks run later. Each nested null check means a missing body,
     * result or section leaves that preference unchanged. Whichever path was requested, any tutela
     * or ccpa section present in the reply is applied. Failures and non-2xx replies are only
     * logged.
     */
    public final void fetchOptInSettings(String SettingsPath) {
        LogImpl.getLog().d(LOG_TAG + " getOptInSettings " + "RelativePath " + relativePath);
        CustomSettingsAPI.getInstance().getCustomSettings(EntityManager.getEmAccessToken(this), relativePath, EntityManager.getInstanceId(this), SettingsPath)
                .enqueue(new Callback<CustomSettingsResponse>() {
                    @Override
                    public void onFailure(Call<CustomSettingsResponse> call, Throwable t) {
                        LogImpl.getLog().d(getLogTag() + " getOptInSettings " + "onFailure " + t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<CustomSettingsResponse> call, Response<CustomSettingsResponse> response) {
                        LogImpl.getLog().d(getLogTag() + " getOptInSettings " + "onResponse ");
                        // Only a 2xx reply is read; anything else falls through to the log in the
                        // else branch.
                        if (response != null && response.isSuccessful()) {
                            LogImpl.getLog().d(getLogTag() + " getOptInSettings " + "onResponse Success");
                            final CustomSettingsResponse body = response.body();
                            if (body != null) {
                                if (body.result != null) {
                                    if (body.result.tutela != null) {
                                        CustomSettingsResponse.ResponseData.Tutela tutela = body.result.tutela;
                                        LogImpl.getLog().d(getLogTag() + " getOptInSettings " + "onResponse " + "Tutela Opted: " + tutela.optedOut);
                                        // The server value replaces whatever the user last set
                                        // locally.
                                        PreferencesManager.getInstance().setUserDisableTutela(tutela.optedOut);
                                    }
                                    if (body.result.ccpa != null) {
                                        CustomSettingsResponse.ResponseData.CCPA ccpa = body.result.ccpa;
                                        LogImpl.getLog().d(getLogTag() + " getOptInSettings " + "onResponse " + "CCPA Opted: " + ccpa.optedOut);
                                        PreferencesManager.getInstance().setDontSellData(ccpa.optedOut);
                                    }
                                }
                            }
                        } else {
                            LogImpl.getLog().d(getLogTag() + " getOptInSettings " + "onResponse Not Success");
                        }
                    }
                });

    }

    @Override
    public ReactDelegate getReactDelegate() {
        // A new delegate is created on each call; its launch options come from AboutParams.
        return new AboutDelegate(this, getMainComponentName());
    }

    @Override
    public void hideLocationBar() {
        // React bridge calls do not arrive on the UI thread, so the action bar change is posted
        // through mHandler. The showing check is made when the runnable runs, not when the bridge
        // calls this method.
        mHandler.post(new Runnable() {
            public void run() {
                if (canHideLocationBar(AboutActivity.this)) {
                    getSupportActionBar().hide();
                    // With the bar hidden, the container's top margin drops to 0.
                    updateMargins(false);
                }
            }
        });
    }

    @Override
    public void unhideLocationBar() {
        mHandler.post(new Runnable() {
            public void run() {
                if (canUnhideLocationBar(AboutActivity.this)) {
                    getSupportActionBar().show();
                    // Passing true restores a top margin equal to the bar's height.
                    updateMargins(true);
                }
            }
        });
    }

    @Override
    public void openCommuterDetailsView() {
        // The caller gets RESULT_OK with "launchCommuter" set to true. It receives this only if it
        // started this activity for a result.
        Intent data = new Intent();
        data.putExtra("launchCommuter", true);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void handleLinkClicked() {
        // The click is logged before the browser intent is sent, using the same normalized URL.
        logAboutLinkClick();

        startActivity(new Intent(Intent.ACTION_VIEW, parseLinkUri(getString(R.string.about_link_clickable))));
    }

    @Override
    public void launchConsumerPrivacy() {
        startActivity(new Intent(Intent.ACTION_VIEW, parseLinkUri(getString(R.string.ccpa_link_clickable))));
    }

    /**
     * status is sent as optedOut. The caller has already stored the value locally, so a failed
     * post leaves local and server values different until the next onStart fetch restores the
     * server's. Only a successful "ccpa" post, matched case-insensitively, refreshes targeting.
     */
    public final void postOptInSettings(String settingsPath, boolean status) {
        LogImpl.getLog().d(LOG_TAG + " postOptInSettings " + "RelativePath " + relativePath + "SettingsPath : " + settingsPath);
        CustomSettingsRequest request = new CustomSettingsRequest();
        request.setOptedOut(status);
        CustomSettingsAPI.getInstance().postCustomSettings(EntityManager.getEmAccessToken(this), relativePath, EntityManager.getInstanceId(this), settingsPath, request)
                .enqueue(new Callback<CustomSettingsResponse>() {
                    @Override
                    public void onFailure(Call<CustomSettingsResponse> call, Throwable t) {
                        LogImpl.getLog().d(getLogTag() + " postOptInSettings " + "onFailure " + t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<CustomSettingsResponse> call, Response<CustomSettingsResponse> response) {
                        LogImpl.getLog().d(getLogTag() + " postOptInSettings " + "onResponse ");
                        if (response != null && response.isSuccessful()) {
                            LogImpl.getLog().d(getLogTag() + " postOptInSettings " + "onResponse Success");
                            if(settingsPath.equalsIgnoreCase("ccpa")) {
                                AboutActivity.refreshTargeting(AboutActivity.this);
                            }

                        } else {
                            LogImpl.getLog().d(getLogTag() + " postOptInSettings " + "onResponse Not Success");

                        }
                    }
                });
    }

    @Override
    public void disableTutela(boolean isOn) {
        LogImpl.getLog().d(LOG_TAG + " disableTutela " + isOn);
        logVendorOptEvent(isOn);
        PreferencesManager.getInstance().setUserDisableTutela(isOn);
        DataManager.getManager().getApplication().sendEvent(EventType.TUTELA_UPDATE_EVENT);
        postOptInSettings("tutela", isOn);

    }

    @Override
    public void enableDataPrivacy(boolean isOn) {
        PreferencesManager.getInstance().setDontSellData(isOn);
        DataManager.getManager().getApplication().sendEvent(EventType.DATA_PRIVACY_UPDATE_EVENT);
        postOptInSettings("ccpa", isOn);
    }

    @Override
    public void onDestroy() {
        // Any exception during disposal is logged and swallowed, so super.onDestroy always runs.
        try {
            if (disposables != null && ! disposables.isDisposed()) {
                disposables.dispose();
            }
        } catch(Exception e) {
            LogImpl.getLog().d(LOG_TAG + " - onDestroy:" + e.getMessage());
        }
        super.onDestroy();
    }

    public void logAboutLinkClick() {
        UserLinkClickEvent event = new UserLinkClickEvent();
        // The domain is looked up in Constants.screenTitles under the page name.
        event.setBusinessDomain(Constants.screenTitles.get("AboutUs"));
        event.setPageName("AboutUs");
        event.setLinkText(getString(R.string.about_link_clickable));
        // Both link text and URL come from about_link_clickable; the URL is normalized the same
        // way as the link that is opened.
        event.setLinkUrl(parseLinkUri(getString(R.string.about_link_clickable)).toString());
        ClientLoggingHelper.logEvent(this, event);
    }

    /**
     * Both checks return whether the activity is showing; a hide or unhide requested while it is
     * not showing is dropped.
     */
    public static boolean canHideLocationBar(AboutActivity activity) {
        return activity.mIsActivityShowing;
    }

    public static boolean canUnhideLocationBar(AboutActivity activity) {
        return activity.mIsActivityShowing;
    }

    /**
     * Static accessor for the base class's delegate; loadApp uses it.
     */
    public static ReactDelegate getDelegateOf(AboutActivity activity) {
        return activity.mDelegate;
    }

    /**
     * Supplies the About screen's React root view and launch options. It inflates the layout only
     * when the root view is first requested.
     */
    public class AboutDelegate extends ReactDelegate {
        public AboutDelegate(Activity activity, String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Override
        public Bundle getLaunchOptions(Location location) {
            // Options are rebuilt from current preferences and device state; the location argument
            // is ignored.
            return AboutParams.getInstance().createLaunchOptions(AboutActivity.this.getApplicationContext());
        }

        @Override
        public boolean needsUpdate(Bundle oldOptions, Bundle newOptions) {
            // With a fresh timestamp in every build, options built at different milliseconds
            // always count as changed.
            return AboutParams.getInstance().isLaunchOptionsChanged(oldOptions, newOptions);
        }

        @Override
        public ReactRootView getReactRootView() {
            // The layout is inflated here, so about_container exists only after the delegate has
            // asked for its root view.
            AboutActivity.this.setContentView(R.layout.activity_about);
            return (ReactRootView) AboutActivity.this.findViewById(R.id.reactRootView);
        }

        @Override
        public void loadApp() {
            super.loadApp();
            // Once the app is loaded, the activity's stored delegate is asked to update its launch
            // options.
            getDelegateOf(AboutActivity.this).updateLaunchOptions();
        }
    }

    public void updateMargins(final boolean hasActionBar) {
        // The top margin is the action bar's height when the bar is shown, else 0. For example, a
        // bar 56 px high gives topMargin 56.
        int top = 0;

        if(hasActionBar) {
            top = getSupportActionBar().getHeight();
        }

        ConstraintLayout about = (ConstraintLayout) findViewById(R.id.about_container);
        // Before the layout is inflated there is no container, so the call is a no-op.
        if(about == null) {
            return;
        }

        final ViewGroup.LayoutParams layoutParams = about.getLayoutParams();
        if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = top;
            // The params are set again so the changed margin takes effect in layout.
            about.setLayoutParams(layoutParams);
        }
    }

    public final void logVendorOptEvent(boolean isOn) {
        VendorOptEvent vendorOptEvent = new VendorOptEvent();
        vendorOptEvent.setVendor("tutela");
        // The value is inverted: isOn true (opted out) logs 0, and false logs 1.
        vendorOptEvent.setOptIn(isOn ? 0 : 1);
        ClientLoggingHelper.logEvent(this, vendorOptEvent);
    }

    public final void requestTargetingLocation() {
        // The location is resolved asynchronously. A null location skips the targeting fetch, and
        // the subscription is kept so onDestroy can dispose it.
        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(location -> {
            if (location != null) {
                TargetingAPI.fetchTargetingParams(location);
            }
        });
        disposables.add(disposable);
    }
}
