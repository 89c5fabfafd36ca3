package com.aws.android.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsbynimbus.NimbusError;
import com.adsbynimbus.render.AdController;
import com.adsbynimbus.render.AdEvent;
import com.adsbynimbus.request.NimbusResponse;
import com.appnexus.opensdk.ANClickThroughAction;
import com.appnexus.opensdk.AdSize;
import com.appnexus.opensdk.BannerAdView;
import com.appnexus.opensdk.NativeAdResponse;
import com.appnexus.opensdk.ResultCode;
import com.appnexus.opensdk.transitionanimation.TransitionType;
import com.appnexus.opensdk.ut.adresponse.BaseAdResponse;
import com.aws.android.Logger;
import com.aws.android.ad.WeatherBugAdManager;
import com.aws.android.ad.config.AdConfig;
import com.aws.android.ad.config.AdProvider;
import com.aws.android.bid.header.Bid;
import com.aws.android.bid.header.BidManager;
import com.aws.android.bid.header.BidRequestError;
import com.aws.android.bid.header.BidRequested;
import com.aws.android.bid.header.Provider;
import com.aws.android.bid.nimbus.NimbusBidRequestError;

/**
 * The WeatherBugBannerAdView handles the Ad requests from all mediated
 * AdNetworks, passes the request to those mediators, and provides delegate methods for the
 * results or state of the ad
 */
public class WeatherBugBannerAdView extends WeatherBugAdView implements WeatherBugAdListener, BidManager.Callback  {
    public static final String TAG = WeatherBugBannerAdView.class.getSimpleName();
    public boolean mediationEnabled = true; // default

    public boolean adEnded = false;

    public BannerAdView bannerAdView;
    public int width;
    public int height;
    public AdConfig.AdsConfig.SlotId slotId;

    public WeatherBugBannerAdView(Context context) {
        super(context);
    }

    public WeatherBugBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherBugBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Load the AN banner ad and notify the listeners of the request
     */
    private void loadBannerAd() {
        // bannerAdView is null when mediation is disabled; then nothing is loaded and
        // onAdRequested is not fired.
        if (bannerAdView != null) {
            Logger.debug(TAG, TAG + " loadAd: " + getPlacementId() + " Width: " + width + " Height: " + height);
            bannerAdView.setPlacementID(getPlacementId());
            bannerAdView.loadAd();

            onAdRequested(getPlacementId(), AdProvider.AppNexus.name());
        }
    }

    /**
     * find the SlotId based on the PlacementId
     */
    private AdConfig.AdsConfig.SlotId getSlot() {
        AdConfig adConfig = WeatherBugAdManager.getInstance(getContext()).getAdConfig();
        // Null when the manager has no config yet; callers fall back to empty slot data.
        return adConfig != null ? adConfig.findSlotId(getPlacementId(), AdProvider.AppNexus.name()) : null;
    }

    /**
     * Set the key/value pair which will be passed as a targeting parameter to the ad request.
     */
    @Override
    public void addParameter(String key, String value) {
        // Keywords are added only to an existing AN view; the BidManager update below happens
        // either way.
        if (bannerAdView != null) {
            bannerAdView.addCustomKeywords(key, value);
        }
        // The key is matched ignoring case; the value is passed to BidManager only for us_privacy,
        // and every other key leaves the stored value as it is.
        if (key.equalsIgnoreCase("us_privacy")) {
            BidManager.getManager().setIABValue(value);
        }
    }

    /**
     * Remove a key/value pair from those provided to the ad request.
     */
    @Override
    public void removeParameter(String key) {
        if (bannerAdView != null) {
            bannerAdView.removeCustomKeyword(key);
        }
    }

    /**
     * clears ad parameters
     */
    public void clearCustomKeywords() {
        if (bannerAdView != null) {
            bannerAdView.clearCustomKeywords();
        }
    }

