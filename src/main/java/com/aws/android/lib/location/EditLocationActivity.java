/*
 * Lets the user name a saved location and choose its weather station, in an add mode or an edit
 * mode picked from the intent action. onCreate builds every view first and then calls
 * readIntention. In add mode, nonzero coordinates queue a LocationDetailsRequest, and its result
 * fills the name field and queues a StationRequest. In edit mode, the saved location is loaded by
 * id and a StationRequest is queued at once. Request results are posted through the handler and
 * share location, stations, stationID and stationName with the station dialog and with
 * saveLocation, which checks the name and stores the location through LocationManager.
 */
package com.aws.android.lib.location;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aws.android.lib.AndroidEclairFunctionLoader;
import com.aws.android.lib.AppType;
import com.aws.android.lib.R;
import com.aws.android.lib.activity.DialogActivity;
import com.aws.android.lib.event.Event;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.Util;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.LocationDetailsRequest;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestException;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.StationRequest;
import com.aws.me.lib.request.data.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to each request it queues, and finished requests are handled in onRequestComplete.
 */
public class EditLocationActivity extends DialogActivity implements RequestListener {
    /****************************************************************/
    /** Properties **************************************************/
    /****************************************************************/
    protected final int SUCCESS_RETURN_CODE = 1;
    private ScrollView scroll;
    private LinearLayout layout;
    private EditText locationNameEdit;
    private Button stationButton;
    /**
     * busy is the indeterminate progress dialog built by createBusy. handler is created with the
     * activity, and both setBusy and the request results post their UI work to it.
     */
    ProgressDialog busy; Handler handler = new Handler();
    private Button saveButton,cancelButton;
    /**
     * The location being added or edited. It is null until add-mode coordinates or an edit-mode id
     * yield one, and saveLocation writes it out.
     */
    private Location location;
    /**
     * Last selection from the station dialog. It stays unchanged when the dialog closes without a
     * choice.
     */
    private Location station;
    /**
     * Candidates from the latest StationRequest. While this is null or empty, the station button
     * shows an error dialog instead of a list.
     */
    private Location[] stations;
    /**
     * Cleared by Back, so request results that arrive afterwards are dropped.
     */
    private boolean continueActivity;
    /**
     * Station choice waiting to be copied into location at save time. Null means the location
     * keeps its own station id.
     */
    private String stationID;
    /**
     * Station name waiting to be copied into location at save time. Null means the location keeps
     * its own name.
     */
    private String stationName;
    private String ongoingName;
    /**
     * Both requests are kept so that onKeyDown can cancel them on Back.
     */
    private LocationDetailsRequest detailsRequest;
    private StationRequest stationRequest;
    public CheckBox enableAlerts;
    /****************************************************************/
    /** Lifecycle methods *******************************************/
    /****************************************************************/
    /**
     * Called when the activity is first created. This is where you should do all
     * of your normal static set up: create views, bind data to lists, and so on.
     * This method is passed a Bundle object containing the activity's previous
     * state, if that state was captured. Always followed by onStart(). 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setTitle(getString(R.string.menu_edit_location));
        
        // Create the main control
        continueActivity = true;
        // Views must exist before readIntention, because initForAdd and initForEdit write into
        // locationNameEdit, stationButton and enableAlerts and may call setBusy.
        createControls();
        readIntention();
    }

    /**
     * Creates the main controls of the activity
     */
    private void createControls() {

        scroll = new ScrollView(this);

        scroll.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_INSET);

        // In landscape (height below width) on API level 5 or above, scrollbar fading is switched
        // off through the loader class. The SDK string is parsed as an integer.
        if (Util.getScreenHeight(this) < Util.getScreenWidth(this)
        		&& Integer.parseInt(Build.VERSION.SDK) >= 5) {
        	AndroidEclairFunctionLoader.setScrollBarsFading(scroll, false);
        }

        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layout.setPadding(10, 10, 10, 10);
        layout.setLayoutParams(params);

        // A ScrollView takes a single child, so every control goes into this vertical layout.
        scroll.addView(layout);

        TextView locNameLabel = new TextView(this);
        locNameLabel.setText(getString(R.string.location_name));
        layout.addView(locNameLabel);

        locationNameEdit = new EditText(this);
        locationNameEdit.setSingleLine();
        layout.addView(locationNameEdit);

        // Station selection control
        createStationControls();

        // The order of these calls fixes the order on screen: name, station, alert checkbox,
        // buttons.
        createAlertControl();
        // Add the save and cancel button
        createButtons();

