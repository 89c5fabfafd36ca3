/*
 * Stores or clears client logging events in the background, as chosen by the "action" value in the
 * work input. doWork reads the action and an optional event JSON string and passes them to
 * handleAction, which either inserts one event through ClientLoggingManager or deletes all stored
 * events.
 */
package com.aws.android.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.ClientLoggingManager;
import com.aws.android.lib.security.utils.TextUtils;

public class ClientLoggingWorker extends BaseWorker {

    public static final String logTag = "ClientLoggingWorker";

    public Context context;

    public ClientLoggingWorker(@NonNull Context context, @NonNull WorkerParameters params) {

        super(context, params);
        this.context = context;
    }

    /**
     * An empty or unrecognised action does nothing; "insert_event" needs a non-empty event JSON,
     * while "delete_all_event" ignores it.
     */
    public final void handleAction(String action, String eventJson) {

        if (!TextUtils.isEmpty(action)) {

            switch (action) {

                case "insert_event":

                    if (LogImpl.getInstance().isDebugEnabled())
                        LogImpl.getInstance().d(logTag + "-insert event -> eventJson " + eventJson);

                    if (!TextUtils.isEmpty(eventJson)) {

                        // The returned row id is only logged.
                        long id = ClientLoggingManager.insertEvent(context, eventJson);

                        if (LogImpl.getInstance().isDebugEnabled())
                            LogImpl.getInstance().d(logTag + "-insert event -> id " + id);
                    }

                    break;

                case "delete_all_event":

                    int count = ClientLoggingManager.deleteAllEvents(context);

                    if (LogImpl.getInstance().isDebugEnabled())
                        LogImpl.getInstance().d(logTag + "-deleted events -> count " + count);

                    break;
            }
        }
    }


    @NonNull
    @Override
    public Result doWork() {

        if (LogImpl.getInstance().isDebugEnabled()) {

            LogImpl.getInstance().d(logTag + " doWork()");
        }

        try {

            Data inputData = getInputData();

            if(inputData != null) {

                String action = inputData.getString("action");
                String eventJson = inputData.getString("event_json");

                // Missing input keys arrive as null and fall through handleAction as a no-op,
                // which still counts as success.
                handleAction(action, eventJson);
            }

            return Result.success();
        }
        catch (Exception e) {

            if(LogImpl.getInstance().isDebugEnabled())
                LogImpl.getInstance().d(logTag + " doWork " + e.getMessage());

            // An exception thrown while handling the action reports failure instead of success.
            return Result.failure();
        }
    }
}
