/*
 * Shows weather-camera and traffic-camera lists for the current location in two stacked views,
 * with two buttons switching which one is visible. onCreateView sets up both views, queues a
 * CameraListRequest and a TrafficCameraListRequest through DataManager, and picks the starting tab
 * from saved state or the fragment arguments. Results come back through onRequestComplete, which
 * fills the matching view or marks it empty. A location change reloads both lists while the
 * fragment is started, or else sets pendingReload so that onStart reloads them. Tab switches,
 * starts and ad toggles send page-count events, throttled by the inherited timestamp fields.
 */
package com.aws.android.spotlight.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.aws.android.R;
import com.aws.android.ad.AdManager;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.app.ui.BaseFragment;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.camera.Camera;
import com.aws.android.lib.data.camera.TrafficCamera;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestException;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.CameraListRequest;
import com.aws.android.lib.request.weather.TrafficCameraListRequest;
import com.aws.android.spotlight.ui.cameras.CamerasView;
import com.aws.android.spotlight.ui.cameras.TrafficCamerasView;

public class CamerasFragment extends BaseFragment implements EventReceiver, LocationChangedListener, RequestListener
{
    /**
     * Besides logging, this is the site name sent with weather-cam page-count events.
     */
    private static final String TAG = "CamerasFragment";
    /**
     * Set true in onCreateView and false in onDestroyView; isValid reports it.
     */
    private boolean valid;
    LinearLayout rootView;
    Button cameraOneButton;
    Button cameraTwoButton;
    private CamerasView weatherCamerasView;
    private TrafficCamerasView trafficCamerasView;
    /**
     * The bundle from onCreateView, handed to both camera views so they can restore their own
     * state.
     */
    Bundle savedState;
    /**
     * These values are stored under "SelectedTab" in saved state and arguments; -1 means no tab
     * was given.
     */
    public static final int TAB_WEATHER_CAM = 0;
    public static final int TAB_TRAFFIC_CAM = 1;
    /**
     * Saved under "CAMERA_ID". On restore it decides the visible view only when no "SelectedTab"
     * value picks one.
     */
    private boolean weatherSelected = true;
    /**
     * Each list is null until its request completes and again after onDestroyView. The show
     * methods use that to decide whether to draw the empty placeholder.
     */
    private Camera[] weatherCameras;
    private TrafficCamera[] trafficCameras;
    /**
     * Set when the location changes while the fragment is stopped; onStart consumes it.
     */
    private boolean pendingReload;

    @Override
    public void handleEvent( Event event )
    {
        // When ads are toggled on, the page view for whichever view is currently visible is sent
        // again.
        if( event instanceof ToggleAdEvent )
        {
                if( AdManager.areAdsEnabled( getActivity() ))
                {
                    trackPageView( weatherCamerasView.getVisibility() == View.VISIBLE );
                }
        }
    }

