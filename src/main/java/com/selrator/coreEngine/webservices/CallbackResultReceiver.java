package com.selrator.coreEngine.webservices;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Generic declaration of object responsible for receiving results from an executed service. The ResultReceiver just invokes
 * the listener when a result is received.
 */

public class CallbackResultReceiver extends ResultReceiver {
    private ResultListener listener;

    public CallbackResultReceiver(Handler handler) {
        super(handler);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        // With no listener set, results are dropped.
        if (listener != null) {
            listener.onResultReceived(resultCode, resultData);
        }
    }

    public interface ResultListener {
        void onResultReceived(int resultCode, Bundle resultData);
    }
}
