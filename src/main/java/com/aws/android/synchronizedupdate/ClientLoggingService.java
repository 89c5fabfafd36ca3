/*
 * Handles intents on the IntentService worker thread to insert one client log event or delete all
 * stored events through ClientLoggingManager. Nothing is done until the consent flow is complete;
 * after that the intent action picks the operation, and null intents, null actions and unmatched
 * actions pass through without effect.
 */
package com.aws.android.synchronizedupdate;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.ClientLoggingManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;

public class ClientLoggingService extends IntentService {
	public static final String TAG = ClientLoggingService.class.getSimpleName();
	public static final String ACTION_INSERT_EVENT = "insert_event";
	public static final String ACTION_DELETE_EVENT = "delete_event";
	public static final String ACTION_DELETE_ALL_EVENTS = "delete_all_event";

	public ClientLoggingService() {
		super(TAG);
	}


	@Override
	public void onHandleIntent(@Nullable Intent intent) {
		if (LogImpl.getInstance().isDebugEnabled())
			LogImpl.getInstance().d(TAG + " onHandleIntent");

		// Checked before the intent is read, so even delete-all requests are dropped while consent
		// is incomplete.
		if (!PreferencesManager.getInstance().isConsentFlowComplete()) {
			if (LogImpl.getInstance().isDebugEnabled())
				LogImpl.getInstance().d (TAG + " Legal isAppAuthorized: false ");
			return;
		}

		if (intent != null) {
			final String action = intent.getAction();
			if (LogImpl.getInstance().isDebugEnabled())
				LogImpl.getInstance().d(TAG + "-action:" + action);

			if (action != null) {
				switch (action) {
					// Expects the event as a JSON string in the "event_json" extra.
					case ACTION_INSERT_EVENT: {
						final String eventJson = intent.getStringExtra("event_json");
						if (LogImpl.getInstance().isDebugEnabled())
							LogImpl.getInstance().d(TAG + "-insert event -> eventJson " + eventJson);
						// A missing or empty "event_json" extra is skipped instead of stored.
						if (!TextUtils.isEmpty(eventJson))
							ClientLoggingManager.insertEvent(this, eventJson);
						break;
					}
					case ACTION_DELETE_ALL_EVENTS: {

						ClientLoggingManager.deleteAllEvents(this);

						break;
					}
				}
			}
		}
	}

}
