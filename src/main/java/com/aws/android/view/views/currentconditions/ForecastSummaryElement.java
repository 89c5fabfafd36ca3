/*
 * Shows an extended-forecast strip: a title plus five day cells built from forecast periods 1 to
 * 5. dataReceived accepts only Forecast data and substitutes a one-period placeholder when the
 * periods are null or empty. It then hands off to setData, which stores the forecast, chooses the
 * title from the first period and rebuilds the whole view from an inflated layout. The paints hold
 * only size, color and typeface values, which are copied onto the inflated text views.
 */
package com.aws.android.view.views.currentconditions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aws.android.Device;
import com.aws.android.lib.R;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.forecast.Forecast;
import com.aws.me.lib.data.forecast.ForecastPeriod;
import com.aws.android.lib.device.Util;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.prefs.PreferencesManager;

public class ForecastSummaryElement extends LinearLayout {


	private static final int DATA_TEXT_SIZE = 15;
	private static final int TITLE_TEXT_SIZE = 17;

	private Paint titleTextPaint;
	private Paint dataTextPaint;

	
	Context context;
	
	private String title;
	private Forecast forecast;
	
	
	public ForecastSummaryElement(Context context) {
		super(context);
		this.context = context;
		titleTextPaint = new Paint();
		titleTextPaint.setAntiAlias(true);
		titleTextPaint.setColor(0xFF909090);
		titleTextPaint.setTextSize(getResources()
			.getDimensionPixelSize(R.dimen.textSizeNormal));
		titleTextPaint.setTypeface(TextView.getNormalTypeface(context));
		
		dataTextPaint = new TextPaint();
		dataTextPaint.setAntiAlias(true);
		// The size is scaled by the preferences screen factor; for example, a factor of 2 gives
		// 30.
		dataTextPaint.setTextSize( DATA_TEXT_SIZE * PreferencesManager.getScreenFactor() );
		dataTextPaint.setColor(Color.WHITE);
		dataTextPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
		dataTextPaint.setTypeface(TextView.getNormalTypeface(context));

	}


	public void dataReceived(Data data) {
		if(data instanceof Forecast) {

			Forecast forecast = (Forecast) data;
			if (forecast.getForecastPeriods() != null
					&& forecast.getForecastPeriods().length > 0) {
				setData(forecast);
			} else {
				// A placeholder period for the current location keeps setData's read of index 0
				// valid when the feed has no periods.
				ForecastPeriod fp = new ForecastPeriod(LocationManager.getManager().getCurrentLocation());
				ForecastPeriod[] fpArray = { fp };
				Forecast defaultForecast = new Forecast(fpArray,LocationManager.getManager().getCurrentLocation());
				setData(defaultForecast);
			}
		}
	}
	
	private void setData(Forecast forecast) {
			this.forecast = forecast;
			ForecastPeriod period = forecast.getForecastPeriods()[0];
			// Period 0 only drives the title: if it has neither day nor night data, a no-data
			// suffix is added after a dash.
			if ( period.isHasDay() || period.isHasNight() ) {
				title = getContext().getString(R.string.cc_extended_forecast);

			} else {
				title = getContext().getString(R.string.cc_extended_forecast) +
					" - " + getContext().getString(R.string.cc_nodata);
			}
			createView();
	}
	
	protected  void createView() {
		removeAllViews();
		RelativeLayout forecastSummaryLayout = (RelativeLayout) inflate(getContext(), R.layout.forecast_summary_element_layout, null);
		forecastSummaryLayout.setId(CurrentConditionsView.FORECAST_SUMMARY_ID);
		
		LinearLayout forecastSummaryContentLayout = (LinearLayout) forecastSummaryLayout.findViewById(R.id.SummaryContentLayout);
		TextView titleView = (TextView) forecastSummaryContentLayout.findViewById(R.id.ForecastSummaryTitle);
		titleView.setText(title);
		
		LinearLayout fiveDayLayout = (LinearLayout) forecastSummaryContentLayout.findViewById(R.id.ForecastSummaryFiveDayLayout);
		// There are always five cells, even when fewer periods exist; a cell without a period
		// keeps the inflated layout's default content.
		for(int i = 0; i < 5; i ++) {
			LinearLayout dayLayout = createForecastDayLayout(i);
			fiveDayLayout.addView(dayLayout);
		}

		setId(forecastSummaryLayout.getId());
		removeAllViews();
		addView(forecastSummaryLayout);
		//measure with unspecified dimensions
		forecastSummaryLayout.measure(0,0);
		// Full width and natural height, with a top margin taken from the paddingSmall dimension.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		int margin = getContext().getResources().getDimensionPixelSize(R.dimen.paddingSmall);
		params.setMargins(0,margin,0,0);
		setLayoutParams(params);


	}
	