    /**
     * Create the AN BannerAdView when mediation is enabled and add it to this view
     */
    public final void createBannerAdView(Context context) {
        if (mediationEnabled) {
            bannerAdView = new BannerAdView(context);
            // With public service ads turned off, an empty auction comes back as a request
            // failure, which lets onAdRequestFailed fall through to the next bid.
            bannerAdView.setShouldServePSAs(false);
            bannerAdView.setClickThroughAction(ANClickThroughAction.OPEN_DEVICE_BROWSER);
            bannerAdView.setAdAlignment(BannerAdView.AdAlignment.CENTER);
            // An interval of 0 turns off AN auto-refresh, so every new ad goes through requestBid
            // and header bidding instead of reloading on its own.
            bannerAdView.setAutoRefreshInterval(0);
            bannerAdView.setExpandsToFitScreenWidth(false);
            bannerAdView.setResizeAdToFitContainer(true);
            // This view receives all AN callbacks and relays them to adListener.
            bannerAdView.setAdListener(this);

            // MATCH_PARENT width with CENTER_IN_PARENT keeps the banner centered horizontally and
            // vertically within this layout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            bannerAdView.setLayoutParams(params);

            addView(bannerAdView);
        }
    }

    /**
     * Initialize the AdView content
     */
    public void initAdView(ViewGroup parent) {
        // This must run before createBannerAdView, which reads mediationEnabled; when it is false
        // no BannerAdView is created and every call that forwards to bannerAdView does nothing.
        mediationEnabled = WeatherBugAdManager.getInstance(getContext()).isAnMediationEnabled();
        BidManager.getManager().setANMediationEnabled(mediationEnabled);

        createBannerAdView(getContext());
    }

    /**
     * check if bidding allowed for given adunit
     */
    public final boolean isBiddingAllowed(String placementId) {
        // Returns true for any placement not in AdConfig.adUnitIds, including a null id unless the
        // set contains null.
        return !AdConfig.adUnitIds.contains(placementId);
    }

    public void scheduleLoadAd() {
        // Posting defers the load to the view's message queue, so a load started from a bid
        // callback runs on the thread that owns this view, after the current callback returns.
        post(this::loadBannerAd);
    }

    @Override
    public void loadAd(String placementId) {
        setPlacementID(placementId);
        scheduleLoadAd();
    }

    /**
     * Process the next bid Synchronously
     */
    public final boolean processNextBid(boolean isMediationFailed) {
        Logger.debug(TAG, TAG + " processNextBid: " + getPlacementId() + " isMediationFailed: " + isMediationFailed);
        return BidManager.getManager().processNextBid(getPlacementId(), isMediationFailed, this, this);
    }


    /**
     * Request a Bid for the given placementId
     */
    public void requestBid(String placementId, long delay) {
        // All bid requests and normal ad requests start here
        onAdStart(placementId);

        // Placements listed in AdConfig.adUnitIds skip bidding and load directly; onAdStart above
        // runs for both paths.
        if (isBiddingAllowed(placementId)) {
            BidManager.getManager().getBid(placementId, delay, this);
        } else {
            Logger.debug(TAG, TAG + " requestBid: Bidding not allowed: " + getPlacementId());
            // go straight to load without headerbidding
            scheduleLoadAd();
        }
    }

    /**
     * Alert all listeners that the ad has been clicked by the user
     */
    @Override
    public void onAdClicked(com.appnexus.opensdk.AdView adView) {
        Logger.debug(TAG, TAG + " onAdClicked: " + getPlacementId());
        if (adListener != null) {
            adListener.onAdClicked(adView);
        }
    }

    /**
     * Alert all listeners that the ad has clicked on
     */
    @Override
    public void onAdClicked(com.appnexus.opensdk.AdView adView, String clickUrl) {
        Logger.debug(TAG, TAG + " onAdClicked: " + getPlacementId() + " url: " + clickUrl);
        if (adListener != null) {
            adListener.onAdClicked(adView, clickUrl);
        }
    }

