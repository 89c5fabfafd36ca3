/*
 * Shows a current-observations card for the current location: temperature, feels-like, high/low,
 * dew point, humidity, pressure and typical and historical high/low. load queues a
 * LiveConditionsPulseDataRequest with this fragment as listener and starts two Rx loads from
 * HiLoViewModel. The live result comes back in onRequestComplete, is wrapped in a
 * PopulateLiveRunnable and posted to a Handler on the activity's main looper, where populate fills
 * the text views. The hi/lo streams are observed on the Android main thread and either fill their
 * own views or show "--". onPause clears the subscriptions and removes the pending populate
 * runnable. Every view lookup goes through container, so onCreateView must have run first.
 */
package com.aws.android.content.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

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
import com.aws.android.lib.util.WBUtils;
import com.aws.android.obs.HighLowData;
import com.aws.android.obs.historical.data.HistoricalHiLoData;
import com.aws.android.obs.model.HiLoViewModel;
import com.aws.android.obs.typical.data.TypicalHiLoData;
import com.aws.android.utils.DataUtils;
import com.aws.android.view.views.WeatherBugTextView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ContentFragmentObs extends ContentBaseFragment implements RequestListener {

    ContentCardObsView card;
    /**
     * Created lazily in onRequestComplete on the activity's main looper; populateRunnable is the
     * most recently posted runnable, kept so onPause can remove it.
     */
    Handler handler;
    PopulateLiveRunnable populateRunnable;
    /**
     * Holds the typical and historical hi/lo subscriptions; loadHiLo clears it before adding new
     * ones, and onPause clears it.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final HiLoViewModel hiLoViewModel = new HiLoViewModel();
    private ViewGroup container;

    public ContentFragmentObs() {
        fragmentTag = ContentFragmentObs.class.getSimpleName();
        // The tag is this class's simple name, which setFragmentName copies into fragmentName.
        enabled = true;
    }

    public static ContentFragmentObs newInstance(Content content) {
        ContentFragmentObs fragmentObs = new ContentFragmentObs();

        Bundle bundle = new Bundle(1);
        // Content travels in the arguments bundle, which the framework keeps when it recreates the
        // fragment.
        bundle.putParcelable("arg_content", content);
        fragmentObs.setArguments(bundle);

        return fragmentObs;
    }


    /**
     * Produces the formatted high, then " | ", then the formatted low, the same layout populate
     * uses for the live high/low.
     */
    private String formatHiLo(HighLowData hl) {
        return WBUtils.formatTemperature(hl.getHigh(), false) + " | " + WBUtils.formatTemperature(hl.getLow(), false);
    }

    @NonNull
    private Subscription loadTypicalHiLo(@NonNull Location location) {

        // Work runs on the io scheduler and callbacks on the main thread, so populateTypicalHiLo
        // and clearTypicalHiLo can touch views directly.
        return hiLoViewModel
                .getTypicalHiLoData(location)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TypicalHiLoData>() {

                    public void handleTypicalHiLo(TypicalHiLoData typicalHiLo) {
                        try {
                            // Exceptions thrown while filling the view are printed so they don't
                            // reach Rx as a failure.
                            ContentFragmentObs.this.populateTypicalHiLo(typicalHiLo);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // On any stream error the typical hi/lo field shows "--".
                            ContentFragmentObs.this.clearTypicalHiLo();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(TypicalHiLoData typicalHiLoData) {
                        this.handleTypicalHiLo(typicalHiLoData);
                    }
                });


    }

    private Subscription loadHistoricalHiLo(Location location) {
        // Same pattern as loadTypicalHiLo, feeding the historical field instead.
        return hiLoViewModel
                .getHistoricalHiLoData(location)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HistoricalHiLoData>() {

                    public void handleHistoricalHiLo(HistoricalHiLoData historicalHiLoData) {
                        try {
                            ContentFragmentObs.this.populateHistoricalHiLo(historicalHiLoData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // On any stream error the historical hi/lo field shows "--".
                            ContentFragmentObs.this.clearHistoricalHiLo();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(HistoricalHiLoData historicalHiLoData) {
                        this.handleHistoricalHiLo(historicalHiLoData);
                    }
                });
    }

    private void loadHiLo() {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(getClass().getSimpleName() + "loadHiLo");
        }

        Location location = LocationManager.getInstance().getCurrentLocation();

        // With no location this returns before clearing, so subscriptions from an earlier call
        // keep running.
        if (location == null) return;

        // CompositeSubscription.clear unsubscribes earlier loads but, unlike unsubscribe, leaves
        // the composite usable for the adds that follow.
        this.subscriptions.clear();
        this.subscriptions.add(loadTypicalHiLo(location));
        this.subscriptions.add(loadHistoricalHiLo(location));
    }

    public void populate(WeatherData data) {
        try {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug(getClass().getSimpleName() + "populate");
            }

            // ensure we have data and that we are still attached to an activity
            if (data == null || !isAdded())
                return;

            // Any WeatherData that is not a Live throws ClassCastException here, which the catch
            // at the end prints.
            Live liveConditions = (Live) data;

            // set current temp
            WeatherBugTextView temperatureTitleTextView = container.findViewById(R.id.temperatureTitleTextView);
            WeatherBugTextView tempValTextView = container.findViewById(R.id.tempValTextView);
            // The feels-like field is filled from getWindChill.
            WeatherBugTextView liveFeelsLikeValTextView = container.findViewById(R.id.liveFeelsLikeValTextView);
            WeatherBugTextView liveHiLoValTextView = container.findViewById(R.id.liveHiLoValTextView);
            WeatherBugTextView liveDewPointValTextView = container.findViewById(R.id.liveDewPointValTextView);

            temperatureTitleTextView.setTypeface("bold");
            tempValTextView.setTypeface("bold");

            // Each value that is NaN shows this no-data string instead of a formatted number.
            String noData = getResources().getString(R.string.no_data);
            if (!Double.isNaN(liveConditions.getTemp()))
                tempValTextView.setText(WBUtils.formatTemperature(liveConditions.getTemp(), false));
            else
                tempValTextView.setText(noData);
            if (!Double.isNaN(liveConditions.getWindChill()))
                liveFeelsLikeValTextView
                        .setText(WBUtils.formatTemperature(liveConditions.getWindChill(), false));
            else
                liveFeelsLikeValTextView.setText(noData);
            // Both ends are required: a high of 80 with a NaN low shows no-data for the whole
            // field, not half of it.
            if (!Double.isNaN(liveConditions.getHighTemp()) && !Double.isNaN(liveConditions.getLowTemp()))
                liveHiLoValTextView.setText(WBUtils.formatTemperature(liveConditions.getHighTemp(), false) + " | "
                        + WBUtils.formatTemperature(liveConditions.getLowTemp(), false));
            else
                liveHiLoValTextView.setText(noData);
            if (!Double.isNaN(liveConditions.getDewPoint()))
                liveDewPointValTextView.setText(WBUtils.formatTemperature(liveConditions.getDewPoint(), false));
            else
                liveDewPointValTextView.setText(noData);

            // set humidity values
            WeatherBugTextView humidityTitleTextView = container.findViewById(R.id.humidityTitleTextView);
            WeatherBugTextView humidityCurrentValTextView = container.findViewById(R.id.humidityCurrentValTextView);
            WeatherBugTextView humidityHiValTextView = container.findViewById(R.id.humidityHiValTextView);
            WeatherBugTextView humiditylowValTextView = container.findViewById(R.id.humiditylowValTextView);

            humidityTitleTextView.setTypeface("bold");
            humidityCurrentValTextView.setTypeface("bold");

            // Humidity uses the same NaN-to-no-data rule, formatted through
            // WBUtils.formatHumidity.
            if (!Double.isNaN(liveConditions.getHumidity()))
                humidityCurrentValTextView.setText(WBUtils.formatHumidity(liveConditions.getHumidity()));
            else
                humidityCurrentValTextView.setText(noData);
            if (!Double.isNaN(liveConditions.getHighHumidity()))
                humidityHiValTextView.setText(WBUtils.formatHumidity(liveConditions.getHighHumidity()));
            else
                humidityHiValTextView.setText(noData);
            if (!Double.isNaN(liveConditions.getLowHumidity()))
                humiditylowValTextView.setText(WBUtils.formatHumidity(liveConditions.getLowHumidity()));
            else
                humiditylowValTextView.setText(noData);


            // set pressure values
            WeatherBugTextView pressureTitleTextView = container.findViewById(R.id.pressureTitleTextView);
            WeatherBugTextView pressureCurrentValTextView = container.findViewById(R.id.pressureCurrentValTextView);
            WeatherBugTextView pressureHiValTextView = container.findViewById(R.id.pressureHiValTextView);
            WeatherBugTextView pressurelowValTextView = container.findViewById(R.id.pressurelowValTextView);

            pressureTitleTextView.setTypeface("bold");
            pressureCurrentValTextView.setTypeface("bold");

            // Pressure uses the same NaN-to-no-data rule, formatted through
            // WBUtils.formatPressure.
            if (!Double.isNaN(liveConditions.getBarometer()))
                pressureCurrentValTextView.setText(WBUtils.formatPressure(liveConditions.getBarometer()));
            else
                pressureCurrentValTextView.setText(noData);
            if (!Double.isNaN(liveConditions.getHighBarometer()))
                pressureHiValTextView.setText(WBUtils.formatPressure(liveConditions
                        .getHighBarometer()));
            else
                pressureHiValTextView.setText(noData);
            if (!Double.isNaN(liveConditions.getLowBarometer()))
                pressurelowValTextView.setText(WBUtils.formatPressure(liveConditions.getLowBarometer()));
            else
                pressurelowValTextView.setText(noData);

            // set appropriate weather image
            int weatherIcon = DataUtils.getIconResId(liveConditions);
            // The weather icon goes in the right-hand drawable slot of the pressure title view.
            pressureTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, weatherIcon, 0);
        } catch (Exception ex) {
            // Any failure, such as a missing view, is printed; fields already set keep their new
            // values and the rest keep their old ones.
            ex.printStackTrace();
        }
    }

    /**
     * Carries one Live result so populate can run later on the handler's looper.
     */
    class PopulateLiveRunnable implements Runnable {
        private final Live live;

        public PopulateLiveRunnable(Live live) {
            this.live = live;
        }

        @Override
        public void run() {
            ContentFragmentObs.this.populate(live);
        }
    }

    public void populateHistoricalHiLo(@NonNull HistoricalHiLoData historicalHiLoData) {

        // The attachment check comes before the null check, so a detached fragment returns without
        // touching container.
        if (!isAdded())
            return;

        if (historicalHiLoData == null)
            return;

        WeatherBugTextView historicalHiLoValTextView = container.findViewById(R.id.historicalHiLoValTextView);


        // A missing view is skipped silently.
        if (historicalHiLoValTextView != null)
            historicalHiLoValTextView.setText(formatHiLo(historicalHiLoData));

    }

    public void populateTypicalHiLo(@NonNull TypicalHiLoData typicalHiLo) {
        if (!isAdded())
            return;

        if (typicalHiLo == null)
            return;

        WeatherBugTextView typicalHiLoValTextView = container.findViewById(R.id.typicalHiLoValTextView);

        if (typicalHiLoValTextView != null)
            typicalHiLoValTextView.setText(formatHiLo(typicalHiLo));
    }

    @Override
    public void load() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(getClass().getSimpleName() + ": load " + this.isVisible
                    + " isAdded " + isAdded()
                    + " isResumed " + isResumed()
                    + " isDetached " + isDetached()
                    + " isHidden " + isHidden()
                    + " isInLayout " + isInLayout()
                    + " ");
        }


        DataManager dm = DataManager.getManager();

        Location location = LocationManager.getInstance().getCurrentLocation();
        // The location is passed through even when null, whereas loadHiLo returns early on null.
        dm.addRequest(new LiveConditionsPulseDataRequest(this, location));

        // The hi/lo loads start at once, alongside the live request, not after it completes.
        loadHiLo();
    }

    public void clearHistoricalHiLo() {
        WeatherBugTextView historicalHiLoValTextView = container.findViewById(R.id.historicalHiLoValTextView);
        // Only reached from the subscriber's onError inside a try block, so a failure here is
        // printed, not propagated.
        historicalHiLoValTextView.setText("--");
    }

    public void clearTypicalHiLo() {
        WeatherBugTextView typicalHiLoValTextView = container.findViewById(R.id.typicalHiLoValTextView);
        typicalHiLoValTextView.setText("--");
    }

    @Override
    public boolean isValid() {
        return isVisible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(getClass().getSimpleName() + ": onCreateView" +
                    " isVisible " + this.isVisible +
                    " isAdded " + isAdded() +
                    " isResumed " + isResumed() +
                    " isDetached " + isDetached() +
                    " isHidden " + isHidden() +
                    " isInLayout " + isInLayout() + " ");
        }
        // A new FrameLayout wraps the card; the container parameter passed in is never used as a
        // parent.
        this.container = new FrameLayout(getContext());

        FrameLayout.LayoutParams layoutParamsCard = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        this.container.setLayoutParams(layoutParamsCard);

        card = new ContentCardObsView(getContext());
        card.setTitle(content.title);

        // populate and the hi/lo methods find their text views by id through this wrapper, so the
        // card must contain them.
        this.container.addView(card);

        return this.container;
    }

    @Override
    public void onPause() {
        // Stops hi/lo callbacks from arriving while paused.
        subscriptions.clear();

        if (this.handler != null && this.populateRunnable != null) {
            // Only the most recently posted populate runnable is removed.
            this.handler.removeCallbacks(populateRunnable);
        }

        super.onPause();


    }

    @Override
    public void onRequestComplete(Request r) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(getClass().getSimpleName() + "onRequestComplete");
        }

        // A null request is ignored.
        if (r == null)
            return;

        try {
            // check if we are attached to an activity
            if (getActivity() == null)
                return;

            if (r instanceof LiveConditionsPulseDataRequest) {
                Live liveConditions = ((LiveConditionsPulseDataRequest) r).getLive();

                // The handler is made once and reused for later results.
                if (handler == null)
                    handler = new Handler(getActivity().getMainLooper());

                // populate itself checks for null data, so a request without a Live result posts a
                // runnable that does nothing.
                populateRunnable = new PopulateLiveRunnable(liveConditions);
                handler.post(populateRunnable);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(getClass().getSimpleName() + "onStart");
        }
    }

    @Override
    public void setFragmentName() {
        fragmentName = fragmentTag;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
