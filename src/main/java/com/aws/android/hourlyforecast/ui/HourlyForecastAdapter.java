/*
 * Presents an hourly forecast as a flat expandable list in which every group is one row and no
 * group has children. getGroup maps each flat position to an HourlyItem: an hour of weather data,
 * a single ad at position 2, a Taboola widget after each day but the last, or a Taboola feed after
 * the last day. getGroupCount must count the same rows that getGroup produces. getGroupView builds
 * a row from that item; Taboola rows are built ahead of time by fillViewCache and kept by group
 * position. Expanding a group only switches its row to the detailed layout, and a header click
 * expands or collapses every hour of that day through expandOrCollapseGroup.
 */
package com.aws.android.hourlyforecast.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appnexus.opensdk.AdSize;
import com.aws.android.ad.AdFactory;
import com.aws.android.ad.AdHelper;
import com.aws.android.ad.AdManager;
import com.aws.android.ad.AdRequestBuilder;
import com.aws.android.ad.taboola.TaboolaAdHelper;
import com.aws.android.ad.taboola.TaboolaManager;
import com.aws.android.ad.view.AppNexusAdView;
import com.aws.android.elite.R;
import com.aws.android.hourlyforecast.model.Forecast;
import com.aws.android.hourlyforecast.model.OneDayWeather;
import com.aws.android.hourlyforecast.model.WeatherChain;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.network.WBConnectivityManager;
import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.utils.SdkDetailsHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class HourlyForecastAdapter extends BaseExpandableListAdapter {

    /**
     * Uses the fragment's simple class name, so log lines from this adapter share the fragment's
     * tag.
     */
    public final static String TAG = Hourly_Fragment.class.getSimpleName();
    public WeatherChain weatherChain;
    public PreferencesManager preferences;
    /**
     * Minimum gap between page count events sent by expandOrCollapseGroup, read from preferences
     * once in the constructor.
     */
    public long pageCountIntervalMs;
    /**
     * Zero until the first event is sent, so the first header click sends an event whenever the
     * interval is shorter than the current epoch time.
     */
    public long lastPageCountTime;
    public final LayoutInflater inflater;
    public final Activity activity;
    /**
     * Set when setTaboolaActive(false) empties the cache; the next fillViewCache clears it and
     * calls notifyDataSetChanged so the list asks for the rebuilt Taboola rows.
     */
    public boolean notifyPending = false;
    public ExpandCollapseListener expandCollapseListener;
    /**
     * Keyed by group position and holds only Taboola rows. fillViewCache does nothing while any
     * entry remains, so entries keep the positions that were computed when they were built.
     */
    public Map<Integer, View> viewCache = new HashMap<>();
    public TaboolaManager taboolaManager;
    /**
     * Points at the widget in the last Taboola row that fillViewCache built, because each feed or
     * widget row overwrites it.
     */
    public TaboolaWidget taboolaWidget = null;
    /**
     * True while expandOrCollapseGroup changes several groups, so that onGroupExpanded and
     * onGroupCollapsed do not call the listener once per row.
     */
    public boolean expanding = false;
    public AdHelper adHelper;
    public AdRequestBuilder adRequestBuilder;
    /**
     * Bound to the main looper; loadAdIntoHolder posts the ad load through it.
     */
    public Handler handler;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Groups have no children, but the formula still gives distinct ids. For example, with 2
        // days, group 3 and child 5 give 3 * 2 * 24 + 5 = 149.
        return groupPosition * weatherChain.getDayCount() * 24 + childPosition;
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return super.getCombinedChildId(groupId, childId);
    }

    @Override
    public android.view.View getChildView(int groupPosition, int childPosition, boolean isLastChild, android.view.View convertView, android.view.ViewGroup parent) {
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always zero: each hour is a group, and "expanding" one only changes the layout that
        // getGroupView picks.
        return 0;
    }

    /**
     * Fields that the chosen layout does not fill stay null; for example, a collapsed row has no
     * feelsLike, dewPoint or humidity.
     */
    public static class ViewHolder {
        /*
         * Note, these are either for a single line summary item,
         * for an expanded line item or for an ad item.
         */
        public RelativeLayout flipContainer = null;
        public TextView feelsLike = null;				// feels-like
        public TextView dateHeader = null;				// header or day-time
        public ImageView flipper = null;				// flipper
        public TextView timeLabel = null;				// time-label
        public ImageView condIcon = null;				// icon img
        public TextView temp = null;				// temp
        public View flipTrans = null;
        public View flipTrans2 = null;
        public TextView precip = null;                 // prec chance
        public TextView humidity = null;               // humidity
        public TextView dewPoint = null;               // dew pt
        public TextView wind = null;               // wind
        public AppNexusAdView adView = null;
    }

    @Override
    public android.view.View getGroupView(final int position, final boolean isExpanded, android.view.View convertView, android.view.ViewGroup parent) {
        int sdkVersion = Build.VERSION.SDK_INT;

        // Builds the Taboola rows first if the cache is empty, so the cache lookup below can serve
        // them.
        fillViewCache();

        //check cache first
        if (viewCache.containsKey(position)) {
            return viewCache.get(position);
        }

        Object group = getGroup(position);

        if (!(group instanceof HourlyItem)) {
            return convertView;
        }

        HourlyItem item = (HourlyItem) group;

        //taboola views are only served from the cache
        if (item.type.equals("taboola_feed") || item.type.equals("taboola_widget")) {
            // everything should be filled in before getGroupView(...) is called
            LogImpl.getInstance().error(TAG + " Did not find view in cache: " + item);
            return convertView;
        }

        // hour index of the weather data, or -1 for the ad
        int weatherPosition = item.position;

        View row = null;
        ViewHolder holder;

        // The ad row is inflated again on every call and starts a new ad load each time; it is not
        // cached.
        if (item.type.equals("ad")) {
            row = inflater.inflate(R.layout.hourly_ad_item, parent, false);

            holder = createViewHolder(row, isExpanded, true);
            holder.adView.setVisibility(View.VISIBLE);
            holder.adView.setAdListener(adHelper);
            // The ad view is inflated into the list before loadAdIntoHolder posts the load
            // request.
            holder.adView.inflateInto(parent);
            loadAdIntoHolder(holder);
            return row;
        } else {

            Forecast forecast = weatherChain.getForecastAt(weatherPosition);

            // The list passes isExpanded for groups that were expanded through expandGroup, and
            // that choice selects the detailed layout in place of the single-line one.
            if (isExpanded) {
                row = inflater.inflate(R.layout.hourly_weather_item, parent, false);
                holder = createViewHolder(row, isExpanded, false);

                // The row draws nothing itself and gets a hardware layer on API 11 and above.
                row.setWillNotDraw(true);
                row.setDrawingCacheBackgroundColor(getContext().getResources().getColor(R.color.hourlyBackground));
                if (sdkVersion >= 11) {
                    row.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                if (forecast != null) {
                    // The date header and flipper appear only on the first hour of a day, meaning
                    // the hour whose day date differs from the previous hour's; hour 0 always
                    // shows them.
                    if (weatherPosition > 0 && (weatherChain.getDayAt(weatherPosition).getDate().equals(weatherChain.getDayAt(weatherPosition - 1).getDate()))) {
                        setFlipVisibility(holder, false);
                    } else {
                        String label = weatherChain.getDateLabelAt(weatherPosition);
                        holder.dateHeader.setText(label);
                        setFlipVisibility(holder, true);
                        holder.flipper.setImageResource(R.drawable.expand_less_white_icon);
                        // Clicks on an expanded header pass false, which collapses all hours of
                        // that day.
                        holder.flipper.setOnClickListener(new FlipClickListener(false, parent, weatherPosition));
                        holder.flipContainer.setOnClickListener(new FlipClickListener(false, parent, weatherPosition));
                    }
                }

            } else { // !expanded mode
                row = inflater.inflate(R.layout.forecast_hourly_list_line_one_item, parent, false);
                holder = createViewHolder(row, isExpanded, false);

                row.setWillNotDraw(true);
                row.setDrawingCacheBackgroundColor(getContext().getResources().getColor(R.color.hourlyBackground));

                if (sdkVersion >= 11) {
                    row.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                if (forecast != null) {
                    if (weatherPosition > 0 && (weatherChain.getDayAt(weatherPosition).getDate().equals(weatherChain.getDayAt(weatherPosition - 1).getDate()))) {
                        setFlipVisibility(holder, false);
                    } else {
                        String label = weatherChain.getDateLabelAt(weatherPosition);
                        holder.dateHeader.setText(label);
                        setFlipVisibility(holder, true);
                        // Clicks on a collapsed header pass true, which expands all hours of that
                        // day.
                        holder.flipper.setOnClickListener(new FlipClickListener(true, parent, weatherPosition));
                        holder.flipContainer.setOnClickListener(new FlipClickListener(true, parent, weatherPosition));
                        holder.flipper.setImageResource(R.drawable.expand_more_white_icon);
                    }
                }
            }

            String hourLabel = weatherChain.getHourLabelAt(weatherPosition, getContext());
            String tlabel = hourLabel;

            // Pads a one-character hour so labels line up; for example, "9 AM" splits into "9" and
            // "AM" and becomes " 9 AM", while "10 AM" stays as it is.
            if (tlabel != null) {
                String s[] = tlabel.split(" ");

                try {
                    if (s[0].length() == 1) {
                        s[0] = " " + s[0];
                    }

                    tlabel = s[0] + " " + s[1];

                } catch (ArrayIndexOutOfBoundsException aie) {

                }

            }

            // A null label shows as empty text.
            if (holder.timeLabel != null) {
                holder.timeLabel.setText((tlabel != null) ? tlabel : "");
            }

            // These three fields exist in both weather layouts.
            holder.condIcon.setImageResource(forecast.getCondPicResId());
            holder.temp.setText(forecast.getTemperature());
            holder.precip.setText(forecast.getPrecipChance());

            // Only the expanded layout has feels-like, dew point and humidity views; on the
            // collapsed layout these fields would be null.
            if (isExpanded) {
                holder.feelsLike.setText(forecast.getFeelsLike());

                String tlabel2 = hourLabel;

                if (tlabel2 != null) {
                    String s[] = tlabel2.split(" ");

                    try {
                        if (s[0].length() == 1) {
                            s[0] = " " + s[0];
                        }

                        tlabel2 = s[0] + " " + s[1];

                    } catch (ArrayIndexOutOfBoundsException aie) {

                    }
                }

                if (holder.timeLabel != null) {
                    holder.timeLabel.setText((tlabel2 != null) ? tlabel2 : "");
                }

                holder.wind.setText(forecast.getWind());
                holder.dewPoint.setText(forecast.getDewPoint());
                holder.humidity.setText(forecast.getHumidity());
            }
        }


        return row;
    }


    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Reports the flag that beginExpandCollapse and endExpandCollapse set around a bulk expand or
     * collapse.
     */
    public boolean isExpanding() {
        return expanding;
    }

    public void beginExpandCollapse() {
        expanding = true;
    }

    public void endExpandCollapse() {
        expanding = false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // Only single expands or collapses made outside expandOrCollapseGroup reach the listener
        // here; the bulk path notifies it once on its own.
        if (!isExpanding() && expandCollapseListener != null)
            expandCollapseListener.onCollapsed();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        if (!isExpanding() && expandCollapseListener != null)
            expandCollapseListener.onExpanded();
    }

    @Override
    public int getGroupCount() {
        // Counts the same rows that getGroup lays out. For example, two days of 3 and 24 hours
        // with the ad, widget and feed on and the threshold not reached give 27 + 1 + 1 + 1 = 30.
        int length = 0;
        int dayCount = 0;
        if (weatherChain != null) {
            dayCount = weatherChain.getDayCount();
            length = weatherChain.getHourCount();
        }
        // The ad row counts only when there is at least one hour.
        if (shouldShowAd() && length > 0) {
            length += 1;
        }
        if (shouldShowTaboolaWidget() && dayCount > 1) {
            length += (dayCount - 1);
            // Once the first hour is at or past the threshold, the first widget slot is dropped,
            // matching taboolaWidgetOffset in getGroup.
            if(length > 0 && isTaboolaHourThresholdReached()) {
                length--;
            }
        }
        // One feed row follows the last day.
        if (shouldShowTaboolaFeed() && dayCount > 0) {
            length += 1;
        }
        return length;
    }

    /**
     * Counts only the setting; unlike getGroupCount, it does not check whether any hours exist.
     */
    public int getAdGroupCount() {
        return shouldShowAd() ? 1 : 0;
    }

    public int getTaboolaFeedGroupCount() {
        int dayCount = 0;
        if (weatherChain != null) {
            dayCount = weatherChain.getDayCount();
        }
        return (shouldShowTaboolaFeed() && dayCount > 0) ? 1 : 0;
    }

    public int getTaboolaWidgetGroupCount() {
        if(!shouldShowTaboolaWidget()) {
            return 0;
        }
        int dayCount = 0;
        if (weatherChain != null) {
            dayCount = weatherChain.getDayCount();
        }
        if(dayCount > 1) {
            if (isTaboolaHourThresholdReached()) {
                // dayCount is above 1 here, so the result is at least 0: for example, 3 days give
                // 2 widgets, or 1 once the threshold is reached.
                return Math.max(0, dayCount - 2);
            }
            return dayCount -  1;
        }
        return 0;
    }

    public final boolean isTaboolaHourThresholdReached() {
        // Calendar uses the device's default time zone, so the hour compared is the local hour of
        // the first forecast. This needs a non-null chain with at least one time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(weatherChain.getTimeAt(0));
        return calendar.get(Calendar.HOUR_OF_DAY) >= getContext().getResources().getInteger(R.integer.hourly_taboola_threshold);
    }


    public int getGroupForDay(int day) {
        // Index of the day's first hour in the flat hour data.
        int orig = weatherChain.getDayStartIndex(day);

        int start = orig, limit = getGroupCount();

        // Extra rows only come before an hour, so its group index is never below its data index;
        // scanning therefore starts at the hour index.
        for (int i = start; i < limit; i++) {
            HourlyItem group = (HourlyItem) getGroup(i);
            if (group != null && group.type.equals("hourly_data") && group.position == orig) {
                return i;
            }
        }
        // When no matching hour row is found, the last group is returned.
        return limit - 1;
    }

    @Override
    public Object getGroup(int position) {
        // Walks the days, subtracting each day's hours and each extra row from position until it
        // falls inside a day. For example, with days of 3 and 24 hours, the ad on and the widget
        // shown: 3 maps to hour 2, 4 to widget 1, 5 to hour 3, and 29 to the feed.
        int offset = 0; //used to count hours of the days passed
        int taboolaWidgetOffset = 0; //set once the first widget slot has been skipped
        int widgetNumber = 1; //number of the next taboola widget

        // The ad always takes position 2 when ads are shown.
        if (shouldShowAd() && position == 2) {
            //add ad at position 2
            return new HourlyItem("ad", -1);
        }

        // Removes the ad slot so the positions after it count only data and Taboola rows.
        if (shouldShowAd() && position > 2) {
            position -= 1;
        }

        for (OneDayWeather day : weatherChain.getDays()) {
            int forecastCount = day.getForecastCount();
            if (position < forecastCount) {
                return new HourlyItem("hourly_data", offset + position);
            } else {
                // The last day is found by identity against the final element of the days list.
                boolean isLast = day == weatherChain.getDays().get(weatherChain.getDayCount() - 1);

                // When position lands on the slot just past a day's hours, the slot holds the feed
                // for the last day, or a widget for other days unless it is the first widget slot
                // after the threshold was reached.
                if (position == forecastCount) {
                    if ( isLast ) {
                        //add taboola feed at the end
                        if (shouldShowTaboolaFeed()) {
                            return new HourlyItem("taboola_feed", -1);
                        }
                    } else if (shouldShowTaboolaWidget() && (taboolaWidgetOffset != 0 || !isTaboolaHourThresholdReached())) {
                        //add taboola widget after every day but the last
                        return new HourlyItem("taboola_widget", widgetNumber);
                    }
                }
                // offset becomes the hour index at which the next day starts.
                offset += forecastCount;
                position -= forecastCount;

                // Steps past the extra row that getGroupCount counted after this day: the feed for
                // the last day, a widget otherwise.
                if(isLast) {
                    if( shouldShowTaboolaFeed()) {
                        position--;
                    }
                } else if ( shouldShowTaboolaWidget()) {
                    // The skipped first widget slot takes no position, and widget numbering does
                    // not advance, so the first widget shown is still number 1.
                    if( taboolaWidgetOffset == 0 && isTaboolaHourThresholdReached() ) {
                        taboolaWidgetOffset = 1;
                    } else {
                        position--;
                        widgetNumber++;
                    }
                }
            }
        }

        // Positions beyond all counted rows return null.
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return weatherChain.isEmpty();
    }

    public final Context getContext() {
        return activity;
    }

    /**
     * Builds the Taboola cache with whatever chain it is given, then creates the ad helper and
     * request builder and starts an ad fetch.
     */
    public HourlyForecastAdapter(Activity activity, int flipperId, WeatherChain chain, boolean hideAd, TaboolaManager taboolaManager) {
        weatherChain = chain;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        preferences = PreferencesManager.getInstance();
        pageCountIntervalMs = preferences.getPageCountInterval();
        this.taboolaManager = taboolaManager;
        this.expandCollapseListener = expandCollapseListener;
        // getGroupCount treats a null chain as zero rows, so this builds nothing when the chain is
        // null.
        fillViewCache();

        adHelper = AdFactory.createHelper(activity);
        adRequestBuilder = AdFactory.createRequestBuilder(activity);
        adRequestBuilder.fetchAd(null);
        // Created after the cache fill, which does not use it.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Inflates a detached row for every feed or widget position and starts a TaboolaAdHelper for
     * each, then stores the row under its group position.
     */
    public final void fillViewCache() {
        if (!viewCache.isEmpty()) {
            return; // No need to refresh, unless any views are removed
        }

        for (int x = 0; x < getGroupCount(); x++) {
            Object group = getGroup(x);
            if (group instanceof HourlyItem) {
                HourlyItem item = (HourlyItem) group;

                View row = null;

                switch (item.type) {
                    case "taboola_feed":
                        // Inflated with no parent; getGroupView returns it later for this
                        // position.
                        row = inflater.inflate(R.layout.item_hourly_taboola, null, false);
                        View tvTaboolaTitle = row.findViewById(R.id.tv_taboola_title);
                        tvTaboolaTitle.setVisibility(View.GONE);
                        taboolaWidget = row.findViewById(R.id.taboola_widget);
                        if (taboolaWidget != null) {
                            taboolaWidget.setViewId(TaboolaAdHelper.getRequestId("viewdailyforecast"));
                            // The feed is made twice the display height and scrolls on its own
                            // through setInterceptScroll.
                            taboolaWidget.getLayoutParams().height = SdkDetailsHelper.getDisplayHeight(row.getContext()) * 2;
                            HashMap<String, String> extraProperties = new HashMap<>();
                            extraProperties.put("useOnlineTemplate", "true");
                            // cdns carries the don't-sell-data preference as "true" or "false".
                            extraProperties.put("cdns", String.valueOf(preferences.isDontSellData()));
                            taboolaWidget.setExtraProperties(extraProperties);
                            taboolaWidget.setPublisher(taboolaManager.getPublisherId());
                            taboolaWidget.setPlacement(getContext().getResources().getString(R.string.taboola_placement_hourly_feed));
                            taboolaWidget.setMode(getContext().getResources().getString(R.string.taboola_mode_feed));
                            taboolaWidget.setPageType(getContext().getResources().getString(R.string.taboola_page_type));
                            taboolaWidget.setInterceptScroll(true);
                            TaboolaAdHelper taboolaAdHelper = new TaboolaAdHelper(getContext(), taboolaWidget, taboolaManager, "viewdailyforecast");
                            taboolaAdHelper.start();
                        }
                        break;
                    case "taboola_widget":
                        row = inflater.inflate(R.layout.item_hourly_taboola, null, false);
                        taboolaWidget = row.findViewById(R.id.taboola_widget);
                        if (taboolaWidget != null) {
                            taboolaWidget.setViewId(TaboolaAdHelper.getRequestId("viewdailyforecast"));
                            taboolaWidget.setPublisher(taboolaManager.getPublisherId());
                            // The placement string is formatted with the widget number from
                            // HourlyItem, so each widget gets its own placement.
                            taboolaWidget.setPlacement(getContext().getResources().getString(R.string.taboola_placement_hourly_widget, item.position));
                            taboolaWidget.setMode(getContext().getResources().getString(R.string.taboola_mode_hourly_widget));
                            taboolaWidget.setPageType(getContext().getResources().getString(R.string.taboola_page_type));
                            taboolaWidget.setInterceptScroll(true);
                            HashMap<String, String> extraProperties = new HashMap<>();
                            extraProperties.put("cdns", String.valueOf(preferences.isDontSellData()));
                            taboolaWidget.setExtraProperties(extraProperties);
                            TaboolaAdHelper taboolaAdHelper = new TaboolaAdHelper(getContext(), taboolaWidget, taboolaManager, "viewdailyforecast");
                            taboolaAdHelper.start();
                        }
                        break;
                }
                // Data and ad positions leave row null and are not cached.
                if (row != null) {
                    viewCache.put(x, row);
                }
            }
        }

        // Notifies only after a cache that setTaboolaActive(false) emptied has been rebuilt.
        if (notifyPending) {
            notifyPending = false;
            notifyDataSetChanged();
        }
    }

    public void clearViewCache() {
        // Empties the weather data as well as the views, so it should be followed by
        // setWeatherChain or a notify before the list is drawn again.
        weatherChain.clear();
        if (viewCache != null) {
            // Any exception while destroying widgets is logged only in debug mode, and the cache
            // is emptied in any case.
            try {
                Set<Map.Entry<Integer, View>> entries = viewCache.entrySet();
                for (Map.Entry<Integer, View> entry : entries) {
                    View view = entry.getValue();
                    if (view != null) {
                        TaboolaWidget taboolaWidget = view.findViewById(R.id.taboola_widget);
                        if(taboolaWidget !=null) {
                            taboolaWidget.onDestroy();
                        }
                    }
                }
            } catch (Exception e) {
                if (LogImpl.getInstance().isDebug())
                    LogImpl.getInstance().d(TAG + "clear:" + e.getMessage());
            }
            viewCache.clear();
        }
    }

    /**
     * Looks up the views of one of three layouts; the caller must pass the same isExpanded and
     * isAd values it used to inflate v.
     */
    public final ViewHolder createViewHolder(View v, boolean isExpanded, boolean isAd) {

        LinearLayout layout = null;
        ViewHolder holder;

        if (isAd) {
            holder = new ViewHolder();
            holder.adView = v.findViewById(R.id.hourly_ad_view);
        } else if (isExpanded) {
            holder = new ViewHolder();
            holder.flipContainer = (RelativeLayout) v.findViewById(R.id.flip_container);

            layout = (LinearLayout) v.findViewById(R.id.second_line);
            holder.dateHeader = (TextView) v.findViewById(R.id.id_hourly_date_header);
            holder.flipTrans = v.findViewById(R.id.flip_trans);
            holder.flipTrans2 = v.findViewById(R.id.flip_trans2);
            holder.flipper = (ImageView) v.findViewById(R.id.hourly_flipper);
            holder.timeLabel = (TextView) v.findViewById(R.id.id_hourly_time);
            holder.condIcon = (ImageView) v.findViewById(R.id.id_hourly_cond_pic);
            holder.temp = (TextView) v.findViewById(R.id.id_hourly_temp);
            holder.feelsLike = (TextView) v.findViewById(R.id.id_hourly_feels_like);
            holder.dewPoint = (TextView) v.findViewById(R.id.id_hourly_dew);
            holder.wind = (TextView) v.findViewById(R.id.id_hourly_wind);
            holder.precip = (TextView) v.findViewById(R.id.id_hourly_precip);
            holder.humidity = (TextView) v.findViewById(R.id.id_hourly_humidity);
        } else {
            // The single-line layout sets no feelsLike, dewPoint or humidity; wind is looked up
            // but filled only by the expanded path.
            holder = new ViewHolder();
            holder.flipContainer = (RelativeLayout) v.findViewById(R.id.flip_container);
            holder.dateHeader = (TextView) v.findViewById(R.id.id_hourly_date_header);
            holder.flipTrans = v.findViewById(R.id.flip_trans);
            holder.flipTrans2 = v.findViewById(R.id.flip_trans2);
            holder.flipper = (ImageView) v.findViewById(R.id.hourly_flipper);
            holder.timeLabel = (TextView) v.findViewById(R.id.id_hourly_time);
            holder.condIcon = (ImageView) v.findViewById(R.id.id_hourly_cond_pic);
            holder.temp = (TextView) v.findViewById(R.id.id_hourly_temp);
            holder.precip = (TextView) v.findViewById(R.id.id_hourly_precip);
            holder.wind = (TextView) v.findViewById(R.id.id_hourly_wind);
        }
        return holder;
    }

    /**
     * dateHeader must be non-null; the flipper and both flip views may be absent from a layout and
     * are null-checked.
     */
    public final void setFlipVisibility(ViewHolder holder, boolean b) {
        if (b) {
            holder.dateHeader.setVisibility(android.view.View.VISIBLE);
            if (holder.flipper != null) {
                holder.flipper.setVisibility(android.view.View.VISIBLE);
            }
            if (holder.flipTrans != null) {
                holder.flipTrans.setVisibility(android.view.View.VISIBLE);
            }
            if (holder.flipTrans2 != null) {
                holder.flipTrans2.setVisibility(android.view.View.VISIBLE);
            }
        } else {
            holder.dateHeader.setVisibility(android.view.View.GONE);
            if (holder.flipper != null) {
                holder.flipper.setVisibility(android.view.View.GONE);
            }
            if (holder.flipTrans != null) {
                holder.flipTrans.setVisibility(android.view.View.GONE);
            }
            if (holder.flipTrans2 != null) {
                holder.flipTrans2.setVisibility(android.view.View.GONE);
            }
        }
    }

    /**
     * Scans forward from position to the first hour row and returns that hour's day, so an ad or
     * widget row resolves to the day after it.
     */
    public OneDayWeather getWeatherForGroup(int position) {
        int groupCount = getGroupCount();
        int dayCount = weatherChain.getDayCount();

        for (int i = position; i < groupCount; i++) {
            HourlyItem group = (HourlyItem) getGroup(i);

            if (group != null && group.type.equals("hourly_data")) {
                return weatherChain.getDayAt(group.position);
            }
        }

        // With no hour row at or after position, as for the feed, the last day is returned; this
        // needs at least one day.
        return weatherChain.getDays().get(dayCount - 1);
    }

    /**
     * Stores what a header click should do: flipped true expands the day and false collapses it,
     * and position is the hour index of the day's first hour.
     */
    public class FlipClickListener implements android.view.View.OnClickListener {
        public boolean flipped;
        public int position;
        public ViewGroup group;

        public FlipClickListener(boolean flipped, ViewGroup group, int position) {
            this.flipped = flipped;
            this.position = position;
            this.group = group;
        }

        @Override
        public void onClick(android.view.View v) {
            expandOrCollapseGroup(flipped, group, position);
        }
    }

    /**
     * parent must be the ExpandableListView that this adapter is attached to, and expanderPosition
     * is an hour index, not a group index.
     */
    public void expandOrCollapseGroup(boolean flip, ViewGroup parent, int expanderPosition) {


        // Sends at most one page count event per pageCountIntervalMs, however often headers are
        // clicked.
        if (System.currentTimeMillis() - lastPageCountTime > pageCountIntervalMs) {
            DataManager.getInstance().getApplication().sendEventForSite(EventType.PAGE_COUNT_EVENT, "HourlyFragment");
            lastPageCountTime = System.currentTimeMillis();
        }

        // The listener is told once here, and the flag keeps onGroupExpanded and onGroupCollapsed
        // from repeating the call for each group.
        beginExpandCollapse();
        if (expandCollapseListener != null)
            if (flip)
                expandCollapseListener.onExpanded();
            else
                expandCollapseListener.onCollapsed();

        ExpandableListView lView = (ExpandableListView) parent;

        // The group count is taken once for the ad check below, while the loop bound is read again
        // on each pass.
        int groupCount = lView.getExpandableListAdapter().getGroupCount();

        Log.i(TAG, "HourlyForecastAdapter : expand() : groupCount = " + groupCount +
                " showAd(): " + shouldShowAd());

        for (int i = 0; i < lView.getExpandableListAdapter().getGroupCount(); i++) {

            // When ads are shown, the final group index is passed over.
            if (shouldShowAd() && (i + 1) == groupCount) {
                continue;
            }

            int iPositionToUse;

            // Maps the group index to its data index. Ad, widget and feed slots are skipped.
            Object groupItem = getGroup(i);
            if (!(groupItem instanceof HourlyItem) || !((HourlyItem) groupItem).type.equals("hourly_data")) {
                continue;
            }
            // Ad and Taboola rows were skipped above, so this is always an hour index.
            iPositionToUse = ((HourlyItem) groupItem).position;

            long positionDateTime = weatherChain.getDayAt(expanderPosition).getDate().getTime();

            // If any hour in the pass has no day or date, the method returns at once and leaves
            // the rest of the groups unchanged.
            if (weatherChain.getDayAt(iPositionToUse) == null || weatherChain.getDayAt(iPositionToUse).getDate() == null) {
                return;
            }

            long iDateTime = weatherChain.getDayAt(iPositionToUse).getDate().getTime();

            Log.i(TAG, "HourlyForecastAdapter : expand() : positionDateTime = "
                    + positionDateTime + ", iDateTime = " + iDateTime);

            // Only hours whose day date equals the clicked day's date are changed; every other row
            // keeps its state.
            if (!weatherChain.getDayAt(expanderPosition).getDate().equals(weatherChain.getDayAt(iPositionToUse).getDate()))
                continue;

            if (flip) {
                Log.i(TAG, "HourlyForecastAdapter : expand() : calling expandGroup("
                        + iPositionToUse + ")");
                // Expanding a group only makes getGroupView draw the detailed layout for it.
                lView.expandGroup(i);
            } else {
                Log.i(TAG, "HourlyForecastAdapter : expand() : calling collapseGroup("
                        + iPositionToUse + ")");
                lView.collapseGroup(i);
            }
        }
        endExpandCollapse();
    }

    @Override
    public void notifyDataSetChanged() {
        LogImpl.getInstance().d("HourlyForecastAdapter: notifyDataSetChanged");
        super.notifyDataSetChanged();
    }

    /**
     * The cache is rebuilt only if it is empty, so Taboola rows that are already cached keep their
     * old positions.
     */
    public void setWeatherChain(WeatherChain chain) {
        weatherChain = chain;
        fillViewCache();
    }

    public void setExpandCollapseListener(ExpandCollapseListener listener) {
        expandCollapseListener = listener;
    }

    public interface ExpandCollapseListener {
        void onExpanded();

        void onCollapsed();
    }

    /**
     * Describes one flat row. type is "ad", "hourly_data", "taboola_widget" or "taboola_feed";
     * position is the hour index for data, the widget number for widgets, and -1 for the ad and
     * the feed.
     */
    public class HourlyItem {
        public final String type;
        public final int position;

        public HourlyItem(String type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public String toString() {
            return "HourlyItem{" +
                    "type='" + type + '\'' +
                    ", position=" + position +
                    '}';
        }
    }

    /**
     * The ad row needs both the hourly ad preference and ads being enabled overall.
     */
    public final boolean shouldShowAd() {
        return PreferencesManager.getInstance().isHourlyAdsEnabled() && AdManager.areAdsEnabled(activity);
    }

    /**
     * The feed needs its preference, Taboola support or the forced flag, and ads being enabled.
     */
    public final boolean shouldShowTaboolaFeed() {
        return PreferencesManager.getInstance().isTaboolaHourlyFeedEnabled() &&
                (DeviceInfo.isTaboolaSupported(activity) || PreferencesManager.getInstance().isTaboolaForced() ) &&
                AdManager.areAdsEnabled(activity);
    }

    /**
     * Widgets use the same rules as the feed, with their own preference.
     */
    public final boolean shouldShowTaboolaWidget() {
        return PreferencesManager.getInstance().isTaboolaHourlyWidgetEnabled() &&
                (DeviceInfo.isTaboolaSupported(activity) || PreferencesManager.getInstance().isTaboolaForced() ) &&
                AdManager.areAdsEnabled(activity);
    }

    public void setTaboolaActive(final boolean active) {
        // Pauses or resumes all Taboola helpers that share the daily forecast key.
        TaboolaAdHelper.setPaused("viewdailyforecast", !active);
        if (active) {
            // fill the cache when activated
            fillViewCache();
        } else {
            // Reset the view id
            TaboolaAdHelper.createRequestId("viewdailyforecast");
            // On deactivation, a new request id is made, the widgets are destroyed and the cache
            // is emptied; the list is notified only after the next fillViewCache.
            destroyCachedTaboolaWidgets();
            viewCache.clear();
            // clear cache on pause
            notifyPending = true;
        }
    }

    /**
     * Calls onDestroy on the Taboola widget of each cached row, if that row has one.
     */
    private void destroyCachedTaboolaWidgets() {
        for (View view : viewCache.values()) {
            if (view != null) {
                TaboolaWidget widget = view.findViewById(R.id.taboola_widget);
                if (widget != null) {
                    widget.onDestroy();
                }
            }
        }
    }

    /**
     * Loads nothing when offline. The sizes read here only feed the debug logs; the request itself
     * uses the ad_width and ad_height integers.
     */
    public final void loadAdIntoHolder(final ViewHolder holder) {

        LogImpl.getInstance().d("HourlyForecastAdapter.loadAdOffscreen " + this);

        // The placement id is read from a string resource, so the load condition below holds
        // whenever the holder has an adView.
        final String placementId = activity.getResources().getString(R.string.hourly_ad_placement_id_1);

        try {
            if (WBConnectivityManager.isConnected(activity)) {

                DisplayMetrics displayMetrics = DeviceInfo.getDisplayMetrics(getContext());
                int screenHeight = displayMetrics.heightPixels;
                int screenWidth = displayMetrics.widthPixels;

                int width = activity.getResources().getInteger(R.integer.hourly_ad_width);
                int height = activity.getResources().getInteger(R.integer.hourly_ad_height);

                int pxW = (int) activity.getResources().getDimension(R.dimen.hourly_ad_width);
                int pxH = (int) activity.getResources().getDimension(R.dimen.hourly_ad_height);
                float scale = activity.getResources().getDisplayMetrics().density;
                // Converts the pixel dimensions back to dp for logging, for example 300 px at
                // density 2.0 gives 150.
                int layoutWidth = (int) (pxW / scale);
                int layoutHeight = (int) (pxH / scale);

                if (LogImpl.getInstance().isDebug()) {
                    LogImpl.getInstance().d("AdHelper requestNewAd placementId=" + placementId + " w: "
                            + width + " h: " + height + " layout w: " + layoutWidth
                            + " layout h: " + layoutHeight);
                    LogImpl.getInstance().info("AdHelper Screen Size width: " + screenWidth + " height: " + screenHeight);
                    LogImpl.getInstance().info("AdHelper Screen Size in dp width: " + (screenWidth / displayMetrics.density) + " height: " + (screenHeight / displayMetrics.density));
                    LogImpl.getInstance().info("AdHelper Screen Density: " + DeviceInfo.getScreenDensity(getContext()));

                }

                if (placementId != null && holder != null && holder.adView != null) {
                    AdSize adSize = new AdSize(activity.getResources().getInteger(R.integer.ad_width), activity.getResources().getInteger(R.integer.ad_height));
                    // The load runs later on the main thread through handler, not inside
                    // getGroupView.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.adView.loadAd(placementId, null, adSize);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception while preparing the load is logged and ends the method without
            // retrying.
            LogImpl.getInstance().error("mAdView.loadAd() has thrown an Exception");
            e.printStackTrace();
        }
    }

}
