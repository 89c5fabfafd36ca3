/*
 * Drives a Taboola widget fetch and reports its lifecycle as client log events. Helpers sit in a
 * static registry keyed by placement, guarded by one lock. For each placement, getHelper picks the
 * first live helper unless the placement is paused. start registers the helper and posts
 * startFetch to the main thread. When the widget reports success or failure, the helper logs,
 * clears its fetching flag, removes itself from the registry and schedules whichever helper
 * getHelper then returns, so helpers for one placement fetch one after another. Each helper tags
 * its events with its own random request id and with slot data looked up in the ad config.
 */
package com.aws.android.ad.taboola;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aws.android.ad.WeatherBugAdManager;
import com.aws.android.ad.config.AdConfig;
import com.aws.android.ad.config.AdProvider;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.lib.Constants;
import com.aws.android.lib.data.clog.AdClickEvent;
import com.aws.android.lib.data.clog.AdEndEvent;
import com.aws.android.lib.data.clog.AdErrorEvent;
import com.aws.android.lib.data.clog.AdRequestEvent;
import com.aws.android.lib.data.clog.AdRequestedEvent;
import com.aws.android.lib.data.clog.AdRetrievedEvent;
import com.aws.android.lib.data.clog.AdSDK;
import com.aws.android.lib.data.clog.AdStartEvent;
import com.aws.android.lib.data.clog.AdType;
import com.aws.android.lib.data.clog.BaseAdRequestEvent;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.synchronizedupdate.ConnectivityChangeReceiver;
import com.aws.android.tendayforecast.model.ForecastExpandableListView;
import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.globalNotifications.GlobalNotificationReceiver;
import com.cyratra.android.listeners.TaboolaEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class TaboolaAdHelper implements TaboolaEventListener, GlobalNotificationReceiver.OnGlobalNotificationsListener {
    public static final String logTag = TaboolaAdHelper.class.getSimpleName();
    /**
     * Maps a placement to its entries in registration order. An entry keeps its place after its
     * helper is set to null, so a later registerHelper with the same widget placement refills it
     * in place.
     */
    public static final Map<String, List<HelperWithPlacement>> helpersByPlacement = new HashMap<>();
    /**
     * A placement in this set makes getHelper return null, which blocks new fetches until
     * setPaused is called with false.
     */
    public static final Set<String> pausedPlacements = new HashSet<>();
    /**
     * Guards helpersByPlacement, pausedPlacements and requestIds in every method that synchronizes
     * on it.
     */
    public static final Object lock = new Object();
    // per-placement timestamp in seconds
    public static final HashMap<String, String> requestIds = new HashMap<>();
    /**
     * Milliseconds taken in the constructor. logAdRequest measures latency from here, so time
     * spent before start() counts toward it.
     */
    public long requestStartTime;
    /**
     * Bound to the main looper, so every posted startFetch runs on the main thread, whichever
     * thread called scheduleFetch.
     */
    public Handler handler;

    public TaboolaWidget widget;
    public Context context;

    /**
     * Set by startFetch on the helper that fetches and cleared by either widget callback; while it
     * is true, startFetch does nothing for that helper.
     */
    public boolean fetching = false;
    /**
     * Key into the static registry. It comes from the constructor argument and can differ from
     * widget.getPlacement(), which keys the entries inside each list and the manager's map.
     */
    public String placement;
    /**
     * A fresh random id for each helper, copied into the click event and into every event filled
     * by fillRequestEvent.
     */
    public String requestId = UUID.randomUUID().toString();

    /**
     * Construction links the helper to the manager and to the widget's listener but does not enter
     * the static registry; start() does that.
     */
    public TaboolaAdHelper(Context context, TaboolaWidget widget, TaboolaManager manager, String placement) {
        this.context = context;
        this.widget = widget;
        manager.addHelper(widget.getPlacement(), this);
        requestStartTime = Calendar.getInstance().getTimeInMillis();
        if (this.widget != null) {
            this.widget.setTaboolaEventListener(this);
        }
        handler = new Handler(Looper.getMainLooper());
        this.placement = placement;
    }

    /**
     * Returns the first entry with a non-null helper, or null when the placement is paused,
     * unknown, or has no live entry. Example: entries holding [null, B, C] return B.
     */
    public static TaboolaAdHelper getHelper(String placement) {
        TaboolaAdHelper helper = null;
        synchronized (lock) {
            List<HelperWithPlacement> helpersWithPlacement = helpersByPlacement.get(placement);
            if (!pausedPlacements.contains(placement) && helpersWithPlacement != null) {
                for (HelperWithPlacement hwp : helpersWithPlacement) {
                    if (hwp.helper != null) {
                        helper = hwp.helper;
                        break;
                    }
                }
            }
        }
        return helper;
    }

    /**
     * Returns a per-placement id that stays fixed until createRequestId or clearRegistry replaces
     * it. The first call stores the current time in whole seconds; for example, 12,345,678 ms
     * gives "12345".
     */
    public static String getRequestId(String placementId) {
        synchronized (lock) {
            if (!requestIds.containsKey(placementId)) {
                Long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
                String ts = tsLong.toString();
                requestIds.put(placementId, ts);
            }
            return requestIds.get(placementId);
        }
    }

    /**
     * Always overwrites the stored id, so two calls within the same second return equal strings.
     */
    public static String createRequestId(String placementId) {
        synchronized (lock) {
            Long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
            String ts = tsLong.toString();
            requestIds.put(placementId, ts);
            return requestIds.get(placementId);
        }
    }

    /**
     * Empties each list before dropping the map, so a list a caller still holds is empty too. The
     * cast holds because registerHelper creates every list as an ArrayList.
     */
    public static void clearRegistry() {
        for (Map.Entry<String, List<HelperWithPlacement>> entry : helpersByPlacement.entrySet()) {
            ArrayList<HelperWithPlacement> helperWithPlacements = (ArrayList) entry.getValue();
            if (helperWithPlacements != null) helperWithPlacements.clear();
        }
        helpersByPlacement.clear();
        pausedPlacements.clear();
        requestIds.clear();
    }

    /**
     * Registration comes first because startFetch finds its helper only through getHelper and
     * fetches nothing when no live helper is registered.
     */
    public void start() {
        registerHelper(placement, this);
        scheduleFetch();
    }

    /**
     * An entry whose widget placement matches is reused and keeps its position, with its helper
     * replaced. Otherwise a new entry is appended, and it fetches only after the earlier live
     * entries finish or are cleared.
     */
    public static void registerHelper(String placement, TaboolaAdHelper helper) {
        synchronized (lock) {
            if (!helpersByPlacement.containsKey(placement)) {
                helpersByPlacement.put(placement, new ArrayList<>());
            }
            List<HelperWithPlacement> helpersWithPlacement = helpersByPlacement.get(placement);
            for (HelperWithPlacement hwp : helpersWithPlacement) {
                if (hwp.placement.equals(helper.widget.getPlacement())) {
                    hwp.helper = helper;
                    return;
                }
            }
            helpersWithPlacement.add(new HelperWithPlacement(helper.widget.getPlacement(), helper));
        }
    }

    /**
     * Sets the matching helper to null but keeps its entry in the list. If the first live helper
     * is a different one, nothing changes.
     */
    public static void unregisterHelper(String placement, TaboolaAdHelper helper) {
        synchronized (lock) {
            List<HelperWithPlacement> helpersWithPlacement = helpersByPlacement.get(placement);
            if (helpersWithPlacement != null) {
                // only the first registered helper is checked
                for (HelperWithPlacement hwp : helpersWithPlacement) {
                    if (hwp.helper != null) {
                        if (hwp.helper == helper) {
                            hwp.helper = null;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Pausing only hides helpers from getHelper; it does not stop a fetch already running.
     * Unpausing posts a fetch for the first live helper at once, and getHelper takes the lock
     * again on its own.
     */
    public static void setPaused(String placement, boolean paused) {
        synchronized (lock) {
            if (paused) {
                pausedPlacements.add(placement);
            } else {
                pausedPlacements.remove(placement);
            }
        }
        if (!paused) {
            TaboolaAdHelper helper = getHelper(placement);
            if (helper != null) {
                helper.scheduleFetch();
            }
        }
    }

    public final void scheduleFetch() {
        handler.post(this::startFetch);
    }

    /**
     * The helper that fetches is the one getHelper returns. It may be an earlier helper with the
     * same placement rather than this one, while the start and requested events are still filled
     * from this instance. The fetching flag stops a second fetch on that helper until a callback
     * clears it.
     */
    private void startFetch() {
        TaboolaAdHelper helper = getHelper(placement);
        if (helper != null && !helper.fetching) {
            logAdStart();
            logAdRequested();
            helper.fetching = true;
            // Points the widget's listener at the fetching helper before fetchContent, so the
            // callbacks reach that helper.
            helper.widget.setTaboolaEventListener(helper);
            helper.widget.fetchContent();
        }
    }

    /**
     * Logs a failed request, then an error event that carries the message as both code and type,
     * and then passes the placement on to the next helper.
     */
    @Override
    public void taboolaDidFailAd(TaboolaWidget taboolaWidget, String errorMessage) {
        logAdRequest(false);

        AdErrorEvent adErrorEvent = new AdErrorEvent();
        adErrorEvent.setErrorCode(errorMessage);
        adErrorEvent.setErrorType(errorMessage);

        fillRequestEvent(adErrorEvent);
        LogImpl.getLog().d(logTag + " logClientLoggingEventForAdRequest: " + widget.getPlacement());
        ClientLoggingHelper.logEvent(context, adErrorEvent);

        // Order matters. Clearing the flag and unregistering before the lookup makes getHelper
        // return the next live helper rather than this one, when this one was first.
        fetching = false;
        unregisterHelper(placement, this);
        TaboolaAdHelper helper = getHelper(placement);
        if (helper != null) {
            helper.scheduleFetch();
        }
    }

    /**
     * Logs a successful request, then the retrieved and end events, and passes the placement on in
     * the same way as the failure path.
     */
    @Override
    public void taboolaDidReceiveAd(TaboolaWidget widget) {
        logAdRequest(true);

        AdRetrievedEvent adRetrievedEvent = new AdRetrievedEvent();
        fillRequestEvent(adRetrievedEvent);
        LogImpl.getLog().d(logTag + " logClientLoggingAdRetrievedEvent: " + this.widget.getPlacement());
        ClientLoggingHelper.logEvent(context, adRetrievedEvent);

        AdEndEvent adEndEvent = new AdEndEvent();
        fillRequestEvent(adEndEvent);
        LogImpl.getLog().d(logTag + " logClientLoggingEventForAdEndRequest: " + this.widget.getPlacement());
        ClientLoggingHelper.logEvent(context, adEndEvent);


        fetching = false;
        unregisterHelper(placement, this);
        TaboolaAdHelper helper = getHelper(placement);
        if (helper != null) {
            helper.scheduleFetch();
        }
    }

    /**
     * Logs the click and returns true for every click.
     */
    @Override
    public boolean taboolaViewItemClickHandler(String url, boolean isOrganic) {
        logAdClick(url, isOrganic);
        return true;
    }

    @Override
    public void taboolaViewResizeHandler(TaboolaWidget widgetThatTriggeredEvent, int newHeight) {
    }

    @Override
    public void taboolaItemDidClick(TaboolaWidget widgetThatTriggeredEvent) {
    }

    @Override
    public void taboolaViewResized(TaboolaWidget widgetThatTriggeredEvent, int newHeight) {
    }

    /**
     * The click URL is recorded as the creative id, and isOrganic chooses the demand source. Slot
     * id, tag and page name come from findSlotId: they stay unset when there is no ad config and
     * become "" when no slot matches.
     */
    public final void logAdClick(String clickUrl, boolean isOrganic) {
        AdClickEvent adClickEvent = new AdClickEvent();

        adClickEvent.setCreativeId(clickUrl);
        adClickEvent.setDemandSource(isOrganic ? "Skycaster" : "Taboola");
        adClickEvent.setAdProvider("Taboola");
        adClickEvent.setAdSDK(AdSDK.Taboola);
        adClickEvent.setRequestId(requestId);

        if (widget != null && widget.getPlacement() != null) {
            final String placement = widget.getPlacement();
            adClickEvent.setPlacementId(placement);

            AdConfig adConfig = WeatherBugAdManager.getInstance(context).getAdConfig();
            if (adConfig != null) {
                AdConfig.AdsConfig.SlotId slotId = adConfig.findSlotId(placement, AdProvider.Taboola.name());
                String adSlotId = slotId != null ? slotId.getSlotId() : "";
                String tagId = slotId != null ? slotId.getTag() : "";
                String pageName = slotId != null ? slotId.getPageName() : "";
                adClickEvent.setSlotId(adSlotId);
                adClickEvent.setSlotTag(tagId);
                adClickEvent.setPageName(pageName);
            }
            if (context != null && context instanceof BaseActivity) {
                String busDomain = "undefined";

                // Substrings are tested in the order Now, Hourly, 10Day and the first match wins;
                // for example, a placement containing both "Now" and "10Day" gets the Now title.
                // No match keeps "undefined".
                if (widget.getPlacement().contains("Now")) {
                    busDomain = Constants.screenTitles.get("Now");
                } else if (widget.getPlacement().contains("Hourly")) {
                    busDomain = Constants.screenTitles.get("ForecastHourly");
                } else if (widget.getPlacement().contains("10Day")) {
                    // The expanded state of the ten-day list picks the screen key; when all rows
                    // are expanded, the key is "ForecastFragmentEX".
                    String forecastPageName = "ForecastFragment" + (ForecastExpandableListView.allExpanded ? "EX" : "");
                    String screenName = Constants.screenServerNames.get(forecastPageName);
                    busDomain = Constants.screenTitles.get(forecastPageName);
                }

                adClickEvent.setBusDomain(busDomain);
            }
        }

        adClickEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());

        ClientLoggingHelper.logEvent(context, adClickEvent);
    }

    /**
     * Latency is the seconds from construction to now, as a fraction; for example, 2,500 ms gives
     * 2.5. This event is not filled by fillRequestEvent, so it carries no request id, slot fields
     * or ad type.
     */
    public final void logAdRequest(boolean isSuccessful) {
        AdRequestEvent adRequestEvent = new AdRequestEvent();
        adRequestEvent.setNetworkType(ConnectivityChangeReceiver.connectivityType);
        adRequestEvent.setSuccessful(isSuccessful);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        double latency = (double) (currentTime - requestStartTime) / 1000.0;
        adRequestEvent.setLatency(latency);
        adRequestEvent.setAdProvider("Taboola");
        adRequestEvent.setAdSDK("Taboola");
        if (widget != null) {
            adRequestEvent.setPlacementId(widget.getPlacement());
        }
        adRequestEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());

        if (context != null && context instanceof BaseActivity) {
            String busDomain = "undefined";
            String pageName = "undefined";

            // The page name is the literal screen key for Now and Hourly but the mapped server
            // name for 10Day.
            if (widget.getPlacement().contains("Now")) {
                busDomain = Constants.screenTitles.get("Now");
                pageName = "Now";
            } else if (widget.getPlacement().contains("Hourly")) {
                busDomain = Constants.screenTitles.get("ForecastHourly");
                pageName = "ForecastHourly";
            } else if (widget.getPlacement().contains("10Day")) {
                String forecastPageName = "ForecastFragment" + (ForecastExpandableListView.allExpanded ? "EX" : "");
                pageName = Constants.screenServerNames.get(forecastPageName);
                busDomain = Constants.screenTitles.get(forecastPageName);
            }

            adRequestEvent.setBusDomain(busDomain);
            adRequestEvent.setPageName(pageName);
        }

        LogImpl.getLog().d(logTag + " logClientLoggingEventForAdRequest: " + widget.getPlacement());

        ClientLoggingHelper.logEvent(context, adRequestEvent);
    }

    /**
     * Fills the fields shared by the start, requested, retrieved, end and error events. The ad
     * type is the lowercased enum name, "banner". The slot fields follow the same rules as in
     * logAdClick, and the timestamp is taken last, at fill time.
     */
    public final void fillRequestEvent(BaseAdRequestEvent baseAdRequestEvent) {
        baseAdRequestEvent.setNetworkType(ConnectivityChangeReceiver.connectivityType);
        baseAdRequestEvent.setAdSDK("Taboola");
        baseAdRequestEvent.setAdType(AdType.BANNER.name().toLowerCase());
        baseAdRequestEvent.setRequestId(requestId);
        if (widget != null && widget.getPlacement() != null) {
            final String placement = widget.getPlacement();
            baseAdRequestEvent.setPlacementId(placement);

            AdConfig adConfig = WeatherBugAdManager.getInstance(context).getAdConfig();
            if (adConfig != null) {
                AdConfig.AdsConfig.SlotId slotId = adConfig.findSlotId(placement, AdProvider.Taboola.name());
                String adSlotId = slotId != null ? slotId.getSlotId() : "";
                String tagId = slotId != null ? slotId.getTag() : "";
                String pageName = slotId != null ? slotId.getPageName() : "";
                baseAdRequestEvent.setSlotId(adSlotId);
                baseAdRequestEvent.setSlotTag(tagId);
                baseAdRequestEvent.setPageName(pageName);
            }
        }

        baseAdRequestEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());
    }

    public void logAdRequested() {
        AdRequestedEvent adRequestedEvent = new AdRequestedEvent();
        fillRequestEvent(adRequestedEvent);
        LogImpl.getLog().d(logTag + " logClientLoggingAdRequestedEvent: " + widget.getPlacement());
        ClientLoggingHelper.logEvent(context, adRequestedEvent);
    }

    public void logAdStart() {
        AdStartEvent adStartEvent = new AdStartEvent();
        fillRequestEvent(adStartEvent);
        LogImpl.getLog().d(logTag + " logClientLoggingEventForAdStartRequest: " + widget.getPlacement());
        ClientLoggingHelper.logEvent(context, adStartEvent);
    }

    /**
     * Registry entry. placement is the widget's placement, and helper becomes null once
     * unregistered; toString prints only the placement.
     */
    public static class HelperWithPlacement {
        public String placement;
        public TaboolaAdHelper helper;

        public HelperWithPlacement(String placement, TaboolaAdHelper helper) {
            this.placement = placement;
            this.helper = helper;
        }

        @Override
        public String toString() {
            return "[" + placement + "]";
        }
    }
}
