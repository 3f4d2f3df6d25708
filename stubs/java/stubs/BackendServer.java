/*
 * Stand-in for the app's web back end, which cannot be reached from here: a small HTTP server of
 * our own (the JDK's), bound to 127.0.0.1, that answers the app's form POSTs from a data file
 * (stubs/data.json for the start command) and sets the "status3.server" setting that the
 * Decryptor stand-in reads to its own address.
 *   task=get_interad_apps_new: the promoted apps of the data file's ad_type, the asking package
 *                              left out
 *   task=get_status_videos:    the videos of the posted category
 *   anything else:             {"success":0}
 * Every image address that it hands out is answered with stubs/placeholder.png; the video
 * addresses point back at it too, but nothing plays here.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer implements HttpHandler
{
    public static final String SETTING = "status3.server";
    private static final String[] AD_LISTS = {"interad_apps", "featured_apps"};

    private final JSONObject data;
    private final HttpServer server;
    private final String address;

    /** Starts the server on the given port (0 for any free one) and points the setting at it. */
    public BackendServer(int port, File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(SETTING, address);
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(SETTING);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        if (exchange.getRequestURI().getPath().startsWith("/img/")) {
            body = Files.readAllBytes(Paths.get("stubs", "placeholder.png"));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            try {
                body = reply(form(exchange)).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private JSONObject reply(Map<String, String> form) throws JSONException {
        JSONObject reply = new JSONObject();
        JSONObject response = new JSONObject();
        String task = form.get("task");
        if ("get_interad_apps_new".equals(task)) {
            // A data file without ad_type gives a reply without it.
            reply.put("success", 1).putOpt("ad_type", data.opt("ad_type")).put("response", response);
            int adType = data.optInt("ad_type", -1);
            if (adType == 0 || adType == 1) {
                JSONArray apps = new JSONArray();
                JSONArray held = data.getJSONArray(AD_LISTS[adType]);
                for (int i = 0; i < held.length(); i++) {
                    JSONObject app = held.getJSONObject(i);
                    String packageName = app.getString("package");
                    if (!packageName.equals(form.get("package"))) {
                        apps.put(new JSONObject().put("img_url", address + "img/" + packageName + ".png")
                                .put("title", app.getString("title")).put("package", packageName));
                    }
                }
                response.put(AD_LISTS[adType], apps);
            }
        } else if ("get_status_videos".equals(task) && form.containsKey("category")) {
            JSONArray videos = new JSONArray();
            JSONArray held = data.getJSONObject("videos").optJSONArray(form.get("category"));
            for (int i = 0; held != null && i < held.length(); i++) {
                JSONObject video = held.getJSONObject(i);
                videos.put(new JSONObject().put("title", video.getString("title"))
                        .put("url", address + "videos/" + video.getString("file")));
            }
            reply.put("success", 1).put("response", response.put("videos", videos));
        } else {
            reply.put("success", 0);
        }
        return reply;
    }
}
