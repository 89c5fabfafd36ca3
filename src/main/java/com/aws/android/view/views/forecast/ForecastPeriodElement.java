/*
 * Shows one forecast period as a single row: a bold title, a condition icon, hi/lo temperatures,
 * and extra text depending on the detail level. setData copies the period into display fields
 * through updateDataMembers, which fills placeholders for missing values. createLayout then
 * rebuilds the child views inside one reused RelativeLayout wrapped in a fresh BgPanel. The detail
 * level is read only in createLayout, so setDetailLevel must be called before setData to change
 * the row.
 */
package com.aws.android.view.views.forecast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aws.android.lib.R;
import com.aws.android.lib.view.views.BgPanel;
import com.aws.android.lib.view.views.TextView;
import com.aws.me.lib.data.forecast.ForecastPeriod;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.ImageInterface;
import com.aws.me.lib.manager.prefs.PreferencesManager;

/*
 * This element shows a summarized forecast period at a configurable
 * level of detail.
 */

public class ForecastPeriodElement extends ForecastElement {

	// Static members
	public static final int DETAIL_LEVEL_LOW	= 0;
	/**
	 * Levels are ordered LOW < MED < HIGH because createLayout tests them with >, so a higher
	 * level always includes everything shown at lower ones.
	 */
	public static final int DETAIL_LEVEL_MED	= 1;
	public static final int DETAIL_LEVEL_HIGH	= 2;

	private static final int TEXT_SIZE			= 15;
	private static final int SPACE_SIZE			= 12;

	// Data members
	private ForecastPeriod periodData;
	/**
	 * Starts at DETAIL_LEVEL_LOW from init and only ever holds 0, 1 or 2.
	 */
	private int detailLevel;

	// Formatted data, ready for display
	private String loTemp;
	private String hiTemp;
	private String details;
	private String description;
	private String title;
	
	/**
	 * Never null after updateDataMembers, because a blank bitmap is substituted when no icon is
	 * available.
	 */
	private Bitmap iconImage;
	
	// Layout members for this element
	private RelativeLayout forecastLayout;
	/**
	 * Not drawn with directly; createLayout copies its scaled size and color into each TextView.
	 */
	private Paint textPaint;

	/**
	 * @param context
	 * @param owner
	 */
	public ForecastPeriodElement(Context context, ForecastListView owner) {

		super(context, owner);

		// Runs after super so getContext() is available for the layout, placeholder strings and
		// typeface.
		init();
	}

	private void init() {

		// Created once and reused by every createLayout call, which is why createLayout must
		// detach it from its previous parent.
		forecastLayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		forecastLayout.setLayoutParams(lParams);
		
		periodData = null;
		detailLevel = DETAIL_LEVEL_LOW;
		// Running with null data here gives every display field a placeholder, so none of them is
		// null before the first setData.
		updateDataMembers();

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		// For example, a screen factor of 1.5 gives 15 * 1.5 = 22.5 as the text size.
		textPaint.setTextSize(TEXT_SIZE * PreferencesManager.getScreenFactor());
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTypeface(TextView.getNormalTypeface(getContext()));
	}

	/**
	 * 
	 * @param data
	 */
	public void setData(ForecastPeriod data) {

		periodData = data;
		// Must run before createLayout, because the layout reads only the copied fields and never
		// periodData.
		updateDataMembers();
		createLayout();
	}

	/*
	 * Copy values from data member into class copies so that we
	 * do the work just once during this Element's lifetime.
	 */
	private void updateDataMembers() {

		// Null data clears every field, and the placeholder checks below then refill them.
		if(periodData == null) {

			loTemp = null;
			hiTemp = null;
			details = null;
			description = null;
			title = null;

			iconImage = null;
		}
		else {

			title = periodData.getTitle();
			description = periodData.getForecast();
			details = periodData.getDetailedForecast();
			hiTemp = periodData.getHiAsFormattedStringNoUnits();
			loTemp = periodData.getLowAsFormattedStringNoUnits();
			
			ImageInterface icon = periodData.getDayImage();
			
			// Only an ImageImpl can supply a Bitmap; for any other icon type iconImage is not
			// assigned here.
			if ( icon instanceof ImageImpl ) {
				iconImage = ((ImageImpl)icon).getBitmap();
			}
		}
		
		// Some data is critical to have for rendering the view. If that data is null we
		// replace it with placeholder data.
		if(title == null) {
			// Placeholder strings keep the row renderable when the period lacks a title,
			// description or details.
			title = getContext().getString(R.string.forecast_placeholder_title);
		}
		if(description == null) {
			description = getContext().getString(R.string.forecast_placeholder_description);
		}
		if(details == null) {
			details = getContext().getString(R.string.forecast_placeholder_details);
		}

		if(hiTemp == null) {
			hiTemp = getContext().getString(com.facebook.android.R.string.no_data);
		}
		if(loTemp == null) {
			loTemp = getContext().getString(com.facebook.android.R.string.no_data);
		}
		
		if ( iconImage == null ) {
			// A blank 75x75 ARGB bitmap keeps the icon slot a fixed size; with a screen factor of
			// 2 it is laid out at 150x150.
			iconImage = Bitmap.createBitmap(75, 75, Bitmap.Config.ARGB_8888);
		}
	}
	
