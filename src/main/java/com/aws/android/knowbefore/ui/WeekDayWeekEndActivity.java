/*
 * Shows a weekday/weekend web panel for the current location. It starts in onStart: requestData
 * fetches live conditions when a location exists, onRequestComplete stores the observation date
 * and loadPage runs on the UI thread. loadPage builds the page URL from location, device, ad, unit
 * and day-type parameters and hands it to initWebView. onLoadComplete reveals the container, or
 * finishes the activity when loading fails while the container is still hidden. A checkbox toggles
 * the ENABLE_WEEK preference, which is written in onPause and reread in onResume. A tap on the
 * WebView enlarges its container.
 */
package com.aws.android.knowbefore.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.MotionEventCompat;

import com.aws.android.R;
import com.aws.android.ad.AdManager;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.analytics.GaTracker;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.live.Live;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.LiveConditionsPulseDataRequest;
import com.aws.android.utils.WebViewUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeekDayWeekEndActivity extends BaseWebViewActivity  implements EventReceiver, RequestListener
{
    private static final String logTag = "WeekDayWeekEndActivity";
    private boolean valid = false;
    private boolean weekEnabled;
    private CheckBox enableCheckBox;
    private Location currentLocation;
    private CharSequence baseUrl;
    /**
     * "1" means a weekday and "0" a weekend. It keeps its last value when there is no observation
     * date.
     */
    private String isWeekDay = "1";
    private ImageView closeButton = null;
    /**
     * Static, so it is shared by all instances and survives between launches. It is set from the
     * latest live-conditions response.
     */
    public static Date lastObsDate;
    private LinearLayout container;

    /**
     * Does nothing when there is no current location or no base URL can be found. initWebView is
     * called only once the full URL is built.
     */
    private void loadPage() {
        this.currentLocation = LocationManager.getInstance().getCurrentLocation();
        Command localCommand = DataManager.getManager().getCommand();
        if (this.currentLocation != null) {
            // The literal string "NULL" is treated the same as a missing HomeActivity URL, and the
            // command's "CampaignDataRequestWeWd" is used instead.
            if ((HomeActivity.WEWD_Url == null) || (HomeActivity.WEWD_Url.equals("NULL"))) {
                this.baseUrl = (localCommand != null) ? localCommand.get("CampaignDataRequestWeWd") : null;
            } else {
                this.baseUrl = HomeActivity.WEWD_Url;
            }
            if (this.baseUrl == null) {
                return;
            }
            StringBuilder localStringBuilder = new StringBuilder(this.baseUrl);
            String deviceType = "tablet";
            boolean isPhone = DeviceInfo.isPhone(this);
            if (isPhone) {
                deviceType = "phone";
            }
            // The format is fixed to English, so the day names compared below match whatever the
            // device locale is.
            SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            String weekDay = null;
            if (lastObsDate != null) {
                weekDay = localSimpleDateFormat.format(lastObsDate);
            }
            if (weekDay != null) {
                // Thursday through Sunday count as weekend. For example, an observation on a
                // Friday sets isWeekDay to "0", while a Wednesday sets "1".
                if ((weekDay.equals("Sunday")) || (weekDay.equals("Saturday")) || (weekDay.equals("Friday")) || (weekDay.equals("Thursday"))) {
                    this.isWeekDay = "0";
                } else {
                    this.isWeekDay = "1";
                }
            }
            String encodedCity = null;
            String encodedCountry = null;
            String encodedState = null;
            String encodedDma = null;
            // One try covers all four encodings. If one throws, the exception is printed and that
            // value and any after it stay null.
            try
            {
                encodedCity = URLEncoder.encode(this.currentLocation.getCity(), "utf-8");
                encodedCountry = URLEncoder.encode(this.currentLocation.getCountry(), "utf-8");
                encodedState = URLEncoder.encode(this.currentLocation.getState(), "utf-8");
                encodedDma = URLEncoder.encode(this.currentLocation.getDma(), "utf-8");
            }
            catch (Exception localException1)
            {
                localException1.printStackTrace();
            }
            Context localContext = AndroidContext.getContext();
            String adId = PreferenceManager.getDefaultSharedPreferences(localContext).getString("adid", null);
            String unit = "metric";
            String key = localContext.getString(R.string.temperature_unit_fahrenheit);
            // Any temperature unit other than the Fahrenheit resource string results in "metric".
            if (PreferencesManager.getInstance().getTemperatureUnit().equalsIgnoreCase(key)) {
                unit = "english";
            }
            String pageDataUrl = localStringBuilder.append("?lat=").append(this.currentLocation.getCenterLatitudeAsString()).append("&lon=").append(this.currentLocation.getCenterLongitudeAsString()).append("&L2=").append(encodedCity).append("&L3=").append(encodedState).append("&L5=").append(encodedCountry).append("&isWeekDay=").append(this.isWeekDay).append("&Os=").append("Android").append("&Device=").append(deviceType).append("&Zip=").append(this.currentLocation.getZipCode()).append("&Dma=").append(encodedDma).append("&showad=").append(AdManager.areAdsEnabled(this) ? "1" : "0").append("&").append(WebViewUtils.buildWebViewQuery(this)).append("&").append("adid").append("=").append(TextUtils.isEmpty(adId) ? "" : adId).append("&").append("units").append("=").append(unit).toString().replace("http://", "https://");
            initWebView(pageDataUrl, null);
        }
    }

    @Override
    void onLoadComplete(boolean paramBoolean) {
        if (paramBoolean) {
            if (container.getVisibility() == View.GONE) {
                finish();
            } else {
                container.setVisibility(View.VISIBLE);
            }
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from every onStart. Without a location it goes straight to loadPage, which then
     * returns because the current location is null.
     */
    public void requestData() {
        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().debug("WeekendWeekday requestData ");
        }

        Location localLocation = LocationManager.getInstance().getCurrentLocation();
        if (localLocation != null) {
            DataManager.getManager().addRequest(new LiveConditionsPulseDataRequest(this, localLocation));
        } else {
            loadPage();
        }
    }

    public void handleEvent(Event paramEvent) {
        if ((paramEvent instanceof ToggleAdEvent)) {
            loadPage();
        }
    }

    /**
     * True from the end of onCreate until onDestroy.
     */
    public boolean isValid() {
        return valid;
    }

    public void onCreate(Bundle paramBundle) {
        // The base onCreate sets its own layout and may start a WebView load from intent extras.
        // The layout is then replaced here and webView is looked up again in the new layout.
        super.onCreate(paramBundle);
        setContentView(R.layout.fragment_week);
        container = (LinearLayout) findViewById(R.id.weekday_weekend_container);
        // Unless "load_weekend_weekday_fast" is true, the container is shown at once. Otherwise it
        // keeps its layout visibility until onLoadComplete runs.
        if(getIntent() != null && !getIntent().getBooleanExtra("load_weekend_weekday_fast", false)){
            container.setVisibility(View.VISIBLE);
        }

        this.webView = (WebView)findViewById(R.id.wv_page);
        this.closeButton = ((ImageView)findViewById(R.id.close));
        this.enableCheckBox = ((CheckBox)findViewById(R.id.enable_disable_week));
        SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                DataManager.getManager().getContext().getApplicationContext());
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        // Each time this screen is created, the launch counter preference is reset to 0.
        localEditor.putInt(getResources().getString(R.string.prefs_num_launches_key), 0);
        localEditor.commit();
        this.weekEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ENABLE_WEEK", true);
        this.enableCheckBox.setChecked(this.weekEnabled);
        this.enableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton, boolean paramAnonymousBoolean)
            {
                // Each toggle is logged to analytics as enabled or disabled and committed straight
                // away, besides the save in onPause.
                SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(WeekDayWeekEndActivity.this).edit();
                WeekDayWeekEndActivity.this.weekEnabled = paramAnonymousBoolean;
                String gaAccount = PreferencesManager.getInstance().getString("GaAccount");
                if (!weekEnabled) {
                    GaTracker localGaTracker2 = GaTracker.getTracker(gaAccount);
                    localGaTracker2.trackEvent("user action", "WEWD", "disabled");
                } else {
                    GaTracker localGaTracker1 = GaTracker.getTracker(gaAccount);
                    localGaTracker1.trackEvent("user action", "WEWD", "enabled");
                }
                localEditor.putBoolean("ENABLE_WEEK", weekEnabled);
                localEditor.commit();
            }
        });
        this.valid = true;
        this.closeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramAnonymousView)
            {
                if (WeekDayWeekEndActivity.this.webView != null) {
                    WeekDayWeekEndActivity.this.webView.stopLoading();
                }
                WeekDayWeekEndActivity.this.finish();
            }
        });
        // A tap on the container outside its children closes the activity.
        this.container.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramAnonymousView) {
                finish();
            }
        });
        this.webView.setOnTouchListener(new View.OnTouchListener()
        {
            float downX;
            float downY;
            float upX;
            float upY;

            public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
            {
                switch (MotionEventCompat.getActionMasked(paramAnonymousMotionEvent))
                {
                    case MotionEvent.ACTION_DOWN: {
                        // For ACTION_DOWN and ACTION_UP the action index selects the pointer that
                        // went down or up.
                        final int i = MotionEventCompat.getActionIndex(paramAnonymousMotionEvent);
                        downX = MotionEventCompat.getX(paramAnonymousMotionEvent, i);
                        downY = MotionEventCompat.getY(paramAnonymousMotionEvent, i);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        final int i = MotionEventCompat.getActionIndex(paramAnonymousMotionEvent);
                        upX = MotionEventCompat.getX(paramAnonymousMotionEvent, i);
                        upY = MotionEventCompat.getY(paramAnonymousMotionEvent, i);

                        // A tap (not a drag) expands the web view to fill the screen
                        if ((Math.abs(upX - downX) <= 5.0F) &&
                                (Math.abs(upY - downY) <= 5.0F))
                        {
                            // Besides filling the screen, the drop shadow view is hidden.
                            LinearLayout localLinearLayout = (LinearLayout)findViewById(R.id.webview_container);
                            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            findViewById(R.id.id_shadow).setVisibility(View.GONE);
                            localLinearLayout.setLayoutParams(localLayoutParams);
                            localLinearLayout.requestLayout();
                        }
                        break;
                    }
                }
                // Returning false lets the WebView still receive every touch, so links and
                // scrolling keep working.
                return false;
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
        this.valid = false;
    }

    public void onNewIntent(Intent paramIntent)
    {
        super.onNewIntent(paramIntent);
        // Later getIntent calls see the new extras. onCreate has already read the old ones, so
        // those reads are not repeated.
        setIntent(paramIntent);
    }

    public void onPause()
    {
        SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Persists the flag even if the checkbox listener never ran, for example when the value
        // came from onResume.
        localEditor.putBoolean("ENABLE_WEEK", this.weekEnabled);
        localEditor.commit();
        super.onPause();
    }

    public void onRequestComplete(Request paramRequest) {
        try {
            // Any other completed request still triggers loadPage, reusing the previous
            // lastObsDate.
            if ((paramRequest != null) && ((paramRequest instanceof LiveConditionsPulseDataRequest))) {
                LiveConditionsPulseDataRequest localLiveConditionsPulseDataRequest =
                        (LiveConditionsPulseDataRequest)paramRequest;
                Live localLive = localLiveConditionsPulseDataRequest.getLive();
                if (localLive != null) {
                    lastObsDate = localLive.getObsDate();
                }
            }
            // Request callbacks may arrive off the UI thread, and loadPage touches the WebView, so
            // it is posted to the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    loadPage();
                }
            });
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public void onResume() {
        // Re-reads the flag in case another screen changed ENABLE_WEEK while this one was paused.
        // It defaults to true.
        this.weekEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ENABLE_WEEK", true);
        if (this.enableCheckBox != null) {
            this.enableCheckBox.setChecked(this.weekEnabled);
        }
        super.onResume();
    }

    public void onStart() {
        super.onStart();
        requestData();
    }

    public void onStop() {
        super.onStop();
        if (this.webView != null) {
            // Clears the page when the activity is no longer visible. onStart then calls
            // requestData, which rebuilds and reloads the page.
            this.webView.loadUrl("about:blank");
        }
    }
}
