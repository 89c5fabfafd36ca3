package com.aws.android.spotlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.aws.android.databinding.NowCamsWidgetBinding;
import com.aws.android.elite.R;
import com.aws.android.now.ui.WidgetFactory;
import com.aws.android.now.ui.WidgetLiveCamFragment;
import com.aws.android.screens.ScreenTestSupport;
import com.aws.android.weatherCams.WeatherCamsActivity;

import java.lang.reflect.Field;

import localserver.WeatherDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cameras screen (SpotlightBaseActivity with CamerasFragment) shows the weather and traffic
 * cameras that the local server lists near the current place; the live camera widget shows the
 * place's top camera and opens the weather cameras.
 */
@RunWith(RobolectricTestRunner.class)
public class CamerasScreenTest {

    private WeatherDataServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer();
        ScreenTestSupport.annapolis();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServer();
    }

    @Test
    public void camerasScreenShowsTheCamerasNearThePlace() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotlightBaseActivity.class)
                .putExtra("com.aws.android.FragmentName", CamerasFragment.class.getName());
        Activity screen = Robolectric.buildActivity(SpotlightBaseActivity.class, intent).setup().get();
        TextView count = screen.findViewById(R.id.cameraCount);
        TextView trafficCount = screen.findViewById(R.id.traffic_cameraCount);
        ScreenTestSupport.idleUntil(() -> count.getText().length() > 0 && trafficCount.getText().length() > 0);
        assertTrue(count.getText().toString(), count.getText().toString().matches("1/[1-9][0-9]*"));
        assertTrue(trafficCount.getText().toString(), trafficCount.getText().toString().matches("1/[1-9][0-9]*"));
        assertTrue(((TextView) screen.findViewById(R.id.cameraName)).getText().length() > 0);
    }

    @Test
    public void liveCamWidgetShowsThePlacesTopCameraAndOpensTheCameras() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WidgetLiveCamFragment widget = (WidgetLiveCamFragment) WidgetFactory.createFragment(2);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, widget).commitNow();
        Field field = WidgetLiveCamFragment.class.getDeclaredField("binding");
        field.setAccessible(true);
        NowCamsWidgetBinding binding = (NowCamsWidgetBinding) field.get(widget);
        ScreenTestSupport.idleUntil(() -> binding.getViewModel().label.get() != null);
        String image = binding.getViewModel().label.get();
        assertTrue(image, image != null && image.startsWith(server.baseUrl() + "/camimg/"));
        assertEquals(View.VISIBLE, binding.camImage.getVisibility());
        assertEquals(View.GONE, binding.camContainer.getVisibility());
        binding.camImage.performClick();
        assertEquals(WeatherCamsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
