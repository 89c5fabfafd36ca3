// Stand-in for the ad-configuration service (the real one can't be had): serves the ad configuration kept in a JSON file, in the service's envelope.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

/**
 * GET /adconfig answers {"code":200,"id":...,"result":{"adsConfig":...}} with the adsConfig of the
 * configuration file (default src/main/res/raw/adconfig.json); a request without a Bearer
 * token is refused with 401, a missing or unreadable file gives 500.
 */
public class AdConfigServer {
    private final Path configFile;
    private HttpServer server;

    public AdConfigServer(Path configFile) {
        this.configFile = configFile;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8087;
        Path file = Paths.get(args.length > 1 ? args[1] : "src/main/res/raw/adconfig.json");
        new AdConfigServer(file).start(port);
        System.out.println("AdConfigServer on http://localhost:" + port + "/adconfig?");
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/adconfig", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{\"code\":405,\"errorMessage\":\"GET only\"}");
        } else if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
            send(exchange, 401, "{\"code\":401,\"errorMessage\":\"missing access token\"}");
        } else {
            JsonObject adsConfig;
            try {
                String text = new String(Files.readAllBytes(configFile), StandardCharsets.UTF_8);
                adsConfig = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("adsConfig");
            } catch (IOException | RuntimeException e) {
                adsConfig = null;
            }
            if (adsConfig == null) {
                send(exchange, 500, "{\"code\":500,\"errorMessage\":\"no adsConfig\"}");
                return;
            }
            JsonObject result = new JsonObject();
            result.add("adsConfig", adsConfig);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 200);
            answer.addProperty("id", UUID.randomUUID().toString());
            answer.add("result", result);
            send(exchange, 200, answer.toString());
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
