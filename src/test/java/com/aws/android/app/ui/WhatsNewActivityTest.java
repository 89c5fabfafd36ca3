package com.aws.android.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.aws.android.elite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What's new: "Next" turns its two pages, and once through them it is marked shown for this version. */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewActivityTest {

    @Test
    public void pagesAreTurnedAndMarkedShown() {
        // updated from an older version: Home shows What's new
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("onboardingVersionShown", "0.1").apply();
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class)) {
            assertTrue(home.get().checkWhatsNew(false));
        }
        try (ActivityController<WhatsNewActivity> c = Robolectric.buildActivity(WhatsNewActivity.class).setup()) {
            WhatsNewActivity screen = c.get();
            screen.findViewById(R.id.button_whats_new_activity_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.isFinishing());
            screen.findViewById(R.id.button_whats_new_activity_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        }
        // Home does not show it again for this version
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class)) {
            assertFalse(home.get().checkWhatsNew(false));
        }
    }
}
