/*
 * Displays the current location's forecast as a list whose rows come from a ForecastAdapter built
 * for the current level of detail, and paints a status message while there is no data or adapter.
 * Forecasts arrive through dataReceived, are filtered to the current location and posted to the UI
 * handler, where setData and updateAdapter clean the previous adapter and attach a new one.
 * onTransition steps the level up or down and records which period an hourly view belongs to. save
 * and load carry that level and period across a Bundle, and onDestroy undoes the registrations
 * made in init.
 */
package com.aws.android.view.views.forecast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.aws.android.lib.ActivePane;
import com.aws.android.lib.R;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.location.LocationFixEvent;
import com.aws.android.lib.event.main.PageCountEvent;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.view.managers.MainManager;
import com.aws.android.view.views.MultipleListView;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.forecast.Forecast;
import com.aws.me.lib.data.forecast.ForecastPeriod;
import com.aws.me.lib.data.forecast.hourly.HourlyForecast;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.data.DataListener;
import com.aws.me.lib.request.data.DataManager;

public class ForecastListView extends MultipleListView implements DataListener,
        EventReceiver {

    /**
     * Level 1, the brief summary.
     */
    public static final int DEFAULT_LOD = 1;
    public static final String KEY_LOD = "forecast_saved_lod";
    public static final String KEY_POSITION_HOURLY = "forecast_saved_pos_hourly";

    /**
     * Unlike in ForecastAdapter this is not range checked: setLevelOfDetail and load store any
     * int, and a new adapter turns unknown values into 1.
     */
    private int levelOfDetail;
    /**
     * While null, or while no adapter is set, onDraw paints a status message instead of the list.
     */
    private Forecast data;
    private int viewWidth;
    /** Used to get data objects onto UI thread. */
    private final Handler handler = new Handler();
    /**
     * Set by load and cleared by reset and handleFailedDataRequest.
     */
    private boolean wasLoaded = false;

    /**
     * Index of hourly forecast to display if we are in hourly mode.
     */
    private int selectedPosition;

    private static final int TEXT_SIZE = 20;
    private Paint textPaint;

    /**
     * True only for the user's own location with a username and a centre of exactly 0,0; a
     * LocationFixEvent clears it.
     */
    private boolean isLocating;
    /**
     * Decides which of the two locating messages onDraw shows.
     */
    private boolean failedLocating = false;

    public ForecastListView(Context context, boolean failedLocating) {
        super(context);
        levelOfDetail = DEFAULT_LOD;
        this.failedLocating = failedLocating;
        init(context);
    }

    private void init(Context context) {
        this.data = null;
        this.selectedPosition = 0;

        // by adding this we will act as an EventReceiver for LocationFixEvent
        // events
        EventGenerator.getGenerator().addEventReceiver(this);
        this.setDividerHeight(0);
        this.setDivider(null);
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        // for no data case
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // Scaled by the screen factor, so a factor of 1.5 gives 30.
        textPaint.setTextSize(TEXT_SIZE * PreferencesManager.getScreenFactor());
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(TextView.getNormalTypeface(context));

        // listen for fired data broadcasts
        DataManager.getManager().addListener(this);

        // Still 0 in the constructor because the view has not been laid out yet; onDraw and
        // updateAdapter refresh it.
        this.viewWidth = getWidth();

        checkLocating();
    }

    private void checkLocating() {
        Location currentLoc = LocationManager.getManager()
                .getCurrentLocation();
        // A location without a username is never treated as locating.
        if (currentLoc != null && currentLoc.getUsername() != null)
            isLocating = (LocationManager.getManager().isMyLocation(currentLoc)
                    && (currentLoc.getCenterLatitude() == 0 && currentLoc
                            .getCenterLongitude() == 0)) ? true : false;
        else
            isLocating = false;
    }

    public void setLevelOfDetail(int LoD) {
        this.levelOfDetail = LoD;
    }

    public String getCurrentPane() {
        String currentPane;
        switch (this.levelOfDetail) {
        case 1:
            currentPane = "ForecastSummary";
            break;
        case 2:
            currentPane = "ForecastDetails";
            break;
        case ForecastAdapter.DETAIL_LEVEL_HOURLY:
            currentPane = "ForecastHourly";
            break;
        default:
            // unknown levels fall back to the summary pane
            currentPane = "ForecastSummary";
        }

        return currentPane;
    }

    /**
     * The data is cleared under the same lock updateAdapter holds, then the rebuild is posted,
     * which with null data detaches the adapter so onDraw shows the status message.
     */
    public void reset() {
        checkLocating();
        synchronized (this) {
            this.data = null;
        }

        if (this.wasLoaded) {
            this.wasLoaded = false;
        }

        handler.post(new Runnable() {
            public void run() {
                updateAdapter();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The message is picked in order: locating state first, then a failed request, then an
        // empty string when no locations are saved, otherwise the no-data text; the initial value
        // is always replaced.
        if (this.data == null || this.getAdapter() == null) {
            String text = getContext().getString(R.string.cc_nodata);
            if (isLocating) {
                if (failedLocating)
                    text = getContext().getString(R.string.failed_to_locate);
                else
                    text = getContext().getString(R.string.locating_loading);
            } else if (MainManager.isRequestFailed()) {
                text = getContext().getString(com.facebook.android.R.string.network_error);
            } else {
                int numOfSavedLocations = LocationManager.getManager()
                        .getNumOfSavedLocations();
                if (numOfSavedLocations == 0)
                    text = "";
                else
                    text = getContext().getString(R.string.cc_nodata);
            }
            int textWidth = getWidth();
            int textHeight = getHeight();
            TextView textView = new TextView(getContext());
            textView.setTextColor(textPaint.getColor());
            textView.setTextSize(textPaint.getTextSize());
            textView.setText(text);
            textView.setGravity(Gravity.CENTER_HORIZONTAL
                    | Gravity.CENTER_VERTICAL);
            // The throwaway TextView is sized to fill the whole list so its gravity centres the
            // message.
            textView.measure(MeasureSpec.makeMeasureSpec(textWidth,
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                    textHeight, MeasureSpec.EXACTLY));
            this.viewWidth = this.getWidth();
            textView.layout(0, 0, this.getWidth(), this.getHeight());
            textView.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * May run off the UI thread, so setData is posted to the handler; only a Forecast for the
     * current location gets through, and only if that location's centre is not exactly 0,0, so
     * latitude 0 with longitude 10 still passes.
     */
    public void dataReceived(final Data incomingData) {
        Location currentLoc = LocationManager.getManager().getCurrentLocation();
        if (currentLoc != null && incomingData instanceof Forecast) {
            Forecast incomingForecast = (Forecast) incomingData;
            if (incomingForecast.getLocation().equals(currentLoc)) {

                /*
                 * don't set forecast data if we are not currently on a real
                 * location.
                 */
                if (currentLoc.getCenterLatitude() != 0
                        || currentLoc.getCenterLongitude() != 0)
                    handler.post(new Runnable() {

                        public void run() {
                            setData((Forecast) incomingData);
                        }
                    });
            }
        }
    }

    public void setData(final Forecast data) {
        if (data != null) {
            // The field changes at once, but the adapter is rebuilt only when the posted runnable
            // runs.
            this.data = data;
            handler.post(new Runnable() {
                public void run() {
                    if (levelOfDetail == ForecastAdapter.DETAIL_LEVEL_HOURLY) {
                        ForecastPeriod[] forecastPeriods = data
                                .getForecastPeriods();
                        // At the hourly level only the first period is checked; if it has no
                        // hourly periods the level drops to DEFAULT_LOD before the rebuild.
                        if (forecastPeriods != null
                                && forecastPeriods.length > 0) {
                            HourlyForecast hours = forecastPeriods[0]
                                    .getHourlyForecast();
                            if (hours == null || hours.getPeriods() == null
                                    || hours.getPeriods().length == 0) {
                                levelOfDetail = DEFAULT_LOD;
                            }
                        }
                    }
                    updateAdapter();
                }
            });
        }
    }

    public void handleEvent(Event event) {
        if (event instanceof LocationFixEvent) {
            // postInvalidate lets this run from any thread and redraws the status text.
            isLocating = false;
            postInvalidate();
        }
    }

    protected void updateAdapter() {
        // we need to clean up any prior view and data references we may have
        // prior to replacing an adapter
        cleanAdapter();
        // The old adapter is emptied first, then the new one is built inside the block that holds
        // the same lock reset uses when clearing data.
        synchronized (this) {
            if (this.data != null) {
                ForecastAdapter listAdapter = new ForecastAdapter(
                        this.getContext(), this, this.levelOfDetail);
                ForecastPeriod[] forecastPeriods = data.getForecastPeriods();
                this.viewWidth = this.getWidth();
                listAdapter.setScreenSize(this.viewWidth, this.getHeight());
                if (forecastPeriods != null && forecastPeriods.length > 0) {
                    for (ForecastPeriod period : forecastPeriods) {
                        listAdapter.addForecastPeriod(period);
                    }
                    // Set after all periods are added, since setHourlyIndex clamps against the
                    // list size at that moment; a saved position 6 with 4 periods becomes 0.
                    listAdapter.setHourlyIndex(selectedPosition);
                    try {
                        setAdapter(listAdapter);
                        setItemsCanFocus(true);
                        setFocusableInTouchMode(true);
                    } catch (IllegalStateException e) {
                        LogImpl.getLog().error(
                                "IllegalStateException occurred in "
                                        + "ForecastListView.setAdapter()");
                    }
                }
            } else {
                setAdapter(null);
            }
        }

        // Redraw so onDraw re-decides between the list and the status message.
        this.postInvalidate();
    }

    public int getLoD() {
        return this.levelOfDetail;
    }

    protected boolean canTransitionLeft() {
        boolean canTransitionLeft = false;
        // Left is allowed for any queued element whose id is not BRIEF_FORECAST_ID, and never when
        // there is none.
        View selectedElement = getQueuedElement();
            if ((selectedElement != null)
                    && (selectedElement.getId() != ForecastElement.BRIEF_FORECAST_ID)) {
                canTransitionLeft = true;
            }
        return canTransitionLeft;
    }

    protected boolean canTransitionRight() {
        boolean canTransitionRight = false;
        View selectedElement = getQueuedElement();

            // Any id at or below 91 passes, including View.NO_ID (-1); ids 92 and 93 do not.
            if ((selectedElement != null)
                    && selectedElement.getId() <= ForecastElement.DETAILED_FORECAST_WITH_HOURLY_ID) {
                canTransitionRight = true;
            }

        return canTransitionRight;
    }

    protected void onTransition(boolean directionRight, int curPage) {
        // Below the hourly level the current row is remembered as the period whose hours a later
        // hourly adapter lists.
        if (levelOfDetail == ForecastAdapter.DETAIL_LEVEL_HOURLY) {
            // return to the period the hourly view was opened from
            setQueuedIndex(selectedPosition);
        } else {
            selectedPosition = curPage;
        }

        // Example: at level 2 on row 4, moving right sets selectedPosition 4, level 3 and queued
        // index 0; moving left from level 3 queues row 4 again at level 2. Level 1 going left and
        // level 3 going right match no case and keep the level.
        if (!directionRight) {
            switch (this.levelOfDetail) {
            case 2:
                this.levelOfDetail = 1;
                break;
            case (ForecastAdapter.DETAIL_LEVEL_HOURLY):
                this.levelOfDetail = 2;
                break;
            }
        } else {
            switch (this.levelOfDetail) {
            case 0:
                this.levelOfDetail = 1;
                break;
            case 1:
                this.levelOfDetail = 2;
                break;
            case 2:
                this.levelOfDetail = ForecastAdapter.DETAIL_LEVEL_HOURLY;
                setQueuedIndex(0);
                break;
            }
        }

        // notify massive UI change to ui elements
        ActivePane.setActivePane(getCurrentPane());
        // Broadcast after the level changes, so both calls carry the new pane name.
        EventGenerator.getGenerator().notifyReceivers(
                new PageCountEvent(getCurrentPane()));
    }

    public void save(Bundle outState) {
        // Read back by load under the same keys.
        outState.putInt(KEY_POSITION_HOURLY, this.selectedPosition);
        outState.putInt(KEY_LOD, this.levelOfDetail);
    }

    public void load(Bundle savedInstanceState) {
        // Bundle.getInt returns 0 for a missing key, so a bundle without these keys restores level
        // 0 and position 0; the adapter is then rebuilt on the handler.
        this.levelOfDetail = savedInstanceState.getInt(KEY_LOD);
        this.selectedPosition = savedInstanceState.getInt(KEY_POSITION_HOURLY);
        this.wasLoaded = true;

        handler.post(new Runnable() {
            public void run() {
                updateAdapter();
            }
        });

    }

    public void handleFailedDataRequest() {
        this.wasLoaded = false;
    }

    /**
     * We need to make sure to throw away our view and data objects so that we
     * don't have memory leaks from unclosed references.
     */
    private void cleanAdapter() {
        // Only a ForecastAdapter is cleaned; it stays attached but empty until replaced.
        if (getAdapter() instanceof ForecastAdapter) {
            ForecastAdapter adapter = (ForecastAdapter) getAdapter();
            adapter.cleanViews();
        }
    }

    public void onDestroy() {
        // Unregistering from both managers mirrors init, so neither keeps calling back into this
        // destroyed view.
        this.data = null;
        cleanAdapter();
        DataManager.getManager().remove(this);
        EventGenerator.getGenerator().removeEventReceiver(this);
    }

}