    /**
     * An ad has been collapsed
     */
    @Override
    public void onAdCollapsed(com.appnexus.opensdk.AdView adView) {
        Logger.debug(TAG, TAG + " onAdCollapsed: " + getPlacementId());
        if (adListener != null) {
            adListener.onAdCollapsed(adView);
        }
    }

    @Override
    public void onAdEnd(String adPlacementId) {
        Logger.debug(TAG, TAG + " onAdEnd: " + adPlacementId + " hasEnded: " + adEnded);
        // The adEnded flag makes sure the listener gets onAdEnd at most once per ad cycle, even
        // though impression, request failure, creative error and Nimbus error paths all call it.
        // The flag is only reset in onAdStart, and only when a listener is set, so a listener
        // attached mid-cycle may never see an end.
        if (adListener != null && !adEnded) {
            adEnded = true;
            adListener.onAdEnd(adPlacementId);
        }
    }

    /**
     * The ad has reached an advance stage of playback
     */
    @Override
    public void onAdEvent(AdEvent event) {
        Logger.debug(TAG, TAG + " onAdEvent: " + getPlacementId() + event.name());
        if (adListener != null) {
            adListener.onAdEvent(event);
            // An impression is treated as the end of the ad cycle, the same as onAdImpressed does
            // for AN.
            if (event == AdEvent.IMPRESSION) {
                onAdEnd(getPlacementId());
            }
        }
    }

    /**
     * An ad has been expanded to full screen
     */
    @Override
    public void onAdExpanded(com.appnexus.opensdk.AdView adView) {
        Logger.debug(TAG, TAG + " onAdExpanded: " + getPlacementId());
        if (adListener != null) {
            adListener.onAdExpanded(adView);
        }
    }

    /**
     * An impression for the ad has been generated.
     */
    @Override
    public void onAdImpressed(com.appnexus.opensdk.AdView adView, String url) {
        Logger.debug(TAG, TAG + " onAdImpressed: " + getPlacementId() + " impressionUrl: " + url);
        if (adListener != null) {
            adListener.onAdImpressed(adView, url);
            onAdEnd(getPlacementId());
        }
    }

    /**
     * An ad has been successfully loaded
     */
    @Override
    public void onAdLoaded(com.appnexus.opensdk.AdView adView) {
        Logger.debug(TAG, TAG + " onAdLoaded: " + getPlacementId());

        // Invalidate the stored A9 bids for this placement
        BidManager.getManager().invalidate(Provider.A9, getPlacementId());

        if (adListener != null) {
            adListener.onAdLoaded(adView);
        }
    }

    /**
     * Alert all listeners that the ad response was a native ad
     */
    @Override
    public void onAdLoaded(NativeAdResponse nativeAdResponse) {
        Logger.debug(TAG, TAG + " onAdLoaded: " + getPlacementId());
        if (adListener != null) {
            adListener.onAdLoaded(nativeAdResponse);
        }
    }

    /**
     * An ad has been successfully loaded, but the view has not been displayed yet.
     */
    @Override
    public void onLazyAdLoaded(com.appnexus.opensdk.AdView adView) {
        Logger.debug(TAG, TAG + " onLazyAdLoaded: " + getPlacementId());
    }

    /**
     * Nimbus Impression Callback
     */
    @Override
    public void onAdRendered(AdController controller) {
        Logger.debug(TAG, TAG + " onAdRendered: " + getPlacementId());

        // Invalidate the stored Nimbus bids for this placement
        BidManager.getManager().invalidate(Provider.NIMBUS, getPlacementId());

        if (adListener != null) {
            adListener.onAdRendered(controller);
        }
    }