    @Override
    public boolean isValid()
    {
        return valid;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState )
    {
        // The fragment counts as valid from here until onDestroyView.
        valid = true;
        savedState = savedInstanceState;
        ((BaseActivity) getActivity()).
                setCurrentActionBar_Title( "Weather Cams" );
        // The layout is inflated with a null parent, so its root is a standalone LinearLayout.
        rootView = (LinearLayout) inflater
                .inflate( R.layout.fragment_cameras, null );
        cameraOneButton = (Button) rootView.findViewById( R.id.camera_one );
        cameraTwoButton = (Button) rootView.findViewById( R.id.camera_two );
        weatherCamerasView = (CamerasView) rootView.findViewById( R.id.camerasView );
        trafficCamerasView = (TrafficCamerasView) rootView.findViewById( R.id.traffic_camerasView );
        // The traffic view starts hidden; the tab choice below decides what finally shows.
        trafficCamerasView.setVisibility( View.GONE );

        // Both lists are requested up front, whichever tab is shown, so switching tabs issues no
        // new request.
        weatherCamerasView.setupViews();
        weatherCamerasView.onRestoreInstanceState( savedState );
        loadWeatherCameras();
        weatherCamerasView.setVisibility( View.VISIBLE );
        trafficCamerasView.setupViews();
        trafficCamerasView.onRestoreInstanceState( savedState );
        loadTrafficCameras();
        // Saved state wins over arguments. Without saved state, getArguments() must be non-null or
        // the lookup throws. For example, a restored bundle with SelectedTab=1 leads to
        // showTrafficCams.
        int tabSelection = -1;
        if( savedState != null )
        {
            weatherSelected = savedState.getBoolean( "CAMERA_ID", true );
            tabSelection = savedState.getInt( "SelectedTab",  -1);
        }
        else
        {
            tabSelection = getArguments().getInt( "SelectedTab", -1 );
        }

        // Only an explicit tab goes through the show methods, which also set the title and send a
        // page view. The two fallback branches below only restyle the buttons and swap visibility.
        if( tabSelection == TAB_WEATHER_CAM )
        {
            showWeatherCams();
        }
        else if( tabSelection == TAB_TRAFFIC_CAM )
        {
            showTrafficCams();
        }
        else if( !weatherSelected )
        {
            cameraOneButton
                    .setBackgroundResource(R.drawable.rounded_corner_weather);
            cameraOneButton.setTextColor(Color.WHITE);
            cameraTwoButton
                    .setBackgroundResource(R.drawable.rounded_corner_traffic_white);
            cameraTwoButton.setTextColor(Color.BLACK);
            weatherCamerasView.setVisibility(View.GONE);
            trafficCamerasView.setVisibility(View.VISIBLE);
        }
        else
        {
            cameraOneButton
                    .setBackgroundResource(R.drawable.rounded_corner_weather_white);
            cameraOneButton.setTextColor(Color.BLACK);
            cameraTwoButton
                    .setBackgroundResource(R.drawable.rounded_corner_traffic);
            cameraTwoButton.setTextColor(Color.WHITE);
            trafficCamerasView.setVisibility(View.GONE);
            weatherCamerasView.setVisibility(View.VISIBLE);
        }
        // The null checks cover a layout that lacks one of the buttons; the styling code above
        // already assumes both are present.
        if (cameraOneButton != null) {
            cameraOneButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showWeatherCams();
                }
            });
        }
        if (cameraTwoButton != null) {
            cameraTwoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showTrafficCams();
                }
            });
        }

        // Registered here and removed in onDestroyView, so location callbacks arrive only while
        // the view exists.
        LocationManager.getInstance().addLocationChangedListener( this );

        return rootView;
    }

    /**
     * Sets weatherSelected before sending the page view, which names the traffic site.
     */
    private void showTrafficCams() {
        ((BaseActivity) getActivity()).setCurrentActionBar_Title("Traffic Cams");

        weatherSelected = false;
        trackPageView( false );
        cameraOneButton
                .setBackgroundResource(R.drawable.rounded_corner_weather);
        cameraOneButton.setTextColor(Color.WHITE);
        cameraTwoButton
                .setBackgroundResource(R.drawable.rounded_corner_traffic_white);
        cameraTwoButton.setTextColor(Color.BLACK);
        weatherCamerasView.setVisibility(View.GONE);
        trafficCamerasView.setVisibility(View.VISIBLE);
        // When no traffic list has loaded, the null or empty array itself is passed to the
        // empty-state setup.
        if( trafficCameras == null || trafficCameras.length == 0 )
        {
            trafficCamerasView.setUpEmpty( trafficCameras );
        }
    }

    /**
     * A page-count event is sent only when more than pageCountDelayValue ms have passed since the
     * last one. For example, with a delay of 1000 and a last event 400 ms ago, nothing is sent and
     * the timestamp stays the same. The site is TAG for weather and "TrafficCamerasView"
     * otherwise.
     */
    private void trackPageView( boolean viewSwichedToWeatherCams ) {
        long time = System.currentTimeMillis();
        if (time - lastPageCountEventTimeStamp > pageCountDelayValue) {
            ((SpriteApplication)getActivity().getApplication()).setPageActivity( (BaseActivity)getActivity() );
            DataManager.getManager().getEventNotifier().sendEventForSite(EventType.PAGE_COUNT_EVENT, viewSwichedToWeatherCams? TAG: "TrafficCamerasView");
            lastPageCountEventTimeStamp = System.currentTimeMillis();
        }
    }

    /**
     * Mirrors showTrafficCams, but weatherSelected is updated only after the views are swapped.
     */
    private void showWeatherCams() {
        ((BaseActivity) getActivity()).setCurrentActionBar_Title("Weather Cams");
        trackPageView( true );
        cameraOneButton
                .setBackgroundResource(R.drawable.rounded_corner_weather_white);
        cameraOneButton.setTextColor(Color.BLACK);
        cameraTwoButton
                .setBackgroundResource(R.drawable.rounded_corner_traffic);
        cameraTwoButton.setTextColor(Color.WHITE);
        trafficCamerasView.setVisibility(View.GONE);
        weatherCamerasView.setVisibility(View.VISIBLE);
        weatherSelected = true;
        // The weather view's empty state takes a flag rather than the array.
        if( weatherCameras == null || weatherCameras.length == 0  )
        {
            weatherCamerasView.setUpEmpty( true );
        }
    }

    /**
     * Stops both views and drops the cached lists before super runs. It also unregisters the
     * location listener so later changes do not reach destroyed views.
     */
    @Override
    public void onDestroyView()
    {
        if(weatherCamerasView != null)
        {
            weatherCamerasView.onDestroyView();
        }
        if (trafficCamerasView != null) {
            trafficCamerasView.onDestroyView();
        }
        valid = false;
        weatherCameras = null;
        trafficCameras = null;
        LocationManager.getInstance().removeLocationChangedListener( this );

        super.onDestroyView();
    }

    @Override
    public void onLocationAdded( Location location )
    {

    }

    @Override
    public void onLocationChanged( Location location )
    {
        // isVisible is the inherited flag that onStart sets and onStop clears.
        if( isVisible )
        {
            trackPageView( weatherCamerasView.getVisibility() == View.VISIBLE );
            reloadCameras();
        }
        else
        {
            // Reload once the fragment is started again
            pendingReload = true;
        }
    }

    @Override
    public void onLocationEdited( Location location )
    {

    }

    @Override
    public void setFragmentName()
    {
        fragmentName = CamerasFragment.class.getSimpleName();
    }

    /**
     * Unlike onLocationChanged, this reloads whether or not the fragment is started. It then hands
     * both views the new current location.
     */
    @Override
    public void onLocationRemoved( String[] locationswitchList, long[] switchedTimes )
    {
        loadWeatherCameras();
        loadTrafficCameras();

        Location location = LocationManager.getInstance().getCurrentLocation();
        weatherCamerasView.onLocationChange( location );
        trafficCamerasView.onLocationChange( location );
    }

    /**
     * Pause and resume are forwarded to both views, whichever one is shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        weatherCamerasView.onPause();
        trafficCamerasView.onPause();

    }

    /**
     * The two checks are independent. A request with an error is ignored, so the previous list and
     * view contents stay in place.
     */
    @Override
    public void onRequestComplete( Request request )
    {
        if( request instanceof CameraListRequest &&  !request.hasError() )
        {
            weatherCameras = ((CameraListRequest) request).getCameras();
            // A null or zero-length result counts as empty, the same as a location that has no
            // cameras.
            if( weatherCameras != null && weatherCameras.length > 0 )
                weatherCamerasView.setUpCameras( weatherCameras );
            else
            {
                weatherCamerasView.setUpEmpty( true );
            }
        }

        if( request instanceof TrafficCameraListRequest && !request.hasError() )
        {
            trafficCameras = ((TrafficCameraListRequest) request).getCameras();
            if( trafficCameras != null && trafficCameras.length > 0 )
                trafficCamerasView.setUpCameras( trafficCameras );
            else
            {
                trafficCamerasView.setUpEmpty( trafficCameras );
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trafficCamerasView.onResume();
        weatherCamerasView.onResume();
    }

    /**
     * Each view writes its own state first; the two keys written next are the ones onCreateView
     * reads back.
     */
    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        weatherCamerasView.onSaveInstanceState( outState );
        trafficCamerasView.onSaveInstanceState( outState );
        outState.putBoolean( "CAMERA_ID", weatherSelected);
        // The tab is derived from which view is visible, not from weatherSelected.
        outState.putInt( "SelectedTab", getSelectedTab() );
        super.onSaveInstanceState( outState );
    }

    /**
     * A page view is sent on every start, throttled, before any pending reload is handled.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        isVisible = true;
        trackPageView( weatherCamerasView.getVisibility() == View.VISIBLE );
        if( pendingReload )
        {
            reloadCameras();
            pendingReload = false;
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        isVisible = false;
    }

    /**
     * Returns traffic only when its view exists and is visible. Every other case, including a null
     * view, reports weather.
     */
    private int getSelectedTab() {
        if( trafficCamerasView != null && trafficCamerasView.getVisibility() == View.VISIBLE ){
            return TAB_TRAFFIC_CAM;
        }
        else{
            return TAB_WEATHER_CAM;
        }
    }

    /**
     * Without a current location, or outside the U.S., this clears the list and shows the empty
     * state without sending a request.
     */
    private void loadWeatherCameras() {
        Location location = LocationManager.getInstance().getCurrentLocation();
        // Weather cameras are only available for U.S. locations
        if( location == null || !location.isUs() )
        {
            weatherCameras = null;
            weatherCamerasView.setUpEmpty( true );
            return;
        }
        try
        {
            CameraListRequest request = new CameraListRequest( this, location );
            DataManager.getManager().addRequest( request );
        }
        catch( RequestException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the weather list, traffic cameras have no country check. A null location returns
     * without touching the view.
     */
    private void loadTrafficCameras() {
        Location location = LocationManager.getInstance().getCurrentLocation();
        if( location == null )
        {
            return;
        }
        try
        {
            TrafficCameraListRequest request = new TrafficCameraListRequest( this, location );
            DataManager.getManager().addRequest( request );
        }
        catch( RequestException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the fragment is stopped; the onStart path calls it only after setting
     * isVisible.
     */
    private void reloadCameras() {
        if( isVisible ) {
            loadWeatherCameras();
            loadTrafficCameras();
        }
    }
}
