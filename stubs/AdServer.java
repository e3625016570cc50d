/*
 * Stand-in for the ad service: the real one is not rebuilt. A small plain HTTP server that the
 * emulator's JVM reaches as its proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so
 * AdLoader's URLs stay as written. It answers:
 *   GetUserAgent?model=M   a user agent for a model it knows, "false" for another
 *   SetUserAgent?model=M   a short page
 *   GetAds (POSTed form)   for a known aid, an ad whose image is a PNG of the posted size
 *   /image, /beacon, /click  the ad's image, and 200 for the beacon and click URLs
 * Every request is printed. Run: java stubs/AdServer.java [PORT], 8089 by default.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer {

    static final String HOST = "http://api.ads.example";

    // Models it knows, as the phone reports microedition.platform, and their user agents
    static final Map<String, String> AGENTS = Map.of(
            "MicroEmulator", "MicroEmulator/2.0 Profile/MIDP-2.0 Configuration/CLDC-1.1",
            "MicroEmulator-2.0", "MicroEmulator-2.0 Profile/MIDP-2.0 Configuration/CLDC-1.1",
            "Nokia6300", "Nokia6300/2.0 Profile/MIDP-2.0 Configuration/CLDC-1.1");

    // Ad ids it has an ad for, and each banner's colour
    static final Map<String, Color> ADS = Map.of(
            "hauntedroad-top", new Color(200, 120, 20),
            "hauntedroad-bottom", new Color(20, 160, 120));

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AdServer::handle);
        server.start();
        System.out.println("Ad stand-in on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI()
                + (body.isEmpty() ? "" : " " + body));
        if (path.endsWith("/GetUserAgent")) {
            reply(ex, "text/plain", AGENTS.getOrDefault(query.get("model"), "false").getBytes());
        } else if (path.endsWith("/SetUserAgent")) {
            reply(ex, "text/html", ("<html><body>Model " + query.get("model")
                    + " is not known yet.</body></html>").getBytes());
        } else if (path.endsWith("/GetAds")) {
            reply(ex, "application/json", ad(form(body)).getBytes());
        } else if (path.startsWith("/image/")) {
            reply(ex, "image/png", png(ADS.get(path.substring(7)),
                    Integer.parseInt(query.get("width")), Integer.parseInt(query.get("height"))));
        } else {
            reply(ex, "text/plain", "ok".getBytes());
        }
    }

    static String ad(Map<String, String> form) {
        String aid = form.get("aid");
        if (!ADS.containsKey(aid)) {
            return "{\"isAdFound\":\"false\"}";
        }
        return "{\"isAdFound\":\"true\",\"url\":\"" + HOST + "/click/" + aid + "\""
                + ",\"image\":\"" + HOST + "/image/" + aid + "?width=" + form.get("width")
                + "&height=" + form.get("height") + "\""
                + ",\"type\":\"banner\",\"text\":\"Ad for " + aid + "\",\"ShowAt\":\"banner\""
                + ",\"BeaconURL\":\"" + HOST + "/beacon/" + aid + "\"}";
    }

    static byte[] png(Color colour, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(key, URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static void reply(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
