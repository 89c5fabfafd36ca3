package com.aws.android.spotlight.ui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.viewpager.widget.ViewPager;

import com.aws.android.app.ui.StoryDetailsFragment;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;
import com.aws.android.screens.ScreenTestSupport;

import localserver.WeatherDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stories screen (SpotlightBaseActivity with StoriesPagerFragment, opened without a list) fetches the stories from the local server and pages through them. */
@RunWith(RobolectricTestRunner.class)
public class StoriesScreenTest {

    private WeatherDataServer server;

    @Before
    public void setUp() throws Exception {
        server = WeatherDataServer.start(0);
        DataManager.getInstance().getRequestManager().setCommand(WeatherRequestsTest.configOf(server));
        Location place = new Location();
        place.setCity("Annapolis");
        place.setState("MD");
        place.setCountry("US");
        place.setUs(true);
        place.setCenter(38.97, -76.49);
        LocationManager.getInstance().saveCurrentLocationId(LocationManager.getInstance().saveLocation3(place).getId());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    @Test
    public void storiesScreenPagesThroughTheServicesStories() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotlightBaseActivity.class)
                .putExtra("com.aws.android.FragmentName", StoriesPagerFragment.class.getName());
        SpotlightBaseActivity screen = Robolectric.buildActivity(SpotlightBaseActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewPager_stories_pager_activity);
        ScreenTestSupport.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertTrue("no stories came", pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        Object page = pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(page instanceof StoryDetailsFragment);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }
}
