/*
 * Shows a web-hosted weather map in a WebView, centred on the current location and drawn with one
 * map layer. onCreateView reads the layer id from the arguments and wires up the progress bar,
 * page listener and JavaScript bridge. onStart registers for location events and calls
 * subscribeToLocation, which fetches the current location asynchronously and hands it to
 * loadMapUrl to build the URL and load it through init. Location events and setTargetView all
 * reload the page through this same path. subscribeToLocation needs onCreateView to have created
 * disposables first, and onDestroyView disposes them.
 */
package com.aws.android.maps.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.app.ui.WebViewFragment;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class KindleMapsFragment extends WebViewFragment implements LocationChangedListener {
	
	public static final String TAG = KindleMapsFragment.class.getSimpleName();
	/**
	 * Read from the isFullScreen argument in onCreateView; when true, the root view is padded down
	 * by the action bar height.
	 */
	public boolean fullScreen = false;
	/**
	 * Defaults to radar, may be replaced by the arguments or by setTargetView, and is sent as the
	 * layerId query parameter on each load.
	 */
	public String layerId = MapLayerID.RADAR.getValue();
	public ProgressBar progressBar;

	public CompositeDisposable disposables;

	public KindleMapsFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment KindleMapsFragment.
	 */
	public static KindleMapsFragment newInstance(String layerId) {
		KindleMapsFragment fragment = new KindleMapsFragment();
		Bundle args = new Bundle();
		// With a null or empty id no arguments are set, so getArguments returns null in
		// onCreateView and layerId keeps the radar default.
		if (!TextUtils.isEmpty(layerId)){
			args.putString("layerId", layerId);
			fragment.setArguments(args);
		}

		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View result = inflater.inflate(R.layout.kindlemaps, container, false);

		Bundle bundle = getArguments();
		if (bundle != null) {
			layerId = bundle.getString("layerId", MapLayerID.RADAR.getValue());
		}
		// Created here, not in the constructor, so each new view gets a fresh container after the
		// previous one was disposed in onDestroyView.
		disposables = new CompositeDisposable();
		progressBar = result.findViewById(R.id.progress_bar);// Do initialization of views
		webView= result.findViewById(R.id.wv_page);
		setWebViewListener(new WebViewListener() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The spinner is shown only while visible, but hiding it on finish is
				// unconditional so it cannot stay stuck on screen.
				if (isVisible()) {
					updateProgress(KindleMapsFragment.this, true);
				}
			}

			@Override
			public void onPageFinished(String url) {
				updateProgress(KindleMapsFragment.this, false);
			}
		});

		Bundle args = getArguments();
		if (args != null) {
			fullScreen = args.getBoolean("isFullScreen", false);
		}

		// Stays -1 if the theme lacks actionBarSize, and the padding check below requires a
		// positive value, so no padding is applied then.
		int actionBarHeight = -1;
		TypedValue tv = new TypedValue();
		if (DataManager.getManager().getApp().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			// Converts the theme dimension to pixels for this screen, for example 56dp at density
			// 2.0 gives 112 pixels.
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}

		// Add a JavaScript interface to handle the messages
		JavaScriptInterface jsi = new JavaScriptInterface();
		// Page scripts reach JavaScriptInterface.refreshAd through the name AndroidJSInterface.
		webView.addJavascriptInterface(jsi,"AndroidJSInterface");

		if (fullScreen && actionBarHeight > 0) {
			result.setPadding(0, actionBarHeight, 0, 0);
		}

		return result;
	}

	public static void updateProgress(KindleMapsFragment fragment, boolean b) {
		fragment.setProgressVisible(b);
	}

	@Override
	public void onDestroyView() {
		// Disposing cancels pending location callbacks so loadMapUrl does not run against a
		// destroyed view; later adds to a disposed CompositeDisposable are disposed at once.
		if (disposables != null && !disposables.isDisposed()) {
			disposables.dispose();
		}
		super.onDestroyView();
	}


	@Override
	public void onLocationAdded(Location location) {
		subscribeToLocation();
	}

	@Override
	public void onLocationChanged(Location location) {
		subscribeToLocation();
	}

	@Override
	public void onLocationEdited(Location location) {
		// An edit causes a reload only if the edited location equals the current one once it has
		// been fetched.
		Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(
						updatedLocation -> refreshIfSameLocation(location, updatedLocation)
		);
		disposables.add(disposable);
	}

	@Override
	public void onLocationRemoved(String[] strings, long[] longs) {
		subscribeToLocation();
	}

	@Override
	public void onStart() {
		super.onStart();
		isVisible = true;
		// Listening only between onStart and onStop means events that arrive while stopped do not
		// reload the page.
		LocationManager.getInstance().addLocationChangedListener(this);
		subscribeToLocation();
	}

	@Override
	public void onStop() {
		super.onStop();
		isVisible = false;
		LocationManager.getInstance().removeLocationChangedListener(this);
	}

	@Override
	public void setFragmentName() {
		fragmentName = "MapsFragment";
	}

	private void loadMapUrl(Location location) throws Exception {
		try {
			// Parameters are appended straight onto the configured base URL, so it must already
			// end where a parameter can follow. For example, latitude 40.1 and longitude -75.2 add
			// center=40.1,-75.2,7&s=ki&layerId=Radar.Global. With a null location the bare base
			// URL loads.
			String url = DataManager.getManager().getConfig().get("KindleMapUrl");
			if (location != null) {
				String center = location.getCenterLatitudeAsString() + ","+location.getCenterLongitudeAsString();
				int zoom = 7;

				url += "center=" + center + "," + zoom + "&s=ki"+"&layerId="+layerId;
			}
			init(url, null, true);
		} catch (Exception e) {
			// Any failure while building or loading is logged and swallowed, so the page simply
			// stays as it was.
			LogImpl.getLog().d("KindleMapsFragment - refreshAd : ");

		}

	}
	private void refreshIfSameLocation(Location oldLocation, Location newLocation) throws Exception {
		try {
			// A null oldLocation throws here; the exception is caught and logged, and no reload
			// happens.
			if (oldLocation.equals(newLocation)) {
				subscribeToLocation();
			}
		} catch (Exception e) {
			LogImpl.getLog().d(TAG + " onLocationEdited " + e.getMessage());
		}
	}

	public final void subscribeToLocation() {
		Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(location ->
						loadMapUrl(location)
		);
		disposables.add(disposable);
	}

	public class JavaScriptInterface {
		/**
		 * A page-count event is sent only when more time than pageCountDelayValue has passed since
		 * the last one. For example, with a delay of 30000, a last event at 10000 and now at
		 * 45000, the gap of 35000 exceeds it, so the event is sent and 45000 is stored.
		 */
		@JavascriptInterface
		public void refreshAd() {

			LogImpl.getLog().d("KindleMapsFragment - refreshAd : ");
			if(getActivity()!=null) {

				if (System.currentTimeMillis() - getLastPageCountEventTimeStamp(KindleMapsFragment.this) > getPageCountDelayValue(KindleMapsFragment.this)) {
					((SpriteApplication) getActivity().getApplication()).setPageActivity((BaseActivity) getActivity());
					DataManager.getManager().getApp().sendEventForSite(EventType.PAGE_COUNT_EVENT, "MapsFragment");
					setLastPageCountEventTimeStamp(KindleMapsFragment.this, System.currentTimeMillis());
				}
			}
		}
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden bar gives up its layout space.
	 */
	public final void setProgressVisible(boolean b) {
		if (progressBar != null) {
			if (b) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	// Accessors for the page count fields inherited from WebViewFragment
	public static long getLastPageCountEventTimeStamp(KindleMapsFragment kindleMapsFragment) {
		return kindleMapsFragment.lastPageCountEventTimeStamp;
	}

	public static long setLastPageCountEventTimeStamp(KindleMapsFragment kindleMapsFragment,long l) {
		kindleMapsFragment.lastPageCountEventTimeStamp = l;
		return l;
	}

	public static int getPageCountDelayValue(KindleMapsFragment kindleMapsFragment) {
		return kindleMapsFragment.pageCountDelayValue;
	}

	public void setTargetView(String target){


		LogImpl.getLog().d(TAG + " setTargetView " + target);
		// A null or empty target changes nothing and does not reload. maps-main and unknown
		// targets keep the current layer but still reload.
		if (!TextUtils.isEmpty(target)){
			switch(target){
				case "maps-main":
					break;
				case "maps-radar":
					layerId = MapLayerID.RADAR.getValue();
					break;
				case "maps-futureradar":
					layerId = MapLayerID.FUTURERADAR.getValue();
					break;
				case "maps-airquality":
					layerId = MapLayerID.AIRQUALITY.getValue();
					break;
				case "maps-pollen":
					layerId = MapLayerID.POLLEN.getValue();
					break;
				case "maps-satellite":
					layerId = MapLayerID.SATELLITE.getValue();
					break;
				case "maps-convective":
					layerId = MapLayerID.CONVOTLKDAY1.getValue();
					break;
				case "maps-localtemperature":
					layerId = MapLayerID.LOCALTEMPERATURE.getValue();
					break;
				case "maps-localpressure":
					layerId = MapLayerID.LOCALPRESSURE.getValue();
					break;
				case "maps-temperature":
					layerId = MapLayerID.TEMPERATURE.getValue();
					break;
				case "maps-pressure":
					layerId = MapLayerID.PRESSURE.getValue();
					break;
				case "maps-heatindex":
					layerId = MapLayerID.HEATINDEX.getValue();
					break;
				case "maps-windchill":
					layerId = MapLayerID.WINDCHILL.getValue();
					break;
				case "maps-precipitation":
					layerId = MapLayerID.PRECIPITATION.getValue();
					break;
				case "maps-humidity":
					layerId = MapLayerID.HUMIDITY.getValue();
					break;
				case "maps-windspeed":
					layerId = MapLayerID.WINDSPEED.getValue();
					break;
				case "maps-dewpoint":
					layerId = MapLayerID.DEWPOINT.getValue();
					break;
				case "maps-lightning":
					layerId = MapLayerID.LIGHTNING.getValue();
					break;
				case "maps-stormtracker":
					layerId = MapLayerID.STORMTRACKER.getValue();
					break;
			}
			LogImpl.getLog().d(TAG + " setTargetView LayerID " + layerId);
			subscribeToLocation();
		}
	}
}
