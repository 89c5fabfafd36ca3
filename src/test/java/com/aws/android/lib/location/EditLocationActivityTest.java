package com.aws.android.lib.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.aws.android.lib.R;
import com.aws.android.lib.device.AndroidContext;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.manager.loc.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Editing a saved place: the screen that opened it for a result learns whether the user saved or cancelled. */
// The plain Application: the screen needs no app start.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditLocationActivityTest {

    private Location home;

    @Before
    public void saveAPlace() {
        AndroidContext.setApplicationContext(RuntimeEnvironment.getApplication());
        home = new Location();
        home.setUsername("Home");
        home.setCenter(39.17, -77.27);
        LocationManager.getManager().saveLocation(home);
    }

    /** The edit screen on the saved place, as its list opens it. */
    private Activity openForEdit() {
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditLocationActivity.class)
                .setAction("com.aws.action.free.EDIT_LOCATION")
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.location_id_key), home.getId());
        return Robolectric.buildActivity(EditLocationActivity.class, edit).setup().get();
    }

    private static int resultAfterClicking(Activity screen, int buttonText) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(buttonText), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return Shadows.shadowOf(screen).getResultCode();
    }

    @Test
    public void cancelReportsCancelledAndSaveReportsOk() {
        assertEquals(Activity.RESULT_CANCELED, resultAfterClicking(openForEdit(), R.string.cancel));
        assertEquals(Activity.RESULT_OK, resultAfterClicking(openForEdit(), R.string.save));
    }

    @Test
    public void backClosesTheScreenAsCancelled() {
        Activity screen = openForEdit();
        screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(screen).getResultCode());
    }
}
