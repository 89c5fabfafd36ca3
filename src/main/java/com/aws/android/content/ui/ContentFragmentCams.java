/*
 * Shows one weather camera image and one traffic camera image for the current location on a card,
 * and opens the full camera screen when either is tapped. onCreateView must run before any load,
 * because it builds the card and finds the views that loadCameras and the request callback write
 * to. load and retry both end in loadCameras, which queues requests through the DataManager. Each
 * finished request comes back in onRequestComplete. That method shows the first camera of the list
 * or a not-available label, then sets the card's progress and error state.
 */
package com.aws.android.content.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aws.android.R;
import com.aws.android.app.data.Content;
import com.aws.android.lib.analytics.GaTracker;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.camera.Camera;
import com.aws.android.lib.data.camera.TrafficCamera;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.CameraListRequest;
import com.aws.android.lib.request.weather.TrafficCameraListRequest;
import com.aws.android.spotlight.ui.SpotlightBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ContentFragmentCams extends ContentBaseFragment
	implements View.OnClickListener, RequestListener
{

	/**
	 * Package-visible card that owns the title, progress and error display; it is null until
	 * onCreateView runs.
	 */
	ContentCardCamsView cardView;
	private ViewGroup root;
	private ImageView weatherCamImage;
	private ImageView trafficCamImage;
	private TextView weatherCamDescription;
	private TextView trafficCamDescription;
	private TextView weatherCamNotAvailable;
	private TextView trafficCamNotAvailable;
	private ImageLoader imageLoader;

	private CameraListRequest cameraListRequest;
	/**
	 * Most recent traffic request; its location id tells the next load whether the place has
	 * changed.
	 */
	private TrafficCameraListRequest trafficCameraListRequest;

	/**
	 * The default constructor; Used for Android reflection
	 */
	public ContentFragmentCams()
	{
		super();
		tag = ContentFragmentCams.class.getSimpleName();
		keepState = true;
	}

	/**
	 * Returns a new instance of the fragment
	 *
	 * @param content the content for this fragment
	 * @return a new instance of the fragment
	 */
	public static ContentFragmentCams newInstance(Content content)
	{
		ContentFragmentCams fragment = new ContentFragmentCams();

		// passing the content in via argument(s)
		Bundle args = new Bundle(1);
		// Putting the content in the arguments Bundle keeps it available when the framework
		// recreates the fragment through the no-argument constructor.
		args.putParcelable("arg_content", content);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Starts loading the camera data
	 */
	@Override
	public void load()
	{
		LogImpl.getLog().debug(tag + " load");

		loadCameras();
	}

	@Override
	public void retry()
	{
		// The state string is built only when debug logging is on.
		if (LogImpl.getLog().isDebug())
		{
			LogImpl.getLog().debug(getClass().getSimpleName() +
					": retry " + isVisible + " isAdded " + isAdded() +
					" isResumed " + isResumed() + " isDetached " + isDetached() +
					" isHidden " + isHidden() + " isInLayout " + isInLayout() + " ");
		}

		load();
	}

	@Override
	public boolean isValid()
	{
		return isVisible;
	}

	/**
	 * Queues the camera list requests for the current location. With no location it shows the
	 * error state and queues nothing.
	 */
	private void loadCameras()
	{
		TrafficCameraListRequest tCameraListRequest;
		Location location = LocationManager.getInstance().getCurrentLocation();
		if (location != null)
		{
			// Progress shows only on the first load or when the location changes. Example: the
			// last traffic request was for id A; a reload at A shows no spinner, and a reload at B
			// does.
			if (trafficCameraListRequest == null || !trafficCameraListRequest.getLocation().getId().equals(location.getId()))
			{
				cardView.showProgress(true);
			}
			// Clears any earlier error before the new requests run; onRequestComplete sets it
			// again if a request fails.
			cardView.showError(false);

			try
			{

				// Weather cameras are requested only for US locations. Elsewhere the weather slot
				// switches straight to its not-available label, and no weather callback follows.
				if (location.isUs())
				{
					cameraListRequest = new CameraListRequest(this, location);
					DataManager.getManager().addRequest(cameraListRequest);
				} else
				{
					weatherCamNotAvailable.setVisibility(View.VISIBLE);
					weatherCamImage.setVisibility(View.GONE);
					weatherCamDescription.setVisibility(View.GONE);
				}
				tCameraListRequest = new TrafficCameraListRequest(this, location);
				// Stored before queuing so that the next load can compare its location.
				trafficCameraListRequest = tCameraListRequest;
				DataManager.getManager().addRequest(tCameraListRequest);
			} catch (Exception exception)
			{
				exception.printStackTrace();
			}
		} else
		{
			// Nothing is queued here, so the card stays in the error state until a retry finds a
			// location.
			cardView.showProgress(false);
		    cardView.showError(true);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Tab 0 is weather cams and tab 1 is traffic cams. The retry button does not come here:
		// the card calls retry() for it.
		int selectedTab = 0;
		String gATrackingLabel = null;
		switch (v.getId())
		{
			case R.id.relativeLayout_live_camera_spotlight_item_weather_cam:
				selectedTab = 0;
				gATrackingLabel = "Weather Cam";
				break;
			case R.id.relativeLayout_live_camera_spotlight_item_traffic_cam:
				selectedTab = 1;
				gATrackingLabel = "Traffic Cam";
				break;
		}

		// The analytics label names the tile that was tapped and is sent before the activity
		// starts.
		GaTracker.getInstance(PreferencesManager.getInstance().getString("GaAccount")).
				trackEvent("user action", "select Spotlight card", "Live Cams - " + gATrackingLabel);
		Intent intent = new Intent(getActivity(), SpotlightBaseActivity.class);
		// The activity receives the class name of the fragment to host, and the tab to open first.
		intent.putExtra("com.aws.android.FragmentName", "com.aws.android.spotlight.ui.CamerasFragment");
		intent.putExtra("SelectedTab", selectedTab);

		startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		root = new FrameLayout(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		root.setLayoutParams(layoutParams);

		cardView = new ContentCardCamsView(this.getContext());
		cardView.setTitle(content.title);
		cardView.setRetryClickListener(this);
		root.addView(cardView);

		// These lookups search inside the card, so addView must come first. A missing id gives
		// null, and the visibility calls later would then fail.
		weatherCamImage = root.findViewById(R.id.imageView_live_cam_spotlight_weather_cam);
		trafficCamImage = root.findViewById(R.id.imageView_live_cam_spotlight_traffic_cam);
		weatherCamDescription = root.findViewById(R.id.textView_live_cam_spotlight_item_weather_cam_description);
		trafficCamDescription = root.findViewById(R.id.textView_live_cam_spotlight_item_traffic_cam_description);
		weatherCamNotAvailable = root.findViewById(R.id.textView_live_cam_spotlight_item_weather_cam_not_available);
		trafficCamNotAvailable = root.findViewById(R.id.textView_live_cam_spotlight_item_traffic_cam_not_available);

		root.findViewById(R.id.relativeLayout_live_camera_spotlight_item_weather_cam).setOnClickListener(this);
		root.findViewById(R.id.relativeLayout_live_camera_spotlight_item_traffic_cam).setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		return root;
	}

	@Override
	public void onRequestComplete(final Request request)
	{
		// Results that arrive after the fragment has been removed are dropped, because getString
		// and the views need an attached fragment.
		if (!isAdded())
		{
			return;
		}

		// The view work is posted to the app handler instead of running inside the callback. The
		// fragment can detach before the post runs, which is why the activity is checked again.
		DataManager.getManager().getApp().getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				if (getActivity() == null)
				{
					return;
				}

				// error sets the card state at the end; each context flag records whether a camera
				// image was actually shown.
				boolean error = false, contextWeatherCam = false, contextTrafficCam = false;
				if (request instanceof CameraListRequest)
				{
					if (request.hasError())
					{
						error = true;
					} else
					{
						Camera[] cameras = ((CameraListRequest) request).getCameras();
						// Only the first camera is used. A null or empty list, a null first entry,
						// or a null static URL each leave the slot showing not available.
						if (cameras != null && cameras.length > 0)
						{
							Camera camera = cameras[0];
							if (camera != null)
							{
								String imageUrl = camera.getStaticUrl();
								if (null != imageUrl)
								{
									contextWeatherCam = true;
									imageLoader.displayImage(imageUrl, weatherCamImage);
									// Example: label L and name N give the text "L", newline, "N".
									// A null name leaves "L" followed by a newline.
									String description = getString(R.string.weather_cameras) + "\n";
									String cameraDescription = camera.getName();
									if (null != cameraDescription)
									{
										description += cameraDescription;
									}
									weatherCamDescription.setText(description);
								}
							}
						}
					}
					// These run even when the request failed, so a failure also shows the
					// not-available label.
					weatherCamNotAvailable.setVisibility(contextWeatherCam ? View.GONE : View.VISIBLE);
					weatherCamImage.setVisibility(contextWeatherCam ? View.VISIBLE : View.GONE);
					weatherCamDescription.setVisibility(contextWeatherCam ? View.VISIBLE : View.GONE);
				} else if (request instanceof TrafficCameraListRequest)
				{
					if (request.hasError())
					{
						error = true;
					} else
					{
						TrafficCamera[] cameras = ((TrafficCameraListRequest) request).getCameras();
						if (cameras != null && cameras.length > 0)
						{
							TrafficCamera camera = cameras[0];
							if (camera != null)
							{
								String imageUrl = camera.getStaticCachedUrl();
								if (null != imageUrl)
								{
									contextTrafficCam = true;
									try
									{
										// Both values are joined with &, so imageUrl is expected
										// to carry a query string already. Example: a model of
										// "Pixel 7" is encoded as "Pixel+7".
										imageUrl += "&devicemodel=" + URLEncoder.encode(Build.MODEL, "UTF-8");
										imageUrl += "&devicemake=" + URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
									} catch (UnsupportedEncodingException e)
									{
										// UTF-8 is always supported
									}
									imageLoader.displayImage(imageUrl, trafficCamImage);
									String description = getString(R.string.traffic_cameras) + "\n";
									String cameraDescription = camera.getName();
									if (null != cameraDescription)
									{
										description += cameraDescription;
									}
									trafficCamDescription.setText(description);
								}
							}
						}
					}

					trafficCamNotAvailable.setVisibility(contextTrafficCam ? View.GONE : View.VISIBLE);
					trafficCamImage.setVisibility(contextTrafficCam ? View.VISIBLE : View.GONE);
					trafficCamDescription.setVisibility(contextTrafficCam ? View.VISIBLE : View.GONE);
				}

				// Each callback sets the card from its own request only, so the request that
				// finishes last decides the state. Example: a weather error followed by a traffic
				// success ends with no error shown.
				if (!error)
				{
					cardView.showProgress(false);
					cardView.showError(false);
				} else
				{
					cardView.showProgress(false);
					cardView.showError(true);
				}

			}
		});
	}

	/**
	 * Set some meaningful name for the fragment
	 */
	@Override
	public void setFragmentName()
	{
		fragmentName = ContentFragmentCams.class.getSimpleName();
	}
}
