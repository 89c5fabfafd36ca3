package com.aws.android.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.aws.android.app.api.contentlist.ContentAPI;
import com.aws.android.app.data.Content;
import com.aws.android.content.ContentListManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.screens.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The card order screen: a card dragged over its neighbour and saved comes before it on the Now list, across restarts. */
@RunWith(RobolectricTestRunner.class)
public class ContentSortTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.startServer();
        ScreenTestSupport.returningUser();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServer();
    }

    @Test
    public void aDraggedCardKeepsItsNewPlaceOnTheNowList() throws Exception {
        // the Now list of the place has been shown once: its cards' order is the one to sort
        Location place = LocationManager.getInstance().getCurrentLocation();
        List<String> before = types(place);
        String first;
        String second;
        try (ActivityController<ContentSortActivity> c = Robolectric.buildActivity(ContentSortActivity.class).setup()) {
            ContentSortFragment sort = (ContentSortFragment) c.get().getSupportFragmentManager().getFragments().get(0);
            ScreenTestSupport.idleUntil(() -> sort.sortRecyclerView.getAdapter() != null
                    && sort.sortRecyclerView.findViewHolderForAdapterPosition(1) != null);
            first = sort.displayRecords.get(0).contentName;
            second = sort.displayRecords.get(1).contentName;

            // the user drags the first row over the second, as the touch helper reports it, then saves
            RecyclerView rows = sort.sortRecyclerView;
            ItemTouchHelper.Callback drag = null;
            for (int i = 0; i < rows.getItemDecorationCount(); i++) {
                if (rows.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                    Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                    callback.setAccessible(true);
                    drag = (ItemTouchHelper.Callback) callback.get(rows.getItemDecorationAt(i));
                }
            }
            drag.onMove(rows, rows.findViewHolderForAdapterPosition(0), rows.findViewHolderForAdapterPosition(1));
            sort.saveButton.performClick();
            assertTrue(c.get().isFinishing());
        }

        // the Now list of the place, as it is built from the next answer of the content service
        List<String> shown = types(place);
        assertEquals(before.subList(0, 2), java.util.Arrays.asList(first, second));
        assertEquals(second, shown.get(0));
        assertEquals(first, shown.get(1));
        assertEquals(before.size(), shown.size());
    }

    /** The card types of the place's Now list, as ContentListFragment builds it from the content service's answer. */
    private List<String> types(Location place) {
        List<String> types = new ArrayList<>();
        for (Content card : ContentListManager.processResponse(context,
                new ContentAPI().fetchContentList(place.getCenterLatitudeAsString(), place.getCenterLongitudeAsString()).blockingFirst(), place)) {
            types.add(card.type);
        }
        return types;
    }
}
