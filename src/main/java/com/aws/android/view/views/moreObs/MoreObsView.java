/*
 * Shows a scrolling sheet of current observations in six blocks: temperature, precipitation, wind,
 * sun, humidity and pressure. As a data listener it keeps the latest Live and UVData objects
 * passed to dataReceived. setData turns them into parallel title and value string arrays, using a
 * no-data string for NaN readings, then posts createView to the handler. createView replaces all
 * children with an inflated layout and hands each array pair to a MoreObsElementView. A centred
 * loading text is shown until the first rebuild and again after reset.
 */
package com.aws.android.view.views.moreObs;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.aws.android.Device;
import com.aws.android.data.DataUtils;
import com.aws.android.lib.R;
import com.aws.android.lib.view.views.DualColorTextView;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.live.Live;
import com.aws.me.lib.data.uv.UV;
import com.aws.me.lib.data.uv.UVData;
import com.aws.android.lib.device.DateTimeHelper;
import com.aws.me.lib.request.data.DataListener;
import com.aws.me.lib.request.data.DataManager;

import java.text.DateFormat;
import java.util.Date;

public class MoreObsView extends ScrollView implements DataListener {

	private static final int TITLE_TEXT_SIZE = 17;

	private static final int TEXT_SIZE = 20;

	/**
	 * Relative or absolute age of the Live data, set by calculateTimestamp and shown in the
	 * timestamp view.
	 */
	private String timestampString;

	private RelativeLayout obsLayout;

	/**
	 * Bound to the looper of the thread that constructs the view; setData and reset post through
	 * it, so hierarchy changes run on that thread even if they are called from elsewhere.
	 */
	private final Handler handler = new Handler();

	/**
	 * Title and value arrays are index-aligned pairs; slots are never reset to null, so values
	 * persist between setData calls until overwritten.
	 */
	private String[] tempDataTitles = new String[6];

	private String[] tempData = new String[6];

	private String[] rainDataTitles = new String[6];

	private String[] rainData = new String[6];

	private String[] windDataTitles = new String[6];

	private String[] windData = new String[6];

	private String[] sunDataTitles = new String[4];

	private String[] sunData = new String[4];

	private String[] humidityDataTitles = new String[4];

	private String[] humidityData = new String[4];

	private String[] pressureDataTitles = new String[4];

	private String[] pressureData = new String[4];


	private String tempTitle;

	private String rainTitle;

	private String windTitle;

	private String sunTitle;

	private String humidityTitle;

	private String pressureTitle;

	/**
	 * Latest observation; setData fills the arrays only while this is non-null.
	 */
	private Live live;

	/**
	 * Latest UV readings; cleared when a Live for another location arrives.
	 */
	private UVData uvData;

	private TextPaint titleTextPaint;

	private Context context;

