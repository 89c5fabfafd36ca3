/*
 * Fills the pollen panel of the Now screen. requestData reads the current location and either
 * queues a PollenDataRequest with DataManager or shows the not-available state straight away. When
 * the request finishes, handleRequestResult stores the Pollen result in pollenData and posts a
 * task to the application handler, which runs populatePollenData to write the index, icon and
 * description into the views bound in onCreateView. The unavailable paths all end in
 * showPollenNotSupported, which changes the views only while the host is a live HomeActivity.
 */
package com.aws.android.now.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aws.android.R;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.pollen.Pollen;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.PollenDataRequest;
import com.aws.android.utils.DataUtils;
import com.aws.android.view.views.WeatherBugTextView;

/**
 *
 * Now Pollen panel
 *
 */

public class WidgetPollenFragment extends WidgetBaseFragment implements RequestListener {

    /**
     * Null until onCreateView binds them from now_pollen_widget; the display methods use them
     * without null checks, so no result may be shown before the view exists.
     */
    WeatherBugTextView pollenTitleView;
    WeatherBugTextView descriptionView;
    WeatherBugTextView valueView;
    ImageView iconView;

    /**
     * Set on the content layout, title and description in setupClickListeners; its body only reads
     * the clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    /**
     * Written by handleRequestResult on the request's callback thread and read by the task it
     * posts, so a later result can replace the value before an earlier task runs.
     */
    private Pollen pollenData;
    private boolean hasValidPollen = false;


    public WidgetPollenFragment() {
        super();
    }

    /**
     * Shows the no-data value, the icon for level -1.0 and the not-available text. Nothing changes
     * when the activity is null, finishing or not a HomeActivity. runOnUiThread lets callers on
     * other threads use it, and any exception inside, such as getString failing after the fragment
     * detaches, is only logged.
     */
    private void showPollenNotSupported() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug("WidgetPollenFragmentpollenNotSupported");
        }
        Activity activity = getActivity();
        if (activity!= null && !activity.isFinishing() && activity instanceof HomeActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        valueView.setText(getString(R.string.no_data));
                        iconView.setBackground(DataUtils.getPollenLevelDrawable(getActivity(), -1.0));
                        descriptionView.setText(getString(R.string.not_available));
                    } catch (Exception e) {
                        LogImpl.getLog().debug("WidgetPollenFragmentpollenNotSupported: " + e.getMessage());
                    }
                }
            });
        }
    }

    private void populatePollenData() {
        // set img and text
        Pollen pollen = pollenData;
        if(pollen == null) {
            showPollenUnavailable();
            return;
        }

        // Example: a valid index of 7.25 is shown as "7.3", since String.format rounds half up and
        // uses the default locale's decimal separator.
        double level = pollen.getPollenLevelAsIndex();
        hasValidPollen = DataUtils.isValidPollenLevel(level);
        if(!hasValidPollen){
            showPollenUnavailable();
        } else {
            if(LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug("WidgetPollenFragmentpopulatePollenData");
            }
            // When detached, the panel keeps its previous content, because the text and drawable
            // lookups need the activity.
            if (getActivity() != null) {
                // This DataUtils is a different class from the imported
                // com.aws.android.utils.DataUtils, which supplies the validity check and the icon.
                String msg = com.aws.android.data.DataUtils.getPollenString(getActivity(), level);
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().debug("WidgetPollenFragmentpopulatePollenData" + level + " " + msg);
                }
                valueView.setText(String.format("%.1f", level));
                iconView.setBackground(DataUtils.getPollenLevelDrawable(getActivity(), level));
                descriptionView.setText(msg);
            }
        }

    }

    @Override
    public synchronized void fetchData(com.aws.android.lib.data.Location loc) {
        if(DataUtils.isPollenSupported(loc)) {
            PollenDataRequest request;
            try {
                request = new PollenDataRequest(this, loc);
                DataManager.getInstance().addRequest(request);
            } catch (Exception e) {

            }
        } else {
            showPollenNotSupported();
        }
    }

    @Override
    public void handleRequestResult(Request request) {
        // An IllegalStateException on this path is only logged, and the panel keeps what it showed
        // before.
        try {
            if (request instanceof PollenDataRequest) {
                PollenDataRequest pollenDataRequest = (PollenDataRequest) request;
                pollenData = pollenDataRequest.getPollen();
                // populatePollenData touches views directly, so it runs in a task posted to the
                // application handler rather than on the callback thread.
                DataManager.getInstance().getApplication().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read again when the task runs, so it shows whatever result
                        // was stored last.
                        if(pollenData != null){
                            populatePollenData();
                        } else {
                            showPollenUnavailable();
                        }
                    }
                });

            }
            else {
                showPollenUnavailable();
            }
        } catch (IllegalStateException e) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug("WidgetPollenFragmentpopulate() : An error occurred.  " + e.getMessage());
            }
        }
    }


    @Override
    public synchronized void requestData() {
        if(LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug("WidgetPollenFragmentrequestData");
        }

        // With no current location, the panel shows not-available rather than staying empty.
        com.aws.android.lib.data.Location loc = LocationManager.getInstance().getCurrentLocation();
        if(loc != null) {
            fetchData(loc);
            if(LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug("WidgetPollenFragmentSupported");
            }
        } else {
            // Location not found
            showPollenNotSupported();
        }
    }

    @Override
    public void setupClickListeners(){
        // view is set in onCreateView, so this method must not run before it.
        RelativeLayout content = view.findViewById(R.id.contentLayout);
        content.setOnClickListener(clickListener);

        pollenTitleView.setOnClickListener(clickListener);
        descriptionView.setOnClickListener(clickListener);
    }

    public void showPollenUnavailable(){
        showPollenNotSupported();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container adds the view itself. initView runs only after
        // the four fields are bound.
        view = inflater.inflate(R.layout.now_pollen_widget, container, false);

        pollenTitleView = view.findViewById(R.id.pollenTitle);
        iconView = view.findViewById(R.id.pollenIcon);
        descriptionView = view.findViewById(R.id.description);
        valueView = view.findViewById(R.id.value);

        initView();
        return view;
    }
}
