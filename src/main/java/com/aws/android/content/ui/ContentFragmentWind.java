/*
 * Shows a wind card. load queues a LiveConditionsPulseDataRequest for the current location.
 * onRequestComplete stores the returned Live in the live field and posts a PopulateLive runnable
 * to a Handler on the main looper. That runnable passes the stored value to updateLive, which
 * fills the seek bar, the wind vane and three speed texts in the card made in onCreateView.
 * onDestroyView removes the most recently posted task if it has not run yet.
 */
package com.aws.android.content.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.aws.android.R;
import com.aws.android.app.data.Content;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;
import com.aws.android.lib.data.live.Live;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.LiveConditionsPulseDataRequest;
import com.aws.android.utils.WindDisplayHelper;
import com.aws.android.view.views.WeatherBugTextView;
import com.aws.android.view.views.WindVaneAnimationView;

public class ContentFragmentWind extends ContentBaseFragment implements RequestListener {
    PopulateLive populateTask;
    ContentCardWindView card;
    WindVaneAnimationView windVane;
    Handler handler;
    /**
     * Written by onRequestComplete and read by PopulateLive when it runs, so a task uses whatever
     * value is stored at run time, not at post time.
     */
    private Live live = null;
    ViewGroup layout;

    public ContentFragmentWind() {
        super();
        // Unlike the UV card, this one sets hasAnimation to true for the parent class.
        hasAnimation = true;
        tag = ContentFragmentWind.class.getSimpleName();
    }

    /**
     * Stores the Content under "arg_content"; onCreateView reads the inherited content field for
     * the card title.
     */
    public static ContentFragmentWind newInstance(Content content) {
        ContentFragmentWind weatherBugFragment = new ContentFragmentWind();
        Bundle args = new Bundle(1);
        args.putParcelable("arg_content", content);
        weatherBugFragment.setArguments(args);
        return weatherBugFragment;
    }

    /**
     * Returns without changes when the data is null, the fragment is detached, or the seek bar is
     * not found in the layout.
     */
    public void updateLive(WeatherData weatherData) {
        if (weatherData == null || !isAdded())
            return;

        Live liveData;
        liveData = (Live) weatherData;

        SeekBar windLevelSeekBar = (SeekBar) layout.findViewById(R.id.windLevelSeekBar);
        if (windLevelSeekBar == null)
            return;
        windVane = (WindVaneAnimationView) layout.findViewById(R.id.gustAndWindvane);
        int gustWindDir = liveData.getGustWindDeg();
        double gustWindSpeed = liveData.getGustWindSpeed();
        // The vane is optional: a layout without it still gets the bar and texts filled.
        if (windVane != null)
            windVane.setData(liveData, false);
        WeatherBugTextView tvCurrentValue = (WeatherBugTextView) layout.findViewById(R.id.windCurrentValTextView);
        WeatherBugTextView tvGustValue = (WeatherBugTextView) layout.findViewById(R.id.windGustValTextView);
        WeatherBugTextView tvAvgValue = (WeatherBugTextView) layout.findViewById(R.id.windAvgValTextView);
        // Disabling the bar makes it display-only, with no touch input.
        windLevelSeekBar.setEnabled(false);
        double windSpeed = liveData.getWindSpeed();
        double avgWindSpeed = liveData.getAvgWindSpeed();
        int windDirection = liveData.getWindDeg();
        // Progress is the speed as a rounded percentage of WindDisplayHelper.maxWindSpeed, so a
        // quarter of that maximum gives 25. Faster speeds give more than 100, which the SeekBar
        // clamps to its max.
        windLevelSeekBar.setProgress((int) Math.round(windSpeed / WindDisplayHelper.maxWindSpeed * 100));
        tvGustValue.setText(WindDisplayHelper.getWindText(getContext(), gustWindDir, gustWindSpeed));
        tvCurrentValue.setText(WindDisplayHelper.getWindText(getContext(), windDirection, windSpeed));
        int avgWindDir = liveData.getAvgWindDegree();
        // When the average speed is missing (NaN), the average line repeats the current direction
        // and speed instead of showing NaN.
        if (Double.isNaN(avgWindSpeed)) {
            avgWindDir = windDirection;
            avgWindSpeed = windSpeed;
        }
        tvAvgValue.setText(WindDisplayHelper.getWindText(getContext(), avgWindDir, avgWindSpeed));
    }

    @Override
    public void load() {
        if (LogImpl.getLog().isLoggingEnabled())
            LogImpl.getLog().log(getClass().getSimpleName() + ": load " + getLogInfo());
        DataManager dataManager = DataManager.getManager();
        // get the data request
        Location location = LocationManager.getInstance().getCurrentLocation();
        // The result comes back through onRequestComplete, with this fragment as the listener.
        Request request = new LiveConditionsPulseDataRequest(this, location);
        dataManager.addRequest(request);
    }

    @Override
    public boolean isValid() {
        return isVisible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (LogImpl.getLog().isLoggingEnabled())
            LogImpl.getLog().log(getClass().getSimpleName() + ": onCreateView " + getLogInfo());

        // layout is the root that updateLive searches by id, so updateLive must not run before
        // this assignment.
        layout = new FrameLayout(getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        layout.setLayoutParams(layoutParams);

        card = new ContentCardWindView(getContext());
        card.setTitle(content.title);
        layout.addView(card);

        return layout;
    }

    @Override
    public void onDestroyView() {
        // Drops a pending PopulateLive so it does not reach views being torn down.
        if (handler != null && populateTask != null) {
            handler.removeCallbacks(populateTask);
        }
        super.onDestroyView();
    }

    /**
     * Handles on request complete
     */
    @Override
    public void onRequestComplete(Request request) {
        if (request == null)
            return;
        try {
            // A detached fragment has no activity to take the main looper from, so the result is
            // dropped.
            if (getActivity() == null)
                return;
            // The cast assumes every request delivered here is a LiveConditionsPulseDataRequest;
            // any other type throws ClassCastException, which the catch below prints.
            live = ((LiveConditionsPulseDataRequest) request).getLive();
            // launch the pulse for displaying
            if (handler == null) {
                Looper mainLooper = getActivity().getMainLooper();
                handler = new Handler(mainLooper);
            }
            // this is where you call something to populate
            populateTask = new PopulateLive();
            handler.post(populateTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setFragmentName() {
        fragmentName = tag;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The runnable - updates the main UI.
     * This Runnable runs on the Main UI thread.
     */
    class PopulateLive implements Runnable {
        @Override
        public void run() {
            // A null result leaves the card as it was.
            if (live != null) {
                updateLive(live);
            }
        }
    }
}
