/*
 * Shows the weather map for the current location as a still image in a widget-sized fragment. A
 * full-screen WebView loads a configured map URL, and the drawn page is cropped, cached and shown
 * in an ImageView. loadMap runs on start and on each location change; it gets the current location
 * asynchronously and passes it to loadBitmap. loadBitmap either reuses a cached bitmap saved
 * within the last hour or loads the URL. Once loading reaches full progress, the WebView client
 * posts imageRunnable, which runs GenerateImageTask to capture the page and show it if the
 * location is still current.
 */
package com.aws.android.maps.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aws.android.app.ui.BaseFragment;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.cache.ApplicationCache;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Fragment to show kindle map in widget
 */
public class KindleMapsFragmentForWidget extends BaseFragment implements LocationChangedListener {

	/**
	 * Source of every captured bitmap; onDestroyView destroys it, so it cannot be used after that.
	 */
	public WebView webView;
	public boolean isTablet = false;
	/**
	 * Carries the delayed capture runnable; onStop and onLocationChanged clear it with
	 * removeCallbacksAndMessages(null) so no capture runs for an old load.
	 */
	public Handler handler = new Handler();
	/**
	 * Used both as the page to load and as the SharedPreferences key under which captureMapBitmap
	 * stores the capture time.
	 */
	public String mapUrl;

	/** Default image converted from html content */
	public ImageView imageView;
	public DisplayMetrics displayMetrics;
	public TextView loadingText;
	public static final String TAG = KindleMapsFragmentForWidget.class.getSimpleName();
	public SharedPreferences preferences;
	/**
	 * Gates the click handler, so taps during loading do nothing.
	 */
	public boolean imageLoaded = false;
	public ApplicationCache appCache;
	public CompositeDisposable disposables;
	public Runnable imageRunnable;
	public GenerateImageTask imageTask;
	/**
	 * Last location passed to loadBitmap; read by imageRunnable and by captureMapBitmap to build
	 * the cache key.
	 */
	public Location location;


	public static Fragment newInstance() {
		return new KindleMapsFragmentForWidget();
	}