    /**
     * An ad has been failed to load. Resultcode defines the error code
     */
    @Override
    public void onAdRequestFailed(com.appnexus.opensdk.AdView adView, ResultCode resultCode) {
        Logger.debug(TAG, TAG + " onAdRequestFailed: " + getPlacementId() + "resultCode" + resultCode.getMessage());
        // Only an UNABLE_TO_FILL result moves on to the next stored bid; processNextBid(true)
        // returns false when no further bid is taken, and only then does the listener hear about
        // the failure. Any other result code is not forwarded to the listener at all.
        if (resultCode.equals(ResultCode.getNewInstance(ResultCode.UNABLE_TO_FILL)) && !processNextBid(true)) {
            if (adListener != null) {
                adListener.onAdRequestFailed(adView, resultCode);
            }
        }
        // This runs whether or not another bid was taken above, so the cycle is reported as ended
        // on every AN request failure.
        onAdEnd(getPlacementId());
    }

    /**
     * Alert all listeners that an ad has been requested from the given SDK
     */
    @Override
    public void onAdRequested(String adPlacementId, String adSdk) {
        Logger.debug(TAG, TAG + " onAdRequested: " + getPlacementId() + " adSdk:  " + adSdk);

        if (adListener != null) {
            adListener.onAdRequested(adPlacementId, adSdk);
        }
    }

    /**
     * The ad has received mediated ad response from Nimbus or AN
     */
    @Override
    public void onAdResponse(NimbusResponse ad) {
        Logger.debug(TAG, TAG + " onAdResponse: " + getPlacementId() + ad.bid_raw);
        if (adListener != null) {
            if (!mediationEnabled) {
                // without mediation, report the Nimbus bid to the listener directly
                Bid bid = new Bid(getPlacementId(), ad.bid_raw, null, Provider.NIMBUS);
                String slotId = "";
                String tag = "";
                String position = "";
                int height = 0;
                int width = 0;
                // With no slot the bid reports empty strings and an AdSize of 0 by 0.
                if(this.slotId != null) {
                    slotId = this.slotId.getSlotId();
                    tag  = this.slotId.getTag();
                    position = this.slotId.getPosition();
                    height = this.slotId.getHeight();
                    width = this.slotId.getWidth();

                }
                bid.setAdSize(new AdSize(width, height));
                bid.setSlotId(slotId);
                bid.setSlotTag(tag);
                bid.setAdPosition(position);

                // Completed is reported before selected, matching the order BidManager uses for
                // the bid flow.
                adListener.onBidRequestCompleted(bid);
                adListener.onBidSelected(bid);

            }
            adListener.onAdResponse(ad);
        }
    }

    /**
     * Alert all listeners that the Ad playback will proceed.
     */
    @Override
    public void onAdStart(String placementID) {
        Logger.debug(TAG, TAG + " onAdStart: " + placementID);
        if (adListener != null) {
            // Clears the end guard so the onAdEnd of this new cycle reaches the listener.
            adEnded = false;
            adListener.onAdStart(placementID);
        }
    }

    /**
     * Called if BidRequest is completed successfully
     */
    @Override
    public void onBidRequestCompleted(Bid bid) {
        Logger.debug(TAG, TAG + " onBidRequestCompleted: " + getPlacementId() + "provider: " + bid.provider.name());
        // Exceptions thrown by the listener are caught and logged so they do not break the bid
        // flow in BidManager.
        try {
            if (adListener != null) {
                adListener.onBidRequestCompleted(bid);
            }
        } catch (Exception e) {
            Logger.debug(TAG, TAG + " onBidRequestCompleted: " + getPlacementId() + " Exception:  " + e.getMessage());
        }
    }

    /**
     * onBidRequestFailed
     */
    @Override
    public void onBidRequestFailed(BidRequestError bidRequestError) {
        Logger.debug(TAG, TAG + " onBidRequestFailed: " + getPlacementId() + "bidRequestError: " + bidRequestError.getErrorCode() + " provider: " + bidRequestError.getProvider().name());
        try {
            if (adListener != null) {
                adListener.onBidRequestFailed(bidRequestError);
            }
        } catch (Exception e) {
            Logger.debug(TAG, TAG + " onBidRequestFailed: " + getPlacementId() + " Exception:  " + e.getMessage());
        }
    }

