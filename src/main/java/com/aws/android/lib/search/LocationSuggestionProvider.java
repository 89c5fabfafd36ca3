/*
 * Content provider for location search suggestions. A lookup queues a LocationRequest and
 * immediately returns a cursor built from suggestions stored by earlier lookups. Location results
 * are handled through the handler, which rebuilds storedSuggestions with one entry or five and
 * assigns each its location and index. DataRequest results write conditions text and an image
 * resource into the entry whose index they carry. requestCount tracks outstanding requests, and
 * when it reaches zero the static context registered in onCreate is cleared.
 */
package com.aws.android.lib.search;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;

import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.AppType;
import com.aws.android.lib.R;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.forecast.Forecast;
import com.aws.me.lib.data.forecast.ForecastPeriod;
import com.aws.me.lib.data.live.Live;
import com.aws.android.lib.device.AndroidContext;
import com.aws.me.lib.request.LocationRequest;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.data.DataListener;
import com.aws.me.lib.request.data.DataManager;
import com.aws.me.lib.request.weather.DataRequest;

/**
 * Provides suggestions while searching.
 * 
 *
 */
public class LocationSuggestionProvider extends ContentProvider implements DataListener, RequestListener {
	/**
	 * Replaced with a new cursor each time suggestions are built.
	 */
	MatrixCursor cursor;
	/**
	 * Bound to the thread that constructs the provider; location results are applied on that
	 * thread.
	 */
	Handler handler = new Handler();
	Thread t = null;
	private int icon;
	/**
	 * Rebuilt on each location result; suggestionCount holds its length.
	 */
	private Suggestions[] storedSuggestions;
	/**
	 * Incremented per location lookup and decremented per completed request.
	 */
	private int requestCount;
	private int suggestionCount;
	public static final int SEARCH_SUGGEST = 0;
	public static final int SUGGESTION_CONTENT_REFRESH = 1;
	
	public static String AUTHORITY = "com.aws.searchauthority.prefix.locationQuery";
	/**
	 * Static fields initialise in textual order, so AUTHORITY is set before buildUriMatcher runs.
	 */
	public static final UriMatcher sUriMatcher = buildUriMatcher();

