package com.aws.android.hourlyforecast.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.aws.android.ad.taboola.TaboolaManager;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.elite.R;
import com.aws.android.hourlyforecast.model.OneDayWeather;
import com.aws.android.hourlyforecast.model.WeatherChain;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.device.DateTimeHelper;
import com.aws.android.view.views.WeatherBugTextView;

import java.util.HashMap;
import java.util.List;

/**
 * Custom view for displaying hourly weather for n number of days.
 * Can be inflated in portrait or landscape mode.
 * Contains a scrollable radio select box for showing available days for selected date range
 */
public final class HourlyWeatherView extends RelativeLayout {

    private static final String HOURLY_FORECAST_TAB_NAME = "HourlyFragment";
    private static final int ORIENTATION_PORTRAIT_LOCK = 2;
    private static final int ORIENTATION_LANDSCAPE_LOCK = 3;
    public Context context;
    public long lastScrollTime = 0;
    public long lastTouchTime = 0;
    public volatile int selectedButtonHash = 0; // last selected button hash
    public volatile WeatherChain weatherChain = null;
    // Holds true/false for collapsed states (false or null is expanded, true is collapsed)
    public HashMap<Integer, Boolean> collapsedIds = null;

    // Orientation mode as set in the attributes (1 means automatic, based on device orientation)
    public int orientationMode = 1;
    public boolean landscape = false;

    public ExpandableListView forecastListView = null;
    public LinearLayout daysRoot = null;
    public FrameLayout dayScroller = null;

    // Whether to inflate the portrait or landscape layout by default
    public boolean portrait = true;
    public volatile Integer selectedIndex = 0;

    public LinearLayout legendHeader = null;

