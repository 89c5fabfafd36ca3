/*
 * Process-wide entry point that gates outgoing web-service requests behind an on/off switch.
 * Callers get the single instance, can toggle it with setEnabled, and call sendRequest, which
 * builds a new WebServiceHelper on each call so each request carries its own listener.
 */
package com.selrator.coreEngine.networking.manager;

import android.content.Context;

import com.selrator.coreEngine.networking.request.WebServiceRequest;
import com.selrator.coreEngine.networking.request.WebServiceResponse;
import com.selrator.coreEngine.networking.webservices.WebServiceHelper;

public class NetworkingManager {

    private boolean enabled = true;
    /**
     * Created lazily by getInstance; the second null check inside the class lock keeps two racing
     * threads from each building an instance.
     */
    private static NetworkingManager instance = null;

    private NetworkingManager() {
    }

    public static NetworkingManager getInstance() {
        if (instance == null) {
            synchronized (NetworkingManager.class) {
                if (instance == null) {
                    instance = new NetworkingManager();
                }
            }
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        getInstance().enabled = enabled;
    }

    public interface ResponseListener {
        /**
         * Receives the finished response and the helper's context; on the IMMEDIATE path this runs
         * on a background thread, on the queued path on the main thread.
         */
        void onResponse(WebServiceResponse response, Context context);
    }

    /**
     * Returns false without contacting anything when switched off or given a null context;
     * otherwise returns what the helper reports about dispatch, not whether the request later
     * succeeds.
     */
    public boolean sendRequest(Context context, final WebServiceRequest request, ResponseListener listener) {
        if (isEnabled() && context != null) {
            WebServiceHelper webServiceHelper = new WebServiceHelper(context);
            return webServiceHelper.sendRequest(request, listener);
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
