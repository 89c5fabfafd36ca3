/*
 * Shows a CMS page in a WebView whose base URL comes from a static CmsItemData, set through
 * setCmsItemData before the fragment starts. Each start, and each location change while started,
 * builds the URL and loads it, then sends a throttled page-count event. The URL carries location,
 * units and counter query parameters plus the shared WebView query. onStop switches the WebView to
 * a blank page. With no item data, nothing is loaded or tracked.
 */
package com.aws.android.spotlight.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.aws.android.R;
import com.aws.android.ad.AdManager;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.app.ui.TabFragment;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.CmsItemData;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.utils.WebViewUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class CmsFragment extends TabFragment implements EventReceiver, LocationChangedListener {
    private static final String TAG = "CmsFragment";
    /**
     * Static and shared by every instance; a null value turns loadPage and the page count into
     * no-ops.
     */
    public static CmsItemData cmsItemData = null;
    /**
     * Refreshed from LocationManager on every load rather than taken from the location callbacks.
     */
    private Location location;
    private WebView webView;
    /**
     * Starts at 0 for each fragment instance. The first built URL carries rnd=0, the next rnd=1,
     * and so on.
     */
    private int requestCounter;

    /**
     * The loc argument is not used; the current location is read again instead. With no location
     * the base URL is returned as is, without rnd or units, and the counter does not advance. For
     * a U.S. location with a valid zip and lat/lon under Fahrenheit, the URL gets zip, loc_lat,
     * loc_lon, rnd and units=0. Because the parameters sit in a HashMap, their order in the URL is
     * unspecified.
     */
    @NonNull
    private String buildUrl(@NonNull String url, @NonNull Location loc){
        StringBuilder cmsUrl = new StringBuilder(url);
        Map<String, String> params = new HashMap<>();
        location = LocationManager.getInstance().getCurrentLocation();
        if(location == null){
            return cmsUrl.toString();
        }
        // Add zip only for U.S. locations
        if(location.isUs() && location.isZipCodeValid()){
            params.put("zip", location.getZipCode());
        }
        // Add lat/lon if they're valid
        if(location.isLatLonValid()){
            params.put("loc_lat", location.getCenterLatitudeAsString());
            params.put("loc_lon", location.getCenterLongitudeAsString());
        }

        // Add an increasing counter value
        params.put("rnd", Integer.toString(requestCounter++));

        // Add preferred units (0=F, 1=C)
        params.put("units", PreferencesManager.getInstance().getTemperatureUnit().
                equalsIgnoreCase(getActivity().getString(R.string.temperature_unit_fahrenheit)) ? "0" : "1");
        return appendQueryParams(url, params);
    }

    /**
     * Uri.Builder encodes each value and appends it after any query the URL already has.
     */
    private String appendQueryParams(@NonNull String url, @NonNull Map<String, String> params){
        Uri uri = Uri.parse(url);
        Uri.Builder uriBuilder = uri.buildUpon();
        for(Map.Entry<String, String> entry : params.entrySet()){
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return uriBuilder.build().toString();
    }

    private void loadPage() {
        if( cmsItemData == null ) return;
        location = LocationManager.getInstance().getCurrentLocation();
        // The shared WebView query from WebViewUtils is joined after an ampersand.
        String url = buildUrl(cmsItemData.url, location).
                concat("&").
                concat(WebViewUtils.buildWebViewQuery(getActivity()));
        // A new client is created on every load, so its one-retry flag starts fresh each time.
        // Link clicks are loaded in this same WebView instead of leaving it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Limits error recovery to a single reload per client.
            private boolean reloadTried;

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (reloadTried) return;
                reloadTried = true;
                // Reload the same CMS content once
                webView.loadUrl("javascript:window.location.reload( true )");
            }
        });
        // Going to a blank page first clears the old page. clearCache(false) empties the in-memory
        // cache but keeps disk files, and then saved form data is cleared before the new URL
        // loads.
        webView.loadUrl( "about:blank" );
        webView.clearCache( false );
        webView.clearFormData();
        webView.loadUrl( url );
    }

    private void trackPage()
    {
        trackPageCount();
    }

    /**
     * Only when item data exists: sends the site id for this app type and the page title. It uses
     * the same timestamp throttle as the other fragments.
     */
    private void trackPageCount() {
        if (cmsItemData != null) {
            Bundle data = new Bundle();
            data.putString( "SITE_ID",  cmsItemData.getSiteId( DeviceInfo.getAppType( getActivity() )));
            data.putString("CmsFragmentName", cmsItemData.title);
            long time = System.currentTimeMillis();

            if (time - lastPageCountEventTimeStamp > pageCountDelayValue) {
                ((SpriteApplication)getActivity().getApplication()).setPageActivity( (BaseActivity)getActivity() );
                DataManager.getManager().getEventNotifier().sendEventWithBundle( EventType.PAGE_COUNT_EVENT, data);
                lastPageCountEventTimeStamp = System.currentTimeMillis();
            }

        }
    }

    @Override
    public void handleEvent( Event event )
    {
        if( event instanceof ToggleAdEvent )
        {
            // When ads are toggled on, the page count is sent again, still subject to the
            // throttle.
            if( AdManager.areAdsEnabled( getActivity() ))
            {
                trackPageCount();
            }
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {

        // Inflated with a null parent. The title is set only when item data is already present.
        View convertView = View.inflate( inflater.getContext(), R.layout.fragment_cms, null );
        if ( cmsItemData !=null )
        {
            ((BaseActivity) getActivity()).setCurrentActionBar_Title( cmsItemData.title);

        }
        webView = (WebView) convertView.findViewById( R.id.cmsWebView );
        webView.setVerticalScrollBarEnabled( false );
        // JavaScript must be on for the javascript: reload used by the error handler.
        webView.getSettings().setJavaScriptEnabled( true );
        webView.setBackgroundResource( R.drawable.bg_blue );
        // Registered here and removed in onDestroyView.
        LocationManager.getInstance().addLocationChangedListener(this);
        return convertView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocationManager.getInstance().removeLocationChangedListener(this);
    }
    @Override
    public void onLocationAdded( Location addedLocation ) {
    }
    @Override
    public void onLocationChanged( Location changedLocation ) {
        // Location changes while stopped are dropped, because onStart reloads anyway.
        if( isVisible ){
            loadPage();
            trackPage();
        }
    }
    @Override
    public void onLocationEdited( Location editedLocation ) {
    }
    @Override
    public void onLocationRemoved( String[] loc, long[] timeSwitched ) {
    }
    /**
     * The page count is sent before the load starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        isVisible = true;
        trackPage();
        loadPage();
    }
    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
        if( webView != null )
        {
            // Leaves the WebView on a blank page while stopped; the next onStart loads the full
            // URL again.
            webView.loadUrl("about:blank");
        }
    }
    @Override
    public void setFragmentName() {
        fragmentName = CmsFragment.class.getSimpleName();
    }

    /**
     * Sets the static field, so it affects every instance and applies from the next load.
     */
    public static void setCmsItemData( CmsItemData cmsItemData1 )
    {
        CmsFragment.cmsItemData = cmsItemData1;
    }
}
