package com.aws.android.app.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.core.graphics.ColorUtils;

import com.aws.android.elite.R;
import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.em.AppDataProvider;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.screens.ScreenTestSupport;

import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import localserver.AccountServer;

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

/**
 * My Locations' reorder screen, opened from the overflow control that shows on My Locations' bar: its image controls each show their own
 * colour; the order the user saves is the order the app keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReorderLocationsTest.App.class)
public class ReorderLocationsTest {

    public static class App extends WBApplication {
        @Override
        public void processMessage(Message msg) {
        }
    }

    private final LocationManager manager = LocationManager.getInstance();
    private final AccountServer accountServer = new AccountServer();

    @Before
    public void setUp() throws Exception {
        // the account service that keeps the saved locations, on this machine
        String url = "http://localhost:" + accountServer.start(0) + "/em/locations";
        PreferencesManager.getInstance().putString("LocationPostRequest", url);
        DataManager.getManager().getRequestManager().setCommand(new SpriteCommand());
        Robolectric.setupContentProvider(AppDataProvider.class, AppDataProvider.AUTHORITY);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        accountServer.stop();
        PreferencesManager.getInstance().putString("LocationPostRequest", null);
        DataManager.getManager().getRequestManager().setCommand(null);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private Location save(String city) {
        Location l = new Location();
        l.setCity(city);
        l.setState("MD");
        l.setCountry("US");
        l.setCenter(39.0, -77.0);
        return manager.saveLocation(l);
    }

    private static String cities(Location[] locations) {
        StringBuilder b = new StringBuilder();
        for (Location l : locations) b.append(b.length() == 0 ? "" : ",").append(l.getCity());
        return b.toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public void savedOrderIsKept() throws Exception {
        save("Annapolis");
        save("Germantown");
        save("Frederick");
        shadowOf(Looper.getMainLooper()).idle();

        // My Locations' overflow control shows on its bar and opens Reorder
        MyLocationsActivity list = Robolectric.buildActivity(MyLocationsActivity.class).setup().get();
        ScreenTestSupport.idleUntil(() -> list.listFragment != null && list.listFragment.getView() != null);
        ArrayList<View> found = new ArrayList<>();
        list.findViewById(R.id.toolbar).findViewsWithText(found, list.getString(R.string.abc_action_menu_overflow_description),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View overflow = found.get(0);
        View root = overflow.getRootView();
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        int[] at = new int[2];
        overflow.getLocationInWindow(at);
        int y = at[1] + overflow.getHeight() / 2;
        assertTrue(ColorUtils.calculateContrast(drawn.getPixel(at[0] + overflow.getWidth() / 2, y), drawn.getPixel(at[0] - 1, y)) >= 3);
        ScreenTestSupport.tap(overflow);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(R.id.reorder_menu_item, ((MenuItem) menu.getAdapter().getItem(0)).getItemId());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        ActivityController<ReorderActivity> controller = Robolectric.buildActivity(ReorderActivity.class, started).setup();
        ReorderActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ReorderFragment fragment = (ReorderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ScreenTestSupport.assertControlsShowApart(fragment.mBackButton, fragment.mSaveButton,
                fragment.mLocationsRecyclerView.getChildAt(0).findViewById(R.id.reorder_image_button));
        assertEquals(3, fragment.mLocationsRecyclerView.getAdapter().getItemCount());
        // all three rows are on the screen
        assertEquals(3, fragment.mLocationsRecyclerView.getChildCount());

        // Frederick dragged to the top (the drag swaps neighbours, as onMove does), then saved
        Collections.swap(fragment.mReorderedLocations, 2, 1);
        Collections.swap(fragment.mReorderedLocations, 1, 0);
        fragment.mSaveButton.performClick();
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals("Frederick,Annapolis,Germantown", cities(manager.getSavedLocationsArray()));
        ArrayList<Location> returned = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("LocationList");
        assertEquals("Frederick", returned.get(0).getCity());
    }
}