        setContentView(scroll);
        // Must be built before readIntention, because initForAdd calls setBusy(true), which shows
        // this dialog.
        createBusy(getString(R.string.app_name), getString(R.string.location_get_details));
    }

    /**
     * Creates the station controls
     */
    private void createStationControls() {

        TextView stationText = new TextView(this);
        stationText.setText(getString(R.string.weather_station));
        layout.addView(stationText);

        stationButton = new Button(this);
        // The button stays blank until a station is known from the edit location, an add-mode
        // default or a dialog pick.
        stationButton.setText("");
        stationButton.setMinimumWidth(120);
        stationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showStationDialog();
            }
        });
        layout.addView(stationButton);

    }
    /**
     * Builds the alert checkbox. Clicking it writes the state straight onto location, when there
     * is one.
     */
    private void createAlertControl(){
    enableAlerts = new CheckBox(this);
    enableAlerts.setText(getString(R.string.enable_alerts));

    enableAlerts.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            // Clicks made before a location exists change nothing; the box state alone is not
            // stored anywhere.
            if (location == null)
                return;
            if(enableAlerts.isChecked())
                location.setAlertNotificationActive(true);
            else
                location.setAlertNotificationActive(false);
        }
    });
    /**for Clock widget the checkbox is not shown**/
    if(!AppType.isClockWidget(getBaseContext())) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Global alert preference, read as true when it was never set.
        boolean alertsEnabled = prefs.getBoolean(getString(R.string.prefs_alert_notification), true);
        if (alertsEnabled) {
            // During onCreate this runs before readIntention, so location is still null here and
            // the box starts checked. The init methods later set the real state.
            if (location != null) {
                enableAlerts.setChecked(location.isAlertNotificationActive());
            } else {
                enableAlerts.setChecked(true);
            }
            enableAlerts.setEnabled(true);
        } else {
            // With alerts off globally, the box is unchecked and greyed out.
            enableAlerts.setChecked(false);
            enableAlerts.setEnabled(false);

        }
        // For the clock widget the box is built but never added, so enableAlerts is still non-null
        // and the init methods can set it.
        layout.addView(enableAlerts);
    }
    }

    /**
     * Opens the station dialog and sets up the values for navigation
     */
    private void showStationDialog() {
        // No station list yet (the request is pending or failed, or it returned nothing), so an
        // error dialog is shown instead.
        if(stations == null || stations.length==0 ){
            AlertDialog.Builder dlg = new  AlertDialog.Builder(this);
            dlg.setTitle(getString(R.string.error));
            dlg.setMessage(getString(R.string.location_station_error));
            dlg.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            dlg.create().show();

        }
        else {
            final StationDialog stationDialog = new StationDialog(this, this.stations);
            stationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    // The dismiss listener reads the selection. Null (closed without a pick)
                    // leaves the previous stationID and stationName in place.
                    station = stationDialog.getSelectedStation();
                    if (station != null) {
                        stationName = station.getLocationName();
                        stationID = station.getStationId();
                        stationButton.setText(station.getLocationName());
                    }
                }
            });
            stationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            stationDialog.dismiss();
                            // setResult only records the value returned when the activity later
                            // finishes; it does not close the activity.
                            setResult(RESULT_OK);
                            handled = true;
                            break;
                    }
                    return handled;
                }
            });
            stationDialog.show();
        }
    }

    /**
     * Reached from the saved-locations limit dialog in saveLocation. It copies the saved locations
     * into a list and shows nothing when none are saved.
     */
    private void showDeleteLocationDialog() {
        Location[] locations = LocationManager.getManager().getSavedLocations();
        final DeleteLocationDialog locationDialog;
        if (locations != null && locations.length > 0) {
            List<Location> inLocation = new ArrayList<Location>();
            for (int i = 0; i < locations.length; i++) {
                inLocation.add(locations[i]);
            }
            locationDialog = new DeleteLocationDialog(this, inLocation);
            locationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            locationDialog.dismiss();
                            setResult(RESULT_OK);
                            handled = true;
                            break;
                    }
                    return handled;
                }
            });
            locationDialog.show();
        }
    }

    /**
     * Creates the buttons used for to save/cancel the locations
     */
    private void createButtons() {

        // The horizontal layout
        LinearLayout horizLayout = new LinearLayout(this);
        horizLayout.setOrientation(LinearLayout.HORIZONTAL);
        horizLayout.setPadding(10, 10, 10, 10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        horizLayout.setLayoutParams(params);

        saveButton = new Button(this);
        saveButton.setText(getString(R.string.save));
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // saveLocation returns false whenever it has shown an error or confirmation
                // dialog, so the activity stays open until a save succeeds.
                if(saveLocation()) {
                    finish();
                }
            }
        });
        saveButton.setMinimumWidth(120);
        horizLayout.addView(saveButton);

        cancelButton = new Button(this);
        cancelButton.setText(getString(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel leaves any location untouched and returns RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        cancelButton.setMinimumWidth(120);
        horizLayout.addView(cancelButton);

        layout.addView(horizLayout);

    }

    private boolean isAddIntention(){
        String userAction = getIntent().getAction();
        // The mode is a substring match on the action. A null action is neither add nor edit, and
        // readIntention then does nothing, leaving the form empty.
        if(userAction!=null)
            return userAction.contains("ADD_LOCATION");
        else
            return false;
    }

    private boolean isEditIntention(){
        String userAction = getIntent().getAction();
        if(userAction!=null)
            return userAction.contains("EDIT_LOCATION");
        else
            return false;
    }

    /**
     * Determines whether we're in adding or in editing mode based on the intent.
     */
    private void readIntention() {
        if(isAddIntention()){
            initForAdd();
        }
        else if(isEditIntention()){
            initForEdit();
        }
    }

    private void initForAdd() {
        // Requires extras on the intent. A missing coordinate key reads as 0.
        double latitude    = getIntent().getExtras().getDouble(getString(R.string.location_lat_key));
        double longitude = getIntent().getExtras().getDouble(getString(R.string.location_lon_key));
        
        // (0, 0) is taken as no coordinates. location stays null, no request is queued, and the
        // alert box ends up checked.
        if (latitude != 0 || longitude != 0) {
            location = new Location();
            location.setCenter(latitude, longitude);
            try {
                setBusy(true);
                // The request works on a copy. onRequestComplete later replaces location with the
                // details the request returns.
                detailsRequest = new LocationDetailsRequest(this, (Location) location.copy());
                DataManager.getManager().addRequest(detailsRequest);
            } catch (RequestException re) {
                re.printStackTrace();
            }
        }
        // enableAlerts is always built by createControls first. The box mirrors the new location's
        // alert flag.
        if(location != null && enableAlerts != null ){
            if(location.isAlertNotificationActive()){
                enableAlerts.setChecked(true);
            }
            else{
                enableAlerts.setChecked(false);
            }
        }

        else{
            enableAlerts.setChecked(true);
        }


    }

    private void initForEdit() {
        String longName = "";
        // An id of 0 (no extras or no id key) skips the lookup, leaving an empty name and a null
        // location.
        long locId = 0;
        

        if (getIntent().getExtras() != null) {
            locId = getIntent().getExtras().getLong(getString(R.string.location_id_key));    
        }

        if (locId != 0) {
            if (LocationManager.getManager() != null) {
                // Null on the first call, so the location is loaded from the saved list by id.
                if (location == null) {
                    location = LocationManager.getManager().getLocation(locId);    
                }

                if (location != null) {
                    // Appending to an empty string turns a null username into the text "null".
                    longName += location.getUsername();
                    // For the device's own location, the name field is filled with the reserved
                    // label and locked, and the station cannot be changed.
                    if (LocationManager.getManager().isMyLocation(location)) {
                        if (locationNameEdit != null) {
                            locationNameEdit.setText(getString(R.string.location_user));
                            locationNameEdit.setEnabled(false);
                            locationNameEdit.setFocusable(false);
                            stationButton.setEnabled(false);
                        }
                    }
                }
            }
        }

        // Whatever was set above, the field ends up holding longName: the saved username, or empty
        // when no location was found.
        locationNameEdit.setText(longName);

        if (location != null) {
            // Seeding the pending station fields from the location makes an unchanged save keep
            // the same station.
            stationID = location.getStationId();
            stationName = location.getLocationName();
            stationButton.setText(location.getLocationName());
        }

        if(location != null && enableAlerts != null ){
            if(location.isAlertNotificationActive()){
                enableAlerts.setChecked(true);
            }
            else{
                enableAlerts.setChecked(false);
            }
        }
        else{
            enableAlerts.setChecked(true);
        }
        if (location != null) {
            // Fetches candidates for the station dialog, excluding personal weather stations. No
            // busy dialog is shown for this request.
            stationRequest = new StationRequest(this, (Location) location.copy());
            stationRequest.setIncludePersonalWeatherStations(false);
            DataManager.getManager().addRequest(stationRequest);
        }

    }

    @Override
    public void onRequestComplete(final Request request) {
        // Results are ignored when the request is null or after Back has cleared continueActivity.
        // That flag is checked before posting, not inside the posted runnables.
        if (request != null && continueActivity) {
            if (request instanceof LocationDetailsRequest) {

                handler.post(new Runnable() {
					public void run() {
	                    // The busy dialog is dismissed even when the request failed. On error the
	                    // form is left as it is.
	                    setBusy(false);
	
	                    if (!request.hasError()) {
	                        // In add mode this request is only queued when location was set, so
	                        // the details replace it.
	                        if(location != null)
	                            location = ((LocationDetailsRequest) request).getLocationDetails();    
	
	                        String locationDisplayName = location.toString();
	
	                        if (locationDisplayName != null) {
	                            // A contact-name extra is appended in parentheses, e.g. "Town"
	                            // with "Home" gives "Town (Home)".
	                            String locationContactname = getIntent().getExtras().getString(getString(R.string.location_contact_name_key));
	
	                            if (locationContactname != null) {
	                                locationDisplayName = locationDisplayName + " " + "(" + locationContactname + ")";
	                            }
	
	                            // A location-name extra replaces the whole text, including any
	                            // contact suffix.
	                            String overRideLocationName = getIntent().getExtras().getString(getString(R.string.location_name_key));
	                            if (overRideLocationName != null) {
	                                locationDisplayName = overRideLocationName;
	                            }
	
	                            locationNameEdit.setText(locationDisplayName);
	                            // Selecting the text lets typing replace the suggested name.
	                            locationNameEdit.selectAll();
	
	                            // Add mode chains a station lookup on the detailed location
	                            // itself, not on a copy, with the busy dialog shown again.
	                            if (isAddIntention()) {
	                                setBusy(true);
	
	                                stationRequest = new StationRequest(EditLocationActivity.this,
	                                        location);
	                                stationRequest.setIncludePersonalWeatherStations(false);
	                                DataManager.getManager().addRequest(stationRequest);
	                            }
	
	                            initAlertControl();
	                        }
	                    }
	                }

                });
                
            } else if (request instanceof StationRequest) {
            	handler.post(new Runnable() {
					public void run() {
						setBusy(false);
						
						if (!request.hasError()) {
		                    // Stored for showStationDialog, even when empty.
		                    stations = ((StationRequest) request).getLocations();
		                    if(stations != null && stations.length > 0){
                 	            if(isAddIntention()){
	                                // In add mode the first station becomes the default, written
	                                // straight into location. stationID and stationName stay null,
	                                // so saveLocation keeps this unless the user picks another.
	                                location.setStationId(stations[0].getStationId());
	                                location.setLocationName(stations[0].getLocationName());
		                            stationButton.setText(stations[0].getLocationName());
	                            }
		                        else if(isEditIntention() && (location.getStationId() == null || location.getStationId().length()==0)){
		                            location.setStationId(stations[0].getStationId());
		                        }
	                    	}
						}
					}
				});
            }
        }
    }
    
    public void handleEvent(Event event){
    }
    
    /**
     * Checks run in this order: reserved name (add only), saved-location limit (free app, add
     * only), empty name, then duplicate name. Each failure shows a dialog and returns false.
     * Reaching the end returns true, and the caller then finishes.
     */
    private boolean saveLocation() {
        boolean success = false;
        if (isAddIntention()) {
            // In add mode the reserved label of the device's own location cannot be used as a
            // name.
            if (locationNameEdit.getText().toString().equals(getString(R.string.location_user))) {
                final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                dlg.setTitle(getString(R.string.error));
                dlg.setMessage(getString(R.string.location_error_reserved));
                dlg.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                dlg.create().show();

                return success;
            }
            if (AppType.isFree(getBaseContext())) {
                // The limit is reached when the saved count is at or above the allowance. For
                // example, with 5 allowed and 5 saved the add is blocked. The positive button
                // opens the delete dialog, and the user must press Save again afterwards.
                if (LocationManager.getManager().getNumOfSavedLocations() >= PreferencesManager.getManager().getNumberOfSavedStationsAllowed()) {
                    final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                    dlg.setTitle(getString(R.string.error));
                    dlg.setMessage(getString(R.string.location_count_reached_message));
                    dlg.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            showDeleteLocationDialog();
                            dialog.dismiss();
                        }
                    });
                    dlg.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    dlg.create().show();

                    return success;

                }
            }
        }
        // True only for an empty field; a name of spaces passes.
        if (locationNameEdit.getText().toString().compareToIgnoreCase("") == 0) {

            final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle(getString(R.string.error));
            dlg.setMessage(getString(R.string.location_string_empty));
            dlg.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            dlg.create().show();

            return success;
        }

        if (locationNameEdit.getText() != null) {
            // Exact, case-sensitive comparison against each saved username.
            for (Location temp : LocationManager.getManager().getSavedLocations()) {
                if (locationNameEdit.getText().toString().equals(temp.getUsername())) {
                    // && binds tighter than ||. Any match blocks an add, but in edit mode only a
                    // match on a different location does, so keeping one's own name passes.
                    if (isAddIntention() ||
                            isEditIntention() && location != null && !location.equals(temp)) {
                        final Location loc = temp;
                        final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                        dlg.setTitle(getString(R.string.error));
                        dlg.setMessage(getString(R.string.location_error_used));
                        dlg.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Yes removes the other location holding that name, resets this
                                // location's index, then runs saveLocation again. With the
                                // conflict gone, that pass can succeed and finish the activity.
                                LocationManager.getManager().removeSavedLocation(loc.getId());
                                location.setIndex(-1);
                                dialog.dismiss();
                                if(saveLocation()) {
                                    finish();
                                }
                            }
                        });
                        dlg.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        dlg.create().show();

                        return success;
                    }
                }
            }
            if (location != null) {
                // The name is applied to the location only after every check above has passed.
                location.setUsername(locationNameEdit.getText().toString());
            }
        }
        // A station picked in the dialog, or seeded in edit mode, overrides the location's own
        // values. Null fields leave them alone.
        if (stationName != null && location != null) {
            location.setLocationName(stationName);
        }
        if (stationID != null && location != null) {
            location.setStationId(stationID);
        }

        // success is set even when location is null. In that case only the toast below is shown,
        // yet the caller still finishes.
        success = true;

        if (location != null) {
            // Stores the location and returns RESULT_OK; the toast wording depends on the mode.
            LocationManager.getManager().saveLocation(location);
            setResult(RESULT_OK);
            if (isAddIntention()) {
                Toast.makeText(this, getString(R.string.location_saved) + " " + location.getUsername(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getString(R.string.location_updated) + " " + location.getUsername(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Location doesn't exist", Toast.LENGTH_LONG).show();
        }
        return success;
    }


    /**
     * Sets whether the activity is in busy state
     */
    public void setBusy(final boolean busy) {
    	
        // The work is posted to the handler, so this can be called from any thread. Any exception
        // from show or dismiss is caught and ignored.
        handler.post(new Runnable() {
            public void run() {
		        try {
		            if (busy) {
		            	EditLocationActivity.this.busy.show();
		            } else {
		            	EditLocationActivity.this.busy.dismiss();	
		            }	
		        } catch (Exception e) { }
            }
		});
    }

    /**
     * Creates the busy control
     * @param title The title
     * @param message The message to display
     */
    public void createBusy(String title, String message) {
    	busy = new ProgressDialog(this);
    	busy.setTitle(title);
    	busy.setMessage(message);
    	busy.setIndeterminate(true);  
    	// Cancelable, so Back can close the dialog. No cancel listener is set, so that leaves the
    	// pending requests running.
    	busy.setCancelable(true);
    }

    private void initAlertControl(){

    }
    
    /**
     * Called when a key was pressed down and not handled by any of the views inside of the activity. 
     * So, for example, key presses while the cursor is inside a TextView will call onKeyDown() if 
     * the event is not handled by the TextView. The default implementation handles KEYCODE_BACK to 
     * stop the activity and go back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels pending lookups, sets result cancelled, stops further result handling, and
        // hands the key to the default Back behaviour, which closes the activity. Every other key is
        // reported as handled.
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(stationRequest != null){
                    stationRequest.cancel();
                }
                if(detailsRequest != null){
                    detailsRequest.cancel();
                }
                setResult(RESULT_CANCELED);
                continueActivity = false;
                handled = super.onKeyDown(keyCode, event);
                break;
            default:
            	handled = true;
                break;
        }
        return handled;
    }
    
}
