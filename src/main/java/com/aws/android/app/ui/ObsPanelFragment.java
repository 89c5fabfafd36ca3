/*
 * Shows current weather for one location: station, rounded temperature and unit, feels-like value,
 * condition icon, description and a low/high range. On start it fetches the current location
 * asynchronously, then requestData queues a live-conditions request and a ten-day-forecast request
 * with DataManager, with this fragment as listener. onRequestComplete reads each result and posts
 * populate to the application's handler. populate stores the Live or Forecast, and
 * updateHiLowTemps combines the two once both exist. Location events from LocationManager,
 * registered from onCreate to onDestroy, trigger fresh requests only while isVisible is true.
 */
package com.aws.android.app.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;
import com.aws.android.lib.data.forecast.Forecast;
import com.aws.android.lib.data.live.Live;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.LiveConditionsPulseDataRequest;
import com.aws.android.lib.request.weather.TenDayForecastDataRequest;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.utils.HiLowData;
import com.aws.android.utils.HiLowUtil;
import com.aws.android.utils.IconUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ObsPanelFragment extends BaseFragment implements RequestListener,
		LocationChangedListener {
	public static final String TAG = "ObsPanelFragment";
	/**
	 * Argument key: when true, onCreateView paints the root layout with the obspanel_bg color;
	 * absent or false leaves the layout's own background.
	 */
	public static final String ARG_SHOW_SOLID_BG = "show_solid_bg";

	/**
	 * Created for each view in onCreateView and disposed in onDestroyView, so location lookups
	 * started by onStart or onLocationRemoved stop delivering once the view is gone.
	 */
	public CompositeDisposable mCompositeDisposable;

	/**
	 * These view fields are assigned by ButterKnife.bind in onCreateView and set back to null by
	 * the binding's unbind.
	 */
	@BindView(R.id.station_name_text_view)
	public TextView mStationTextView;
	@BindView(R.id.temperature_text_view)
	public TextView mTempTextView;
	@BindView(R.id.temperature_unit_text_view)
	public TextView mTempUnitTextView;
	@BindView(R.id.feels_like_text_view)
	public TextView mFeelsLikeValTextView;
	@BindView(R.id.temperature_range_text_view)
	public TextView mTempRangeTextView;
	@BindView(R.id.conditions_image_view)
	public ImageView mConditionsImageView;
	@BindView(R.id.forecast_text_view)
	public TextView mForecastTextView;
	@BindView(R.id.obs_panel_layout)
	public View mRootLayout;

	/**
	 * Last live conditions passed to populate; the low/high range needs both this and forecast.
	 */
	@Nullable
	public Live live;
	@Nullable
    public Forecast forecast;
	/**
	 * Shown as "--" in the range text until both live and forecast have arrived.
	 */
	public String tempLow = "--";
	public String tempHigh = "--";

	/**
	 * Location that requestData queries; requestData does nothing while it is null.
	 */
	public Location location;
	

	/**
	 * A null result is ignored, keeping the previous location and sending no request; this runs
	 * from onStart's lookup after isVisible is already true.
	 */
	private void updateLocation(Location l) throws Exception {
		if (l != null) {
			location = l;
			requestData();
		}

	}
	

	/**
	 * Reports the visibility flag that onStart sets and onStop clears.
	 */
	@Override
	public boolean isValid() {
		return this.isVisible;
	}

	// =====================================================================================================================
	// Lifecycle
	// =====================================================================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and removed in onDestroy, a span longer than the view's life, which is
		// why the location callbacks check isVisible before requesting.
		LocationManager.getInstance().addLocationChangedListener((LocationChangedListener) this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_obs_panel, container,
				false);
		// Binding must come before the background step below, because mRootLayout is null until
		// bound.
		ButterKnife.bind(this, view);

		// A fresh composite is needed each time, since the previous one was disposed in
		// onDestroyView and RxJava disposes anything added to a disposed composite at once.
		mCompositeDisposable = new CompositeDisposable();

		Bundle args = getArguments();
		if (args != null && args.getBoolean(ARG_SHOW_SOLID_BG)) {
			mRootLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.obspanel_bg));
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LocationManager.getInstance().removeLocationChangedListener(this);

	}
	@Override
	public void onDestroyView() {
		if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
			mCompositeDisposable.dispose();
		}
		super.onDestroyView();
	}
	// =====================================================================================================================
	// LocationChangedListener Implementation
	// =====================================================================================================================
	@Override
	public void onLocationAdded(Location loc) {

		// The isDebugEnabled check avoids building the log string when debug logging is off.
		if (LogImpl.getLog().isDebugEnabled()) {
			LogImpl.getLog().d(TAG + " - onLocationAdded:" + loc.getUsername());
		}
	}

	@Override
	public void onLocationChanged(Location changedLoc) {

		if (LogImpl.getLog().isDebugEnabled()) {
			LogImpl.getLog().d(TAG + " - onLocationChanged:" + changedLoc.getUsername());
		}

		// The location is stored even while hidden, but only a visible fragment sends requests.
		this.location = changedLoc;
		if (this.isVisible) {
			requestData();
		}
	}

	@Override
	public void onLocationEdited(Location editedLocation) {

		if (LogImpl.getLog().isDebugEnabled()) {
			LogImpl.getLog().d(TAG + " - onLocationEdited:" + editedLocation.getUsername());
		}
		// Edits to some other location are ignored; if no location is held yet, any edited
		// location is adopted.
		if (location != null && !editedLocation.equals(location)) {
			return;
		}

		this.location = editedLocation;
		if (this.isVisible) {
			requestData();
		}
	}
	/**
	 * Unlike updateLocation, a null location is stored here, which makes requestData return early;
	 * exceptions from requestData are logged, not thrown.
	 */
	private void updateLocationSafely(Location l) throws Exception {
		try {
			location = l;
			if (this.isVisible) {
				requestData();
			}
		}catch (Exception e){
			LogImpl.getLog().d(TAG + " - onLocationRemoved Exception " + e.getMessage());
		}

	}

	@Override
	public void onLocationRemoved(String[] arg0, long[] arg1) {
		if (LogImpl.getLog().isDebugEnabled()) {
			LogImpl.getLog().d(TAG + " - onLocationRemoved");
		}
		// After a removal the shown location may be gone, so the current location is fetched again
		// and adopted; the disposable lets onDestroyView cancel the lookup.
		Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(l -> {
			updateLocationSafely(l);
		});
		mCompositeDisposable.add(disposable);
	}


	// =====================================================================================================================
	// RequestListener Implementation
	// =====================================================================================================================
	@Override
	synchronized public void onRequestComplete(final Request request) {

		if (LogImpl.getLog().isDebugEnabled()) {
			LogImpl.getLog().d(TAG + " onRequestComplete");
		}

		// Guard against a null callback before the type checks.
		if (null == request) {
			return;
		}

		try {
			// Dispatch by request type; any other request type finishes with no effect.
			if (request instanceof LiveConditionsPulseDataRequest) {
				final LiveConditionsPulseDataRequest dataRequest = (LiveConditionsPulseDataRequest) request;
				{
					// The data is read here so the posted Runnable captures the value rather than
					// the request.
					final Live liveData = dataRequest.getLive();

					DataManager.getInstance().getApplication().getHandler().post(new Runnable() {

								@Override
								public void run() {
									populate(liveData);
								}
							});
				}
			} else if (request instanceof TenDayForecastDataRequest) {
				final TenDayForecastDataRequest dataRequest = (TenDayForecastDataRequest) request;
				final Forecast forecastData = dataRequest.getForecast();

				DataManager.getInstance().getApplication().getHandler().post(new Runnable() {
					@Override
					public void run() {
						populate(forecastData);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set before the lookup so that callbacks gated on isVisible will request data.
		this.isVisible = true;
		Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(l -> {

			updateLocation(l);
		});
		mCompositeDisposable.add(disposable);


	}
	

	@Override
	public void onStop() {

		super.onStop();
		// Clearing the flag makes isValid false and stops location events from sending new
		// requests.
		this.isVisible = false;
	}
	
	public void populate(final WeatherData weatherData) {

		// Posted runnables can run after the fragment is detached; getResources and getString need
		// an attached fragment, so populate returns early.
		if (!this.isAdded()) {
			return;
		}
		
		if (weatherData != null) {
			Resources res = this.getResources();

			if (weatherData instanceof Live) {
				live = (Live) weatherData;

				// Recomputed on each live update; the range keeps "--" until a forecast is also
				// stored.
				updateHiLowTemps();
				mTempRangeTextView.setText(res.getString(R.string.obs_panel_temp_range_formatted_string, tempLow, tempHigh));

				// get in rounded form
				String temperature = String.valueOf(Math.round(WBUtils.convertTemperature(live.getTemp())));

				// Get temperature unit label from preferences manager
				String temperatureUnits = PreferencesManager.getInstance().getFormattedTemperatureUnit();

				// Get formatted "Feels like Temperature"
				String feelsLikeLabelVal = res.getString(R.string.feels_like)
						+ " "
						+ WBUtils.formatTemperature(live.getWindChill(), false);
		
				String conditionImage = live.getConditionsImageString();

				String description = live.getDescription();

				String stationName = live.getStation();
				// A missing station name falls back to a fixed string resource.
				if (stationName != null) {
					mStationTextView.setText(stationName);
				} else {
					mStationTextView.setText(R.string.earth_networks_station_name);
				}

				/* Update views and relevant UI elements */
				FragmentActivity activity = getActivity();

				// The icon changes only when the code is non-empty, the activity exists and a
				// nonzero resource id is found; otherwise the previous icon stays.
				if (!TextUtils.isEmpty(conditionImage) && activity != null) {
					int imageResId = IconUtils.getConditionIconIdForCode(activity, conditionImage, true);
					if (0 != imageResId) {
						mConditionsImageView.setImageResource(imageResId);
					}
				}

				mTempTextView.setText(temperature);
				mTempUnitTextView.setText(temperatureUnits);
				mFeelsLikeValTextView.setText(feelsLikeLabelVal);

				// Empty text and the literal string "null" are skipped, so the previous
				// description stays.
				if (!TextUtils.isEmpty(description)
						&& !description.equalsIgnoreCase("null")) {
					mForecastTextView.setText(description);
				}
			} else if (weatherData instanceof Forecast) {
				// A forecast only affects the low/high range; all other views come from Live.
				forecast = (Forecast) weatherData;

				updateHiLowTemps();

				mTempRangeTextView.setText(res.getString(R.string.obs_panel_temp_range_formatted_string, tempLow, tempHigh));
			}
		}
	}
	
	/**
	 * Request live pulse and forecast data to populate hilo temps
	 */
	public void requestData() {

		if (LogImpl.getLog().isDebugEnabled()) {

			LogImpl.getLog().d(TAG + " requestData(loc)");

		}

		if (location == null) {
			return;
		}

		try {
			// Both requests report back through onRequestComplete with no fixed order, so each
			// populate branch works on its own.
			LiveConditionsPulseDataRequest request = new LiveConditionsPulseDataRequest(this, location);
			TenDayForecastDataRequest fRequest = new TenDayForecastDataRequest(this, location);


			DataManager.getInstance().addRequest(request);
			DataManager.getInstance().addRequest(fRequest);
			
		} catch (Exception e) {
			// A failure to build or queue the requests is only printed; no retry follows.
			e.printStackTrace();
		}
	}
	
	public final void updateHiLowTemps() {
		// Until both data sets are present, tempLow and tempHigh keep their previous text.
		if (forecast != null && live != null) {
			HiLowData hiLowData = HiLowUtil.computeHiLow(forecast, live);
			double lowTemp = hiLowData.getLow();
			double hiTemp = hiLowData.getHigh();

			// -2.147483648E9 marks a missing value
			tempLow = (lowTemp == -2.147483648E9) ? getString(R.string.no_data) : WBUtils.formatTemperature(lowTemp, false);
			tempHigh = (hiTemp == -2.147483648E9) ? getString(R.string.no_data) : WBUtils.formatTemperature(hiTemp, false);
		}
	}

	@Override
	public void setFragmentName() {
		// Stores the fully qualified class name as this fragment's name.
		this.fragmentName = ObsPanelFragment.class.getName();
	}

}
