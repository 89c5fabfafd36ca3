/*
 * Shows one 300x250 ad inside a layout chosen by the caller, with the site id and layout id passed
 * as fragment arguments from getInstance. onCreateView inflates the layout and finds the AdView.
 * onStart inflates and enables the view and requests an ad, and onStop detaches its listener,
 * disables it and destroys it. onDestroyView then drops the reference. The steps check that ads
 * are enabled, that the activity or view exists, so a missing view or disabled ads skip the work.
 */
package com.aws.android.spotlight.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.appnexus.opensdk.AdSize;
import com.aws.android.ad.AdFactory;
import com.aws.android.ad.AdManager;
import com.aws.android.ad.AdRequestBuilder;
import com.aws.android.ad.view.AdFragment;
import com.aws.android.ad.view.AdView;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.elite.R;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.network.WBConnectivityManager;

/**
 * AdFragment which inflates an ad into the display using the embedded layout widget
 */
public class EmbeddedAdFragment extends AdFragment {
    public static final String TAG = EmbeddedAdFragment.class.getSimpleName();

    @Nullable
    public AdView adView;
    /**
     * Read again from the arguments on each request, so whenever arguments exist they replace any
     * value set here.
     */
    public String siteId;

    public static EmbeddedAdFragment getInstance(int layoutId, @NonNull String siteId) {
        EmbeddedAdFragment fragment = new EmbeddedAdFragment();

        Bundle args = new Bundle();
        args.putString("SITE_ID", siteId);
        args.putInt("layout_id", layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public AdView getAdView() {
        return adView;
    }

    @Override
    public void inflateAd() {
        if (AdManager.areAdsEnabled(getActivity()) == false) {
            return;
        }
        if (adView != null) {
            // Inflate a view into the specified view group.
            adView.inflateInto((ViewGroup) adView.getParent());

            if (adHelper != null) {
                adView.setAdListener(adHelper);
            }
            adView.setAdEnabled(true);

            adView.setVisibility(View.VISIBLE);

            requestAd();
        }
    }

    public final void requestAd() {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        try {
            AdRequestBuilder adReq = AdFactory.createRequestBuilder(activity);
            // The host is expected to be a BaseActivity; otherwise the cast throws and the catch
            // below logs it.
            adReq.setLocation(((BaseActivity)activity).getCurrentLocation());
            adReq.setFallbackLocation(((BaseActivity)activity).getFMLocation());

            adReq.fetchAd(null);

            Bundle args = getArguments();

            if (args != null) {
                siteId = args.getString("SITE_ID");
            }

            // An empty or missing site id falls back to one built by the request builder.
            if (TextUtils.isEmpty(siteId)) {
                siteId = adReq.buildUrl(getActivity(), 0, null);
            }

            // When offline only the fetch above runs, and no ad is loaded into the view.
            if (WBConnectivityManager.isConnected(getActivity())) {
                LogImpl.getLog().debug("AdHelper requestNewAd siteId=" + siteId);
                if (siteId != null && adView != null) {
                    AdSize adSize =  new AdSize(300, 250);

                    adView.loadAd(siteId, null, adSize);
                }
            }
        } catch (Exception exception) {
            LogImpl.getLog().error("mAdView.loadAd() has thrown an Exception");
            exception.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        LogImpl.getLog().debug("EmbeddedAdFragment.onCreateView " + this);

        adHelper = AdFactory.createHelper(getActivity());

        int resId = R.layout.layout_embedded_fragment;

        Bundle args = getArguments();

        if (args != null) {
            // layout_id defaults to layout_embedded_fragment. The chosen layout must contain
            // appNexusAdView, or adView stays null and later steps do nothing.
            resId = args.getInt("layout_id", R.layout.layout_embedded_fragment);
        }

        View view = inflater.inflate(resId, container, false);
        adView = (AdView)view.findViewById(R.id.appNexusAdView);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug("EmbeddedAdFragment.onDestroyView " + this);
        }

        super.onDestroyView();
        adView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        inflateAd();
    }

    @Override
    public void onStop() {
        super.onStop();

        // The listener is removed before destroy so the helper no longer receives ad callbacks
        // once the fragment stops.
        if (adView != null) {
            adView.setAdListener(null);
            adView.setAdEnabled(false);
            adView.destroy();
        }
    }
}
