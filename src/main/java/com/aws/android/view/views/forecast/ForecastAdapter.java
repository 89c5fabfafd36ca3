/*
 * Supplies the rows of the forecast list at one of four detail levels: at levels 0 to 2 each row
 * is one ForecastPeriod added through addForecastPeriod, while at the hourly level the rows are
 * the hourly periods of the single period picked by hourlyIndex. getCount and getItem resolve that
 * period the same way. getView builds or recycles a matching ForecastElement subclass for each row
 * and keeps the latest one of each kind. Periods should be added before setHourlyIndex, since it
 * clamps against the size at that moment, and cleanViews ends the adapter's use by flagging it
 * destroyed and emptying it.
 */
package com.aws.android.view.views.forecast;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aws.me.lib.data.forecast.ForecastPeriod;
import com.aws.me.lib.data.forecast.hourly.HourlyForecast;
import com.aws.me.lib.data.forecast.hourly.HourlyForecastPeriod;

import java.util.ArrayList;

public class ForecastAdapter extends BaseAdapter {
    /**
     * Shared with ForecastListView, which compares its own level against this value.
     */
    public static final int DETAIL_LEVEL_HOURLY = 3;

    /**
     * Most recent view of each kind returned by getView; cleanViews clears their data with
     * setOnlyData(null).
     */
    private ForecastPeriodElementHourly _hourlyView = null;
    private ForecastPeriodElementDetailed _detailedView = null;
    private ForecastPeriodElementBrief _briefView = null;

    private Context context;

    private ForecastListView owner;

    private ArrayList<ForecastPeriod> forecastPeriods;

    /**
     * Always 0, 1, 2 or 3 after construction because the constructor goes through setLOD;
     * cleanViews later overwrites it directly.
     */
    private int levelOfDetail;

    /**
     * Position in forecastPeriods whose hourly periods form the rows at the hourly level; stays 0
     * until setHourlyIndex is called.
     */
    private int hourlyIndex;

    /**
     * Width passed to every created period element; setScreenSize ignores the height it is given.
     */
    private int screenWidth;

    /**
     * Set only by cleanViews; once true, getView builds nothing for a null convertView and calls
     * cleanReferences on the views it returns from the recycling branch.
     */
    private boolean destroyed = false;

    public ForecastAdapter(Context context, ForecastListView owner, int levelOfDetail) {
        this.context = context;
        this.owner = owner;
        this.forecastPeriods = new ArrayList<ForecastPeriod>();
        setLOD(levelOfDetail);
    }

