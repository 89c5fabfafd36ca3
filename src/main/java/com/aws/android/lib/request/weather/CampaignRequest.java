/*
 * Requests the campaigns the server has for a location, tells the server which campaign ids were
 * already recorded, and stores the parsed result in `campaigns`. `getData(Command)` reads the
 * comma-separated id list from the default shared preferences, builds and signs the URL, downloads
 * the body and hands the JSON to `parseCampaigns`. `parseCampaigns` appends any new ids to the
 * same preference and commits it, so each call feeds the next request. Cached results are keyed by
 * the location's row id. `getData()` copies `campaigns`, so either a cache hit or a fetch must
 * come first.
 */
package com.aws.android.lib.request.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.aws.android.lib.R;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.campaign.CampaignData;
import com.aws.android.lib.data.campaign.CampaignParameter;
import com.aws.android.lib.data.campaign.Campaigns;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.ErrorHandler;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.security.UrlUtils;
import com.aws.android.lib.util.WBUtils;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampaignRequest extends WeatherRequest {

	/**
	 * Holds the class's simple name; used as the log prefix through `getTag`.
	 */
	public final String tag = CampaignRequest.class.getSimpleName();
	
	/**
	 * Null until `checkCache` hits or `parseCampaigns` runs; `getData()` calls `copy()` on it.
	 */
	public Campaigns campaigns;
	public Context context;
	public SharedPreferences preferences;

	public CampaignRequest(Context context, RequestListener listener, Location location) {
		super(listener, location);
		this.context = context;
		// This is the same default preferences store that `parseCampaigns` writes the shown ids
		// to.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit();
		cacheDuration = CacheManager.getCacheInterval("CampaignDataRequestNormal");
	}

	public static String getTag(CampaignRequest request) {
		return request.tag;
	}

	@Override
	public void cacheData(Cache cache) {
		Location loc = getLocation();
		if (campaigns != null) {
			// Stored under the location's row id, so each location has its own entry. Nothing is
			// written while `campaigns` is null.
			cache.putData(campaigns, loc.getRowId());
		}
	}

	@Override
	public boolean checkCache(Cache cache) {		
		Location loc = getLocation();
		// A fresh `Campaigns` is passed as the object to load into. On a hit the cast result
		// replaces the field.
		Data cacheData = cache.loadData(new Campaigns(), loc.getRowId(), getCacheDuration());
		if (cacheData != null) {
			campaigns = (Campaigns) cacheData;
			return true;
		}
		return false;
	}

	public Campaigns getCampaigns() {
		return campaigns;
	}

	/**
	 * Parses the campaign list and records the ids of the received campaigns in the preferences.
	 *
	 * @param jsonObj
	 */
	public final void parseCampaigns(JSONObject jsonObj) {		
	    // Reset before any validation, so an error response or missing data leaves an empty
	    // `Campaigns` rather than the previous one.
	    campaigns = new Campaigns();
	    // The body is accepted when `ErrorMessage` is absent or its text equals "null" in any
	    // case. An explicit JSON null is included, because `optString` renders it as "null".
	    if (jsonObj != null && (jsonObj.opt("ErrorMessage") == null || (jsonObj.optString("ErrorMessage", "null").equalsIgnoreCase("null")))){
	        int code = jsonObj.optInt("Code", 0);
			// Only code 200 goes on; a missing `Code` defaults to 0 and is rejected like any other
			// value.
			if (code == 200) {
				JSONObject result = jsonObj.optJSONObject("Result");
	            if (result != null) {
                    JSONArray jsonCampaignList = result.optJSONArray("Campaigns");
                    if (jsonCampaignList != null){
	                    // Sized to the full JSON length. Entries that are not objects, or that
	                    // have no `Parameters` array, stay as null slots.
	                    CampaignData[] campaignList = new CampaignData[jsonCampaignList.length()];

	                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	                    // Ids recorded so far, each followed by a comma, for example "12,34,".
	                    String strCampaignIdsShow = sharedPreferences.getString("Campaigns_Shown", null);

	                    for (int i=0; i < jsonCampaignList.length(); i++){

	                        JSONObject jCampaign = jsonCampaignList.optJSONObject(i);
	                        if (jCampaign != null){
	                        	CampaignData campaign = new CampaignData();	                        	
	                        	
	                            String strCampaignId = jCampaign.optString("CampaignId", null);
	                            String strCampaignName = jCampaign.optString("CampaignName", null);
	                            String strCampaignTypeId = jCampaign.optString("CampaignTypeId", null);
	                            String strCampaignActionId = jCampaign.optString("CampaignActionId", null);

	                            // Ids not yet in the stored list are appended to it, so the list
	                            // grows across calls without adding duplicates; a missing id adds
	                            // the text "null".
	                            if (strCampaignIdsShow == null) {
	                            	strCampaignIdsShow = "";
	                            }

	                            // The leading comma lets the first id match too. Stored "12,34,"
	                            // is tested as ",12,34,", so id 34 (",34,") is found and skipped.
	                            // Id 5 (",5,") is not found, and the list becomes "12,34,5,".
	                            if (!("," + strCampaignIdsShow).contains("," + strCampaignId + ",")) {
	                            	strCampaignIdsShow = strCampaignIdsShow.concat(strCampaignId).concat(",");
	                            }

	                            campaign.setCampaignId(strCampaignId);
	                            campaign.setCampaignName(strCampaignName);
	                            campaign.setCampaignTypeId(strCampaignTypeId);
	                            campaign.setCampaignActionId(strCampaignActionId);

	                            JSONArray jsonCampaignParams = jCampaign.optJSONArray("Parameters");
	                            if (jsonCampaignParams != null){
	                                // Same length as the JSON array; non-object entries leave null
	                                // slots.
	                                CampaignParameter[] parameterList = new CampaignParameter[jsonCampaignParams.length()];

	                                for (int j=0; j < jsonCampaignParams.length(); j++){

	                                    JSONObject jParam = jsonCampaignParams.optJSONObject(j);
	                                    if (jParam != null ){
	                                        CampaignParameter campaignParam = new CampaignParameter();	

	                                        String strParamId = jParam.optString("ParameterId", null);
	                                        String strUsage = jParam.optString("Usage", null);
	                                        JSONArray jParamValues = jParam.optJSONArray("Values");
	                                        // Only the first element of `Values` is kept. A
	                                        // missing array or a missing first element gives null.
	                                        String strValue = (jParamValues != null)? jParamValues.optString(0,null):null;

	                                        campaignParam.setParameterId(strParamId);
	                                        campaignParam.setUsage(strUsage);
	                                        campaignParam.setValue(strValue);

	                                        parameterList[j]=campaignParam;
	                                    }
	                                }
	                                
	                                campaign.setParameters(parameterList);
	                                // A campaign reaches the list only when it has a `Parameters`
	                                // array. Its id is recorded in preferences either way.
	                                campaignList[i]=campaign;
	                            }
	                        }
	                    }
	                    // Written once after the loop, and `commit` writes synchronously, so the
	                    // next `getData` reads the updated list.
	                    SharedPreferences.Editor editor = sharedPreferences.edit();
	                    editor.putString("Campaigns_Shown", strCampaignIdsShow);
	                    editor.putBoolean("ShouldIgnoreWEWD", false); //reset given ignore flag
	                    
	                    editor.commit();
	                    // Reached only when a `Campaigns` array exists; otherwise `campaigns`
	                    // stays the empty object created at the top.
	                    campaigns.setCampaigns(campaignList);
                    }
                }
            }
          }
	  }

	@Override
	public Data[] getData() {
		// Hands out a copy of `campaigns`; throws if no cache hit or fetch has set it.
		return new Data[] { campaigns.copy() };
	}

	@Override
	public void getData(Command command) throws Exception {
        try {
            // The base string comes from the command. The query text is appended with no
            // separator, so the base must already end with one.
            String baseURL = command.get("CampaignDataRequestNormal");

            String campaignsrun = preferences.getString("Campaigns_Shown", null);              
            // The trailing comma is dropped, so "12,34," becomes "12,34". With nothing stored, the
            // literal text "null" is sent.
            if (campaignsrun != null && campaignsrun.endsWith(",")){
        		campaignsrun = campaignsrun.substring(0, campaignsrun.lastIndexOf(","));
        	}
            // Launch count is read from a preference whose key is a string resource; it defaults
            // to 0.
            int numLaunches = preferences.getInt(context.getResources().getString(R.string.prefs_num_launches_key), 0);
            String urlStr;
            StringBuilder URLbuilder = new StringBuilder(baseURL);
             urlStr = URLbuilder.append("application=" + AndroidContext.getContext().getPackageName() +
                    "&appversion=" + WBUtils.getAppVersionName(context) +
                    "&campaignsrun=" + campaignsrun +
                    "&numberopens=" + numLaunches +
                    "&verbose=true&").append("locationType=" + "latitudelongitude" + "&" + "location=" +
                    location.getCenterLatitudeAsString() + "," + location.getCenterLongitudeAsString()).toString();

            // Signed as a GET with an empty body. The error handler only logs, so the returned
            // body is still parsed below.
            String responseS = Http.getAsStringWithHandler(UrlUtils.signUrl("GET", "", new URL(urlStr)).toString(), new ErrorHandler() {
                @Override
                public void setError(String url, String errorMessage, int errorType) {
                    LogImpl.getLog().d(getTag(CampaignRequest.this) + "getAsStringOKHTTP-> error - url : " + url + ", errorMessage : " + errorMessage + " , errorType : " + errorType);
                }
            });
            // A body that is not JSON, or any earlier failure, lands in the catch below, which
            // only prints the stack trace. `campaigns` then keeps whatever it held before.
            JSONObject response = new JSONObject(responseS);
            parseCampaigns(response);
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
}
