/*
 * Turns a search query or a suggestion into a saved location. onCreate routes the launch intent: a
 * system search or an in-app suggestion feeds a query string into search(), which queues a
 * LocationRequest, while a search-provider view intent goes straight to
 * AddLocationFromSuggestionActivity. onRequestComplete then does one of two things. For
 * suggestions it chains a StationRequest, saves the first station and broadcasts an app launch
 * through startApp. Otherwise it shows a toast, opens EditLocationActivity for one match, or fills
 * a list for several. Cancelling or pressing back clears continueActivity, so later results are
 * ignored.
 */
package com.aws.android.lib.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Toast;

import com.aws.android.lib.AppType;
import com.aws.android.lib.R;
import com.aws.android.app.ui.SetBackendActivity;
import com.aws.android.lib.location.AddLocationFromSuggestionActivity;
import com.aws.android.lib.location.EditLocationActivity;
import com.aws.android.lib.view.base.BasicListView;
import com.aws.android.lib.view.base.ListItem;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.Debug;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.request.LocationRequest;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.StationRequest;
import com.aws.me.lib.request.data.DataListener;
import com.aws.me.lib.request.data.DataManager;

import java.util.ArrayList;
import java.util.List;

public class SearchQuery extends Activity implements DataListener, RequestListener,
        DialogInterface.OnCancelListener
{
    /**
     * Indeterminate progress dialog that exists only after createBusy; setBusy shows or hides it
     * through the handler.
     */
    ProgressDialog busy;
    /**
     * Latest LocationRequest sent by search(); onCancel and the back key cancel it.
     */
    private LocationRequest request;
    private BasicListView resultsView = null;
    /**
     * Created along with the activity, so posted Runnables run on the thread that built the
     * activity, where list and dialog updates happen.
     */
    Handler handler = new Handler();
    private AbsoluteLayout layout;

    /**
     * Suggestion text, later used as the saved location's username and to find that location again
     * in startApp.
     */
    public String suggestionName;

    /**
     * Cleared when the user cancels the busy dialog or presses back; while false,
     * onRequestComplete ignores every result.
     */
    private boolean continueActivity;

    /** Set when the current query came from a suggestion inside the app. */
    private boolean suggestionSearch;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The window stays hidden until a search returns several matches and the results list is
        // shown.
        setVisible(false);
        continueActivity = true;
        // Stylize
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // A zero dim amount keeps the screen behind bright while the blur flag is set.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0f;
        getWindow().setAttributes(lp);

        setTheme(R.style.Theme_Transparent);
        setTitle(R.string.search_results_title);

        Intent queryIntent = getIntent();

        String queryAction = queryIntent.getAction();

        // Get the bundle passed in
        Bundle callingActivity = queryIntent.getBundleExtra("app_data");

        // Defaults to empty so the in-app comparisons below don't match when no app_data bundle
        // came with the intent; getString can still return null for a missing key, hence the null
        // test.
        String activityName = "";
        if (callingActivity != null)
            activityName = callingActivity
                    .getString("KEY_CALLING_ACTIVITY");

        // System search: the typed text is read from the SearchManager.QUERY extra.
        if (Intent.ACTION_SEARCH.equals(queryAction))
        {
            createBusy(getString(R.string.app_name),
                    getString(R.string.location_search));
            setBusy(true);
            doSearchQuery(queryIntent, false);
        }
        // If from within app
        else if (activityName != null
                && (activityName
                        .compareToIgnoreCase("LocationListActivity") == 0 || activityName
                        .compareToIgnoreCase("TyphoonActivity") == 0))
        {
            // Launched from LocationListActivity or TyphoonActivity: the intent's data string is
            // the query and it is treated as a suggestion, so a station lookup follows.
            createBusy(getString(R.string.app_name),
                    getString(R.string.location_search));
            setBusy(true);
            suggestionName = queryIntent.getDataString();
            doSearchQuery(queryIntent, true);
        }
        // If from Search Provider
        else if (Intent.ACTION_VIEW.equals(queryAction))
        {
            // Search-provider view intent: no query runs here; the suggestion is handed to
            // AddLocationFromSuggestionActivity and this activity finishes before any controls are
            // built.
            suggestionName = queryIntent.getDataString();
            if (suggestionName != null)
            {
                Intent addLocation = new Intent(SearchQuery.this,
                        AddLocationFromSuggestionActivity.class);
                addLocation.putExtra(
                        getString(R.string.location_suggestion_name),
                        suggestionName);
                startActivity(addLocation);
                // Assume activity completed successfully
                AndroidContext.setLocationSuggestionProviderContext(null);
            }
            finish();

            return;
        }

        // Reached only by the two search branches; the results list must exist before a
        // multi-match result is shown.
        createControls();
    }

    @Override
    public void onDestroy()
    {
        // Posts a dismissal through the handler and also dismisses at once, so the dialog does not
        // outlive the window.
        setBusy(false);
        if (busy != null)
            busy.dismiss();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent newIntent)
    {
        super.onNewIntent(newIntent);

        // set the intent returned by getIntent() to the new intent.
        setIntent(newIntent);
        // Only a new system search is handled; any other action leaves the current state alone,
        // and suggestion mode is turned off.
        Intent queryIntent = getIntent();

        String queryAction = queryIntent.getAction();

        if (Intent.ACTION_SEARCH.equals(queryAction))
        {
            doSearchQuery(queryIntent, false);
        }
    }

    private void doSearchQuery(Intent queryIntent, Boolean suggestion)
    {
        String queryString;
        // Suggestions carry the query as the intent's data string, typed searches as the QUERY
        // extra.
        if (suggestion)
        {
            queryString = queryIntent.getDataString();
        }
        else
        {
            queryString = queryIntent.getStringExtra(SearchManager.QUERY);
        }

        // Stored for onRequestComplete, which uses this flag to decide whether to chain a
        // StationRequest.
        suggestionSearch = suggestion;
        search(queryString);
    }

    private void createControls()
    {
        // A full-screen transparent layout holding one list, so only the rows show over the
        // blurred screen.
        layout = new AbsoluteLayout(this);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.FILL_PARENT,
                AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
        layout.setLayoutParams(params);
        layout.setBackgroundColor(0); // Transparent

        resultsView = new BasicListView(this);
        params = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.FILL_PARENT,
                AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
        resultsView.setLayoutParams(params);
        resultsView.setCacheColorHint(0); // transparent
        // A tapped row is turned back into its Location and sent to the edit screen.
        resultsView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parentView, View childView,
                    int position, long id)
            {
                onLocationListClicked(position);
            }

        });
        layout.addView(resultsView);

        setContentView(layout);
    }

    private void search(String searchString)
    {
        // A null query ends the activity without a message.
        if (searchString == null)
        {
            finish();
        }
        else if (searchString.toLowerCase().equals("123debug"))
        {
            // Matching is on the lowercased text, so 123DEBUG also works; this code enables the
            // debug menu, while 123debug1 and *123 open SetBackendActivity with and without the
            // debugLx action.
            Debug.getInstance().enableDebug(true);
            Toast.makeText(this, "Added debugging menu.", Toast.LENGTH_SHORT)
                    .show();
            finish();

        }
        else if (searchString.toLowerCase().equals("123debug1"))
        {
            Intent intent = new Intent(SearchQuery.this,
                    SetBackendActivity.class);
            intent.setAction("debugLx");
            startActivity(intent);
            finish();
        }
        else if (searchString.toLowerCase().equals("*123"))
        {
            Intent intent = new Intent(SearchQuery.this,
                    SetBackendActivity.class);
            startActivity(intent);
            finish();
        }
        else if (searchString.equals(""))
        {
            // An empty query shows the empty-input error and finishes.
            Toast.makeText(this, getString(R.string.search_input_error_empty),
                    3000).show();
            finish();
        }
        else
        {
            // Create and send the Location Request
            setBusy(true);
            // The request is built with this activity and queued on the DataManager; its result
            // comes back through onRequestComplete, which tells LocationRequest and StationRequest
            // apart.
            request = new LocationRequest(this, searchString);
            DataManager.getManager().addRequest(request);
        }
    }

    @Override
    public void onRequestComplete(final Request request)
    {
        // A missing request, or one that arrives after cancel or back, is dropped.
        if (request == null || !continueActivity)
        {
            // Don't do anything
        }
        else if (request instanceof LocationRequest)
        {
            // Determine if this is a request from suggestion list item
            if (!request.hasError() && (suggestionSearch || (request.getOptionalData() != null
                    && (Boolean)request.getOptionalData())))
            {
                // for fast locations create a new request to get stationId
                // based on location
                Location[] locs = ((LocationRequest) request).getLocations();
                // A result counts as a suggestion if this activity flagged it or its optional data
                // is Boolean true; only the first location is looked up, and the station search
                // skips personal weather stations.
                if (locs != null && locs.length > 0 && locs[0] != null)
                {
                    StationRequest stationsRequest = new StationRequest(
                            SearchQuery.this, locs[0]);
                    stationsRequest.setIncludePersonalWeatherStations(false);
                    DataManager.getManager().addRequest(stationsRequest);
                }
            }
            else
            {
                // Toasts, list updates and visibility changes are posted to the handler so they
                // run on the activity's thread, whatever thread delivers this callback.
                handler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // A failed request shows a network error and ends; a null or zero-length
                        // location array shows the no-results message instead.
                        if (request.hasError())
                        {
                            // Search failed
                            Toast.makeText(SearchQuery.this,
                                    getString(R.string.network_error),
                                    5000).show();
                            setBusy(false);
                            finish();
                        }
                        else
                        {
                            Location[] locs = ((LocationRequest) request)
                                    .getLocations();

                            // Sometimes locations array returns with length
                            // of zero when it found nothing.
                            if (locs == null || locs.length == 0)
                            {
                                // Search found no results
                                Toast.makeText(SearchQuery.this,
                                        getString(R.string.search_no_results),
                                        5000).show();
                                setBusy(false);
                                finish();
                            }
                            else
                            {
                                // One match skips the list and goes straight to
                                // EditLocationActivity; three matches become three rows labelled
                                // by each Location's toString, with the Location kept as row data
                                // for onLocationListClicked.
                                if (locs.length == 1)
                                {
                                    addLocation(locs[0]);
                                }
                                else
                                {
                                    List<ListItem> listItems = new ArrayList<ListItem>();
                                    for (int i = 0; i < locs.length; i++)
                                    {
                                        ListItem item = new ListItem(
                                                locs[i].toString(), locs[i]);
                                        listItems.add(item);
                                    }

                                    // Set up list view.
                                    resultsView.setItems(listItems);
                                    if (SearchQuery.this != null)
                                    {
                                        try
                                        {
                                            // Showing the window can throw if the activity is
                                            // already closing; that exception is ignored.
                                            setVisible(true);
                                        }
                                        catch (Exception e)
                                        {
                                            // Closing this activity.
                                        }
                                    }
                                }
                                // Reached for both one match and many; the single-match path has
                                // already called finish.
                                setBusy(false);
                            }
                        }
                    }
                });
            }
        }
        else if (request instanceof StationRequest)
        {

            // Suggestion path: the first returned station becomes the saved location, named with
            // the suggestion text so startApp can look it up by username.
            Location[] stations = ((StationRequest) request).getLocations();
            Location suggestedLocation = stations[0];
            suggestedLocation.setStationId(stations[0].getStationId());
            suggestedLocation.setUsername(suggestionName);
            suggestedLocation.setLocationName(stations[0].getLocationName());

            // Add Location to Storage
            LocationManager.getManager().saveLocation(suggestedLocation);

            startApp();
        }
    }
    
    private void startApp()
    {
        Intent launchApp = new Intent();

        // The start broadcast action depends on whether this is the elite or the free build of the
        // app.
        if (AppType.isElite(getBaseContext()))
            sendBroadcast(new Intent("com.aws.action.elite.START_TYPHOON"));
        else
            sendBroadcast(new Intent("com.aws.action.free.START_TYPHOON"));

        launchApp.addCategory("com.aws.intent.TYPHOON");
        launchApp.putExtra(getString(R.string.requested_pane_key), 0);

        int locIndex = LocationManager.getManager().getNumOfSavedLocations();

        // Finds the location just saved by its username; if none is found, no requested-location
        // extra is added.
        Location location = LocationManager.getManager().getLocationByUsername(
                suggestionName);
        if (location != null)
        {
            launchApp.putExtra(getString(R.string.requested_location_key),
                    location.getId());
        }

        launchApp.setData(Uri
                .parse("abc://" + locIndex + "346232"));

        // The launch request is sent as a broadcast carrying the typhoon category, pane 0 and the
        // location id.
        sendBroadcast(launchApp);

        finish();
    }

    @Override
    public void dataReceived(Data data)
    {
    }

    private void addLocation(Location location)
    {
        // A null location does nothing and leaves this activity open.
        if (location != null)
        {
            // The edit screen receives only the center latitude and longitude under the
            // ADD_LOCATION action; this activity then finishes.
            Intent locationPrefsIntent = new Intent(SearchQuery.this,
                    EditLocationActivity.class);
            locationPrefsIntent
                    .setAction("com.aws.action.prefix.ADD_LOCATION");
            locationPrefsIntent.putExtra(
                    getString(R.string.location_lat_key),
                    location.getCenterLatitude());
            locationPrefsIntent.putExtra(
                    getString(R.string.location_lon_key),
                    location.getCenterLongitude());
            startActivity(locationPrefsIntent);

            finish();
        }
    }

    private void onLocationListClicked(int position)
    {
        // The row data is the Location that onRequestComplete stored in each ListItem.
        Location selectedLoc = (Location) resultsView.getData(position);
        if (selectedLoc != null)
        {
            addLocation(selectedLoc);
        }
    }

    /** Turn on the busy icon */
    public void setBusy(final boolean busyState)
    {
        // Posted to the handler, so it can be called from any callback; if createBusy never ran,
        // or the window is gone, the exception is caught and ignored.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (busyState)
                        busy.show();
                    else
                        busy.dismiss();
                }
                catch (Exception e)
                {
                    // Probably exited app before we finished loading.
                }
            }
        });
    }

    public void createBusy(String title, String message)
    {
        // Must run before setBusy(true) for a dialog to appear; only the two search branches of
        // onCreate call it.
        busy = new ProgressDialog(this);
        busy.setOnCancelListener(this);
        busy.setTitle(title);
        busy.setMessage(message);
        busy.setIndeterminate(true);
        // Being cancelable lets the back key on the dialog trigger onCancel.
        busy.setCancelable(true);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Cancelling the request and clearing continueActivity keep a late result from saving a
        // location or opening another screen.
        if (request != null)
            request.cancel();
        continueActivity = false;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key cancels the request, but any key press finishes the activity and is
        // reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Cancel the request for locations
            if (request != null)
                request.cancel();
            continueActivity = false;
        }
        finish();
        return true;
    }
}
