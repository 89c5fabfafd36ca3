package com.aws.android.ratemyapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.aws.android.lib.BuildConfig;
import com.aws.android.lib.helper.FileLog;

import java.sql.Timestamp;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * This is responsible to control Rate My App Popup Dialog
 * if dialog can show will provide method to show it
 * provide methods to set different states
 */

public class RateMyApp
{
    /**
     * All four delays are measured from the moment a choice is made, so they only push the next
     * prompt forward from now.
     */
    public static final String logTag = RateMyApp.class.getSimpleName();
    public static final long ratedDelayMillis = TimeUnit.DAYS.toMillis(90);
    public static final long dontLikeDelayMillis = TimeUnit.DAYS.toMillis(90);
    public static final long noThanksDelayMillis = TimeUnit.DAYS.toMillis(365);
    public static final long remindLaterDelayMillis = TimeUnit.DAYS.toMillis(14);

    /**
     * Kept so the state can be reread and written back through the default shared preferences.
     */
    public final Context context;
    public boolean rated;
    public boolean noThanks;

    /**
     * Loads the two flags once; a later save by another instance is not seen by this one.
     */
    public RateMyApp(@NonNull final Context context)
    {
        this.context = context;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        rated = sp.getBoolean("rma_app_rated", false);
        noThanks = sp.getBoolean("rma_no_thanks", false);
    }

    /**
     * To provide a random timestamp in the past, between 1 and maxNumOfDays days ago.
     *
     * @param maxNumOfDays upper bound of days to go back
     * @return timestamp in milliseconds
     */

    public final long randomPastMillis(final int maxNumOfDays)
    {
        // nextInt(max) gives 0 to max-1, so the result is 1 to max days ago; max must be positive
        // or nextInt throws.
        return System.currentTimeMillis()
                - TimeUnit.DAYS.toMillis(new Random().nextInt(maxNumOfDays) + 1);
    }

    /**
     * Logs the message with the given timestamp to the log file in debug builds
     *
     * @param message text to log
     * @param value timestamp appended to the message
     */

    public final void logNextPrompt(@NonNull String message, long value)
    {
        if (BuildConfig.DEBUG)
        {
            // The timestamp is rendered with Timestamp only for readability in the debug log.
            FileLog.log(logTag, message + new Timestamp(value).toString());
        }
    }

    /**
     * To call when user taps rate now mark rated as tru set no thanks as false
     * and set next prompt time based in the state
     */
    public void markRated()
    {
        rated = true;
        noThanks = false;
        // Example: rated now gives a next prompt 90 days from now.
        long nextPrompt = System.currentTimeMillis() + ratedDelayMillis;
        logNextPrompt("App was rated, so setting next time to prompt to: ", nextPrompt);
        saveState(nextPrompt);
    }

    /**
     * To call when user taps No thanks mark rated as false no thanks as true
     * and set next prompt time based in the state
     */
    public void markNoThanks()
    {
        rated = false;
        noThanks = true;
        // No thanks waits the longest, 365 days.
        long nextPrompt = System.currentTimeMillis() + noThanksDelayMillis;
        logNextPrompt("User choose no thanks, so setting next time to prompt to: ", nextPrompt);
        saveState(nextPrompt);
    }

    /**
     * To call when user taps Don’t like it / decline mark rated as false no thanks as false
     * and set next prompt time based in the state
     */

    public void markDontLike()
    {
        rated = false;
        noThanks = false;
        long nextPrompt = System.currentTimeMillis() + dontLikeDelayMillis;
        logNextPrompt("User choose don't like, so setting next time to prompt to: ", nextPrompt);
        saveState(nextPrompt);
    }

    /**
     * To call when user taps remind me later mark rated as false no thanks as false
     * and set next prompt time based in the state
     */

    public void markRemindLater()
    {
        rated = false;
        noThanks = false;
        // Remind later waits 14 days, the shortest delay.
        long nextPrompt = System.currentTimeMillis() + remindLaterDelayMillis;
        logNextPrompt("Setting next time to prompt to: ", nextPrompt);
        saveState(nextPrompt);
    }

    /**
     * To check if we can show the dialog based on stored times and states
     * next prompt value will be initialized at very first time with some random number
     */

    public boolean shouldShowPrompt()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Zero means no timestamp was ever saved, which triggers the first-time setup below.
        long nextPromptTimestamp = sp.getLong("rma_next_prompt_ts", 0);

        if (nextPromptTimestamp == 0)
        {
            // Picks a moment 1 to 180 days ago, so users with a stored rating or refusal do not
            // all come due on the same day.
            long age = randomPastMillis(180);

            if (rated)
            {
                // Example: 30 days ago plus 90 days puts the next prompt 60 days from now; an age
                // of 180 days puts it 90 days in the past, so the prompt is due at once.
                nextPromptTimestamp = age + ratedDelayMillis;
                logNextPrompt("App was previously rated by user assigning random time stamp = ", nextPromptTimestamp);
            }
            else if (noThanks)
            {
                nextPromptTimestamp = age + noThanksDelayMillis;
                logNextPrompt("User previously choose no thanks assigning random time stamp = ", nextPromptTimestamp);
            }
            else
            {
                // A user with no earlier choice is first asked 14 days after this first check, not
                // at once.
                nextPromptTimestamp = System.currentTimeMillis() + remindLaterDelayMillis;
                logNextPrompt("Setting next time to prompt = ", nextPromptTimestamp);
            }
            // Saved so the random value is drawn only once; later calls read it back.
            saveState(nextPromptTimestamp);
        }

        // Strictly after, so an equal timestamp does not yet show the prompt.
        return System.currentTimeMillis() > nextPromptTimestamp;
    }

    /**
     * Useful to open dialog if dialog is not open previously
     *
     * @param manager assign previous activity fragment manager value
     */

    public void showPrompt(@NonNull FragmentManager manager)
    {
        DialogFragment prompt =
                (DialogFragment) manager.findFragmentByTag(RateMyApp_Fragment.class.getSimpleName());

        // Skips showing when a fragment with this tag is already attached, so repeated calls do
        // not stack dialogs.
        if (prompt == null)
        {
            prompt = new RateMyApp_Fragment();
            // Not cancelable, so the user must pick one of the buttons to leave it.
            prompt.setCancelable(false);
            prompt.show(manager, RateMyApp_Fragment.class.getSimpleName());
        }
    }

    /**
     * Save the value of current state , mark rate/norhanks status and next prompt time stamp to shared  preferences
     *
     * @param nextPromptTimestamp time after which the prompt may show again
     */
    public final void saveState(long nextPromptTimestamp)
    {

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("rma_app_rated", rated)
                .putBoolean("rma_no_thanks", noThanks)
                .putLong("rma_next_prompt_ts", nextPromptTimestamp)
                .apply();
    }
}
