/*
 * Form for naming a location, picking its weather station and switching alerts, used both to add a
 * location from coordinates and to edit a saved one. onCreate builds the views in code, then the
 * intent action picks the path. Add mode starts a StationRequest for the given point; edit mode
 * loads the location from LocationTracker and starts a DetailsRequest; both requests are
 * registered with UpdateStatus. Results arrive in onEvent and are handed to runnables on the
 * handler's thread while the screen is active. Outside listener classes reach private state
 * through the static accessors, and saving validates the name before writing to LocationTracker.
 */
package com.aws.android.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aws.android.elite.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Event;
import unnamed.StationRequest;
import unnamed.LocationTracker;
import unnamed.StationsDialog;
import unnamed.StationListDialog;
import unnamed.DetailsRequest;
import unnamed.EventListener;
import unnamed.Features;
import unnamed.GeoPoint;
import unnamed.UpdateStatus;
import unnamed.Config;
import unnamed.RequestException;
import unnamed.StationButtonListener;
import unnamed.AlertsCheckListener;
import unnamed.StationErrorOkListener;
import unnamed.StationsDismissListener;
import unnamed.StationsKeyListener;
import unnamed.StationListKeyListener;
import unnamed.SaveClickListener;
import unnamed.CancelClickListener;
import unnamed.ReservedNameListener;
import unnamed.LimitYesListener;
import unnamed.LimitNoListener;
import unnamed.EmptyNameListener;
import unnamed.UsedYesListener;
import unnamed.UsedNoListener;
import unnamed.ProgressRunnable;
import unnamed.StationRequestRunnable;
import unnamed.DetailsRunnable;

/**
 * 
 * Activity which is shown when you first set a location or when you edit a
 * location.
 * 
 * 
 */
