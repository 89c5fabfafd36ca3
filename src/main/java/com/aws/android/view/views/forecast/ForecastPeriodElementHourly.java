/*
 * Turns one hourly forecast period into a row of Android views: time, temperature, condition icon,
 * and lines for feels-like, humidity, dew point, wind and chance of precipitation.
 * updateDataMembers copies the period into string fields and puts no-data text in place of any
 * missing value. createLayout then builds a fresh RelativeLayout from those strings inside a
 * BgPanel, replacing the element's children. setData runs both steps in order. setOnlyData
 * refreshes only the strings, so the views on screen keep their old text until createLayout runs
 * again.
 */
package com.aws.android.view.views.forecast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aws.android.lib.R;
import com.aws.android.lib.view.views.BgPanel;
import com.aws.android.lib.view.views.DualColorTextView;
import com.aws.android.lib.view.views.TextView;
import com.aws.me.lib.data.forecast.hourly.HourlyForecastPeriod;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.ImageInterface;
import com.aws.android.lib.device.Util;
import com.aws.me.lib.manager.prefs.PreferencesManager;

import java.util.TimeZone;

public class ForecastPeriodElementHourly extends ForecastElement {
    /**
     * Base text sizes, multiplied by PreferencesManager.getScreenFactor() when the paints are
     * built in init.
     */
    private static final int TEXT_SIZE_LARGE = 15;
    private static final int TEXT_SIZE_SMALL = 13;
    private static final int COLOR_TEXT = Color.WHITE;
    private static final String SYMBOL_PERCENT = "%";

    private RelativeLayout hourlyLayout;
    /**
     * The period on display. Null means no period has been given yet, and updateDataMembers then
     * takes its no-data branch.
     */
    HourlyForecastPeriod data;

    private TextPaint boldTextPaint;
    private TextPaint smallTextPaint;

    /**
     * Display strings that updateDataMembers rebuilds from data and createLayout reads. Each call
     * to updateDataMembers writes all of them except feelsLikeLabel, which it sets only when data
     * is non-null.
     */
    private String precipChance;
    private String windDirection;
    private String windSpeed;
    private String dewPoint;
    private String humidity;
    private String feelsLike;
    private String feelsLikeLabel;
    private String temp;
    private String time;
    private String conditionImage;
    Context context;

    /**
     * Fills the fields with no-data text and builds the paints, but adds no child views; they
     * first appear when setData or createLayout runs.
     */
    public ForecastPeriodElementHourly(Context context,
                                       ForecastListView parent, int width) {
        super(context, parent);
        this.context = context;

        init();
    }

    private void init() {

        data = null;
        // Runs with data null, so every field is set to the no-data text before any period
        // arrives.
        updateDataMembers();


        // The two paints are never drawn with. createLayout reads only their scaled size and
        // typeface and copies them onto the title and detail views.
        boldTextPaint = new TextPaint();
        boldTextPaint.setAntiAlias(true);
        boldTextPaint.setTextSize(TEXT_SIZE_LARGE * PreferencesManager.getScreenFactor());
        boldTextPaint.setColor(COLOR_TEXT);
        boldTextPaint.setTextAlign(Paint.Align.LEFT);
        boldTextPaint.setTypeface(TextView.getNormalTypeface(context));

        smallTextPaint = new TextPaint();
        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setTextSize(TEXT_SIZE_SMALL * PreferencesManager.getScreenFactor());
        smallTextPaint.setColor(COLOR_TEXT);
        smallTextPaint.setTextAlign(Paint.Align.LEFT);
        smallTextPaint.setTypeface(TextView.getNormalTypeface(context));


    }

