/*
 * Dispatches one request once its required network is available and routes the result back.
 * sendRequest stores the caller's listener, then either runs the request on a new thread through
 * WebServiceClient.execute for IMMEDIATE priority or queues it with the job service and a
 * main-thread ResponseReceiver. Both paths end in deliverResponse, and a 401 reply also goes out
 * as a local broadcast to a shared Http401Receiver.
 */
package com.selrator.coreEngine.networking.webservices;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.receiver.Http401Receiver;
import com.selrator.coreEngine.networking.manager.NetworkingManager;
import com.selrator.coreEngine.networking.request.RequestTypes;
import com.selrator.coreEngine.networking.request.WebServiceRequest;
import com.selrator.coreEngine.networking.request.WebServiceResponse;
import com.selrator.coreEngine.networking.util.NetworkUtils;

public class WebServiceHelper {
    private NetworkingManager.ResponseListener listener;
    private Context context;
    /**
     * Lets the anonymous Runnable hand this helper to the client as its listener.
     */
    private WebServiceHelper self;
    /**
     * Static so one receiver serves every helper in the process; it is registered on first use and
     * kept.
     */
    private static Http401Receiver http401Receiver;

    public WebServiceHelper(Context context) {
        this.context = context;
        this.self = this;
    }

    /**
     * Registers the 401 receiver once and reuses it for later broadcasts.
     */
    private LocalBroadcastManager registerAndGetManager(Context context, String broadCastActionString) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        synchronized (WebServiceHelper.class) {
            if (http401Receiver == null) {
                http401Receiver = new Http401Receiver();
                IntentFilter localIntentFilter2 = new IntentFilter();
                localIntentFilter2.addAction(broadCastActionString);
                broadcastManager.registerReceiver(http401Receiver, localIntentFilter2);
            }
        }
        return broadcastManager;
    }

    public boolean broadcastHttp401(int statusCode, String statusMessage) {
        Boolean res = false;
        try {
            // The action string is the class name plus a suffix and has to match between the
            // receiver's filter and the Intent below.
            LocalBroadcastManager mLocalBroadcastManager = registerAndGetManager(context, WebServiceHelper.class.getName() + ".ACTION_HTTP_CODE_401");
            Intent mIntent = new Intent(WebServiceHelper.class.getName() + ".ACTION_HTTP_CODE_401");
            mIntent.putExtra("statusCode", statusCode);
            mIntent.putExtra("statusMessage", statusMessage);
            mLocalBroadcastManager.sendBroadcast(mIntent);
            res = true;
        } catch (Exception ex) {
            Logger2.logEntry(true, "WSH", "onHttpResponseCode401", "Exception : " + ex.getLocalizedMessage());
        }
        return res;
    }

    public boolean sendRequest(WebServiceRequest request, NetworkingManager.ResponseListener listener) {
        this.listener = listener;
        if (request != null && context != null) {
            // ANY accepts Wi-Fi or mobile data; WIFI and MOBILEDATA need that specific active
            // network. With no suitable network nothing is sent and false is returned.
            if ((request.getNetworkType() == RequestTypes.NetworkType2.ANY && (NetworkUtils.isWifiConnected(context) || NetworkUtils.isMobileDataConnected(context)))
                    || (request.getNetworkType() == RequestTypes.NetworkType2.WIFI && NetworkUtils.isWifiConnected(context))
                    || (request.getNetworkType() == RequestTypes.NetworkType2.MOBILEDATA && NetworkUtils.isMobileDataConnected(context))) {
                boolean result = false;
                if (request.getPriority() == RequestTypes.Priority.IMMEDIATE) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            WebServiceClient webServiceClient = new WebServiceClient();
                            webServiceClient.execute(request, self, context);
                        }
                    };

                    Thread thread = new Thread(runnable);
                    thread.start();
                    // True means the thread started, not that the call succeeded; the outcome
                    // arrives only through the listener.
                    result = true;
                } else {
                    // The main-looper Handler makes the queued path deliver its result on the main
                    // thread.
                    ResponseReceiver responseReceiver = new ResponseReceiver(new Handler(Looper.getMainLooper()), this);
                    result = NetworkingJobIntentService.enqueue(context, request, responseReceiver);
                }
                return result;
            }
        }
        return false;
    }

    public boolean deliverResponse(WebServiceResponse response) {
        // Returns false when no listener was set, for example if sendRequest was never called on
        // this helper.
        if (listener != null) {
            listener.onResponse(response, context);
            return true;
        }
        return false;
    }
}
