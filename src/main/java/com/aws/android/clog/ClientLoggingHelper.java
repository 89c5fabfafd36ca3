/*
 * Stamps a client logging event with the current time, turns it into JSON with Jackson and hands
 * it on for storage. On Oreo or newer the JSON goes into androidx.work Data queued through
 * WorkerManager; on older devices it goes into an Intent that starts ClientLoggingService. Both
 * routes carry the action "insert_event" and the JSON under the key "event_json". Any failure,
 * including a serialization error, is caught and only logged.
 */
package com.aws.android.clog;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;

import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.data.clog.ClientLoggingEvent;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.synchronizedupdate.ClientLoggingService;
import com.aws.android.workers.WorkerManager;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.Calendar;

public class ClientLoggingHelper {

    private static final String TAG = ClientLoggingHelper.class.getSimpleName();

    public static void logEvent(Context context, ClientLoggingEvent event) {
        try {
            // The timestamp is overwritten here, so any time the caller already set, as
            // RNClientLoggingModule does, is replaced by the moment of logging.
            event.setTimestamp(Calendar.getInstance().getTimeInMillis());

            ObjectMapper mapper = new ObjectMapper();
            // With these settings an event whose bean has no serializable properties is written as
            // "{}" instead of throwing, and unknown properties would be ignored if this mapper
            // were used to read.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

            String jsonString = mapper.writeValueAsString(event);
            if (LogImpl.getLog().isLogEnabled()) LogImpl.getLog().d(TAG+": CLOG Event: "+jsonString);

            // Newer devices hand the event to a worker, older ones to the logging service
            if (DeviceInfo.isOreoOrAbove()) {
                Data workerData = new Data.Builder()
                        .putString("action", "insert_event")
                        .putString("event_json", jsonString)
                        .build();
                WorkerManager.getInstance(context).enqueueClientLogging(workerData);
            } else {
                Intent intent = new Intent(context, ClientLoggingService.class);
                intent.setAction("insert_event");
                intent.putExtra("event_json", jsonString);
                context.startService(intent);
            }
        } catch (Exception e) {
            if (LogImpl.getLog().isLogEnabled()) LogImpl.getLog().error(TAG+": Failed to send client logging: "+e);
        }
    }
}
