package com.prisadex.advertising;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Prisadex list fragment base: a subclass hears the ad service connect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdListFragmentTest {

    public static class AdsListFragment extends AdListFragment {
        int connected;

        @Override
        public void onServiceConnected() {
            connected++;
        }
    }

    @Test
    public void aListFragmentHearsTheServiceConnectWhenCreated() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsListFragment fragment = new AdsListFragment();

        activity.getFragmentManager().beginTransaction().add(fragment, "ads").commitNow();

        assertEquals(1, fragment.connected);
    }
}
