package com.aws.android.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.aws.android.R;
import com.aws.android.app.api.contentlist.ContentAPI;
import com.aws.android.app.data.Content;
import com.aws.android.app.data.ContentListResponse;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.screens.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Now cards of a place, from the content list that the local weather data server sends, in the user's order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenTestSupport.App.class)
public class ContentListManagerTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private final Location place = new Location();

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.startServer();
        place.setId("home");
        place.setCenter(39.0, -77.0);
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServer();
    }

    private ContentListResponse fetch() {
        return new ContentAPI().fetchContentList("39.0", "-77.0").blockingFirst();
    }

    private static List<String> types(List<Content> contents) {
        List<String> types = new ArrayList<>();
        for (Content content : contents) {
            types.add(content.type);
        }
        return types;
    }

    @Test
    public void theCardsComeInTheServersOrderUntilTheUserSortsThem() {
        ContentListResponse answer = fetch();
        List<String> served = types(ContentListManager.filterSupportedContent(context, answer.result));
        assertFalse(served.isEmpty());

        // first run: the server's order, which is also saved as the order to sort from
        assertEquals(served, types(ContentListManager.processResponse(context, answer, place)));
        assertEquals(served, ContentListManager.loadContentOrder(context));

        // the sort screen saves the user's order and marks it changed
        List<String> sorted = new ArrayList<>(served);
        Collections.reverse(sorted);
        ContentListManager.saveContentOrder(context, sorted);
        ContentListManager.setContentOrderChanged(context, true);

        assertEquals(sorted, types(ContentListManager.processResponse(context, fetch(), place)));
    }

    @Test
    public void aCardTheSavedOrderDoesNotKnowComesFirst() {
        List<String> served = types(ContentListManager.filterSupportedContent(context, fetch().result));
        List<String> saved = new ArrayList<>(served);
        String newcomer = saved.remove(saved.size() - 1);
        Collections.reverse(saved);
        ContentListManager.saveContentOrder(context, saved);
        ContentListManager.setContentOrderChanged(context, true);

        List<String> shown = types(ContentListManager.processResponse(context, fetch(), place));

        List<String> expected = new ArrayList<>(saved);
        expected.add(0, newcomer);
        assertEquals(expected, shown);
        assertEquals(expected, ContentListManager.loadContentOrder(context));
    }

    @Test
    public void withoutAnAnswerTheLastListIsShownAgain() {
        List<String> shown = types(ContentListManager.processResponse(context, fetch(), place));

        // the content request failed (ContentListFragment hands on no answer): the list kept from the last answer
        assertEquals(shown, types(ContentListManager.processResponse(context, null, place)));
    }

    @Test
    public void cardsTheAppCannotShowAreDropped() {
        Content unknown = new Content();
        unknown.type = "HOROSCOPE";
        Content wind = new Content();
        wind.type = "WIND";

        assertEquals(Collections.singletonList("WIND"), types(ContentListManager.filterSupportedContent(context, new Content[]{unknown, wind})));
    }

    @Test
    public void anEmbeddedAdComesBeforeEveryThirdCardThreeAtMost() {
        int cards = ContentListManager.processResponse(context, fetch(), place).size();
        // the config turns the embedded ads on (no spacing or count set: every third card, three at most)
        List<String> shown = cardsWithEmbeddedAdsOn();
        List<Integer> ads = new ArrayList<>();
        for (int i = 0; i < shown.size(); i++) {
            if ("EAD".equals(shown.get(i))) {
                ads.add(i);
            }
        }
        assertEquals(java.util.Arrays.asList(2, 6, 10), ads);
        assertEquals(cards + 3, shown.size());
    }

    @Test
    public void withNoCardsBetweenAdsTheEmbeddedAdsComeFirst() {
        int cards = ContentListManager.processResponse(context, fetch(), place).size();
        // the config sets the ad spacing to 0 cards
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.key_embedded_ad_cards_gap), "0").commit();
        List<String> shown = cardsWithEmbeddedAdsOn();
        assertEquals(java.util.Arrays.asList("EAD", "EAD", "EAD"), shown.subList(0, 3));
        assertEquals(cards + 3, shown.size());
    }

    /** The card types shown while the config turns the embedded ads on. */
    private List<String> cardsWithEmbeddedAdsOn() {
        PreferencesManager.getInstance().setEmbeddedAdsEnabled("on");
        try {
            return types(ContentListManager.processResponse(context, fetch(), place));
        } finally {
            PreferencesManager.getInstance().setEmbeddedAdsEnabled("off");
        }
    }
}
