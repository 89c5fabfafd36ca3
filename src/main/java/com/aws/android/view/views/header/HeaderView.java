package com.aws.android.view.views.header;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelView;
import com.aws.android.AdMarvelHelper;
import com.aws.android.Device;
import com.aws.android.Typhoon;
import com.aws.android.lib.ActivePane;
import com.aws.android.lib.AppType;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.R;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.main.PageCountEvent;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;
import com.aws.me.lib.data.alert.nws.NwsAlerts;
import com.aws.me.lib.data.forecast.Forecast;
import com.aws.me.lib.data.forecast.ForecastPeriod;
import com.aws.me.lib.data.live.Live;
import com.aws.me.lib.data.pollen.Pollen;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Storage;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.data.DataListener;
import com.aws.me.lib.request.data.DataManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

/**
 * A View for hosting HeaderView Admarvel ad instances.
 * Uses an AdMarvelHelper instance to communicate with the controller 
 * which expands the ad to an overlay position and shows the close button
 */
public class HeaderView extends RelativeLayout implements EventReceiver, DataListener   
{
	View interceptor;
	private String temperature = "";
	private String forecastIcon = "";
	private String alertType = "";
	private String humidity = "";
	private String pollenLevel =  "";
	private String strippedUserID = null;
	/**
	 * Read at field initialisation, after the superclass constructor has set the context, so
	 * getContext() is already valid here.
	 */
	private final String AM_PARTNER_ID = getContext().getString(R.string.admarvel_partner_id);
	AdMarvelHelper adHelper = null;
	/** Handler for posting Ad related requests to the UI thread */
	private static final Handler handler = new Handler();
	public static final int AD_TYPE_REGULAR = 0;
	public static final int AD_TYPE_INTERSTITIAL = 1;
	public static final int VIEW_HEIGHT = 50;
	private int slotBase = 0;
	private Activity activity;
	Hashtable <String,String> adSiteIdTable = new Hashtable<String,String>();
	boolean isPollenReceived = true;
	boolean pollenFirstTime = true;
	Event postponedEvent = null;
	private final String NG = "NG";
	/**
	 * AdMarvel View that shows the ad
	 */
	public AdMarvelView adMarvelView;

	/**
	 * Parameters to be used for targeting
	 */
	private HashMap<String, Object> oasParams; 

	private TelephonyManager telephonyManager;

	/**
	 * Creates a HeaderView instance
	 * @param parentActivity The current Activity
	 * @param useCase The slot base; 1 always uses the StormTracker site ids
	 * @throws Exception
	 */
	public HeaderView(Activity parentActivity, int useCase) throws Exception 
	{
		super(parentActivity);
		this.activity = parentActivity; 
		slotBase = useCase;
		// isPollenReceived already starts as true, so with the shown code ad requests are never
		// postponed, whatever the slot base.
		if(slotBase == 1)
			isPollenReceived = true;
		// Registers this view with the shared DataManager and EventGenerator; onDestroy removes
		// both.
		DataManager.getManager().addListener(this);
		telephonyManager = (TelephonyManager)parentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		setBackgroundResource(R.drawable.weatherbug_blue);
		EventGenerator.getGenerator().addEventReceiver(this);
		oasParams = new HashMap<String, Object>();
		adMarvelView = null;
		buildAdSiteIdTable();
	}


	/**
	 * Removes every "-" from the stored command string, for example "ab-12-cd" becomes "ab12cd"; a
	 * null string leaves strippedUserID unchanged and any exception is ignored.
	 */
	public void constructUserID()
	{
		Storage storage = new Storage("command.txt");
		String commandString = storage.getString("command");
		StringBuffer strippedUserIDBuffer = new StringBuffer("");
		if (commandString != null) {
			try {
				String userIDSplt[] = commandString.split("-");
				for (int x=0;x<userIDSplt.length;x++){
					strippedUserIDBuffer.append(userIDSplt[x]);
				}
				strippedUserID = strippedUserIDBuffer.toString();
			}
			catch (Exception e) {}
		}
	}
	
