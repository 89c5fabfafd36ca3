/*
 * Builds the detailed card for one forecast period: a title, then a day row and/or a night row,
 * each with a condition icon, a temperature line and a wrapped block of detail text, all wrapped
 * in a BgPanel. setData stores the period, turns it into display strings with updateDataMembers,
 * then builds the view tree either in code (createLayout) or from XML layouts (inflateLayout),
 * depending on the platform level. Both builders read the same string fields that
 * updateDataMembers fills, so those fields must be refreshed before any build. Both builders also
 * dereference periodData, so a non-null period must be set before either runs. canTransitionRight,
 * which checks for hourly data, decides whether a right arrow is shown.
 */
package com.aws.android.view.views.forecast;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aws.android.lib.R;
import com.aws.android.lib.view.views.BgPanel;
import com.aws.android.lib.view.views.DualColorTextView;
import com.aws.android.lib.view.views.TextView;
import com.aws.me.lib.data.forecast.ForecastPeriod;
import com.aws.me.lib.data.forecast.hourly.HourlyForecast;
import com.aws.me.lib.data.forecast.hourly.HourlyForecastPeriod;
import com.aws.android.lib.device.Util;

public class ForecastPeriodElementDetailed extends ForecastElement {

    /**
     * The period being shown. It is null until setData or setOnlyData is called, and it is the
     * only source that updateDataMembers reads from.
     */
    private ForecastPeriod periodData;
    /**
     * Full width in pixels available to this element, passed in by the constructor. Each detail
     * text is given this width minus the space its icon and temperature column take up.
     */
    private int viewWidth;

    /**
     * Display strings derived from periodData by updateDataMembers. After each call, title, the
     * two details strings and the two image names are non-null, while hiTemp and loTemp stay null
     * when there is no temperature.
     */
    private String title;
    private String dayDetails;
    private String nightDetails;
    private String dayImageName;
    private String nightImageName;
    private String hiTemp;
    private String loTemp;
    /**
     * Kept separately from getContext() and passed to Util.getAdjustedScreenDensity when sizing
     * the condition icons.
     */
    Context context;

    /**
     * Root of the content built by the most recent createLayout or inflateLayout call. It is
     * placed inside a fresh BgPanel each time.
     */
    private RelativeLayout detailedLayout;

    /**
     * Drawable name used in place of a missing day or night image, so later code never has to look
     * up a null image name.
     */
    private static final String NO_DATA_RESOURCE = "R.drawable.cond999";

    public ForecastPeriodElementDetailed(Context context,
            ForecastListView forecastListView, int viewWidth) {
        super(context, forecastListView);
        this.context = context;
        this.viewWidth = viewWidth;
        // periodData is still null here, so init fills every string field with a placeholder.
        // getContext() is already usable because the superclass constructor has run.
        init();
    }

    /**
     * Resets the period and derives the placeholder strings. No views are built here; that waits
     * for setData.
     */
    private void init() {
        periodData = null;

        updateDataMembers();
    }

    /**
     * Replaces the shown period and rebuilds the whole view tree. Call this when the card must
     * change on screen; setOnlyData refreshes only the strings.
     */
    public void setData(ForecastPeriod data) {
        this.periodData = data;

        updateDataMembers();

        // Very old platforms build the view from XML layouts instead of in code
        if (Integer.parseInt(Build.VERSION.SDK) < 4) {
            inflateLayout();
        }
        else {
            createLayout();
        }
        // The children were just replaced, so a new measure and layout pass is requested.
        requestLayout();
    }
    
    /**
     * Refreshes the derived strings for a new period without touching the views. Whatever is on
     * screen stays as it was until a builder runs again.
     */
    public void setOnlyData(ForecastPeriod data) {
        this.periodData = data;
        updateDataMembers();
    }
    
    