    public HourlyWeatherView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HourlyWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setAttrs(attrs);
        initViews();
    }

    private void setAttrs(AttributeSet attrs) {
        if (attrs != null) {
            // Index 1 of the styleable is read as the orientation mode, defaulting to 1 for
            // automatic, and index 0 as the landscape flag, set only when its value is 1.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.aws.android.R.styleable.HourlyWeatherView, 0, 0);
            // This must run before initViews, because inflateRootLayout reads orientationMode to
            // choose the layout.
            orientationMode = typedArray.getInt(1, 1);
            landscape = typedArray.getInt(0, 2) == 1;
            typedArray.recycle();
        }
    }

    /**
     * Clean up the view and all objects it is holding.
     */
    public void reset() {
        if (forecastListView != null) {
            HourlyForecastAdapter adapter = (HourlyForecastAdapter) forecastListView.getExpandableListAdapter();

            if (adapter != null) {
                adapter.clearViewCache();
            }

        }

        // The day RadioGroup is created in code with this fixed id, and reset, updateWeatherChain
        // and setWeatherChain all look it up by the same value. They must stay equal.
        final int radioBtnGroupID = 123454321;
        RadioGroup radioGroup = (RadioGroup) findViewById(radioBtnGroupID);

        if (radioGroup != null) {
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                // Listeners are removed before the views are released, so no late check or touch
                // callback changes the fields that are reset below.
                radioButton.setOnTouchListener(null);
                radioButton.setOnCheckedChangeListener(null);
            }
        }

        // Evict all views
        this.removeAllViews();

        // Reset view defaults
        orientationMode = 1;
        landscape = false;

        if (forecastListView != null) {
            forecastListView.setAdapter((ExpandableListAdapter) null);
            forecastListView.removeAllViewsInLayout();
            forecastListView = null;
        }

        if (daysRoot != null) {
            daysRoot.removeAllViews();
            daysRoot = null;
        }

        if (dayScroller != null) {
            dayScroller.removeAllViews();
            dayScroller = null;
        }

        legendHeader = null;

        portrait = true;

        lastScrollTime = 0;
        lastTouchTime = 0;
        selectedIndex = 0;
        selectedButtonHash = 0;

        // The chain is cleared here as well as dropped, so any other holder of the same chain
        // object also sees it emptied.
        if (weatherChain != null) {
            weatherChain.clear();
            weatherChain = null;
        }
    }


    /**
     * Inflate the correct root layout based on the orientation mode attribute, or if none, based on current device orientation
     */
    public void inflateRootLayout() {

        // Find but don't change state by current orientation
        int orientation = getContext().getResources().getConfiguration().orientation;

        // Check orientation mode and set layout accordingly. Default is auto based on orientation
        if (orientationMode == ORIENTATION_LANDSCAPE_LOCK) {
            // Inflate landscape layout and set portrait & landscape parameters to proper values
            ((Activity) getContext()).getLayoutInflater().inflate(R.layout.hourly_weather_root_landscape, this, true);
            portrait = false;
            landscape = true;

        } else if (orientationMode == ORIENTATION_PORTRAIT_LOCK) {
            // Inflate portrait layout and set portrait & landscape parameters to proper values
            ((Activity) getContext()).getLayoutInflater().inflate(R.layout.hourly_weather_root_portrait, this, true);
            portrait = true;
            landscape = false;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Inflate landscape layout and set portrait & landscape parameters to proper values
            ((Activity) getContext()).getLayoutInflater().inflate(R.layout.hourly_weather_root_landscape, this, true);
            portrait = false;
            landscape = true;
        } else {
            // Inflate portrait layout and set portrait & landscape parameters to proper values
            ((Activity) getContext()).getLayoutInflater().inflate(R.layout.hourly_weather_root_portrait, this, true);
            portrait = true;
            landscape = false;
        }
    }

    public ExpandableListView getForecastListView() {
        return forecastListView;
    }

    /**
     * Get the item layout to use, which is dependent on if this is the "landscape" view, or portrait view
     *
     * @return the id of the layout
     */
    public int getItemLayoutResId() {
        // Return the correct resource for a landscape list item if this type of weather
        return landscape ? R.layout.hourly_weather_item_one_line : R.layout.hourly_weather_item;
    }

    public boolean needsRefresh() {
        return (weatherChain == null || weatherChain.isEmpty());
    }

    /**
     * The adapter is captured on the calling thread, and notifyDataSetChanged runs later on the
     * dispatcher handler. forecastListView must not be null when this is called.
     */
    public void refreshAdapter() {
        HourlyForecastAdapter adapter = (HourlyForecastAdapter) forecastListView.getExpandableListAdapter();
        DataManager.getInstance().getDispatcher().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void applyCollapsedState(HashMap<Integer, Boolean> collapsedIds) {
        ExpandableListView elv = getForecastListView();
        if (elv != null) {
            HourlyForecastAdapter exAdapter = (HourlyForecastAdapter) elv.getExpandableListAdapter();
            if (exAdapter != null) {
                for (int i = 0; i < exAdapter.getGroupCount(); i++) {
                    // Only groups that have an entry are changed, and the map is keyed by group
                    // position. Groups with no entry keep their current state, which after
                    // setWeatherChain is expanded.
                    if (collapsedIds != null && collapsedIds.get(i) != null) {
                        if (collapsedIds.get(i)) {
                            elv.collapseGroup(i);
                        } else {
                            elv.expandGroup(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflate the view components so when forecast data is set, we can show the data immediately
     */
    public final void initViews() {
        inflateRootLayout();

        forecastListView = (ExpandableListView) findViewById(R.id.id_hourly_weather_listview);
        // Below API 29 the list is drawn in software. This assumes the inflated layout contains
        // the list id, because otherwise forecastListView is null here and the call throws.
        if (Build.VERSION.SDK_INT < 29) {
            forecastListView.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        daysRoot = (LinearLayout) findViewById(R.id.id_hourly_weather_days_root);
        dayScroller = (FrameLayout) findViewById(R.id.dayscroller);

        legendHeader = (LinearLayout) findViewById(R.id.header_legent);
    }

    /**
     * Update the existing weather chain with any missing data that can't be pulled from the existing table
     *
     * @param weatherChain The chain of weather to start from
     */
    public void updateWeatherChain(final WeatherChain weatherChain, TaboolaManager taboolaManager, HourlyForecastAdapter.ExpandCollapseListener delegate) {

        // Grab the parent radioGroup which contains rbuttons for selecting chunks of days
        final int radioBtnGroupID = 123454321;
        RadioGroup radioGroup = (RadioGroup) findViewById(radioBtnGroupID);

        // Hold the data coming in
        this.weatherChain = weatherChain;

        // Instead of dumping our data, update it if we can
        HourlyForecastAdapter adapter = (HourlyForecastAdapter) forecastListView.getExpandableListAdapter();

        // If the existing radio group doesn't have the same number of children as our date range, then we need to remake
        if (adapter == null || adapter.isEmpty() || (radioGroup != null && radioGroup.getChildCount() != weatherChain.getDayCount())) {
            // A rebuild may have fewer days, so the saved index goes back to the first day before
            // setWeatherChain checks a button by that index.
            selectedIndex = 0;
            setWeatherChain(this.weatherChain, taboolaManager, delegate);

            // Apply any collapsed states
            applyCollapsedState(collapsedIds);

        } else {
            // Get the days for this weather chain
            List<OneDayWeather> days = this.weatherChain.getDays();

            // Update the day in the tag now
            View dayContainerView = findViewById(radioBtnGroupID);
            if (dayContainerView != null && dayContainerView instanceof RadioGroup) {
                int i = 0;
                for (OneDayWeather weather : days) {
                    // Only buttons that already exist get new tags. This branch runs only when the
                    // button count equals the day count, so every day has a button.
                    RadioButton v = (RadioButton) ((RadioGroup) dayContainerView).getChildAt(i);
                    if (v != null) {
                        v.setTag(R.id.weather, weather);
                        v.setTag(R.id.childPos, Integer.valueOf(i));
                    }
                    i++;
                }
            }

            // Update the existing adapter with the new weatherchain
            adapter.setWeatherChain(this.weatherChain);

            // Notify data set changed to force list adapter require
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replace the displayed weather chain and rebuild the day selector and the hourly list
     *
     * @param weatherChain The chain of weather to start from
     */
    public void setWeatherChain(WeatherChain weatherChain, TaboolaManager taboolaManager, HourlyForecastAdapter.ExpandCollapseListener delegate) {
        // Clear previous days of data, if any
        daysRoot.removeAllViews();

        // The adapter is detached before the list views are removed, so the old adapter cannot
        // refill the list while it is being rebuilt.
        forecastListView.setAdapter((ExpandableListAdapter) null);
        forecastListView.removeAllViewsInLayout();

        // Save off as instance variable
        this.weatherChain = weatherChain;

        // With a null or empty chain the day strip and list are left empty and no listeners are
        // installed.
        if (this.weatherChain != null && this.weatherChain.getDayCount() > 0) {

            if (landscape) {
                legendHeader.setVisibility(VISIBLE);
            } else {
                legendHeader.setVisibility(GONE);
            }
            forecastListView.setPadding(0, 0, 0, 0);

            /** Make sure there is no margin appplied, as landscape has it defined in the layout.xml **/
            ((ViewGroup.MarginLayoutParams) forecastListView.getLayoutParams()).setMargins(0, 0, 0, 0);

            // Add the daysRoot ids
            RadioGroup radioGroup = new RadioGroup(getContext());
            boolean isTablet = DeviceInfo.isTablet(getContext()) || DeviceInfo.isLargeTablet(getContext());

            // Phones in landscape stack the days vertically, while portrait layouts and tablets
            // lay them out in a row. The scroll maths in the check listener follow the scroller
            // type chosen by the layout.
            radioGroup.setOrientation(portrait || isTablet ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            final int radioBtnGroupID = 123454321;
            radioGroup.setId(radioBtnGroupID);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 0, 10); // Make sure we add some bottom space for shadows
            radioGroup.setLayoutParams(params);

            List<OneDayWeather> days = this.weatherChain.getDays();
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (OneDayWeather weather : days) {
                // Add to the daysRoot
                vi.inflate(R.layout.hourly_weather_dw_item, radioGroup, true);
                // After the inflate with attach set to true, the new button is the last child of
                // the group, so its index is the position of this day.
                final Integer position = Integer.valueOf(radioGroup.getChildCount() - 1);
                final RadioButton dayButton = (RadioButton) radioGroup.getChildAt(position);
                // The button is unchecked and restyled as inactive before any listener is
                // attached, so building the strip never fires selection logic.
                dayButton.setChecked(false);

                // This must be done AFTER calling setChecked(false), otherwise
                // It won't set the colors correctly
                dayButton.setTypeface(WeatherBugTextView.getRegularTypeface(getContext()));
                dayButton.setTextColor(getResources().getColor(R.color.ten_day_footer_inactive_text));
                dayButton.setBackgroundColor(getResources().getColor(R.color.md__transparent));

                // Set the text on the radio button day title
                dayButton.setText(DateTimeHelper.formatDay(getContext(), weather.getDate().getTime(), null));

                // Set the tag to be accessed below in the checked listener
                dayButton.setTag(R.id.weather, weather);
                dayButton.setTag(R.id.childPos, position);

                // Add a touch event to the radio buttons
                dayButton.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            lastTouchTime = System.currentTimeMillis();
                        }
                        // Returning false lets the button process the touch normally and check
                        // itself.
                        return false;
                    }
                });

                // Add a checked change listener
                dayButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // If this is the button they selected, move on to the next day
                        int btnHash = buttonView.hashCode();

                        // The hash comparison drops repeated checks of the button that is already
                        // selected, so the styling, strip scroll and list jump run once per new
                        // selection. Any other event, including isChecked being true for that same
                        // button, falls to the branch that restyles it as inactive.
                        if (isChecked && btnHash != selectedButtonHash) {
                            // Cache the hash of this object as the most
                            // Recently checked index button
                            selectedButtonHash = btnHash;
                            float screenScale = getResources().getDisplayMetrics().density;

                            // Set the selectedIndex
                            selectedIndex = (Integer) dayButton.getTag(R.id.childPos);

                            dayButton.setTypeface(WeatherBugTextView.getBoldTypeface(getContext()));
                            dayButton.setTextColor(getResources().getColor(R.color.ten_day_footer_active_text));
                            dayButton.setBackground(getResources().getDrawable(R.drawable.rounded_corner_tenday_forecast_footer));

                            if (dayScroller instanceof HorizontalScrollView) {
                                HorizontalScrollView hScroller = (HorizontalScrollView) dayScroller;
                                int hOwnWidth = HourlyWeatherView.this.getWidth();
                                int scrollSize = Float.valueOf(screenScale * 80).intValue();
                                // Centres the selected button in the strip: with a density of 2
                                // each step is 160 px, so index 3 on a 720 px wide view gives
                                // 3*160 - 360 + 80 = 200. The result can be negative near the
                                // first days, and smoothScrollTo clamps it to the scroll range.
                                int xLoc = selectedIndex * scrollSize - hOwnWidth / 2 + scrollSize / 2;
                                hScroller.smoothScrollTo(xLoc, 0);
                            } else if (dayScroller instanceof ScrollView) {
                                ScrollView vScroller = (ScrollView) dayScroller;
                                int vOwnHeight = HourlyWeatherView.this.getHeight();
                                int scrollSize = Float.valueOf(screenScale * 38).intValue(); // Radiobutton v size is 38dp
                                // Same centring on the vertical strip, using a 38 dp step per
                                // button: with a density of 2 each step is 76 px, so index 2 on a
                                // 600 px tall view gives 152 - 300 + 38 = -110, which is clamped
                                // to the top.
                                int yLoc = selectedIndex * scrollSize - vOwnHeight / 2 + scrollSize / 2;
                                vScroller.smoothScrollTo(0, yLoc);

                            }

                            lastScrollTime = System.currentTimeMillis();

                            // Only scroll the hourly weather list to the checked day if the button
                            // was touched within 500 ms before this check
                            if (lastTouchTime + 500 > lastScrollTime) {
                                lastTouchTime = 0;
                                HourlyForecastAdapter adapter = (HourlyForecastAdapter) forecastListView.getExpandableListAdapter();
                                if (null != adapter) {
                                    forecastListView.setSelection(adapter.getGroupForDay(selectedIndex));
                                    // Page-count events are rate limited per activity by
                                    // pageCountDelayValue. The context must be a BaseActivity.
                                    if ((System.currentTimeMillis() - ((BaseActivity) context).lastPageCountEventTimeStamp) > ((BaseActivity) context).pageCountDelayValue) {
                                        DataManager.getInstance().getDispatcher().sendEventForSite(EventType.PAGE_COUNT_EVENT, HOURLY_FORECAST_TAB_NAME);
                                        ((BaseActivity) context).lastPageCountEventTimeStamp = System.currentTimeMillis();
                                    }
                                }
                            }

                        } else { // Uncheck of previously selected date
                            dayButton.setTypeface(WeatherBugTextView.getRegularTypeface(getContext()));
                            dayButton.setTextColor(getResources().getColor(R.color.ten_day_footer_inactive_text));
                            dayButton.setBackgroundColor(getResources().getColor(R.color.md__transparent));
                        }
                    }
                });
            }

            // selectedIndex must be less than the number of days, or getChildAt returns null and
            // setChecked throws. updateWeatherChain sets it to 0 before rebuilding when the day
            // count changes.
            Checkable radio = (Checkable) radioGroup.getChildAt(selectedIndex);
            // Checking this button runs the listener added above, so the first selection gets the
            // same styling and strip scroll as a tap. Its touch time is 0, so the list is not
            // moved.
            radio.setChecked(true);

            // Add the radiogroup to the daysRoot root
            daysRoot.addView(radioGroup);
            daysRoot.scrollTo(0, 0);

            // Build the adapter now after we get the weather info
            HourlyForecastAdapter listAdapter = new HourlyForecastAdapter((Activity) getContext(), getItemLayoutResId(), this.weatherChain, !portrait, taboolaManager);
            forecastListView.setAdapter(listAdapter);
            listAdapter.setExpandCollapseListener(delegate);

            // Do group expands in suspended state (no notify data set changed)
            listAdapter.beginExpandCollapse();

            // Expand each day's group by default
            for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                forecastListView.expandGroup(i);
            }

            // Resume mode to allow proper notifyDataSetChanged call now
            listAdapter.endExpandCollapse();

            forecastListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if ((System.currentTimeMillis() - ((BaseActivity) context).lastPageCountEventTimeStamp) > ((BaseActivity) context).pageCountDelayValue) {
                        DataManager.getInstance().getDispatcher().sendEventForSite(EventType.PAGE_COUNT_EVENT, HOURLY_FORECAST_TAB_NAME);
                        ((BaseActivity) context).lastPageCountEventTimeStamp = System.currentTimeMillis();
                    }
                    // Returning false lets the list still expand or collapse the clicked group.
                    return false;
                }
            });

            // setup list view scroll listener to scroll radio button fragment as user scrolls past group headers
            forecastListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    //Step for Analytics on popularity of scroll.
                    if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                        if ((System.currentTimeMillis() - ((BaseActivity) context).lastPageCountEventTimeStamp) > ((BaseActivity) context).pageCountDelayValue) {
                            DataManager.getInstance().getDispatcher().sendEventForSite(EventType.PAGE_COUNT_EVENT, HOURLY_FORECAST_TAB_NAME);
                            ((BaseActivity) context).lastPageCountEventTimeStamp = System.currentTimeMillis();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    if (null == HourlyWeatherView.this.weatherChain) {
                        return;
                    }

                    long currTime = System.currentTimeMillis();
                    // Limit amount of calls to View UI
                    if (lastScrollTime + 50 >= currTime) {
                        return;
                    }

                    lastScrollTime = currTime;

                    HourlyForecastAdapter adapter = (HourlyForecastAdapter) forecastListView.getExpandableListAdapter();

                    if (null == adapter) {
                        return;
                    }

                    // hourlyweather view pager top scroll
                    OneDayWeather weather = adapter.getWeatherForGroup(firstVisibleItem);
                    if (null == weather) {
                        return;
                    }

                    int count = radioGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        RadioButton child = (RadioButton) radioGroup.getChildAt(i);
                        // Tags are compared by identity, so this only matches while the buttons
                        // carry the same OneDayWeather objects the adapter returns.
                        // updateWeatherChain refreshes the tags before handing the new chain to
                        // the adapter so the two stay in step.
                        if ((OneDayWeather) child.getTag(R.id.weather) == weather && !child.isChecked()) {
                            // Checking this button fires its change listener. Because
                            // lastTouchTime is normally older than 500 ms here, the listener
                            // restyles the strip without moving the list back.
                            child.setChecked(true);

                            child.setTextColor(ContextCompat.getColor(HourlyWeatherView.this.context, R.color.ten_day_footer_active_text));
                            child.setBackground(ContextCompat.getDrawable(HourlyWeatherView.this.context, R.drawable.rounded_corner_tenday_forecast_footer));

                        }
                    }
                }

            });
        } // If no days of hourly forecast data
    }

    public void setUserVisibleHint(boolean isVisibleToUser){}

    public void setCollapsedIds(HashMap<Integer, Boolean> collapsedIds) {
        this.collapsedIds = collapsedIds;
    }

}
