/*
 * Drives the location onboarding screen. From the Next button it requests location permission and
 * checks the device location settings. It then either waits for a location fix or sends the user
 * to search for a place. Permission and settings outcomes arrive through
 * onRequestPermissionsResult, onActivityResult and Play services task listeners, and they converge
 * on proceedToLocationFetch. That method shows a progress dialog, arms a timeout on the
 * main-thread handler and registers for location events. When validateLocation finds a usable
 * location, the activity records that onboarding was shown, sets RESULT_OK and finishes.
 */
package com.aws.android.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import butterknife.ButterKnife;

import com.aws.android.app.ui.location.DetailsActivity;
import com.aws.android.app.ui.location.SearchActivity;
import com.aws.android.databinding.ActivityLocationPermissionBinding;
import com.aws.android.elite.R;
import com.aws.android.lib.AppType;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.error.NetworkErrorEvent;
import com.aws.android.lib.event.location.LocationFixDoneEvent;
import com.aws.android.lib.event.location.LocationFixFailedEvent;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.network.WBConnectivityManager;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.lib.view.ProgressDialogFragment;
import com.aws.android.location.WBLocatorService;
import com.aws.android.utils.PermissionUtil;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import java.util.Objects;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationPermissionActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, EventReceiver, LocationPermissionDialogFragment.LocationPermissionDialogListener {
    public static final String TAG = "WB" + LocationPermissionActivity.class.getSimpleName();
    public Handler handler;
    public ProgressDialogFragment progressDialog;
    /**
     * Set to true after fine location is granted on Android 11 or later, or after Allow is chosen
     * in the bottom sheet; while it is true, validateLocation does not finish the activity in
     * state 0.
     */
    public boolean allowed;
    /**
     * Posted with the configured fetch timeout in proceedToLocationFetch; removed when a fix fails
     * or the activity is destroyed.
     */
    public Runnable timeoutRunnable = this::onFetchTimeout;
    public Subscription locationSubscription;
    /**
     * Only ever set to true in the shown code, so after the first failure dialog later fix events
     * no longer run validateLocation.
     */
    public boolean locationFailed;

    public LocationPermissionActivity() {

    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static bridge that lets the anonymous observer in disableMyLocation start the search flow on
     * this activity.
     */
    public static void startAddLocationFrom(LocationPermissionActivity locationPermissionActivity) {
        locationPermissionActivity.startAddLocation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The action bar is hidden before super.onCreate; requireNonNull throws if the theme
        // provides none.
        Objects.requireNonNull(getSupportActionBar()).hide();
        super.onCreate(savedInstanceState);

        ActivityLocationPermissionBinding activityLocationPermissionBinding = DataBindingUtil.setContentView(this, R.layout.activity_location_permission);
        activityLocationPermissionBinding.setGdprEnabled(PreferencesManager.getInstance().isGdprComplianceActive());
        // The binding's visible flag is true only on Android 10 (Q) and later.
        activityLocationPermissionBinding.setVisible(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q);

        // Phones are held in portrait, while other devices follow the sensor in any orientation.
        if (!DeviceInfo.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        ButterKnife.bind(this);
        // The handler uses the main looper, so the timeout runnable runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        // Cancelling the timeout, dropping the event receiver and unsubscribing keep late
        // callbacks from reaching a destroyed activity.
        handler.removeCallbacks(timeoutRunnable);
        EventGenerator.getGenerator().removeReceiver(this);
        if (locationSubscription != null && !locationSubscription.isUnsubscribed()) {
            locationSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * When getMyLocationEnabledState returns 0, the tap starts the permission and settings path;
     * any other state goes straight to the location search. If requestLocationPermission returns
     * false, the saved-locations path runs at once instead of waiting for a result.
     */
    public void onNextButtonClick(@NonNull View view) {
        if (LocationManager.getInstance().getMyLocationEnabledState() == 0) {
            PermissionUtil permissionUtil = PermissionUtil.getInstance();
            if (permissionUtil.hasLocationPermission(this)) {
                checkLocationSettings();
            } else {
                if (!permissionUtil.requestLocationPermission(this)) {
                    disableMyLocation();
                }
            }
        } else {
            startAddLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Starts at a value that no grant result uses, so only an entry equal to PERMISSION_DENIED
        // for the checked permission leads to disableMyLocation.
        int permissionResult = Integer.MIN_VALUE;

        switch (requestCode) {
            case 100:
                // For request code 100, the fine location entry's grant result decides the path.
                // On Android 11 (R) and later, a grant opens the bottom-sheet dialog before the
                // settings check.
                for (int i = 0; i < permissions.length; i++) {
                    String permName = permissions[i];
                    LogImpl.getLog().d(TAG + " Permission Name: " + permName);
                    if (permName.equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION")) {
                        permissionResult = grantResults[i];

                    }
                }
                LogImpl.getLog().d(TAG + " Permission Result: " + permissionResult);
                if (permissionResult != PackageManager.PERMISSION_DENIED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        allowed = true;
                        showPermissionDialog();
                    } else {
                        checkLocationSettings();
                    }
                } else {
                    disableMyLocation();
                }
                break;
            case 101:
                // For request code 101, the background result is only logged: allowed is cleared
                // and the settings check runs whether or not the permission was granted.
                for (int i = 0; i < permissions.length; i++) {
                    String permName = permissions[i];
                    LogImpl.getLog().d(TAG + " Permission Name: " + permName);
                    if (permName.equalsIgnoreCase("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                        permissionResult = grantResults[i];

                    }
                }
                LogImpl.getLog().d(TAG + " Permission Result: " + permissionResult);
                allowed = false;
                checkLocationSettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogImpl.getLog().d(TAG + "-onResume ");
        // Validating on every resume lets the activity finish as soon as a location exists,
        // including after it returns from the settings or search screens.
        validateLocation();
    }


    @Override
    public void onStop() {
        super.onStop();
        // dismissAllowingStateLoss avoids the exception that a plain dismiss throws once state has
        // been saved.
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    private void onLocationSettingsSuccess(LocationSettingsResponse locationSettingsResponse) {
        // All location settings are satisfied. The client can initialize
        // location requests here.
        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d(TAG + "-LocationSettingsStatusCodes.SUCCESS");
        }
        proceedToLocationFetch();
    }

    private void onLocationSettingsFailure(Exception e) {
        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d(TAG + "-LocationSettingsStatusCodes.RESOLUTION_REQUIRED " + e.getMessage());
        }
        // Only resolvable failures are handled; any other failure leaves the screen as it is. The
        // resolution dialog uses PRIORITY_HIGH_ACCURACY as its request code, and onActivityResult
        // matches that code to continue.
        if (e instanceof ResolvableApiException) {
            // Location settings are not satisfied, but this can be fixed
            // by showing the user a dialog.
            try {
                // Show the dialog by calling startResolutionForResult(),
                // and check the result in onActivityResult().
                ResolvableApiException resolvable = (ResolvableApiException) e;
                resolvable.startResolutionForResult(this, LocationRequest.PRIORITY_HIGH_ACCURACY);
            } catch (IntentSender.SendIntentException sendEx) {
                if (LogImpl.getLog().isDebug()) {
                    e.printStackTrace();
                }
                // If the resolution dialog cannot be started, the fetch proceeds without it.
                proceedToLocationFetch();
            }
        }
    }

    /**
     * Asks Play services whether the device settings satisfy a high-accuracy request, with
     * setAlwaysShow marking location as required. The listeners are registered with this activity,
     * so they are removed when the activity stops.
     */
    public void checkLocationSettings() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);


        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, locationSettingsResponse -> onLocationSettingsSuccess(locationSettingsResponse));

        task.addOnFailureListener(this, e -> onLocationSettingsFailure(e));

    }

    public void checkNetworkAndLocation() {
        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d(TAG + " checkNetworkAndLocation");
        }
        // Without a connection, a NetworkErrorEvent is sent instead of a location request.
        if (WBConnectivityManager.isConnected(this)) {
            this.runOnUiThread(this::ensureLocations);
        } else {
            EventGenerator.getGenerator().sendEvent(new NetworkErrorEvent(this));
        }
    }

    private void ensureLocations() {
        // In state 0, a last-location request is made and its outcome comes back through
        // handleEvent. In other states, the search event is raised only when no locations are
        // saved.
        if (LocationManager.getInstance().getMyLocationEnabledState() == 0) {
            WBLocatorService.getInstance(getApplicationContext()).requestLastLocation(null);
        } else {
            if (LocationManager.getInstance().getSavedLocationsArray().length == 0) {
                DataManager.getManager().getEventNotifier().sendEvent(EventType.INVOKE_SEARCH_EVENT);
            }
        }
    }


    public final void disableMyLocation() {
        // loadLocations runs on an IO thread and delivers on the main thread; the subscription is
        // kept so onDestroy can cancel it.
        Observable<Location[]> observable = Observable.create((Observable.OnSubscribe<Location[]>) this::loadLocations);
        locationSubscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Location[]>() {
                    @Override
                    public void onNext(Location[] locations) {
                        LogImpl.getLog().d(getTag() + " onNext ");
                        // With no saved locations to fall back on, the search screen opens.
                        if (locations == null || locations.length == 0) {
                            startAddLocationFrom(LocationPermissionActivity.this);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogImpl.getLog().d(getTag() + " onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogImpl.getLog().d(getTag() + " onError " + e.getMessage());

                    }
                });
    }

    /**
     * Emits the saved locations only when nextStep returns true. onCompleted is sent either way,
     * so the observer may see no onNext at all.
     */
    private void loadLocations(Subscriber<? super Location[]> subscriber) {
        if (!subscriber.isUnsubscribed()) {
            if (nextStep()) {
                subscriber.onNext(LocationManager.getInstance().getSavedLocationsArray());
            }

            subscriber.onCompleted();
        }
    }

    /**
     * Confirming the failure dialog falls back to the saved-locations path.
     */
    private void onErrorDialogOk(DialogInterface dialogInterface, int i) {
        this.disableMyLocation();
    }

    /**
     * Show Location Fetch Timeout Dialog when location could not be obtained.
     */
    private void onFetchTimeout() {
        LogImpl.getLog().d(TAG + "FML Fetch Timeout ");
        showLocationFailureDialog();
    }

    public final void showLocationFailureDialog() {
        // Set before the dialog is built, so the flag holds even if showing the dialog throws.
        locationFailed = true;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.could_not_obtain_location);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> onErrorDialogOk(dialog, which));

            builder.setCancelable(true);
            builder.show();
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + "-handleLocationFixFailedEvent:" + e.getMessage());
        }
    }

    @Override
    public void handleEvent(Event event) {
        // Events that arrive after the activity starts finishing are ignored.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d(TAG + "-handleEvent:" + event.toString());
        }
        // check for error dialog
        if (event instanceof LocationFixFailedEvent) {
            // A reported failure cancels the pending timeout, so the failure dialog is not also
            // shown by the timer.
            handler.removeCallbacks(timeoutRunnable);
            showLocationFailureDialog();
        }
        if (event instanceof LocationFixDoneEvent) {
            if (!locationFailed) {
                validateLocation();
            }
        }
    }

    /**
     * Finishes with RESULT_OK once a current location exists. In state 0 it also requires location
     * permission and allowed to be false; in other states a location alone is enough.
     */
    public final void validateLocation() {
        LogImpl.getLog().d(TAG + "-validateLocation " + LocationManager.getInstance().getCurrentLocation());
        LocationManager locationManager = LocationManager.getInstance();
        Location location = locationManager.getCurrentLocation();
        if (locationManager.getMyLocationEnabledState() == 0) {
            PermissionUtil permissionUtil = PermissionUtil.getInstance();
            if (location != null && permissionUtil.hasLocationPermission(this) && !allowed) {
                markOnboardingShown();
                finish();
            }
        } else {
            if (location != null) {
                markOnboardingShown();
                finish();
            }

        }

    }

    /**
     * Returns true outright unless the state is 0; in that case the result of turning my-location
     * off decides.
     */
    public final Boolean nextStep() {
        if (LocationManager.getInstance().getMyLocationEnabledState() == 0) {
            return LocationManager.getInstance().setMyLocationEnabled(false);
        } else {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Reached after the settings resolution dialog; the fetch proceeds whatever the user
            // chose.
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                proceedToLocationFetch();
                break;
            // Result of the search screen started by startAddLocation. A selected place opens
            // DetailsActivity, and the last argument is true when the place has row id -1.
            case 105:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    Location location = data.getParcelableExtra("LocationSelected");
                    if (location != null) {
                        DetailsActivity.startForResult(this, location, LocationManager.getInstance().getSavedLocationsList(), location.getRowId() == -1);
                    }
                }
                break;
        }
    }

    public final void proceedToLocationFetch() {
        // Skipped while finishing, so no dialog is attached to a closing activity.
        if (isFinishing()) {
            return;
        }
        try {
            progressDialog = ProgressDialogFragment.newInstance(getString(R.string.obtaining_location));
            progressDialog.setCancelable(false);
            // Uses the framework fragment manager, not the support manager that the bottom sheet
            // uses.
            progressDialog.show(getFragmentManager(),
                    ProgressDialogFragment.TAG);
            long timeout = PreferencesManager.getInstance().getFmlFetchTimeout();
            LogImpl.getLog().d(TAG + "-proceed FML Fetch timeout " + timeout);

            handler.postDelayed(timeoutRunnable, timeout);
        } catch (Exception ignore) {
        }
        // Failures while showing the dialog or posting the timeout are ignored, and event
        // registration and the network check still run.
        EventGenerator.getGenerator().addReceiver(this);
        checkNetworkAndLocation();
    }

    public final void startAddLocation() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
        Toast.makeText(this, R.string.add_new_location, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, SearchActivity.class);
        // Request code 105 routes the chosen place back to onActivityResult.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent,
                105);
    }

    public final void markOnboardingShown() {
        // Stores the app version name under onboardingVersionShown and a whatsNewVersion value
        // that depends on whether this is the alternate app. It then sets RESULT_OK for the
        // caller.
        PreferenceManager
                .getDefaultSharedPreferences(this)
                .edit()
                .putString(
                        "onboardingVersionShown",
                        WBUtils.getAppVersionName(this))
                .putLong(
                        "whatsNewVersion",
                        AppType.isAlternateApp(this)
                                ?
                                2105000204L
                                :
                                2005000204L)
                .apply();
        setResult(Activity.RESULT_OK);
    }

    @Override
    public void onBackPressed() {
        // Backing out reports RESULT_CANCELED, unlike the finishes in validateLocation.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public final void showPermissionDialog() {
        LocationPermissionDialogFragment dialog = LocationPermissionDialogFragment.newInstance();
        dialog.show(getSupportFragmentManager(), LocationPermissionDialogFragment.TAG);
    }

    @Override
    public void onCancel() {
        // Choosing ask later skips the background permission. Clearing allowed lets
        // validateLocation finish, and the settings check continues the flow.
        allowed = false;
        checkLocationSettings();

    }

    @Override
    public void onAllow() {
        // Keeping allowed true stops validateLocation from finishing until
        // onRequestPermissionsResult clears it.
        allowed = true;
        PermissionUtil.getInstance().requestBackgroundLocationPermission(this);
    }
}