    /**
     * Turns periodData into the strings both builders show. Each call starts again from the
     * period's own getters rather than from the previous strings, so the "Hi"/"Lo" prefixes added
     * below never pile up across calls.
     */
    private void updateDataMembers() {
        if (periodData == null) {
            loTemp = null;
            hiTemp = null;
            nightDetails = null;
            dayDetails = null;
            title = null;
            nightImageName = null;
            dayImageName = null;
        } else {
            // A period with a day part takes its title from the day. One with only a night part
            // uses the "tonight" string instead.
            if (periodData.isHasDay()) {
                title = periodData.getDayTitle();
                dayDetails = periodData.getDayDetailedForecast();
                dayImageName = periodData.getDayImageName();
            } else {
                if (periodData.isHasNight())
                    title = getContext().getString(R.string.forecast_tonight);

                dayDetails = null;
                dayImageName = null;
            }

            if (periodData.isHasNight()) {
                nightDetails = periodData.getNightDetailedForecast();
                nightImageName = periodData.getNightImageName();
            } else {
                nightDetails = null;
                nightImageName = null;
            }

            // Integer.MIN_VALUE marks a missing temperature. In that case the string stays null,
            // and the builders then leave the temperature text empty.
            if (periodData.getHi() != Integer.MIN_VALUE)
                hiTemp = periodData.getHiAsFormattedStringNoUnits();
            else
                hiTemp = null;

            if (periodData.getLow() != Integer.MIN_VALUE)
                loTemp = periodData.getLowAsFormattedStringNoUnits();
            else
                loTemp = null;
        }

        // Fallbacks so the builders can set text without null checks. This covers both a null
        // period and a period that lacks a day or night part.
        if (title == null) {
            title = getContext().getString(R.string.forecast_placeholder_title);
        }

        if (dayDetails == null) {
            dayDetails = getContext().getString(
                    R.string.forecast_placeholder_details);
        }

        if (nightDetails == null) {
            nightDetails = getContext().getString(
                    R.string.forecast_placeholder_details);
        }

        // Adds the localized prefix and a space. For example, if the formatted high is "72",
        // hiTemp becomes the hi prefix followed by " 72".
        if (hiTemp != null)
            hiTemp = getContext().getString(R.string.forecast_prefix_hi) +
                    " " + hiTemp;

        if (loTemp != null)
            loTemp = getContext().getString(R.string.forecast_prefix_lo) +
                    " " + loTemp;

        // Image names fall back to NO_DATA_RESOURCE, so the builders' non-empty check on the name
        // passes for any period.
        if (dayImageName == null)
            dayImageName = NO_DATA_RESOURCE;

        if (nightImageName == null)
            nightImageName = NO_DATA_RESOURCE;
    }

    /**
     * Builds the card in code. The title is at the top with arrows at its corners; the day row
     * sits below the title; the night row sits below the day row, or below the title when there is
     * no day. In each row the icon and temperature form a left column, and the details text fills
     * the rest of the width. It needs periodData to be non-null, and it replaces any children this
     * element already has.
     */
    protected void createLayout() {
        TextView titleView;
        DualColorTextView hiTempText;
        DualColorTextView loTempText;
        RelativeLayout conditionsLayout;
        TextView nightDetailsText = null;
        TextView dayDetailsText = null;
        BgPanel bg;

        detailedLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams detailedParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        int detailTextSize = getResources().getDimensionPixelSize(
                R.dimen.textSizeNormal);
        int padding = getResources().getDimensionPixelSize(
                R.dimen.paddingMedium);

        detailedLayout.setPadding(padding, padding, padding, padding);
        detailedLayout.setLayoutParams(detailedParams);

        // A period with neither a day nor a night part gets only a centered general placeholder
        // message, with no title, arrows or rows.
        if (!periodData.isHasDay() && !periodData.isHasNight()) {
            TextView placeHolderText = new TextView(this.getContext());
            placeHolderText
                    .setText(getContext().getString(
                            R.string.forecast_placeholder_general));
            placeHolderText.setTypeface("bold");
            placeHolderText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(
                            R.dimen.textSizeNormal));
            placeHolderText.setTextColor(-16595974);

            RelativeLayout.LayoutParams placeHolderParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            placeHolderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            placeHolderText.setLayoutParams(placeHolderParams);

            detailedLayout.addView(placeHolderText);
        } else {
            titleView = new TextView(getContext());
            // The numeric ids below are what the RelativeLayout BELOW and RIGHT_OF rules refer to,
            // so siblings inside the same parent must keep distinct ids.
            titleView.setId(11);
            titleView.setText(title);
            titleView.setTypeface("bold");
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailTextSize);
            titleView.setTextColor(-16595974);

            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleParams.setMargins(0, 6, 0, 8);

            titleView.setLayoutParams(titleParams);
            detailedLayout.addView(titleView);
            
