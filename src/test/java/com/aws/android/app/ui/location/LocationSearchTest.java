package com.aws.android.app.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aws.android.app.rnNow.RNNowParam;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;
import com.aws.android.screens.ScreenTestSupport;
import com.aws.android.testsupport.ShadowRetrofitPlatform;

import localserver.WeatherDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayDeque;
import java.util.function.BooleanSupplier;

/**
 * My Locations' search: typed text finds places through the location search service, the pick opens its details, and saving keeps it;
 * a saved place's details list its stations, a touch picks one, saving keeps it, and Now asks for it;
 * the image controls of My Locations, the search and the details each show their own colour, and the details one name field and one alert switch;
 * a touch on the phone's own place in My Locations makes it current, and with no own place its card does not show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRetrofitPlatform.class, instrumentedPackages = "retrofit2")
public class LocationSearchTest {

    @Before
    public void setUp() throws Exception {
        DataManager.getInstance().getRequestManager().setCommand(WeatherRequestsTest.configOf(WeatherDataServer.start(0)));
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** My Locations, started as the app starts it, once its list is there. */
    private static ActivityController<MyLocationsActivity> myLocations() throws InterruptedException {
        ActivityController<MyLocationsActivity> my = Robolectric.buildActivity(MyLocationsActivity.class).setup();
        await(() -> my.get().listFragment != null && my.get().listFragment.getView() != null);
        return my;
    }

    /** The phone's own place, as its first run leaves it: Seattle, WA. */
    private static void seattleIsTheOwnPlace() {
        Location seattle = new Location();
        seattle.setCity("Seattle");
        seattle.setState("WA");
        seattle.setUs(true);
        seattle.setCenter(47.61, -122.33);
        LocationManager.getInstance().saveMyLocation(seattle);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public void searchedPlaceIsPickedAndSaved() throws Exception {
        Intent details;
        try (ActivityController<MyLocationsActivity> my = Robolectric.buildActivity(MyLocationsActivity.class).setup()) {
            // with no saved place, My Locations opens the search
            await(() -> shadowOf(my.get()).peekNextStartedActivityForResult() != null);
            Intent searchIntent = shadowOf(my.get()).peekNextStartedActivityForResult().intent;
            assertEquals(SearchActivity.class.getName(), searchIntent.getComponent().getClassName());

            my.pause().stop();
            shadowOf(Looper.getMainLooper()).idle();
            Intent picked;
            try (ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup()) {
                SearchActivity search = c.get();
                search.mSearchEditText.setText("germ");
                await(() -> !search.matches.isEmpty());
                ScreenTestSupport.assertControlsShowApart(search.findViewById(R.id.back_image_button), search.findViewById(R.id.clear_image_button));
                // both Germantowns, the nearer to the default centre of the country first
                assertEquals(2, search.matches.size());
                RecyclerView list = search.mSearchMatchesRecyclerView;
                list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1000, 1000);
                // both rows on one screen, each named "City, ST"
                assertEquals(2, list.getChildCount());
                assertTrue(list.getChildAt(1).getBottom() <= list.getHeight());
                TextView row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_match_text_view);
                assertEquals("Germantown, TN", row.getText().toString());
                assertEquals("Germantown, MD", ((TextView) list.getChildAt(1).findViewById(R.id.search_match_text_view)).getText().toString());
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(search.isFinishing());
                assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
                picked = shadowOf(search).getResultIntent();
            }
            Location place = picked.getParcelableExtra("LocationSelected");
            assertEquals("Germantown", place.getCity());
            assertEquals("TN", place.getStateAbbr());

            // the pick goes on to the details screen
            shadowOf(my.get()).receiveResult(searchIntent, Activity.RESULT_OK, picked);
            my.restart().resume();
            shadowOf(my.get()).getNextStartedActivity();
            await(() -> shadowOf(my.get()).peekNextStartedActivity() != null);
            details = shadowOf(my.get()).getNextStartedActivity();
        }
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());

        int before = LocationManager.getInstance().getNumOfSavedLocations();
        try (ActivityController<DetailsActivity> c = Robolectric.buildActivity(DetailsActivity.class, details).setup()) {
            DetailsFragment fragment = (DetailsFragment) c.get().getSupportFragmentManager()
                    .findFragmentByTag(DetailsFragment.class.getSimpleName());
            assertNotNull(fragment);
            ScreenTestSupport.tap(fragment.mSaveButton);
            await(() -> LocationManager.getInstance().getNumOfSavedLocations() == before + 1);
        }
        boolean found = false;
        for (Location l : LocationManager.getInstance().getSavedLocationsList()) {
            found |= "Germantown".equals(l.getCity()) && "38138".equals(l.getZipCode());
        }
        assertTrue(found);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theSameTextTypedAgainAfterClearingFindsItsPlacesAgain() throws Exception {
        try (ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup()) {
            SearchActivity search = c.get();
            search.mSearchEditText.setText("germ");
            await(() -> search.mMatchesLayout.getVisibility() == View.VISIBLE);
            ScreenTestSupport.tap(search.mClearButton);
            assertEquals(View.INVISIBLE, search.mMatchesLayout.getVisibility());
            search.mSearchEditText.setText("germ");
            await(() -> search.mMatchesLayout.getVisibility() == View.VISIBLE);
            assertEquals(2, search.matches.size());
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aSavedPlacesStationIsPickedFromItsListAndNowAsksForIt() throws Exception {
        Location place = ScreenTestSupport.annapolis();
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("location", place)
                .putParcelableArrayListExtra("location_list", LocationManager.getInstance().getSavedLocationsList());
        try (ActivityController<DetailsActivity> c = Robolectric.buildActivity(DetailsActivity.class, edit).setup()) {
            DetailsFragment fragment = (DetailsFragment) c.get().getSupportFragmentManager()
                    .findFragmentByTag(DetailsFragment.class.getSimpleName());
            await(() -> fragment.mStationsRecyclerView.getAdapter() != null);
            fragment.mShowStationListButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // the second station, not the one shown (the nearest)
            View row = fragment.mStationsRecyclerView.findViewHolderForAdapterPosition(1).itemView;
            String station = ((TextView) row.findViewById(R.id.name_text_view)).getText().toString();
            ScreenTestSupport.tap(row);
            assertEquals(station, fragment.mSelectedStationTextView.getText().toString());
            fragment.mSaveButton.performClick();
            await(() -> station.equals(LocationManager.getInstance().getCurrentLocation().getStationName()));
            // Now asks for the current place's station (the server names a station "Station <id>")
            String asked = RNNowParam.getInstance().getRNNowParams(c.get(), 0, 0, null).getString("stationId");
            assertEquals(station, "Station " + asked);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myLocationsAndAPlacesDetailsShowEachControlApart() throws Exception {
        // the phone's own place, and a saved one
        seattleIsTheOwnPlace();
        ScreenTestSupport.annapolis();
        Intent details;
        try (ActivityController<MyLocationsActivity> my = myLocations()) {
            ListFragment list = my.get().listFragment;
            RecyclerView rows = list.requireView().findViewById(R.id.locations_recycler_view);
            ImageButton options = rows.getChildAt(0).findViewById(R.id.options_image_button);
            ScreenTestSupport.assertControlsShowApart(list.requireView().findViewById(R.id.add_location_fab),
                    list.requireView().findViewById(R.id.my_location_options_image_button));
            // the saved place's options: Edit Location
            options.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(R.id.edit_menu_item, ((MenuItem) menu.getAdapter().getItem(0)).getItemId());
            menu.performItemClick(menu.getChildAt(0), 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            details = shadowOf(my.get()).getNextStartedActivity();
        }
        try (ActivityController<DetailsActivity> c = Robolectric.buildActivity(DetailsActivity.class, details).setup()) {
            DetailsActivity screen = c.get();
            // the place's weather stations, from the server
            await(() -> screen.findViewById(R.id.station_info_image_button).isShown());
            ScreenTestSupport.assertControlsShowApart(screen.findViewById(R.id.back_image_button), screen.findViewById(R.id.save_image_button),
                    screen.findViewById(R.id.delete_fab), screen.findViewById(R.id.station_info_image_button));
            assertEquals("Show station list", ((TextView) screen.findViewById(R.id.show_station_list_button)).getText().toString());
            // one name field and one alert switch show, not also the views only DetailsFragment's @BindView annotations name
            int fields = 0, switches = 0;
            ArrayDeque<View> views = new ArrayDeque<>();
            views.push(screen.findViewById(android.R.id.content));
            while (!views.isEmpty()) {
                View v = views.pop();
                if (!v.isShown()) continue;
                fields += v instanceof EditText ? 1 : 0;
                switches += v instanceof CompoundButton ? 1 : 0;
                for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                    views.push(((ViewGroup) v).getChildAt(i));
                }
            }
            assertEquals("name fields shown", 1, fields);
            assertEquals("alert switches shown", 1, switches);
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void myLocationsPicksThePhonesOwnPlace() throws Exception {
        ScreenTestSupport.annapolis();
        try (ActivityController<MyLocationsActivity> my = myLocations()) {
            assertFalse(my.get().findViewById(R.id.my_location_options_image_button).isShown());
        }
        // after the phone's first run, its own place
        seattleIsTheOwnPlace();
        try (ActivityController<MyLocationsActivity> my = myLocations()) {
            TextView name = my.get().findViewById(R.id.my_location_name_text_view);
            assertEquals("Seattle, WA", name.getText().toString());
            ScreenTestSupport.tap(name);
            assertTrue(LocationManager.getInstance().isMyLocation(LocationManager.getInstance().getCurrentLocation()));
            assertTrue(my.get().isFinishing());
        }
    }
}
