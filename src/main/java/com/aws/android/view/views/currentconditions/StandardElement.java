/*
 * Displays current conditions: a timestamp, the temperature with its feels-like value, rain and
 * gust so far, a wind vane and an alerts button. The constructor inflates the layout once and
 * caches its child views. dataReceived then stores the latest Live and NwsAlerts objects. setData
 * formats those objects into string fields, and updateViews pushes the strings into the cached
 * views. The alert button broadcasts an intent asking for a pane to be opened. onDestroy must be
 * called to stop the wind vane's animation thread.
 */
package com.aws.android.view.views.currentconditions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.aws.android.lib.R;
import com.aws.android.lib.view.views.DualColorTextView;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.view.views.TemperatureView;
import com.aws.me.lib.data.alert.nws.NwsAlerts;
import com.aws.me.lib.data.live.Live;
import com.aws.me.lib.math.JMFMath;
import com.aws.me.lib.request.data.DataManager;

import java.text.DateFormat;
import java.util.Date;

public class StandardElement extends LinearLayout {

	public static final int DATA_TEXT_SIZE = 15;

	private Context context;

	// UI components
	private TextView timeStampView;
	private TemperatureView temperatureView;
	private TextView soFarRainTitle;
	private DualColorTextView soFarRain;
	private TextView soFarGustTitle;
	private DualColorTextView soFarGust;
	private WindvaneView windvaneView;
	private Button alertButton;

	// Updatable values
	private double vaneRotation;
	private String tempValueString = "";
	private String tempUnitString = "";
	private String windChillTitleString = "";
	private String windChillDataString = "";
	private String timestampString = "";
	private String soFarHighString = "";
	private String soFarLowString = "";
	private String soFarPrecipString = "";
	private String soFarGustString = "";

	private Live live = null;
	private NwsAlerts alerts = null;
	private String alertsString = "0 Alerts";
	private int alertCount = 0;

	private DateFormat dateFormat;

