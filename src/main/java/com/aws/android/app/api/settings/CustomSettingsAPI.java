package com.aws.android.app.api.settings;

import com.aws.android.app.data.CustomSettingsRequest;
import com.aws.android.app.data.CustomSettingsResponse;
import com.aws.android.app.data.UserPreferenceRequest;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.io.Http;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * API for the custom settings (opt-ins such as CCPA or the network-quality partner) and the user's
 * unit settings. The first argument of each call identifies the caller (an access token or entity
 * id), the third the app instance (instance id or entity key).
 */
public class CustomSettingsAPI {
    public static CustomSettingsAPI instance = new CustomSettingsAPI();

    public CustomSettingsService service;

    public static CustomSettingsAPI getInstance() {
        return instance;
    }

    public Call<CustomSettingsResponse> getCustomSettings(String authorization, String relativePath,
                                                          String instanceId, String settingsPath) {
        return getService().getCustomSettings(relativePath, settingsPath, authorization, instanceId);
    }

    public Call<CustomSettingsResponse> postCustomSettings(String authorization, String relativePath,
                                                           String instanceId, String settingsPath,
                                                           CustomSettingsRequest request) {
        return getService().postCustomSettings(relativePath, settingsPath, authorization, instanceId, request);
    }

    public Call<CustomSettingsResponse> updateCustomSettings(String authorization, String relativePath,
                                                             String instanceId, String settingsPath,
                                                             CustomSettingsRequest request) {
        return getService().updateCustomSettings(relativePath, settingsPath, authorization, instanceId, request);
    }

    public Call<Object> postUserSettings(String authorization, String relativePath, String instanceId,
                                         UserPreferenceRequest request) {
        return getService().postUserSettings(relativePath, authorization, instanceId, request);
    }

    public CustomSettingsService getService() {
        if (service == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Path.getBaseURLRetrofit("CustomSettingsUrl"))
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(Http.getAuthClient())
                    .build();
            service = retrofit.create(CustomSettingsService.class);
        }
        return service;
    }
}