public class EditLocationActivity
    extends Activity
    implements EventListener {

    protected final int mode = 1;
    /**
     * Created by showProgress but not shown there. Showing and hiding go through the
     * ProgressRunnable that setProgressVisible posts with this activity.
     */
    public ProgressDialog progressDialog;

    /**
     * True from onCreate until Back is pressed. onEvent drops every event while it is false, so
     * late results do not touch a closing screen.
     */
    private boolean active;
    private ScrollView scrollView;
    private LinearLayout layout;
    private EditText nameEdit;
    private Button stationButton;
    private Button saveButton;
    private Button cancelButton;
    /**
     * The location being added or edited, set from the intent extras in add mode or from
     * LocationTracker in edit mode. saveLocation writes the name, title and description into it
     * before saving.
     */
    private GeoPoint location;
    private GeoPoint station;
    private String locationTitle;
    private String locationDescription;
    /**
     * Candidate stations, set from outside through setStations. The station dialog needs at least
     * one.
     */
    private GeoPoint[] stations;
    private StationRequest stationRequest;
    private DetailsRequest detailsRequest;

    public CheckBox alertsCheckBox;

    /**
     * Created while the activity is constructed, so its posts run on the thread that built the
     * activity, which for an Activity is the main thread.
     */
    Handler handler = new Handler();

    /**
     * Each static setter assigns the private field on the given screen and returns the value just
     * stored, so a caller can assign and use it in one expression.
     */
    public static GeoPoint setStation(final EditLocationActivity screen, final GeoPoint theStation) {
        screen.station = theStation;
        return screen.station;
    }

    public static String setLocationTitle(final EditLocationActivity screen, final String title) {
        screen.locationTitle = title;
        return screen.locationTitle;
    }

    public static DetailsRequest setDetailsRequest(final EditLocationActivity screen, final DetailsRequest request) {
        screen.detailsRequest = request;
        return screen.detailsRequest;
    }

    /**
     * Builds the view tree in display order: name label and field, station label and button,
     * alerts checkbox, then the Save and Cancel row. It must run before initFromIntent, which
     * writes into nameEdit, stationButton and alertsCheckBox.
     */
    private void initViews() {
        scrollView = new ScrollView(this);
        scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.FILL_PARENT);
        layout.setPadding(10, 10, 10, 10);

        layout.setLayoutParams(layoutParams);
        scrollView.addView(layout);

        final TextView nameLabel = new TextView(this);
        nameLabel.setText(getString(R.string.location_name));
        layout.addView(nameLabel);
        nameEdit = new EditText(this);
        nameEdit.setSingleLine();
        layout.addView(nameEdit);

        scrollView.setFocusable(true);

        buildStationButton();
        buildAlertsCheckBox();

        buildButtons();

        setContentView(scrollView);
        // Only builds the progress dialog; it is shown later through setProgressVisible.
        this.showProgress(getString(R.string.app_name), getString(R.string.location_get_details));
    }

    public static void showStationPicker(EditLocationActivity screen) {
        screen.showStationDialog();
    }

    public static GeoPoint[] setStations(final EditLocationActivity screen, final GeoPoint[] stations) {
        screen.stations = stations;
        return screen.stations;
    }

    public static GeoPoint getLocation(final EditLocationActivity screen) {
        return screen.location;
    }

    public static GeoPoint setLocation(final EditLocationActivity screen, final GeoPoint theLocation) {
        screen.location = theLocation;
        return screen.location;
    }

    public static String setLocationDescription(final EditLocationActivity screen, final String description) {
        screen.locationDescription = description;
        return screen.locationDescription;
    }

    private void buildStationButton() {
        final TextView stationLabel = new TextView(this);
        stationLabel.setText("Weather Station:");
        layout.addView(stationLabel);
        stationButton = new Button(this);
        stationButton.setText("");
        stationButton.setMinimumWidth(120);
        stationButton.setOnClickListener(new StationButtonListener(this));
        stationButton.setFocusable(true);
        layout.addView(stationButton);

    }

    public static GeoPoint getStation(final EditLocationActivity screen) {
        return screen.station;
    }

    private void buildAlertsCheckBox() {
        alertsCheckBox = new CheckBox(this);
        alertsCheckBox.setText(getString(R.string.enable_alerts));
        alertsCheckBox.setOnClickListener(new AlertsCheckListener(this));
        layout.addView(alertsCheckBox);
    }

    public static Button getStationButton(final EditLocationActivity screen) {
        return screen.stationButton;
    }

    /**
     * With a null or empty stations array there is nothing to pick, so an error dialog with
     * StationErrorOkListener is shown instead.
     */
    private void showStationDialog() {
        if (this.stations != null && stations.length != 0) {

            final StationsDialog stationsDialog = new StationsDialog(this, stations);
            stationsDialog.setOnDismissListener(new StationsDismissListener(this, stationsDialog));
            stationsDialog.setOnKeyListener(new StationsKeyListener(this, stationsDialog));
            stationsDialog.show();

        }
        else {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.error));
            dialog.setMessage(getString(R.string.location_station_error));
            dialog.setPositiveButton(getString(R.string.ok), new StationErrorOkListener(this));
            dialog.create().show();
        }

    }

    private void showSavedLocations() {
        // The tracker's locations are copied into a list for StationListDialog; when there are
        // none, nothing is shown.
        GeoPoint[] locs = LocationTracker.getInstance().getLocations();

        if (locs != null && locs.length > 0) {
            List locList = new ArrayList();
            for (int i = 0; i < locs.length; i++) {
                locList.add(locs[i]);
            }
            StationListDialog listDialog = new StationListDialog(this, locList);

            listDialog.setOnKeyListener(new StationListKeyListener(this, listDialog));

            listDialog.show();

        }
    }

    /**
     * Returns false whenever saveLocation stopped at a validation dialog, and true once the
     * location was saved.
     */
    public static boolean trySaveLocation(final EditLocationActivity screen) {
        return screen.saveLocation();
    }

    public static EditText getNameEdit(final EditLocationActivity screen) {
        return screen.nameEdit;
    }

    private void buildButtons() {
        LinearLayout buttonPanel = new LinearLayout(this);
        buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
        buttonPanel.setPadding(10, 10, 10, 10);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonPanel.setLayoutParams(layoutParams);
        saveButton = new Button(this);
        saveButton.setText(getString(R.string.location_save));
        saveButton.setOnClickListener(new SaveClickListener(this));
        saveButton.setMinimumWidth(120);
        buttonPanel.addView(saveButton);

        cancelButton = new Button(this);
        cancelButton.setText(getString(R.string.cancel));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        cancelButton.setMinimumWidth(120);
        buttonPanel.addView(cancelButton);

        layout.addView(buttonPanel);
    }

    private boolean isAddAction() {
        final String action = getIntent().getAction();
        // ContactFinderActivity sets this same action string, which sends its rows down the add
        // path.
        return action != null && action.equals("com.aws.action.elite.ADD_LOCATION");
    }

    public static boolean isAddMode(final EditLocationActivity screen) {
        return screen.isAddAction();
    }

    public static DetailsRequest getDetailsRequest(final EditLocationActivity screen) {
        return screen.detailsRequest;
    }

    private boolean isEditAction() {
        final String action = getIntent().getAction();
        return action != null && action.equals("com.aws.action.elite.EDIT_LOCATION");
    }

    private void initFromIntent() {
        // With neither action set, no location is loaded and no request starts, so the form stays
        // empty.
        if (isAddAction()) {
            initAddMode();
        }
        else if (isEditAction()) {
            initEditMode();
        }
    }

    public static void resetView(EditLocationActivity screen) {
        screen.onReset();

    }

    private void initAddMode() {
        // getDouble returns 0.0 for a missing extra, and the check below treats 0.0 on either axis
        // as no coordinates: lat 52.5 with lon 0.0 creates no location.
        double lat = getIntent().getExtras().getDouble(getString(R.string.location_lat_key));
        double lon = getIntent().getExtras().getDouble(getString(R.string.location_lon_key));

        if (lat != 0.0 && lon != 0.0) {
            location = new GeoPoint();
            location.set(lat, lon);

            try {
                // The progress indicator is requested first, and the request gets location.copy()
                // rather than the field itself. A RequestException is only logged, which leaves
                // location set with no station lookup running.
                setProgressVisible(true);
                this.stationRequest = new StationRequest(this, (GeoPoint) location.copy());
                UpdateStatus.getInstance().register(stationRequest);
            }
            catch (RequestException e) {
                e.printStackTrace();
            }
        }

        // A new GeoPoint sets the checkbox from its own alerts flag; without coordinates the box
        // starts checked.
        if (location != null) {
            if (location.isAlertsEnabled()) {
                alertsCheckBox.setChecked(true);
            }
            else {
                alertsCheckBox.setChecked(false);
            }
        }
        else {
            alertsCheckBox.setChecked(true);
        }

    }

    public static GeoPoint[] getStations(final EditLocationActivity screen) {
        return screen.stations;
    }

    private void initEditMode() {

        long locationID = 0;

        String locIDString = "";

        // getLong gives 0 when the id extra is missing, and 0 skips both the lookup and the
        // read-only handling.
        locationID = getIntent().getExtras().getLong(getString(R.string.location_id_key));

        if (locationID != 0) {
            // A location that is already set is kept; the tracker lookup only fills an empty
            // field.
            if (location == null) {
                location = LocationTracker.getInstance().getLocationById(locationID);
            }
            locIDString = "" + location.getName();

            if (LocationTracker.getInstance().isReadOnly(location)) {
                // For a read-only location the name field and station button are disabled. The
                // name text set here is later replaced by the location's name; only the disabled
                // state stays.
                nameEdit.setText(getString(R.string.location_user));

                nameEdit.setEnabled(false);
                nameEdit.setFocusable(false);
                stationButton.setEnabled(false);
            }

        }

        nameEdit.setText(locIDString);

        if (location != null) {
            locationDescription = location.getDescription();
            locationTitle = location.getTitle();
            stationButton.setText(location.getTitle());
        }
        if (location != null) {
            if (location.isAlertsEnabled()) {
                alertsCheckBox.setChecked(true);
            }
            else {
                alertsCheckBox.setChecked(false);
            }
        }
        else {
            alertsCheckBox.setChecked(true);
        }

        // The details request is built on a copy of the location and marked with setActive(false),
        // then registered with UpdateStatus like the station request in add mode.
        detailsRequest = new DetailsRequest(this, (GeoPoint) location.copy());
        detailsRequest.setActive(false);

        UpdateStatus.getInstance().register(detailsRequest);
    }

    public static boolean isEditMode(final EditLocationActivity screen) {
        return screen.isEditAction();
    }

    public static void showSavedLocationList(final EditLocationActivity screen) {
        screen.showSavedLocations();
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows a dialog and returns false.
     * In add mode it checks for a name equal to the reserved location_user text, then the location
     * limit for premium users. In either mode it then checks for an empty name, then a name used
     * by another saved location. Only when all pass is the location updated and saved.
     */
    private boolean saveLocation() {
        boolean result = true;

        if (isAddAction()) {
            if (nameEdit.getText().toString().equals(getString(R.string.location_user))) {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getString(R.string.error));
                dialog.setMessage(getString(R.string.location_error_reserved));
                dialog.setPositiveButton(getString(R.string.ok), new ReservedNameListener(this));
                dialog.create().show();
                return false;
            }
            // Example: with getMaxLocations at 10 and 10 saved locations, a premium user adding an
            // eleventh gets the yes/no limit dialog.
            if (Features.isPremium() && LocationTracker.getInstance().getLocationCount() >= Config
                .getInstance()
                .getMaxLocations()) {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getString(R.string.error));
                dialog.setMessage(getString(R.string.location_count_reached_message));
                dialog.setPositiveButton(getString(R.string.yes), new LimitYesListener(this));
                dialog.setNegativeButton(getString(R.string.no), new LimitNoListener(this));
                dialog.create().show();
                return false;
            }
        }

        // compareToIgnoreCase against the empty string is 0 only for an empty name; a name of
        // spaces still counts as a name.
        if (nameEdit.getText().toString().compareToIgnoreCase("") == 0) {
            // name is empty!
            result = false;
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.error));
            dialog.setMessage(getString(R.string.location_string_empty));
            dialog.setPositiveButton(getString(R.string.ok), new EmptyNameListener(this));
            dialog.create().show();
        }
        else {
            if (nameEdit.getText() != null) {
                for (GeoPoint loc : LocationTracker.getInstance().getLocations()) {
                    // In edit mode the location's own saved entry has the same name, so a match is
                    // an error only when isSameLocation reports a different location. Keeping Home
                    // as Home passes, but renaming it to an existing Work fails.
                    if (nameEdit.getText().toString().equals(loc.getName())) {
                        // no two locations with the same name!
                        if (isAddAction() || (isEditAction() && !(this.location.isSameLocation(loc)))) {
                            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                            dialog.setTitle(getString(R.string.error));
                            dialog.setMessage(getString(R.string.location_error_used));
                            dialog.setPositiveButton(getString(R.string.yes), new UsedYesListener(this, loc));
                            dialog.setNegativeButton(getString(R.string.no), new UsedNoListener(this));
                            dialog.create().show();
                            return false;
                        }

                    }
                }

                location.setName(nameEdit.getText().toString());
            }
            // Title and description are applied only when set, either from the loaded location in
            // edit mode or through the static setters.
            if (locationTitle != null) {
                location.setTitle(locationTitle);
            }
            if (locationDescription != null) {
                location.setDescription(locationDescription);
            }

            // After saving, the toast says saved or updated depending on the intent action,
            // followed by the name.
            LocationTracker.getInstance().saveLocation(location);
            if (isAddAction()) {
                Toast.makeText(
                    this,
                    getString(R.string.location_saved) + " " + location.getName(),
                    5000).show();
            }
            else {
                Toast.makeText(
                    this,
                    getString(R.string.location_updated) + " " + location.getName(),
                    5000).show();
            }

        }

        return result;
    }

    /**
     * Has no body, so resetView changes nothing.
     */
    private void onReset() {
    }

    @Override
    public void onEvent(Event event) {
        // Events are dropped when null or once Back has cleared active. The rest are posted to the
        // handler as a runnable chosen by event type, so their view work runs on the handler's
        // thread.
        if (event != null && active) {
            if (event instanceof StationRequest) {
                handler.post(new StationRequestRunnable(this, event));

            }
            else if (event instanceof DetailsRequest) {
                handler.post(new DetailsRunnable(this, event));
            }
        }

    }

    /**
     * Replaces progressDialog with a new indeterminate, cancelable dialog on each call.
     */
    public void showProgress(String title, String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
    }

    public void setProgressVisible(boolean visible) {
        // Posting lets callers on any thread change the dialog; the change itself happens on the
        // handler's thread.
        handler.post(new ProgressRunnable(this, visible));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(getString(R.string.menu_edit_location));
        // active is set before initFromIntent registers any request, so a result that arrives
        // quickly is not dropped.
        active = true;
        initViews();
        initFromIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Both pending requests are cancelled and active is cleared before finishing, so
            // onEvent ignores any later events.
            if (detailsRequest != null) {
                detailsRequest.cancel();
            }

            if (stationRequest != null) {
                stationRequest.cancel();
            }

            // Back returns RESULT_OK to the caller rather than a cancel result.
            this.setResult(RESULT_OK);
            this.active = false;

            // Only Back finishes the activity and returns true; other keys get the default
            // handling.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
