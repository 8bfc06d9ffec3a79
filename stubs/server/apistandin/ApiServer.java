/*
 * Stand-in for the app's HTTP API, which can't be had here: an HTTPS server on loopback that serves
 * the paths of rest/ApiService.java under every base path the app names, answering from the seed data
 * (stubs/server/seed.json) and keeping what users do in memory. Started by the tests as its own process:
 *   java -cp <classes and gson> apistandin.ApiServer <address> <port> <keystore.p12> <seed.json>
 */
package apistandin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    /** The base paths the app names: a region under /…/api/ on any of its API hosts. */
    static final Pattern API_PATH = Pattern.compile("^/(app_ci|main_ci|bogura|natore|gopalgonj)/api/(\\w+)$");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[1]);
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[2])) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        JsonObject seed;
        try (FileReader reader = new FileReader(args[3], StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        Endpoints endpoints = new Endpoints(seed);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(args[0], port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> handle(exchange, endpoints));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("API stand-in listening on " + args[0] + ":" + port);
    }

    static void handle(HttpExchange exchange, Endpoints endpoints) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Matcher m = API_PATH.matcher(path);
            Integer failed = m.matches() ? endpoints.failing.get(m.group(2)) : null;
            if (failed != null) {
                if (failed == 0) exchange.close();
                else send(exchange, failed, "<html><body>Server error</body></html>", "text/html");
                return;
            }
            Object answer = m.matches() ? endpoints.call(m.group(1), m.group(2), params) : endpoints.other(path, params);
            if (answer == null) {
                send(exchange, 404, "{\"message\":\"no such path\"}", "application/json");
            } else if (answer instanceof String) {
                send(exchange, 200, (String) answer, "text/html");
            } else if (answer instanceof byte[]) {
                send(exchange, 200, (byte[]) answer, "image/png");
            } else {
                send(exchange, 200, GSON.toJson(answer), "application/json");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "{\"message\":\"" + e + "\"}", "application/json");
        }
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static void send(HttpExchange exchange, int status, String body, String type) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8), type + "; charset=utf-8");
    }

    static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