    /**
     * First fills the fields from data, or nulls them when there is none, then replaces the
     * remaining nulls with display defaults. The suffix step at the end must come last, so that
     * the percent sign lands on the final text, whether that is a value or no-data.
     */
    private void updateDataMembers(){
        // If data is not set, then we initialize to "dummy values".
        if (data == null) {
            precipChance = null;
            windDirection = null;
            windSpeed = null;
            dewPoint = null;
            humidity = null;
            feelsLike = null;
            temp = null;
            time = null;
            conditionImage = null;
        } else {
            // Otherwise, we load our data into the member variables.
            if (data.getTemp() != Integer.MIN_VALUE) {
                temp = data.getTempAsFormattedStringNoUnits();
            } else {
                temp = null;
            }
            if (data.getFeelsLike() != Integer.MIN_VALUE) {
                feelsLike = data.getFeelsLikeAsFormattedStringNoUnits();
            } else {
                feelsLike = null;
            }
            if (data.getFeelsLikeLabel() != null) {
                // A label taken from the period takes priority; the resource string is only a
                // fallback.
                feelsLikeLabel = data.getFeelsLikeLabel();
            }
            else{
                //if feels like label is not included in metadata, use the default "Feels like" string
                feelsLikeLabel = getContext().getString(R.string.feels_like);
            }
            if (data.getHumidity() != null) {
                humidity = data.getHumidity();
            } else {
                humidity = null;
            }
            // A missing dew point becomes "--" here, not the no-data text. It is never null
            // afterwards, and the block below has no check for it.
            if (data.getDew() != Integer.MIN_VALUE) {
                dewPoint = data.getDewAsFormattedStringNoUnits();
            } else {
                dewPoint = "--";
            }
            if (data.getWind() != Integer.MIN_VALUE) {
                windSpeed = data.getWindAsFormattedString();
            } else {
                windSpeed = null;
            }
            if (data.getWindDirection() != null) {
                windDirection = data.getWindDirection();
            } else {
                windDirection = null;
            }
            if (data.getChance() != null) {
                precipChance = data.getChance();
            } else {
                precipChance = null;
            }
            long utcTime = data.getTime();
            // A negative time counts as absent and ends up as the no-data text.
            if (utcTime < 0) {
                time = null;
            } else {
                // Subtracts the default zone's offset at that instant, DST included. If the
                // resource format renders the long with date/time conversions, which use the
                // default zone, the text shows the UTC wall clock. Example: at 12:00 UTC with a
                // +2h offset (7,200,000 ms), the value is moved to 10:00 UTC, and 10:00 UTC prints
                // as 12:00 in the +2h zone. The same long is passed three times, so the format can
                // use up to three conversions in sequence without argument indexes.
                utcTime -= TimeZone.getDefault().getOffset(utcTime);
                time = String
                        .format(getContext().getString(
                                        R.string.forecast_hourly_time_format),
                                utcTime, utcTime, utcTime);
            }
            // Only an ImageImpl icon supplies a name here. For any other icon type, this branch
            // leaves conditionImage untouched.
            ImageInterface imageObj = data.getIcon();
            if(imageObj instanceof ImageImpl)
                conditionImage = data.getIconName();
        }

        // Replace "null" values with appropriate "no data" value.
        if (time == null) {
            time = getContext().getString(com.facebook.android.R.string.no_data);
        }
        if (temp == null) {
            temp = getContext().getString(com.facebook.android.R.string.no_data);
        }
        if (feelsLike == null) {
            feelsLike = getContext().getString(com.facebook.android.R.string.no_data);
        }

        if (humidity == null) {
            humidity = getContext().getString(com.facebook.android.R.string.no_data);
        }

        if (precipChance == null) {
            precipChance = getContext().getString(com.facebook.android.R.string.no_data);
        }

        // Default name used when no icon name was set. createLayout looks it up with
        // getIdentifier.
        if(conditionImage == null){
            conditionImage = "R.drawable.cond999";
        }



        // Both values always end in a percent sign, even when they hold the no-data text.
        humidity = humidity + SYMBOL_PERCENT;
        precipChance = precipChance + SYMBOL_PERCENT;


    }

    public void setData(HourlyForecastPeriod data) {
        // The order matters: the strings must be rebuilt before createLayout reads them.
        this.data = data;
        updateDataMembers();
        requestLayout();
        createLayout();
    }

    /*
    Use this to set the data without rebuilding the layout
     */
    public void setOnlyData(HourlyForecastPeriod data){
        // Changes only the fields. The views on screen keep their text until createLayout is
        // called again.
        this.data = data;
        updateDataMembers();

    }

    /**
     * Each call builds a completely new view tree from the current fields, so repeated calls
     * replace the previous one rather than update it. The details run in one column next to the
     * left arrow: feels-like, humidity, dew point, wind and precipitation. Each line is placed
     * BELOW the one before it, so reordering them means changing those rules as well.
     */
    protected void createLayout(){
        hourlyLayout = new RelativeLayout (getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.paddingSmall), 0, 0);
        int padding = getResources().getDimensionPixelSize(R.dimen.paddingMedium);
        hourlyLayout.setPadding(padding, padding, padding, padding);
        hourlyLayout.setLayoutParams(layoutParams);

