// Stand-in for Taboola's SDK (not served): a feed widget. The feed service is not rebuilt: every fetch ends with no fill, told on the main thread to the listener
// and, as a global notification, in the local broadcast GLOBAL_NOTIFICATIONS_KEY (the widget is named by a key that find(key) resolves).
package com.cyratra.android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyratra.android.listeners.TaboolaDetectAdEventsListener;
import com.cyratra.android.listeners.TaboolaEventListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TaboolaWidget extends FrameLayout {
    public static final String GLOBAL_NOTIFICATIONS_KEY = "com.cyratra.android.GLOBAL_NOTIFICATIONS_KEY";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_WIDGET = "widget";
    private static final Map<Integer, WeakReference<TaboolaWidget>> notifying = new HashMap<>();
    private final Map<String, String> extraProperties = new HashMap<>();
    private TaboolaEventListener eventListener;
    private TaboolaDetectAdEventsListener detectAdEventsListener;
    private String placement;
    private String url;
    private String mode;
    private String pageType;
    private String targetType;
    private String publisher;
    private String viewId;
    private boolean interceptScroll;
    private boolean destroyed;

    public TaboolaWidget(Context context) {
        super(context);
    }

    public TaboolaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fetchContent() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (detectAdEventsListener != null) {
                detectAdEventsListener.onTaboolaDidFailAd("NO_ITEMS");
            }
            int key = System.identityHashCode(this);
            synchronized (notifying) {
                notifying.put(key, new WeakReference<>(this));
            }
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(GLOBAL_NOTIFICATIONS_KEY)
                    .putExtra(EXTRA_EVENT, "taboolaDidFailAd").putExtra(EXTRA_MESSAGE, "NO_ITEMS").putExtra(EXTRA_WIDGET, key));
        });
    }

    /** The widget that a global notification names, or null once it is gone. */
    public static TaboolaWidget find(int key) {
        synchronized (notifying) {
            WeakReference<TaboolaWidget> widget = notifying.get(key);
            return widget == null ? null : widget.get();
        }
    }

    public void setTaboolaEventListener(TaboolaEventListener listener) {
        eventListener = listener;
    }

    public TaboolaEventListener getTaboolaEventListener() {
        return eventListener;
    }

    public void setTaboolaDetectAdEventsListener(TaboolaDetectAdEventsListener listener) {
        detectAdEventsListener = listener;
    }

    public void setExtraProperties(Map<String, String> properties) {
        extraProperties.clear();
        extraProperties.putAll(properties);
    }

    public Map<String, String> getExtraProperties() {
        return extraProperties;
    }

    public String getPlacement() {
        return placement;
    }

    public TaboolaWidget setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public TaboolaWidget setPageUrl(String url) {
        this.url = url;
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public TaboolaWidget setTargetType(String targetType) {
        this.targetType = targetType;
        return this;
    }

    public TaboolaWidget setPublisher(String publisher) {
        this.publisher = publisher;
        return this;
    }

    /** The page view the widget's requests belong to. */
    public TaboolaWidget setViewId(String viewId) {
        this.viewId = viewId;
        return this;
    }

    public String getViewId() {
        return viewId;
    }

    /** Whether the feed takes the scroll gestures of the list it sits in. */
    public void setInterceptScroll(boolean interceptScroll) {
        this.interceptScroll = interceptScroll;
    }

    /** Releases the widget: a fetch still under way reports nothing afterwards. */
    public void onDestroy() {
        destroyed = true;
        removeAllViews();
    }
}