    /**
     * onBidRequested
     */
    @Override
    public void onBidRequested(BidRequested bidRequested) {
        Logger.debug(TAG, TAG + " onBidRequested: " + getPlacementId() + "provider: " + bidRequested.getProviderName());
        try {
            if (adListener != null) {
                adListener.onBidRequested(bidRequested);
            }
        } catch (Exception e) {
            Logger.debug(TAG, TAG + " onBidRequested: " + getPlacementId() + " Exception:  " + e.getMessage());
        }
    }

    /**
     * onBidSelected after processing all the bids
     */
    @Override
    public void onBidSelected(Bid bid) {
        Logger.debug(TAG, TAG + " onBidSelected: " + getPlacementId() + "provider: " + bid.provider.name());
        try {
            if (adListener != null) {
                adListener.onBidSelected(bid);
            }
        } catch (Exception e) {
            Logger.debug(TAG, TAG + " onBidSelected: " + getPlacementId() + " Exception:  " + e.getMessage());
        }
    }

    /**
     * onBidAvailable from Nimbus or A9
     */
    @Override
    public void onBidsAvailable(Provider provider) {
        Logger.debug(TAG, TAG + " onBidsAvailable: " + getPlacementId() + "provider: " + provider.name());
        try {
            if (mediationEnabled) {
                // Bids are applied to the placement before the load is scheduled, so the AN
                // request carries them.
                BidManager.getManager().applyBids(getPlacementId(), this);
                scheduleLoadAd();
            } else {
                // Process Bids in the order
                processNextBid(false);
            }
        } catch (Exception e) {
            Logger.debug(TAG, TAG + " onBidsAvailable: " + getPlacementId() + " Exception:  " + e.getMessage());
        }
    }

    /**
     * on Creative Error for AN
     */
    @Override
    public void onCreativeError(BaseAdResponse baseAdResponse, ResultCode resultCode) {
        Logger.debug(TAG, TAG + " onCreativeError: " + getPlacementId() + "resultCode: " + resultCode.getMessage());
        if (adListener != null) {
            adListener.onCreativeError(baseAdResponse, resultCode);
            // A creative error ends the cycle only when a listener is set.
            onAdEnd(getPlacementId());
        }
    }

    /**
     * on Creative Requested for AN
     */
    @Override
    public void onCreativeRequested(BaseAdResponse baseAdResponse) {
        Logger.debug(TAG, TAG + " onCreativeRequested: " + getPlacementId());
        if (adListener != null) {
            adListener.onCreativeRequested(baseAdResponse);
        }
    }

    /**
     * on Creative Retrieved for AN
     */
    @Override
    public void onCreativeRetrieved(BaseAdResponse baseAdResponse) {
        Logger.debug(TAG, TAG + " onCreativeRetrieved: " + getPlacementId());
        if (adListener != null) {
            adListener.onCreativeRetrieved(baseAdResponse);
        }
    }

    /**
     * on Destroy the Adview based on the request
     */
    public void onDestroy() {
        if(bannerAdView != null) {
            // activityOnDestroy is called before destroy, following the same lifecycle hooks used
            // in onPause and onResume.
            bannerAdView.activityOnDestroy();
            bannerAdView.destroy();
        }

    }

