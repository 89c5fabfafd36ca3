package com.aws.android.lib.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.weather.WeatherRequestsTest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import localserver.WeatherDataServer;

/** The background of the home screen: the image that fits the weather at the current place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeatherRequestsTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CurrentBackgroundImageRequestTest {

    private WeatherDataServer server;
    private Command command;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = WeatherDataServer.start(0);
        command = WeatherRequestsTest.configOf(server);
        context = RuntimeEnvironment.getApplication();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    @After
    public void tearDown() {
        WeatherDataServer.stop();
    }

    @Test
    public void theImageOfTheWeatherAtThePlaceIsKeptInBothOrientations() throws Exception {
        String deviceSize = BackgroundImageManager.getDeviceSizeId(context);
        CurrentBackgroundImageRequest request = CurrentBackgroundImageRequest.create(context, null, "Default",
                "39.0", "-77.0", "home", 480, 800, deviceSize);
        request.execute(command, null);

        String expected = new JSONObject(Http.getAsString(server.baseUrl()
                + "/backgrounds/current?la=39.0&lo=-77.0&sizeid=" + deviceSize))
                .getJSONObject("Result").getJSONArray("Images").getJSONObject(0).getString("Id");
        assertEquals(expected, request.getImageId());
        for (String orientation : new String[]{"Portrait", "Landscape"}) {
            assertTrue(BackgroundImageManager.getImageFile(context,
                    BackgroundImageManager.makeFileKey("Default", expected, orientation)).length() > 0);
        }
    }

    @Test
    public void noImageWithoutAPlaceOrServer() throws Exception {
        assertNull(CurrentBackgroundImageRequest.create(context, null, "Default", null, null, "home", 480, 800, "AndroidPhone"));

        CurrentBackgroundImageRequest request = CurrentBackgroundImageRequest.create(context, null, "Default",
                "39.0", "-77.0", "home", 480, 800, "AndroidPhone");
        assertNotNull(request);
        WeatherDataServer.stop();
        request.execute(command, null);
        assertNull(request.getImageId());
        assertTrue(request.hasError());
    }
}
