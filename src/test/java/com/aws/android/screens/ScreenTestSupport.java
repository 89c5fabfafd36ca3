package com.aws.android.screens;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.io.Http;

import org.json.JSONObject;

import java.util.function.BooleanSupplier;

import localserver.WeatherDataServer;

/** What the screen tests share: the library's application, and the app pointed at the local weather data server. */
public final class ScreenTestSupport {

    /** The library's application base, as the app's own application extends it. */
    public static class App extends WBApplication {
        @Override
        public void processMessage(Message inMsg) {
        }
    }

    private ScreenTestSupport() {
    }

    /** Starts the server and hands its config to the request manager, as the app's config download does. */
    public static WeatherDataServer startServer() throws Exception {
        WeatherDataServer server = WeatherDataServer.start(0);
        JSONObject config = new JSONObject(Http.getAsString(server.configUrl()));
        DataManager.getInstance().getRequestManager().setCommand(new Command() {
            @Override
            public String get(String key) {
                return AndroidCommand.getValue(config, key);
            }

            @Override
            public String get(int index) {
                return null;
            }

            @Override
            public boolean isValid() {
                return true;
            }
        });
        return server;
    }

    public static void stopServer() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    /** Runs the main looper until the condition holds (the answer of a background request arrived), at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
