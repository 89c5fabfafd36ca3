/*
 * Gathers diagnostic details, including device location, live weather station data, app and device
 * versions and sign-in ID, and hands them to an email app through a send chooser before finishing.
 * onStart calls requestLocationThenSend, which either waits for the last known device location or
 * goes straight to sendFeedbackOnce. The feedbackSent flag lets sendFeedback run at most once for
 * each instance, even though onStart can repeat. sendFeedback fetches live conditions on an io
 * thread and resumes on the main thread in collectLiveInfo, which builds a key/value map that
 * composeEmail turns into the body. The subscription is held in disposables and disposed in
 * onDestroy.
 */
package com.aws.android.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aws.android.elite.R;
import com.aws.android.lib.AppType;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.live.Live;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Util;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.weather.LiveConditionsPulseDataRequest;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.location.WBLocatorService;
import com.aws.android.utils.PermissionUtil;
import com.google.android.gms.tasks.Task;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class SendFeedbackActivity extends Activity {


    public static final String TAG = SendFeedbackActivity.class.getSimpleName();

    /**
     * Reset in onCreate and set just before sending, so later onStart calls do not send again.
     */
    public boolean feedbackSent;
    public boolean isFromRateMyApp;
    public boolean isSubscription;

    /**
     * Filled only by a successful location task; it becomes the DLatLng body line.
     */
    public Location lastLocation;

    /**
     * The platform line separator, used between every body line.
     */
    public final String lineSeparator = System.getProperty("line.separator");

    public WBLocatorService locatorService;

    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_feedback_activity);
        feedbackSent = false;
        Intent intent = getIntent();
        if (null != intent) {
            isFromRateMyApp = intent.getBooleanExtra("is_from_rate_my_app", false);
            // The extra's key is the same string as the command key composeEmail uses for the
            // subscription subject.
            isSubscription = intent.getBooleanExtra("SubscriptionFeedbackEmailSubject", false);
        }
        locatorService = WBLocatorService.getInstance(this);
    }

    @Override
    public void onDestroy() {
        if (!disposables.isDisposed())
            disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start asks for location again, but only the first completion sends.
        requestLocationThenSend();
    }

    public final void requestLocationThenSend() {
        boolean hasPermission = PermissionUtil.getInstance().hasLocationPermission(this);
        if (hasPermission) {
            // The locator is stopped and started again before the last location is requested.
            locatorService.stop();
            locatorService.start3();
            locatorService.requestLastLocation(task -> onLastLocationComplete(task));
        } else sendFeedbackOnce();
    }

    /**
     * Every branch ends in sendFeedbackOnce; only a successful non-null result stores lastLocation
     * first.
     */
    private void onLastLocationComplete(Task<Location> task) {
        if (task.isSuccessful()) {
            LogImpl.getLog().d(TAG + " onGetLastLocationCompleteListener onComplete Task Successful");
            if (task.getResult() != null) {
                Location location = task.getResult();
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    LogImpl.getLog().d(TAG + " onGetLastLocationCompleteListener onComplete() with Results Latitude: " + latitude + " Longitude: " + longitude);
                    lastLocation = location;
                    sendFeedbackOnce();
                } else {
                    sendFeedbackOnce();
                }
            } else {
                sendFeedbackOnce();
            }

        } else {
            sendFeedbackOnce();
        }
    }

    public final void sendFeedbackOnce() {
        if (!feedbackSent) {
            feedbackSent = true;
            sendFeedback();
        }
    }

    public void sendFeedback() {
        // Runs on an io thread. With no current location, or when the request throws, live stays
        // null and the email is still composed, with empty station fields.
        Disposable disposable = Single.fromCallable(() -> {
            com.aws.android.lib.data.Location myLocation = LocationManager.getInstance().getCurrentLocation();
            Live live = null;
            if (null != myLocation) {
                LiveConditionsPulseDataRequest request = new LiveConditionsPulseDataRequest(null, myLocation);
                try {
                    request.execute(DataManager.getManager().getCommand(), DataManager.getManager().getDataStore().getCache());
                    live = request.getLive();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // wrapped, as RxJava refuses a null result
            return java.util.Optional.ofNullable(live);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(live -> collectLiveInfo(live.orElse(null)),
                        e -> LogImpl.getLog().d(TAG + " sendFeedback " + e.getMessage()));
        // Tracked so onDestroy can cancel a request still in flight.
        disposables.add(disposable);
    }

    /**
     * Station fields are filled only when live and its location are both non-null; otherwise the
     * map holds nulls for those keys.
     */
    private void collectLiveInfo(Live live) throws Exception {
        String station, stationID, vLatLng, wxLocation;

        station = stationID = vLatLng = wxLocation = null;

        if (live != null) {
            com.aws.android.lib.data.Location vLocation = live.getLocation();

            if (vLocation != null) {
                station = live.getStation();
                stationID = live.getStationId();
                vLatLng = vLocation.getCenterLatitudeAsString() + ", " + vLocation.getCenterLongitudeAsString();
                wxLocation = vLocation.toString();
            }

        }

        HashMap<String, String> viewLink = new HashMap<String, String>();
        viewLink.put("Weather Station", station);
        viewLink.put("StationID", stationID);
        viewLink.put("Location", wxLocation);
        viewLink.put("VLatLng", vLatLng);

        String fuusedLatLong = null;
        // FMLatLng comes from the location manager, separate from the device location in
        // lastLocation.
        com.aws.android.lib.data.Location fmLocation = LocationManager.getInstance().getMyLocation();
        if (fmLocation != null)
            fuusedLatLong = fmLocation.getCenterLatitudeAsString() + ", " + fmLocation.getCenterLongitudeAsString();

        viewLink.put("FMLatLng", fuusedLatLong);
        if (lastLocation != null) {
            viewLink.put("DLatLng", lastLocation.getLatitude() + ", " + lastLocation.getLongitude());
        }
        viewLink.put("AppInstanceId", EntityManager.getInstanceId(this));

        // The sign-in email is added only when an access token exists.
        if (null != EntityManager.getEmAccessToken(this))
            viewLink.put("Sign-In ID", EntityManager.getUserInfo().getEmail());
        composeEmail(viewLink, isFromRateMyApp);

    }

    /**
     * Builds the body backwards by inserting at index 0, so the last insert comes first. Final
     * order: App, App Version, Model, OS Version, AppInstanceId, DLatLng, FMLatLng, VLatLng,
     * Location, Weather Station, StationID, Sign-In ID, Community Codes, then the closing string
     * resource.
     */
    public final void composeEmail(@NonNull HashMap<String, String> feedbackInfo, boolean isFromRateMyApp) {

        // Fall back to the default station name
        if (TextUtils.isEmpty(feedbackInfo.get("Weather Station"))) {
            feedbackInfo.put("Weather Station", getResources().getString(R.string.earth_networks_station_name));
        }

        final StringBuilder compositeLiveInfo = new StringBuilder();

        // Optional lines such as this one appear only when non-empty, and each is followed by a
        // blank line.
        String communityCodes = feedbackInfo.get("Community Codes");
        if (!TextUtils.isEmpty(communityCodes)) {
            compositeLiveInfo.insert(0, lineSeparator);
            compositeLiveInfo.insert(0, lineSeparator);
            compositeLiveInfo.insert(0, "Community Codes: " + communityCodes);
        }

        String signInID = feedbackInfo.get("Sign-In ID");
        if (!TextUtils.isEmpty(signInID)) {
            compositeLiveInfo.insert(0, lineSeparator);
            compositeLiveInfo.insert(0, lineSeparator);
            compositeLiveInfo.insert(0, "Sign-In ID: " + signInID);
        }

        compositeLiveInfo.insert(0, lineSeparator);
        compositeLiveInfo.insert(0, lineSeparator);
        // Null values print as the text "null", as in "StationID:  null".
        compositeLiveInfo.insert(0, "StationID:  " + feedbackInfo.get("StationID"));
        compositeLiveInfo.insert(0, lineSeparator);
        compositeLiveInfo.insert(0, "Weather Station:  " + feedbackInfo.get("Weather Station"));
        compositeLiveInfo.insert(0, lineSeparator);
        compositeLiveInfo.insert(0, "Location:  " + feedbackInfo.get("Location"));
        compositeLiveInfo.insert(0, lineSeparator);
        compositeLiveInfo.insert(0, "VLatLng:  " + feedbackInfo.get("VLatLng"));
        compositeLiveInfo.insert(0, lineSeparator);
        String fuusedLatLngSring = feedbackInfo.get("FMLatLng");
        // FMLatLng and DLatLng are left out entirely when empty, unlike the station lines.
        if (!TextUtils.isEmpty(fuusedLatLngSring)) {
            compositeLiveInfo.insert(0,
                    "FMLatLng:  " + fuusedLatLngSring);
            compositeLiveInfo.insert(0, lineSeparator);
        }
        fuusedLatLngSring = feedbackInfo.get("DLatLng");
        if (!TextUtils.isEmpty(fuusedLatLngSring)) {
            compositeLiveInfo.insert(0,
                    "DLatLng:  " + fuusedLatLngSring);
            compositeLiveInfo.insert(0, lineSeparator);
        }

        compositeLiveInfo.insert(0, lineSeparator);
        compositeLiveInfo.insert(0,
                "AppInstanceId:  " + feedbackInfo.get("AppInstanceId"));

        compositeLiveInfo.insert(0, lineSeparator);
        compositeLiveInfo.insert(0, lineSeparator);


        String mEmailTo = null;
        String mEmailSubject = null;
        // Recipient and subject come from the command configuration; the subscription flag picks
        // which subject key is read.
        Command command = DataManager.getManager().getCommand();
        if (null != command) {
            mEmailTo = command.get("FeedbackEmailAddress");
            if (isSubscription) {
                mEmailSubject = command.get("SubscriptionFeedbackEmailSubject");
            } else
                mEmailSubject = command.get("FeedbackEmailSubject");
        }
        if (TextUtils.isEmpty(mEmailTo)) {
            mEmailTo = "support@mail.example";
        }
        if (TextUtils.isEmpty(mEmailSubject)) {
            // The default subject holds one %s for the app version.
            mEmailSubject = "WeatherBug Android " + "%s Feedback";
        }

        try {
            String appVersion = WBUtils.getAppVersionName(this);
            // A subject "X %s Feedback" with version "5.0" becomes "X 5.0 Feedback". When
            // formatting fails, the subject stays unformatted.
            mEmailSubject = String.format(mEmailSubject, appVersion);
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + "mEmailSubject Exception " + e.getMessage());
        }

        // Rate-my-app feedback gets a configured subject suffix, defaulting to "*".
        if (isFromRateMyApp) {
            String subjectPostFix = null;
            if (null != command)
                subjectPostFix = command.get("FeedbackPhoneRateAppSubjectPostFix");

            if (TextUtils.isEmpty(subjectPostFix))
                subjectPostFix = "*";

            mEmailSubject += subjectPostFix;
        }


        compositeLiveInfo.append(getString(R.string.feedback_mail_body_end));


        if (compositeLiveInfo.length() > 0) {

            int length = compositeLiveInfo.length();

            // Keeps only the last 100000 characters by deleting from the front. A 100250-character
            // body loses its first 250 characters.
            int MAX_CHUNK = 100000;  //conservative upper bound

            int delta = Math.max(length - MAX_CHUNK, 0);

            if (delta > 0)
                compositeLiveInfo.delete(0, delta);

            // The header lines are prepended after trimming, so they are never cut off.
            compositeLiveInfo.insert(0, "OS Version: " + android.os.Build.VERSION.RELEASE + "-" + android.os.Build.ID);

            compositeLiveInfo.insert(0, lineSeparator);
            compositeLiveInfo.insert(0, lineSeparator);
            compositeLiveInfo.insert(0, "Model: " + Build.MODEL);

            compositeLiveInfo.insert(0, lineSeparator);
            compositeLiveInfo.insert(0, lineSeparator);

            compositeLiveInfo.insert(0, "App Version: " + WBUtils.getAppVersionName(this));

            compositeLiveInfo.insert(0, lineSeparator);
            compositeLiveInfo.insert(0, lineSeparator);


            String appName = Util.getAppName(AndroidContext.getContext());

            if (AppType.isElite(this)) {
                appName = appName.replace("WeatherBug", "WeatherBug Elite");
            }

            compositeLiveInfo.insert(0, "App: " + appName);

            // Compose Email intent
            Intent feedBackIntent = new Intent(Intent.ACTION_SEND);
            feedBackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mEmailTo});
            // Builds that are not free get the same renaming in the subject as elite builds get in
            // the app name.
            if (!AppType.isFree(this))
                feedBackIntent.putExtra(Intent.EXTRA_SUBJECT, mEmailSubject.replace("WeatherBug", "WeatherBug Elite"));
            else
                feedBackIntent.putExtra(Intent.EXTRA_SUBJECT, mEmailSubject);
            feedBackIntent.putExtra(Intent.EXTRA_TEXT, compositeLiveInfo.toString());
            // The message/rfc822 type steers the chooser toward email apps.
            feedBackIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(feedBackIntent, "Choose Email"));
            // Finishes right after launching the chooser; no result is awaited.
            finish();
        } else
            finish();

    }
}
