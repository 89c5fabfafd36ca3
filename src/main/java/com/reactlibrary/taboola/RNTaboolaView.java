/*
 * A widget view that reports its loading lifecycle to React Native as events addressed by view id.
 * loadContent sends onStart and onRequested, then fetches. The ad listener then sends onDidLoad,
 * onImpressed and onEnd on success, or onDidFailToLoad and onEnd on failure. The event listener
 * sends onItemClick, and also onDidLoad on each resize. handleOrganicClick, changed through
 * setTaboolaHandleOrganicClick, decides what the click handler returns.
 */
package com.reactlibrary.taboola;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.listeners.TaboolaDetectAdEventsListener;
import com.cyratra.android.listeners.TaboolaEventListener;
import com.cyratra.android.utils.VisibilityUtil;

import java.util.HashMap;

public class RNTaboolaView extends TaboolaWidget {
    public static final String TAG = RNTaboolaView.class.getSimpleName();

    public RCTEventEmitter eventEmitter;
    public boolean handleOrganicClick = true;
    /**
     * Kept across loadContent calls; each call overwrites only the RNVersion key and leaves any
     * other keys in place.
     */
    public HashMap<String, String> extraProperties = new HashMap<>();

    public RNTaboolaView(Context context, RCTEventEmitter eventEmitter) {
        super(context);
        this.eventEmitter = eventEmitter;

        setTaboolaEventListener(new TaboolaEventListener() {
            @Override
            public boolean taboolaViewItemClickHandler(String clickUrl, boolean isOrganicRecommendation) {
                WritableMap data = Arguments.createMap();
                data.putString("clickUrl", clickUrl);
                data.putBoolean("isOrganic", isOrganicRecommendation);
                RNTaboolaView.this.eventEmitter.receiveEvent(getId(), RNTaboolaEvent.EVENT_ON_ITEM_CLICK.toString(), data);
                // The return value goes back to the widget; it is true unless
                // setTaboolaHandleOrganicClick has changed it.
                return handleOrganicClick;
            }

            @Override
            public void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int newHeight) {
                // The height sent is VisibilityUtil.b applied to newHeight, as a string, and the
                // event goes to the id of the widget passed in.
                String height = String.valueOf(VisibilityUtil.b(newHeight));
                WritableMap data = Arguments.createMap();
                data.putString("placementName", taboolaWidget.getPlacement());
                data.putString("height", height);
                RNTaboolaView.this.eventEmitter.receiveEvent(taboolaWidget.getId(), RNTaboolaEvent.EVENT_ON_DID_LOAD_SUCCESS.toString(), data);
            }
        });

        setTaboolaDetectAdEventsListener(new TaboolaDetectAdEventsListener() {
            @Override
            public void onTaboolaDidFailAd(String errorMessage) {
                Log.d(TAG, TAG + " onTaboolaDidFailAd placementId " + getPlacement() + " error " + errorMessage);
                WritableMap data = Arguments.createMap();
                data.putString("placementName", getPlacement());
                data.putString("error", errorMessage);

                // A failure sends onDidFailToLoad and then onEnd, so JavaScript gets an end event
                // on both outcomes.
                RNTaboolaView.this.eventEmitter.receiveEvent(getId(), RNTaboolaEvent.EVENT_ON_DID_LOAD_FAIL.toString(), data);

                WritableMap endData = Arguments.createMap();
                endData.putString("placementName", getPlacement());
                RNTaboolaView.this.eventEmitter.receiveEvent(getId(), RNTaboolaEvent.EVENT_ON_END.toString(), endData);
            }

            @Override
            public void onTaboolaDidReceiveAd(TaboolaWidget taboolaPlacementName) {
                // Uses this view's current layout height in pixels, unconverted, unlike the resize
                // handler.
                int widgetHeight = RNTaboolaView.this.getHeight();
                Log.d(TAG, TAG + " onTaboolaDidReceiveAd placementId " + getPlacement() + " height " + widgetHeight);
                WritableMap data = Arguments.createMap();
                data.putString("placementName", getPlacement());
                data.putString("height", String.valueOf(widgetHeight));
                RNTaboolaView.this.eventEmitter.receiveEvent(getId(), RNTaboolaEvent.EVENT_ON_DID_LOAD_SUCCESS.toString(), data);

                WritableMap impressionData = Arguments.createMap();
                impressionData.putString("placementName", getPlacement());
                String url = getUrl();

                impressionData.putString("height", String.valueOf(widgetHeight));

                // The url key is left out when getUrl returns null.
                if (url != null) {
                    impressionData.putString("url", url);
                }

                RNTaboolaView.this.eventEmitter.receiveEvent(getId(), RNTaboolaEvent.EVENT_ON_IMPRESSED.toString(), impressionData);

                WritableMap endData = Arguments.createMap();
                endData.putString("placementName", getPlacement());

                // onEnd follows onImpressed as the last event of a successful load.
                RNTaboolaView.this.eventEmitter.receiveEvent(getId(), RNTaboolaEvent.EVENT_ON_END.toString(), endData);
            }
        });
    }

    public void loadContent(String rnVersion) {
        extraProperties.put("RNVersion", rnVersion);

        WritableMap data = Arguments.createMap();
        data.putString("placementName", getPlacement());

        // onStart and onRequested are both sent, in that order, before the fetch is started.
        eventEmitter.receiveEvent(getId(), RNTaboolaEvent.EVENT_ON_START.toString(), data);

        WritableMap requestedData = Arguments.createMap();
        requestedData.putString("placementName", getPlacement());

        eventEmitter.receiveEvent(getId(), RNTaboolaEvent.EVENT_ON_REQUESTED.toString(), requestedData);

        // The properties, including RNVersion, are set before fetchContent is called.
        this.setExtraProperties(extraProperties);
        this.fetchContent();
    }

    public void setTaboolaHandleOrganicClick(boolean blnTaboolaHandleOrganicClick) {
        handleOrganicClick = blnTaboolaHandleOrganicClick;
    }
}
