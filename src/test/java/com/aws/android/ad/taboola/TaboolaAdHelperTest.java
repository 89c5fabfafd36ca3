package com.aws.android.ad.taboola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.aws.android.ad.AdManager;
import com.aws.android.app.data.Content;
import com.aws.android.content.ui.ContentFragmentTaboola;

import com.cyratra.android.TaboolaWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed widgets of one page fetch one at a time: each widget's result, told through the global notifications, hands the turn to the next; the feed card shows only while ads are on. */
@RunWith(RobolectricTestRunner.class)
public class TaboolaAdHelperTest {

    @After
    public void tearDown() {
        TaboolaAdHelper.clearRegistry();
    }

    @Test
    public void theNextWidgetOfThePageFetchesOnceThePreviousOneHasItsAnswer() {
        Context context = RuntimeEnvironment.getApplication();
        // what the app's start left queued runs first, so that the two tasks below are the helpers' own
        shadowOf(Looper.getMainLooper()).idle();
        TaboolaManager manager = new TaboolaManager(context);
        manager.registerNotifications();
        TaboolaAdHelper top = new TaboolaAdHelper(context, new TaboolaWidget(context).setPlacement("Now Top"), manager, "viewnow");
        TaboolaAdHelper bottom = new TaboolaAdHelper(context, new TaboolaWidget(context).setPlacement("Now Bottom"), manager, "viewnow");

        top.start();
        bottom.start();
        // runs the main thread's tasks up to the two starts' own, also when a background thread
        // (the app start's requests) posted one in between
        boolean[] bothStartsRan = {false};
        new Handler(Looper.getMainLooper()).post(() -> bothStartsRan[0] = true);
        while (!bothStartsRan[0]) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // the first widget fetches; the second waits for its turn
        assertTrue(top.fetching);
        assertFalse(bottom.fetching);

        shadowOf(Looper.getMainLooper()).idle();
        // the feed has no fill for either: each answer arrived, the second widget's after its own fetch
        assertFalse(top.fetching);
        assertFalse(bottom.fetching);
        assertEquals(0, manager.helpers.size());
    }

    @Test
    public void theFeedCardHidesWhenAdsAreOffAndShowsWhenOn() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the card as the Now card list creates and adds it
        Content content = new Content();
        content.type = "TABOOLA";
        ContentFragmentTaboola card = ContentFragmentTaboola.newInstance(content);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card, "TABOOLA").commitNow();

        // the feed's answer loads the card, as the Now screen does
        AdManager.setAdsEnabled(screen, false);
        card.loadTaboola();
        assertEquals(View.GONE, card.getView().getVisibility());

        AdManager.setAdsEnabled(screen, true);
        card.loadTaboola();
        assertEquals(View.VISIBLE, card.getView().getVisibility());
    }
}
