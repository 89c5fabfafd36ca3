/*
 * Shows a data-bound ad card that requests a 300 by 250 ad. newInstance stores the Content id
 * under "placement_id". onCreateView inflates the layout and, when ads are enabled, shows and
 * prepares binding.adView with an AdHelper listener. load and loadAd map the stored key to one of
 * three placement string resources and request an ad only when the device is online. onDestroyView
 * detaches, disables and destroys the ad view and then clears binding, so ad requests belong
 * between onCreateView and onDestroyView.
 */
package com.aws.android.content.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.appnexus.opensdk.AdSize;
import com.aws.android.R;
import com.aws.android.ad.AdFactory;
import com.aws.android.ad.AdHelper;
import com.aws.android.ad.AdManager;
import com.aws.android.app.data.Content;
import com.aws.android.databinding.ContentEmbeddedAdCardBinding;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.device.LogImpl;

public class ContentFragmentEmbeddedAd extends ContentBaseFragment {
    public static String title = "EMBEDDED AD";
    /**
     * Created in each onCreateView when ads are enabled; if it is null, no listener is attached.
     */
    private AdHelper adHelper;
    /**
     * Set in onCreateView and nulled at the end of onDestroyView; loadAd and onDestroyView reach
     * adView through it.
     */
    private ContentEmbeddedAdCardBinding binding;

    public ContentFragmentEmbeddedAd() {
        // isEmbedded is a base-class field, set to true for every instance at construction.
        isEmbedded = true;
    }

    // NOTE: this is NOT the actual placement id for the ad, but an index used to choose a placement id resource
    public static final String[] placementIds = {
            "WeatherBug Android - Embedded Ad - 1",
            "WeatherBug Android - Embedded Ad - 2",
            "WeatherBug Android - Embedded Ad - 3",
    };

    /**
     * Only content.id, where the Now list puts the card's placement key, is stored, under the key
     * "placement_id". loadAd later maps it to a placement string resource.
     */
    public static ContentFragmentEmbeddedAd newInstance(Content content) {
        ContentFragmentEmbeddedAd fragment = new ContentFragmentEmbeddedAd();

        Bundle args = new Bundle();
        args.putString("placement_id", content.id);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void load() {
        // load is the base-class entry point; here it only logs and delegates to loadAd.
        LogImpl.getLog().debug("ContentFragmentEmbeddedAd.load " + this);
        loadAd();
    }

    public void loadAd() {
        LogImpl.getLog().debug("ContentFragmentEmbeddedAd.loadAd " + this);

        // refreshAds is called on the AdFactory for this activity before this card chooses its
        // placement.
        AdFactory.getInstance(getActivity()).refreshAds();
        // Resource 1 is the default: it applies when there are no arguments or the key matches
        // neither placementIds[1] nor placementIds[2]. Example: a key equal to placementIds[2], in
        // any letter case, selects resource 3, while an unknown key keeps resource 1.
        // getActivity() is read here, outside the try block.
        String placementId = getActivity().getResources().getString(R.string.embedded_ad_placement_id_1);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // equalsIgnoreCase returns false for a null argument, so a missing "placement_id"
            // entry falls through to the default.
            String placementIdIndex = bundle.getString("placement_id");
            if (placementIds[1].equalsIgnoreCase(placementIdIndex)) {
                placementId = getActivity().getResources().getString(R.string.embedded_ad_placement_id_2);
            } else if (placementIds[2].equalsIgnoreCase(placementIdIndex)) {
                placementId = getActivity().getResources().getString(R.string.embedded_ad_placement_id_3);
            }
        }

        try {

            // Nothing is requested while offline, and no retry is scheduled here; the next load
            // call is the next attempt.
            if (DeviceInfo.isOnline(getActivity())) {
                LogImpl.getLog().debug("AdHelper requestNewAd placementId=" + placementId);
                if (placementId != null && binding.adView != null) {
                    AdSize adSize;
                    // The size is fixed at 300 by 250 whatever the view measures; the second
                    // loadAd argument is passed as null.
                    adSize = new AdSize(300, 250);
                    binding.adView.loadAd(placementId, null, adSize);
                }
            }
        } catch (Exception e) {
            // Any exception from the online check or the request, including a null binding, is
            // logged and swallowed, so the fragment goes on running.
            LogImpl.getLog().error("mAdView.loadAd() has thrown an Exception");
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogImpl.getLog().debug("ContentFragmentEmbeddedAd.onCreateView " + this);
        // attachToParent is false, so the root is returned below for the fragment to place rather
        // than being added to container here.
        binding = DataBindingUtil.inflate(inflater, R.layout.content_embedded_ad_card, container, false);

        // When ads are disabled, adView keeps the visibility its layout gives it and gets no
        // listener, yet onDestroyView still disables and destroys it.
        if (AdManager.areAdsEnabled(getContext())) {
            binding.adView.setVisibility(View.VISIBLE);

            adHelper = AdFactory.createHelper(getActivity());

            // The ad view is passed its own parent from the inflated layout as the group to
            // inflate into.
            binding.adView.inflateInto((ViewGroup) binding.adView.getParent());
            if (adHelper != null) {
                binding.adView.setAdListener(adHelper);
            }

            binding.adView.setAdEnabled(true);
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        if (LogImpl.getLog().isLoggingEnabled()) {
            LogImpl.getLog().debug("ContentFragmentEmbeddedAd.onDestroyView " + this);
        }
        // The ad view lives as long as the view: a stopped card that starts again loads into it.
        if (binding.adView != null) {
            binding.adView.setAdListener(null);
            binding.adView.setAdEnabled(false);
            // The listener is cleared and the ad disabled before destroy, so no callback reaches a
            // destroyed view.
            binding.adView.destroy();
        }
        // The base teardown runs while binding still exists; binding is cleared only afterwards.
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onStop() {
        if (LogImpl.getLog().isLoggingEnabled()) {
            LogImpl.getLog().debug("ContentFragmentEmbeddedAd.onStop " + this);
        }
        super.onStop();
        // After the base onStop, the card is marked inactive through the base-class setActive.
        setActive(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the hidden case acts: becoming visible changes nothing in this override.
        if (!isVisibleToUser) {
            setActive(false);
        }
    }
}
