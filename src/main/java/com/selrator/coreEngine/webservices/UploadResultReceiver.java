package com.selrator.coreEngine.webservices;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.datastore.TripManager;
import com.selrator.coreEngine.http.Logger2;

/**
 * A ResultReceiver for receiving response back from the trip upload service, after the trip
 * summary was uploaded
 */

public class UploadResultReceiver extends CallbackResultReceiver {
    private Context context;

    public UploadResultReceiver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle extras) {
        super.onReceiveResult(resultCode, extras);
        Logger2.logWithTagAndDetail("upload receiver", "onReceiveResult", "uploaded");

        // Bulk upload runs only when the sender asked for it in the extras.
        if (extras != null && !extras.isEmpty() && extras.getBoolean("TriggerBulkUpload")) {
            //Trigger the bulk upload after the trip summary got uploaded
            TripManager.uploadUnSubmittedTrips(context, DataStore.getApplicationPath(context));
        }
    }
}