            // When hourly data exists, a right arrow is drawn at the top right and the root gets
            // id 91. Otherwise there is no arrow and the id is 92, so the id shows which case was
            // built.
            if (canTransitionRight()) {
                detailedLayout.setId(91);
                ImageView rightArrow = new ImageView(getContext());
                rightArrow.setImageResource(R.drawable.arrow_small_right);
                RelativeLayout.LayoutParams rightS = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightS.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rightS.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rightS.setMargins(0, 10, 6, 0);
                rightArrow.setLayoutParams(rightS);
                detailedLayout.addView(rightArrow);
            } else {
                detailedLayout.setId(92);
            }
            // The left arrow is added in every non-placeholder case, which matches
            // canTransitionLeft returning true.
            ImageView leftArrow = new ImageView(getContext());
            leftArrow.setImageResource(R.drawable.arrow_small_left);
            RelativeLayout.LayoutParams leftS = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            leftS.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            leftS.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            leftS.setMargins(6, 10, 0, 0);
            leftArrow.setLayoutParams(leftS);
            detailedLayout.addView(leftArrow);

            // topAnchorId is what the night row is placed below: the day row when there is one,
            // otherwise the title.
            int widthUsedByConditions;
            int topAnchorId;
            if (periodData.isHasDay()) {
                RelativeLayout dayForecastLayout = new RelativeLayout(
                        getContext());
                dayForecastLayout.setId(99);

                RelativeLayout.LayoutParams dayForecastLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                dayForecastLayoutParams.setMargins(0, 0, 0, 8);
                dayForecastLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Placed under the title through the title's id. This only works because the title
                // has already been given id 11.
                dayForecastLayoutParams.addRule(RelativeLayout.BELOW,
                        titleView.getId());

                dayForecastLayout.setLayoutParams(dayForecastLayoutParams);

                conditionsLayout = new RelativeLayout(getContext());
                conditionsLayout.setId(98);

                RelativeLayout.LayoutParams conditionsLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                conditionsLayoutParams.setMargins(10, 0, 0, 0);
                conditionsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                conditionsLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                conditionsLayout.setLayoutParams(conditionsLayoutParams);

                ImageView conditionImage = new ImageView(getContext());
                conditionImage.setId(12);
                // Looks up the drawable by name in this app's package and sets it on the icon. The
                // name is never null or empty here after updateDataMembers.
                if (dayImageName != null && dayImageName.length() > 0)
                    conditionImage.setImageResource(getResources()
                            .getIdentifier(dayImageName, "drawable",
                                    getContext().getPackageName()));

                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                // The icon is 50 by 42 units scaled by the density factor. For example, a factor
                // of 1.5 gives 75 by 63 pixels.
                imageParams.width = (int) (50 * Util
                        .getAdjustedScreenDensity(context));
                imageParams.height = (int) (42 * Util
                        .getAdjustedScreenDensity(context));

                conditionImage.setLayoutParams(imageParams);

                conditionsLayout.addView(conditionImage);

                // The temperature view is created even when hiTemp is null, but it is only added
                // to the column when there is text, so the column is then just the icon.
                hiTempText = new DualColorTextView(getContext());
                hiTempText.setId(13);
                if (hiTemp != null) {
                    hiTempText.setText(hiTemp);
                    hiTempText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    hiTempText.setTextColors(-20992, -1);
                    hiTempText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            detailTextSize);

                    RelativeLayout.LayoutParams hiTempParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                    hiTempParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    hiTempParams.addRule(RelativeLayout.BELOW,
                            conditionImage.getId());
                    hiTempParams.setMargins(0, 8, 0, 0);

                    hiTempText.setLayoutParams(hiTempParams);
                    conditionsLayout.addView(hiTempText);
                }

                dayForecastLayout.addView(conditionsLayout);

                // Measuring with 0, 0 (an unspecified spec) gives the column's natural size before
                // any layout pass has run. The width found here decides how wide the details text
                // can be.
                conditionsLayout.measure(0, 0);
                // The column width plus 35 pixels for the surrounding margins. For example, with a
                // 75-pixel column and viewWidth 480, the details text gets 480 - 110 = 370 pixels.
                widthUsedByConditions = conditionsLayout.getMeasuredWidth() + 35;

