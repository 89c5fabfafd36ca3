/*
 * Hosts a fixed-size banner ad inside a React Native view and turns the ad stack's callbacks into
 * React events. The constructor builds a WeatherBugBannerAdView child and registers this class as
 * its listener. Props set the placement, size, refresh interval and custom keys, and requestBid
 * starts a load. Every callback then builds a base map with getAdEventsMap, adds or overwrites
 * fields for that callback, and sends it through sendAdEvent under this view's React id. The
 * requestID field ties events together: onAdStart sets a new one, and later events repeat it until
 * the next start.
 */
package com.aws.android.appnexus.ad.banner;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.adsbynimbus.NimbusError;
import com.adsbynimbus.render.AdController;
import com.adsbynimbus.render.AdEvent;
import com.adsbynimbus.request.NimbusResponse;
import com.appnexus.opensdk.AdSize;
import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.NativeAdResponse;
import com.appnexus.opensdk.ResultCode;
import com.appnexus.opensdk.ut.adresponse.BaseAdResponse;
import com.aws.android.Logger;
import com.aws.android.ad.WeatherBugAdManager;
import com.aws.android.ad.view.WeatherBugAdListener;
import com.aws.android.ad.view.WeatherBugBannerAdView;
import com.aws.android.bid.header.Bid;
import com.aws.android.bid.header.BidRequestError;
import com.aws.android.bid.header.BidRequested;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Calendar;
import java.util.UUID;

/**
 * Callbacks can come from three sources: AdView objects, the Nimbus controller and renderer, and
 * the bidding layer. Every event the manager registers is sent from at least one of these methods.
 */
public class ReactBannerAdView extends RelativeLayout implements WeatherBugAdListener {
   private static final String TAG = ReactBannerAdView.class.getSimpleName();
   private ThemedReactContext mReactContext;
   private WeatherBugBannerAdView weatherBugBannerAdView;
   private WeatherBugAdManager weatherBugAdManager;
   private long adRequestedTimeStamp;
   private int adRefreshInterval;
   private String placementId;
   private String networkType;
   private String requestID;
   private Handler handler;
   private long bidTimeoutMillis;

   /**
    * The current Activity is preferred as the Context, with a fallback to the React context, and
    * the child ad view gets the same choice. The network type and bid timeout are read once here
    * and reused for every later event and request.
    */
   public ReactBannerAdView(ThemedReactContext context) {
      super(context.getCurrentActivity() != null ? context.getCurrentActivity() : context);
      this.mReactContext = context;
      // The no-argument Handler binds to the looper of the constructing thread, so the deferred
      // layoutChildren calls below run on that thread.
      this.handler = new Handler();
      weatherBugAdManager=WeatherBugAdManager.getInstance(getContext());
      networkType=weatherBugAdManager.getNetworkType();
      bidTimeoutMillis=weatherBugAdManager.getExpiryMillis();
      createBannerAdView(context.getCurrentActivity() != null ? context.getCurrentActivity() : context);
   }

   /**
    * The listener is set before initAdView so that callbacks raised during setup reach this view.
    * The child starts at 300 by 250, centred, which matches the manager's default ad size.
    */
   private void createBannerAdView(Context context){
      weatherBugBannerAdView = new WeatherBugBannerAdView(context);
      weatherBugBannerAdView.setAdListener(this);
      LayoutParams params = new LayoutParams(300, 250);
      params.addRule(CENTER_IN_PARENT);
      weatherBugBannerAdView.setLayoutParams(params);
      weatherBugBannerAdView.setAdSize(300, 250);
      this.addView(weatherBugBannerAdView);
      weatherBugBannerAdView.initAdView(this);
   }

   public void setPlacementId(String placementId) {
      this.placementId = placementId;
      weatherBugBannerAdView.setPlacementID(placementId);
   }

   /**
    * A null bid leaves the map as it is. A non-null bid must have a non-null provider, because
    * toString is called on it. The cpm is sent as a string, so a bid value of 1.25 arrives as
    * "1.25", and an ad size of 320 by 50 becomes "320x50".
    */
   private void fillBaseBidEvent(WritableMap event, Bid bid) {
      if (bid != null) {
         event.putString("placementId", bid.placementId);
         event.putString("cpm", String.valueOf(bid.bidValue));
         event.putString("bidLineId", bid.lineId);
         event.putString("bidProvider", bid.provider.toString());
         event.putString("slotId",bid.slotId);
         event.putString("slotTag",bid.slotTag);
         if(bid.adSize!=null){
            event.putString("adSize", String.format("%dx%d",bid.adSize.width(),bid.adSize.height()));
         }
         event.putString("adPosition",bid.adPosition);
      }
   }

