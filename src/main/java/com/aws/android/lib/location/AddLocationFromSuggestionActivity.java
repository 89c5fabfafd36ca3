/*
 * Turns a search suggestion name into a saved location in two request steps, then hands it to the
 * location editor. onCreate queues a location request for the name. When that completes, the first
 * match is kept and a station request for it follows. When that completes, the first station's id
 * and name are copied onto the kept location and the editor is started for a result. An empty
 * result shows an error dialog, while a null lookup result or a cancelled editor broadcasts an
 * intent that starts the main app instead.
 */
package com.aws.android.lib.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.AppType;
import com.aws.android.lib.R;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.search.InvokeSearchEvent;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.request.LocationRequest;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.StationRequest;
import com.aws.me.lib.request.data.DataListener;
import com.aws.me.lib.request.data.DataManager;

public class AddLocationFromSuggestionActivity extends Activity implements
		DataListener, RequestListener, DialogInterface.OnCancelListener {

	public String locationName;
	ProgressDialog busy;
	Handler handler = new Handler(); 
	private Location newLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get location first
		Intent suggestionIntent = this.getIntent();
		// The extra's key is itself a string resource, so the sender must put the name under that
		// same resource value.
		locationName = suggestionIntent.getStringExtra(this
				.getString(R.string.location_suggestion_name));
		// send data request for this one locationName
		DataManager dm = DataManager.getManager();
		// A command request is made first when the data manager has none, before this request is
		// queued.
		if (!dm.hasCommandRequest()) {
			AndroidCommand.makeCommandRequest(getBaseContext());
		}
		LocationRequest request = new LocationRequest(this, locationName);
		Boolean searchSuggestion = true;
		request.setOptionalData(searchSuggestion);
		createBusy(this.getString(R.string.app_name),
				this.getString(R.string.location_search));
		setBusy(true);
		try {
			DataManager.getManager().getRequestManager().addRequest(request);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onDestroy() {
		setBusy(false);
		if (busy != null)
			busy.dismiss();
		super.onDestroy();
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void onRequestComplete(Request request) {
		if (request instanceof LocationRequest) {
			Location[] locs = ((LocationRequest) request).getLocations();
			// A null list goes straight to starting the app, while an empty list or a null first
			// entry shows the error dialog instead.
			if (locs == null) {
				startApp();
			} else if (locs.length > 0 && locs[0] != null) {
				// The station request is only sent from here, so newLocation is always set by the
				// time the StationRequest branch below runs.
				newLocation = locs[0];
				StationRequest stationsRequest = new StationRequest(this,
						locs[0]);
				stationsRequest
						.setIncludePersonalWeatherStations(false);
				DataManager.getManager().addRequest(stationsRequest);
			} else {
				showErrorMessage();
			}
		} else if (request instanceof StationRequest) {
			Location[] stations = ((StationRequest) request).getLocations();
			if (stations != null && stations.length > 0) {
				// The location keeps the first station's id and name, and its username becomes the
				// searched name, which startApp later uses to look the saved location up again.
				newLocation.setStationId(stations[0].getStationId());
				newLocation.setUsername(locationName);
				newLocation.setLocationName(stations[0].getLocationName());
				addLocation();
			} else {
				showErrorMessage();
			}
		}
	}

	/**
	 * Posting to the handler runs the show or dismiss on the thread that created the handler, the
	 * one that constructed the activity, so this can be called from any thread; with no busy
	 * dialog it does nothing.
	 */
	public void setBusy(final boolean busyState) { 
        handler.post(new Runnable() { 
                @Override 
                public void run() { 
                        if( busyState) { 
                                if(busy != null) 
                                        busy.show(); 
                        } else { 
                                if(busy != null) 
                                        busy.dismiss(); 
                        } 
                } 
        }); 
	}

	/**
	 * Must run before setBusy(true) can show anything; the activity is the cancel listener, so
	 * cancelling the progress dialog finishes the activity through onCancel.
	 */
	public void createBusy(String title, String msg) {
		busy = new ProgressDialog(this);
		busy.setOnCancelListener(this);
		busy.setTitle(title);
		busy.setMessage(msg);
		busy.setIndeterminate(true);
		busy.setCancelable(true);
	}

	private void addLocation() {
		if (newLocation != null) {
			Intent locationPrefsIntent = new Intent(this,
					EditLocationActivity.class);
			// The action depends on the app type; when the app is neither elite nor free no action
			// is set and the explicit class alone picks the editor.
			if (AppType.isElite(this.getBaseContext()))
				locationPrefsIntent
						.setAction("com.aws.action.elite.ADD_LOCATION");
			else if (AppType.isFree(this.getBaseContext()))
				locationPrefsIntent
						.setAction("com.aws.action.free.ADD_LOCATION");
			locationPrefsIntent.putExtra(
					this.getString(R.string.location_lat_key),
					newLocation.getCenterLatitude());
			locationPrefsIntent.putExtra(
					this.getString(R.string.location_lon_key),
					newLocation.getCenterLongitude());
			// The request code 676 is what onActivityResult matches to tell the editor's result
			// apart.
			this.startActivityForResult(locationPrefsIntent, 676);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results under any other request code are ignored.
		if (requestCode == 676) {
			if (resultCode == Activity.RESULT_OK) {
				// location added successfully so close the activity
				this.finish();
			} else {
				// we were canceled
				// launch the app
				startApp();
			}
		}
	}

	@SuppressWarnings("static-access")
	private void startApp() {
		// launch the main application
		Intent launchApp = new Intent();
		if (AppType.isElite(getBaseContext()))
			launchApp.setAction("com.aws.action.elite.START_TYPHOON");
		else if (AppType.isFree(getBaseContext()))
			launchApp.setAction("com.aws.action.free.START_TYPHOON");
		launchApp.addCategory("com.aws.intent.TYPHOON");
		launchApp.putExtra(getString(R.string.requested_pane_key), 0);
		if (newLocation != null) {
			// locIndex is the number of saved locations at the moment of launch.
			int locIndex = LocationManager.getManager()
					.getNumOfSavedLocations();
			Location location = LocationManager.getManager()
					.getLocationByUsername(locationName);
			if (location != null)
				launchApp.putExtra(this
						.getString(R.string.requested_location_key),
						location.getId());
			launchApp.setData(Uri.parse("abc://" + locIndex + 346232));
		} else
			launchApp.setData(Uri.parse("abc://" + 0 + 346232));
		setBusy(false);
		// The launch goes out as a broadcast with a custom category, not through startActivity,
		// and the activity finishes right after.
		sendBroadcast(launchApp);
		this.finish();
	}

	
	private void showErrorMessage() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(this.getString(R.string.error));
		dialogBuilder.setMessage(this.getString(R.string.failed_loading_suggestion));
		dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(
					DialogInterface arg0, int keyCode, android.view.KeyEvent event) {
				boolean eventProcessed = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// Back on the error dialog reopens search through the event generator and
					// closes the activity, while OK instead turns on my-location and closes it.
					EventGenerator.getGenerator().notifyReceivers(
							new InvokeSearchEvent(this));
					AddLocationFromSuggestionActivity.this.finish();
					eventProcessed = true;
				}
				return eventProcessed;
			}
		});
		dialogBuilder.setPositiveButton(this.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				LocationManager.getManager().setMyLocationEnabled(true);
				dialog.dismiss();
				AddLocationFromSuggestionActivity.this.finish();
			}
		});
		AlertDialog dialog = dialogBuilder.create();
		if(dialog != null) {
			dialog.show();	
		}
	}
	
	/**
	 * Called when the cancelable progress dialog is cancelled.
	 */
	public void onCancel(DialogInterface arg0) {
		this.finish();
	}

	/**
	 * Required by DataListener; results of this activity arrive through onRequestComplete instead.
	 */
	public void dataReceived(Data data) {
	}
}