                dayDetailsText = new TextView(getContext());
                dayDetailsText.setId(14);
                dayDetailsText.setTextColor(-1);
                dayDetailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        detailTextSize);
                dayDetailsText.setText(dayDetails);
                // The two gravity flags use separate bits, so adding them gives the same result as
                // OR-ing them.
                dayDetailsText.setGravity(Gravity.CENTER_VERTICAL
                        + Gravity.LEFT);

                // A fixed width, rather than WRAP_CONTENT, makes long forecast text wrap beside
                // the icon column instead of running past the card edge.
                RelativeLayout.LayoutParams detailsParams = new RelativeLayout.LayoutParams(
                        viewWidth - widthUsedByConditions,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                detailsParams.addRule(RelativeLayout.RIGHT_OF,
                        conditionsLayout.getId());
                detailsParams.addRule(RelativeLayout.CENTER_VERTICAL);
                detailsParams.setMargins(10, 0, 6, 0);

                dayDetailsText.setLayoutParams(detailsParams);
                dayForecastLayout.addView(dayDetailsText);

                dayDetailsText.measure(0, 0);

                // The night row, if present, is anchored below this day row.
                topAnchorId = dayForecastLayout.getId();

                detailedLayout.addView(dayForecastLayout);

            } else {
                topAnchorId = titleView.getId();
            }

            // Mirrors the day row, using its own ids (97, 96, 15, 16, 17), the night image and the
            // low temperature. It has a 10-pixel top margin and a 2-pixel bottom margin on the
            // details text.
            if (periodData.isHasNight()) {
                RelativeLayout nightForecastLayout = new RelativeLayout(
                        getContext());
                nightForecastLayout.setId(97);

                RelativeLayout.LayoutParams nightForecastLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                nightForecastLayoutParams.setMargins(0, 10, 0, 8);
                nightForecastLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                nightForecastLayoutParams.addRule(RelativeLayout.BELOW,
                        topAnchorId);

                nightForecastLayout.setLayoutParams(nightForecastLayoutParams);

                // A new RelativeLayout is assigned to the same local variable, so the day row's
                // column stays where it is; only the reference changes.
                conditionsLayout = new RelativeLayout(getContext());
                conditionsLayout.setId(96);

                RelativeLayout.LayoutParams conditionsLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                conditionsLayoutParams.setMargins(10, 0, 0, 0);
                conditionsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                conditionsLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                conditionsLayout.setLayoutParams(conditionsLayoutParams);

                ImageView conditionImage = new ImageView(getContext());
                conditionImage.setId(15);
                if (nightImageName != null && nightImageName.length() > 0)
                    conditionImage.setImageResource(getResources()
                            .getIdentifier(nightImageName, "drawable",
                                    getContext().getPackageName()));

                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                imageParams.width = (int) (50 * Util
                        .getAdjustedScreenDensity(context));
                imageParams.height = (int) (42 * Util
                        .getAdjustedScreenDensity(context));

                conditionImage.setLayoutParams(imageParams);

                conditionsLayout.addView(conditionImage);

                loTempText = new DualColorTextView(getContext());
                loTempText.setId(16);
                if (loTemp != null) {
                    loTempText.setText(loTemp);
                    loTempText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    loTempText.setTextColors(-20992, -1);
                    loTempText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            detailTextSize);

                    RelativeLayout.LayoutParams loTempParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                    loTempParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    loTempParams.setMargins(0, 8, 0, 0);
                    loTempParams.addRule(RelativeLayout.BELOW,
                            conditionImage.getId());

                    loTempText.setLayoutParams(loTempParams);

                    conditionsLayout.addView(loTempText);
                }

                nightForecastLayout.addView(conditionsLayout);

                conditionsLayout.measure(0, 0);
                widthUsedByConditions = conditionsLayout.getMeasuredWidth() + 35;

                nightDetailsText = new TextView(getContext());
                nightDetailsText.setId(17);
                nightDetailsText.setTextColor(-1);
                nightDetailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        detailTextSize);
                nightDetailsText.setText(nightDetails);
                nightDetailsText.setGravity(Gravity.CENTER_VERTICAL
                        + Gravity.LEFT);

                RelativeLayout.LayoutParams detailsParams = new RelativeLayout.LayoutParams(
                        viewWidth - widthUsedByConditions,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                detailsParams.addRule(RelativeLayout.RIGHT_OF,
                        conditionsLayout.getId());
                detailsParams.addRule(RelativeLayout.CENTER_VERTICAL);
                detailsParams.setMargins(10, 0, 6, 2);

                nightDetailsText.setLayoutParams(detailsParams);

                nightForecastLayout.addView(nightDetailsText);
                nightDetailsText.measure(0, 0);

                detailedLayout.addView(nightForecastLayout);
            }

            // An unspecified measure of the finished content, so its natural size is known before
            // it is attached.
            detailedLayout.measure(0, 0);
        }

        // Drops any card built by an earlier setData, so repeated calls replace the content
        // instead of stacking panels.
        removeAllViews();
        bg = new BgPanel(getContext());

        bg.addView(detailedLayout);
        // The padding variable is reused. After this line it holds the small padding, which is
        // applied only as top padding on this element.
        padding = getContext().getResources().getDimensionPixelSize(
                R.dimen.paddingSmall);
        setPadding(0, padding, 0, 0);
        addView(bg);
    }

    /**
     * Builds the same card from XML layouts and is used on the oldest platforms. The title and
     * right arrow come from forecast_detailed_layout. Each day or night row inflates its own copy
     * of forecast_detailed_content_layout, and children are looked up inside that copy.
     */
    protected void inflateLayout() {
        RelativeLayout.LayoutParams layoutParams;
        RelativeLayout.LayoutParams detailsParams;
        RelativeLayout.LayoutParams dayParams;
        RelativeLayout.LayoutParams nightParams;

        int topAnchorId;
        int widthUsedByConditions;

        detailedLayout = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.forecast_detailed_layout, null);

        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, 0);
        // Same general placeholder as in createLayout when the period has neither a day nor a
        // night part. Here the shared layoutParams object is used to center it.
        if (!periodData.isHasDay() && !periodData.isHasNight()) {
            TextView placeHolderText = new TextView(this.getContext());
            placeHolderText
                    .setText(getContext().getString(
                            R.string.forecast_placeholder_general));
            placeHolderText.setTypeface("bold");
            placeHolderText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(
                            R.dimen.textSizeNormal));
            placeHolderText.setTextColor(-16595974);

            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            placeHolderText.setLayoutParams(layoutParams);

            detailedLayout.addView(placeHolderText);
        } else {
            TextView titleView = (TextView) detailedLayout
                    .findViewById(R.id.ForecastDetailedTitle);
            titleView.setText(title);
            titleView.setTypeface("bold");
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.textSizeNormal));
            titleView.setTextColor(-16595974);

            ImageView rightArrow = (ImageView) detailedLayout
                    .findViewById(R.id.ForecastDetailedRightArrow);

            // The arrow is part of the XML, so it is hidden rather than left out. INVISIBLE keeps
            // the space it takes, so the title does not move. The 91/92 root ids match
            // createLayout.
            if (canTransitionRight()) {
                detailedLayout.setId(91);
                rightArrow.setVisibility(View.VISIBLE);
            } else {
                detailedLayout.setId(92);
                rightArrow.setVisibility(View.INVISIBLE);
            }

            if (periodData.isHasDay()) {
                // Day and night inflate the same content layout, so their children have the same
                // ids. Lookups are therefore done on each row or its conditions layout rather than
                // on detailedLayout, where the first match could come from the wrong row.
                RelativeLayout dayForecastLayout = (RelativeLayout) LayoutInflater
                        .from(getContext()).inflate(
                                R.layout.forecast_detailed_content_layout, null);

                // The row's id is set in code so the night row's BELOW rule can refer to it, since
                // both inflated rows start with the same XML id.
                dayForecastLayout.setId(99);

                dayParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                dayParams.setMargins(0, 0, 0, 8);
                dayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                dayParams.addRule(RelativeLayout.BELOW, titleView.getId());

                dayForecastLayout.setLayoutParams(dayParams);

                RelativeLayout conditionsLayout = (RelativeLayout) dayForecastLayout
                        .findViewById(R.id.ForecastDetailedConditionsLayout);

                ImageView conditionImage = (ImageView) conditionsLayout
                        .findViewById(R.id.ForecastDetailedConditionImage);
                if (dayImageName != null && dayImageName.length() > 0)
                    conditionImage.setImageResource(getResources()
                            .getIdentifier(dayImageName, "drawable",
                                    getContext().getPackageName()));

                // The same XML view holds the temperature for either row: the high in the day row
                // here, the low in the night row below.
                DualColorTextView hiTempText = (DualColorTextView) conditionsLayout
                        .findViewById(R.id.ForecastDetailedConditionsTemp);
                if (hiTemp != null) {
                    hiTempText.setText(hiTemp);
                    hiTempText.setTextColors(-20992, -1);
                }

                // Only the icon is measured in this path, so the 35-pixel allowance is added to
                // the icon's natural width to get the details text width.
                conditionImage.measure(0, 0);
                widthUsedByConditions = conditionImage.getMeasuredWidth() + 35;

                TextView dayDetailsText = (TextView) dayForecastLayout
                        .findViewById(R.id.ForecastDetailedDetailsText);
                dayDetailsText.setTextColor(-1);
                dayDetailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(
                                R.dimen.textSizeNormal));
                dayDetailsText.setText(dayDetails);

                detailsParams = new RelativeLayout.LayoutParams(
                        viewWidth - widthUsedByConditions,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                detailsParams.addRule(RelativeLayout.RIGHT_OF,
                        conditionsLayout.getId());
                // Top-aligned to the row, where createLayout centers the text vertically.
                detailsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                detailsParams.setMargins(10, 0, 6, 0);

                dayDetailsText.setLayoutParams(detailsParams);

                topAnchorId = dayForecastLayout.getId();

                detailedLayout.addView(dayForecastLayout);
            } else {
                topAnchorId = titleView.getId();
            }

            // Mirrors the day row with the night image, the low temperature, id 97 and the night
            // margins, anchored below topAnchorId.
            if (periodData.isHasNight()) {
                RelativeLayout nightForecastLayout = (RelativeLayout) LayoutInflater
                        .from(getContext()).inflate(
                                R.layout.forecast_detailed_content_layout, null);

                nightForecastLayout.setId(97);

                nightParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                nightParams.setMargins(0, 10, 0, 8);
                nightParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                nightParams.addRule(RelativeLayout.BELOW, topAnchorId);

                nightForecastLayout.setLayoutParams(nightParams);

                RelativeLayout conditionsLayout = (RelativeLayout) nightForecastLayout
                        .findViewById(R.id.ForecastDetailedConditionsLayout);

                ImageView conditionImage = (ImageView) conditionsLayout
                        .findViewById(R.id.ForecastDetailedConditionImage);
                if (nightImageName != null && nightImageName.length() > 0)
                    conditionImage.setImageResource(getResources()
                            .getIdentifier(nightImageName, "drawable",
                                    getContext().getPackageName()));

                DualColorTextView loTempText = (DualColorTextView) conditionsLayout
                        .findViewById(R.id.ForecastDetailedConditionsTemp);
                if (loTemp != null) {
                    loTempText.setText(loTemp);
                    loTempText.setTextColors(-20992, -1);
                }

                conditionImage.measure(0, 0);
                widthUsedByConditions = conditionImage.getMeasuredWidth() + 35;

                TextView nightDetailsText = (TextView) nightForecastLayout
                        .findViewById(R.id.ForecastDetailedDetailsText);
                nightDetailsText.setTextColor(-1);
                nightDetailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(
                                R.dimen.textSizeNormal));
                nightDetailsText.setText(nightDetails);

                detailsParams = new RelativeLayout.LayoutParams(
                        viewWidth - widthUsedByConditions,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                detailsParams.addRule(RelativeLayout.RIGHT_OF,
                        conditionsLayout.getId());
                detailsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                detailsParams.setMargins(10, 0, 6, 2);

                nightDetailsText.setLayoutParams(detailsParams);

                detailedLayout.addView(nightForecastLayout);
            }
        }

        // Replaces any earlier content with a new panel holding the inflated card.
        removeAllViews();
        BgPanel bg = new BgPanel(getContext());
        bg.addView(detailedLayout);
        addView(bg);

        // Measures the whole element without constraints so that detailedLayout's natural height
        // can be read right after.
        measure(0, 0);
        bgParams.height = detailedLayout.getMeasuredHeight()
                + (7 + 7);
    }

    @Override
    public boolean canTransitionLeft() {
        return true;
    }

    @Override
    public boolean canTransitionRight() {
        if (periodData != null) {
            HourlyForecast hourly = periodData.getHourlyForecast();
            if (hourly != null) {
                HourlyForecastPeriod[] periods = hourly.getPeriods();
                if (periods != null && periods.length > 0) {
                    return true;
                }
            }
        }

        return false;
    }
}