	/**
	 * inflate the kindle maps layout
	 * 
	 * @param inflater
	 *            {@link LayoutInflater}
	 * @param container
	 *            {@link ViewGroup}
	 * @param savedInstanceState
	 *            {@link Bundle}
	 * @return {@link View}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kindle_maps_widget, container, false);
		disposables = new CompositeDisposable();
		imageView = (ImageView) view.findViewById(R.id.kindleMapsImage);
		webView = (WebView) view.findViewById(R.id.wv_page);
		loadingText = (TextView) view.findViewById(R.id.loadingText);
		appCache = ApplicationCache.getInstance(getActivity());

		// isTablet decides the crop rectangle in captureView.
		isTablet = isTabletScreen();
		setupWebView();

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		// Reads the location field when it runs, not when it is created, so it uses the latest
		// location stored by loadBitmap.
		imageRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					imageTask = new GenerateImageTask(location);
					imageTask.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(imageLoaded){
					Context applicationContext = getActivity().getApplicationContext();
					Intent intent = new Intent(applicationContext, HomeActivity.class);
					// NEW_TASK is needed because the activity is started from the application
					// context rather than from an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction("navigate_to_maps");
					applicationContext.startActivity(intent);
				}
			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Disposing pending location requests keeps loadBitmap from running against views that no
		// longer exist.
		if(disposables != null && ! disposables.isDisposed()){
			disposables.dispose();
		}
		if(webView != null){
			webView.stopLoading();
			webView.destroy();
		}
		super.onDestroyView();
	}

	@Override
	public void onLocationChanged(Location location) {
		// The argument is not used; loadMap asks LocationManager for the current location again
		// after pending captures are dropped.
		handler.removeCallbacksAndMessages(null);
		if(imageTask != null){
			imageTask.cancel(true);
		}
		loadMap();
	}

	@Override
	public void onLocationAdded(Location location) {

	}

	@Override
	public void onLocationRemoved(String[] keys, long[] flags) {

	}

	@Override
	public void onLocationEdited(Location location) {

	}

	@Override
	public void onStart() {
		super.onStart();
		// Loads first, then registers for changes; onStop unregisters, so updates arrive only
		// while the fragment is started.
		loadMap();
		LocationManager.getInstance().addLocationChangedListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		handler.removeCallbacksAndMessages(null);
		if(imageTask != null){
			imageTask.cancel(true);
		}
		LocationManager.getInstance().removeLocationChangedListener(this);

	}

	private void loadBitmap(Location location) throws Exception {
		try {
			// Stored first so the capture runnable and captureMapBitmap use the same location as
			// the URL.
			this.location = location;
			if (location != null && this.getContext() != null) {
				if(DeviceInfo.isNetworkAvailable(getContext())) {
					mapUrl = DataManager.getInstance().getConfig().get("KindleMapUrl");
					mapUrl += "?lat=" + this.location.getCenterLatitudeAsString()
							+ "&lon=" + this.location.getCenterLongitudeAsString() + "&src=kindle";
					// Example: city "St. Louis", country "US" gives "StLouis-US" once everything
					// except letters, digits and hyphens is removed; it is lowercased to
					// "stlouis-us" at use.
					String mapUrlKey = (this.location.getCity() + "-" + this.location.getCountry()).replaceAll("[^a-zA-Z0-9-]", "");
					Long lastUpdate = preferences.getLong(mapUrl, 0);
					// A cached image counts as fresh for 60*60*1000 = 3,600,000 ms. If it was
					// saved at time T, it is reused up to T+3,600,000; zero means no capture has
					// been recorded.
					if(lastUpdate != 0 && lastUpdate + 60L*60*1000 >= System.currentTimeMillis()){
						Bitmap bitmap = appCache.getBitmap(mapUrlKey.toLowerCase());
						if(bitmap != null){
							loadingText.setVisibility(View.INVISIBLE);
							imageView.setImageBitmap(bitmap);
							imageLoaded = true;
							imageView.setVisibility(View.VISIBLE);
						}else if(mapUrl != null){
							// The timestamp is fresh but the bitmap is gone from the cache, so the
							// page is reloaded and a new capture refills the cache.
							webView.loadUrl(mapUrl);
						}


					}else{
						if(mapUrl != null){
							webView.loadUrl(mapUrl);
						}
					}
				}
			}
		}catch (Exception e){
			// Failures are only logged; the loading text stays visible and no image is shown.
			LogImpl.getLog().d(TAG + "loadBitmap : Exception " + e.getMessage());
		}
	}

	@Override
	public void setFragmentName() {
		fragmentName = KindleMapsFragmentForWidget.class.getSimpleName();

	}

	/**
	 * Capture bitmap from web view and store to app cache and save time of maps
	 * image
	 * @return the captured bitmap
	 */
	public final Bitmap captureMapBitmap(){
			// Called from the task's onPreExecute, so the WebView is read on the main thread here.
			Bitmap bmp = captureView(webView);
			// Uses the same key formula as loadBitmap so that a later loadBitmap finds this entry.
			try {
				String mapUrlKey = (this.location.getCity() + "-" + this.location.getCountry()).replaceAll("[^a-zA-Z0-9-]", "");
				appCache.putBitmap(mapUrlKey.toLowerCase(), bmp);
			}catch (Exception e){
				e.printStackTrace();
				// If caching fails, the capture time is not written, so the next loadBitmap
				// reloads the page instead of looking for a bitmap that was never stored.
				return bmp;
			}
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(mapUrl, System.currentTimeMillis());
			editor.apply();

		return bmp;
	}

	/**
	 * Capture view
	 * 
	 * @param view view to capture
	 * @return Bitmap
	 */
	public final Bitmap captureView(View view) {
		// Stays null if creation fails, for example when the view has zero width or height, so
		// callers can receive null.
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);

