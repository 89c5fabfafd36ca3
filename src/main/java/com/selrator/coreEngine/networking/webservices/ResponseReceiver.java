/*
 * Takes the job service's result and forwards it to the WebServiceHelper that queued it, on the
 * thread of the Handler given to the constructor.
 */
package com.selrator.coreEngine.networking.webservices;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.selrator.coreEngine.networking.request.WebServiceResponse;

import java.net.HttpURLConnection;

public class ResponseReceiver extends ResultReceiver {
    private WebServiceHelper listener;

    public ResponseReceiver(Handler handler, WebServiceHelper listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        WebServiceResponse response = (WebServiceResponse) resultData.getSerializable("RESPONSE");
        // The listener is notified first; a 401 then also triggers the helper's local broadcast.
        listener.deliverResponse(response);
        if(response.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED ) {
            listener.broadcastHttp401(response.getResponseCode(), response.getResponseMessage());
        }
    }
}