	/**
	 * One instance reused by showMessage after removeAllViews, so it must not still have another
	 * parent when re-added.
	 */
	private TextView loading;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 *            android app context
	 * @param displayWidth
	 *            the display width
	 */
	public MoreObsView(Context context, int displayWidth) {
		super(context);
	
		this.context = context;
		
		// Loading placeholder, centred and filling the parent, is the only child until createView
		// runs.
		loading = new TextView(context);
		loading.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizePlus1));
		loading.setTextColor(Color.WHITE);
		loading.setGravity(Gravity.CENTER);
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		loading.setLayoutParams(params);
		loading.setVisibility(View.VISIBLE);
		loading.setText(R.string.loading);
		addView(loading);

		obsLayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams obsLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		obsLayout.setLayoutParams(obsLayoutParams);
		obsLayout.setId(1103);
		setBackgroundResource(com.facebook.android.R.drawable.weatherbug_blue);

		// Stays empty until createView has a Live to derive a cache time from.
		this.timestampString = "";

		if (live != null) {
			setData();
		}

	}


	/**
	 * Rebuilds every string from live and uvData, then always posts createView; with no live the
	 * arrays keep their previous contents, which are null before the first Live.
	 */
	public void setData() {

		
		if (live != null) {

			tempTitle = context.getString(R.string.cc_temp_element_title);

			tempDataTitles[0] = context.getString(R.string.cc_current);

			tempDataTitles[1] = context.getString(R.string.cc_high);

			tempDataTitles[2] = context.getString(com.facebook.android.R.string.cc_low);

			tempDataTitles[3] = context.getString(R.string.cc_rate);

			// Uses the Live object's own wind-chill label with a colon appended when present, else
			// the localized feels-like label; slot 4's value comes from getWindChill in both
			// cases.
			if (live.getWindChillLabel() != null) {
				tempDataTitles[4] = live.getWindChillLabel() + ":";
			} else {
				tempDataTitles[4] = getContext().getString(R.string.feels_like);
			}

			tempDataTitles[5] = context.getString(R.string.cc_dew_point);

			// Every reading follows one pattern: NaN means missing and shows the localized no-data
			// string, otherwise the Live's formatted string is used.
			if (!Double.isNaN(live.getTemp()))
				tempData[0] = live.getTempAsFormattedString();
			else
				tempData[0] = context.getString(com.facebook.android.R.string.no_data);
			if (!Double.isNaN(live.getHighTemp()))
				tempData[1] = live.getHighTempAsFormattedString();
			else
				tempData[1] = context.getString(com.facebook.android.R.string.no_data);
			if (!Double.isNaN(live.getLowTemp()))
				tempData[2] = live.getLowTempAsFormattedString();
			else
				tempData[2] = context.getString(com.facebook.android.R.string.no_data);
			if (!Double.isNaN(live.getTemperatureRate()))
				tempData[3] = live.getTemperatureRateAsFormattedString();
			else
				tempData[3] = context.getString(com.facebook.android.R.string.no_data);
			
			if (!Double.isNaN(live.getWindChill())) {
				tempData[4] = live.getWindChillAsFormattedString();
			} else {
				tempData[4] = context.getString(com.facebook.android.R.string.no_data);
			}
				
			if (!Double.isNaN(live.getDewPoint()))
				tempData[5] = live.getDewPointAsFormattedString();
			else
				tempData[5] = context.getString(com.facebook.android.R.string.no_data);

			// Only four precipitation rows are filled here; slots 4 and 5 receive empty strings
			// further down.
			rainTitle = context.getString(R.string.cc_prec_element_title);

			rainDataTitles[0] = context.getString(R.string.cc_rain_today);

			rainDataTitles[1] = context.getString(R.string.cc_rate);

			rainDataTitles[2] = context.getString(R.string.cc_rain_month);

			rainDataTitles[3] = context.getString(R.string.cc_rain_year);

			if (!Double.isNaN(live.getRainfallToday()))
				rainData[0] = live.getRainTodayAsFormattedString();
			else
				rainData[0] = context.getString(com.facebook.android.R.string.no_data);
			if (!Double.isNaN(live.getRainfallRate()))
				rainData[1] = live.getRainRateTodayAsFromattedString();
			else
				rainData[1] = context.getString(com.facebook.android.R.string.no_data);
			if (!Double.isNaN(live.getMonthlyRain()))
				rainData[2] = live.getMonthlyRainTodayAsFormattedString();
			else
				rainData[2] = context.getString(com.facebook.android.R.string.no_data);
			if (!Double.isNaN(live.getYearlyRain()))
				rainData[3] = live.getYearlyRainAsFormattedString();
			else
				rainData[3] = context.getString(com.facebook.android.R.string.no_data);

			windTitle = context.getString(R.string.cc_wind_element_title);

			windDataTitles[0] = context.getString(R.string.cc_current);

			windDataTitles[1] = context.getString(R.string.cc_wind_gust);

			windDataTitles[2] = context.getString(R.string.cc_wind_avg);

			// Wind rows prefix the direction to the formatted speed with one space; e.g. direction
			// "NW" and speed text "12 mph" give "NW 12 mph".
			if (!Double.isNaN(live.getWindSpeed()))
				windData[0] = live.getWindDirection() + " "
						+ live.getWindSpeedAsFormattedString();
			else
				windData[0] = context.getString(com.facebook.android.R.string.no_data);
			if (!Double.isNaN(live.getGustWindSpeed()))
				windData[1] = live.getGustWindDirection() + " "
						+ live.getGustWindSpeedAsFormattedString();
			else
				windData[1] = context.getString(com.facebook.android.R.string.no_data);
			if (!Double.isNaN(live.getAvgWindSpeed()))
				windData[2] = live.getAvgWindDirection() + " "
						+ live.getAvgWindSpeedAsFormattedString();
			else
				windData[2] = context.getString(com.facebook.android.R.string.no_data);

			sunTitle = context.getString(R.string.cc_sun);

			sunDataTitles[0] = context.getString(R.string.cc_sunrise);

			sunDataTitles[1] = context.getString(R.string.cc_sunset);

			sunDataTitles[2] = context.getString(R.string.cc_uv_index);

			// Times are NaN-checked as doubles and formatted by DateTimeHelper as hour and minute.
			if (!Double.isNaN(live.getSunriseTime()))
				sunData[0] = DateTimeHelper.getHourMinTime(live.getSunriseTime());
			else
				sunData[0] = context.getString(com.facebook.android.R.string.no_data);
			if (!Double.isNaN(live.getSunsetTime()))
				sunData[1] = DateTimeHelper.getHourMinTime(live.getSunsetTime());
			else
				sunData[1] = context.getString(com.facebook.android.R.string.no_data);

			// Only the first UV reading is used, shown as the UV description followed by the raw
			// index in parentheses; no UVData, an empty or null reading array, or a NaN index each
			// give no-data.
			if (uvData != null) {
				UV[] uv = uvData.getUvReadings();
				if (uv != null && uv.length > 0) {
					if (!Double.isNaN(uv[0].getIndex())) {
						String uvString = DataUtils.getUVString(context,
								uv[0].getIndex());
						uvString += "(" + uv[0].getIndex() + ")";
						sunData[2] = uvString;
					} else {
						sunData[2] = context.getString(com.facebook.android.R.string.no_data);
					}
				} else {
					sunData[2] = context.getString(com.facebook.android.R.string.no_data);
				}
			} else {
				sunData[2] = context.getString(com.facebook.android.R.string.no_data);
			}

			humidityTitle = context.getString(R.string.cc_humidity);

			humidityDataTitles[0] = context.getString(R.string.cc_current);

			humidityDataTitles[1] = context.getString(R.string.cc_high);

			humidityDataTitles[2] = context.getString(com.facebook.android.R.string.cc_low);

			humidityDataTitles[3] = context.getString(R.string.cc_rate);

			if (!Double.isNaN(live.getHumidity()))
				humidityData[0] = live.getHumidityAsFormattedString();
			else
				humidityData[0] = context.getString(com.facebook.android.R.string.no_data);
			if (!Double.isNaN(live.getHighHumidity()))
				humidityData[1] = live.getHighHumidityAsFormattedString();
			else
				humidityData[1] = context.getString(com.facebook.android.R.string.no_data);
			if (!Double.isNaN(live.getLowHumidity()))
				humidityData[2] = live.getLowHumidityAsFormattedString();
			else
				humidityData[2] = context.getString(com.facebook.android.R.string.no_data);
			if (!Double.isNaN(live.getHumidityRate()))
				humidityData[3] = live.getHumidityRateAsFormattedString();
			else
				humidityData[3] = context.getString(com.facebook.android.R.string.no_data);

			pressureTitle = context.getString(R.string.cc_barometer);

			pressureDataTitles[0] = context.getString(R.string.cc_current);

			pressureDataTitles[1] = context.getString(R.string.cc_high);

			pressureDataTitles[2] = context.getString(com.facebook.android.R.string.cc_low);

			pressureDataTitles[3] = context.getString(R.string.cc_rate);

			if (!Double.isNaN(live.getBarometer()))
				pressureData[0] = live.getBarometerAsFormattedString();
			else
				pressureData[0] = context.getString(com.facebook.android.R.string.no_data);
			if (!Double.isNaN(live.getHighBarometer()))
				pressureData[1] = live.getHighBarometerAsFormattedString();
			else
				pressureData[1] = context.getString(com.facebook.android.R.string.no_data);
			if (!Double.isNaN(live.getLowBarometer()))
				pressureData[2] = live.getLowBarometerAsFormattedString();
			else
				pressureData[2] = context.getString(com.facebook.android.R.string.no_data);
			if (!Double.isNaN(live.getBarometerRate()))
				pressureData[3] = live.getBarometerRateAsFormattedString();
			else
				pressureData[3] = context.getString(com.facebook.android.R.string.no_data);

			// Empty strings, unlike null, still make addData render a blank row. Portrait adds two
			// blank precipitation rows, giving four filled and two blank, while wind and sun stop
			// at their first null slot. Landscape also gives wind three blank rows and sun one, so
			// wind reaches six rows and sun four.
			if (Device.isPortrait(context)) {
				rainData[5] = rainData[4] = "";
				rainDataTitles[5] = rainDataTitles[4] = "";

			} else {
				rainData[5] = rainData[4] = "";
				rainDataTitles[5] = rainDataTitles[4] = "";
				windData[5] = windData[4] = windData[3] = "";
				windDataTitles[5] = windDataTitles[4] = windDataTitles[3] = "";
				sunData[3] = "";
				sunDataTitles[3] = "";
			}
		}

		// Posted rather than run inline because createView rebuilds the view hierarchy; it runs
		// even when live is null.
		handler.post(new Runnable() {
			public void run() {

				createView();

			}
		});
	}

	/**
	 * Rebuilds the whole sheet from the current arrays; it depends on setData having filled them
	 * first.
	 */
	private void createView() {
		if (live != null) {
			// The timestamp is derived from when DataManager cached this Live, not from the time
			// of the call.
			calculateTimestamp(DataManager.getManager().getCacheTime(live));
		}
		
		// Clearing first drops the loading text and any earlier inflation; because addData only
		// appends rows, reusing old blocks would duplicate rows on each rebuild.
		removeAllViews();
		View.inflate(getContext(), R.layout.more_obs_layout, this);
		TextView ts = (TextView) findViewById(R.id.timestamp);
		ts.setText(timestampString);
		MoreObsElementView temperature = (MoreObsElementView) findViewById(R.id.temperature);
		temperature.addData(tempTitle,tempDataTitles,tempData);
		
		MoreObsElementView precipitation = (MoreObsElementView) findViewById(R.id.precipitation);
		precipitation.addData(rainTitle,rainDataTitles,rainData);
		
		MoreObsElementView wind = (MoreObsElementView) findViewById(R.id.wind);
		wind.addData(windTitle,windDataTitles,windData);
		
		MoreObsElementView sun = (MoreObsElementView) findViewById(R.id.sun);
		sun.addData(sunTitle,sunDataTitles,sunData);
		
		// the UV index row carries id 2 (its row index)
		View uv = sun.findViewById(2);
		
		// Gives both colours of the UV value the same setting; the lookup depends on the row ids
		// assigned in addData and is skipped when the sun block has fewer than three rows.
		if(null != uv)
		{
			DualColorTextView tv = (DualColorTextView) uv.findViewById(R.id.value);
			tv.setTextColors(-20992, -20992);
		}
		
		MoreObsElementView humidity = (MoreObsElementView) findViewById(R.id.humidity);
		humidity.addData(humidityTitle,humidityDataTitles,humidityData);
		
		MoreObsElementView pressure = (MoreObsElementView) findViewById(R.id.pressure);
		pressure.addData(pressureTitle,pressureDataTitles,pressureData);
		
		
	}

	/**
	 * Accepts Live and UVData and ignores null and other types; each accepted object triggers a
	 * full setData and rebuild.
	 */
	public void dataReceived(Data data) {
		if (data != null) {
		
			if (data instanceof Live) {
				live = (Live) data;
				
				// A UV set for another location is discarded before the rebuild; one with a null
				// location is kept.
				if (uvData != null
						&& uvData.getLocation() != null
						&& !uvData.getLocation().equals(live.getLocation())) {
					uvData = null;
				}
				setData();
			}

			// UV data that arrives before any Live is stored but shows nothing, since setData
			// fills arrays only while live is set.
			if (data instanceof UVData) {
				uvData = (UVData) data;
				setData();
			}

		}
	}
	
	/**
	 * Passing 0 for both specs means UNSPECIFIED with size 0, so the result is the content's
	 * natural height rather than a constrained one.
	 */
	public int getLayoutHeight() {
		measure(0, 0);
		return getMeasuredHeight();
	}

	public void cleanReferences() {


	}
	
	/**
	 * Swaps the observations for the loading text; this touches views, so reset posts it to the
	 * handler.
	 */
	public void showMessage()
	{
		removeAllViews();
		addView(loading);
	}
	
	public void reset()
	{
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				
				showMessage();
				
			}
		});
		
	}
	
	/**
	 * This method calculates the relative timestamp string
	 */
	private void calculateTimestamp(long time) {

		// A negative cache time is treated as now and so shows an absolute time; zero skips the
		// update and keeps the previous string.
		long timestamp = time;

		if (timestamp < 0) {
			timestamp = System.currentTimeMillis();
		}

		final DateFormat format = DateFormat.getDateTimeInstance(
				DateFormat.MEDIUM, DateFormat.SHORT);

		if (timestamp > 0) {
			long timeElapsed = System.currentTimeMillis() - timestamp;

			// Under five minutes, including a cache time in the future, shows the lower-cased
			// absolute date and time. Otherwise the elapsed time is truncated to whole minutes,
			// hours or days; e.g. 7,500,000 ms is at least 3,600,000 and below 86,400,000, and
			// 7,500,000 / 3,600,000 = 2, so it shows 2 followed by the hours-ago string.
			if (timeElapsed < 300 * 1000) {
				timestampString = format.format(new Date(timestamp))
						.toLowerCase();
			} else if (timeElapsed < 60 * 60 * 1000) {
				timestampString = (timeElapsed / 60000) + " "
						+ getContext().getString(com.facebook.android.R.string.minutes_ago);
			} else if (timeElapsed < 1440 * 60 * 1000) {
				timestampString = (timeElapsed / 3600000) + " "
						+ getContext().getString(com.facebook.android.R.string.hours_ago);
			} else {
				timestampString = (timeElapsed / 86400000) + " "
						+ getContext().getString(com.facebook.android.R.string.days_ago);
			}
		}
	}

}
