/*
 * Shows a UV index card. load queues a UVPulseRequest for the current location with DataManager,
 * and onRequestComplete receives the finished request and posts a PopulateUV runnable to a Handler
 * on the main looper. That runnable calls updateViews to fill the card built in onCreateView. One
 * set of thresholds grades the index for the level text, the advice text, the circle colour and
 * the number colour. handler and populateTask are kept as fields so onDestroyView can drop a
 * pending update before the views go away.
 */
package com.aws.android.content.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.aws.android.R;
import com.aws.android.app.data.Content;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;
import com.aws.android.lib.data.uv.UV;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.UVPulseRequest;
import com.aws.android.view.views.CircleDrawable;
import com.aws.android.view.views.WeatherBugTextView;

public class ContentFragmentUV extends ContentBaseFragment implements RequestListener {

    /**
     * These are the inclusive upper bounds of each band: 0–2 low, 3–5 moderate, 6–7 high, 8–10
     * very high and 11–15 extreme. Below uvMinIndex or above uvMaxIndex counts as invalid. All
     * four grading methods read these same fields, so changing one moves every output together.
     */
    private static int uvMinIndex = 0;
    private static int uvLowMax = 2;
    private static int uvModerateMax = 5;
    private static int uvHighMax = 7;
    private static int uvVeryHighMax = 10;
    private static int uvMaxIndex = 15;
    private ContentCardUVView card;
    private ViewGroup layout;

    Handler handler;
    PopulateUV populateTask;

    public ContentFragmentUV() {
        super();
        // The tag set here also becomes fragmentName in setFragmentName.
        tag = ContentFragmentUV.class.getSimpleName();
        hasAnimation = false;
    }

    /**
     * Stores the Content under "arg_content". onCreateView reads the inherited content field for
     * the card title; that field is not set in this class.
     */
    public static ContentFragmentUV newInstance(Content content) {
        ContentFragmentUV weatherBugFragment = new ContentFragmentUV();
        Bundle args = new Bundle(1);
        args.putParcelable("arg_content", content);
        weatherBugFragment.setArguments(args);
        return weatherBugFragment;
    }

    /**
     * Tests the bounds in ascending order, so the first bound the index does not exceed wins. For
     * uvi 6, 6 > 5 and 6 <= 7 give the high text. For 16 or -1 the validity check gives the
     * no-data text.
     */
    private String getUvLevelText(Context context, int uvi) {
        String uvLevel = !isValidIndex(uvi)
                ? getResources().getString(R.string.no_data) :
                uvi <= uvLowMax ? context.getString(R.string.detail_uv_low) :
                        uvi <= uvModerateMax ? context.getString(R.string.detail_uv_moderate) :
                                uvi <= uvHighMax ? context.getString(R.string.detail_uv_high) :
                                        uvi <= uvVeryHighMax ? context.getString(R.string.detail_uv_very_high) :
                                                context.getString(R.string.detail_uv_extreme);
        return uvLevel;
    }

    /**
     * Uses the same band order as getUvLevelText but returns advice strings. uvi 11 passes every
     * bound up to 10 and falls through to the extreme advice.
     */
    private String getUvAdviceText(Context context, int uvi) {
        String uvAdvice = !isValidIndex(uvi)
                ? getResources().getString(R.string.no_data) :
                uvi <= uvLowMax ? context.getString(R.string.detail_uv_advice_low) :
                        uvi <= uvModerateMax ? context.getString(R.string.detail_uv_advice_moderate) :
                                uvi <= uvHighMax ? context.getString(R.string.detail_uv_advice_high) :
                                        uvi <= uvVeryHighMax ? context.getString(R.string.detail_uv_advice_very_high) :
                                                context.getString(R.string.detail_uv_advice_extreme);
        return uvAdvice;
    }

    private boolean isValidIndex(int uvi) {
        // Inclusive at both ends, so 0 and 15 are valid and 16 is not.
        return uvi >= uvMinIndex && uvi <= uvMaxIndex;
    }

