/*
 * Shows a lightning card for the current location. load asks the data manager for a
 * nearest-lightning request, with this fragment as the listener. When the request completes,
 * onRequestComplete posts a PopulateData task to the application handler. That task fills the
 * strike label, distance and alert text and a colored circle icon, or shows a not-available state
 * instead. Clicks on the card or its action view open the spotlight activity hosting the Spark
 * fragment. onDestroyView removes a task that has not run yet.
 */
package com.aws.android.content.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.aws.android.R;
import com.aws.android.app.data.Content;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.lightning.LxAlertsData;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.PulseLightningNearestRequest;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.spotlight.ui.SpotlightBaseActivity;
import com.aws.android.utils.DataUtils;
import com.aws.android.view.views.CircleDrawable;
import com.aws.android.view.views.WeatherBugTextView;

public class ContentFragmentSpark extends ContentBaseFragment
		implements RequestListener
{

    /**
     * The card view whose inflated children are looked up through rootView in onCreateView.
     */
    ContentCardSparkView sparkCardView;
    private WeatherBugTextView strikeTextView;
    private WeatherBugTextView distanceTextView;
    private WeatherBugTextView alertTextView;
    private ImageView sparkImageView;

	/**
	 * The most recently posted populate task, kept so onDestroyView can remove it from the handler
	 * before it runs.
	 */
	PopulateData populateData;
	private ViewGroup rootView;
	/**
	 * Set true at the end of onCreateView and false in onDestroyView; isValid reports it.
	 */
	private boolean viewReady;


	/**
	 * Sets the base class fields; tag is reused in log lines and as the fragment name.
	 */
	public ContentFragmentSpark(){
		tag = ContentFragmentSpark.class.getSimpleName();
		fixedHeight = false;
	}

	/**
	 * The content is stored as a parcelable argument under the key arg_content; onCreateView later
	 * reads content.title.
	 */
	public static ContentFragmentSpark newInstance( Content content ){

		final ContentFragmentSpark instance = new ContentFragmentSpark();
		Bundle args = new Bundle(1);
		args.putParcelable("arg_content", content);
		instance.setArguments(args);
		return instance;
	}

    /**
     * Draws a circle in an already resolved color int. Both guards skip the update once the
     * fragment is detached from its activity.
     */
    private void setIconColor(@ColorInt int color)
    {
        if ( getActivity() == null ) return;

        if( isAdded() ) {
            sparkImageView.setImageDrawable( new CircleDrawable(
					color
			));
        }
    }

    /**
     * Action click listener
     */
    private void onActionClick(View view)
    {
		openSparkFragment();
    }

    /**
     * Sets the image color based on spark color
     */
    private void setIconFromColorName(String color)
    {
        // Resolves the color name through DataUtils to a color int, then draws it like
        // setIconColor and with the same detach guards.
        if ( getActivity() == null ) return;

        if( isAdded() ) {
            sparkImageView.setImageDrawable( new CircleDrawable(
                    DataUtils.getColorFromName( color ) )
            );
        }
    }

    /**
     * Card click listener
     */
    private void onCardClick(View view)
    {
        openSparkFragment();
    }

	/**
	 * Builds an intent limited to this app's package and names the fragment class to host as a
	 * string extra. Does nothing when there is no activity.
	 */
	private void openSparkFragment(){
		if(getActivity() != null ){
			Intent intent = new Intent(getActivity(), SpotlightBaseActivity.class);
			intent.setPackage(getActivity().getPackageName());
			intent.putExtra("com.aws.android.FragmentName", "com.aws.android.app.ui.SparkFragment" );
			startActivity(intent);
		}
	}
    /**
     * show not supported view
     */
    private void showNotSupported() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug("WidgetSparkFragment.sparkNotSupported");
        }
        // The check comes after the log line, so the case is still logged when detached.
        // getContext below needs the fragment to be attached.
        if ( !isAdded() ) return ;
        strikeTextView.setText("");
        distanceTextView.setText(R.string.not_available);
        alertTextView.setText("");
        setIconColor(ContextCompat.getColor(getContext(), R.color.spark_not_supported_color));
    }

	@Override
	public void setFragmentName(){
    	// The fragment name is the same as tag, the simple class name.
    	fragmentName = tag;
	}

    /**
     * Synchronized on this instance together with requestData and onRequestComplete. The
     * location's username is read for the debug log, so callers pass a non-null location, as
     * requestData does.
     */
    public synchronized void requestLightningData(Location currentLocation) {
        if( LogImpl.getLog().isDebugEnabled() )
			LogImpl.getLog().debug(tag + " requestData "+ currentLocation.getUsername());
        PulseLightningNearestRequest nearestRequest = new PulseLightningNearestRequest( this, currentLocation );
        DataManager.getManager().addRequest(nearestRequest);
    }

	@Override
	public void load(){
    	if( LogImpl.getLog().isDebugEnabled() )
		LogImpl.getLog().debug(getClass().getSimpleName() + getLogInfo() );
		requestData();

	}
    public synchronized void requestData()
    {
		if( LogImpl.getLog().isDebugEnabled() )
			LogImpl.getLog().debug( "ContentFragmentSpark.requestData");

        // With no current location nothing is requested, and the card keeps what it last showed.
        final Location currentLocation = LocationManager.getInstance().getCurrentLocation();
        if ( currentLocation != null) {
            requestLightningData(currentLocation);
        }
    }

	@Override
	public boolean isValid(){
		return viewReady;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){


		// Builds a full-width, wrap-height FrameLayout around the card. The spark views are then
		// found by id inside the card's layout.
		rootView = new FrameLayout(getContext());

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		rootView.setLayoutParams(params);

		sparkCardView = new ContentCardSparkView( getContext() );
		sparkCardView.setTitle(content.title);
		sparkCardView.setRetryClickListener( this );
		rootView.addView(sparkCardView );

        sparkImageView = (ImageView) rootView.findViewById(R.id.imageView_spotlight_spark);
        strikeTextView = (WeatherBugTextView) rootView.findViewById(R.id.textView_sparkstrike);
        distanceTextView = (WeatherBugTextView) rootView.findViewById(R.id.textView_sparkdistance);
        alertTextView = (WeatherBugTextView) rootView.findViewById(R.id.textView_spark_alert);
        distanceTextView.setTypeface("bold");

        // The card and its action view both lead to openSparkFragment.
        rootView.setOnClickListener(this::onCardClick );
		sparkCardView.addActionView(R.layout.content_view_spark_card_action, this::onActionClick);

		// isValid turns true only after every view reference has been assigned.
		viewReady = true;
        return rootView;
    }

    @Override
    public void onDestroyView() {

		super.onDestroyView();
		// Removes a pending populate task so it does not run against this destroyed view. The null
		// checks cover the case where no result has arrived yet.
		if (DataManager.getManager().getApplication().getHandler() != null && populateData != null ) {
			DataManager.getManager().getApplication().getHandler().removeCallbacks(populateData);
		}
		// Drops the listeners that point back to this fragment.
		rootView.setOnClickListener(null);
		sparkCardView.setRetryClickListener(null);
		viewReady = false;
    }

	@Override
	public synchronized void onRequestComplete(Request request){
    	if( LogImpl.getLog().isDebugEnabled() )
		LogImpl.getLog().debug(tag +  " onRequestComplete");

		if( request != null){
            populateData = new PopulateData(request);
            DataManager.getManager().getApplication().getHandler().post(populateData);
        }
	}


    /**
     * Populate data from request
     */
    class PopulateData implements Runnable {

        private final Request request;

        public PopulateData(Request request) {
            this.request = request;
        }

        @Override
        public void run() {
            try {
                if (request instanceof PulseLightningNearestRequest) {
                    PulseLightningNearestRequest pulseRequest = (PulseLightningNearestRequest) request;
                    LxAlertsData lxAlertsData = pulseRequest.getAlerts();
                    if ( lxAlertsData != null) {

                        // Example: a nearest distance of 12.5 shows a strike at that distance,
                        // while 0 or a negative value shows not available.
                        if (lxAlertsData.getNearestLightningDistance() > 0) {
                            showStrike(lxAlertsData.getSparkColor(), lxAlertsData.getAlertMessage(), lxAlertsData.getNearestLightningDistance());
                        } else {
                            showNotSupported();
                        }
                    } else {
                        showNotSupported();
                    }
                } else {
                    showNotSupported();
                }
            } catch (IllegalStateException ex) {
                if( LogImpl.getLog().isDebugEnabled() )
					LogImpl.getLog().debug("WidgetSparkFragment : populate() : An error occurred.  " + ex.getMessage());
            }
        }
    }

    /**
     * The distance is formatted by WBUtils, the label comes from string resources, and the icon
     * color comes from the alert's color name. Nothing is done when detached.
     */
    private void showStrike(String color, String alert, double distance) {
        if ( !isAdded() ) return ;
        distanceTextView.setText(WBUtils.formatDistance(distance));
        alertTextView.setText(alert);
        strikeTextView.setText(R.string.spark_strike);

        if (sparkImageView != null) {
            setIconFromColorName(color);
        }
    }

}
