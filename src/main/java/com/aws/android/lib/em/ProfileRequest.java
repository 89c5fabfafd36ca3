package com.aws.android.lib.em;

import android.content.Context;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.cache.CacheRequest;
import com.aws.android.lib.security.UrlUtils;

import java.net.URL;

import org.json.JSONObject;

public class ProfileRequest extends CacheRequest {
    public Location[] locations;
    public UserInfo userInfo;
    public Setting setting;
    public Context context;

    public ProfileRequest(Context context, RequestListener requestListener) {
        super(requestListener);
        userInfo = new UserInfo();
        setting = new Setting();
        this.context = context;
    }

    public Location[] getLocations() {
        return locations;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public Setting getSetting() {
        return setting;
    }

    @Override
    public void getData(Command request) throws Exception {

        String urlStr = DataManager.getManager().getCommand().get("ProfileRequest");
        StringBuilder url = new StringBuilder(urlStr).append('?');

        String instanceIdStr = "appinstanceid=" + EntityManager.getInstanceId(DataManager.getManager().getContext());
        url.append(instanceIdStr);

        try {
            URL signedApiURL = UrlUtils.signUrl("GET", "", new URL(url.toString()));

            // Unlike the location GET, this uses the authenticated call on every run and passes
            // whatever token is stored.
            String jsonBody = Http.getAsStringAuth(signedApiURL.toString(), 20000L, EntityManager.getEmAccessToken(context), this);
            // If we have encountered an error - bail out.
            if (hasError()) {
                return;
            }

            if (LogImpl.getLog().isLogEnabled()) {

                LogImpl.getLog().d("PROFILE DATA : " + jsonBody);
            }
            JSONObject jsonObject = new JSONObject(jsonBody);
            // getJSONObject throws when r is missing; the outer catch then handles it and all
            // three results keep their earlier values.
            JSONObject resultJSONObject = jsonObject.getJSONObject("r");
            if (resultJSONObject != null) {
                ProfileParser locationJSONParser = new ProfileParser(resultJSONObject);

                // Each parse reads its own key from the same object, so the order of these three
                // calls does not affect the results.
                locations = locationJSONParser.parseLocations();
                userInfo = locationJSONParser.parseUserInfo();
                setting = locationJSONParser.parseSettings();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean checkCache(Cache cache) {
        // Reporting a miss means every run fetches from the network.
        return false;
    }

    @Override
    public void cacheData(Cache cache) {

    }

    @Override
    public Data[] getData() {
        // Results are read through the getters, so no Data items are returned.
        return new Data[0];
    }

}