    /**
     * Colour for the circle icon, graded by the same bands, with a separate colour for an invalid
     * index. getContext() is read on each call, so the fragment must be attached.
     */
    public int getUvColor(int uvi) {
        return !isValidIndex(uvi)
                ? ContextCompat.getColor(getContext(), R.color.details_uv_invalid) :
                uvi <= uvLowMax ? ContextCompat.getColor(getContext(), R.color.details_uv_low) :
                        uvi <= uvModerateMax ? ContextCompat.getColor(getContext(), R.color.details_uv_moderate) :
                                uvi <= uvHighMax ? ContextCompat.getColor(getContext(), R.color.details_uv_high) :
                                        uvi <= uvVeryHighMax ? ContextCompat.getColor(getContext(), R.color.details_uv_very_high) :
                                                ContextCompat.getColor(getContext(), R.color.details_uv_extreme);
    }

    /**
     * Reached through PopulateUV on the main thread. With gotUvData false it hides the number,
     * icon and level label and shows a bold unavailable message. Otherwise it shows all of them
     * and fills each from the index.
     */
    public void updateViews(WeatherData weatherData, boolean gotUvData) {

        // A task posted before the fragment was detached may still run. Returning here keeps
        // findViewById and getResources from being used on a detached fragment.
        if (!isAdded()) {
            return;
        }

        View uvLevelIconLayout = layout.findViewById(R.id.uvLevelIconLayout);
        ImageView uvLevelIcon = (ImageView) layout.findViewById(R.id.uvLevelIcon);
        WeatherBugTextView uvLevelText = (WeatherBugTextView) layout.findViewById(R.id.uvLevelTextView);
        WeatherBugTextView uvLevelAsString = (WeatherBugTextView) layout.findViewById(R.id.uvLevelAsStringTextView);
        // The level label is made bold on every call, before either branch.
        uvLevelAsString.setTypeface("bold");
        WeatherBugTextView uvAdviceText = (WeatherBugTextView) layout.findViewById(R.id.uvAdviceTextView);

        if (!gotUvData) {
            // INVISIBLE keeps the icon area's space in the layout, while GONE on the level label
            // removes its space.
            uvLevelIconLayout.setVisibility(View.INVISIBLE);
            uvLevelAsString.setVisibility(View.GONE);
            uvAdviceText.setTypeface("bold");
            uvAdviceText.setText(getResources().getString(R.string.detail_uv_unavailable));
            uvLevelIcon.setVisibility(View.INVISIBLE);
            uvLevelText.setVisibility(View.INVISIBLE);
            return;
        }

        // onRequestComplete passes a non-null UV whenever gotUvData is true, so this check only
        // catches a direct call with null.
        UV uv = (UV) weatherData;
        if (uv == null)
            return;
        String strNoData;
        int uvi;
        strNoData = getResources().getString(R.string.no_data);
        uvi = uv.getIndex();

        // Views hidden by an earlier unavailable update are shown again here, so a later
        // successful request restores the full card.
        uvLevelIconLayout.setVisibility(View.VISIBLE);
        uvLevelText.setVisibility(View.VISIBLE);
        uvLevelAsString.setVisibility(View.VISIBLE);
        uvLevelIcon.setVisibility(View.VISIBLE);
        int uvColor = getUvColor(uvi);
        CircleDrawable uvIconDrawable = new CircleDrawable(uvColor);
        uvLevelIcon.setImageDrawable(uvIconDrawable);
        uvLevelText.setTextColor(getUvTextColor(uvi));
        // An out-of-range index still shows the card, with the no-data text in place of the number
        // and the invalid colours from both colour methods.
        if (isValidIndex(uvi))
            uvLevelText.setText(Integer.valueOf(uvi).toString());
        else
            uvLevelText.setText(strNoData);

        uvLevelAsString.setText(getUvLevelText(getContext(), uvi));
        uvAdviceText.setText(getUvAdviceText(getContext(), uvi));
    }