   /**
    * These fields are shared by every event, and callers overwrite keys such as adSDK, placementId
    * or adSize by putting them again. The adSize comes from the child's laid-out width and height
    * in pixels, so it reads "0x0" before the first layout. requestId stays null until onAdStart
    * has run once.
    */
   private WritableMap getAdEventsMap() {
      WritableMap params = Arguments.createMap();
      params.putString("placementId", placementId);
      params.putString("networkType", networkType);
      params.putString("adSDK", "AppNexus");
      params.putString("requestId", requestID);
      params.putString("adType", "banner");
      if(weatherBugBannerAdView!=null){
         params.putString("adSize", String.format("%dx%d",weatherBugBannerAdView.getWidth(),weatherBugBannerAdView.getHeight()));
      }
      return params;
   }

   /**
    * The event name is the receiveEvent key, so JavaScript only gets events whose names the
    * manager exports. getId() is the view's React tag, which routes the event to this component
    * instance.
    */
   private void sendAdEvent(ReactBannerAdEvent event, @Nullable WritableMap params) {
      mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), event.getName(), params);
   }

   public void addCustomKey(String key, String value) {
      weatherBugBannerAdView.addParameter(key, value);
   }

   public void destroy() {
      if (weatherBugBannerAdView != null) {
         weatherBugBannerAdView.onDestroy();
      }
   }

   public String getPlacementId() {
      return placementId;
   }

   /**
    * Each child is measured at exactly this view's measured size and placed at the origin. This
    * replaces the centred 300 by 250 layout params for as long as the size holds.
    */
   public void layoutChildren() {
      for( int i = 0; i < getChildCount(); i++ ) {
         View child = getChildAt(i);
         // The net effect of this is that we ask our children to be exactly the size we are.
         child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                 MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
         // Place the view at 0,0, and give it the full width & height we have.
         child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
      }
   }

   /**
    * A null value keeps the earlier interval on the child, and the value is stored as well as
    * passed on.
    */
   public void setAdRefreshInterval(@Nullable  Integer adRefreshInterval) {
      if (adRefreshInterval != null) {
         this.adRefreshInterval = adRefreshInterval;
         weatherBugBannerAdView.setAutoRefreshInterval(adRefreshInterval);
      }
   }

   @Override
   public void onAdLoaded(AdView adView) {
      Logger.verbose(TAG, "onAdLoaded with adview: " + adView.getPlacementID());
      WritableMap params = getAdEventsMap();
      params.putBoolean("isSuccessful", true);
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_AD_LOADED, params);
      // The delay of zero defers layoutChildren until after this callback returns, so the
      // re-layout runs on a later pass of the handler's looper.
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            layoutChildren();
         }
      }, 0);
   }

   @Override
   public void onAdLoaded(NativeAdResponse nativeAdResponse) {
      Logger.verbose(TAG, "onAdLoaded with nativeAdResponse " + placementId);
      WritableMap params = getAdEventsMap();
      params.putString("description", nativeAdResponse.getAdditionalDescription());
      params.putString("sponsoredBy", nativeAdResponse.getSponsoredBy());
      params.putBoolean("isSuccessful", true);
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            layoutChildren();
         }
      }, 0);
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_AD_LOADED, params);
   }

   @Override
   public void onAdResponse(NimbusResponse nimbusResponse) {
      Logger.debug(TAG, TAG + " onAdResponse: " + placementId);
      WritableMap params = getAdEventsMap();
      params.putString("adSDK", "Nimbus");
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_AD_LOADED, params);
   }

   @Override
   public void onLazyAdLoaded(AdView adView) {
      Logger.verbose(TAG, "onLazyAdLoaded with adview: " + adView.getPlacementID());
   }

   @Override
   public void onAdRequestFailed(AdView adView, ResultCode resultCode) {
      Logger.verbose(TAG, "onAdRequestFailed" + adView.getPlacementID() + " " + resultCode.getMessage());
      WritableMap params = getAdEventsMap();
      params.putString("errorMessage", resultCode.getMessage());
      params.putBoolean("isSuccessful", false);
     if(adView.getAdResponseInfo()!=null && adView.getAdResponseInfo().getAdType()!=null){
        params.putString("adType", adView.getAdResponseInfo().getAdType().toString());
     }else{
        if(adView.getAdType()!=null){
           params.putString("adType", adView.getAdType().toString());
        }
     }
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_REQUEST_FAILED, params);
   }


   @Override
   public void onAdEvent(AdEvent adEvent) {
      Logger.debug(TAG,adEvent.name());
      switch (adEvent) {
         case IMPRESSION:
            WritableMap adEventParams = getAdEventsMap();
            adEventParams.putString("adSDK", "Nimbus");
            sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_AD_IMPRESSED, adEventParams);
            break;
         case CLICKED:
            WritableMap adEventParamsClicked = getAdEventsMap();
            adEventParamsClicked.putString("adSDK", "Nimbus");
            sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_CLICKED, adEventParamsClicked);
            break;
      }

   }

   @Override
   public void onAdStart(String adTagId) {
      Logger.debug(TAG, TAG + " onAdStart: placementId " + adTagId);
      requestID=UUID.randomUUID().toString();
      WritableMap params = getAdEventsMap();
      params.putString("placementId", adTagId);
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_START, params);
   }

   @Override
   public void onAdEnd(String adTagId) {
      Logger.debug(TAG, TAG + " onAdEnd: placementId " + adTagId);
      WritableMap params = getAdEventsMap();
      params.putString("placementId", adTagId);
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_END, params);
   }

   @Override
   public void onError(NimbusError nimbusError) {
      Logger.debug(TAG, TAG + " onError NimbusError: " + placementId+nimbusError.getMessage());
      WritableMap params = getAdEventsMap();
      params.putString("adSDK", "Nimbus");
      params.putString("errorCode", nimbusError.getMessage());
      params.putString("errorType", nimbusError.errorType.name());
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_REQUEST_FAILED, params);
   }

   @Override
   public void onAdRendered(AdController adController) {
      Logger.debug(TAG, TAG + " onAdRendered: " + placementId);
      adController.listeners().add(this);
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            layoutChildren();
         }
      }, 0);
   }


   @Override
   public void onAdRequested(String placementId, String network) {
      Logger.verbose(TAG, "onAdRequested: " + placementId);
      WritableMap params = getAdEventsMap();
      params.putString("placementId", placementId);
      params.putString("adSDK", network);
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_AD_REQUESTED, params);
   }


   @Override
   public void onBidRequested(BidRequested bidRequested) {
      Logger.verbose(TAG, "onBidRequested: " + placementId + " " + bidRequested.getProviderName());
      WritableMap params = getAdEventsMap();
      params.putString("placementId", placementId);
      params.putString("bidProvider", bidRequested.getProviderName());
      params.putString("slotId",bidRequested.slotId);
      params.putString("slotTag",bidRequested.slotTag);
      if(bidRequested.adSize!=null){
         params.putString("adSize", String.format("%dx%d",bidRequested.adSize.width(),bidRequested.adSize.height()));
      }
      params.putString("adPosition",bidRequested.adPosition);
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_BID_REQUEST_REQUESTED, params);
   }

   @Override
   public void onBidRequestFailed(BidRequestError bidRequestError) {
      Logger.verbose(TAG, "onBidRequestFailed: " + bidRequestError.getPlacementId() + " " + bidRequestError.getProvider()
              + " " + bidRequestError.getErrorMessage());
      WritableMap params = getAdEventsMap();
      params.putString("errorCode", bidRequestError.getErrorCode().name());
      params.putString("errorType", bidRequestError.getErrorMessage());
      params.putString("errorMessage", bidRequestError.getErrorCode().name());
      params.putString("placementId", placementId);
      params.putString("bidProvider", bidRequestError.getProvider().name());
      params.putString("slotId",bidRequestError.slotId);
      params.putString("slotTag",bidRequestError.slotTag);
      if(bidRequestError.adSize!=null){
         params.putString("adSize", String.format("%dx%d",bidRequestError.adSize.width(),bidRequestError.adSize.height()));
      }
      params.putString("adPosition",bidRequestError.adPosition);
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_BID_REQUEST_FAILED, params);
   }

   @Override
   public void onBidRequestCompleted(Bid bid) {
      Logger.verbose(TAG, "onBidRequestCompleted: " + bid.placementId + " " + bid.provider);
      WritableMap params = getAdEventsMap();
      fillBaseBidEvent(params, bid);
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_BID_REQUEST_COMPLETE, params);
   }

   @Override
   public void onBidSelected(Bid bid) {
      Logger.verbose(TAG, "onBidSelected: " + bid.placementId + " " + bid.provider);
      WritableMap params = getAdEventsMap();
      fillBaseBidEvent(params, bid);
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_BID_REQUEST_SELECTED, params);
   }

   @Override
   public void onAdCollapsed(AdView adView) {
      WritableMap params = getAdEventsMap();
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_COLLAPSED, params);
   }

   @Override
   public void onAdExpanded(AdView adView) {
      WritableMap params = getAdEventsMap();
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_EXPANDED, params);
   }

   @Override
   public void onAdClicked(AdView adView, String s) {
      WritableMap params = getAdEventsMap();
      params.putString("clickUrl", s);
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_CLICKED, params);
   }

   @Override
   public void onAdClicked(AdView adView) {
      WritableMap params = getAdEventsMap();
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_CLICKED, params);
   }

   @Override
   public void onAdImpressed(AdView adView, String impressionUrl) {
      Logger.debug(TAG, TAG + " onAdImpressed: placementId " + adView.getPlacementID() + "Impression URL: " + impressionUrl);
      WritableMap params = getAdEventsMap();
      params.putString("impressionUrl", impressionUrl);
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_AD_IMPRESSED, params);
   }

   @Override
   public void onCreativeRequested(BaseAdResponse baseAdResponse) {
      Logger.debug(TAG, TAG + " onCreativeRequested: " + placementId);
      WritableMap params = getAdEventsMap();
      if (baseAdResponse.getAdResponseInfo() != null) {
         params.putString("creativeId", baseAdResponse.getAdResponseInfo().getCreativeId());
      }
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_CREATIVE_REQUESTED, params);
   }

   @Override
   public void onCreativeRetrieved(BaseAdResponse baseAdResponse) {
      Logger.debug(TAG, TAG + " onCreativeRetrieved: " + placementId);
      WritableMap params = getAdEventsMap();
      if (baseAdResponse.getAdResponseInfo() != null) {
         params.putString("creativeId", baseAdResponse.getAdResponseInfo().getCreativeId());
      }
      sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_CREATIVE_RETRIEVED, params);
   }

   @Override
   public void onCreativeError(BaseAdResponse baseAdResponse, ResultCode resultCode) {
      Logger.debug(TAG, TAG + " onCreativeError:  " + resultCode.getMessage()+" placementId:" + placementId);
         WritableMap params = getAdEventsMap();
      if(baseAdResponse.getAdResponseInfo()!=null) {
         params.putString("creativeId", baseAdResponse.getAdResponseInfo().getCreativeId());
         params.putString("errorType", resultCode.getMessage());
         params.putString("errorCode", resultCode.getMessage());
         params.putString("errorMessage", resultCode.getMessage());
      }
         sendAdEvent(ReactBannerAdEvent.BANNER_AD_EVENT_CREATIVE_ERROR, params);
   }

   /**
    * The ad view receives whatever placementId holds at this point, which is null if the prop was
    * never set, together with the timeout read at construction. The timestamp is taken just before
    * the request is made.
    */
   public void requestBid(){
      Logger.verbose(TAG, "requestBid bidTimeOut " + bidTimeoutMillis+" placementId:"+placementId);
      adRequestedTimeStamp= Calendar.getInstance().getTimeInMillis();
      weatherBugBannerAdView.requestBid(placementId,bidTimeoutMillis);
   }

   /**
    * Only the ad view's requested size changes here, and the child's 300 by 250 layout params stay
    * as they were.
    */
   public void setAdSize(int width, int height) {
      weatherBugBannerAdView.setAdSize(width, height);
   }
}