	/**
	 * The feels-like title and the date format must exist before createView runs. Data fields keep
	 * their empty defaults until the first dataReceived.
	 */
	public StandardElement(final Context context) {
		super(context);
		 this.context = context; 
		windChillTitleString = getContext().getString(R.string.feels_like)
				+ " ";
		dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.SHORT);
		createView(context);
	}

	/**
	 * The wind vane's animation thread is static and shared by every WindvaneView. Stopping it
	 * here ends needle animation for all of them until a new WindvaneView is built.
	 */
	public void onDestroy() {

		// Remove the components
		removeAllViews();

		// Cleanup the Windvane
		windvaneView.stopThread();
	}

	/**
	 * Calculate the UI components using the data we have.
	 */
	public void setData() {
		// A positive liveTimestamp is used as is. Otherwise the time the data was cached is passed
		// on, and calculateTimestamp handles zero and negative values.
		if (live != null) {
			if (live.liveTimestamp > 0)
				calculateTimestamp(live.liveTimestamp);
			else
				calculateTimestamp(DataManager.getManager().getCacheTime(live));

			// NaN marks a missing reading throughout this method and is replaced with the no_data
			// string. The unit is still shown in that case.
			if (!Double.isNaN(live.getTemp())) {
				int tempInt = JMFMath.round(live.getTemp());
				tempValueString = Integer.toString(tempInt);
				tempUnitString = live.getFormattedTemperatureUnit();
			} else {
				tempValueString = getContext().getString(
						com.facebook.android.R.string.no_data);
				tempUnitString = live.getFormattedTemperatureUnit();
			}
			// vaneRotation is stored, but the vane reads its direction directly from live in
			// updateViews.
			vaneRotation = live.getWindDeg();

			// A label supplied by the data, such as a wind-chill or heat-index name, replaces the
			// default feels-like text and is followed by a colon.
			if (live.getWindChillLabel() != null) {
				windChillTitleString = live.getWindChillLabel() + ": ";
			} else {
				windChillTitleString = getContext().getString(
						R.string.feels_like)
						+ " ";
			}
			if (!Double.isNaN(live.getWindChill())) {
				windChillDataString = live.getWindChillAsFormattedString();
			} else {
				windChillDataString = getContext().getString(
						com.facebook.android.R.string.no_data);
			}
			if (!Double.isNaN(live.getHighTemp())) {
				soFarHighString = live.getHighTempAsFormattedString();
			} else {
				soFarHighString = getContext().getString(
						com.facebook.android.R.string.no_data);
			}
			if (!Double.isNaN(live.getLowTemp())) {
				soFarLowString = live.getLowTempAsFormattedString();
			} else {
				soFarLowString = getContext().getString(
						com.facebook.android.R.string.no_data);
			}
			if (!Double.isNaN(live.getGustWindSpeed())) {
				soFarGustString = live.getGustWindAsFormattedString();
			} else {
				soFarGustString = getContext().getString(
						com.facebook.android.R.string.no_data);
			}
			if (!Double.isNaN(live.getRainfallToday())) {
				soFarPrecipString = live.getRainTodayAsFormattedString();
			} else {
				soFarPrecipString = getContext().getString(
						com.facebook.android.R.string.no_data);
			}
		}

		if (alerts != null) {

			alertCount = alerts.getAlertCount();
			alertsString = alertCount + " Alert";
			alertsString += (alertCount == 1 ? "" : "s");
		}

		updateViews();
	}

	/**
	 * Receive new data that is then calculated in setData.
	 * 
	 * @param newLive
	 *            The live update
	 */
	public void dataReceived(Live newLive, NwsAlerts newAlerts) {
		// A null argument keeps the previously received object, so live data and alerts can be
		// updated independently. setData then reformats both.
		if (newLive != null) {
			live = newLive;
		}
		
		if (newAlerts != null) {
			alerts = newAlerts;
		}
		setData();
	}

	/**
	 * Place the UI components in this element.
	 */
	protected void createView(final Context cont) {

		// The layout is inflated with this as root, so clearing first prevents duplicate children
		// if createView is called again.
		removeAllViews(); // (Re-)Initialize
		inflate(cont, R.layout.standard_element, this);

		// Timestamp
		timeStampView = (TextView) findViewById(R.id.timestamp);

		// Temperature
		temperatureView = (TemperatureView) findViewById(R.id.temperature);

		// So far rain
		soFarRainTitle = (TextView) findViewById(R.id.soFarRainLabel);
		soFarRain = (DualColorTextView) findViewById(R.id.soFarRain);

		// So far gust
		soFarGustTitle = (TextView) findViewById(R.id.soFarGustLabel);
		soFarGust = (DualColorTextView) findViewById(R.id.soFarGust);

		// Windvane
		windvaneView = (WindvaneView) findViewById(R.id.windVane);
		// When called from the constructor, live is still null, which WindvaneView.setData
		// ignores.
		windvaneView.setData(live);

		// Alert button
		alertButton = (Button) findViewById(R.id.alertButton);
		alertButton.setEnabled(false);
		alertButton.setTypeface(TextView.getBoldCondensedTypeface(cont));
		alertButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimensionPixelSize(R.dimen.textSizeMin1));
		alertButton.setLineSpacing(0, 1);
		alertButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// open alerts pane
				Intent intent = new Intent(
						"com.aws.action.elite.REQUEST_PANE");
				intent.addCategory("com.aws.intent.TYPHOON");
				// The pane to open is passed as an int extra, under a key read from a string
				// resource.
				intent.putExtra(
						StandardElement.this.context
								.getString(com.facebook.android.R.string.requested_pane_key),
						7);
				StandardElement.this.context.sendBroadcast(intent);
			}

		});

		// When called from the constructor, alerts is still null, so the button stays disabled
		// until updateViews sees a nonzero count.
		if (alerts != null && alerts.getAlertCount() != 0) {
			alertButton.setEnabled(true);
		}
	}

	private void updateViews() {
		timeStampView.setText(timestampString);

		temperatureView.setTemperature(tempValueString);
		temperatureView.setFeelsLike(windChillDataString);
		temperatureView.setFeelsLikeLabel(windChillTitleString);
		temperatureView.setTempUnit(tempUnitString);

		windvaneView.setData(live);

		soFarRain.setText(soFarPrecipString);
		soFarGust.setText(soFarGustString);

		// The button is reset to its disabled no-alerts look on every update. It is re-enabled
		// only for a nonzero count, for example 1 gives "1 ALERT" and 3 gives "3 ALERTS".
		if (alertButton != null) {
			// Default is no alerts
			alertButton.setEnabled(false);

			alertButton.setText("NO ALERTS");
			alertButton.setBackgroundResource(R.drawable.alert_off);
			alertButton.setTextColor(Color.GRAY);

			//
			// Make sure we have an alert
			//
			if (alerts != null) {
				if (alerts.getAlertCount() != 0) {
					alertButton.setEnabled(true);
					alertButton
							.setText(String.format(
									"%d ALERT%s",
									alerts.getAlertCount(),
									(alerts.getAlertCount() > 1) ? "S" : ""));
					alertButton.setBackgroundResource(R.drawable.alert_on);
					alertButton.setTextColor(Color.WHITE);
				}

			}
		}
	}
	
	public void cleanReferences () {
	}
	

	/**
	 * So that other classes can figure out how much space, if any should go
	 * between elements.
	 * 
	 * @return height of element, after WRAP_CONTENT
	 */
	public int getLayoutHeight() {
		// Two zero measure specs mean UNSPECIFIED with size 0, so the view measures to its natural
		// content height.
		measure(0, 0);
		return getMeasuredHeight();
	}

	private void calculateTimestamp(long timestamp) {
		// A negative time is treated as now, which gives a zero age and therefore the absolute
		// date format. A zero time skips formatting and keeps the previous string.
		if (timestamp < 0) {
			timestamp = System.currentTimeMillis();
		}

		if (timestamp > 0) {
			long deltaTime = System.currentTimeMillis() - timestamp;

			// The age picks the format. Under 5 minutes shows the lowercased date and time. For
			// example, an age of 7,500,000 ms is past one hour and under a day, so 7500000 /
			// 3600000 gives "2" followed by the hours_ago string. Integer division truncates every
			// count.
			if (deltaTime < (5 * 60000)) { // 5 minutes
				timestampString = dateFormat.format(new Date(timestamp))
						.toLowerCase();
			} else if (deltaTime < (60 * 60000)) { // First hour
				String string = (deltaTime / 60000) + " "
						+ getContext().getString(com.facebook.android.R.string.minutes_ago);
				timestampString = string;
			} else if (deltaTime < (24 * 60 * 60000)) { // First day
				timestampString = (deltaTime / 3600000) + " "
						+ getContext().getString(com.facebook.android.R.string.hours_ago);
			} else { // After 24hrs, just give days
				timestampString = (deltaTime / 86400000) + " "
						+ getContext().getString(com.facebook.android.R.string.days_ago);
			}
		}
	}

}
