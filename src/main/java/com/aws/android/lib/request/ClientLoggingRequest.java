package com.aws.android.lib.request;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.cache.Cache;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts one batch of client logging events (JSON) to the URL configured under
 * "ClientLoggingRequest"; isSuccessful tells whether the server took it.
 */
public class ClientLoggingRequest extends Request {
    private static final String TAG = ClientLoggingRequest.class.getSimpleName();
    private final JSONObject body;
    private boolean successful;

    public ClientLoggingRequest(RequestListener listener, JSONObject body) {
        super(listener);
        this.body = body;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /** The command may be null: the current command of the app is read then. The cache is unused. */
    @Override
    public void execute(Command command, Cache cache) throws Exception {
        getData(command != null ? command : DataManager.getInstance().getCommand());
    }

    @Override
    protected void getData(Command command) throws Exception {
        successful = false;
        String url = command == null ? null : command.get("ClientLoggingRequest");
        if (url == null || url.length() == 0) {
            setError("No client logging URL configured");
            return;
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                .build();
        try (Response response = Http.getClient().newCall(request).execute()) {
            successful = response.isSuccessful();
            if (!successful) {
                setError(url, "HTTP " + response.code(), ERROR_TYPE_NETWORK);
            }
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + " post failed: " + e.getMessage());
            setError(url, e.getMessage(), ERROR_TYPE_NETWORK);
        }
    }
}
