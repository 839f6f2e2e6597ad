/*
 * Stand-in for the app's API server, which cannot be reached from here. A small JDK HTTP server on
 * this machine's loopback, at the "api.base" setting's port: it answers the app's four POST
 * endpoints from the data file that the "api.data" setting names, choosing by the posted userId and
 * eventId, refuses a request whose auth token header is missing or wrong, and serves the files in
 * the "files" folder beside the data file. "{base}" in the data stands for the server's address.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {
    private static ApiServer running;

    private final String base;
    private final JSONObject data;
    private final File files;

    private ApiServer(String base, File dataFile) throws IOException, JSONException {
        this.base = base;
        this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        this.files = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        URI uri = URI.create(base);
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server once, from the settings "api.base" and "api.data".
     */
    public static synchronized void start() throws IOException, JSONException {
        if (running == null) {
            running = new ApiServer(System.getProperty("api.base", "http://127.0.0.1:8089/"),
                    new File(System.getProperty("api.data", "stubs/data/api.json")));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                File file = new File(files, path.substring("files/".length()));
                boolean inside = file.getCanonicalPath().startsWith(files.getCanonicalPath() + File.separator);
                send(exchange, inside && file.isFile() ? 200 : 404, inside && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod()) || !data.has(path)) {
                send(exchange, 404, new byte[0]);
                return;
            }
            if (!data.getString("authToken").equals(exchange.getRequestHeaders().getFirst("authToken"))) {
                send(exchange, 401, "{\"message\":\"Unauthorized\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = form(new String(readAll(exchange), StandardCharsets.UTF_8));
            String key = params.containsKey("userId") ? params.get("userId") + "/" + params.get("eventId") : params.get("eventId");
            JSONObject answers = data.getJSONObject(path);
            String answer = answers.has(key) ? answers.get(key).toString() : "[]";
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, answer.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = exchange.getRequestBody().read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
