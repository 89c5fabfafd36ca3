package com.aws.android.view.views.forecast;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.aws.android.lib.R;
import com.aws.android.lib.view.views.HiLoView;
import com.aws.android.lib.view.views.TextView;
import com.aws.me.lib.data.forecast.ForecastPeriod;

/*
 * This is the brief forecast period view, inflated from a layout
 * resource and filled with a single forecast period.
 */
public class ForecastPeriodElementBrief extends ForecastElement {

	// Data members
	private ForecastPeriod periodData;

	// Formatted data, ready for display
	private String loTemp;
	private String hiTemp;
	private String description;
	private String title;
	private String conditionImage;
	
	/*
	 * Placeholder drawable name used when no
	 * condition image is available.
	 */
	private static final String NO_DATA_RESOURCE = "R.drawable.cond999";
	/**
	 * Kept alongside getContext(); both refer to the context given to the constructor.
	 */
	Context context;
	
	/**
	 * @param context
	 * @param owner
	 * @param formatType
	 */
	public ForecastPeriodElementBrief(Context context, ForecastListView owner, int formatType) {
		super(context, owner);
		this.context = context;
		init();
	}

	private void init() {
		periodData = null;
		updateDataMembers();
	}

	/**
	 * 
	 * @param data
	 */
	public void setData(ForecastPeriod data) {

		periodData = data;
		updateDataMembers();
		updateLayout();
	}
	
	/**
	 * Refreshes the cached strings without rebuilding views; updateLayout must be called later for
	 * them to show.
	 */
	public void setOnlyData(ForecastPeriod data) {
		periodData = data;
		updateDataMembers();
	}

	/*
	 * Copy values from data member into class copies so that we
	 * do the work just once during this Element's lifetime.
	 */
	private void updateDataMembers() {

		if(periodData == null) {
			loTemp = null;
			hiTemp = null;
			description = null;
			title = null;

			conditionImage = null;
		}
		else {
			// TODO: Should these be conditional at all? When would one be available but not the others?
			if(periodData.isHasDay()) {

				title = periodData.getTitle();
				description = periodData.getForecast();

				conditionImage = periodData.getDayImageName();
			}
			else if(periodData.isHasNight()) {

				title = periodData.getNightTitle();
				description = periodData.getNightForecast();

				conditionImage = periodData.getNightImageName();
			}
			else {

				// Hi and lo are cleared here too, but the checks below set them again from the
				// period.
				loTemp = null;
				hiTemp = null;
				description = null;
				title = null;

				conditionImage = null;
			}

			// Integer.MIN_VALUE marks a missing temperature; it becomes an empty string instead of
			// a formatted number.
			if(periodData.getHi() != Integer.MIN_VALUE) {

				hiTemp = periodData.getHiAsFormattedStringNoUnits();
			}
			else {
				
				hiTemp = null;
			}
			if(periodData.getLow() != Integer.MIN_VALUE) {

				loTemp = periodData.getLowAsFormattedStringNoUnits();
			}
			else {
				
				loTemp = null;
			}
		}

		// Some data is critical to have for rendering the view. If that data is null we
		// replace it with placeholder data.
		if(title == null) {
			title = getContext().getString(R.string.forecast_placeholder_title);
		}
		if(description == null) {
			description = getContext().getString(R.string.forecast_placeholder_description);
		}
		if(hiTemp == null) {
			// Missing temperatures show as blank rather than a placeholder text, unlike the title
			// and description.
			hiTemp = "";
		}
		if(loTemp == null) {
			loTemp = "";
		}
		if(conditionImage == null) {
			// The placeholder is looked up by name in updateLayout, so it must match a drawable
			// name that getIdentifier can resolve.
			conditionImage = NO_DATA_RESOURCE;
		}
	}

	@Override
	public boolean canTransitionLeft() {
		return false;
	}

	@Override
	public boolean canTransitionRight() {
		return true;
	}
	
	public void updateLayout() {
		
		// Clearing first keeps repeated calls from inflating the layout more than once into this
		// view.
		removeAllViews();
		
		View.inflate(getContext(), R.layout.forecast_brief_day_layout , this);
		
		// conditionImage is never null or empty after updateDataMembers, so this branch always
		// runs in practice.
		if(conditionImage != null && conditionImage.length() > 0) {
			ImageView conditionImageView = (ImageView)findViewById(R.id.ForecastBriefConditionImage);
			// getIdentifier returns 0 when the name does not match a drawable in this package.
			conditionImageView.setImageResource(getResources().getIdentifier(conditionImage, "drawable", getContext().getPackageName()));
		}
		
		TextView titleView = (TextView)findViewById(R.id.ForecastBriefTitle);
		titleView.setText(title);
		
		HiLoView hiLoView  = (HiLoView)findViewById(R.id.HiLo);
		hiLoView.setHiTemp(hiTemp);
		hiLoView.setLoTemp(loTemp);
		
		TextView descView = (TextView)findViewById(R.id.ForecastBriefDetailedText);
		descView.setText(description);
	}
}
