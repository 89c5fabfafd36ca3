/*
 * Shows a precipitation card with a rainfall map and rain totals. onStart adds the map as a child
 * fragment, and load sends live, monthly and yearly precipitation requests. onRequestComplete
 * wraps each result in a PopulateData task and posts it to a handler on the main looper.
 * showWeatherData then writes the values into the card's text views. MapClickListener opens
 * HomeActivity on the maps screen with the daily-rain layer selected.
 */
package com.aws.android.content.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aws.android.R;
import com.aws.android.app.data.Content;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;
import com.aws.android.lib.data.live.Live;
import com.aws.android.lib.data.precip.Precip;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.LiveConditionsPulseDataRequest;
import com.aws.android.lib.request.weather.PrecipDataRequest;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.maps.ui.GIV_WBMapsFragment;
import com.aws.android.maps.ui.KindleMapsFragmentForWidget;
import com.aws.android.view.views.WeatherBugTextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Optional;

import java.lang.ref.WeakReference;

public class ContentFragmentPrecip extends ContentBaseFragment implements RequestListener {
  private ContentCardPrecipView cardView;
  private Fragment mapFragment;
  private MapClickListener mapClickListener;
  /**
   * Tag used to find a map fragment that was already added, so a later onStart does not add a
   * second one.
   */
  private String mapFragmentTag="spotlight_precip_map_fragment";
  private ViewGroup rootLayout;
  Handler handler;
  /**
   * Holds only the most recently posted task. onDestroyView can remove that task's pending runs,
   * not earlier ones.
   */
  PopulateData populateTask;



  public ContentFragmentPrecip(){
    logTag=ContentFragmentPrecip.class.getSimpleName();
    retryable=false;
  }
  public static ContentFragmentPrecip newInstance(Content content){
    ContentFragmentPrecip contentFragment = new ContentFragmentPrecip();
    Bundle args = new Bundle(1);
    args.putParcelable("arg_content", content);
    contentFragment.setArguments(args);
    return contentFragment;
  }


