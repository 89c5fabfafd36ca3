package com.cyratra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyratra.android.global_components.network.handlers.GenericHandler;
import com.cyratra.android.global_components.network.http.HttpManager;
import com.cyratra.android.global_components.network.requests.kibana.GlobalExceptionReport;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The Taboola network layer posts an exception report and hands the answer, or the failure, to its callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaboolaNetworkTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            byte[] answer = (exchange.getRequestMethod() + " " + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.createContext("/broken", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static final class Answer implements HttpManager.NetworkResponse {
        final CountDownLatch done = new CountDownLatch(1);
        String data;
        String error;

        @Override
        public void onSuccess(String data) {
            this.data = data;
            done.countDown();
        }

        @Override
        public void onFailure(String errorMessage) {
            this.error = errorMessage;
            done.countDown();
        }
    }

    @Test
    public void postsTheReportBodyAndReportsServerErrors() throws Exception {
        GenericHandler handler = new GenericHandler();
        handler.setProtocolManager(new HttpManager());
        JSONObject report = new GlobalExceptionReport("com.aws.android", null, "2.2.0", "1700000000", "dev-1", "trace").getJsonBody();

        Answer posted = new Answer();
        handler.post(base + "/echo", report, posted);
        assertTrue(posted.done.await(10, TimeUnit.SECONDS));
        assertTrue(posted.data, posted.data.startsWith("POST "));
        JSONObject received = new JSONObject(posted.data.substring(5));
        assertEquals("com.aws.android", received.getString("packageName"));
        assertTrue(received.isNull("exception"));
        assertEquals("2.2.0", received.getString("sdk_version"));

        Answer failed = new Answer();
        handler.get(base + "/broken", failed);
        assertTrue(failed.done.await(10, TimeUnit.SECONDS));
        assertEquals("HTTP 500", failed.error);
    }

    @Test
    public void aReportWithAnAccentedLetterReachesTheServerIntact() throws Exception {
        GenericHandler handler = new GenericHandler();
        handler.setProtocolManager(new HttpManager());
        JSONObject report = new GlobalExceptionReport("com.aws.android", "Datei für Zürich fehlt", "2.2.0", "1700000000",
                "dev-1", "trace").getJsonBody();

        Answer posted = new Answer();
        handler.post(base + "/echo", report, posted);
        assertTrue(posted.done.await(10, TimeUnit.SECONDS));
        assertEquals("Datei für Zürich fehlt", new JSONObject(posted.data.substring(5)).getString("exception"));
    }
}
