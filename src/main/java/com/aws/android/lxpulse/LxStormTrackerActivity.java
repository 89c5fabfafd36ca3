/*
 * Shows the lightning alert for the user's location and keeps it current through LxPulseMonitor.
 * onStart binds to the service; on connection it registers a listener built with this activity as
 * its LxStormUpdater, and it keeps the LxPulseMonitor reference so it can ask for a fresh check.
 * stormUpdateScreen paints colours, texts and visibility from an LxNotification's level and
 * exception. The location button starts LocatorService and shows a progress bar; location events
 * hide the bar and ask the monitor for a new alert. onStop unregisters the listener and unbinds,
 * and in free builds an ad header's helper follows each lifecycle step.
 */
package com.aws.android.lxpulse;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.aws.android.AdMarvelHelper;
import com.aws.android.TyphoonApplication;
import com.aws.android.lib.ActivePane;
import com.aws.android.lib.AppType;
import com.aws.android.lib.R;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.location.LocationFixDoneEvent;
import com.aws.android.lib.event.location.UserLocationUpdatedEvent;
import com.aws.android.lib.location.service.LocatorService;
import com.aws.android.lib.view.views.BgPanel;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.lxpulse.LxType.LX_EXCEPTION;
import com.aws.android.synchronizedupdate.IPostListener;
import com.aws.android.synchronizedupdate.IPostMonitor;
import com.aws.android.view.views.header.HeaderView;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Util;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.prefs.PreferencesManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class LxStormTrackerActivity extends Activity implements LxStormUpdater, EventReceiver {

    HeaderView headerView;
    private ProgressBar progressBar;
    /**
     * Shared by every instance and used by handleEvent to post the delayed progress-bar hide and
     * the refresh request.
     */
    private static final Handler handler = new Handler();
    private String currentLocation;

    /**
     * Lets onStop and stormUpdateScreen each unbind only while the connection is still marked as
     * bound, so the unbind happens at most once.
     */
    AtomicBoolean mBound = new AtomicBoolean(false);
    private IPostMonitor service = null;
    AdMarvelHelper adMarvelHelper = null;

    /**
     * Reached by casting the binder to LxBinder; handleEvent uses it to ask the monitor for an
     * immediate update.
     */
    LxPulseMonitor serviceMonitor = null;

    private ServiceConnection svcConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            service = ((IPostMonitor) binder);
            mBound.set(true);
            LogImpl.getLog().info("********** LxPulseActivity:ServiceConnection::onServiceConnected->calling registerForStatus");
            try {
                // If registration throws, serviceMonitor stays null and location-driven refreshes
                // in handleEvent are skipped.
                service.registerForStatus(listener);
                serviceMonitor = ((LxBinder) service).getService();
            } catch (Throwable th) {
                Log.e("LxStormTrackerActivity", "Exception in call to registerForStatus()", th);
            }
        }

        public void onServiceDisconnected(ComponentName className) {

            mBound.set(false);

            if (service != null) {
                // Called when the connection is lost unexpectedly; the listener is removed before
                // the references are dropped.
                service.unregister(listener);
            }

            service = null;
            serviceMonitor = null;
        }
    };

    private IPostListener listener = new LxTyphoonPostListener(this, this);
    /**
     * Uses the same "level|distance|exception" layout that LxPulseMonitor.finalProcess sends.
     */
    private String lastStatus = "0|99.9|" + LX_EXCEPTION.DATA_FAILURE.getInt();

    LxNotification latestPulse = new LxNotification();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lx_storm_tracker_layout);

        progressBar = (ProgressBar) findViewById(R.id.locProgressBar);
        // Stays hidden until the user taps the location button.
        progressBar.setVisibility(View.INVISIBLE);

        ImageView ivUpdateLoc = (ImageView) findViewById(R.id.imageMyLoc);
        if (ivUpdateLoc != null) {
            ivUpdateLoc.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // The bar stays visible until a LocationFixDoneEvent reaches handleEvent;
                        // returning true consumes the whole touch sequence.
                        startService(new Intent(LxStormTrackerActivity.this, LocatorService.class));
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
            });
        }

        ImageView navBack = (ImageView) findViewById(R.id.imageGoBack);
        if (navBack != null) {
            navBack.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        finish();
                    }
                    return true;
                }
            });
        }

        // Only the free build shows the ad header; the lifecycle methods below use
        // adMarvelHelper when it is set here.
        if (AppType.isFree(this)) {

            try {
                // If construction fails, headerView stays null and all of the ad setup below is
                // skipped.
                headerView = new HeaderView(this, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (headerView != null) {
                RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.layoutAd);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) (50 * Util.getScreenDensity(this)));

                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adLayout.setLayoutParams(params);
                adLayout.addView(headerView);

                headerView.setClickable(true);
                headerView.onCreate();

                adMarvelHelper = new AdMarvelHelper(this, headerView.adMarvelView);

                headerView.setAdListener(adMarvelHelper);
            }

        }

        // Paired with removeEventReceiver in onDestroy, so location events reach handleEvent for
        // the whole life of the activity.
        EventGenerator.getGenerator().addEventReceiver(this);
        stormUpdateMyLocationString();
        latestPulse.message = "";
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bound through the application context, so the unbindService calls in onStop and
        // stormUpdateScreen also go through it; BIND_AUTO_CREATE creates the monitor and its
        // polling thread if needed.
        getApplicationContext().bindService(new Intent(this, LxPulseMonitor.class), svcConn, Context.BIND_AUTO_CREATE);
        if (AppType.isFree(getBaseContext()) && adMarvelHelper != null) {
            adMarvelHelper.onStart();
        }

        LogImpl.getLog().info("Typhoon: ---------- Tracking " + ActivePane.getActivePane());
        // The tracking account comes from the preference stored under "GaAccount".
        String account = PreferencesManager.getManager().getObject("GaAccount");
        TyphoonApplication.getGaTracker(account).trackPage(this, "Storm_Tracker");

        // load an ad on start if applicable
        if (headerView != null && AppType.isFree(this)) {
            headerView.loadAdMarvelAd(null);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener is unregistered before unbinding, so the monitor stops calling this
        // activity once it is stopped.
        if (service != null) {
            service.unregister(listener);
        }

        // Skipped if stormUpdateScreen has already unbound after a non-data exception.
        if (mBound.get()) {
            mBound.set(false);
            getApplicationContext().unbindService(svcConn);
        }
        if (AppType.isFree(getBaseContext()) && adMarvelHelper != null) {
            adMarvelHelper.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppType.isFree(getBaseContext()) && adMarvelHelper != null) {
            adMarvelHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppType.isFree(getBaseContext()) && adMarvelHelper != null) {
            adMarvelHelper.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventGenerator.getGenerator().removeEventReceiver(this);

        if (headerView != null) {
            headerView.onDestroy();
            headerView = null;
        }
    }

    /**
     * Builds "City, State" for US locations and "City, Country" elsewhere, and shows " -- " for a
     * missing or 0,0 location, using the same test as the monitor.
     */
    public void stormUpdateMyLocationString() {
        Location loc = LocationManager.getManager().getMyLocation();
        if (loc == null || ((loc.getCenterLatitude() == 0.0) && (loc.getCenterLongitude() == 0.0))) {
            currentLocation = " -- ";
        } else {
            String s = loc.isUs() ? loc.getState() : loc.getCountry();
            currentLocation = loc.getCity() + ", " + s;
        }

        TextView myLocation = (TextView) findViewById(R.id.textLocation);
        myLocation.setText(currentLocation);
    }

    public void stormUpdateScreen(LxNotification pulse) {

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.layoutLocation);

        // BG_COLOR is indexed by the level int, 0 to 4.
        titleLayout.setBackgroundResource(LxType.BG_COLOR[pulse.currentLevel]);

        final TextView title = (TextView) findViewById(R.id.textLxNearU);
        TextView location = (TextView) findViewById(R.id.textLocation);
        // Yellow and inactive backgrounds get black text, and the other levels get white.
        if (pulse.currentLevel == LxPulseMonitor.LX_ALERT_LEVEL.YELLOW.getInt() || pulse.currentLevel == LxPulseMonitor.LX_ALERT_LEVEL.INACTIVE.getInt()) {
            title.setTextColor(Color.BLACK);
            location.setTextColor(Color.BLACK);
        } else {
            title.setTextColor(Color.WHITE);
            location.setTextColor(Color.WHITE);
        }
        title.setText(pulse.title);

        TextView tvException = (TextView) findViewById(R.id.textException);
        TextView textBigNum = (TextView) findViewById(R.id.textBigNumber);
        TextView textMessage = (TextView) findViewById(R.id.textStayTuned);
        textMessage.setTextColor(getResources().getColor(LxType.BG_COLOR[pulse.currentLevel]));
        TextView lastUpdated = (TextView) findViewById(R.id.textLastUpdated);
        TextView tvMilesAway = (TextView) findViewById(R.id.textMilesAway);
        ImageView ivByEarth = (ImageView) findViewById(R.id.byEarthNet);
        TextView tvDescrTitle = (TextView) findViewById(R.id.textDescrTitle);
        BgPanel textDescrPanel = (BgPanel) findViewById(R.id.textDescrPanel);
        TextView tvLocation = (TextView) findViewById(R.id.textLocation);

        int visibility = View.VISIBLE;

        // An inactive level hides the number, the message, the description and the location label,
        // leaving only the exception text.
        if (pulse.currentLevel == LxPulseMonitor.LX_ALERT_LEVEL.INACTIVE.getInt()) {
            visibility = View.INVISIBLE;
        }

        textBigNum.setVisibility(visibility);
        textMessage.setVisibility(visibility);
        lastUpdated.setVisibility(visibility);
        tvMilesAway.setVisibility(visibility);
        ivByEarth.setVisibility(visibility);
        tvDescrTitle.setVisibility(visibility);
        textDescrPanel.setVisibility(visibility);
        tvLocation.setVisibility(visibility);

        PreferencesManager pm = PreferencesManager.getManager();

        if (pulse.currentLevel == LxPulseMonitor.LX_ALERT_LEVEL.INACTIVE.getInt()) {
            tvException.setText(pulse.spellItOut);
            tvException.setVisibility(View.VISIBLE);
            // For GPS off, location off or outside the US, the activity unbinds from the monitor;
            // a DATA_FAILURE keeps the binding in place.
            if (pulse.exception != LX_EXCEPTION.DATA_FAILURE.getInt()) {
                if (mBound.get()) {
                    mBound.set(false);
                    getApplicationContext().unbindService(svcConn);
                }
            }
        } else {

            tvException.setVisibility(View.INVISIBLE);
            // GREEN means 30 miles or more, so a fixed "30+", or "50+" in km, is shown instead of
            // pulse.bigNum.
            if (pulse.currentLevel == LxPulseMonitor.LX_ALERT_LEVEL.GREEN.getInt()) {
                if ((pm != null) && (pm.isMetric()))
                    textBigNum.setText("50+");
                else
                    textBigNum.setText("30+");
            } else
                textBigNum.setText(pulse.bigNum);

            if ((pm != null) && (pm.isMetric()))
                tvMilesAway.setText(getString(R.string.lx_km_away));
            else
                tvMilesAway.setText(getString(R.string.lx_miles_away));

            textMessage.setText(pulse.message);

            String timeStamp = getString(R.string.lx_timestamp);
            // The stamp shows the time of this screen update in lower case, for example "3:05 pm".
            DateFormat df = new SimpleDateFormat("h:mm aa");
            String dateString = df.format(new Date(System.currentTimeMillis()));
            timeStamp += " " + dateString.toLowerCase();

            lastUpdated.setText(timeStamp);

            TextView descrView = (TextView) findViewById(R.id.textDescr);
            descrView.setText(pulse.spellItOut);

        }

        // Posted so it runs after layout, when the hit rects hold real positions; if the title
        // reaches past the left edge of the location label, the label moves below the title, and
        // otherwise it stays on the top line at the right.
        title.post(new Runnable() {
            public void run() {
                Rect titleRect = new Rect();
                title.getHitRect(titleRect);

                final TextView myLoc = (TextView) findViewById(R.id.textLocation);
                Rect myLocRect = new Rect();
                myLoc.getHitRect(myLocRect);

                // Copies the label's current params and adds a 10 px right margin before the new
                // rules are set.
                RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(myLoc.getLayoutParams());
                params.setMargins(0, 0, 10, 0);

                Log.d("LX", "titleRect " + titleRect.toString());
                Log.d("LX", "myLocRect " + myLocRect.toString());

                if (titleRect.right > myLocRect.left) {
                    Log.d("LX", "BELOW to avoid overlap");
                    params.addRule(RelativeLayout.BELOW, title.getId());
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    Log.d("LX", "SAME LINE - text fits on one line");
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }

                myLoc.setLayoutParams(params);
            }
        });

        findViewById(android.R.id.content).postInvalidate();
    }

    @Override
    public void handleEvent(Event event) {
        if (event instanceof LocationFixDoneEvent) {
            // The progress bar is hidden one second after the fix completes.
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 1000);
        }

        if (event instanceof UserLocationUpdatedEvent) {
            // A refresh is requested only when the updated location's id is -1 and
            // isMyLocationEnabled returns 0; it runs on the handler and needs serviceMonitor to be
            // set.
            if (((UserLocationUpdatedEvent) event).getLocation().getId() == -1) {
                if (LocationManager.getManager().isMyLocationEnabled() == 0) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (serviceMonitor != null) {
                                serviceMonitor.updateAlertLevel();
                            }
                        }
                    });
                }
            }
        }
    }
}
