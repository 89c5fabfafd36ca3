package com.selrator.coreEngine.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.MockTripTest;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Security;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Trips whose raw data waits for upload are listed; the uploader takes a trip off the list once
 * its data is sent or its file is gone, and the other trips stay listed. An uploader that has
 * sent one trip sends the next with the scope token that is current then.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RawDataUploaderTest {
    @Test
    public void onlyTheFinishedTripLeavesThePendingList() {
        Application app = RuntimeEnvironment.getApplication();
        DataStore.addUnUploadedTripToList(app, "trip1");
        DataStore.addUnUploadedTripToList(app, "trip2");

        // trip2's file is gone: it can never be sent, so it leaves the list.
        new RawDataUploader().uploadRawData(app, "trip2", new File(app.getCacheDir(), "trip2.zip").getPath());
        assertEquals("trip1", DataStore.getUnUploadedTripList(app));
        // A trip that is not listed takes nothing with it.
        new RawDataUploader().uploadRawData(app, "trip3", new File(app.getCacheDir(), "trip3.zip").getPath());
        assertEquals("trip1", DataStore.getUnUploadedTripList(app));
    }

    @Test
    public void uploadAfterTokenRefreshSendsTheNewToken() throws Exception {
        // The raw data service accepts (202) only the scope token that is current.
        AtomicReference<String> validToken = new AtomicReference<>("token-1");
        SSLContext tls = MockTripTest.localhostTls();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            boolean valid = ("Bearer " + validToken.get()).equals(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] answer = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(valid ? 202 : 401, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            Security.addProvider(new BouncyCastleProvider());
            Application app = RuntimeEnvironment.getApplication();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            DEMDrivingEngineManager.setContext(app);
            DEMDrivingEngineManager manager = DEMDrivingEngineManager.getInstance();
            assertTrue(manager.setArityCredentials("user-1", "device-1", "token-1"));
            InternalConfigManager.setInternalConfigurationFromJson(app, "{\"value\":{\"arityBaseUrl\":\"https://localhost:"
                    + server.getAddress().getPort() + "/drivingbehavior/v3/data/\"}}", true);
            File trip1 = new File(app.getCacheDir(), "trip1.zip");
            File trip2 = new File(app.getCacheDir(), "trip2.zip");
            Files.write(trip1.toPath(), "raw1".getBytes(StandardCharsets.UTF_8));
            Files.write(trip2.toPath(), "raw2".getBytes(StandardCharsets.UTF_8));
            DataStore.addUnUploadedTripToList(app, "trip1");
            DataStore.addUnUploadedTripToList(app, "trip2");

            RawDataUploader uploader = new RawDataUploader();
            uploader.uploadRawData(app, "trip1", trip1.getPath());
            assertEquals("trip2", DataStore.getUnUploadedTripList(app));
            // The scope token is refreshed; the old one is no longer accepted.
            validToken.set("token-2");
            assertTrue(manager.setArityCredentials("user-1", "device-1", "token-2"));
            uploader.uploadRawData(app, "trip2", trip2.getPath());
            assertEquals("", DataStore.getUnUploadedTripList(app));
        } finally {
            server.stop(0);
        }
    }
}
