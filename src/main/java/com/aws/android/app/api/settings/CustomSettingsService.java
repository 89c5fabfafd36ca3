package com.aws.android.app.api.settings;

import com.aws.android.app.data.CustomSettingsRequest;
import com.aws.android.app.data.CustomSettingsResponse;
import com.aws.android.app.data.UserPreferenceRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Custom settings (opt-ins) and user settings of one app instance or user. The relative path comes
 * from the config ("CustomSettingsPath", "UserSettingsPath"); the settings name follows it.
 */
public interface CustomSettingsService {

    @Headers({"Content-type: application/json; charset=utf-8"})
    @GET("{path}/{settings}")
    Call<CustomSettingsResponse> getCustomSettings(@Path(value = "path", encoded = true) String path,
                                                   @Path(value = "settings", encoded = true) String settingsPath,
                                                   @Header("Authorization") String authorization,
                                                   @Header("x-instance-id") String instanceId);

    @Headers({"Content-type: application/json; charset=utf-8"})
    @POST("{path}/{settings}")
    Call<CustomSettingsResponse> postCustomSettings(@Path(value = "path", encoded = true) String path,
                                                    @Path(value = "settings", encoded = true) String settingsPath,
                                                    @Header("Authorization") String authorization,
                                                    @Header("x-instance-id") String instanceId,
                                                    @Body CustomSettingsRequest request);

    @Headers({"Content-type: application/json; charset=utf-8"})
    @PUT("{path}/{settings}")
    Call<CustomSettingsResponse> updateCustomSettings(@Path(value = "path", encoded = true) String path,
                                                      @Path(value = "settings", encoded = true) String settingsPath,
                                                      @Header("Authorization") String authorization,
                                                      @Header("x-instance-id") String instanceId,
                                                      @Body CustomSettingsRequest request);

    @Headers({"Content-type: application/json; charset=utf-8"})
    @POST("{path}")
    Call<Object> postUserSettings(@Path(value = "path", encoded = true) String path,
                                  @Header("Authorization") String authorization,
                                  @Header("x-instance-id") String instanceId,
                                  @Body UserPreferenceRequest request);
}
