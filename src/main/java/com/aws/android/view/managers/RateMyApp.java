package com.aws.android.view.managers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.aws.android.TyphoonApplication;
import com.aws.android.activity.RateMyAppActivity;
import com.aws.me.lib.manager.prefs.PreferencesManager;

/**
 * Takes care of all the business logic, counting page views etc, for the
 * dialog box asking the user to rate the application.
 */
public class RateMyApp {

	// constant for the amount of time allowed between prompts.
	private final int PROMPT_INTERVAL = 1000 * 60 * 60 * 24; 
	
	// number of page views before displaying the dialog
	private final int PAGE_VIEWS_THRESHOLD = 8;
	
	// number of 'page views' we need to continue to see in the session
	// before displaying the dialog
	private final int SESSION_PAGE_VIEWS_THRESHOLD = 4;
	
	// number of prompts after which the 'no thanks' option is offered
	private final int NO_THANKS_PROMPT_COUNT = 3;

	// keys to store the data on the Android OS
	private final String APP_RATED = "rma_app_rated";
	private final String NO_THANKS = "rma_no_thanks";
	private final String LAST_PROMPT_TS = "rma_last_prompt_ts";
	private final String PROMPT_COUNT = "rma_prompt_count";

	// key for whether to show the 'no thanks' option
	public final String SHOW_NO_THANKS = "rma_show_no_thanks";

	// whether or not we've already been rated
	private boolean appRated;
	// set if the user has hit the no thanks button
	private boolean noThanks;
	// holds the last timestamp where the user was prompted
	private long lastPromptTs;
	// number of times the user has been prompted
	private int promptCount;
	// total page views
	private int pageViews;
	// number of pages viewed since this session started
	private int sessionPageViews;

	// context used for preferences and starting the prompt activity
	private Context context;

	
	/**
	 * One shared instance; the context passed on first use is kept for its whole life.
	 */
	private static RateMyApp instance = null;

	/**
	 * Persisted state is loaded once here. Page view counters are not persisted and start at zero
	 * each process.
	 */
	private RateMyApp(Context context) {
		SharedPreferences androidPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		appRated = androidPrefs.getBoolean(APP_RATED, false);
		noThanks = androidPrefs.getBoolean(NO_THANKS, false);
		lastPromptTs = androidPrefs.getLong(LAST_PROMPT_TS, 0);
		promptCount = androidPrefs.getInt(PROMPT_COUNT, 0);

		this.context = context;

		Log.d("RMA", String.format("appRated=%s noThanks=%s lastPromptTs=%d promptCount=%d",
			appRated, noThanks, lastPromptTs, promptCount));
	}
	
    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static synchronized RateMyApp getInstance(Context context) {
        if (instance == null) {
            instance = new RateMyApp(context);
        }
        return instance;
    }


	public void resetSessionPageViews() {
		sessionPageViews = 0;
	}

	/**
	 * Counts a page view and shows the rating prompt once the thresholds
	 * are reached.
	 */
	public void onPageCountEvent() {
		// Once rated or declined, views stop being counted and no further prompts occur.
		if (!appRated && !noThanks) {
			pageViews++;
			sessionPageViews++;

			long ts = System.currentTimeMillis();
			// All three checks are strict. Example: the prompt needs a 9th total view, a 5th view
			// this session, and more than 24 hours (86,400,000 ms) since the last prompt.
			if (pageViews > PAGE_VIEWS_THRESHOLD
					&& sessionPageViews > SESSION_PAGE_VIEWS_THRESHOLD
					&& ts - lastPromptTs > PROMPT_INTERVAL) {
				lastPromptTs = ts;
				// Both counters restart after a prompt, so the next prompt needs the full
				// thresholds again.
				sessionPageViews = pageViews = 0;

				// increment and store the prompt count
				incrementPromptCount();

				SharedPreferences androidPrefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				androidPrefs.edit().putLong(LAST_PROMPT_TS, ts).commit();

				// fire up the activity
				Intent intent = new Intent(context, RateMyAppActivity.class);
				// Starting an activity from a non-Activity context may need
				// FLAG_ACTIVITY_NEW_TASK, which this intent does not set.
				context.startActivity(intent);
			}
		}
	}

	public void incrementPromptCount() {
		promptCount++;

		// store the data
		SharedPreferences androidPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		androidPrefs.edit().putInt(PROMPT_COUNT, promptCount).commit();
	}

	/**
	 * Called when the user declines to rate the app.
	 */
	public void setNoThanks() {
		noThanks = true;

		// store the data
		SharedPreferences androidPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		androidPrefs.edit().putBoolean(NO_THANKS, noThanks).commit();

		// notify GA
		gaTrackevent("no_thanks", Integer.toString(promptCount));
	}

	/**
	 * Called when the app is rated.
	 */
	public void setAppRated() {
		appRated = true;

		// store the data
		SharedPreferences androidPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		androidPrefs.edit().putBoolean(APP_RATED, appRated).commit();

		// notify GA
		gaTrackevent("rate_us_now", Integer.toString(promptCount));
	}

	/**
	 * Called when the app sets to remind me later.
	 */
	public void setRemindMeLater() {
		// notify GA
		gaTrackevent("remind_me_later", null);
	}

	/**
	 * Whether or not to show the 'No Thanks' button.
	 */
	public boolean showNoThanks() {
		// With NO_THANKS_PROMPT_COUNT = 3, the option appears from the third prompt on, since the
		// count is raised before the prompt activity starts.
		return promptCount >= NO_THANKS_PROMPT_COUNT;
	}

	/**
	 * Notifies analytics of an event. If you don't pass a value for the
	 * label, an empty string is sent.
	 */
	private void gaTrackevent(String action, String label) {
		PreferencesManager pMgr = PreferencesManager.getManager();
        String gaa = pMgr.getObject("GaAccount");

        // The analytics account id is read from the preferences manager on every event.
        TyphoonApplication.getGaTracker(gaa).trackEvent("rate_my_app", action, label == null ? "" : label);
	}
}
