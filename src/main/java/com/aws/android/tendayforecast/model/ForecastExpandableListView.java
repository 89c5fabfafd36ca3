/*
 * An expandable list of forecast periods that owns its adapter and the list the adapter shows.
 * Callers store a forecast with setForecast and then call refreshForecastPeriods to rebuild that
 * list and notify the adapter. Group clicks toggle a period's shown flag, and the adapter's expand
 * callback or setAllExpanded opens or closes every group. Group clicks, expand changes and
 * scrolling that comes to rest each send a page-count event, throttled by a timestamp kept on the
 * BaseActivity that the context must be. clearForecast detaches the adapter; methods that then use
 * it check for null.
 */
package com.aws.android.tendayforecast.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.aws.android.ad.taboola.TaboolaManager;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.forecast.Forecast;
import com.aws.android.lib.data.forecast.ForecastPeriod;
import com.aws.android.lib.device.LogImpl;

import java.util.ArrayList;

public class ForecastExpandableListView extends ExpandableListView
                                        implements ForecastListCustomAdapterNoChildren.ExpandListListener,
                                        AbsListView.OnScrollListener
{
    /**
     * The adapter holds this same list, so it is cleared and refilled in place, never replaced.
     */
    public ArrayList<ForecastPeriod> forecastPeriods = new ArrayList<ForecastPeriod>();
    public ForecastListCustomAdapterNoChildren adapter;
    /**
     * Static, so every instance shares the last expand-all state.
     */
    static public boolean allExpanded;
    public Forecast forecast;
    public Context context;

    public ForecastExpandableListView(Context context)
    {
        // Unlike the attrs constructor, this one creates no adapter and sets no listeners, so
        // adapter stays null.
        super(context);
        this.context = context;
        // A cache color hint of 0 keeps the list transparent while it scrolls.
        setCacheColorHint(0);
    }

    public ForecastExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setCacheColorHint(0);
        setOnScrollListener(this);
        this.context = context;

        adapter = new ForecastListCustomAdapterNoChildren(context,
                                                          forecastPeriods,
                                                          this);
        setAdapter(adapter);

        setOnGroupClickListener((parent, v, groupPosition, id) -> handleGroupClick(parent, v, groupPosition, id));
    }

    /**
     * Sends a throttled page count, then flips the clicked period's shown flag; returning false
     * lets the list still run its own expand or collapse.
     */
    private boolean handleGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
    {

        if ((this.context) != null)
        {
            // An event goes out only if more than pageCountDelayValue ms have passed: with a 5000
            // ms delay and a last event at 10,000, a click at 14,000 sends nothing, and one at
            // 16,000 sends and stores 16,000.
            if (System.currentTimeMillis() - ((BaseActivity) context).lastPageCountEventTimeStamp >
                    ((BaseActivity) context).pageCountDelayValue)
            {
                DataManager.getManager().getEventManager().sendEventForSite(EventType.PAGE_COUNT_EVENT, "ForecastFragment");

                ((BaseActivity) context).lastPageCountEventTimeStamp = System.currentTimeMillis();
            }
        }
        // Positions past the end of the list or null entries are skipped rather than toggled.
        if(groupPosition<forecastPeriods.size() && forecastPeriods.get(groupPosition)!=null)
        {
            forecastPeriods.get(groupPosition).shown = !forecastPeriods.get(groupPosition).shown;
        }
        return false;
    }

    @Override
    public void onExpandChanged(boolean expand)
    {
        // Called by the adapter; updates the shared flag, counts a throttled page view, then opens
        // or closes each group.
        allExpanded = expand;

        if ((this.context) != null)
        {
            if (System.currentTimeMillis() - ((BaseActivity) context).lastPageCountEventTimeStamp >
                    ((BaseActivity) context).pageCountDelayValue)
            {
                DataManager.getManager().getEventManager().sendEventForSite(EventType.PAGE_COUNT_EVENT, "ForecastFragment");

                ((BaseActivity) context).lastPageCountEventTimeStamp = System.currentTimeMillis();
            }
        }

        if(expand)
        {
            for(int i=0; i<adapter.getGroupCount(); i++)
                expandGroup(i);
        }
        else
        {
            for(int i=0; i<adapter.getGroupCount(); i++)
                collapseGroup(i);
        }

    }


    /** Expands or collapses every day of the list, as the header's toggle does, without counting a page view. */
    public void setAllExpanded(boolean expand)
    {
        allExpanded = expand;
        // The null check in the loop condition makes this a no-op after clearForecast or with the
        // one-argument constructor.
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++)
        {
            if (expand) expandGroup(i); else collapseGroup(i);
        }
    }

    /**
     * Rebuilds the list from the stored forecast: the first period always, then each period that
     * has day or night data, so periods [P0 with day, P1 with neither, P2 with night] give [P0,
     * P0, P2]. Synchronized with setForecast so the forecast is not swapped during a rebuild.
     */
    synchronized public void refreshForecastPeriods()
    {
        LogImpl.getLog().d("ForecastExpandableListView: notifyDataSetChanged");
        this.forecastPeriods.clear();
        if(forecast!=null && forecast.getForecastPeriods()!=null)
        {
            this.forecastPeriods.add(forecast.getForecastPeriods()[0]);
            for(int i=0; i < forecast.getForecastPeriods().length; i++)
            {
                if(forecast.getForecastPeriods()[i].isHasDay() || forecast.getForecastPeriods()[i].isHasNight())
                    forecastPeriods.add(forecast.getForecastPeriods()[i]);
            }
        }
        // Runs even when no forecast is stored, leaving the adapter showing an empty list.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount)
    {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // State 0 is SCROLL_STATE_IDLE, so a page is counted only once scrolling stops.
        if (scrollState == 0)
        {
            // PageCount
            if ((this.context) != null)
            {
                if (System.currentTimeMillis() - ((BaseActivity) context).lastPageCountEventTimeStamp >
                        ((BaseActivity) context).pageCountDelayValue)
                {
                    DataManager.getManager().getEventManager().sendEventForSite(EventType.PAGE_COUNT_EVENT, "ForecastFragment");
                    ((BaseActivity) context).lastPageCountEventTimeStamp = System.currentTimeMillis();
                }
            }

        }

    }

    public void setExpandCollapseListener(ForecastListCustomAdapterNoChildren.ExpandCollapseListener l)
    {
        adapter.setExpandCollapseListener(l);
    }

    public void clearForecast()
    {
        // Tears down the adapter, empties the periods list and the forecast's own periods, then
        // detaches the adapter and click handler from the view.
        adapter.destroy();
        adapter = null;
        this.forecastPeriods.clear();
        if ( forecast != null)
            forecast.setPeriods(null);
        forecast = null;
        setAdapter(adapter);
        setOnGroupClickListener(null);
    }

    synchronized public void setForecast(final Data data, final long freeTimeAvail, double taboolaMaxHeight, double forecastMaxHeight)
    {
        // The cast requires the data to be a Forecast; the list is not rebuilt until
        // refreshForecastPeriods is called.
        forecast = (Forecast)data;
        if(adapter!=null)
        {
            // taboolaMaxHeight goes to setHighTemp and forecastMaxHeight to setLowTemp.
            adapter.setHighTemp(taboolaMaxHeight);
            adapter.setLowTemp(forecastMaxHeight);
        }
    }


    public void setTaboolaManager(TaboolaManager taboolaManager)
    {
        adapter.setTaboolaManager(taboolaManager);
    }

    public void setUserVisibleHint(boolean visible)
    {
        // Passes the visibility to the adapter's Taboola state; ignored when no adapter exists.
        if(adapter!=null)
            adapter.setTaboolaVisible(visible);
    }
}