    public int getUvTextColor(int uvi) {
        return !isValidIndex(uvi)
                ? ContextCompat.getColor(getContext(), R.color.details_uv_text_invalid) :
                uvi <= uvLowMax ? ContextCompat.getColor(getContext(), R.color.details_uv_text_low) :
                        uvi <= uvModerateMax ? ContextCompat.getColor(getContext(), R.color.details_uv_text_moderate) :
                                uvi <= uvHighMax ? ContextCompat.getColor(getContext(), R.color.details_uv_text_high) :
                                        uvi <= uvVeryHighMax ? ContextCompat.getColor(getContext(), R.color.details_uv_text_very_high) :
                                                ContextCompat.getColor(getContext(), R.color.details_uv_text_extreme);
    }

    @Override
    public void load() {
        // This only queues the request; the result arrives later through onRequestComplete, with
        // this fragment as the listener.
        if (LogImpl.getLog().isLoggingEnabled())
            LogImpl.getLog().log(getClass().getSimpleName() + ": load " + getLogInfo());

        DataManager dataManager = DataManager.getManager();

        // get the data request
        Location location = LocationManager.getInstance().getCurrentLocation();
        Request request = new UVPulseRequest(this, location);
        dataManager.addRequest(request);

    }

    @Override
    public boolean isValid() {
        // Validity is simply the inherited isVisible flag.
        return isVisible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // layout is the root that updateViews searches by id, so updateViews must not run before
        // this method assigns it.
        layout = new FrameLayout(getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        layout.setLayoutParams(layoutParams);

        card = new ContentCardUVView(getContext());
        card.setTitle(content.title);

        layout.addView(card);

        return layout;

    }

    @Override
    public void onDestroyView() {
        // Removes a PopulateUV that is still waiting in the queue, so it does not reach views
        // being destroyed. Each completion replaces populateTask, so only the latest task is
        // removed.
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
        // Returns early for a null request and for a detached fragment, which has no activity to
        // take the main looper from. Requests of other types are ignored below.
        if (request == null)
            return;
        try {
            if (getActivity() == null)
                return;
            if (request instanceof UVPulseRequest) {
                // launch the pulse for displaying
                if (handler == null) {
                    // The handler is created on the first completion and reused after that.
                    // Posting to the main looper moves the view update onto the UI thread.
                    Looper mainLooper = getActivity().getMainLooper();
                    handler = new Handler(mainLooper);
                }
                UV uv = ((UVPulseRequest) request).getUv();
                // A null UV still posts a task, with hasData false, so the card switches to its
                // unavailable state instead of keeping old values.
                if (uv != null) {
                    populateTask = new PopulateUV(uv, true);
                    handler.post(populateTask);
                } else {
                    populateTask = new PopulateUV(uv, false);
                    handler.post(populateTask);
                }
            }
        } catch (Exception e) {
            // Any exception here is printed and swallowed, and the card keeps what it showed
            // before.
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
        // Shows a toast when the visibility hint changes, only while logging is enabled and the fragment is attached.
        if (LogImpl.getLog().isLoggingEnabled() && getActivity() != null)
            Toast.makeText(getActivity(), "UV is visible to user " + isVisibleToUser, Toast.LENGTH_SHORT).show();
    }

    /**
     * The runnable - updates the main UI.
     * This Runnable runs on the Main UI thread.
     */
    class PopulateUV implements Runnable {
        /**
         * Both values are captured when the task is made, so the posted task renders the result of
         * the request that created it.
         */
        private final boolean hasData;
        private final UV uv;


        public PopulateUV(UV uv, boolean hasData) {
            this.uv = uv;
            this.hasData = hasData;
        }

        /**
         * When this runs after the fragment has left its activity, the isAdded check in
         * updateViews stops it.
         */
        @Override
        public void run() {
            // update the UI
            updateViews(uv, hasData);
        }
    }
}
