/*
 * Stand-in for the app's server, which can't be had here: a small HTTP server on the JDK's own
 * HttpServer, on this machine at the port that BaseUrls names, serving the app's endpoints from
 * data.json beside it. The hosts file stubs/hosts points the server's names at 127.0.0.1.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
    public static final int PORT = 1748;

    private static HttpServer server;
    private static final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private static final Map<String, Integer> downloads = new ConcurrentHashMap<>();

    private static JsonObject data;

    /** Starts the server once; later calls keep the running one. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        data = new Gson().fromJson(new InputStreamReader(
                AppServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", AppServer::handle);
        server.start();
        System.out.println("AppServer listening on 127.0.0.1:" + PORT);
    }

    public static int clickCount(int position) {
        return clicks.getOrDefault(String.valueOf(position), 0);
    }

    public static int downloadCount(int appId) {
        return downloads.getOrDefault(String.valueOf(appId), 0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        System.out.println("AppServer: " + exchange.getRequestURI());
        switch (path) {
            case "/sucai_audios":
                reply(exchange, 200, "application/json", audioPage(
                        Integer.parseInt(query.getOrDefault("page", "1")),
                        Integer.parseInt(query.getOrDefault("pagesize", "20"))).toString());
                break;
            case "/sucai_ads":
                reply(exchange, 200, "application/json", data.get("ads").toString());
                break;
            case "/sucai_apps":
                reply(exchange, 200, "application/json", data.get("apps").toString());
                break;
            case "/version_get":
                reply(exchange, 200, "application/json", data.get("version").toString());
                break;
            case "/sucai_clicknum":
                reply(exchange, 200, "application/json", count(clicks, "click position", query.get("position")));
                break;
            case "/sucai_downloadnum":
                reply(exchange, 200, "application/json", count(downloads, "download app", query.get("app_id")));
                break;
            default:
                if (path.startsWith("/audio/")) {
                    exchange.getResponseHeaders().set("Content-Type", "audio/wav");
                    byte[] body = silentWav(path);
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                } else {
                    reply(exchange, 404, "text/plain", "not found");
                }
        }
    }

    /** One page of the audio list; a page past the end, or page 0, has an empty list. */
    private static JsonObject audioPage(int page, int pageSize) {
        JsonArray all = data.getAsJsonArray("audios");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; page > 0 && i < Math.min(all.size(), page * pageSize); i++) {
            list.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("page", page);
        result.addProperty("totalPage", (all.size() + pageSize - 1) / pageSize);
        result.addProperty("totalRow", all.size());
        return result;
    }

    private static String count(Map<String, Integer> counts, String what, String key) {
        int count = counts.merge(String.valueOf(key), 1, Integer::sum);
        System.out.println("AppServer: " + what + " " + key + " counted " + count + " times");
        return "{\"count\":" + count + "}";
    }

    /** A short silent mono 8 kHz WAV whose length depends on the file asked for. */
    private static byte[] silentWav(String path) {
        int samples = 8000 + 800 * Math.abs(path.hashCode() % 10);
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) 128);
        }
        return wav.array();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> result = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                result.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        }
        return result;
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
    }
}
