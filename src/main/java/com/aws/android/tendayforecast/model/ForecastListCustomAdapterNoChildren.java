/*
 * Feeds an ExpandableListView with forecast periods as group rows only, since every group reports
 * zero children. Group 0 is built as a header that shows the date range from the first period to
 * the last, with an expand/collapse-all toggle. Groups 1 to size-1 are bound to forecast rows
 * through GroupViewHolder, and one extra trailing group holds a single TaboolaWidget when
 * shouldShowTaboola passes. An expanded group inflates a detailed two-part layout, while a
 * collapsed group reuses a brief one. The header toggle reports through ExpandListListener, and
 * group expand and collapse events reach ExpandCollapseListener, filtered by the shared toggling
 * flag.
 */
package com.aws.android.tendayforecast.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aws.android.ad.AdManager;
import com.aws.android.ad.taboola.TaboolaAdHelper;
import com.aws.android.ad.taboola.TaboolaManager;
import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.data.forecast.ForecastPeriod;
import com.aws.android.lib.device.DateTimeHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.utils.IconUtils;
import com.aws.android.view.views.WeatherBugTextView;
import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.utils.SdkDetailsHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter that maps the entire object and/or specific elements onto a ListView
 */
@SuppressWarnings("FieldCanBeLocal")
public class ForecastListCustomAdapterNoChildren extends BaseExpandableListAdapter {

    /**
     * Used as the prefix of the debug message logged by destroy.
     */
    public static final String className = ForecastListCustomAdapterNoChildren.class.getSimpleName();
    /**
     * Group position N maps directly to index N, so index 0 only feeds the header's start date and
     * the ad slot sits at index periods.size(). The constructor stores the caller's list itself,
     * and every getGroupView call reads it again.
     */
    public ArrayList<ForecastPeriod> periods;
    public LayoutInflater inflater;
    public Context context;
    // unset temperatures hold this marker value
    public double highTemp = -2.147483648E09;
    /**
     * Shares the marker with highTemp; both are read only for group 1 and keep the marker until
     * setHighTemp or setLowTemp is called.
     */
    public double lowTemp = -2.147483648E09;
    public ExpandListListener expandListListener;
    /**
     * True only while updateToggleIcon calls its listener, so group expand and collapse events
     * raised synchronously inside that call are passed on only for group 0.
     */
    public boolean toggling = false;
    /**
     * Single ad view, created lazily by loadTaboola and handed back as-is for the trailing group,
     * so the widget and its content persist across rebinds; loadTaboola sets it to null whenever
     * shouldShowTaboola fails.
     */
    public View taboolaView;
    /**
     * Set when the ad is hidden while a view exists, so that showing it again forces one
     * notifyDataSetChanged.
     */
    public boolean taboolaPending = false;
    public ExpandCollapseListener expandCollapseListener;
    public TaboolaManager taboolaManager;
    public TaboolaAdHelper taboolaAdHelper;
    public PreferencesManager preferences;

    /**
     * Creates the adapter for the given forecast periods
     *
     * @param context            The Current Context
     * @param periods            The list of elements
     * @param expandListListener listener for expand changed
     */
    public ForecastListCustomAdapterNoChildren(Context context, ArrayList<ForecastPeriod> periods, ExpandListListener expandListListener) {
        this.periods = periods;
        inflater = LayoutInflater.from(context);
        this.context = context;

        this.expandListListener = expandListListener;
        preferences = PreferencesManager.getInstance();
        // Runs while taboolaManager is still null, so the first ad setup skips the publisher, the
        // view id and the logging helper; setTaboolaManager later applies only the view id.
        loadTaboola();
    }

