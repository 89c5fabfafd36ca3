package com.aws.android.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.work.Data;

import com.aws.android.lib.backgrounds.BackgroundImageManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.em.LocationDataAdapter;
import com.aws.android.lib.manager.loc.LocationManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The background image work, as the home screen enqueues it, fetches the place's image and tells the screen its id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkerTestSupport.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundImageWorkerTest {

    private WorkerTestSupport.App app;

    @Before
    public void setUp() throws Exception {
        app = (WorkerTestSupport.App) RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
        WorkerTestSupport.startServer();
        // As the application sets it up at its start.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
    }

    @After
    public void tearDown() {
        WorkerTestSupport.stopServer();
    }

    @Test
    public void theCurrentPlacesImageIsAnnounced() throws Exception {
        Data data = imageOfTheCurrentHarbor()
                .putBoolean("com.aws.action.elite.GETBRANDWRAP", false).build();

        WorkerManager.getInstance(app).enqueueBackgroundImage(data);

        Intent update = awaitImageUpdate();
        assertEquals("harbor", update.getStringExtra("com.aws.action.elite.ID"));
        assertFalse(update.getStringExtra("com.aws.action.elite.IMG_ID").isEmpty());
    }

    @Test
    public void aBrandWrapWithAnUndeclaredPropertyStillGetsTheImage() throws Exception {
        Data data = imageOfTheCurrentHarbor()
                .putString("AppNexusBrandWrapObject", "{\"companion_id\":\"c-7\",\"timestamp\":1,\"campaign\":\"spring\"}")
                .putBoolean("com.aws.action.elite.GETBRANDWRAP", false).build();

        WorkerManager.getInstance(app).enqueueBackgroundImage(data);

        Intent update = awaitImageUpdate();
        assertEquals("harbor", update.getStringExtra("com.aws.action.elite.ID"));
    }

    /** The image work's input for "harbor", saved and made the current place. */
    private Data.Builder imageOfTheCurrentHarbor() {
        Location place = new Location();
        place.setId("harbor");
        place.setCenter(47.61, -122.33);
        place.setCity("Seattle");
        LocationDataAdapter.addLocation(app, place);
        LocationManager.getInstance().saveCurrentLocationId("harbor");
        return new Data.Builder()
                .putInt("com.aws.action.elite.SCREEN_WIDTH", 1080)
                .putInt("com.aws.action.elite.SCREEN_HEIGHT", 1920)
                .putString("com.aws.action.elite.LOCATION_ID", "harbor")
                .putString("com.aws.action.elite.DEVICE_SIZE", BackgroundImageManager.getDeviceSizeId(app));
    }

    /** The broadcast that announces the new background image. */
    private Intent awaitImageUpdate() throws Exception {
        return WorkerTestSupport.await(() -> shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.aws.action.elite.UPDATE_BG_IMG".equals(i.getAction())).findFirst().orElse(null));
    }
}
