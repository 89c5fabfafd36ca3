/*
 * Shows a list of content items fetched from a server. Tapping an item either opens its URL in an
 * embedded WebView, with location and units query parameters added, or lays a pollen pane over the
 * list. The metadata is downloaded on a background thread, and the adapter is built in a block
 * posted through a Handler. After that, icon and background images are fetched on a second thread
 * and the list is refreshed. The webViewActive and localActive flags record which pane is showing,
 * and the back key, onSwitchToView, handleEvent and the title and site-id getters all read them.
 */
package com.aws.android.view.views.cms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aws.android.lib.ActivePane;
import com.aws.android.lib.AppType;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.R;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.main.UpdateEvent;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.view.managers.MainManager;
import com.aws.android.view.views.header.HeaderView;
import com.aws.android.view.views.pollen.PollenView;
import com.aws.android.lib.data.CmsItemData;
import com.aws.android.lib.data.CmsMetaData;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.cms.CmsMetaDataRequest;
import com.aws.me.lib.request.data.DataManager;

import java.util.ArrayList;
import java.util.Random;

public class CmsView extends RelativeLayout implements EventReceiver{
		
	/**
	 * Bundle key under which save stores the selected position plus one.
	 */
	public static final String KEY_CMS_PANE = "cms_active_pane";

	ListView cmsListView;
	View titleLayout;
	WebView webView;
	RelativeLayout cmsViewLayout;
    PollenView pollenView;
	Location loc;
	ProgressDialog mProgress;
	CmsListAdapter m_adapter;
    CmsMetaData metaData = new CmsMetaData();   
    CmsMetaDataRequest cmsMetaRequest;    
    /**
     * Created on the thread that constructs the view; the background tasks post their UI work
     * through it.
     */
    private final Handler handler = new Handler();
    /**
     * Holds two URLs per item: index 2i is the icon URL of item i and 2i+1 its background URL.
     */
    String[] urls;
    private View rowView;    
    public boolean webViewActive = false;
    public boolean localActive = false;
    private Activity activity;
    /**
     * Static, so every instance shares it; it records that pollenView was already added, so the
     * next selection removes it before adding it again.
     */
    private static boolean pollenViewAdded = false;
    Location currentLocation;
    private MainManager mainManager;
    /**
     * Index into the metadata list of the open item, or -1 while the list itself is showing.
     */
    int currentSelectedPos = -1;
    Random randomGenerator = new Random();
	/**
	 * Sent as the rnd query parameter; handleEvent increments it so the rebuilt URL differs from
	 * the loaded one and reloadWebView really reloads.
	 */
	int webRefreshToken = 1;
        
