/*
 * Supplies the enrollment token that the authentication provider base class asks for, and logs the
 * success and failure callbacks it receives. fetchEnrollmentToken hands off to
 * getArityEnrollmentToken. That method makes a blocking Retrofit call through the
 * ArityEnrollmentAPI singleton, using the bearer token given at construction, then unwraps the
 * response body, its data and the token. Each failure path logs and returns an empty string rather
 * than throwing.
 */
package com.aws.android.arity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrator.appex.provider.ArityAuthenticationProvider;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;

import kotlin.coroutines.Continuation;

import retrofit2.Call;
import retrofit2.Response;

public class ArityAuthenticator extends ArityAuthenticationProvider {
    public final static String LOG_TAG = "ArityAuthenticator";

    public final String bearerToken;

    public ArityAuthenticator(@NonNull final String authToken) {
        this.bearerToken = authToken;
    }

    @Nullable
    @Override
    public Object fetchEnrollmentToken(@NonNull Continuation<? super String> continuation) {
        return getArityEnrollmentToken();
    }

    @Override
    public void onAuthenticationSucceeded(@Nullable String userId, @Nullable String appId, @Nullable String experienceId) {
        LogImpl.getLog().d(LOG_TAG + " onAuthenticationSucceeded: userId " + userId + " orgId " + appId + " deviceId " + experienceId);
    }

    @Override
    public void onAuthenticationFailed(@NonNull Exception exception) {
        LogImpl.getLog().d(LOG_TAG + " onAuthenticationFailed " + exception.getMessage());
    }

    @Nullable
    public final String getArityEnrollmentToken() {
        // Starting with an empty string lets every failure branch fall through to the same return.
        // The result is null only when the server sends a data object whose token is null.
        String token = "";
        String path = Path.getBaseURL("ArityEnrollmentPath");
        LogImpl.getLog().d(LOG_TAG + " getArityEnrollmentToken: Path" + path);

        final Call<ArityEnrollmentResponse> retrofitCall = ArityEnrollmentAPI.getInstance()
                .getEnrollmentToken(bearerToken, path);
        try {
            // execute() blocks until the reply arrives. Network and parsing exceptions are caught
            // below and logged, leaving token empty.
            Response<ArityEnrollmentResponse> response = retrofitCall.execute();
            if (response.isSuccessful()) {
                final ArityEnrollmentResponse arityResponse = response.body();
                if (arityResponse != null) {
                    LogImpl.getLog().d(LOG_TAG + " getArityEnrollmentToken: code " + arityResponse.code);
                    ArityEnrollmentResponse.ResponseData enrollmentData = arityResponse.data;
                    if (enrollmentData != null) {
                        token = enrollmentData.token;
                        LogImpl.getLog().d(LOG_TAG + " getArityEnrollmentToken: token received");
                    } else {
                        LogImpl.getLog().d(LOG_TAG + " getArityEnrollmentToken: error " + arityResponse.error);
                    }
                } else {
                    LogImpl.getLog().d(LOG_TAG + " getArityEnrollmentToken: API Response Not Available ");
                }
            } else {
                LogImpl.getLog().d(LOG_TAG + " getArityEnrollmentToken: API Request Failed " + response.message());
            }
        } catch (Exception ex) {
            LogImpl.getLog().d(LOG_TAG + " getArityEnrollmentToken: Exception " + ex.getMessage());
        }
        return token;
    }
}
