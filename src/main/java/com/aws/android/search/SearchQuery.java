package com.aws.android.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.aws.android.debug.SetBackendActivity;
import com.aws.android.elite.R;
import com.aws.android.location.EditLocationActivity;

import unnamed.AppContextHolder;
import unnamed.DebugSettings;
import unnamed.DetailsRequest;
import unnamed.ErrorListener;
import unnamed.GeoPoint;
import unnamed.LocationQueryRequest;
import unnamed.LocationTracker;
import unnamed.Request;
import unnamed.ResultListener;
import unnamed.ResultsListView;
import unnamed.Response;
import unnamed.SetSearchingRunnable;
import unnamed.HandleResultRunnable;
import unnamed.ResultClickListener;
import unnamed.SuggestionDetailsActivity;
import unnamed.UpdateStatus;

/**
 * Handles searching for locations.
 */
public class SearchQuery extends Activity
	implements DialogInterface.OnCancelListener, ResultListener, ErrorListener
{
	/** 
	 * Start the location selection process with the new location.
	 * 
	 * @param pt the new point to select
	 */
	private void startAddLocation(GeoPoint pt)
	{
		// A null point is ignored and the activity stays open.
		if (pt != null)
		{
			Intent addLoc = new Intent(this, EditLocationActivity.class);
			addLoc.setAction("com.aws.action.elite.ADD_LOCATION");
			addLoc.putExtra(getString(R.string.location_lat_key), pt.getLatitude());
			addLoc.putExtra(getString(R.string.location_lon_key), pt.getLongitude());
			startActivity(addLoc);
			// Finishing removes this transient search screen from the back stack.
			finish();
		}
	}
	
	private void openResult(int position)
	{
		GeoPoint pt = (GeoPoint)resultsList.getItemAt(position);
		if (pt != null)
			startAddLocation(pt);
	}
	
	/** Queries the backend service for search results.
	 * @param query the search string.
	 */
	private void runQuery(String query)
	{
		// A null query ends the activity at once without a search.
		if (query == null)
			finish();
		else if (query.toLowerCase().equals("123debug"))
		{
			// Handle search for "123debug"
			DebugSettings.getInstance().setEnabled(true);
			Toast.makeText(this, "Added debugging menu.", 3000).show();
			finish();
		}
		else if (query.toLowerCase().equals("*123"))
		{
			// Bring up the activity for choosing the backend.
			startActivity(new Intent(this, SetBackendActivity.class));
			finish();
		}
		else if (query.equals(""))
		{
			Toast.makeText(this, getString(R.string.search_input_error_empty), 3000).show();
			finish();
		}
		else
		{
			// The request is kept so the back key can cancel it.
			setSearching(true);
			pendingSearch = new LocationQueryRequest(this, query);
			UpdateStatus.getInstance().execute(pendingSearch);
		}
	}
	
	/** 
	 * @brief Broadcasts an intent that opens the Typhoon pane at the queried location. 
	 */
	private void launchTyphoon()
	{
		Intent typhoonIntent = new Intent("com.aws.action.elite.START_TYPHOON");
		typhoonIntent.addCategory("com.aws.intent.TYPHOON");
		
		// Specify that Typhoon is the requested pane.
		typhoonIntent.putExtra(getString(R.string.requested_pane_key), 0);
		
		// Pass along the requested location too.
		int paneId = LocationTracker.getInstance().getPaneId();
		// The location is looked up by the query text, which the DetailsRequest branch saved as
		// the name before launching.
		GeoPoint pt = LocationTracker.getInstance().getLocationByName(lastQuery);
		// With no match the broadcast still goes out, just without a location extra.
		if (pt != null)
			typhoonIntent.putExtra(getString(R.string.requested_location_key), pt.getStationId());
        
		// Add the data
		typhoonIntent.setData(Uri.parse("abc://" +  paneId + "346232" ));
        
		// Send the broadcast and finish.
		sendBroadcast(typhoonIntent);
		finish();
	}
	
	public ProgressDialog progressDialog;
	private ResultsListView resultsList = null;
	Handler handler = new Handler();
	private AbsoluteLayout layout;
	private LocationQueryRequest pendingSearch;
	public String lastQuery;
	private boolean searching;
	
	/**
	 * Set the progress dialog.
	 * 
	 * @param title the title of the progress dialog
	 * @param body the body of the dialog
	 */
	public void setLoading(String title, String body)
	{
		progressDialog = new ProgressDialog(this);
		
		progressDialog.setOnCancelListener(this);
		progressDialog.setTitle(title);
		progressDialog.setMessage(body);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
	}

	private void buildLayout()
	{
		// Set the search results's layout parameters.
		layout = new AbsoluteLayout(this);
		layout.setLayoutParams(
			new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.FILL_PARENT,
				AbsoluteLayout.LayoutParams.FILL_PARENT,
				0, 0));
		layout.setBackgroundColor(Color.TRANSPARENT);
		
		// Add the results list.
		resultsList = new ResultsListView(this);
		resultsList.setLayoutParams(
			new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.FILL_PARENT,
				AbsoluteLayout.LayoutParams.FILL_PARENT,
				0, 0));
		resultsList.setCacheColorHint(Color.TRANSPARENT);
		resultsList.setOnItemClickListener(new ResultClickListener(this));
		layout.addView(resultsList);
		
		// Set the view.
	    setContentView(layout);
	}
	
	private void handleIntent(Intent intent, Boolean asSuggestion)
	{
		// Suggestion launches carry the query in the intent data, while plain searches carry it in
		// the "query" extra.
		runQuery(asSuggestion.booleanValue() ? intent.getDataString() : intent.getStringExtra("query"));
	}
	
	@Override
	public void onResult(final Request req)
	{
		if (req != null)
		{
			// Once back is pressed, searching is false and any late results are dropped.
			if (searching)
			{
				if (req instanceof LocationQueryRequest)
				{
					// If the request is tagged, query the details for the
					// first returned location.
					if (req.getTag() != null && (Boolean)req.getTag())
					{
						GeoPoint[] res = ((LocationQueryRequest)req).getResults();
						if (res.length > 0 && res[0] != null)
						{
							// Query the additional details.
							DetailsRequest detailReq = new DetailsRequest(this, res[0]);
							// Runs synchronously, so the DetailsRequest result arrives before
							// execute returns.
							detailReq.setAsync(false);
							UpdateStatus.getInstance().execute(detailReq);
						}
					}
					else
					{
						// Otherwise hand the results over on the UI thread.
						handler.post(new HandleResultRunnable(this, req));
					}
				}
				else if (req instanceof DetailsRequest)
				{
					GeoPoint[] pts = ((DetailsRequest)req).getStations();
					if (pts != null && pts.length > 0)
					{
						// The first station is updated in place: its own name becomes the title
						// and the query text becomes the name used by the lookup in launchTyphoon.
						GeoPoint loc = pts[0];
						loc.setTitle(pts[0].getName());
						loc.setName(lastQuery);
						loc.setDescription(pts[0].getDescription());
						
						LocationTracker.getInstance().saveLocation(loc);
						
						// Save the location, then go directly to the Typhoon map.
						launchTyphoon();
					}
				}
			}
		}
	}
	
	public static ResultsListView getResultsList(SearchQuery v) { return v.resultsList; }
	
	public static void openResultAt(SearchQuery v, int pos) { v.openResult(pos); }
	public static void addLocation(SearchQuery v, GeoPoint pt) { v.startAddLocation(pt); }

	@Override
	public void onError(Response resp)
	{
		// A failed location query or details request ends the search with a message, on the UI
		// thread as for results; once back is pressed, searching is false and it is dropped.
		if (searching)
		{
			handler.post(new Runnable()
			{
				public void run()
				{
					Toast.makeText(SearchQuery.this, getString(R.string.network_error), 3000).show();
					finish();
				}
			});
		}
	}

	public void setSearching(boolean value)
	{
		// State changes are posted to the UI thread because results may arrive on worker threads.
		handler.post(new SetSearchingRunnable(this, value));		
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Back out since we can't show anything.
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Start hidden; only the progress dialog is shown while searching.
		setVisible(false);
		
		// Always searching when created.
		searching = true;
		
		// Blur whatever is behind this window.
		int flags = WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
		getWindow().setFlags(flags, flags);
		setTheme(R.style.Theme_Transparent);
		
		Intent intent = getIntent();
		String action = intent.getAction();
		
		// Find out which activity started the search.
		Bundle data = intent.getBundleExtra(SearchManager.APP_DATA);
		String lastActivity = "";
		// getString may return null, hence the null check in the branch below.
		if (data != null)
			lastActivity = data.getString("KEY_CALLING_ACTIVITY");

		if (Intent.ACTION_SEARCH.equals(action))
		{
			setLoading(getString(R.string.app_name), getString(R.string.location_search));
			setSearching(true);
			// Run the query from the "query" extra.
			handleIntent(intent, false);
		}
		else if (lastActivity != null && 
				(lastActivity.compareToIgnoreCase("LocationListActivity") == 0 ||
				 lastActivity.compareToIgnoreCase("TyphoonActivity") == 0))
		{
			// called from Location List or TyphoonActivity to add a location
			setLoading(getString(R.string.app_name), getString(R.string.location_search));
			setSearching(true);
			// Run the query from the intent data.
			lastQuery = intent.getDataString();
			handleIntent(intent, true);
		}
		else if (Intent.ACTION_VIEW.equals(action))
		{
			lastQuery = intent.getDataString();
			
			if (lastQuery != null)
			{
				// A suggestion was picked; open its details.
				Intent details = new Intent(this, SuggestionDetailsActivity.class);
				details.putExtra(getString(R.string.location_suggestion_name), lastQuery);
				startActivity(details);
				// The context is released because no query runs in this activity on this path.
				AppContextHolder.set(null);
			}
			// Regardless, exit this activity.
			finish();
			// Returning skips buildLayout, since the activity is already finishing.
			return;
		}
		
		buildLayout();
	}

	@Override
	public void onDestroy()
	{
		// Posts a state change so callbacks arriving during teardown are ignored.
		setSearching(false);
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back cancels the pending request; any other key also finishes the activity, but
			// without cancelling.
			if (pendingSearch != null)
				pendingSearch.cancel();
			searching = false;
		}
		finish();
		return true;
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// The new intent replaces the original, so its query is the one run.
		setIntent(intent);
		Intent newIntent = getIntent();
		if (Intent.ACTION_SEARCH.equals(newIntent.getAction()))
			handleIntent(newIntent, false);
	}
}
