/*
 * Tab fragment that hosts an AppNexus ad slot. onCreateView returns a ViewStub whose inflate
 * listener connects the inflated AppNexusAdView to a new AdHelper and builds its content inside
 * the fragment's container. inflateAd inflates that stub at most once, and onStart calls inflateAd
 * again whenever inflatePending is set. When ads are supported for the activity, onStart registers
 * a location listener and starts the helper, and onStop stops both. onPause and onResume turn the
 * view off and on, and onDestroyView destroys the view and drops the helper.
 */
package com.aws.android.ad.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.aws.android.ad.AdFactory;
import com.aws.android.elite.R;
import com.aws.android.lib.AppType;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;

/**
 * AppNexus ads tab fragment.
 *
 */
public class AppNexusAdFragment extends AdFragment {

    public static final String TAG = AppNexusAdFragment.class.getSimpleName();

    /**
     * Set in onCreateView and cleared on the first inflation, because a ViewStub can only be
     * inflated once.
     */
    public ViewStub adStub;

    // Do not inflate ads until we have started the fragment
    public boolean inflatePending;
    /**
     * A new instance is created in each onStart; onStop must pass this same reference to
     * unregister it.
     */
    public LocationChangedListener locationListener;

    @Override
    public AdView getAdView() {
        return adView;
    }

    @Override
    public void inflateAd() {
        // Nothing shown clears the flag, so every later onStart calls inflateAd again; once adStub
        // is null that call only sets the flag.
        inflatePending = true;

        if (adStub != null) {
            if (LogImpl.getLog().isLoggingEnabled()) {
                LogImpl.getLog().debug(TAG + " inflating ad view stub.");
            }
            ViewStub thisAdStub = adStub;
            // The field is cleared before inflate() so that a nested or repeated call finds null
            // and does not inflate a second time.
            adStub = null;
            thisAdStub.inflate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        LogImpl.getLog().info("(post)created view " + AppNexusAdFragment.class.getSimpleName() + ":" +
                getActivity().getClass().getSimpleName());
        View v = inflater.inflate(R.layout.fragment_appnexus_ad_stub, container, false);
        // The stub layout's root is the ViewStub itself, which is what makes this cast valid.
        adStub = (ViewStub) v;
        // The inflated view gets the id adView, and the listener below casts it to AppNexusAdView,
        // so fragment_appnexus_ad must have that class as its root.
        adStub.setInflatedId(R.id.adView);
        adStub.setLayoutResource(R.layout.fragment_appnexus_ad);
        adHelper = AdFactory.createHelper(getActivity());
        // The helper is created before this listener runs, so setAdListener gets a non-null helper
        // before inflateInto creates the banner.
        adStub.setOnInflateListener((viewStub, view) -> {
            adView = (AppNexusAdView) view;
            if (adView != null) {
                adView.setAdListener(adHelper);
                // inflateInto receives the fragment's container rather than the stub's parent, and
                // uses it only as the inflation parent.
                adView.inflateInto(container);
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        if (adView != null) {
            LogImpl.getLog().info("(post)destroyed view " + AppNexusAdFragment.class.getSimpleName() + ":" +
                    getActivity().getClass().getSimpleName());
            adView.destroy();
            // Clearing the field makes the null checks in onPause and onResume skip a destroyed
            // view.
            adView = null;
        }

        adHelper = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogImpl.getLog().info("(post) paused  " + AppNexusAdFragment.class.getSimpleName() + ":" +
                getActivity().getClass().getSimpleName());
        // adHelper can already be null here if onDestroyView has run.
        if(AppType.isAdSupported(getActivity())) {
            if (adHelper != null) {
                adHelper.onPause();
            }
        }
        if (adView != null) {
            adView.setAdEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogImpl.getLog().info("(post) resumed " + AppNexusAdFragment.class.getSimpleName() + ":" +
                getActivity().getClass().getSimpleName());

        if (adView != null) {
            adView.setAdEnabled(true);
        }
        if(AppType.isAdSupported(getActivity())) {
            adHelper.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Exceptions are logged at info level and swallowed. If adHelper.start() throws, the
        // listener stays registered until onStop.
        try {
            if (inflatePending) {
                inflateAd();
            }
            if (AppType.isAdSupported(getActivity())) {
                locationListener = getLocationChangedListener();
                LocationManager.getInstance().addLocationChangedListener(locationListener);
                adHelper.start();
            }
        } catch (Exception e) {
            LogImpl.getLog().info(AppNexusAdFragment.class.getSimpleName() + ": onStart " + e.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if(AppType.isAdSupported(getActivity())) {
                if (adHelper != null) {
                    adHelper.stop();
                }
                // Removes the instance that onStart registered.
                LocationManager.getInstance().removeLocationChangedListener(locationListener);
            }
        } catch (Exception e){
            LogImpl.getLog().info(AppNexusAdFragment.class.getSimpleName() + ": onStop " + e.getMessage());
        }
    }

    public void setFragmentName() {
        this.fragmentName = AppNexusAdFragment.class.getSimpleName();
    }
}
