package com.aws.android.lib.manager.loc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.TaskType;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.em.AppDataProvider;
import com.aws.android.lib.manager.prefs.PreferencesManager;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import localserver.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** Saved locations through LocationManager, with the listeners told as the application tells them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocationManagerTest.App.class)
public class LocationManagerTest {

    /** The application's own base, handing the location tasks on as SpriteApplication.processMessage does. */
    public static class App extends WBApplication {
        @Override
        public void processMessage(Message msg) {
            TaskType task = TaskType.fromOrdinal(msg.what);
            switch (task) {
                case LOCATION_CHANGED_TASK:
                case LOCATION_REMOVED_TASK:
                case LOCATION_ADDED_TASK:
                case LOCATION_EDITED_TASK:
                    notifyLocationsUpdated(task, (Bundle) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    private static class Recorder implements LocationChangedListener {
        final List<String> heard = new ArrayList<>();

        @Override public void onLocationChanged(Location l) { heard.add("changed " + l.getCity()); }
        @Override public void onLocationRemoved(String[] ids, long[] rowIds) { heard.add("removed " + ids.length); }
        @Override public void onLocationAdded(Location l) { heard.add("added " + l.getCity()); }
        @Override public void onLocationEdited(Location l) { heard.add("edited " + l.getCity()); }
    }

    private final LocationManager manager = LocationManager.getInstance();
    private final Recorder recorder = new Recorder();
    private final AccountServer accountServer = new AccountServer();

    @Before
    public void setUp() throws Exception {
        // the account service that keeps the locations: the app's config keys point at this machine
        String url = "http://localhost:" + accountServer.start(0) + "/em/locations";
        PreferencesManager.getInstance().putString("LocationPostRequest", url);
        PreferencesManager.getInstance().putString("LocationGetRequest", url);
        PreferencesManager.getInstance().putString("LocationDeleteRequest", url);
        DataManager.getManager().getRequestManager().setCommand(new SpriteCommand());
        Robolectric.setupContentProvider(AppDataProvider.class, AppDataProvider.AUTHORITY);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        manager.clearLocationChangedListeners();
        manager.addLocationChangedListener(recorder);
    }

    @After
    public void tearDown() {
        accountServer.stop();
        for (String key : new String[]{"LocationPostRequest", "LocationGetRequest", "LocationDeleteRequest"}) {
            PreferencesManager.getInstance().putString(key, null);
        }
        DataManager.getManager().getRequestManager().setCommand(null);
        manager.clearLocationChangedListeners();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static Location place(String city, double lat, double lon) {
        Location l = new Location();
        l.setCity(city);
        l.setState("MD");
        l.setCountry("US");
        l.setCenter(lat, lon);
        return l;
    }

    private static void runMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void locationsAreAddedChosenEditedAndRemovedAndListenersAreTold() {
        Location annapolis = manager.saveLocation(place("Annapolis", 38.97, -76.49));
        Location germantown = manager.saveLocation(place("Germantown", 39.17, -77.27));
        Location frederick = manager.saveLocation(place("Frederick", 39.41, -77.41));
        runMainLooper();
        // each addition is announced and becomes the current location
        assertTrue(recorder.heard.contains("added Annapolis"));
        assertTrue(recorder.heard.contains("added Frederick"));
        assertEquals("Frederick", manager.getCurrentLocation().getCity());
        assertEquals(3, manager.getNumOfSavedLocations());

        recorder.heard.clear();
        manager.saveCurrentLocationId(germantown.getId());
        runMainLooper();
        assertEquals("Germantown", manager.getCurrentLocation().getCity());
        assertTrue(recorder.heard.contains("changed Germantown"));

        germantown.setUsername("Office");
        manager.saveLocation(germantown);
        runMainLooper();
        assertTrue(recorder.heard.contains("edited Germantown"));
        assertEquals("Office", manager.getLocationById(germantown.getId()).getDisplayName());

        // kept in the store: a fresh read finds the same locations in their order
        Location[] saved = manager.getSavedLocationsArray();
        assertEquals("Annapolis", saved[0].getCity());
        assertEquals("Germantown", saved[1].getCity());
        assertEquals("Frederick", saved[2].getCity());

        recorder.heard.clear();
        final boolean[] deleted = {false};
        manager.removeSavedLocations(new String[]{germantown.getId()}, new LocationManager.DeleteLocationListener() {
            @Override public void onDeleteSuccess() { deleted[0] = true; }
            @Override public void onDeleteFailure() { }
        });
        runMainLooper();
        assertTrue(deleted[0]);
        assertTrue(recorder.heard.contains("removed 1"));
        assertNull(manager.getLocationById(germantown.getId()));
        // the rest are renumbered without a gap
        saved = manager.getSavedLocationsArray();
        assertEquals(2, saved.length);
        assertEquals(annapolis.getId(), saved[0].getId());
        assertEquals(frederick.getId(), saved[1].getId());
        assertEquals(1, saved[0].getIndex());
        assertEquals(2, saved[1].getIndex());
    }

    @Test
    public void eachAddedLocationIsPlacedAfterTheOnesBefore() {
        manager.saveLocation(place("Annapolis", 38.97, -76.49));
        manager.saveLocation(place("Germantown", 39.17, -77.27));
        manager.saveLocation(place("Frederick", 39.41, -77.41));

        Location[] saved = manager.getSavedLocationsArray();
        assertEquals(3, saved.length);
        assertEquals("Frederick", saved[2].getCity());
        assertEquals(1, saved[0].getIndex());
        assertEquals(2, saved[1].getIndex());
        assertEquals(3, saved[2].getIndex());
    }

    @Test
    public void withNoUsableCurrentLocationTheFirstSavedOneIsChosenAndKept() {
        assertNull(manager.getCurrentLocation());
        Location first = manager.saveLocation(place("Baltimore", 39.29, -76.61));
        manager.saveLocation(place("Columbia", 39.20, -76.86));
        // the stored choice points at a row that no longer exists
        manager.saveCurrentLocationWithoutNotify(9999);

        Location current = manager.getCurrentLocation();
        assertEquals("Baltimore", current.getCity());
        // the choice is stored, not only returned
        assertEquals(first.getId(), manager.getCurrentLocationId());
    }
}
