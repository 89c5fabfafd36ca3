package com.aws.android.lib.em;

import android.text.TextUtils;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.security.UrlUtils;

import java.net.URL;

/**
 * Signs the user out: tells the account service (the config's "SignOutRequest" URL) that this
 * installation's sign-in ends, then drops the tokens and user info kept on the device. The local
 * sign-out happens even when the service cannot be reached; a failure is left as the error.
 */
public class SignOutRequest extends Request {

    public static final String TAG = "SignOutRequest";

    private final String accessToken;
    private final String appInstanceId;

    public SignOutRequest(RequestListener listener, String accessToken, String appInstanceId) {
        super(listener);
        this.accessToken = accessToken;
        this.appInstanceId = appInstanceId;
    }

    @Override
    public void getData(Command command) throws Exception {
    }

    @Override
    public void execute(Command command, Cache cache) throws Exception {
        String base = command != null ? command.get(TAG) : null;
        try {
            if (TextUtils.isEmpty(base)) {
                setError(TAG + " has no URL");
            } else if (!TextUtils.isEmpty(accessToken)) {
                URL url = UrlUtils.signUrl("POST", "", new URL(base + "?appinstanceid=" + appInstanceId));
                String response = Http.postDataOAuth(url.toString(), "", "application/json", accessToken);
                if (TextUtils.isEmpty(response)) {
                    setError(url.toString(), "Empty Response", 6);
                }
            }
        } finally {
            EntityManager.logOut(DataManager.getInstance().getContext());
        }
    }
}
