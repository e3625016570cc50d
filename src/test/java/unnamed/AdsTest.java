/*
 * Tests the phone's ad loading against a local HTTP server that the JVM uses as its HTTP proxy, so
 * requests to the example ad host land on it. The server records each request and answers by path
 * and posted aid. The tests then check banner pixels, stored values and opened URLs. Setup starts
 * the server and the phone once for the class, so the tests share the recorded requests and the
 * opened-URL queue, and they wait with until() for ads the phone loads by itself.
 */
package unnamed;

import static midaRex.Phone.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.http.Connection;
import org.microemu.app.ui.Message;

import com.sun.net.httpserver.HttpServer;

import midaRex.Resources;

/**
 * The ads, served by a small HTTP server on this machine that the phone reaches as its proxy,
 * so AdLoader's URLs stay as written. The MIDlet's top aid gets an ad, its bottom aid none.
 */
public class AdsTest {

    private static final String HOST = "http://api.ads.example";
    /**
     * Server threads add requests while test threads search them, so a copy-on-write list lets
     * both run without locking.
     */
    private static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Holds each URL the phone asks to open, filled by the message listener set up in
     * startServerAndPhone.
     */
    private static final BlockingQueue<String> opened = new LinkedBlockingQueue<>();
    /**
     * Volatile because a test changes it while the server thread reads it for each GetUserAgent
     * answer.
     */
    private static volatile String userAgent = "Test Phone/1.0";
    /**
     * A 240x50 PNG filled with 0x123456, served as the ad image and later found again by pixel
     * checks.
     */
    private static byte[] png;

    @BeforeClass
    public static void startServerAndPhone() throws Exception {
        BufferedImage image = new BufferedImage(240, 50, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new java.awt.Color(0x123456));
        g.fillRect(0, 0, 240, 50);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        png = bytes.toByteArray();

        // Port 0 lets the system pick a free port, which is then given to the JVM as the HTTP
        // proxy port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes());
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
            int status = 200;
            byte[] out = new byte[0];
            if (path.endsWith("/GetUserAgent")) {
                out = userAgent.getBytes();
            } else if (path.endsWith("/GetAds") && body.startsWith("aid=broken")) {
                status = 500;
            } else if (path.endsWith("/GetAds")) {
                // Takes the first form field's value: "aid=hauntedroad-top&width=240" skips the
                // four characters of "aid=" and stops at the first '&', giving "hauntedroad-top".
                String aid = body.substring(4, body.indexOf('&'));
                out = (aid.equals("hauntedroad-top") || aid.equals("nobeacon")
                        ? ad(aid.equals("nobeacon") ? "false" : HOST + "/beacon/" + aid)
                        : "{\"isAdFound\":\"false\"}").getBytes();
            } else if (path.equals("/moved")) {
                ex.getResponseHeaders().set("Location", HOST + "/banner.png");
                status = 302;
            } else if (path.equals("/banner.png")) {
                out = png;
            }
            // A length of -1 tells HttpServer there is no body; passing 0 would instead start a
            // chunked body of unknown length.
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        // Strips everything up to the last "URL: " on the line, so only the URL is queued.
        Message.addListener((level, title, text, thrown) -> opened.add(text.replaceAll(".*URL: ", "")));
        // Runs after the proxy properties and the listener are in place, so the phone's first
        // requests reach this server.
        start();
    }

    private static String ad(String beacon) {
        return "{\"isAdFound\":\"true\",\"url\":\"" + HOST + "/click\",\"image\":\"" + HOST
                + "/moved\",\"type\":\"banner\",\"text\":\"Test ad\",\"ShowAt\":\"banner\","
                + "\"BeaconURL\":\"" + beacon + "\"}";
    }

    // Runs one AdLoader for aid and gives what its listener was told.
    private static Vector load(String aid) throws Exception {
        BlockingQueue<Vector> answers = new LinkedBlockingQueue<>();
        new AdLoader(midlet, aid, 240, 50, new AdListener() {
            public void adsReceived(Vector ad) {
                answers.add(ad);
            }

            public void adsReceivedError(int code) {
                Vector error = new Vector();
                error.addElement("error " + code);
                answers.add(error);
            }
        }, "other", "").start();
        // Gives null if the listener is not called within 20 seconds.
        return answers.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void aServedAdFillsItsBannerAndSelectingItOpensItsLink() throws Exception {
        until("the top ad arrives", () -> (HOST + "/click").equals(Resources.topUrl));
        frames(2);
        // The middle of the banner must show the PNG's colour, which proves the 302 from /moved to
        // /banner.png was followed.
        assertEquals("the served image, reached through a redirect", 0x123456, pixel(120, 20));
        assertTrue(requests.contains("GET " + HOST + "/beacon/hauntedroad-top "));
        key(-1);
        key(-5);
        assertEquals(HOST + "/click", opened.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void noAdAndAFailedRequestKeepTheDefaultBanner() throws Exception {
        until("the bottom ad is asked for", () -> requests.stream()
                .anyMatch(r -> r.contains("aid=hauntedroad-bottom")));
        frames(5);
        assertEquals("", Resources.bottomUrl);
        assertEquals("default banner", 0x5a5ac8, pixel(120, 300));
        // A 500 reaches adsReceived as an empty vector; adsReceivedError would have added an
        // "error" entry.
        assertTrue(load("broken").isEmpty());
        // offline: the connection cannot be opened, and that is no ad rather than an error
        until("the top ad arrives", () -> (HOST + "/click").equals(Resources.topUrl));
        // Turned back on in the finally block so later tests can still connect.
        Connection.setAllowNetworkConnection(false);
        try {
            assertTrue(load("hauntedroad-top").isEmpty());
        } finally {
            Connection.setAllowNetworkConnection(true);
        }
    }

    @Test
    public void theUserAgentFoundIsStoredAndSentAndAStoredOneIsUsedWithoutAsking()
            throws Exception {
        until("the top ad is asked for", () -> requests.stream()
                .anyMatch(r -> r.contains("aid=hauntedroad-top")));
        // The stored user agent is URL-encoded: the space becomes %20 and the slash %2F.
        assertEquals("Test%20Phone%2F1.0", Storage.read("deviceuseragent"));
        assertTrue(requests.contains("POST " + HOST + "/Advertisement/1.1/GetAds aid=hauntedroad-top"
                + "&width=240&height=50&ua=Test%20Phone%2F1.0&AppStore=other&wrapper="));

        AdLoader loader = new AdLoader(midlet, "x", 240, 50, null, "other", "");
        Storage.write("deviceuseragent", "Kept%2FUA");
        // With a stored user agent, fetchUserAgent must use it and make no request, so the request
        // count must stay the same.
        int asked = requests.size();
        AdLoader.fetchUserAgent(loader);
        assertEquals("Kept%2FUA", AdLoader.encodedUserAgent);
        assertEquals(asked, requests.size());

        // an unknown model: the set page is opened
        Storage.write("deviceuseragent", "");
        // A "false" answer marks an unknown model, which makes the phone open the SetUserAgent
        // page for its model.
        userAgent = "false";
        opened.clear();
        AdLoader.fetchUserAgent(loader);
        assertEquals(HOST + "/Advertisement/1.1/SetUserAgent?model=MicroEmulator",
                opened.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void aBeaconOfFalseIsNotFetched() throws Exception {
        // Standard output is captured so the test can check that nothing about parsing beacon data
        // was printed.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            // Element 1 of the received ad is its click URL.
            assertEquals(HOST + "/click", load("nobeacon").elementAt(1));
        } finally {
            System.setOut(out);
        }
        assertFalse(log.toString().contains("parseBeaconData"));
    }
}