        ImageView leftArrow = new ImageView(getContext());
        leftArrow.setImageResource(R.drawable.arrow_small_left);
        // The fixed ids 21 to 29 let RelativeLayout rules refer to sibling views. Each id must
        // stay unique within hourlyLayout.
        leftArrow.setId(29);
        RelativeLayout.LayoutParams leftArrowLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftArrowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftArrowLayoutParams.setMargins(6, 0, 8, 0);
        leftArrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftArrow.setLayoutParams(leftArrowLayoutParams);
        hourlyLayout.addView(leftArrow);

        TextView timeTextView = new TextView(getContext());
        timeTextView.setId(21);
        timeTextView.setText(time);
        timeTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        timeTextView.setTextColor(0xFF02C3FA);
        timeTextView.setTextSize(boldTextPaint.getTextSize());
        RelativeLayout.LayoutParams timeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeLayoutParams.addRule(RelativeLayout.RIGHT_OF, leftArrow.getId());
        timeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        timeLayoutParams.setMargins(0, 10, 0, 0);
        timeTextView.setLayoutParams(timeLayoutParams);
        hourlyLayout.addView(timeTextView);


        // A nested layout on the right holds the temperature, with the condition icon underneath.
        // The pair is centred vertically against the whole row.
        RelativeLayout tempAndCondLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams tcParams = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tcParams.setMargins(0, 0, 24, 0);
        tcParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tcParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tempAndCondLayout.setLayoutParams(tcParams);

        DualColorTextView temperatureTextView = new DualColorTextView(getContext());
        temperatureTextView.setId(22);
        temperatureTextView.setText(temp);
        temperatureTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        temperatureTextView.setTextColors(0xFFffae00, Color.WHITE);
        temperatureTextView.setTextSize(boldTextPaint.getTextSize());
        temperatureTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The temperature and the icon share the same scaled width of 50, so the text centres over
        // the icon.
        RelativeLayout.LayoutParams tempLayoutParams = new RelativeLayout.LayoutParams ((int) (50 * Util.getAdjustedScreenDensity(context)) , LayoutParams.WRAP_CONTENT);
        tempLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        temperatureTextView.setLayoutParams(tempLayoutParams);
        tempAndCondLayout.addView(temperatureTextView);

        ImageView conditionImageView = new ImageView(getContext());
        conditionImageView.setId(23);
        if(conditionImage != null && conditionImage.length() > 0 )
        {
            // getIdentifier looks up the name as a drawable in the app's own package and returns 0
            // if no drawable has that name.
            conditionImageView.setImageResource(getResources().getIdentifier(conditionImage, "drawable", getContext().getPackageName()));
        }
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Refers to the temperature view by its literal id 22. The two numbers must stay equal for
        // the icon to sit below the temperature.
        imageParams.addRule(RelativeLayout.BELOW, 22);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageParams.width = (int) (50 * Util.getAdjustedScreenDensity(context));
        imageParams.height = (int) (42 * Util.getAdjustedScreenDensity(context));
        conditionImageView.setLayoutParams(imageParams);

        tempAndCondLayout.addView(conditionImageView);

        hourlyLayout.addView(tempAndCondLayout);


        // All detail lines share the same two text colours and the small paint's size and
        // typeface. Only the wind line switches off numeric mode and switches on colon mode.
        DualColorTextView feelsLikeTextView = new DualColorTextView(getContext());
        feelsLikeTextView.setId(24);
        feelsLikeTextView.setNumericMode(true);
        feelsLikeTextView.setTextColors(0xFFffae00, Color.WHITE);
        // feelsLikeLabel replaces a fixed prefix string here, so the label can come from the
        // period's own data.
        feelsLikeTextView.setText(feelsLikeLabel + ": " + feelsLike);
        feelsLikeTextView.setTypeface(smallTextPaint.getTypeface());
        feelsLikeTextView.setTextSize(smallTextPaint.getTextSize());
        RelativeLayout.LayoutParams feelsLikeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        feelsLikeParams.setMargins(0, 8, 0, 0);
        feelsLikeParams.addRule(RelativeLayout.BELOW, timeTextView.getId());
        feelsLikeParams.addRule(RelativeLayout.RIGHT_OF, leftArrow.getId());
        feelsLikeTextView.setLayoutParams(feelsLikeParams);
        hourlyLayout.addView(feelsLikeTextView);

        DualColorTextView humidityTextView = new DualColorTextView(getContext());
        humidityTextView.setId(25);
        humidityTextView.setNumericMode(true);
        humidityTextView.setTextColors(0xFFffae00, Color.WHITE);
        humidityTextView.setText(getContext().getString(R.string.forecast_hourly_prefix_humidity) + " " + humidity);
        humidityTextView.setTypeface(smallTextPaint.getTypeface());
        humidityTextView.setTextSize(smallTextPaint.getTextSize());
        RelativeLayout.LayoutParams humidParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        humidParams.addRule(RelativeLayout.BELOW, feelsLikeTextView.getId());
        humidParams.addRule(RelativeLayout.RIGHT_OF, leftArrow.getId());
        humidityTextView.setLayoutParams(humidParams);
        hourlyLayout.addView(humidityTextView);