	/**
	 * @param newLOD
	 */
	public void setDetailLevel(int newLOD) {

		// Values outside 0 to 2 are ignored, so setDetailLevel(3) leaves the current level
		// unchanged. The row is not rebuilt here.
		switch(newLOD) {

		case DETAIL_LEVEL_LOW:
		case DETAIL_LEVEL_MED:
		case DETAIL_LEVEL_HIGH:
			detailLevel = newLOD;
			break;
		default:
			break;
		}
	}

	@Override
	public boolean canTransitionLeft() {
		return false;
	}

	@Override
	public boolean canTransitionRight() {
		return false;
	}

	/**
	 * Each call clears forecastLayout before adding new views, so calling setData twice
	 * replaces the previous set of views.
	 */
	protected void createLayout() {

		// Clearing first means repeated setData calls replace the row instead of stacking
		// duplicate views.
		forecastLayout.removeAllViews();

		// Create title
		TextView dayTextView = new TextView(getContext());
		// Ids 1, 2 and 3 let the following views anchor to each other with RIGHT_OF.
		dayTextView.setId(1);
		dayTextView.setText(title);
		
		dayTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		dayTextView.setTextSize(textPaint.getTextSize());
		
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
			
		lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			
		dayTextView.setLayoutParams(lParams);
		
		forecastLayout.addView(dayTextView);


		// Create condition image
		ImageView conditionImageView = new ImageView(getContext());
		conditionImageView.setId(2);
		conditionImageView.setImageBitmap(iconImage);
		
		lParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// RIGHT_OF uses getId(), so each anchored view is given an id here.
		lParams.addRule(RelativeLayout.RIGHT_OF, dayTextView.getId());
		
		// The icon is scaled by the same screen factor as the text, so both grow together.
		lParams.width = (int) (iconImage.getWidth() * PreferencesManager.getScreenFactor());
		lParams.height = (int) (iconImage.getHeight() * PreferencesManager.getScreenFactor());
		
		conditionImageView.setLayoutParams(lParams);
		
		forecastLayout.addView(conditionImageView);
		
		// Create hi/low textviews
		String hiLo = getContext().getString(R.string.forecast_prefix_hi) + " " + hiTemp + " " + getContext().getString(R.string.forecast_prefix_lo)
				+ " " + loTemp;
		
		// The text reads as the hi prefix, the hi value, the lo prefix and the lo value; for hi
		// "72" and lo "55" that is "<hi> 72 <lo> 55".
		TextView hiLoTempText = new TextView(getContext());
		hiLoTempText.setId(3);
		hiLoTempText.setText(hiLo);
		hiLoTempText.setTextSize(textPaint.getTextSize());
		
		lParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lParams.addRule(RelativeLayout.RIGHT_OF, conditionImageView.getId());
		
		hiLoTempText.setLayoutParams(lParams);

		forecastLayout.addView(hiLoTempText);

		// Create detail text
		if(detailLevel > DETAIL_LEVEL_LOW) {

			// Reached only at MED or HIGH, and shows the short forecast description.
			TextView detailsTextView = new TextView(getContext());
			detailsTextView.setTextColor(textPaint.getColor());
			detailsTextView.setText(description);
			detailsTextView.setTextSize(textPaint.getTextSize());
			
			lParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			lParams.addRule(RelativeLayout.RIGHT_OF, hiLoTempText.getId());
			
			detailsTextView.setLayoutParams(lParams);
			
			forecastLayout.addView(detailsTextView);
		}
		
		// If HI level of detail, add the detailed forecast
		if(detailLevel > DETAIL_LEVEL_MED) {

			// Reached only at HIGH, and adds the detailed forecast, also anchored to the right of
			// the hi/lo text.
			TextView detailsTextView = new TextView(getContext());
			detailsTextView.setTextColor(textPaint.getColor());
			detailsTextView.setText(details);
			detailsTextView.setTextSize(textPaint.getTextSize());
			
			lParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			lParams.addRule(RelativeLayout.RIGHT_OF, hiLoTempText.getId());
			
			detailsTextView.setLayoutParams(lParams);
			
			forecastLayout.addView(detailsTextView);
		}

		// Removes the previous BgPanel so that only one background panel is ever attached.
		this.removeAllViews();
		BgPanel bg = new BgPanel(getContext());
		// A view can have only one parent, so the reused forecastLayout must leave its old BgPanel
		// before bg.addView, or Android throws IllegalStateException.
		if (forecastLayout.getParent() instanceof ViewGroup) {
			((ViewGroup) forecastLayout.getParent()).removeView(forecastLayout);
		}
		bg.addView(forecastLayout);
		addView(bg);
	}
}
