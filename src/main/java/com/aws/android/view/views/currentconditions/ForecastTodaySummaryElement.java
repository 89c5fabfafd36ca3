/*
 * Shows a summary of today's forecast: a title, a condition image, a text description and high/low
 * temperatures. dataReceived accepts any Data but acts only on a Forecast. If the forecast has no
 * periods, it substitutes a single period built for the current location. setData copies values
 * from the first period into the string fields. createView then re-inflates the layout and pushes
 * those fields into its child views, so the fields must be set before createView runs. Touch
 * events are never consumed here.
 */
package com.aws.android.view.views.currentconditions;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aws.android.Device;
import com.aws.android.lib.R;
import com.aws.android.lib.view.views.HiLoView;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.forecast.Forecast;
import com.aws.me.lib.data.forecast.ForecastPeriod;
import com.aws.me.lib.manager.loc.LocationManager;

public class ForecastTodaySummaryElement extends LinearLayout {

	private String description;
	private String title;
	private String dayName;
	private String hiTemp;
	private String loTemp;
	private String conditionImage;

	private static final int DATA_TEXT_SIZE = 15;
	private static final int TITLE_TEXT_SIZE = 17;

	public ForecastTodaySummaryElement(Context ctx) {
		super(ctx);
	}

	/**
	 * Non-Forecast data is ignored and leaves the current display unchanged. A null or empty
	 * period array still triggers a redraw, using the placeholder forecast, so setData can always
	 * index element 0.
	 */
	public void dataReceived(Data d) {

		if (d instanceof Forecast) {
			Forecast tmpFcast = (Forecast) d;
			if (tmpFcast.getForecastPeriods() != null
					&& tmpFcast.getForecastPeriods().length > 0) {
				setData(tmpFcast);
			} else {
				// No periods: show a single empty period for the current location
				ForecastPeriod fp = new ForecastPeriod(LocationManager
						.getManager().getCurrentLocation());
				ForecastPeriod[] fpArray = new ForecastPeriod[1];
				fpArray[0] = fp;
				Forecast defaultForecast = new Forecast(fpArray, LocationManager
						.getManager().getCurrentLocation());

				setData(defaultForecast);
			}
		}

	}

	/**
	 * Fills the displayed values from the first period of the forecast and
	 * rebuilds the view.
	 * 
	 * @param fc
	 *            grab data from a Forecast object.
	 */
	private void setData(Forecast fc) {
		// Only the first period is shown; the dataReceived path guarantees the array holds at
		// least one entry.
		ForecastPeriod fp = fc.getForecastPeriods()[0];

		// First figure out which info to display
		if (fp.isHasDay()) {
			description = fp.getForecast();
			conditionImage = fp.getDayImageName();
		} else if (fp.isHasNight()) {
			description = fp.getNightForecast();
			conditionImage = fp.getNightImageName();
		} else { // bad data
			loTemp = hiTemp = description = title = null;
			conditionImage = "R.drawable.cond999";
		}

		dayName = fp.getDayTitle();
		if (dayName != null) {
			dayName = dayName.toLowerCase();
		}

		// The title is the lowercased day title, a space and the cc_forecast string. When the
		// period has no day title, only the cc_nodata string is used.
		title = ((dayName != null) ? dayName + " "
				+ getContext().getString(R.string.cc_forecast) : getContext()
				.getString(R.string.cc_nodata));

		// Get hi & low temps
		if (fp.getHi() != Integer.MIN_VALUE) {
			hiTemp = fp.getHiAsFormattedStringNoUnits();
		} else {
			hiTemp = "";
		}
		if (fp.getLow() != Integer.MIN_VALUE) {
			loTemp = fp.getLowAsFormattedStringNoUnits();
		} else {
			loTemp = "";
		}

		createView();
	}

	protected void createView() {
		// inflate with this as root attaches the new children to this layout. Clearing first stops
		// each refresh from stacking another copy of the layout.
		removeAllViews();

		LinearLayout forecastTodaySummaryLayout = (LinearLayout) inflate(
				getContext(), R.layout.forecast_today_summary_layout, this);

		// Handle the title
		TextView titleTextView = (TextView) forecastTodaySummaryLayout
				.findViewById(R.id.ForecastSummaryTodayTitle);
		titleTextView.setText(title);

		// Handle the current image
		ImageView condImageView = (ImageView) forecastTodaySummaryLayout
				.findViewById(R.id.ForecastSummaryConditionImageView);

		ViewGroup.MarginLayoutParams imageLayoutParams = (ViewGroup.MarginLayoutParams) condImageView
				.getLayoutParams();
		// Portrait uses the larger condition image size and landscape uses the smaller one. Both
		// sizes come from dimension resources in pixels.
		if (Device.isPortrait(getContext())) {
			imageLayoutParams.width = getResources().getDimensionPixelSize(
					R.dimen.condWidthLarge);
			imageLayoutParams.height = getResources().getDimensionPixelSize(
					R.dimen.condHeightLarge);
		} else {
			imageLayoutParams.width = getResources().getDimensionPixelSize(
					R.dimen.condWidth);
			imageLayoutParams.height = getResources().getDimensionPixelSize(
					R.dimen.condHeight);
		}
		condImageView.setLayoutParams(imageLayoutParams);

		// The image name is resolved to a drawable id by name at run time. A null or empty name
		// leaves the image view with whatever the freshly inflated layout provides.
		if (conditionImage != null && conditionImage.length() > 0) {
			condImageView.setImageResource(getResources().getIdentifier(
					conditionImage, "drawable", getContext().getPackageName()));
		}

		// Handle the detailed text description
		TextView detailsTextView = (TextView) forecastTodaySummaryLayout
				.findViewById(R.id.ForecastSummaryDetailedText);
		detailsTextView.setTextColor(Color.WHITE);
		detailsTextView.setText(description);

		HiLoView hiLoView = (HiLoView) forecastTodaySummaryLayout
				.findViewById(R.id.HiLo);
		hiLoView.setHiTemp(hiTemp);
		hiLoView.setLoTemp(loTemp);

	}

	/**
	 * Returning false means touches are not consumed here, so they pass on to the views beneath or
	 * to the parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