        DualColorTextView dewPointTextView = new DualColorTextView(getContext());
        dewPointTextView.setId(26);
        dewPointTextView.setNumericMode(true);
        dewPointTextView.setTextColors(0xFFffae00, Color.WHITE);
        dewPointTextView.setText(getContext().getString(R.string.forecast_hourly_prefix_dewpoint) + " " + dewPoint);
        dewPointTextView.setTypeface(smallTextPaint.getTypeface());
        dewPointTextView.setTextSize(smallTextPaint.getTextSize());
        RelativeLayout.LayoutParams dewPointParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dewPointParams.addRule(RelativeLayout.BELOW, humidityTextView.getId());
        dewPointParams.addRule(RelativeLayout.RIGHT_OF, leftArrow.getId());
        dewPointTextView.setLayoutParams(dewPointParams);
        hourlyLayout.addView(dewPointTextView);

        DualColorTextView windSpeedTextView = new DualColorTextView(getContext());
        windSpeedTextView.setId(27);
        windSpeedTextView.setNumericMode(false);
        windSpeedTextView.setColonMode(true);
        windSpeedTextView.setTextColors(0xFFffae00, Color.WHITE);
        // Direction and speed are joined with spaces after the prefix. A missing one is shown as
        // the no-data text.
        windSpeedTextView.setText(getContext().getString(R.string.forecast_hourly_prefix_windspeed) + " "
                + (windDirection != null ? windDirection : getContext().getString(com.facebook.android.R.string.no_data)) + " "
                + (windSpeed != null ? windSpeed : getContext().getString(com.facebook.android.R.string.no_data)));
        windSpeedTextView.setTypeface(smallTextPaint.getTypeface());
        windSpeedTextView.setTextSize(smallTextPaint.getTextSize());
        RelativeLayout.LayoutParams windSpeedParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        windSpeedParams.addRule(RelativeLayout.BELOW, dewPointTextView.getId());
        windSpeedParams.addRule(RelativeLayout.RIGHT_OF, leftArrow.getId());
        windSpeedTextView.setLayoutParams(windSpeedParams);
        hourlyLayout.addView(windSpeedTextView);

        DualColorTextView precipChanceTextView = new DualColorTextView(getContext());
        precipChanceTextView.setId(28);
        precipChanceTextView.setNumericMode(true);
        precipChanceTextView.setTextColors(0xFFffae00, Color.WHITE);
        precipChanceTextView.setText(getContext().getString(R.string.forecast_hourly_prefix_precipitation_chance) + " " + precipChance);
        precipChanceTextView.setTypeface(smallTextPaint.getTypeface());
        precipChanceTextView.setTextSize(smallTextPaint.getTextSize());
        RelativeLayout.LayoutParams precipChanceParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        precipChanceParams.addRule(RelativeLayout.BELOW, windSpeedTextView.getId());
        precipChanceParams.addRule(RelativeLayout.RIGHT_OF, leftArrow.getId());
        precipChanceTextView.setLayoutParams(precipChanceParams);
        hourlyLayout.addView(precipChanceTextView);



        // Both MeasureSpec arguments are 0, which means UNSPECIFIED mode, so the layout works out
        // its natural size before it is added.
        hourlyLayout.measure(0, 0);

        // Add View.
        this.removeAllViews();

        // Create background view.
        BgPanel bgView = new BgPanel(getContext());
        // The children were removed just above, so after this call the element holds exactly one
        // BgPanel wrapping the new layout.
        bgView.addView(hourlyLayout);

        // Add padding below each hourly forecast record.
        padding = getResources().getDimensionPixelSize(R.dimen.paddingSmall);
        // Bottom padding separates consecutive hourly rows. The margin and padding inside
        // hourlyLayout stay within the panel.
        setPadding(0, 0, 0, padding);

        // Add background view to this view element.
        addView(bgView);
    }

    /**
     * The element reports that it can move left but not right (canTransitionRight returns false).
     * These two fixed answers are all the direction information ForecastElement gets from this
     * class.
     */
    @Override
    public boolean canTransitionLeft() {
        return true;
    }

    @Override
    public boolean canTransitionRight() {
        return false;
    }

}
