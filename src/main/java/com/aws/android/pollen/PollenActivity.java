/*
 * Hosts the React Native pollen details screen. It supplies the component name "PollenDetails" and
 * a PollenReactDelegate that inflates activity_pollen and takes its launch options from
 * PollenParams. The ad banner and action bar are shown or hidden by runnables posted to mHandler,
 * and each runnable acts only while mIsActivityShowing is true. Entering full screen hides both;
 * leaving it shows both and reloads the ad. On each resume the activity reloads the ad and calls
 * refreshParams, which pushes new launch options and shows the location name. refreshParams is
 * guarded by an AtomicBoolean that onPause also clears.
 */
package com.aws.android.pollen;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.appnexus.opensdk.AdSize;
import com.aws.android.R;
import com.aws.android.ad.AdManager;
import com.aws.android.app.ui.BaseReactActivity;
import com.aws.android.app.ui.ReactDelegate;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.main.GdprChangedEvent;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.facebook.react.ReactRootView;

import java.util.concurrent.atomic.AtomicBoolean;

public class PollenActivity extends BaseReactActivity implements
        PollenReactNativeInterface {

    /**
     * Lets refreshParams drop a call that starts while another is still running. refreshParams
     * clears it when it finishes, and onPause clears it too.
     */
    private AtomicBoolean mOngoingRequest = new AtomicBoolean(false);

    public void closePollen() {

        finish();
    }

    @Override
    public void enableFullScreen(boolean enable) {
        // Each helper posts its own runnable to mHandler, so the view changes happen later, in the
        // order the calls are made.
        if ( enable ) {
            hideLocationBar();
            hideAdView();
        }
        else {
            unhideLocationBar();
            unhideAdView();
            refreshAd();
        }
    }

    @Override
    public String getMainComponentName() {
        // Passed to PollenReactDelegate's constructor as the component to mount.
        return "PollenDetails";
    }

    @Override
    public String getPageViewName() {
        return "Pollen";
    }

    @Override
    public ReactDelegate getReactDelegate() {
        // Builds a new PollenReactDelegate on every call; its getReactRootView is what sets this
        // activity's content view.
        return new PollenReactDelegate();
    }

    // used for screenshot capture
    public View getScreenshotRootView() {
        return mDelegate.getRootView();
    }

    @Override
    public void handleEvent(final Event event) {
        super.handleEvent(event);

        // re-create the ad view when the GDPR consent changes
        if (event instanceof GdprChangedEvent) {
            // The ad layout is looked up again rather than kept from onCreate, and initAdView
            // rebuilds the banner inside it. Unlike onCreate, this path does not check
            // AdManager.areAdsEnabled first.
            RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.adViewLayout);
            initAdView(layout);
        }

    }

    @Override
    public void hideAdView() {

        // With ads disabled there is no banner to hide, so nothing is posted.
        if(!AdManager.areAdsEnabled(this)){
            return;
        }

        // Post to the handler to ensure its run in the correct thread
        mHandler.post(new Runnable() {
            public void run() {
                View adViewLayout = findViewById(R.id.adViewLayout);
                // The view may be missing, or the activity may no longer be showing, by the time
                // the runnable runs, so both are checked inside it.
                if ((adViewLayout != null) && (mIsActivityShowing))
                    adViewLayout.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void hideLocationBar() {

        // Post to the handler to ensure its run in the correct thread
        mHandler.post(new Runnable() {
            public void run() {

                // Checked inside the runnable because the activity may stop showing between
                // posting and running. Hiding the bar also sets the container's top margin to 0
                // through updateMargins(false).
                if (mIsActivityShowing) {
                    getSupportActionBar().hide();
                    updateMargins(false);
                }

            }
        });

    }

    @Override
    public void on_Home_Icon_Clicked() {

        // do nothing here
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // examine the ad view layout
        RelativeLayout adViewLayout = (RelativeLayout) this.findViewById(R.id.adViewLayout);
        // findViewById may return null here; only the ads-disabled branch below checks for that
        // before using the layout.
        if(AdManager.areAdsEnabled(this)){
            initAdView(adViewLayout);
        }

        // hide ad banner if supposed
        if(!AdManager.areAdsEnabled(this) && adViewLayout != null){
            adViewLayout.setVisibility(View.GONE);
        }

        // Create the obs panel for debug builds
        if (DeviceInfo.isDebugBuild(getApplicationContext()) && DeviceInfo.isDebugPanelEnabled(getApplicationContext())) {
            // The panel is created only when this is a debug build and the debug panel setting is
            // also on.
            initObsPanel(false);
        }

    }

    @Override
    public void onLocationChanged(Location loc) {
        // Nothing pollen-specific happens on a location change; launch options are rebuilt from
        // the current location on resume, in refreshParams.
        super.onLocationChanged(loc);

    }

    @Override
    public void onPause() {

        super.onPause();

        // reset the flag
        mOngoingRequest.set(false);
    }

    @Override
    public void onResume() {

        super.onResume();

        // refresh the ad
        refreshAd();

        // Process the request
        refreshParams();
    }

    @Override
    public void refreshAd() {

        // Returns before the page view event too, so with ads disabled refreshAd sends no page
        // view.
        if(!AdManager.areAdsEnabled(this)){
            return;
        }
        // send the page view event
        maybeSendPageViewEvent();

        // Post to the handler to ensure its run in the correct thread
        mHandler.post(new Runnable() {
            public void run() {
                if(mIsActivityShowing) {
                    // Placement and size are read from resources each time. The banner is
                    // requested at ad_width by ad_height, with null as loadAd's second argument.
                    String placementId = getResources().getString(R.string.placement_id_pollen_banner);
                    AdSize size = new AdSize(getResources().getInteger(R.integer.ad_width), getResources()
                            .getInteger(R.integer.ad_height));
                    getAdView().loadAd(placementId, null, size);
                }
            }
        });
    }

    @Override
    public void setProgressBar(boolean active) {

        // nothing to do here
    }

    @Override
    public void setUpActionBar() {

        // remove the background for location name
        if (mLocationNameTextView != null) {
            mLocationNameTextView.setCompoundDrawables(null, null, null, null);
        }

        // Display the home action item on actionbar
        if (mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true); // to show up navigation
            mActionBar.setDisplayShowTitleEnabled(true);
        }

        // The home image, the location name and its layout are removed, while the alert icons are
        // only made INVISIBLE and so still take up space in the bar.
        if (mActionbar_image_Home != null) mActionbar_image_Home.setVisibility(View.GONE);

        mLocationNameTextView.setVisibility(View.GONE);
        mLocationNameLayout.setVisibility(View.GONE);

        mAlertIconContainer.setVisibility(View.INVISIBLE);

        // Set the label for pollen spotlight
        mActionbar_textview_location_label.setVisibility(View.VISIBLE);
        mActionbar_textview_location_label.setText(getString(R.string.menu_pollen));
    }

    @Override
    public void startMyLocationsActivity() {

        // check if we are in pro mode
        if (PreferencesManager.getInstance().isMyLocationsEnabled()) {
            super.startMyLocationsActivity();
        }
    }

    @Override
    public void unhideAdView() {

        if(!AdManager.areAdsEnabled(this)){
            return;
        }

        // Post to the handler to ensure its run in the correct thread
        mHandler.post(new Runnable() {
            public void run() {

                // Same recheck as in hideAdView, because the runnable runs after the post.
                View adViewLayout = findViewById(R.id.adViewLayout);
                if ((adViewLayout != null) && (mIsActivityShowing))
                    adViewLayout.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    public void unhideLocationBar() {
        // Post to the handler to ensure its run in the correct thread
        mHandler.post(new Runnable() {
            public void run() {

                if (mIsActivityShowing) {
                    // Showing the bar again puts the container's top margin back to the bar's
                    // height through updateMargins(true).
                    getSupportActionBar().show();
                    updateMargins(true);
                }
            }
        });
    }

    @Override
    public void updateChildActivityName() {

        // nothing to be done
    }

    private void refreshParams() {
        // The location is read before the guard, and this same value is later passed to
        // displayLocationName.
        Location location = LocationManager.getInstance().getCurrentLocation();

        // ignore the request if there is already one
        if (!mOngoingRequest.compareAndSet(false, true)) {
            return;
        }

        // only do when activity is showing
        if (mIsActivityShowing && shouldProceed()) {

            // Rebuilds the launch options through the delegate, then shows the name of the
            // location read above.
            mDelegate.updateLaunchOptions();
            displayLocationName(location);
        }

        // reset the flag
        mOngoingRequest.set(false);
    }

    /**
     * Sets the top margin of pollen_container to the action bar height when the bar is shown and
     * to 0 when it is hidden. For example, a 168 px bar gives topMargin 168.
     */
    public void updateMargins(boolean showingActionBar) {

        int delta = 0;
        if (showingActionBar) {
            delta = getSupportActionBar().getHeight();
        }

        ConstraintLayout pollenContainer = findViewById(R.id.pollen_container);

        // Nothing changes if the container is absent. Params that are not MarginLayoutParams are
        // also left as they are.
        if (pollenContainer == null) return;

        ViewGroup.LayoutParams lp = pollenContainer.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) lp;
            margins.topMargin = delta; // top margin
            // Setting the params again makes the view request a new layout, so the new margin
            // takes effect.
            pollenContainer.setLayoutParams(margins);
        }
    }

    /**
     * Ties the React host to this activity: the component name and content view come from the
     * activity, and the launch options come from PollenParams.
     */
    class PollenReactDelegate extends ReactDelegate {
        public PollenReactDelegate() {
            super(PollenActivity.this, PollenActivity.this.getMainComponentName());
        }

        @Override
        public Bundle getLaunchOptions(Location location) {
            // Ignores the location argument; PollenParams reads the current location from
            // LocationManager itself.
            return PollenParams.getInstance().getPollenParams(PollenActivity.this);
        }

        @Override
        public ReactRootView getReactRootView() {

            // Calling setContentView here inflates activity_pollen, so views such as adViewLayout
            // and pollen_container exist only after this call.
            setContentView(R.layout.activity_pollen);
            return (ReactRootView) PollenActivity.this.findViewById(R.id.reactRootView);
        }

        @Override
        public void loadApp() {
            super.loadApp();
            // Pushes launch options as soon as the app is loaded, not only from refreshParams on
            // resume.
            mDelegate.updateLaunchOptions();
        }

        @Override
        public boolean needsUpdate(final Bundle newParameters, final Bundle oldParameters) {
            // Leaves the change test to PollenParams, which compares only latitude and longitude.
            return PollenParams.getInstance().needsUpdate(newParameters, oldParameters);
        }

    }

}