	private static UriMatcher buildUriMatcher() {
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// The bare path and a path with one extra segment map to the same code.
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, SUGGESTION_CONTENT_REFRESH);
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", SUGGESTION_CONTENT_REFRESH);
		return matcher;
	}

	/**
	 * Every addRow array must follow this order: id, two text lines, icon, intent data, shortcut
	 * id.
	 */
	private static final String[] COLUMNS = { "_id",
											  SearchManager.SUGGEST_COLUMN_TEXT_1,
											  SearchManager.SUGGEST_COLUMN_TEXT_2,
											  SearchManager.SUGGEST_COLUMN_ICON_1,
											  SearchManager.SUGGEST_COLUMN_INTENT_DATA,
											  SearchManager.SUGGEST_COLUMN_SHORTCUT_ID 
                                            };
	
	
	@Override
	public boolean onCreate() {
		// Registered statically and cleared once requestCount drops to zero.
		AndroidContext.setLocationSuggestionProviderContext(getContext());
		
		// Preset icons
        if (getContext() != null) {
            icon = R.drawable.icon; 
            
            if(AppType.isElite(getContext())) {
        	icon = R.drawable.icon_elite;
            }
        }
		
		requestCount = 0;
		suggestionCount = 0;
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	private Cursor getLocationSuggestion(String locationName, String[] projection){
		// Counted before the request is queued.
		requestCount++;
		DataManager dm = DataManager.getManager();
		if(!dm.hasCommandRequest()){
			AndroidCommand.makeCommandRequest(getContext());    				
		}
		
		LocationRequest request = new LocationRequest(this, locationName);
		try{
			DataManager.getManager().getRequestManager().addRequest(request);	    		
		}catch(Exception e){
		}
		
		// Returns rows from earlier results, not from the request just queued.
		return CreateInitialSuggestions();
	}

	
	public Cursor CreateInitialSuggestions(){
		cursor = new MatrixCursor(COLUMNS);

		if (getContext() != null) {
		    // Resets to the standard icon, overriding the onCreate choice for rows built here.
		    icon = R.drawable.icon; 
		}

		// A null array or zero count yields an empty cursor.
		for(int i = 0; storedSuggestions != null && i < suggestionCount && i < storedSuggestions.length; i++) {
			if(storedSuggestions[i] != null && storedSuggestions[i].suggestionLocation != null){
				cursor.addRow(new Object[] { Long.getLong("WeatherBug"), storedSuggestions[i].suggestionLocation.toString(), getContext().getString(R.string.suggestion_details), icon , storedSuggestions[i].suggestionLocation.toString(), "_-1"});
			}else{
				// Entries without a location get a fixed placeholder row.
				cursor.addRow(new Object[] { Long.getLong("WeatherBug"), "WeatherBug", getContext().getString(R.string.suggestion_details), icon , "", "_-1"});
			}
		}
		
		return cursor;
	}
	
	@Override
	public void onRequestComplete(final Request request) {
        if (request != null) {
            if (request instanceof LocationRequest) { 
                // Decremented on the completing thread, before the posted work runs.
                requestCount--;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    	if (!request.hasError()) {
                    		Location[] locs = ((LocationRequest) request).getLocations();
                    		if(locs != null && locs.length > 0) {
                    			
                                // One location gives one entry; otherwise exactly five, so three
                                // locations leave two placeholder entries and eight use only the
                                // first five.
                                if(locs.length == 1){
                                    suggestionCount = locs.length;
                                    storedSuggestions = new Suggestions[suggestionCount];
                                    storedSuggestions[0] = new Suggestions();
                                    
                                }else{
                                    suggestionCount = 5;
                                    storedSuggestions = new Suggestions[suggestionCount];
                                    storedSuggestions[0] = new Suggestions();
                                    storedSuggestions[1] = new Suggestions();
                                    storedSuggestions[2] = new Suggestions();
                                    storedSuggestions[3] = new Suggestions();
                                    storedSuggestions[4] = new Suggestions();
                                }
                                getSuggestionsWeatherInfo(locs);
                    		}
                    	}                          
                    }
                });
            } else if(request instanceof DataRequest) {
                requestCount--;
                DataRequest dataRequest = ((DataRequest) request);
                // Runs directly on the completing thread, not through the handler.
                buildSuggestion(dataRequest);            
            }  
        }
        // Checked after either request type completes.
        if(requestCount == 0){
            AndroidContext.setLocationSuggestionProviderContext(null);
        }
                   
    }
	
	@Override
	public void dataReceived(Data data) {}
	
	private void buildSuggestion(DataRequest dataRequest){
		// The optional data must be a Suggestions whose id indexes the current storedSuggestions.
		Suggestions returnedSuggestion = (Suggestions)dataRequest.getOptionalData();
		
		String currentConditions = "";

		Live live = dataRequest.getLive();
        // A NaN temperature skips both the text and the image lookup.
        if(live != null && !Double.isNaN(live.getTemp())){

        	String liveTemp = live.getTempAsFormattedString();
        	if(liveTemp != null && liveTemp.length() > 0) {
        		currentConditions += liveTemp;
        	}
           
        	String conditionImageName = live.getConditionsImageString();
        	if(conditionImageName != null && conditionImageName.length() > 0){
        		// Looks up a drawable by name in this package; getIdentifier returns 0 when none
        		// matches.
        		storedSuggestions[returnedSuggestion.id].conditionImageResource = getContext().getResources().getIdentifier(conditionImageName, "drawable", getContext().getPackageName());
        	}
        }                            
       
		Forecast forecast = dataRequest.getForecast();
        if(forecast != null) {
            ForecastPeriod[] periods = forecast.getForecastPeriods();
            if (periods != null && periods.length > 0) {
                ForecastPeriod period = periods[0]; 
                
                if (period != null) {
                    // With temperature T and forecast F the text becomes "T - F"; without a live
                    // temperature it starts with " - ".
                    currentConditions += " - " + period.getDetailedForecast();
                }
            }
        }
		
        storedSuggestions[returnedSuggestion.id].currentConditions = currentConditions;
    }
	
	private void getSuggestionsWeatherInfo(Location[] locs){
	    DataManager dm = DataManager.getManager();
	    if(!dm.hasCommandRequest()){
	        AndroidCommand.makeCommandRequest(getContext()); 
	    }
	    // Guarded by both array lengths so a short location array leaves later entries empty.
	    for(int i = 0; i < suggestionCount; i++){
	        if(storedSuggestions != null && locs != null && i < storedSuggestions.length && i < locs.length){
	            storedSuggestions[i].suggestionLocation = locs[i]; // location info 
	            storedSuggestions[i].id = i;
	        }
	    }
	}

	private Cursor refreshSuggestion(String shortcutId, String[] projection) {
	    // Parses the shortcut id as an index; non-numeric text throws NumberFormatException.
	    int suggestionIndex = Integer.parseInt(shortcutId.trim());

		cursor = new MatrixCursor(COLUMNS);
		// Unlike the initial rows, this row carries the gathered conditions text.
		cursor.addRow(new Object[] { Long.getLong("WeatherBug"), storedSuggestions[suggestionIndex].suggestionLocation.toString(), storedSuggestions[suggestionIndex].currentConditions, icon, storedSuggestions[suggestionIndex].suggestionLocation.toString(), "_-1"});
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case SEARCH_SUGGEST:
			return SearchManager.SUGGEST_MIME_TYPE;
		case SUGGESTION_CONTENT_REFRESH:
			return "vnd.android.cursor.item/vnd.android.search.suggest";
		default:
			// Unknown URIs are rejected.
			throw new IllegalArgumentException("Unknown URL " + uri);
			}
	}

	@Override
	public int delete(Uri arg0, String arg1, String[] arg2) {
		// Suggestions are read-only; every mutation throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
	// INNER CLASS USED FOR GROUPING SUGGESTION ITEMS
	
	public class Suggestions {
        public Location suggestionLocation = null;
        public String currentConditions = "";
        public int conditionImageResource = 0;
        /**
         * Index of this entry in storedSuggestions, used to route DataRequest results back to it.
         */
        public int id = 0;

        Suggestions() {}
	}
	
}