    @SuppressLint("SetJavaScriptEnabled")
    public CmsView(final Activity context, MainManager mainManager) {
    	super(context);
    	
        activity = context;		
		this.mainManager = mainManager;
		
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        cmsViewLayout = (RelativeLayout) inflater.inflate(R.layout.cms_list_view_layout, null);
    			            
        addView(cmsViewLayout);
        cmsListView = (ListView) cmsViewLayout.findViewById(R.id.cmslist);
		titleLayout = cmsViewLayout.findViewById(R.id.cmsViewTitle);
		
		
    	// Looked up on this view rather than on cmsViewLayout; the lookup works because
    	// cmsViewLayout was added as a child just above.
    	webView = (WebView) findViewById(R.id.cmsWebView);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
    	webView.setBackgroundColor(Color.BLACK);   
									
		// Taken as a snapshot; selectPosition refuses to open any item while it is null.
		currentLocation = LocationManager.getManager().getCurrentLocation();
		
	    EventGenerator generator = EventGenerator.getGenerator();
        if(generator != null){
        	generator.addEventReceiver(this);        	
        }

		cmsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				    	
				currentLocation = LocationManager.getManager().getCurrentLocation();
				selectPosition(context, position);	
		    }
		});		
								
		// Starts the metadata download at once; the list stays empty until the posted adapter
		// arrives.
		requestData();		    	
    }
    
	// Called when the view goes away
    public void onDestroy() {
	    EventGenerator generator = EventGenerator.getGenerator();
        if(generator != null){
        	generator.removeEventReceiver(this);        	
        } 
		// Removing the pollen pane here also resets the shared static flag, so a later instance
		// adds the pane fresh.
		if(localActive==true)
		{
			localActive = false;				
			cmsViewLayout.removeView(pollenView);
			pollenViewAdded = false;
		}
    }
    
    /**
     * An empty localItemIdentifier opens a web page, "Pollen" opens the local pollen pane, and any
     * other identifier only records the position. With no location a toast is shown instead, but
     * the position is still kept, so a later metadata load can reopen it.
     */
    public void selectPosition(final Activity context, int position){
    	
		currentSelectedPos = position;
		if(currentLocation==null)
		{
			Toast.makeText(activity, activity.getString(R.string.no_location_wait_message),Toast.LENGTH_SHORT).show();
		}
		else if(metaData!=null && metaData.getMetaDataList().size()>0){		  
			
			// WebView
			if("".equals(metaData.getMetaDataList().get(position).localItemIdentifier))
			{							
				// reloadWebView reads currentSelectedPos, so the position must already be set, as
				// it is above.
				reloadWebView();
				
            	cmsListView.setVisibility(View.INVISIBLE);
		    	titleLayout.setVisibility(View.INVISIBLE);		    	
        		webView.setVisibility(View.VISIBLE);
        		webViewActive = true;
        		    	
        		mainManager.generatePageCountEvent( metaData.getMetaDataList().get(currentSelectedPos).title, getActiveAdSiteId());
			}
			//Local pane
			else if("Pollen".equals(metaData.getMetaDataList().get(position).localItemIdentifier))
			{				
		        ActivePane.setActivePane("Pollen");
		        
		        pollenView = mainManager.getPollenView();		        
				  
	            // Reuses the manager's pollen view when it has one, otherwise creates one that
	            // fills its parent.
	            if (pollenView == null) {   
	            	pollenView = new PollenView(context);
					pollenView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				}	   	
				
				if (pollenViewAdded == false) {
					cmsViewLayout.addView(pollenView);
				} else {
					// Removing and re-adding puts the view last among the children, so it draws
					// over the list.
					cmsViewLayout.removeView(pollenView);
					cmsViewLayout.addView(pollenView);
				}	
				
				pollenViewAdded = true;
		        pollenView.reset();
		        
		        localActive = true;
		        HeaderView hView = mainManager.getHeaderView();
		        // Only the free app type passes the header's site id; every other case passes
		        // null.
		        if(hView!=null && AppType.isFree(getContext()))
		        {
		        	String siteId = hView.getSiteId(0, "Pollen");
		        	mainManager.generatePageCountEvent( "Pollen", siteId);
		        }
		        else
		        	mainManager.generatePageCountEvent( "Pollen", null);										
			}	
			  		        
		}	    	
    }
       
    /**
     * Returns to the list: clears the selection, retries the download when metadata or its list is
     * missing, and hides any web or pollen pane.
     */
    public void onSwitchToView()
    {
    	currentSelectedPos = -1;
		if(metaData== null || (metaData!=null && metaData.getMetaDataList()==null))
		{
			requestData();
		}

    	cmsListView.setVisibility(View.VISIBLE);
    	titleLayout.setVisibility(View.VISIBLE);
    	webView.setVisibility(View.INVISIBLE);
    	
		webViewActive = false;
		
		if(localActive==true)
		{
			localActive = false;				
			cmsViewLayout.removeView(pollenView);
			pollenViewAdded = false;
		}

		mainManager.refreshScreen();    	
    }
    
	public void onStop(){
		
		// Dismisses a loading dialog that is still showing, so it does not stay up after the view
		// stops.
		if(mProgress != null && mProgress.isShowing()){
			mProgress.dismiss();
			mProgress = null;
		}		
	}	
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) ){
			if(webViewActive)
			{	
				currentSelectedPos = -1;
				webViewActive = false;
		    	cmsListView.setVisibility(View.VISIBLE);
		    	titleLayout.setVisibility(View.VISIBLE);
		    	webView.setVisibility(View.INVISIBLE);
				mainManager.requestPaneSwitch(3,0);					
			}
			else if(localActive) {	
				currentSelectedPos = -1;
				localActive = false;
				cmsViewLayout.removeView(pollenView);
				pollenViewAdded = false;
				mainManager.requestPaneSwitch(3,0);	
			}
			else{
				mainManager.requestPaneSwitch(0,0);
			}				
			return true;
		}					
		return false;
	}
	
    private void requestData()
	{
		// Each call starts a new thread to run the metadata download.
		DownloadCmsMetaDataTask task = new DownloadCmsMetaDataTask();
	    Thread t = new Thread(task);
	    t.start();

	}
   
	private void updateDataFields()
	{
		m_adapter.notifyDataSetChanged();
	}

	/**
	 * Needs metaData to hold a list; it is called from the posted block once the adapter is set.
	 * For example, 3 items give a 6-entry urls array.
	 */
	private void getRemoteResources() {		
		
		urls = new String[metaData.getMetaDataList().size()*2];
		for(int i=0; i< metaData.getMetaDataList().size(); i++) {
			urls[i*2] = new String (metaData.getMetaDataList().get(i).iconUrl);
			urls[i*2+1] = new String (metaData.getMetaDataList().get(i).backgroundUrl);
		}

		DownloadRemoteResourcesTask task = new DownloadRemoteResourcesTask();
		Thread t = new Thread(task);
		t.start();
							
	}

    
	/**
	 * Sub class to download the icon and background images of the CMS items in a background thread
	 * 
	 */
	private class DownloadRemoteResourcesTask implements Runnable
	{
		@Override
		public void run()
		{
			if(urls!=null)
			{			
				// urls.length/2 is the item count, so 6 URLs give i = 0 to 2.
				for(int i=0; i< urls.length/2; i++)
				{
					// Get Icon and background images
					try {								
						metaData.getMetaDataList().get(i).icon = Http.getAsImage(urls[i*2]);
						metaData.getMetaDataList().get(i).bg = Http.getAsImage(urls[i*2+1]);
						
					} catch (Exception e) {
						e.printStackTrace();
					}				
				}
				
			    // Refresh the list on the UI thread
			    handler.post(new Runnable() {
					@Override
					public void run(){
						
						updateDataFields();
					}
			    });
			}						
		}
		
	}
	
	/**
	 * Sub class to download the CMS meta data in a background thread
	 * 
	 */
	private class DownloadCmsMetaDataTask implements Runnable
	{
		//get CMS meta data from the server
		@SuppressWarnings("null")
		@Override
		public void run()
		{
			
			try {
				// Any exception from building or running the request is only logged, and the
				// result is still read below.
				cmsMetaRequest = new CmsMetaDataRequest(null,null);			    
				Cache cache = DataManager.getManager().getRequestManager().obtainCache();			    
			    cmsMetaRequest.execute(DataManager.getManager().getCommand(), cache);	
										
		    } catch (Exception e) {
		        e.printStackTrace();
		       
		    }
						
			// A null result leaves metaData null, and onSwitchToView and handleEvent take that as
			// the cue to download again.
			metaData = cmsMetaRequest.getCmsMetaData();
					
			if(metaData != null)
			{					
			    // Show the list on the UI thread
			    handler.post(new Runnable() {
					@Override
					public void run(){
						// Built inside the posted block, because the adapter and the ListView must
						// be touched on the UI thread.
						m_adapter = new CmsListAdapter(activity, R.id.CmsListRow, (metaData.getMetaDataList()));
						cmsListView.setAdapter(m_adapter);	
						getRemoteResources();
						// Reopens an item chosen before the data arrived, for example one set
						// through setSelectedPos.
						if(currentSelectedPos!=-1)
						{
							selectPosition(activity, currentSelectedPos);
						}
					}
			    });
			}				
			else
			{
				// When no metadata came back, the request's posted cache is cleared.
				if(cmsMetaRequest!=null)
					cmsMetaRequest.clearPostedCache();				
			}				
								
		}		
	}

	
	/**
	 * Binds each CmsItemData to a row that shows its title, icon and background, reusing
	 * convertView when one is given.
	 */
	private class CmsListAdapter extends ArrayAdapter<CmsItemData> {

		private ArrayList<CmsItemData> cmsItems;

		public CmsListAdapter(Context context, int textViewResourceId, ArrayList<CmsItemData> items) {
			super(context, textViewResourceId, items);
			this.cmsItems = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

						// Kept in the field rowView rather than a local variable.
						rowView = convertView;
			// A position past the end of the list returns convertView unchanged, which may be
			// null.
			if (position < cmsItems.size()) {			
			
					if (rowView == null) {
						LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						 rowView = vi.inflate(R.layout.cms_listitem_layout, null);
					}
	
					if (rowView != null) {				
						final TextView title = (TextView) rowView.findViewById(R.id.textViewItemTitle);
						if (title != null) {					
							title.setText(cmsItems.get(position).title);
						}							
	
						ImageView icon = (ImageView) rowView.findViewById(R.id.imageIcon);
						// Images stay null until the resource thread fills them; the refresh it
						// posts afterwards redraws the rows.
						if (cmsItems.get(position).icon != null) {					
							icon.setImageDrawable(((ImageImpl)cmsItems.get(position).icon).getDrawable());
						}
								
					   RelativeLayout itemLayout = (RelativeLayout) rowView.findViewById(R.id.CmsListRow);
					   if(cmsItems.get(position).bg != null)
					   {
			        	  itemLayout.setBackgroundDrawable(((ImageImpl)cmsItems.get(position).bg).getDrawable());
					   }  					   
					}
				}
							
			return rowView;
			
		}
	}



	/**
	 * Returns the open item's title, or "CMS" while the list shows; it needs currentSelectedPos to
	 * be valid whenever either flag is set.
	 */
	public String getActivePaneTitle() {				
		String title;
		if(webViewActive || localActive)
			title = metaData.getMetaDataList().get(currentSelectedPos).title;
		else 
			title = "CMS";
		
		return title; 
	}

    /**
     * Returns an empty string while the list shows. For an open item, Kindle devices take the
     * Kindle id first, then screen size picks a tablet id, and any other size falls through to
     * androidSiteId.
     */
    public String getActiveAdSiteId() {				
		String siteId = "";
		if(webViewActive || localActive)
		{
			if(DeviceInfo.isKindle()) {
				siteId = metaData.getMetaDataList().get(currentSelectedPos).kindleFireSiteId;
			} else {
				// 3: 7 inch tablet, 4: 10 inch tablet
				switch(PreferencesManager.getScreenSize()) {
				case 3:
					siteId = metaData.getMetaDataList().get(currentSelectedPos).androidTab7SiteId;
					break;
				case 4:
					siteId = metaData.getMetaDataList().get(currentSelectedPos).androidTab10SiteId;
					break;
				default:
					siteId = metaData.getMetaDataList().get(currentSelectedPos).androidSiteId;
					break;
				}
			}
		}
		
		return siteId; 
	}

    /**
     * Rebuilds the URL of the selected item and loads it only when it differs from the WebView's
     * current URL, so choosing the same page again with the same location and token does not
     * reload it.
     */
    private void reloadWebView() {
	    
	    currentLocation = LocationManager.getManager().getCurrentLocation();
	    
	    String url = metaData.getMetaDataList().get(currentSelectedPos).url;			
		url = buildUrl(url, currentLocation);
			
		if(!url.equals(webView.getUrl())) {
			handler.post(new Runnable() { 
				@Override
				public void run() {
			    	// Creates a dialog only when none is showing, so dialogs never stack.
			    	if(mProgress==null || (mProgress!=null && !mProgress.isShowing())) {
						mProgress = new ProgressDialog(activity);											
						mProgress.setCancelable(true);
						mProgress.setMessage(activity.getString(R.string.loading_generic));		
						
						mProgress.show();
					}
				}
			});
			
			// A new client is set for each load, so reloadTried starts false for every new URL.
			webView.setWebViewClient(new WebViewClient() {
				private boolean reloadTried = false;

		        @Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {
		            // Follows links inside this WebView instead of handing them to another app.
		            view.loadUrl(url);
		            return true;
		        }
		        
				@Override
				public void onPageFinished ( WebView view, String url ) {	
					// The dialog is nulled after dismissing, so the next load can create a new
					// one.
					if(mProgress !=null &&  mProgress.isShowing())
					{
						mProgress.dismiss();
						mProgress = null;
					}
				}
				
				@Override
				public void onReceivedError( WebView view, int errorCode, String description, String failingUrl) {
					LogImpl.getLog().error("WEB_VIEW_TESTerror code:" + errorCode);
					
					super.onReceivedError(view, errorCode, description, failingUrl);
		             
					// On the first load error the page is asked to reload itself once through
					// JavaScript, which relies on JavaScript being enabled in the constructor.
					if (!reloadTried) {
						reloadTried = true;
						webView.loadUrl("javascript:window.location.reload( true )");
					}
		             
		        }  			
			});

			// Clears the previous page, the in-memory cache (false leaves disk files) and form
			// data before the new load.
			webView.clearView();
			webView.clearCache(false);
			webView.clearFormData();
			
	        //Load webpage
			webView.loadUrl(url);
		}    	
    }
	
	/**
	 * Builds the query from the current location, which is read again here: a US location with a
	 * valid zip gives zip, a non-US one with a city code gives city, otherwise a valid latitude
	 * and longitude is used. With no location only "?" is added. Example: base "page", US zip
	 * 12345, standard units and token 1 give "page?zip=12345&units=0&rnd=1".
	 */
	private String buildUrl(String url, Location loc)
	{
		StringBuffer url1 = new StringBuffer(url);
    
		url1.append ("?");
		currentLocation = LocationManager.getManager().getCurrentLocation();
        if(currentLocation == null)
            return url1.toString();
        
	    if ((currentLocation.isUs()) && (currentLocation.isZipCodeValid()))
	        url1.append ("zip=").append (currentLocation.getZipCode());
	    else if ((!currentLocation.isUs()) && (currentLocation.getCityCode() != null) && (!"".equals(currentLocation.getCityCode())))
	        url1.append ("city=").append (currentLocation.getCityCode());
	    else if (currentLocation.isLatLonValid()) {
	        url1.append ("loc_lat=").append (currentLocation.getCenterLatitudeAsString()).append ("&loc_lon=").append (currentLocation.getCenterLongitudeAsString());
	    }
	    
	    url1.append("&units=");
	    // Standard units give units=0, otherwise units=1.
	    if (PreferencesManager.getManager().isStandard())
	        url1.append ("0");
	    else
	        url1.append ("1");
	    
		//refresh token, changed on update events so the page gets reloaded
		url1.append("&rnd=").append(webRefreshToken);
			
	    return url1.toString();
	}
	
	 /**
     * Handles events when they are received
     */
    @Override
    public void handleEvent(Event event) {
       	// If an update event
        if((webViewActive) && event instanceof UpdateEvent) {				    
             // An update event refreshes whichever pane is open. Any other event, or an update
             // while the list shows, only retries the download when metadata is missing.
             webRefreshToken = webRefreshToken + 1;
        	 reloadWebView();         	          	         	
        }
        else if(localActive && event instanceof UpdateEvent)
        {
        	// Updates reset the pollen pane instead of reloading anything.
        	pollenView.reset();	
        }
		else if(metaData== null || (metaData!=null && metaData.getMetaDataList()==null)) {
			requestData();
   		}
    }

    /**
     * The save will bundle up all the information needed for a call to
     * reinitialize    
     *     
     * @param b Bundle to add parameters to
     */
    public void save(Bundle b)
    {    	   	    	
    	//Set the current position in the table
        b.putInt(KEY_CMS_PANE, currentSelectedPos+1);    	                   
    }
				     
	/**
	 * Subtracts the one that save added, so a stored 3 restores position 2 and a stored 0 restores
	 * -1, meaning nothing selected.
	 */
	public void setSelectedPos(int active_pane) {
		
		currentSelectedPos = active_pane -1;
	}

   		 	
}