			// Crop rectangles: phone landscape starts at y=h/3 and is w/2 by h/3; phone portrait
			// is 2w/3 by h/3. Example: a 1080x1920 portrait phone gives x=0, y=640, 720x640.
			if (!isTablet) {
				// if mobile
				if (DeviceInfo.isLandscape(getActivity())) {
					bitmap = Bitmap.createBitmap(bitmap, 0, view.getHeight()
							/ 3, view.getWidth() / 2, view.getHeight() / 3);
				} else {
					bitmap = Bitmap.createBitmap(bitmap, 0, view.getHeight()
							/ 3, (view.getWidth() * 2) / 3, view.getHeight() / 3);
				}
			} else {
				// if tablet devices
				if (DeviceInfo.isLandscape(getActivity())) {
					bitmap = Bitmap.createBitmap(bitmap, 0,
							view.getHeight() / 4, view.getWidth(),
							view.getHeight() / 2);
				} else {
					bitmap = Bitmap.createBitmap(bitmap, 0,
							view.getHeight() / 3, (view.getWidth() * 2) / 3,
							view.getHeight() / 2);
				}
			}
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * setup {@link WebView}
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setupWebView() {
		displayMetrics = DeviceInfo.getDisplayMetrics(getActivity());
		// The page is rendered at full display size rather than widget size, and captureView then
		// crops part of it.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				displayMetrics.widthPixels, displayMetrics.heightPixels);
		webView.setLayoutParams(lp);

		webView.getSettings().setSupportMultipleWindows(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
		webView.setScrollbarFadingEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAppCachePath(
				getActivity().getFilesDir().getPath() + "/cache");
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(true);
		webView.setInitialScale(100);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		String databasepath = getActivity().getApplicationContext()
				.getDir("database", android.content.Context.MODE_PRIVATE)
				.getPath();
		webView.getSettings().setDatabasePath(databasepath);
		webView.setWebViewClient(new WebViewClient() {

			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				// Client page loading finished
				if (view.getProgress() == 100) {
					// Capture view 1 seconds after URL load
					handler.removeCallbacks(imageRunnable);
					// Removing before posting restarts the one-second timer on every resource load
					// at full progress, so a capture runs only one second after the last such
					// load.
					handler.postDelayed(imageRunnable, 1000);

				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// Keeps every navigation inside this WebView; returning true stops the system from
			// opening another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				if (getActivity() != null) {
					// Activity progress runs from 0 to 10000, so the WebView's 0 to 100 value is
					// scaled by 100.
					getActivity().setProgress(progress * 100);
				}
			}
		});

		// Null on first creation; set only if a previous loadBitmap on this instance built a URL.
		if(mapUrl != null){
			webView.loadUrl(mapUrl);
		}
	}

	/**
	 * Method to check if the device is a tablet
	 * 
	 * @return true if tablet
	 */
	public final boolean isTabletScreen() {
		try {
			DisplayMetrics dm = getActivity().getResources()
					.getDisplayMetrics();
			// The value is the screen diagonal in inches. Example: 1600x2560 pixels at 160 dpi
			// gives sqrt(10²+16²) ≈ 18.9, which is at least 9, so the device counts as a tablet.
			double diagonalPixels = Math
					.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2)
							+ Math.pow(dm.heightPixels / dm.ydpi, 2));
			if (diagonalPixels >= 9) {
				return true;
			} else {
				return false;
			}
		} catch (Throwable e) {
			LogImpl.getLog().d(
					"Failed to compute screen size" + e.toString());
			// Any error makes the device count as a phone, which selects the phone crops.
			return false;
		}
	}

	public final void loadMap() {
		if (!isVisible){
			return;
		}
		// Shows the loading state until either a cached bitmap or a new capture replaces it.
		loadingText.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.INVISIBLE);
		imageLoaded = false;
		Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(location -> {
			loadBitmap(location);
		});
		// Tracked so onDestroyView can cancel a location request that is still pending.
		disposables.add(disposable);
	}

	/**
	 * The capture happens in onPreExecute on the thread that calls execute, since the WebView must
	 * be drawn there. doInBackground only passes that result on, and onPostExecute shows it only
	 * if the task's location still equals the current location.
	 */
	public class GenerateImageTask extends AsyncTask<Void, Void, Bitmap> {
		public Location location;
		private Bitmap captured;
		public GenerateImageTask(Location location) {
			this.location = location;
		}
		@Override
		protected void onPreExecute() {
			captured = captureMapBitmap();
		}
		@Override
		public Bitmap doInBackground(Void... arg0) {
			return captured;
		}

		@Override
		public void onPostExecute(Bitmap bmp) {
			// Drops captures that belong to a location that is no longer current, so a slow
			// capture cannot overwrite a newer map.
			if(bmp != null && location.equals(LocationManager.getInstance().getCurrentLocation())) {
				if (imageView != null) {
					imageView.setImageBitmap(bmp);
					imageView.setVisibility(View.VISIBLE);
					loadingText.setVisibility(View.INVISIBLE);
					imageLoaded = true;
				}
			}
		}
	}

}
