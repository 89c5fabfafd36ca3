/*
 * Serves search suggestions for locations through the content provider API. Calls to query() for
 * the suggestion path run a LocationQueryRequest through queryLocations and return a MatrixCursor
 * with one row per stored suggestion. Results come back through onResult, which either posts a
 * ResultRunnable to the handler or fills in a suggestion's text and icon via handleResult. The
 * suggestion array and result count are set from outside through the static accessors, and
 * applyResults attaches points to them. pendingRequests counts the requests in flight, and the
 * shared app context in AppContextHolder is cleared when that count returns to zero.
 */
package com.aws.android.search;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.aws.android.elite.R;

import unnamed.AppContextHolder;
import unnamed.DataInitializer;
import unnamed.ErrorListener;
import unnamed.Features;
import unnamed.GeoPoint;
import unnamed.LocationInfo;
import unnamed.LocationQueryRequest;
import unnamed.LocationResult;
import unnamed.Request;
import unnamed.ResultDetails;
import unnamed.ResultListener;
import unnamed.ResultRunnable;
import unnamed.Response;
import unnamed.Suggestion;
import unnamed.UpdateStatus;
import unnamed.AddressPart;

/**
 * @brief Our location suggestion provider.
 */
public class LocationSuggestionProvider
		extends ContentProvider
		implements ResultListener, ErrorListener
{
	// Content authority for the search suggestions.
	public static String authority = "com.aws.searchauthority.elite.locationQuery";
	/**
	 * Code 0 matches the query path with or without a trailing segment, and code 1 matches the
	 * shortcut path. query() and getType() switch on these codes.
	 */
	public static final UriMatcher uriMatcher = buildUriMatcher();

	private static final String[] columns = new String[] {
		BaseColumns._ID,
		SearchManager.SUGGEST_COLUMN_TEXT_1,
		SearchManager.SUGGEST_COLUMN_TEXT_2,
		SearchManager.SUGGEST_COLUMN_ICON_1,
		SearchManager.SUGGEST_COLUMN_ICON_2,
		SearchManager.SUGGEST_COLUMN_INTENT_DATA,
		SearchManager.SUGGEST_COLUMN_SHORTCUT_ID
	};
	
	private int iconResId;
	/**
	 * Raised in queryLocations and lowered in onResult; when it reaches 0, onResult clears
	 * AppContextHolder.
	 */
	private int pendingRequests;
	private int resultCount;
	/**
	 * Shared with other classes through the static getters and setters. Only the first resultCount
	 * entries are used by applyResults and buildCursor.
	 */
	private Suggestion[] suggestions;
	
	Handler handler = new Handler();
	Thread worker = null;
	MatrixCursor cursor;

	public static int getResultCount(LocationSuggestionProvider provider)
	{
		return provider.resultCount;
	}

	/**
	 * Returns the count it stored, so a caller can assign and use it in one expression.
	 */
	public static int setResultCount(LocationSuggestionProvider provider, int count)
	{
		provider.resultCount = count;
		return count;
	}

	/**
	 * Runs the location query and builds the suggestion cursor.
	 * @param query the text to search for.
	 * @param projection the requested columns.
	 * @return the cursor with the current suggestions.
	 */
	private Cursor queryLocations(String query, String[] projection)
	{
		// Restores the app context if an earlier onResult cleared it, since the request and
		// initializer may depend on it.
		if (AppContextHolder.get() == null)
			AppContextHolder.set(getContext());

		pendingRequests++;
		
		if (!UpdateStatus.getInstance().isReady())
			DataInitializer.initialize();

		LocationQueryRequest req = new LocationQueryRequest(this, query);
		// Any exception from execute is ignored, and onResult still runs, so the pendingRequests
		// increment above is always matched by a decrement.
		try { req.execute(UpdateStatus.getInstance().getStatus(), null); }
		catch (Exception e) {}
		onResult(req);
		
		// The cursor reflects the suggestions as they are now, not necessarily the results of this
		// request.
		return buildCursor();
	}

	public static void setResults(LocationSuggestionProvider provider, GeoPoint[] results)
	{
		provider.applyResults(results);
	}

	private void handleResult(LocationResult res)
	{
		// The request's tag carries the Suggestion, and its index chooses which slot in
		// suggestions to update.
		Suggestion sugg = (Suggestion) res.getTag();
		String name = "";

		LocationInfo info = res.getInfo();
		// A NaN latitude means the location info is not used, so name stays "" and no icon is set.
		if (info != null && !Double.isNaN(info.getLatitude()))
		{
			name = info.getName();
			if (name == null || name.length() <= 0)
				name = "";
			String iconName = info.getIconName();
			if (iconName != null && iconName.length() > 0)
				suggestions[sugg.index].iconResId = getContext().getResources().getIdentifier(iconName, "drawable", getContext().getPackageName());
		}

		ResultDetails details = res.getDetails();
		if (details != null)
		{
			AddressPart[] addr = details.getAddresses();
			// The first address is appended, so info name "X" with address "Y" gives "X - Y"; with
			// no usable info, it gives " - Y".
			if (addr != null && addr.length > 0 && addr[0] != null)
				name += " - " + addr[0].getText();
		}
		
		suggestions[sugg.index].text = name;
	}

	private void applyResults(final GeoPoint[] results)
	{
		int i;
		if (AppContextHolder.get() == null)
			AppContextHolder.set(getContext());

		if (!UpdateStatus.getInstance().isReady())
			DataInitializer.initialize();

		// Stops at resultCount and skips any index past either array. With resultCount 3, two
		// suggestions and five results, only slots 0 and 1 get a point and index.
		for (i = 0; i < resultCount; i++)
		{
			if (suggestions == null || results == null
					|| i >= suggestions.length || i >= results.length)
				continue;
			suggestions[i].point = results[i];
			suggestions[i].index = i;
		}
	}

	public static Suggestion[] setSuggestions(LocationSuggestionProvider provider, Suggestion[] suggestions)
	{
		provider.suggestions = suggestions;
		return suggestions;
	}

	private static UriMatcher buildUriMatcher()
	{
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, 0);
		uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 0);
		uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_SHORTCUT, 1);
		uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", 1);
		return uriMatcher;
	}

	public static Suggestion[] getSuggestions(LocationSuggestionProvider provider)
	{
		return provider.suggestions;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri)
	{
		switch (uriMatcher.match(uri))
		{
			case 0: // SUGGEST_URI_PATH_QUERY
				return SearchManager.SUGGEST_MIME_TYPE;

			case 1: // SUGGEST_URI_PATH_SHORTCUT
				return SearchManager.SHORTCUT_MIME_TYPE;

		}
		throw new IllegalArgumentException("Unknown URL " + uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean onCreate()
	{
		// Uses the elite icon when the feature is enabled. The icon goes into the ICON_1 column of
		// every row.
		iconResId = R.drawable.icon;
		if (Features.isEnabled())
			iconResId = R.drawable.icon_elite;
		pendingRequests = 0;
		resultCount = 0;
		
		AppContextHolder.set(getContext());
		
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		String rawQuery = null;
		
		// API levels below 4 get no suggestions at all.
		int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		if (sdkVersion < 4)
			return null;

		if (!TextUtils.isEmpty(selection))
			throw new IllegalArgumentException("selection not allow for " + uri);
		if (selectionArgs != null && selectionArgs.length != 0)
			throw new IllegalArgumentException("selectionArgs not allowed for " + uri);
		if (!TextUtils.isEmpty(sortOrder))
			throw new IllegalArgumentException("sortOrder not allowed for " + uri);

		switch (uriMatcher.match(uri))
		{
			case 0: // SUGGEST_URI_PATH_QUERY
				// For ".../search_suggest_query/abc", the segments are [search_suggest_query,
				// abc], so rawQuery becomes "abc". Without a trailing segment, rawQuery stays null
				// and null is returned.
				if (uri.getPathSegments().size() > 1)
					rawQuery = uri.getLastPathSegment();
				if (rawQuery != null && rawQuery.length() < 1)
					return null;
				if (rawQuery != null)
					return queryLocations(rawQuery, projection);
				return null;

			case 1: // SUGGEST_URI_PATH_SHORTCUT
				// Shortcut refresh always returns null, and the last segment is read but not used.
				if (uri.getPathSegments().size() > 1)
					uri.getLastPathSegment();
				return null;
		}
		
		throw new IllegalArgumentException("Unknown URL " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException();
	}
	
	public Cursor buildCursor()
	{
		// A new cursor is built on each call and kept in the cursor field. Rows stop at the
		// smaller of resultCount and suggestions.length.
		cursor = new MatrixCursor(columns);

		// Suggestions without a point get a placeholder row.
		for (int i = 0; suggestions != null && i < resultCount && i < suggestions.length; i++)
		{
			if (suggestions[i].point != null)
			{
				cursor.addRow(new Object[]{
					i,
					suggestions[i].point.toString(),
					getContext().getString(R.string.suggestion_details),
					iconResId,
					"suggest_spinner_while_refreshing",
					suggestions[i].point.toString(),
					SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT
				});
			}
			else
			{
				// A suggestion without a point still yields a row, with fixed text and empty
				// intent data, so row positions match suggestion indexes.
				cursor.addRow(new Object[]{
					i,
					"WeatherBug",
					getContext().getString(R.string.suggestion_details),
					iconResId,
					"suggest_spinner_while_refreshing",
					"",
					SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT
				});
			}
		}
		
		return cursor;
	}
	
	@Override
	public void onResult(Request req)
	{
		if (req != null)
		{
			if (req instanceof LocationQueryRequest)
			{
				pendingRequests--;
				handler.post(new ResultRunnable(this, req));
			}
			else if (req instanceof LocationResult)
			{
				pendingRequests--;
				handleResult((LocationResult)req); 
			}
		}
		
		if (pendingRequests == 0)
		{
			AppContextHolder.set(null);
		}
	}

	/**
	 * Errors are ignored, so pendingRequests changes only in onResult.
	 */
	@Override
	public void onError(Response resp) {}
}