	private LinearLayout createForecastDayLayout(int index) {
		LinearLayout forecastDayLayout = new LinearLayout(getContext());
		forecastDayLayout = (LinearLayout) inflate(getContext(), R.layout.forecast_summary_day_layout, null);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)forecastDayLayout.getLayoutParams();
		
		// Each cell gets a fifth of the screen width, and landscape first subtracts 110
		// density-scaled px. For example, 800 px at density 1.5 leaves 635, so each cell is 127
		// px.
		int viewWidth = Util.getScreenWidth( getContext() );
		if ( !Device.isPortrait( getContext() ) ) {
			viewWidth = (int) (viewWidth - 110.0f * Util.getAdjustedScreenDensity(getContext()));
		}
		
		LayoutParams dayLayoutParams = new LayoutParams(viewWidth/5, LayoutParams.WRAP_CONTENT);
		forecastDayLayout.setLayoutParams(dayLayoutParams);

		// Ids run from 50 to 54, one per cell.
		forecastDayLayout.setId(index+50);
		
		ForecastPeriod forecastPeriod = null;
		// Cell index i reads period i+1, so it needs at least i+2 periods; for example, the last
		// cell (i=4) needs six.
		if(forecast != null && forecast.getForecastPeriods().length >= index+2) {
			forecastPeriod = forecast.getForecastPeriods()[index+1];
		}
		
		if(forecastPeriod != null) {
			
			TextView dayTitleText = (TextView) forecastDayLayout.findViewById(R.id.ForecastSummaryDayTitle);
			// Shows the first three letters of the day title in upper case, so Monday becomes MON.
			dayTitleText.setText(forecastPeriod.getDayTitle().substring(0,3).toUpperCase());
			
			dayTitleText.setTextColor(dataTextPaint.getColor());
			dayTitleText.setTextSize(dataTextPaint.getTextSize());
			ImageView dcImage = (ImageView) forecastDayLayout.findViewById(R.id.ForecastSummaryDayConditionImage);
			String dayImageNameText = forecastPeriod.getDayImageName();

			// The image is looked up by drawable name in the app package; a null or empty name
			// leaves the inflated default.
			if(dayImageNameText != null && dayImageNameText.length() > 0) {
				dcImage.setImageResource(this.getResources().getIdentifier(dayImageNameText, "drawable", getContext().getPackageName()));
			}
			LayoutParams layoutParams2 = (LayoutParams) dcImage.getLayoutParams();
			// The icon box is 50 by 42 scaled by the adjusted density, for example 75 by 63 px at
			// 1.5.
			layoutParams2.width= (int) (50.0f * Util.getAdjustedScreenDensity(context));
			layoutParams2.height=(int) (42.0f * Util.getAdjustedScreenDensity(context));
			dcImage.setLayoutParams(layoutParams2);
			String dayConditionHiText = "";
			// Integer.MIN_VALUE marks a missing high and leaves the text empty; the low below
			// follows the same rule.
			if(forecastPeriod.getHi() != Integer.MIN_VALUE) dayConditionHiText =  forecastPeriod.getHiAsFormattedStringNoUnits();
			TextView dayConditionHiTextView = (TextView) forecastDayLayout.findViewById(R.id.ForecastSummaryDayHiText);
			dayConditionHiTextView.setText(dayConditionHiText);
			dayConditionHiTextView.setTextSize(dataTextPaint.getTextSize());
			dayConditionHiTextView.setTextColor(Color.WHITE);
			
			
			String dayConditionLoText = "";
			if(forecastPeriod.getLow() != Integer.MIN_VALUE) dayConditionLoText =  forecastPeriod.getLowAsFormattedStringNoUnits();
			TextView dayConditionLoTextView = (TextView) forecastDayLayout.findViewById(R.id.ForecastSummaryDayLoText);
			dayConditionLoTextView.setText(dayConditionLoText);
			dayConditionLoTextView.setTextSize(dataTextPaint.getTextSize());
			dayConditionLoTextView.setTextColor(Color.WHITE);
		}
		return forecastDayLayout;
	}
	

	
	/**
	 * Measures with unspecified specs on every call, so the result is the natural content height
	 * rather than the laid-out height.
	 */
	public int getLayoutHeight() {
		measure(0,0);
		return getMeasuredHeight();
	}
	

	public boolean canTransitionLeft() {
		return false;
	}

	public boolean canTransitionRight() {
		return false;
	}


	public void cleanReferences() {
		
	}


	/**
	 * Returning false leaves the element's own touches unconsumed; the OnTouchListener set by
	 * CurrentConditionsView runs before this method.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

}
