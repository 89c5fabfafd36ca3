/*
 * Registers ReactBannerAdView with React Native as a native component. It creates views, maps
 * JavaScript props onto the view's setters, exports the view's event names so JavaScript can
 * subscribe to them, and turns the loadAd and removeAd commands into calls to requestBid and
 * destroy.
 */
package com.aws.android.appnexus.ad.banner;

import androidx.annotation.Nullable;

import com.aws.android.Logger;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class ReactBannerAdViewManager extends ViewGroupManager<ReactBannerAdView> {
   private static final String TAG = "ReactBannerAdViewManager";
   /**
    * This name is what JavaScript uses to refer to the native component.
    */
   private static final String REACT_CLASS = "ReactBannerAdView";
   private static final String PROP_AD_SIZE = "adSize";
   private static final String PROP_PLACEMENT_ID = "placementId";
   private static final String PROP_AD_REFRESH_INTERVAL = "adRefreshInterval";
   private static final String PROP_TARGET_PARAMS = "targetParams";
   private static final int COMMAND_LOAD_AD=1;
   private static final int COMMAND_REMOVE_AD=2;

   @Override
   public String getName() {
      return REACT_CLASS;
   }

   @Override
   public ReactBannerAdView createViewInstance(ThemedReactContext reactContext) {
      return new ReactBannerAdView(reactContext);
   }

   @Override
   @Nullable
   public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
      // Each event is exported as a direct event whose registration name equals its own name, so a
      // JavaScript prop of that name receives it. All sixteen events the view sends are listed.
      MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
      final ReactBannerAdEvent[] bannerAdEvents = {
              ReactBannerAdEvent.BANNER_AD_EVENT_START,
              ReactBannerAdEvent.BANNER_AD_EVENT_END,
              ReactBannerAdEvent.BANNER_AD_EVENT_AD_LOADED,
              ReactBannerAdEvent.BANNER_AD_EVENT_AD_REQUESTED,
              ReactBannerAdEvent.BANNER_AD_EVENT_REQUEST_FAILED,
              ReactBannerAdEvent.BANNER_AD_EVENT_CLICKED,
              ReactBannerAdEvent.BANNER_AD_EVENT_EXPANDED,
              ReactBannerAdEvent.BANNER_AD_EVENT_COLLAPSED,
              ReactBannerAdEvent.BANNER_AD_EVENT_BID_REQUEST_COMPLETE,
              ReactBannerAdEvent.BANNER_AD_EVENT_BID_REQUEST_FAILED,
              ReactBannerAdEvent.BANNER_AD_EVENT_BID_REQUEST_REQUESTED,
              ReactBannerAdEvent.BANNER_AD_EVENT_BID_REQUEST_SELECTED,
              ReactBannerAdEvent.BANNER_AD_EVENT_AD_IMPRESSED,
              ReactBannerAdEvent.BANNER_AD_EVENT_CREATIVE_ERROR,
              ReactBannerAdEvent.BANNER_AD_EVENT_CREATIVE_REQUESTED,
              ReactBannerAdEvent.BANNER_AD_EVENT_CREATIVE_RETRIEVED
      };
      for (final ReactBannerAdEvent bannerAdEvent : bannerAdEvents) {
         builder.put(bannerAdEvent.getName(), MapBuilder.of("registrationName", bannerAdEvent.getName()));
      }
      return builder.build();
   }

   @ReactProp(name = PROP_PLACEMENT_ID)
   public void setPlacementId(final ReactBannerAdView bannerAdView, final String placementId) {
      bannerAdView.setPlacementId(placementId);
   }

   /**
    * When the prop is removed, React supplies the default of 0 instead of null, so the interval
    * becomes 0. A null value leaves the current interval unchanged.
    */
   @ReactProp(defaultInt = 0, name = PROP_AD_REFRESH_INTERVAL)
   public void setAdRefreshInterval(final ReactBannerAdView bannerAdView, @Nullable final Integer adRefreshInterval) {
      if (adRefreshInterval != null) {
         bannerAdView.setAdRefreshInterval(adRefreshInterval);
      }
   }

   @Override
   @Nullable
   public Map<String, Integer> getCommandsMap() {
      // These ids must match the cases in receiveCommand.
      return MapBuilder.of("loadAd", COMMAND_LOAD_AD, "removeAd", COMMAND_REMOVE_AD);
   }

   @ReactProp(name = PROP_TARGET_PARAMS)
   public void setTargetParams(final ReactBannerAdView view, @Nullable final ReadableMap attributes) {
      if (attributes == null) {
         return;
      }
      try {
         final ReadableMapKeySetIterator itr = attributes.keySetIterator();
         if (itr != null) {
            while (itr.hasNextKey()) {
               final String key = itr.nextKey();
               final ReadableType type = attributes.getType(key);
               switch (type) {
                  case String:
                     view.addCustomKey(key, attributes.getString(key));
                     break;
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static final int DEFAULT_WIDTH = 300;
   public static final int DEFAULT_HEIGHT = 250;
   @ReactProp(name = PROP_AD_SIZE)
   public void setPropAdSize(final ReactBannerAdView adView,@Nullable final ReadableMap size) {
      int sizeW;
      int sizeH;
      sizeW = (size != null && size.hasKey("width")) ? size.getInt("width") : DEFAULT_WIDTH;
      sizeH = (size != null && size.hasKey("height")) ? size.getInt("height") : DEFAULT_HEIGHT;
      adView.setAdSize(sizeW, sizeH);
   }

   @Override
   public void receiveCommand(ReactBannerAdView adView, int commandIde, @Nullable ReadableArray args) {
      Logger.debug(TAG, TAG + " receiveCommand Id:" + commandIde+" PlacementId:"+adView.getPlacementId());
      switch (commandIde) {
         case COMMAND_LOAD_AD:
            Logger.debug(TAG, TAG + " receiveCommand COMMAND_LOAD_AD for " + adView.getPlacementId());
            adView.requestBid();
            break;
         case COMMAND_REMOVE_AD:
            Logger.debug(TAG, TAG + " receiveCommand COMMAND_REMOVE_AD " + adView.getPlacementId());
            adView.destroy();
            break;
      }
   }
}
