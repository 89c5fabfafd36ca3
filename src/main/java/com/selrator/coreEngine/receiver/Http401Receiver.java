package com.selrator.coreEngine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.http.ErrorManager;

/**
 * Receives WebServiceHelper's local broadcast of an HTTP 401 answer and reports it to the app as an
 * authentication error, so the app can renew its credentials.
 */
public class Http401Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DEMError error = new DEMError("ErrorAuthentication", intent.getIntExtra("statusCode", 401),
                "Request not authorised");
        error.addAdditionalInfo("LocalizedDescription", String.valueOf(intent.getStringExtra("statusMessage")));
        ErrorManager.getInstance().publishError(error);
    }
}
