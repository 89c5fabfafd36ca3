package com.aws.android.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.aws.android.event.wallpaper.WallpaperButtonPressEvent;
import com.aws.android.lib.R;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The live wallpaper's button overlay hands the pressed button to the wallpaper as an event and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapWallpaperControlActivityTest {

    private final List<Event> events = new ArrayList<>();
    private final EventReceiver receiver = events::add;

    @After
    public void tearDown() {
        EventGenerator.getGenerator().removeEventReceiver(receiver);
    }

    @Test
    public void pressedButtonReachesTheWallpaperAndClosesTheOverlay() {
        EventGenerator.getGenerator().addEventReceiver(receiver);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MapWallpaperControlActivity.class)
                .putExtra(app.getString(R.string.intent_extra_can_animate), false);
        MapWallpaperControlActivity activity = Robolectric.buildActivity(MapWallpaperControlActivity.class, intent).setup().get();

        // A wallpaper that cannot animate gets no play button.
        assertEquals(View.INVISIBLE, activity.findViewById(1).getVisibility());
        // Zoom out (view id 4) is told to the wallpaper as code 7.
        activity.findViewById(4).performClick();

        assertEquals(1, events.size());
        assertEquals(7, ((WallpaperButtonPressEvent) events.get(0)).getButtonCode());
        assertTrue(activity.isFinishing());
    }
}