    /**
     * Repeated calls are harmless while the ad stays eligible: it clears taboolaView when ads are
     * not eligible, returns early when a view exists, and otherwise inflates, configures and
     * fetches once.
     */
    public final void loadTaboola() {
        boolean showTaboola = shouldShowTaboola();
        if (!showTaboola) {
            taboolaView = null;
            return;
        }

        if (null != taboolaView) {
            // already created
            return;
        }

        // Inflated without a parent because getGroupView returns this same view as the row for the
        // trailing group.
        taboolaView = inflater.inflate(R.layout.item_ten_day_taboola, null, false);

        TaboolaWidget taboola = taboolaView.findViewById(R.id.taboola_widget);
        if (null != taboola) {

            // Sets the height to twice the display height; for example, a 1920 px display gives a
            // 3840 px widget.
            taboola.getLayoutParams().height = SdkDetailsHelper.getDisplayHeight(taboolaView.getContext()) * 2;
            HashMap<String, String> extraProperties = new HashMap<>();
            extraProperties.put("useOnlineTemplate", "true");
            // Passes the user's do-not-sell preference as the string "true" or "false".
            extraProperties.put("cdns", String.valueOf(preferences.isDontSellData()));

            taboola.setExtraProperties(extraProperties);
            if (null != taboolaManager) {
                // Uses the same key as setTaboolaManager and setTaboolaVisible; setTaboolaVisible
                // calls createRequestId with that key when the ad is hidden.
                taboola.setViewId(TaboolaAdHelper.getRequestId("viewtendayforecast"));
                taboola.setPublisher(taboolaManager.getPublisherId());

                taboolaAdHelper = new TaboolaAdHelper(context, taboola, taboolaManager, "viewtendayforecast");
                // Start and requested events are logged only when a manager exists, because the
                // helper is created only here.
                taboolaAdHelper.logAdStart();
                taboolaAdHelper.logAdRequested();
            }
            taboola.setInterceptScroll(true);
            // A fetch is issued on each fresh inflation; setTaboolaVisible issues it again for an
            // existing view.
            taboola.fetchContent();
        }

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No group has children, since getChildrenCount returns 0, so the child methods return
        // placeholders.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one number; for example, group 3 child 2 gives 32. The result
        // is unique only while childPosition stays below 10.
        return groupPosition * 10 + childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Three outcomes: the period at that index; a fresh non-null Object for any position at or
        // past the list size, which is the ad slot; or null for a missing list or a null entry.
        if (periods != null) {
            if (groupPosition >= periods.size()) {
                return (new Object());
            } else if (periods.get(groupPosition) != null) {
                return periods.get(groupPosition);
            }
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        if (periods != null) {
            if (shouldShowTaboola()) {
                // Adds one group for the ad; for example, 11 periods give 12 groups with the ad at
                // position 11. The eligibility check runs on every call, so the count follows the
                // ad settings.
                return periods.size() + 1;
            } else {
                return periods.size();
            }
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final boolean expanded = isExpanded;

        ForecastPeriod period = null;
        // period stays null for the trailing ad position, and the ad branch below is chosen on
        // that basis.
        if (groupPosition < periods.size()) {
            period = periods.get(groupPosition);
        }
        GroupViewHolder holder = null;
        // The header takes the place of the row for period 0, and its range runs from period 0's
        // date to the last period's date in "MMMM dd" format. A new header is inflated on every
        // call rather than reusing convertView.
        if (groupPosition == 0) { // return listview header here
            convertView = inflater.inflate(R.layout.forecast_tenday_header, parent, false);
            String startDate = DateTimeHelper.formatDate(context, period.getDateTime(), "MMMM dd", null);
            String endDate = DateTimeHelper.formatDate(context, periods.get(periods.size() - 1).getDateTime(), "MMMM dd", null);
            String dateRange = startDate + " - " + endDate;

            WeatherBugTextView headerTextView = convertView.findViewById(R.id.headerTextView);
            headerTextView.setText(dateRange);

            final ImageView moreImageView = convertView.findViewById(R.id.moreImageView);
            // The icon follows the static allExpanded flag of ForecastExpandableListView and shows
            // "expand less" when everything is open.
            if (ForecastExpandableListView.allExpanded)
                moreImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.expand_less_white_icon));
            else
                moreImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.expand_more_white_icon));
            // The icon and the whole header both go through the same toggle, so a tap on either
            // flips the state once.
            moreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    toggleFromHeader(ForecastListCustomAdapterNoChildren.this, moreImageView);
                }
            });
            final RelativeLayout header = convertView.findViewById(R.id.header);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFromHeader(ForecastListCustomAdapterNoChildren.this, moreImageView);
                }
            });

        }
        else if (!periods.isEmpty() && null == period) {
            // Reached only for a position at or past the list size, which is the ad slot;
            // loadTaboola returns early when the view already exists, so the cached view is
            // reused.
            loadTaboola();
            convertView = taboolaView;
        } else {

            // Expanded rows always inflate a fresh two-item layout and are never tagged, so they
            // are not reused. A later collapsed call that passes one back finds no holder and
            // inflates the brief layout.
            if (expanded) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.forecast_tenday_list_line_two_items, parent, false);
                findHolderViews(convertView, holder);

            } else {
                // Only views built by the brief branch below carry a GroupViewHolder tag, so only
                // those are reused; the header branch sets no tag.
                if (convertView != null && convertView.getTag() != null
                        && (convertView.getTag() instanceof GroupViewHolder)) {
                    holder = (GroupViewHolder) convertView.getTag();
                }

                if (holder == null) {

                    holder = new GroupViewHolder();
                    convertView = inflater.inflate(R.layout.forecast_tenday_list_line_brief, parent, false);
                    findHolderViews(convertView, holder);
                    convertView.setTag(holder);

                }
            }

            bindPeriod(groupPosition, period, holder, expanded);
        }
        return convertView;
    }

    /**
     * Static bridge used by both header click listeners; it only forwards to updateToggleIcon.
     */
    public static void toggleFromHeader(ForecastListCustomAdapterNoChildren adapter, ImageView moreImageView) {
        adapter.updateToggleIcon(moreImageView);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * @param highTemp today's high temperature
     */
    public void setHighTemp(double highTemp) {
        this.highTemp = highTemp;
    }

    /**
     * @param lowTemp today's low temperature
     */
    public void setLowTemp(double lowTemp) {
        this.lowTemp = lowTemp;
    }

    /**
     * Releases the ad widget. Any exception is caught and logged only when debug logging is on, so
     * teardown continues either way.
     */
    public void destroy() {
        try {
            if (null != taboolaView) {
                TaboolaWidget taboola = taboolaView.findViewById(R.id.taboola_widget);
                if (null != taboola) {
                    taboola.onDestroy();
                }
            }
        } catch (Exception e) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(className + " destroy:" + e.getMessage());
            }
        }
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return super.getCombinedChildId(groupId, childId);
    }

    /**
     * Holder to collect the ui resource id's for each forecast row in the
     * listview
     */
    public static class GroupViewHolder {

        /**
         * findHolderViews fills these fields; any id absent from the inflated layout leaves its
         * field null, which is why vertBarTextView and dayInnerCondLayout are null-checked before
         * use.
         */
        public WeatherBugTextView dayTextView;
        public WeatherBugTextView dayOfWeekTextView = null;
        public WeatherBugTextView nightShortTextView = null;
        public ImageView dayCondImageView = null;
        public ImageView nightCondImageView = null;
        public WeatherBugTextView highTempTextView = null;
        public WeatherBugTextView lowTempTextView = null;
        public WeatherBugTextView vertBarTextView = null;
        public WeatherBugTextView dayDescriptionTextView = null;
        public WeatherBugTextView nightDescriptionTextView = null;
        public RelativeLayout dayCondLayout = null;
        public RelativeLayout nightCondLayout = null;
        public WeatherBugTextView dayDashesTextView = null;
        public WeatherBugTextView nightDashesTextView = null;
        public View dayInnerCondLayout = null;
        public View nightInnerCondLayout = null;

        /**
         * The private constructor means only this adapter creates holders.
         */
        private GroupViewHolder() {
        }
    }

    public interface ExpandListListener {
        /**
         * Receives the requested state: true to expand all groups, false to collapse all. The
         * adapter itself expands nothing.
         */
        void onExpandChanged(boolean allExpanded);
    }


    /**
     * Reads the current allExpanded flag, requests the opposite state and sets the icon to match
     * that new state. The toggling flag brackets the listener call so that onGroupExpanded and
     * onGroupCollapsed can filter synchronous callbacks.
     */
    public final void updateToggleIcon(ImageView moreImageView) {
        toggling = true;

        if (ForecastExpandableListView.allExpanded) {
            moreImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.expand_more_white_icon));
            expandListListener.onExpandChanged(false);
        } else {
            moreImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.expand_less_white_icon));
            expandListListener.onExpandChanged(true);
        }
        toggling = false;
    }

    /**
     * Looks up every holder view by id in whichever layout was inflated, brief or two-item.
     */
    public final void findHolderViews(View convertView, GroupViewHolder holder) {
        holder.dayOfWeekTextView = convertView.findViewById(R.id.dayOfWeek);
        holder.dayTextView = convertView.findViewById(R.id.dayTextView);
        holder.nightShortTextView = convertView.findViewById(R.id.nightShortTextView);


        holder.dayCondLayout = convertView.findViewById(R.id.dayCondLayout);
        holder.dayCondImageView = convertView.findViewById(R.id.dayCondImageView);
        holder.highTempTextView = convertView.findViewById(R.id.highTempTextView);
        holder.vertBarTextView = convertView.findViewById(R.id.vertBarTextView);
        holder.dayDescriptionTextView = convertView.findViewById(R.id.dayDescriptionTextView);


        holder.lowTempTextView = convertView.findViewById(R.id.lowTempTextView);
        holder.nightCondLayout = convertView.findViewById(R.id.nightCondLayout);
        holder.nightCondImageView = convertView.findViewById(R.id.nightCondImageView);
        holder.dayDescriptionTextView = convertView.findViewById(R.id.dayDescriptionTextView);
        holder.nightDescriptionTextView = convertView.findViewById(R.id.nightDescriptionTextView);
        holder.dayDashesTextView = convertView.findViewById(R.id.dayDashesTextView);
        holder.nightDashesTextView = convertView.findViewById(R.id.nightDashesTextView);
        holder.dayInnerCondLayout = convertView.findViewById(R.id.dayInnerCondLayout);
        holder.nightInnerCondLayout = convertView.findViewById(R.id.nightInnerCondLayout);
    }

    /**
     * Also writes the low temperature, so a row shows both values even when only the day half is
     * bound.
     */
    public final void bindDayViews(int resId, String hi, String low, String description, GroupViewHolder holder) {

        holder.dayCondImageView.setImageResource(resId);
        holder.highTempTextView.setText(hi);
        holder.highTempTextView.setTypeface(WeatherBugTextView.getBoldTypeface(context));
        holder.lowTempTextView.setText(low);
        holder.lowTempTextView.setTypeface(WeatherBugTextView.getBoldTypeface(context));
        holder.dayDescriptionTextView.setText(description);
        if (null != holder.vertBarTextView) {
            holder.vertBarTextView.setText(R.string.vert_bar);
        }

    }

    /**
     * Called only on the expanded path; it overwrites the low text that bindDayViews set with the
     * night value.
     */
    public final void bindNightViews(int resId, String low, String description, GroupViewHolder holder) {

        holder.nightCondImageView.setImageResource(resId);

        holder.lowTempTextView.setText(low);
        holder.lowTempTextView.setTypeface(WeatherBugTextView.getBoldTypeface(context));

        holder.nightDescriptionTextView.setText(description);
    }

    /**
     * Binds in three steps: the day label, then the temperatures, then the condition halves. Group
     * 1 takes its high and low from highTemp and lowTemp, later groups take them from the period,
     * and a period without a day part fills the day views with night data.
     */
    public final void bindPeriod(int groupPosition, ForecastPeriod period, GroupViewHolder holder, boolean isExpanded) {
        String dayName;
        // Collapsed rows get the short day name; expanded rows get a full date line in "EEE, MMMM
        // dd" format.
        boolean shortText = !isExpanded;

        if (shortText) {
            dayName = DateTimeHelper.getShortDayName(context, period.getDateTime(), null);

        } else {
            // else full day name
            dayName = DateTimeHelper.formatDate(context, period.getDateTime(), "EEE, MMMM dd", null);
            holder.nightShortTextView.setTypeface(WeatherBugTextView.getBoldTypeface(context));

        }
        holder.dayOfWeekTextView.setText(dayName);

        // Starting text, which group 1 keeps while the marker is in place and group 0 never
        // reaches.
        String hi = context.getString(R.string.no_data);
        String low = context.getString(R.string.no_data);


        // today's high low
        if (groupPosition == 1) {
            // no data while the high temp is unset
            if (highTemp == -2.147483648E09) {
                hi = context.getString(R.string.no_data);
            } else {
                hi = WBUtils.formatTemperature(highTemp, false);
            }

            // no data while the low temp is unset
            if (lowTemp == -2.147483648E09) {
                low = context.getString(R.string.no_data);
            } else {
                low = WBUtils.formatTemperature(lowTemp, false);
            }

        }
        // When a day part is present, the day icon and forecast fill the day views: the short
        // forecast when collapsed and the detailed one when expanded.
        if (period.isHasDay()) {
            holder.dayCondLayout.setVisibility(View.VISIBLE);
            int resId = period.getDayImageId();


             // days hi and low
            if(groupPosition > 1) {
                hi = WBUtils.formatTemperature(period.getHi(), false);
                low = WBUtils.formatTemperature(period.getLow(), false);
            }
            String dayDesc;
            if (isExpanded) {
                dayDesc = period.getDayDetailedForecast();
            } else {
                dayDesc = period.getForecast();
            }

            bindDayViews(IconUtils.getConditionIconId(context, resId, false), hi, low, dayDesc, holder);

            holder.dayDashesTextView.setVisibility(View.INVISIBLE);
            if (null != holder.dayInnerCondLayout) {
                holder.dayInnerCondLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            // For a night-only period, the night icon and night forecast go into the day views;
            // for groups past 1 the high shows "--" and the low comes from the period.
            int resId = period.getNightImageId();
            int icon = IconUtils.getConditionIconId(context, resId, false);

            if(groupPosition > 1) {
                low = WBUtils.formatTemperature(period.getLow(), false);
                hi = "--";
            }

            bindDayViews(icon, hi, low, period.getNightForecast(), holder);
        }
        // Only the expanded layout has a separate night half, so night views are bound only here.
        if (isExpanded) {
            if (!period.isHasDay()) {
                holder.dayCondLayout.setVisibility(View.GONE);
            } else {
                holder.dayCondLayout.setVisibility(View.VISIBLE);
            }

            String desc;
            if (period.isHasNight()) {
                int resId = period.getNightImageId();
                int icon = IconUtils.getConditionIconId(context, resId, false);

                // Group 1 keeps lowTemp for the night half as well.
                if(groupPosition > 1) {
                    low = WBUtils.formatTemperature(period.getLow(), false);
                }

                desc = period.getNightDetailedForecast();
                bindNightViews(icon, low, desc, holder);
                holder.nightDashesTextView.setVisibility(View.INVISIBLE);
                holder.nightInnerCondLayout.setVisibility(View.VISIBLE);
            } else {
                // Without a night part, the dashes show and the night block is hidden with
                // INVISIBLE, so it keeps its space instead of collapsing as GONE would.
                holder.nightDashesTextView.setVisibility(View.VISIBLE);
                holder.nightCondLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setExpandCollapseListener(ExpandCollapseListener listener) {
        expandCollapseListener = listener;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);

        // The event passes through whenever no header toggle is running; during a toggle, only
        // group 0's event reaches the listener.
        if (expandCollapseListener != null && (!toggling || groupPosition == 0 )) {
            expandCollapseListener.onCollapsed();
        }
    }


    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        // Uses the same filter as onGroupCollapsed, so expand and collapse events are treated
        // alike during a header toggle.
        if (expandCollapseListener != null && (!toggling || groupPosition == 0 )) {
            expandCollapseListener.onExpanded();
        }
    }

    public interface ExpandCollapseListener {
        void onExpanded();

        void onCollapsed();
    }

    /**
     * Updates only the widget's view id on an existing ad view; the publisher is applied on the
     * next setTaboolaVisible(true).
     */
    public void setTaboolaManager(TaboolaManager taboolaManager) {
        this.taboolaManager = taboolaManager;


        if (null != taboolaView && null != taboolaManager) {
            TaboolaWidget taboola = taboolaView.findViewById(R.id.taboola_widget);
            if (null != taboola) {
                taboola.setViewId(TaboolaAdHelper.getRequestId("viewtendayforecast"));
            }
        }
    }

    /**
     * Hiding gets a new request id and records whether a view existed. Showing reapplies size,
     * properties and ids to an existing widget and fetches again, or builds the widget if absent,
     * then refreshes the list once if a hide had marked it pending.
     */
    public void setTaboolaVisible(boolean visible) {
        if (visible) {
            boolean showTaboola = shouldShowTaboola();
            if (showTaboola) {
                if (null != taboolaView) {
                    // already added
                    TaboolaWidget taboola = taboolaView.findViewById(R.id.taboola_widget);
                    if (null != taboola) {

                        taboola.getLayoutParams().height = SdkDetailsHelper.getDisplayHeight(taboolaView.getContext()) * 2;
                        HashMap<String, String> extraProperties = new HashMap<>();
                        extraProperties.put("useOnlineTemplate", "true");
                        extraProperties.put("cdns", String.valueOf(preferences.isDontSellData()));

                        taboola.setExtraProperties(extraProperties);
                        if (null != taboolaManager) {
                            taboola.setViewId(TaboolaAdHelper.getRequestId("viewtendayforecast"));
                            taboola.setPublisher(taboolaManager.getPublisherId());
                            if (null != taboolaAdHelper) {
                                taboolaAdHelper.logAdStart();
                                taboolaAdHelper.logAdRequested();
                            }
                        }

                        taboola.setInterceptScroll(true);
                        taboola.fetchContent();
                    }
                } else {
                    loadTaboola();
                }
            }
            // The refresh depends on the pending flag, not on content changes; for example, hiding
            // and then showing with an existing view triggers one notifyDataSetChanged, while
            // showing alone triggers none.
            if (taboolaPending) {
                notifyDataSetChanged();
            }
            taboolaPending = false;
        } else {
            TaboolaAdHelper.createRequestId("viewtendayforecast");
            taboolaPending = null != taboolaView;
        }
    }

    public final boolean shouldShowTaboola() {
        // All conditions must hold: a non-empty period list, ads enabled, the ten-day feed setting
        // on, and either a phone or the tablet setting on. getGroupCount, loadTaboola and
        // setTaboolaVisible all call this, so whether the ad appears follows the settings at each
        // call.
        boolean showTaboola = null != periods && !periods.isEmpty() && AdManager.areAdsEnabled(context)
                && PreferencesManager.getInstance().isTaboolaTendayFeedEnabled()
                && (DeviceInfo.isPhone(context) || PreferencesManager.getInstance().isTaboolaOnTabletEnabled());
        return showTaboola;
    }
}