    // detail levels: 0 and 1 brief, 2 detailed, 3 hourly
    private void setLOD(int LoD) {
        // Any other value, for example 5 or -1, falls back to level 1.
        if (LoD == 2
            || LoD == 1
            || LoD == 0
            || LoD == DETAIL_LEVEL_HOURLY) {
            levelOfDetail = LoD;
        } else {
            levelOfDetail = 1;
        }
    }

    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
    }

    @Override
    public int getCount() {
        // Below the hourly level the count is simply the number of added periods, zero when none
        // were added.
        if (levelOfDetail != DETAIL_LEVEL_HOURLY) {
            return this.forecastPeriods.size();
        } else {
            ForecastPeriod elem = null;
            if (this.hourlyIndex < this.forecastPeriods.size()) {
                elem = this.forecastPeriods.get(hourlyIndex);
            }
            HourlyForecast hourly = null;
            if ((elem != null) && ((hourly = elem.getHourlyForecast()) != null)) {
                HourlyForecastPeriod[] periods = null;
                if ((periods = hourly.getPeriods()) != null) {
                    return periods.length;
                }
            }
            // With no period at hourlyIndex, no hourly forecast or a null period array the count
            // is still 1, so one row exists, which getView fills with a ForecastElementNoData
            // unless the adapter is destroyed, because getItem returns null for it.
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Bounds come from getCount, so at the hourly level position is checked against the hourly
        // period count, not the number of periods.
        if ((position < 0) || (position >= getCount())) {
            return null;
        } else {
            if (levelOfDetail != DETAIL_LEVEL_HOURLY) {
                return this.forecastPeriods.get(position);
            } else {
                // hourlyIndex is in range whenever the list is non-empty because setHourlyIndex
                // clamps it; on an empty list the count of 1 makes position 0 reach here, so the get is skipped.
                ForecastPeriod elem = (this.hourlyIndex < this.forecastPeriods.size()) ? this.forecastPeriods.get(this.hourlyIndex) : null;
                HourlyForecast hourly = null;
                if ((elem != null) && ((hourly = elem.getHourlyForecast()) != null)) {
                    HourlyForecastPeriod[] periods = null;
                    if ((periods = hourly.getPeriods()) != null && (position < periods.length)) {
                        return periods[position];
                    }
                }
            }
        }

        // Reached at the hourly level when the chosen period has no hourly data, which is the
        // single fallback row counted by getCount.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ForecastElement convertView2Return = null;
        if (null == convertView) {
            // After cleanViews nothing new is built, so this method returns null for a null
            // convertView.
            if (!destroyed) {
                if (levelOfDetail != DETAIL_LEVEL_HOURLY) {
                    ForecastPeriod data = (ForecastPeriod)this.getItem(position);

                    // Below the hourly level a missing period or owner leaves the result null;
                    // only the hourly level substitutes the no-data placeholder.
                    if ((null != data) && (null != this.owner)) {
                        if (levelOfDetail == 2) {
                            convertView2Return = new ForecastPeriodElementDetailed(context, owner, this.screenWidth);
                            ((ForecastPeriodElementDetailed)convertView2Return).setData(data);
                            // Remembered so cleanViews can clear its data later.
                            _detailedView = (ForecastPeriodElementDetailed)convertView2Return;
                        } else {
                            convertView2Return = new ForecastPeriodElementBrief(context, owner, this.screenWidth);
                            ((ForecastPeriodElementBrief)convertView2Return).setData(data);
                            _briefView = (ForecastPeriodElementBrief)convertView2Return;
                        }
                    }
                } else {
                    HourlyForecastPeriod hourlyData = (HourlyForecastPeriod)this.getItem(position);
                    if ((null != hourlyData) && (null != this.owner)) {
                        convertView2Return = new ForecastPeriodElementHourly(context, owner, this.screenWidth);
                        ((ForecastPeriodElementHourly)convertView2Return).setData(hourlyData);
                        _hourlyView = (ForecastPeriodElementHourly)convertView2Return;
                    } else {
                        convertView2Return = new ForecastElementNoData(context, owner);
                    }
                }
            }
        } else {
            if (levelOfDetail != DETAIL_LEVEL_HOURLY) {
                ForecastPeriod data = (ForecastPeriod)this.getItem(position);

                if ((null != data) && (null != this.owner)) {
                    // A recycled row reuses a brief view at levels 0 and 1; level 2 falls
                    // to a new detailed view below.
                    if (levelOfDetail != 2) {
                        // A recycled view of another class, such as an hourly or placeholder row,
                        // is replaced by a new brief view rather than cast.
                        if ((convertView instanceof ForecastPeriodElementBrief)) {
                            convertView2Return = ((ForecastPeriodElementBrief)convertView);
                        } else {
                            convertView2Return = new ForecastPeriodElementBrief(context, owner, this.screenWidth);
                        }
                        ((ForecastPeriodElementBrief)convertView2Return).setData(data);
                        _briefView = (ForecastPeriodElementBrief)convertView2Return;
                        // After cleanViews the view still gets its data but loses its list
                        // reference, so its onTouch returns without starting transitions.
                        if (destroyed) {
                            _briefView.cleanReferences();
                        }
                    } else {
                        convertView2Return = new ForecastPeriodElementDetailed(context, owner, this.screenWidth);
                        _detailedView = (ForecastPeriodElementDetailed)convertView2Return;
                        ((ForecastPeriodElementDetailed)convertView2Return).setData(data);
                        if (destroyed) {
                            _detailedView.cleanReferences();
                        }
                    }
                }
            } else {
                HourlyForecastPeriod hourlyData = (HourlyForecastPeriod)this.getItem(position);
                if ((null != hourlyData) && (null != this.owner)) {
                    // Same reuse rule as the brief case: only an existing hourly view is reused,
                    // anything else is replaced.
                    if ((convertView instanceof ForecastPeriodElementHourly)) {
                        convertView2Return = ((ForecastPeriodElementHourly)convertView);
                    } else {
                        convertView2Return = new ForecastPeriodElementHourly(context, owner, this.screenWidth);
                    }
                    _hourlyView = (ForecastPeriodElementHourly)convertView2Return;
                    ((ForecastPeriodElementHourly)convertView2Return).setData(hourlyData);

                    if (destroyed) {
                        _hourlyView.cleanReferences();
                    }
                } else {
                    // Placeholder for a missing hourly period, for example the single fallback row
                    // counted by getCount.
                    convertView2Return = new ForecastElementNoData(context, owner);
                    if (destroyed) {
                        convertView2Return.cleanReferences();
                    }
                }
            }
        }
        // May be null: after destruction with no convertView, or below the hourly level when the
        // period or owner is missing.
        return convertView2Return;
    }

    public void addForecastPeriod(ForecastPeriod forecastPeriodData) {
        // Null periods are dropped, so the list and getCount never include them.
        if (null != forecastPeriodData) {
            this.forecastPeriods.add(forecastPeriodData);
        }
    }

    public void setHourlyIndex(int index) {
        // Example: with 5 periods, index 4 is kept while 7 or -1 becomes 0; on an empty list every
        // index becomes 0.
        if ((index >= 0) && (index < this.forecastPeriods.size())) {
            this.hourlyIndex = index;
        } else {
            this.hourlyIndex = 0;
        }
    }

    // Marks the adapter destroyed and refreshes it at every detail level so the
    // created views drop their references, then clears the data.
    // Only meant for shutting down the ForecastListView.
    public void cleanViews() {
        // destroyed is set before the refreshes so that any getView call they trigger takes the
        // cleanReferences branches; the level is left at 1 afterwards.
        destroyed = true;
        levelOfDetail = ForecastAdapter.DETAIL_LEVEL_HOURLY;
        this.notifyDataSetChanged();
        levelOfDetail = 2;
        this.notifyDataSetChanged();
        levelOfDetail = 1;
        this.notifyDataSetChanged();
        if (null != _briefView) {
            _briefView.setOnlyData(null);
        }
        if (null != _detailedView) {
            _detailedView.setOnlyData(null);
        }
        if (null != _hourlyView) {
            _hourlyView.setOnlyData(null);
        }

        // Cleared last, so the adapter reports zero rows at level 1 from here on.
        this.forecastPeriods.clear();
    }
}
