/*
 * Opens the featured video screen, a React Native component hosted by this activity, and serves
 * the JWPlayerManagerInterface callbacks that hide and show the banner ad and the action bar. A
 * caller starts it through either startActivity overload. The ReadableMap overload turns the event
 * data into a JSON string. The String overload fills in any missing FM and current locations
 * asynchronously before building the intent. Once running, the inner delegate passes the playlist
 * string from the intent to FeaturedVideoDetailsParams to build the React launch options. UI
 * changes from the interface callbacks are posted to mHandler and skipped if the activity is not
 * showing when they run.
 */
package com.aws.android.featuredvideo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.appnexus.opensdk.AdSize;
import com.aws.android.ad.AdManager;
import com.aws.android.app.ui.BaseReactActivity;
import com.aws.android.app.ui.ReactDelegate;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.rnc.RNEventEmitter;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class FeaturedVideoActivity extends BaseReactActivity implements JWPlayerManagerInterface {
    private static final String EXTRA_PLAYLIST_JSON = "playlist";

    /**
     * Playlist and locations are each added only when present, so an empty playlist string leaves
     * no extra and getPlaylistJSON later returns null.
     */
    private static Intent getIntent(Context context, String playlistJSON, Location fmLocation, Location currentLocation) {
        final Intent intent = new Intent(context, FeaturedVideoActivity.class);
        if (!TextUtils.isEmpty(playlistJSON)) {
            intent.putExtra(EXTRA_PLAYLIST_JSON, playlistJSON);
        }

        if (fmLocation != null) {
            intent.putExtra("fmLocation", fmLocation);
        }
        if (currentLocation != null) {
            intent.putExtra("currentLocation", currentLocation);
        }
        return intent;
    }

    private String getPlaylistJSON() {
        return getIntent().getStringExtra(EXTRA_PLAYLIST_JSON);
    }

    /**
     * Launches at once when both locations are supplied; otherwise the intent is built inside the
     * async location callback, so the activity starts later, from that callback.
     */
    public static void startActivity(Context context, String playlistJSON, Location fmLocation, Location currentLocation, CompositeDisposable compositeDisposable) {
        // get FM/Current Location
        if (fmLocation != null && currentLocation != null) {
            context.startActivity(getIntent(context, playlistJSON, fmLocation, currentLocation));
        } else {
            // Both the empty-result branch and the error handler start the activity with whatever
            // locations were passed in, so a failed or empty lookup still launches the screen.
            final Disposable disposable = LocationManager.getInstance().getMyAndCurrentLocationsAsync(myAndCurrLocMap -> {
                if (myAndCurrLocMap != null && myAndCurrLocMap.size() > 0) {
                    // Only a missing location is taken from the lookup result; a location the
                    // caller supplied always wins.
                    final Location myLocation = fmLocation == null ? myAndCurrLocMap.get("fmlLocation") : fmLocation;
                    final Location currLocation = currentLocation == null ? myAndCurrLocMap.get("currentLocation") : currentLocation;
                    context.startActivity(getIntent(context, playlistJSON, myLocation, currLocation));
                } else {
                    // start with what we have
                    context.startActivity(getIntent(context, playlistJSON, fmLocation, currentLocation));
                }
            }, throwable -> {
                // start with what we have
                context.startActivity(getIntent(context, playlistJSON, fmLocation, currentLocation));
            });

            // Adding the subscription to the caller's CompositeDisposable lets the caller cancel
            // the pending lookup, and a lookup disposed before its result arrives starts nothing.
            // With a null container the lookup cannot be cancelled through this method.
            if (compositeDisposable != null) {
                compositeDisposable.add(disposable);
            }
        }
    }

    @Override
    public ReactDelegate getReactDelegate() {
        return new FeaturedVideoReactDelegate();
    }

    @Override
    public void hideAdView() {
        // Returns before posting when ads are disabled, so the ad container is not touched at all.
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }

        // Posted rather than run directly, so the showing flag is read when the task runs; a task
        // queued just before the activity stops then does nothing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final View adViewContainer = getAdViewContainer();
                if (adViewContainer != null && mIsActivityShowing) {
                    adViewContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void hideLocationBar() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsActivityShowing) {
                    // Hiding the bar and zeroing the top margin go together so the content moves
                    // up into the freed space.
                    getSupportActionBar().hide();
                    updateMargins(false);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same setup as onCreate, followed by a reload, so the banner is requested again for the
        // new configuration.
        setupObsPanel();
        setupAds();
        refreshAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupObsPanel();
        // No ad is loaded here; the first load comes from refreshAd in onResume, which follows
        // onCreate.
        setupAds();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends an "onJWPlayerVCDismiss" event with no payload to the React side on every pause,
        // not only when the activity closes.
        RNEventEmitter.getInstance(this).sendEvent("onJWPlayerVCDismiss", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAd();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void refreshAd() {
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }

        // The page-view event is sent on every refresh, before the load is queued, even if the
        // posted load is later skipped.
        maybeSendPageViewEvent();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsActivityShowing) {
                    final String placementId = getResources().getString(R.string.placement_id_fv_banner);
                    // Placement id, width and height all come from resources, so a size or
                    // placement change is made there, not in code.
                    final AdSize adSize = new AdSize(getResources().getInteger(R.integer.ad_width),
                            getResources().getInteger(R.integer.ad_height));
                    getAdView().loadAd(placementId, null, adSize);
                }
            }
        });
    }

    @Override
    public void setUpActionBar() {
        // Strip any icons/images/arrows etc from the CityName
        if (mLocationNameTextView != null && !PreferencesManager.getInstance().isLocationChangeOnAqiAllowed()) {
            mLocationNameTextView.setCompoundDrawables(null, null, null, null);
        }
        if (mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
        }

        if (mActionbar_image_Home != null) {
            mActionbar_image_Home.setVisibility(View.GONE);
        }
        // These views are hidden with GONE, while the alert icon uses INVISIBLE and so keeps its
        // space in the bar.
        mLocationNameTextView.setVisibility(View.GONE);
        mLocationNameLayout.setVisibility(View.GONE);
        mAlertIconContainer.setVisibility(View.INVISIBLE);
        mActionbar_textview_location_label.setVisibility(View.VISIBLE);
        mActionbar_textview_location_label.setText(getString(R.string.title_featured_videos));
    }

    @Override
    public void unhideAdView() {
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final View adViewContainer = getAdViewContainer();
                if (adViewContainer != null && mIsActivityShowing) {
                    adViewContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void unhideLocationBar() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsActivityShowing) {
                    getSupportActionBar().show();
                    updateMargins(true);
                }
            }
        });
    }

    public void updateMargins(boolean hasActionBar) {
        // Example: with an action bar 56 px tall, passing true sets a top margin of 56 and passing
        // false sets 0; the height is read at call time.
        final int actionBarHeight = hasActionBar ? getSupportActionBar().getHeight() : 0;
        final ConstraintLayout container = findViewById(R.id.base_container);

        // Returns without change when the layout has no base_container, and the margin is only set
        // when the params carry margins.
        if (container == null) {
            return;
        }

        final ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = actionBarHeight;
            container.setLayoutParams(params);
        }
    }

    /**
     * Serializes the ReadableMap's HashMap form to a JSON string and hands it to the String
     * overload. A null map passes an empty string, which yields no playlist extra. Any
     * serialization failure is printed and the activity is not started.
     */
    public static void startActivity(Context context, ReadableMap eventData, Location fmLocation, Location currentLocation, CompositeDisposable compositeDisposable) {
        try {
            if (eventData != null) {
                final ObjectMapper objectMapper = new ObjectMapper();
                // Tolerate unknown properties and empty beans
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                final String playlistJSON = objectMapper.writeValueAsString((eventData).toHashMap());
                startActivity(context, playlistJSON, fmLocation, currentLocation, compositeDisposable);
            } else {
                startActivity(context, "", fmLocation, currentLocation, compositeDisposable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getMainComponentName() {
        // Name under which the React component is launched; the ReactDelegate constructor below
        // receives it.
        return "VideoDetailApp";
    }

    @Override
    public String getPageViewName() {
        return "VideoFragment";
    }

    public class FeaturedVideoReactDelegate extends ReactDelegate {

        public FeaturedVideoReactDelegate() {
            super(FeaturedVideoActivity.this, FeaturedVideoActivity.this.getMainComponentName());
        }

        @Override
        public Bundle getLaunchOptions(Location currentLocation) {
            final FeaturedVideoDetailsParams detailParams = FeaturedVideoDetailsParams.getInstance();
            // Launch options combine the activity's FM location, the current location given by the
            // delegate's caller, and the playlist string from the starting intent.
            return detailParams.getParams(FeaturedVideoActivity.this, getFMLocation(), currentLocation, getPlaylistJSON());
        }

        @Override
        public ReactRootView getReactRootView() {
            // The content view must be set before the lookup, otherwise findViewById finds no
            // reactRootView.
            setContentView(R.layout.activity_base_react);
            return (ReactRootView) findViewById(R.id.reactRootView);
        }

        @Override
        public boolean needsUpdate(Bundle oldParams, Bundle newParams) {
            // The re-launch decision is left entirely to FeaturedVideoDetailsParams.needsUpdate.
            return FeaturedVideoDetailsParams.getInstance().needsUpdate(oldParams, newParams);
        }
    }
}