    /**
     * on Error returned by Nimbus mediated network
     */
    @Override
    public void onError(final NimbusError ad) {
        Logger.debug(TAG, TAG + " onError: " + getPlacementId() + " error: " + ad.errorType.name());
        if (adListener != null) {
            if (!mediationEnabled) {
                // without mediation, report the failed Nimbus bid to the listener directly
                String slotId = "";
                String tag = "";
                String position = "";
                int height = 0;
                int width = 0;
                // With no slot the error reports empty strings and an AdSize of 0 by 0.
                if(this.slotId != null) {
                    slotId = this.slotId.getSlotId();
                    tag  = this.slotId.getTag();
                    position = this.slotId.getPosition();
                    height = this.slotId.getHeight();
                    width = this.slotId.getWidth();
                }

                AdSize adSize = new AdSize(width, height);
                // The Nimbus error type is converted so the listener sees the same error codes as
                // other bid failures.
                BidRequestError bidRequestError = new BidRequestError(NimbusBidRequestError.convertFromNimbusErrorCode(ad.errorType), ad.getMessage(), getPlacementId(), Provider.NIMBUS);
                bidRequestError.setSlotId(slotId);
                bidRequestError.setSlotTag(tag);
                bidRequestError.setAdPosition(position);
                bidRequestError.setAdSize(adSize);
                adListener.onBidRequestFailed(bidRequestError);
            }
            // The Nimbus error is always forwarded after the optional bid failure, and the cycle
            // then ends.
            adListener.onError(ad);
            onAdEnd(getPlacementId());
        }
    }

    /**
     * should be Called from the fragments onPause() lifecycle
     */
    public void onPause() {
        if(bannerAdView != null) {
            bannerAdView.activityOnPause();
        }

    }

    /**
     * should be Called from the fragments onResume() lifecycle
     */
    public void onResume() {
        if(bannerAdView != null) {
            bannerAdView.activityOnResume();
        }
    }

    /**
     * Set the WeatherBugAdListener to observe the state and events of this object.
     *
     * @param adListener a WeatherBugAdListener to fire when mediation events occur
     */
    @Override
    public void setAdListener(WeatherBugAdListener adListener) {
        Logger.verbose(TAG, "setAdListener: ");
        super.setAdListener(adListener);
    }

    /**
     * Set the size of the ad in pixels
     */
    @Override
    public void setAdSize(int width, int height) {
        // Width and height are kept even without an AN view, since they are logged on each load.
        this.width = width;
        this.height = height;
        if (bannerAdView != null) {
            bannerAdView.setAdSize(width, height);
        }
    }

    /**
     * Set the interval (in miliseconds) at which ads will auto-refresh
     */
    @Override
    public void setAutoRefreshInterval(int time) {
        if (bannerAdView != null) {
            bannerAdView.setAutoRefreshInterval(time);
        }
    }

    /**
     * Sets whether the ad's size expands to the device's width
     */
    @Override
    public void setExpandsToFitScreenWidth(boolean expandsToFitScreenWidth) {
        if (bannerAdView != null) {
            bannerAdView.setExpandsToFitScreenWidth(expandsToFitScreenWidth);
        }
    }

    /**
     * Set the WeatherBug network placement id for the given AdView.
     *
     * @param placementId a string representing mediation placement identifier
     */
    @Override
    public void setPlacementID(String placementId) {
        super.setPlacementID(placementId);
        // The slot lookup reads getPlacementId(), so it must follow super.setPlacementID; it
        // yields null when no AdConfig is loaded or no AppNexus slot matches.
        this.slotId = getSlot();
    }

    /**
     * reSize the Ad to it container based on the aspect ratios
     */
    @Override
    public void setResizeAdToFitContainer(boolean resizeAdToFitContainer) {
        if (bannerAdView != null) {
            bannerAdView.setResizeAdToFitContainer(resizeAdToFitContainer);
        }
    }

    /**
     * AN ShoulServePSAs
     */
    @Override
    public void setShouldServePSAs(boolean shouldServePSAs) {
        if (bannerAdView != null) {
            bannerAdView.setShouldServePSAs(shouldServePSAs);
        }
    }

    /**
     * AN Transition Duration in miliseconds
     */
    @Override
    public void setTransitionDuration(long transitionDurationMs) {
        if (bannerAdView != null) {
            bannerAdView.setTransitionDuration(transitionDurationMs);
        }
    }

    /**
     * AN setTransitionType
     */
    @Override
    public void setTransitionType(TransitionType transitionType) {
        if (bannerAdView != null) {
            bannerAdView.setTransitionType(transitionType);
        }
    }

}
