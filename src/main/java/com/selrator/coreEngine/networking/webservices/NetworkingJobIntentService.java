/*
 * Background job that runs a queued request away from the caller's thread. enqueue packs the
 * request and a ResultReceiver into an Intent; onHandleWork unpacks them, runs the request with
 * retries through a new WebServiceClient, and sends the response back to the receiver in a Bundle
 * under the key RESPONSE.
 */
package com.selrator.coreEngine.networking.webservices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.networking.request.WebServiceRequest;
import com.selrator.coreEngine.networking.request.WebServiceResponse;

import java.net.ProtocolException;

public class NetworkingJobIntentService extends JobIntentService {
    public static boolean enqueue(Context context, WebServiceRequest request, ResponseReceiver receiver) {
        // Without a receiver the result would have nowhere to go, so nothing is queued and false
        // tells the caller.
        if (receiver == null) return false;

        Intent intent = new Intent(context, NetworkingJobIntentService.class);
        intent.putExtra("REQUEST", request);
        intent.putExtra("RECEIVER", receiver);
        // Every enqueue uses the same fixed job id, so all requests go to one work queue and are
        // handled one after another.
        enqueueWork(context, NetworkingJobIntentService.class, 20200506, intent);
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        try {
            // A failure here or later is only logged and the receiver is never called, so the
            // caller's listener gets no response at all.
            if (!intent.hasExtra("REQUEST") || !intent.hasExtra("RECEIVER")) {
                throw new ProtocolException("Missing DERequest or ResultReceiver");
            }
            WebServiceRequest request = (WebServiceRequest) intent.getSerializableExtra("REQUEST");
            ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
            WebServiceClient webServiceClient = new WebServiceClient();
            WebServiceResponse response = webServiceClient.executeWithRetries(request, getApplicationContext());
            Bundle bundle = new Bundle();
            bundle.putSerializable("RESPONSE", response);
            receiver.send(20200506, bundle);
        } catch (Exception e) {
            Logger2.logEntry(true, "UJIS", "onHandleWork", "Exception: " + e.getLocalizedMessage());
        }
    }
}
