/*
 * Shows a sun and moon card with sunrise and sunset times, moon phase text and icon, and a sun
 * image rotated along a half-circle track. The rotation shows how far the current time lies
 * between sunrise and sunset. load queues a live-conditions request and an almanac request for the
 * same location. onRequestComplete stores each result, posts PopulateAlmanac to bind the almanac
 * text, and schedules updateTask 500 ms later. updateTask positions the sun only after both
 * results are stored, using the live observation time. fractionOfDay also sets outOfRange, which
 * the sun-placing methods read afterwards.
 */
package com.aws.android.content.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aws.android.R;
import com.aws.android.app.data.Content;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;
import com.aws.android.lib.data.almanac.Almanac;
import com.aws.android.lib.data.live.Live;
import com.aws.android.lib.device.DateTimeHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.AlmanacPulseDataRequest;
import com.aws.android.lib.request.weather.LiveConditionsPulseDataRequest;
import com.aws.android.utils.IconUtils;
import com.aws.android.view.views.WeatherBugTextView;

public class ContentFragmentSunMoon extends ContentBaseFragment
		implements
		RequestListener
{


	/**
	 * The last posted almanac-binding task, kept so onDestroyView can remove it.
	 */
	PopulateAlmanac populateAlmanac;

	private ViewGroup rootView;
	private Almanac almanac;
	private Live liveData;

	private Handler handler;
	private Runnable updateTask;
	private ImageView  trackImage;
	private ImageView sunImage;
	/**
	 * Written by every fractionOfDay call and read by updateSunPosition and animateSun after it,
	 * so those readers see the result of the most recent call.
	 */
	private boolean outOfRange;
	/**
	 * When true, updateTask animates the sun once and clears the flag; otherwise it places the sun
	 * without animation.
	 */
	private boolean useLiveTime = false;

	/**
	 * Sunrise and sunset bounds for fractionOfDay, set in bindAlmanac from the almanac.
	 */
	private long sunriseTime = 0L;
	private long sunsetTime = 0L;


	/**
	 * Duration in ms of a full half-circle sweep. animateSun scales it by the day fraction.
	 */
	private static int animationDuration = 2000;
    ContentCardSunMoonView sunMoonCard;


	public ContentFragmentSunMoon() {
    	tag = ContentFragmentSunMoon.class.getSimpleName();
		fixedHeight = true;
    }

	public static ContentFragmentSunMoon newInstance( Content content ){

		final ContentFragmentSunMoon instance = new ContentFragmentSunMoon();
		Bundle args = new Bundle(1);
		args.putParcelable("arg_content", content);
		instance.setArguments(args);
		return instance;
	}
	/**
	 * Example: sunrise 600, sunset 1800, time 1200 gives 600/1200 = 0.5 with outOfRange false.
	 * Time 2000 gives 0 with outOfRange true. Both bounds count as in range.
	 */
	private float fractionOfDay( long time ){

		long s = sunriseTime;
		long e = sunsetTime;

		if( time >= s && time <= e ){
			outOfRange = false;
			return (float) ( time - s ) / (float) ( e -s );
		}
		outOfRange = true;
		return 0;
	}


	@Override
	public void onStop(){
		super.onStop();
		// Leaving the screen clears any running sun animation and hides the sun.
		hideSun();
	}


	private void hideSun(){
		if( sunImage != null ) {
			sunImage.clearAnimation();
			sunImage.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * Maps the fraction to degrees on a half circle, so 0.25 gives 45. The pivot sits half a track
	 * width plus half a sun width to the right of the sun image, at its vertical center. This
	 * needs the views from onCreateView.
	 */
	public void updateSunPosition( long time ){
		float fraction = fractionOfDay( time );
		if( outOfRange ){
			sunImage.setVisibility(View.INVISIBLE);
		}else {
			sunImage.setVisibility(View.VISIBLE);
			sunImage.setPivotX((trackImage.getWidth() / 2) + (sunImage.getWidth() / 2));
			sunImage.setPivotY( sunImage.getHeight() / 2 );
			sunImage.setRotation( fraction * 180);

		}
	}

    public void bindAlmanac( WeatherData weatherData )
	{

		// Skips binding once the fragment has no context.
		if( getContext() == null) return;

        // The caller must pass an Almanac, since it is cast without a check.
        final Almanac almanac = (Almanac) weatherData;

        // Sets the sunrise and sunset bounds here, before any later updateTask run calls
        // fractionOfDay.
        sunriseTime = almanac.getSunriseTime();
		sunsetTime = almanac.getSunsetTime();

		WeatherBugTextView sunriseValTextView = (WeatherBugTextView) rootView.findViewById(R.id.sunriseValTextView);
        WeatherBugTextView sunsetValTextView = (WeatherBugTextView) rootView.findViewById(R.id.sunsetValTextView);

        if ( !Double.isNaN(sunriseTime) ) {
            final String sunriseTime = DateTimeHelper.formatTime(almanac.getSunriseTime(), getContext() );
            sunriseValTextView.setText(sunriseTime);
        }

        if ( !Double.isNaN(sunsetTime) ) {
            final String sunsetTime = DateTimeHelper.formatTime(almanac.getSunsetTime(), getContext() );
            sunsetValTextView.setText(sunsetTime);
        }

        // Moon Phase
        final ImageView moonPhaseImageView = (ImageView) rootView.findViewById(R.id.moonPhaseImageView);
        final StringBuilder moonPhaseImageStringBuilder;

        // Moon Phase text
        WeatherBugTextView moonPhaseTextView = (WeatherBugTextView) rootView.findViewById(R.id.moonPhaseTextView);
        moonPhaseImageStringBuilder = new StringBuilder(String.valueOf(almanac.getMoonphaseImageString()));
        moonPhaseTextView.setText(moonPhaseImageStringBuilder.toString());

		int phaseIconCode = almanac.getPhaseIconCode();
		// A result of 0 means no matching icon, and the previous image stays.
		int drawableIcon = IconUtils.getMoonPhaseIcon( getActivity(), phaseIconCode );

        if ( drawableIcon != 0 ) {
            moonPhaseImageView.setImageResource( drawableIcon );
        }

    }


	@Override
	public void load()
	{
    	
		if(LogImpl.getLog().isDebugEnabled())
		LogImpl.getLog().debug(getClass().getSimpleName() + ": load " + getLogInfo() );
        DataManager dm = DataManager.getManager();
        Location loc =  LocationManager.getInstance().getCurrentLocation();

        LiveConditionsPulseDataRequest liveConditionsDataRequest = new LiveConditionsPulseDataRequest(this, loc );
		AlmanacPulseDataRequest almanacRequest = new AlmanacPulseDataRequest(this, loc );
		dm.addRequest( liveConditionsDataRequest );
		// The two requests may finish in either order. Each completion stores its data and
		// schedules updateTask, which waits until both are present.
		dm.addRequest(almanacRequest);
	}


	@Override
	public boolean isValid(){
		// mInitialzed and isVisible come from the base fragment.
		return   mInitialzed || isVisible;
	}

	/**
	 * Returns false only when detached; otherwise it returns true, whether or not the sun is
	 * shown. The visibility check uses outOfRange from the previous fractionOfDay call. The
	 * fraction is then computed again inside the posted runnable.
	 */
	public boolean animateSun( final long obTime ){
		if( !isAdded() ) return false;

		if( !outOfRange ) {
			sunImage.setVisibility(View.VISIBLE);
			sunImage.post(new Runnable() {
				@Override
				public void run() {
					try {

						final float fractionOfDay = fractionOfDay(obTime);
						// Example: a fraction of 0.5 gives a 1000 ms rotation from 0 to 90
						// degrees.
						int duration = (int) ((float) animationDuration * fractionOfDay);
						// The pivot is given in absolute pixels relative to the sun image: half
						// its width plus half the animation frame width, at half its height.
						RotateAnimation xRotate = new RotateAnimation(0, fractionOfDay * 180, Animation.ABSOLUTE, sunImage.getWidth() / 2 + (getResources().getDimension(R.dimen.spotlight_sun_moon_animation_frame_width) / 2) , Animation.ABSOLUTE, sunImage.getHeight() / 2);
						xRotate.setDuration(duration);
						xRotate.setFillEnabled(true);
						// Fill-after keeps the sun at its final angle once the animation ends.
						xRotate.setFillAfter(true);
						sunImage.startAnimation(xRotate);
					}catch ( Exception e ){
						e.printStackTrace();
					}
				}
			});
		}else {
			sunImage.setVisibility(View.INVISIBLE);
		}

		return true;
	}

	@Override
	public void onBoundsChanged( Rect bounds ){

		// The sun is hidden before the base class handles the new bounds. It is shown again by the
		// next updateSunPosition or animateSun call.
		hideSun();
		super.onBoundsChanged(bounds);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		if(LogImpl.getLog().isDebugEnabled()) {
			LogImpl.getLog().debug(getClass().getSimpleName() + ": onCreateView " + getLogInfo());
		}

		rootView =  new FrameLayout(getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		rootView.setLayoutParams(params);

		sunMoonCard = new ContentCardSunMoonView( getContext() );
		trackImage = ( ImageView ) sunMoonCard.findViewById( R.id.image_view_sun_track );
		sunImage = ( ImageView ) sunMoonCard.findViewById( R.id.image_view_sun_moon_card_small_sun);
    	sunMoonCard.setTitle( content.title );
		rootView.addView(sunMoonCard);
		useLiveTime = false;
		// Created on the thread running onCreateView; the almanac-binding task and updateTask are
		// both posted to it.
		handler = new Handler();
		updateTask = new Runnable(){
			@Override
			public void run(){
				if( almanac != null && liveData != null ){
					if( useLiveTime ){
						useLiveTime = false;
						animateSun( liveData.getObsTime() );
					}else{

						updateSunPosition( liveData.getObsTime() );
					}
				}
			}
		};
		WeatherBugTextView title = (WeatherBugTextView)rootView.findViewById(R.id.textView_title);
		title.setText( getTitle() );
		return rootView;
    }

	@Override
	public void onDestroyView(){

    	// Pending tasks are removed before the base teardown so they do not run against the
    	// destroyed view.
    	if(  handler != null && updateTask != null ) {
			handler.removeCallbacks(updateTask);
		}
		if( handler != null && populateAlmanac != null ){
			handler.removeCallbacks(populateAlmanac);
		}
		super.onDestroyView();
	}

	@Override
	public void onRequestComplete( Request request ){
		// Results that arrive while the fragment is detached are ignored. Any exception while
		// storing a result is printed and dropped.
		if (request == null) return;
		try {
			if (getActivity() == null) return;
			if (request instanceof AlmanacPulseDataRequest) {
				AlmanacPulseDataRequest pulseRequest = (AlmanacPulseDataRequest) request;
				almanac = pulseRequest.getAlmanac();
				if (almanac != null) {
					populateAlmanac = new PopulateAlmanac();
					handler.post(populateAlmanac);
					useLiveTime = false;
					// Each completion schedules its own run of updateTask after 500 ms, so two
					// results can queue two runs.
					handler.postDelayed( updateTask, 500 );
				}
			} else if (request instanceof LiveConditionsPulseDataRequest) {

				LiveConditionsPulseDataRequest pulseRequest = (LiveConditionsPulseDataRequest) request;
				liveData = pulseRequest.getLive();
				useLiveTime = false;
				handler.postDelayed( updateTask, 500 );
			}
		}catch ( Exception e ){
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void setFragmentName(){

		fragmentName = tag;
	}

	/**
	 * Reads the almanac field when it runs, so it binds the most recently stored almanac rather
	 * than the one present when it was posted.
	 */
	class PopulateAlmanac implements Runnable {

		private PopulateAlmanac() {}

		@Override
		public void run() {
			if ( almanac == null )  return;
			bindAlmanac( almanac );
		}
	}



}
