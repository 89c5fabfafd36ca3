package com.aws.android.lib.em;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.security.UrlUtils;

import java.net.URL;

import org.json.JSONObject;

public class RefreshTokenRequest extends Request {

    public static final String TAG = "RefreshTokenRequest";
    public boolean success = false;

    public RefreshTokenRequest(RequestListener requestListener, Location location) {
        super(requestListener);
    }

    /**
     * Adds '&' before a parameter unless the URL already ends in '?' or '&'. For example, "x?"
     * plus ("a","1") gives "x?a=1", and a further ("b","2") gives "x?a=1&b=2". The value is
     * appended as given.
     */
    public final void appendParam(StringBuilder url, String name, String value) {
        char lastChar = url.charAt(url.length() - 1);
        if (lastChar != '?' && lastChar != '&') {
            url.append('&');
        }
        url.append(name);
        url.append('=');
        url.append(value);
    }

    @Override
    public void getData(Command request) throws Exception {

    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public void execute(Command request, Cache cache) throws Exception {

        String urlStr = DataManager.getManager().getCommand().get(TAG);

        StringBuilder url = new StringBuilder(urlStr);
        url.append('?');
        // Returning here leaves success false and sets no error.
        if (EntityManager.getEmRefreshToken(DataManager.getManager().getContext()) == null) {
            return;
        }
        // The lowercased name gives a query such as "?refreshtoken=<token>".
        appendParam(url, "RefreshToken".toLowerCase(), EntityManager.getEmRefreshToken(DataManager.getManager().getContext()));

        try {
            URL signedApiURL = UrlUtils.signUrl("GET", "", new URL(url.toString()));

            String jsonResponse = Http.getAsStringAuth(signedApiURL.toString(), 20000L, EntityManager.getEmAccessToken(DataManager.getManager().getContext()), this);
            // If we have encountered an error - bail out.
            if (hasError()) {
                return;
            }

            if (LogImpl.getLog().isLogEnabled()) {
                LogImpl.getLog().d("RefreshTokenRequest Response received");
            }

            if (jsonResponse != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    // optString yields "" when ErrorMessage is missing, so the contains check
                    // below still works.
                    String errorMsg = jsonObject.optString("ErrorMessage");
                    // A missing Code reads as 0, which is handled as a failure.
                    int code = jsonObject.optInt("Code", 0);
                    if (code != 200) {
                        LogImpl.getLog().d(TAG + " Error Code " + code);
                        // A message naming an invalid refresh token gets error code 7; any other
                        // non-200 reply gets 4.
                        if(errorMsg.contains("Invalid refresh token") ){
                            setError(signedApiURL.toString(), errorMsg, 7);
                        }
                        else {
                            setError(signedApiURL.toString(), errorMsg, 4);
                        }
                        return;
                    }
                    JSONObject jObjResult = jsonObject.optJSONObject("Result");
                    // If Result or RefreshToken is missing, the exception lands in the inner catch
                    // and success stays false.
                    String accessToken = jObjResult.optString("AccessToken");
                    String refreshToken = jObjResult.getString("RefreshToken");
                    if (accessToken != null && refreshToken != null) {
                        EntityManager.setTokens(DataManager.getManager().getContext(), accessToken, refreshToken);
                        // success is the only signal of a completed exchange; callers read it
                        // through isSuccess.
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