	public void onCreate() 
	{
		if(AppType.isFree(getContext()))
		{
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The AdMarvelView is created from the layout resource
			adMarvelView = (AdMarvelView)inflater.inflate(R.layout.adbanner_layout, null);
			addView(adMarvelView);
			try
			{
				adMarvelView.setEnableClickRedirect(true);
				adMarvelView.setDisableAnimation(false);
				adMarvelView.setEnableAutoScaling(true);
			}
			catch (Exception e) {
				LogImpl.getLog().error("adMarvelView.setEnableClickRedirect() has thrown an Exception");
				e.printStackTrace();
			}

			/* We put an empty View over AdMarvel Object to capture TouchEvents
			 * and decide whether to forward them to the AdMarvelView.
			 */
			interceptor = new View(activity);
			LayoutParams mLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			interceptor.setLayoutParams(mLayoutParams);
			interceptor.setClickable(true);
			// Added after the AdMarvelView so it sits on top within this RelativeLayout and
			// receives touches first.
			addView(interceptor);

			interceptor.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					boolean isTouchEventHandled = false;

					/*  
					 * While an ad request is pending, a touch down is consumed here 
					 * and not passed to the admarvel sdk.
					 */
					if (event.getAction() == MotionEvent.ACTION_DOWN  && adHelper != null && adHelper.isAdRequested) 
					{
						LogImpl.getLog().info("HeaderView::onTouch - isAdRequested == TRUE");

						isTouchEventHandled = true;
					}
					else
					{
						/**
						 *  forward the touch event to the admarvel sdk. 
						 */
						if (adMarvelView != null && isTouchEventHandled == false)
						{
							// Touches are forwarded by hand because the interceptor covers the ad
							// view and would otherwise receive them all.
							isTouchEventHandled = adMarvelView.dispatchTouchEvent(event);
						}
					}

					return isTouchEventHandled;
				}
			});

		}
	}

	/**
	 * Releases the targeting parameters, listeners and the AdMarvelView
	 */
	public void onDestroy() 
	{
		DataManager.getManager().remove(this);
		EventGenerator.getGenerator().removeEventReceiver(this);
		if(AppType.isFree(getContext()))
		{
			// Ad cleanup happens only for free apps, matching onCreate, which builds the ad view only
			// in that case.
			oasParams.clear();

			if(adMarvelView != null)
			{
				adMarvelView.destroy();
				adMarvelView = null;
			}
		}
	}


	public void setAdListener(AdMarvelHelper inAdHelper)
	{
		adHelper = inAdHelper;
	}

	@Override
	/**
	 * On a PageCountEvent requests a new ad, using the site id carried by the event.
	 * The request is postponed until pollen data has been received.
	 */
	public void handleEvent(Event ev) 
	{

		if (ev instanceof PageCountEvent) 
		{
			if (isPollenReceived)
			{
				String adSiteId = ((PageCountEvent)ev).getAddOn();
				// The flag is raised before the request is posted so that the touch interceptor
				// starts swallowing touch downs at once; loadAdMarvelAd clears it again when no
				// request can be made.
				if (adHelper != null && !adHelper.isExpanded)	adHelper.isAdRequested = true;	
				loadAdMarvelAd(adSiteId);
			}
			else
			{
				// A later PageCountEvent replaces this one, so at most one ad request is replayed
				// once pollen arrives.
				postponedEvent  = ev;
			}
		}
	}

	/**
	 *  Construct target parameters and send the request to AdMarvel servers
	 * @param adSiteId 
	 */
	public void loadAdMarvelAd(final String adSiteId)
	{
		// adHelper may still be unset here if setAdListener has not been called yet.
		if (adHelper != null && adHelper.isExpanded) return;

		// The request body runs later on the handler's thread, so adMarvelView may have been
		// released by onDestroy in the meantime; the null check inside covers that case.
		handler.post(new Runnable() {
			/**
			 * We need to run the code related to the AdMarvel requests in the UI thread. So we use this method
			 */
			@Override
			public void run() 
			{
				if(adMarvelView != null)
				{
					buildTargetParams();
					if (adHelper != null)
					{
						// Only call if listener is registered.
						adMarvelView.setListener(adHelper);
					}
					try
					{
						if (Device.isNetworkAvailable())
						{
							// When Typhoon.toysRUs is set, the fixed site id is used and both
							// adSiteId and the pane lookup are bypassed.
							if(Typhoon.toysRUs)
								adMarvelView.requestNewAd(oasParams, AM_PARTNER_ID, "39845", activity);
							else
								adMarvelView.requestNewAd(oasParams, AM_PARTNER_ID, (adSiteId != null) ? adSiteId : getSiteId(0, ActivePane.getActivePane()), activity);
						}else 
						{
							// Clearing the flag on every path that makes no request keeps touch
							// events from being swallowed indefinitely.
							if (adHelper != null) adHelper.isAdRequested = false;
						}
					}   
					catch (Exception e) {
						LogImpl.getLog().error("adMarvelView.requestNewAd() has thrown an Exception");
						e.printStackTrace();
						if (adHelper != null) adHelper.isAdRequested = false;
					}
				}
				else 
				{
					if (adHelper != null) adHelper.isAdRequested = false;	
				}
			}
		});
	}

	/**
	 * Requests an interstitial ad, creating an AdMarvelInterstitialAds instance if none is given
	 */
	public void loadAdMarvelInterstitalAd(AdMarvelInterstitialAds inInterstitialAds)
	{
		// Interstitials are skipped while a banner is expanded, under toysRUs, or before pollen
		// data arrives, so that the pollen value is in the targeting parameters.
		if (adHelper.isExpanded ||(Typhoon.toysRUs)||( !isPollenReceived))
			return;

		buildTargetParams();
		// A caller-supplied instance is reused; otherwise a new one is built with these fixed
		// constructor arguments.
		AdMarvelInterstitialAds adMarvelInterstitialAds = (inInterstitialAds != null) ? inInterstitialAds : new AdMarvelInterstitialAds(activity, 0, 7499117, 0x00FF00, 0);
		try {
			if(Device.isNetworkAvailable())
			{
				// Click redirect is switched off through a static call, so the setting applies to
				// the class and not only to this instance.
				AdMarvelInterstitialAds.setEnableClickRedirect(false);
				adMarvelInterstitialAds.setEnableAutoScaling(false);
				adMarvelInterstitialAds.requestNewInterstitialAd(activity, oasParams, AM_PARTNER_ID, getSiteId(1, ActivePane.getActivePane()), activity);
			}
		}
		catch (Exception e) {
			LogImpl.getLog().error("adMarvelInterstitialAds.requestNewInterstitialAd() has thrown an Exception");
			e.printStackTrace();
		}
	}


	/**
	 * Keys for the target parameters. 
	 * AdMarvel server will read them and put targeted ads.
	 */
	private static final String PARAM_DATA_CITY   = "wci";
	private static final String PARAM_DATA_STATE  = "wst";
	private static final String PARAM_DATA_ZIP    = "wzc";
	private static final String PARAM_DATA_COUNTRY= "wco";
	private static final String PARAM_DATA_LAT    = "vlat";
	private static final String PARAM_DATA_LON    = "vlon";
	private static final String PARAM_DMA_KEY     = "L1";
	private static final String PARAM_USER_ID     = "ui";

	private static final String PARAM_USER_CITY   = "gci";
	private static final String PARAM_USER_STATE  = "gst";
	private static final String PARAM_USER_ZIP    = "gzc";
	private static final String PARAM_USER_COUNTRY= "gco";
	private static final String PARAM_CARRIER      = "ca";
	private static final String PARAM_OS_VERSION  = "OS_VERSION";
	private static final String PARAM_LANGUAGE  =   "l";

	//Weather related parameters 
	private static final String PARAM_TEMPERATURE = "WO1";
	private static final String PARAM_HUMIDITY    = "WO4";
	private static final String PARAM_FORECAST_ICON = "FC1";
	private static final String PARAM_ALERT_TYPE = "WO3";
	private static final String PARAM_POLLEN = "HO1";
	private void buildTargetParams()
	{
		Location myLocation = LocationManager.getManager().getCurrentLocation();

		// The map is rebuilt from scratch on each request so keys from a previous location do not
		// linger when the new location lacks them.
		oasParams.clear();


		oasParams.put("APP_VERSION", Typhoon.currentVersion);
		if(myLocation != null) {
			oasParams.put("POSTAL_CODE", myLocation.getZipCode());
			oasParams.put("GEOLOCATION", myLocation.getCenterLatitudeAsString() + "," +
					myLocation.getCenterLongitudeAsString());
			oasParams.put("DMA", myLocation.getDma());
		}
		oasParams.put(PARAM_OS_VERSION, Build.VERSION.RELEASE);
		oasParams.put("prisadexInitialized", (AdMarvelHelper.prisadexInitialized ? "true" : "false"));

		if(myLocation != null)
		{
			if(myLocation.getCity() != null)
				oasParams.put(PARAM_DATA_CITY, myLocation.getCity());

			if(myLocation.getState() != null)
				oasParams.put(PARAM_DATA_STATE, myLocation.getState());

			if(myLocation.getZipCode() != null)
				oasParams.put(PARAM_DATA_ZIP,   myLocation.getZipCode());

			// The repeated null test on myLocation is always true inside this block; US locations
			// report "USA" in place of their own country value.
			if(myLocation != null && myLocation.getCountry() != null)
				oasParams.put(PARAM_DATA_COUNTRY, myLocation.isUs() ? "USA" : myLocation.getCountry() );

			if (myLocation.getCenterLatitudeAsString() != null)
				oasParams.put(PARAM_DATA_LAT, myLocation.getCenterLatitudeAsString());

			if (myLocation.getCenterLongitudeAsString() != null)
				oasParams.put(PARAM_DATA_LON, myLocation.getCenterLongitudeAsString());

			if (myLocation.getDma() != null)
				oasParams.put(PARAM_DMA_KEY, myLocation.getDma());
		}

		// Target user locations as well if it is the user's location
		Location[] locations = LocationManager.getManager().getSavedLocations();
		// User-location keys are added only when the first saved location is the device's own
		// location.
		if(locations.length > 0){
			if(LocationManager.getManager().isMyLocation(locations[0]))
			{
				Location userLocation = locations[0];
				if(userLocation.getCity() != null)
					oasParams.put(PARAM_USER_CITY, userLocation.getCity());

				if(userLocation.getState() != null)
					oasParams.put(PARAM_USER_STATE, userLocation.getState());

				if(userLocation.getZipCode() != null)
					oasParams.put(PARAM_USER_ZIP,   userLocation.getZipCode());

				if(userLocation != null && userLocation.getCountry() != null)
					oasParams.put(PARAM_USER_COUNTRY, userLocation.isUs() ? "USA" : userLocation.getCountry());
			}
		}

		//Get carrier value
		if(telephonyManager.getNetworkOperatorName() != null)
			oasParams.put(PARAM_CARRIER, telephonyManager.getNetworkOperatorName());

		// The weather fields start as "" and become null only when a forecast period has no day or
		// night image, in which case the icon key is left out.
		if (forecastIcon != null) 
			oasParams.put(PARAM_FORECAST_ICON, forecastIcon);
		
		if (humidity != null)
			oasParams.put(PARAM_HUMIDITY, humidity);

		if (temperature != null)	// Temperature is of type "WO1"
			oasParams.put(PARAM_TEMPERATURE, temperature);
			
		if (pollenLevel != null)	// Pollen is of type "HO1"
			oasParams.put(PARAM_POLLEN, pollenLevel);
			
		if (alertType != null)
			oasParams.put(PARAM_ALERT_TYPE, alertType);
		
		//"l": two characters long language code and lowercased (Spanish -  es)
		if(Locale.getDefault().getISO3Language() != null){
			oasParams.put(PARAM_LANGUAGE,   Locale.getDefault().getLanguage());
		}
	}

	public String getSiteId(int adType, String activePane)
	{
		String siteId;
		String movingPage = "";

		// Forcing the pane name here means a slot base of 1 ignores the activePane argument
		// entirely, so every lookup resolves to a StormTracker key.
		if(slotBase == 1)	// slot base 1 always uses the StormTracker site ids
			activePane = "StormTracker";

		if(DeviceInfo.isGoogle())
		{
			movingPage = "AP";	// active pane
			int scrSize =  PreferencesManager.getScreenSize();
			// Screen size 3 selects "TAB7" and 4 selects "TAB10"; any other value keeps "AP".
			// Example: pane "Map", size 4, banner gives key "MapTAB10b", which maps to "46591".
			if(scrSize == 3)	// TAB7
				movingPage = "TAB7";
			else if(scrSize == 4)
				movingPage = "TAB10";	// TAB10
		}else
		{
			movingPage = "NG";	// non-google	
		}

		String keySite;
		// Any adType other than AD_TYPE_REGULAR is treated as interstitial, so the key always ends
		// in "b" or "i".
		if(adType == AD_TYPE_REGULAR)
			keySite = activePane + movingPage + "b";	//	regular banner

		else
			keySite = activePane + movingPage + "i";	//	interstitial

		siteId = adSiteIdTable.get(keySite);
		// The == test compares references, so an empty string that is not the same object as the
		// literal "" passes; the null check is what catches keys missing from the table, such as
		// an unknown pane name.
		if(siteId == null || siteId == ""){	// this is to prevent site-id crash.
			siteId = "16602";	// this should be the home page banner site id.
			LogImpl.getLog().error("HeaderView::getSiteId - could not find the site id!!!");
		}

		return siteId;
	}
	/**
	 * DataListener Interface
	 * Retrieved WeatherData here and updates the parameters if the data has a meaningful location
	 */
	@Override
	public void dataReceived(Data d) {
		if (d != null) {
			if (d instanceof WeatherData) {
				WeatherData wd = (WeatherData)d;			
				// Data is ignored unless its location is not at 0,0 and its id matches the current
				// location, so values from another saved location never replace the targeting
				// values of the shown one.
				if(wd != null && wd.getLocation() != null && (wd.getLocation().getCenterLatitude() != 0.0f || wd.getLocation().getCenterLongitude() != 0.0f) && 
						LocationManager.getManager().getCurrentLocation() != null && wd.getLocation().getId() == LocationManager.getManager().getCurrentLocation().getId()){


					if (d instanceof NwsAlerts ) 
					{
						if(((NwsAlerts)d).getAlerts() != null && ((NwsAlerts)d).getAlerts().length > 0 )
							this.alertType =String.valueOf(((NwsAlerts)d).getAlerts()[0].getAlertType());

					}

					if (d instanceof Live) 
					{
						if (!Double.isNaN(((Live) d).getTemp()))
							temperature = String.valueOf((int)((Live) d).getTemp());

						if (!Double.isNaN(((Live) d).getHumidity()))
							humidity = String.valueOf((int)((Live) d).getHumidity());
					}

					if (d instanceof Forecast) 
					{
						// The length check requires at least two periods even though only the
						// first is read; a forecast with a single period leaves forecastIcon
						// unchanged.
						if ( ((Forecast)d).getForecastPeriods()!= null && 
								((Forecast)d).getForecastPeriods().length > 1)
						{
							ForecastPeriod forecastPeriodData = ((Forecast)d).getForecastPeriods()[0];



							if (forecastPeriodData != null)
							{
								if (forecastPeriodData.isHasDay())
									forecastIcon = String.valueOf(forecastPeriodData.getDayImageId());
								else if (forecastPeriodData.isHasNight())
									forecastIcon = String.valueOf(forecastPeriodData.getNightImageId());
								else
									forecastIcon = null;
							}
							else
							{
								forecastIcon = null;
							}
						}
					}
					
					if(d instanceof Pollen)
					{
						if (!Double.isNaN(((Pollen) d).getPollenLevelAsIndex())){
							// Truncates the index to one decimal place rather than rounding: 3.47
							// becomes 34, then 3.4, stored as "3.4".
							int format = (int)(((Pollen) d).getPollenLevelAsIndex() * 10.0);
							float num = format / 10.0f;
							pollenLevel = Float.toString(num);
						}
						// Pollen data releases any PageCountEvent held back by handleEvent; the
						// flag is set first so the replayed event takes the request branch instead
						// of being postponed again.
						isPollenReceived = true;

						// Only the most recent postponed event is kept, because each postponement
						// overwrites the previous one.
						if (postponedEvent != null){
							handleEvent(postponedEvent);
							postponedEvent = null;
						}

					}
					

				}
			}
		}
	}



	/**
	 * Fills the table that maps a key of active pane name, client type ("AP", "TAB7", "TAB10" or "NG")
	 * and ad type ("b" for banner, "i" for interstitial) to the SiteId.
	 * This will prevent us from having to write a long nested switch block or a long nested if-else-if block. 
	 */
	private void buildAdSiteIdTable()
	{
		// Keys are pane name, client type ("AP", "TAB7", "TAB10" or "NG") and "b" or "i";
		// StormTracker uses the same id for banner and interstitial in the "AP" and "NG" groups.
		adSiteIdTable.put("LiveAPb","16602");
		adSiteIdTable.put("LiveAPi","16619");
		adSiteIdTable.put("AlertAPb","16611");
		adSiteIdTable.put("AlertAPi","16612");
		adSiteIdTable.put("CameraAPb","16603");
		adSiteIdTable.put("CameraAPi","16613");
		adSiteIdTable.put("ForecastDetailsAPb","16605");
		adSiteIdTable.put("ForecastDetailsAPi","16615");
		adSiteIdTable.put("ForecastSummaryAPb","16604");
		adSiteIdTable.put("ForecastSummaryAPi","16617");
		adSiteIdTable.put("HelpAPb","16608");
		adSiteIdTable.put("HelpAPi","16618");
		adSiteIdTable.put("ForecastHourlyAPb","16606");
		adSiteIdTable.put("ForecastHourlyAPi","16616");
		adSiteIdTable.put("MapAPb","16610");
		adSiteIdTable.put("MapAPi","16620");
		adSiteIdTable.put("ConditionsAPb","16601");
		adSiteIdTable.put("ConditionsAPi","16614");
		adSiteIdTable.put("PollenAPb","16607");
		adSiteIdTable.put("PollenAPi","16621");
		adSiteIdTable.put("VideoAPb","16609");
		adSiteIdTable.put("VideoAPi","16622");
		adSiteIdTable.put("CMSAPb","47609");
		adSiteIdTable.put("CMSAPi","47610");
		adSiteIdTable.put("StormTrackerAPb","41353");
		adSiteIdTable.put("StormTrackerAPi","41353");

		adSiteIdTable.put("LiveTAB7b","45169");
		adSiteIdTable.put("LiveTAB7i","45172");
		adSiteIdTable.put("AlertTAB7b","45187");
		adSiteIdTable.put("AlertTAB7i","45188");
		adSiteIdTable.put("CameraTAB7b","45170");
		adSiteIdTable.put("CameraTAB7i","45171");
		adSiteIdTable.put("ForecastDetailsTAB7b","45175");
		adSiteIdTable.put("ForecastDetailsTAB7i","45176");
		adSiteIdTable.put("ForecastSummaryTAB7b","45173");
		adSiteIdTable.put("ForecastSummaryTAB7i","45174");
		adSiteIdTable.put("ForecastHourlyTAB7b","45177");
		adSiteIdTable.put("ForecastHourlyTAB7i","45178");
		adSiteIdTable.put("HelpTAB7b","45181");
		adSiteIdTable.put("HelpTAB7i","45182");
		adSiteIdTable.put("MapTAB7b","45185");
		adSiteIdTable.put("MapTAB7i","45186");
		adSiteIdTable.put("ConditionsTAB7b","45167");
		adSiteIdTable.put("ConditionsTAB7i","45168");
		adSiteIdTable.put("PollenTAB7b","45179");
		adSiteIdTable.put("PollenTAB7i","45180");
		adSiteIdTable.put("VideoTAB7b","45183");
		adSiteIdTable.put("VideoTAB7i","45184");
		adSiteIdTable.put("CMSTAB7b","47608");
		adSiteIdTable.put("CMSTAB7i","47607");
		adSiteIdTable.put("StormTrackerTAB7b","45189");
		adSiteIdTable.put("StormTrackerTAB7i","46620");

		adSiteIdTable.put("LiveTAB10b","46583");
		adSiteIdTable.put("LiveTAB10i","46595");
		adSiteIdTable.put("AlertTAB10b","46592");
		adSiteIdTable.put("AlertTAB10i","46605");
		adSiteIdTable.put("CameraTAB10b","46584");
		adSiteIdTable.put("CameraTAB10i","46596");
		adSiteIdTable.put("ForecastDetailsTAB10b","46586");
		adSiteIdTable.put("ForecastDetailsTAB10i","46599");
		adSiteIdTable.put("ForecastSummaryTAB10b","46585");
		adSiteIdTable.put("ForecastSummaryTAB10i","46597");
		adSiteIdTable.put("ForecastHourlyTAB10b","46587");
		adSiteIdTable.put("ForecastHourlyTAB10i","46600");
		adSiteIdTable.put("HelpTAB10b","46589");
		adSiteIdTable.put("HelpTAB10i","46602");
		adSiteIdTable.put("MapTAB10b","46591");
		adSiteIdTable.put("MapTAB10i","46604");
		adSiteIdTable.put("ConditionsTAB10b","46582");
		adSiteIdTable.put("ConditionsTAB10i","46594");
		adSiteIdTable.put("PollenTAB10b","46588");
		adSiteIdTable.put("PollenTAB10i","46601");
		adSiteIdTable.put("VideoTAB10b","46590");
		adSiteIdTable.put("VideoTAB10i","46603");
		adSiteIdTable.put("CMSTAB10b","47605");
		adSiteIdTable.put("CMSTAB10i","47606");
		adSiteIdTable.put("StormTrackerTAB10b","46593");
		adSiteIdTable.put("StormTrackerTAB10i","46614");

		adSiteIdTable.put("LiveNGb","45141");
		adSiteIdTable.put("LiveNGi","45144");
		adSiteIdTable.put("AlertNGb","45159");
		adSiteIdTable.put("AlertNGi","45160");
		adSiteIdTable.put("CameraNGb","45142");
		adSiteIdTable.put("CameraNGi","45143");
		adSiteIdTable.put("ForecastDetailsNGb","45147");
		adSiteIdTable.put("ForecastDetailsNGi","45148");
		adSiteIdTable.put("ForecastSummaryNGb","45145");
		adSiteIdTable.put("ForecastSummaryNGi","45146");
		adSiteIdTable.put("ForecastHourlyNGb","45149");
		adSiteIdTable.put("ForecastHourlyNGi","45150");
		adSiteIdTable.put("HelpNGb","45153");
		adSiteIdTable.put("HelpNGi","45154");
		adSiteIdTable.put("MapNGb","45157");
		adSiteIdTable.put("MapNGi","45158");
		adSiteIdTable.put("ConditionsNGb","45139");
		adSiteIdTable.put("ConditionsNGi","45140");
		adSiteIdTable.put("PollenNGb","45151");
		adSiteIdTable.put("PollenNGi","45152");
		adSiteIdTable.put("VideoNGb","45155");
		adSiteIdTable.put("VideoNGi","45156");
		adSiteIdTable.put("CMSNGb","47611");
		adSiteIdTable.put("CMSNGi","47612");
		adSiteIdTable.put("StormTrackerNGb","45161");
		adSiteIdTable.put("StormTrackerNGi","45161");
	}
}
