/*
 * Drives the lightning panel. requestData queues a PulseLightningNearestRequest for the current
 * location, and handleRequestResult shows the nearest strike distance with a circle in the alert's
 * colour, or no-data text with the spark_not_supported_color circle. Tapping the content, title or
 * description opens SpotlightBaseActivity, naming the spark fragment in an extra. Results go to
 * the views straight from the callback with no posting to another thread, and a null location
 * leaves the panel as it was.
 */
package com.aws.android.now.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.aws.android.R;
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

public class WidgetSparkFragment extends WidgetBaseFragment implements RequestListener {

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks on these three ids open the spark screen; clicks on any other id do nothing.
            switch (v.getId()) {
                case R.id.contentLayout:
                case R.id.description:
                case R.id.sparkTitle:
                    openSparkScreen();
                    break;
                default:
                    break;
            }
        }
    };

    public WidgetSparkFragment() {
        super();
    }

    /**
     * Skips the update when there is no activity or the fragment is not added. Otherwise it looks
     * up sparkIcon again and gives it a new CircleDrawable on each call.
     */
    private void setIconColor(int color) {
        if(getActivity() == null){
            return;
        }
        if(this.isAdded()){
            ImageView sparkDisplayImage = view.findViewById(R.id.sparkIcon);
            sparkDisplayImage.setImageDrawable(new CircleDrawable(color));
        }
    }

    /**
     * Uses the same guards as setIconColor, after DataUtils.getColorFromName turns the alert's
     * colour name into a colour.
     */
    private void setIconFromColorName(String color) {
        // Set the drawable color for the spark image
        if(getActivity() == null){
            return;
        }
        if(this.isAdded()){
            ImageView sparkDisplayImage = view.findViewById(R.id.sparkIcon);
            sparkDisplayImage.setImageDrawable(new CircleDrawable(DataUtils.getColorFromName(color)));
        }
    }

    /**
     * view is used without a null check, so this runs only after onCreateView.
     * WBUtils.formatDistance turns the distance into the displayed text.
     */
    private void showLightningDistance(String color, double distance) {
        WeatherBugTextView spark = view.findViewById(R.id.description);
        spark.setText(WBUtils.formatDistance(distance));
        setIconFromColorName(color);

    }

    private void openSparkScreen() {
        if(getActivity() != null) {
            Intent intent = new Intent(getActivity(), SpotlightBaseActivity.class);
            // setPackage limits the intent to this app. The fragment is named by a string literal,
            // so renaming that class means changing this string too.
            intent.setPackage(getActivity().getPackageName());
            String sparkFragmentName = "com.aws.android.app.ui.SparkFragment";
            intent.putExtra("com.aws.android.FragmentName", sparkFragmentName);
            startActivity(intent);
        }

    }

    private void showSparkNotSupported() {
        // Show no spark was registered

        if(LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug("WidgetSparkFragment.sparkNotSupported");
        }
        // The text is set even while detached; only the icon colour lookup needs a context.
        WeatherBugTextView spark = view.findViewById(R.id.description);
        spark.setText(R.string.no_data);

        // getContext() is null when detached; ContextCompat.getColor would then fail, so the
        // colour is only looked up while a context is available.
        if (getContext() != null) {
            setIconColor(ContextCompat.getColor(getContext(),R.color.spark_not_supported_color));
        }
    }

    @Override
    public synchronized void fetchData(com.aws.android.lib.data.Location loc) {
        PulseLightningNearestRequest request;
        request = new PulseLightningNearestRequest(this, loc);
        DataManager.getInstance().addRequest(request);

    }

    @Override
    public void handleRequestResult(Request request) {
        // A distance of zero or less counts as no strike: 0.0 shows no data, while 3.2 is passed
        // on with the alert's colour. Other request types and a null alert set also show no data,
        // and an IllegalStateException is only logged.
        try {
            if (request instanceof PulseLightningNearestRequest) {
                PulseLightningNearestRequest nearestRequest = (PulseLightningNearestRequest) request;
                LxAlertsData sparkData = nearestRequest.getAlerts();
                if(sparkData != null){
                    double distance = sparkData.getNearestLightningDistance();
                    if(distance > 0){
                        showLightningDistance(sparkData.getSparkColor(), distance);
                    } else {
                        showSparkUnavailable();
                    }
                } else {
                    showSparkUnavailable();
                }
            }
            else {
                showSparkUnavailable();
            }
        } catch (IllegalStateException e) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug("WidgetSparkFragment : populate() : An error occurred.  " + e.getMessage());
            }
        }

    }

    @Override
    public synchronized void requestData() {
        if(LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug("SparkBarHandler.requestData");
        }

        // With no current location, nothing is requested and the panel keeps its current content.
        com.aws.android.lib.data.Location loc = LocationManager.getInstance().getCurrentLocation();
        if(loc != null) {
            fetchData(loc);
        }
    }

    @Override
    public void setupClickListeners(){
        RelativeLayout content = view.findViewById(R.id.contentLayout);
        content.setOnClickListener(clickListener);

        // The title and description are looked up by id here, and the same local is reused for
        // both.
        WeatherBugTextView  spark = view.findViewById(R.id.sparkTitle);
        spark.setOnClickListener(clickListener);

        spark = view.findViewById(R.id.description);
        spark.setOnClickListener(clickListener);
    }

    public void showSparkUnavailable(){
        showSparkNotSupported();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view fields are bound; the text and icon views are looked up by id each time they are
        // used.
        view = inflater.inflate(R.layout.now_spark_widget, container, false);
        initView();

        return view;
    }

}