  private void addMapFragment() {

    FragmentManager mapFragmentManager = getChildFragmentManager();
    // The listener keeps the application context only through a weak reference.
    mapClickListener = new MapClickListener(getActivity().getApplicationContext());

    // On Kindle devices the widget map is added without needing a location. Elsewhere the map is
    // added only when a current location exists.
    if (DeviceInfo.isKindle()) {
      mapFragment = mapFragmentManager.findFragmentByTag(mapFragmentTag);

      if (mapFragment == null) {
        mapFragment = new KindleMapsFragmentForWidget();
        FragmentTransaction fragmentTransaction = mapFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.precip_map, mapFragment, mapFragmentTag);
        // Committing with state loss allowed avoids an exception if onStart runs after the
        // activity state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
      }
    } else {
      Location mapLocation = LocationManager.getInstance().getCurrentLocation();
      mapFragment = mapFragmentManager.findFragmentByTag(mapFragmentTag);

      if (mapFragment == null && mapLocation != null) {

        mapFragment = GIV_WBMapsFragment.newInstanceWithLayer(Optional.of(mapLocation), "Contour.Observed.DailyRain", "precipitation");

        FragmentTransaction fragmentTransaction = mapFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.precip_map, mapFragment, mapFragmentTag);
        fragmentTransaction.commitAllowingStateLoss();
      }
    }

  }

  public void showWeatherData(WeatherData weatherData) {
    // Returns when the fragment is detached, since getResources needs an attached fragment.
    if(weatherData == null || !isAdded())
      return;
    String noDataLabel = getResources().getString(R.string.no_data);
    if (weatherData instanceof Live) {
      Live liveData = (Live) weatherData;

      WeatherBugTextView precipRateHrVal = (WeatherBugTextView) rootLayout.findViewById(R.id.precipRateHrValTextView);
      WeatherBugTextView precipVal = (WeatherBugTextView) rootLayout.findViewById(R.id.precipValTextView);

      // A NaN rainfall total shows the no-data label. The rain rate is formatted without that
      // check.
      if (!Double.isNaN(liveData.getRainfallToday())) {
        precipVal.setText(WBUtils.formatPrecipitation(liveData.getRainfallToday()));
      } else {
        precipVal.setText(noDataLabel);
      }

      precipRateHrVal.setText(WBUtils.formatPrecipitation(liveData.getRainfallRate()));
    } else if (weatherData instanceof Precip) {
      Precip precipData = (Precip) weatherData;
      // Span types 1 and 2 fill the monthly and yearly fields. Any other value changes nothing.
      switch(precipData.getTimeSpanType())
      {
        case 1:
          WeatherBugTextView monthlyVal = (WeatherBugTextView) rootLayout.findViewById(R.id.monthlyValTextView);
          if (!Double.isNaN(precipData.getValue())) {
            monthlyVal.setText(WBUtils.formatPrecipitation(precipData.getValue()));
          } else {
            monthlyVal.setText(noDataLabel);
          }
          break;
        case 2:

          WeatherBugTextView yearlyVal = (WeatherBugTextView) rootLayout.findViewById(R.id.yearlyValTextView);
          if (!Double.isNaN(precipData.getValue())) {
            yearlyVal.setText(WBUtils.formatPrecipitation(precipData.getValue()));
          } else {
            yearlyVal.setText(noDataLabel);
          }
          break;
      }
    }
  }

  @Override
  public void load() {
    if (LogImpl.getLog().isDebugEnabled())
      LogImpl.getLog().debug(this.getClass().getSimpleName() + ": load " +
          isVisible + " isAdded " + isAdded() + " isResumed " + isResumed() +
          " isDetached " + isDetached() + " isHidden " + isHidden() +
          " isInLayout " + isInLayout() + " ");

    DataManager broker = DataManager.getManager();
    // The location may be null, and it is passed to all three requests as it is.
    Location lastLoc = LocationManager.getInstance().getCurrentLocation();
    // 1 = monthly, 2 = yearly totals
    PrecipDataRequest monthly = new PrecipDataRequest(this, lastLoc, 1);
    PrecipDataRequest yearly = new PrecipDataRequest(this, lastLoc, 2);
    LiveConditionsPulseDataRequest liveDataRequest= new LiveConditionsPulseDataRequest(this,lastLoc);

    broker.addRequest(liveDataRequest);
    broker.addRequest(monthly);
    broker.addRequest(yearly);

  }



  @Override
  public boolean isValid() {
    // Validity follows the visibility flag, which is separate from the view lifecycle.
    return isVisible;
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    rootLayout = new FrameLayout(getContext());

    FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    rootLayout.setLayoutParams(fllp);

    cardView = new ContentCardPrecipView(getContext());
    cardView.setTitle(content.title);

    rootLayout.addView(cardView);

    return rootLayout;
  }

  @Override
  public void onDestroyView() {
    mapClickListener = null;
    mapFragment = null;
    // Removing the pending task stops showWeatherData from running against a destroyed view.
    if(handler != null && populateTask != null){
      handler.removeCallbacks(populateTask);
    }
    super.onDestroyView();
  }

  @Override
  public void onRequestComplete(Request request) {
    if (request == null)
      return;
    try {
      // Results that arrive while the fragment has no activity are dropped.
      if(getActivity() == null)
        return;
      if(handler == null)
        handler = new Handler(getActivity().getMainLooper() );
      if (request instanceof LiveConditionsPulseDataRequest) {
        Live liveData = ((LiveConditionsPulseDataRequest) request).getLive();
        populateTask = new PopulateData(liveData);
        handler.post(populateTask);
      } else if (request instanceof PrecipDataRequest){
        Precip precipData = ((PrecipDataRequest) request).getPrecip();
        populateTask = new PopulateData(precipData);
        handler.post(populateTask);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start, and the tag lookup inside addMapFragment keeps the map from being added
    // twice.
    addMapFragment();

  }

  @Override
  public void setFragmentName() {
   fragmentName=logTag;
 }

 @Override
 public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (LogImpl.getLog().isDebugEnabled())
      LogImpl.getLog().debug(logTag + ": is visible to user " + isVisibleToUser);
  }

  /**
   * Static, with a weak context reference, so the listener does not keep the fragment or context
   * alive.
   */
  static class  MapClickListener implements GoogleMap.OnMapClickListener {
    private final WeakReference<Context> contextRef;

    public MapClickListener(Context context){
      contextRef = new WeakReference<>(context);
    }
    @Override
    public void onMapClick(LatLng paramLatLng)
    {
      if (LogImpl.getLog().isDebugEnabled())
        LogImpl.getLog().debug("ContentFragmentPrecip   onMapClick");
      if(contextRef.get() != null) {
        Intent activityIntent = new Intent(contextRef.get(), HomeActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.setAction("navigate_to_maps");
        activityIntent.putExtra("SelectedLayerId", "Contour.Observed.DailyRain");
        activityIntent.putExtra("SelectedLayerVId", "precipitation");
        // The location sent is the current one when the map is clicked, not the one the map was
        // created with.
        activityIntent.putExtra("location", LocationManager.getInstance().getCurrentLocation());
        contextRef.get().startActivity(activityIntent);
      }
    }
  }

  /**
   * An inner class, so it can call showWeatherData on the fragment. A null result is skipped.
   */
  class PopulateData implements Runnable{
    private final WeatherData data;

    public PopulateData(WeatherData data){
      this.data = data;
    }

    @Override
    public void run() {
      if (data != null) {
        showWeatherData(data);
      }
    }
  }
}
