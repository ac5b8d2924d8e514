/*
 * Stand-in for the maker's check service (it can't be reached from here): an HTTP server on
 * loopback that answers the ONEID_WEB_CHECK request the result screen posts. It reads
 * GTIN_LIST[0].GTIN ("]d2", "01" and the 14-digit GTIN, then "21" and the serial) and looks it up
 * in registered-products.txt: GREEN for a registered GTIN and serial, YELLOW for a registered GTIN
 * whose serial is unknown or missing, RED for an unknown GTIN.
 */
package checkservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckServiceStandIn {

    public static final Path PRODUCTS = Paths.get("stubs", "checkservice", "registered-products.txt");

    private static final Pattern CODE = Pattern.compile("^\\]d201(\\d{14})(?:21(.*))?$");

    private final Map<String, Set<String>> serialsByGtin = new HashMap<>();
    private final HttpServer server;

    /**
     * Starts the server on 127.0.0.1 at the given port (0: any free port).
     */
    public CheckServiceStandIn(int port) throws IOException {
        for (String line : Files.readAllLines(PRODUCTS, StandardCharsets.UTF_8)) {
            String[] words = line.trim().split("\\s+");
            if (!line.startsWith("#") && words[0].length() > 0) {
                serialsByGtin.put(words[0], new HashSet<>(Arrays.asList(words).subList(1, words.length)));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The URL the app's checkServiceUrl setting points at.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mds/m2m?dataformat=JSON";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!"ONEID_WEB_CHECK".equals(request.optString("MOVELETKEY"))) {
                throw new JSONException("not an ONEID_WEB_CHECK request");
            }
            reply = answer(request.getJSONArray("GTIN_LIST").getJSONObject(0).getString("GTIN")).toString();
        } catch (JSONException e) {
            status = 400;
            reply = e.getMessage();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String code) throws JSONException {
        Matcher matcher = CODE.matcher(code);
        Set<String> serials = matcher.matches() ? serialsByGtin.get(matcher.group(1)) : null;
        String found;
        String text;
        if (serials == null) {
            found = "RED";
            text = "This product is not registered.";
        } else if (matcher.group(2) != null && serials.contains(matcher.group(2))) {
            found = "GREEN";
            text = "Product " + matcher.group(1) + " with serial number " + matcher.group(2) + " is registered.";
        } else {
            found = "YELLOW";
            text = "Product " + matcher.group(1) + " is registered, but not with this serial number.";
        }
        JSONArray inner = new JSONArray()
                .put(new JSONObject().put("FOUND", found))
                .put(new JSONObject().put("RESPONSE_TEXT", text));
        return new JSONObject().put("ENTRIES", new JSONArray().put(new JSONObject().put("ENTRIES", inner)));
    }
}
