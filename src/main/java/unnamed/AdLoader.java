/*
 * Fetches one ad over HTTP for a MIDlet and reports it to an AdListener. The constructor stores
 * the request parameters and, while the static callCount is still zero, starts a UserAgentThread
 * on this loader and waits for it to finish. fetchUserAgent takes a user-agent string from Storage
 * or from a per-model lookup URL and keeps it in static fields shared by every loader. parseAds
 * posts the form parameters to the ads URL, copies the JSON reply into the loader's fields,
 * downloads the image and calls the beacon URL. It then passes the listener a Vector of image,
 * click URL, beacon URL and text, or an empty Vector. httpGet and postRequest return the whole
 * response body, or null on a non-200 status or any failure.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AdLoader {

    private Thread userAgentThread;
    private Thread adThread;
    /**
     * The two user-agent URLs end in "model=", so the encoded microedition.platform value is
     * appended to them directly.
     */
    private String adsUrl = "http://api.ads.example/Advertisement/1.1/GetAds";
    private String userAgentUrl = "http://api.ads.example/Advertisement/1.1/GetUserAgent?model=";
    private String setUserAgentUrl = "http://api.ads.example/Advertisement/1.1/SetUserAgent?model=";

    private int width = 240;
    private int height = 320;
    private Image adImage = null;
    private String clickUrl = "";
    private String aid = "";
    private MIDlet midlet;
    private String showAt = "";
    private String isAdFound = "";
    private String beaconUrl = "";
    public static String encodedUserAgent = "";
    /**
     * Raw user agent sent as the User-Agent header by httpGet. Only a value fetched from the
     * server sets it; a value restored from Storage leaves it unchanged, which is empty at start.
     */
    private static String userAgent = "";
    private AdListener listener = null;
    private String adText;
    private String userAgentKey = "deviceuseragent";
    private String appStore = "other"; //Here Default Value is other
    private String wrapper = "";

    /**
     * Static, so the blocking user-agent lookup in the constructor runs only while no earlier
     * construction has completed it.
     */
    private static int callCount = 0;
    /**
     * Set when the lookup GET returns no body; this stops fetchUserAgent from opening the
     * SetUserAgent page.
     */
    private boolean uaRequestFailed = false;

    public AdLoader(MIDlet midlet, String aid, int width, int height,
            AdListener listener, String appStore, String wrapper) {
        try {
            this.midlet = midlet;
            this.aid = aid;
            this.width = width;
            this.height = height;
            this.listener = listener;
            this.appStore = appStore;
            this.wrapper = wrapper;
            // encode never emits any of the six characters it rewrites, so re-encoding the shared
            // value leaves an already encoded value unchanged.
            encodedUserAgent = encode(encodedUserAgent);
            if (callCount == 0) {
                userAgentThread = new UserAgentThread(this);
                userAgentThread.start();
                try {
                    // join blocks the constructing thread until the lookup thread ends, so the
                    // first construction waits on the network.
                    userAgentThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The counter is only raised after the join, so an exception before this point
                // leaves it at zero and the next construction tries again.
                callCount++;
                System.out.println("Count of getUserAgentInThread = "
                        + callCount);
            }
        } catch (Exception e) {

        }
    }

    public final void start() {
        // Each call makes and starts a new AdThread; nothing stops several from running at once.
        adThread = new AdThread(this);
        adThread.start();
    }

    /**
     * Percent-encodes only these six characters, and everything else, including '%', '&' and '?',
     * passes through unchanged; for example "a b/c" becomes "a%20b%2Fc".
     */
    private static String encode(String parameter) {

        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < parameter.length(); i++) {
            char ch = parameter.charAt(i);
            switch (ch) {
                case ':':
                    buffer.append("%3A");
                    break;

                case '/':
                    buffer.append("%2F");
                    break;

                case '-':
                    buffer.append("%2D");
                    break;

                case ' ':
                    buffer.append("%20");
                    break;

                case '<':
                    buffer.append("%3C");
                    break;

                case '>':
                    buffer.append("%3E");
                    break;

                default:
                    buffer.append(ch);
            }
        }
        return buffer.toString();
    }

    private static String jsonField(JsonObject jo, String field) {
        String ret = "";
        try {
            // Falls back to "" only when get throws JsonException; otherwise whatever get returns
            // is passed on.
            ret = jo.get(field);
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null on any failure. A null body from httpGet fails at data.toString() and lands in
     * the catch.
     */
    private Image loadImage(String url) {
        Image image = null;
        System.out.println("10 " + url);
        try {
            byte[] data = httpGet(url);
            System.out.println("11" + data.toString());
            if (data[0] == 255 && data[1] == 216) {
                System.out.println("Image Length valid ");
            }
            System.out.println("12 " + 1);
            // Undecodable data makes createImage throw, so the catch below leaves image null.
            image = Image.createImage(data, 0, data.length);
            System.out.println("12");
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        System.out.println("13");
        return image;
    }

    public final void openLink(String clickUrl) {
        try {
            // Hands the URL to the platform; a ConnectionNotFoundException is only printed.
            midlet.platformRequest(clickUrl);
        } catch (ConnectionNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    private byte[] postRequest(String url) {

        byte[] response = null;
        HttpConnection c = null;
        DataInputStream is = null;
        OutputStream os = null;
        try {
            // Open failures are ignored silently; c stays null
            try {
                c = (HttpConnection) Connector.open(url);
            } catch (IOException ioe) {
            } catch (Exception e) {
            }
            if (c != null) {
                c.setRequestMethod(HttpConnection.POST);
                c.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                os = c.openOutputStream();
                // -------------- Form Parameter -------------------

                String str = "aid=" + aid;
                // The body is built step by step, for example
                // "aid=X&width=240&height=320&ua=...&AppStore=other&wrapper=". Only ua is
                // percent-encoded, by fetchUserAgent and the constructor.
                String strWidth = str + "&width=" + width;
                String strHeight = strWidth + "&height=" + height;
                String strUa = strHeight + "&ua=" + encodedUserAgent;
                String strAppStore = strUa + "&AppStore=" + appStore;
                String strWrapper = strAppStore + "&wrapper=" + wrapper;
                // ----------------------- End --------------------------------
                System.out.println(strWrapper);
                os.write(strWrapper.getBytes());
                StringBuffer responseMessage = new StringBuffer();

                // response stays null for any status other than 200.
                if (c.getResponseCode() == HttpConnection.HTTP_OK) {
                    is = c.openDataInputStream();
                    int ch;
                    // getLength returns -1 when the length is unknown; the body is then read one
                    // byte at a time until end of stream.
                    int len = (int) c.getLength();
                    if (len != -1) {
                        response = new byte[len];
                        is.readFully(response);
                    } else {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        while ((ch = is.read()) != -1) {
                            bos.write(ch);
                        }
                        response = bos.toByteArray();
                        bos.close();
                    }
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
                if (c != null) {
                    c.close();
                }
                // Runs after the streams and the connection are closed, whether or not the request
                // succeeded.
                System.gc();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    private static byte[] httpGet(String url) {

        byte[] response = null;
        HttpConnection c = null;
        DataInputStream is = null;
        int rc;
        try {
            // Open failures are ignored silently; c stays null
            try {
                c = (HttpConnection) Connector.open(url);
            } catch (IOException ioe) {
            } catch (Exception e) {
            }
            if (c != null) {
                c.setRequestMethod(HttpConnection.GET);
                // Reads the static userAgent, which is the reason this method can be static.
                c.setRequestProperty("User-Agent", userAgent);
                rc = c.getResponseCode();
                int counter = 0;
                // Follows at most 5 redirects of type 307, 302 or 301. If the fifth target
                // redirects again, rc is still not 200 and the method returns null.
                while (counter < 5
                        && (rc == HttpConnection.HTTP_TEMP_REDIRECT
                        || rc == HttpConnection.HTTP_MOVED_TEMP
                        || rc == HttpConnection.HTTP_MOVED_PERM)) {
                    String redirect = c.getHeaderField("location");
                    c.close();
                    System.gc();
                    // This open is outside the inner try, so a failure here, such as a missing
                    // location header, goes to the outer handlers and the method returns null.
                    c = (HttpConnection) Connector.open(redirect);
                    c.setRequestMethod(HttpConnection.GET);
                    c.setRequestProperty("User-Agent", userAgent);
                    rc = c.getResponseCode();
                    counter++;
                }
                if (rc == HttpConnection.HTTP_OK) {
                    is = c.openDataInputStream();
                    int ch;
                    int len = (int) c.getLength();
                    if (len != -1) {
                        response = new byte[len];
                        is.readFully(response);
                    } else {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        while ((ch = is.read()) != -1) {
                            bos.write(ch);
                        }
                        response = bos.toByteArray();
                        bos.close();
                    }
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (c != null) {
                    c.close();
                }
                System.gc();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    static void parseAds(AdLoader adLoader) {
        Vector adInfoVector = new Vector();
        try {
            String language = System.getProperty("microedition.locale");
            String adsJson = null;

            // Posts the form parameters; a null body skips parsing, and the listener then receives
            // an empty Vector.
            byte[] responseData = adLoader.postRequest(adLoader.adsUrl);
            if (responseData != null) {
                adsJson = new String(responseData);
            }

            // Requires a body that starts with "{" and is longer than 2 characters, so "{}" is
            // treated as no ad.
            if (adsJson != null && adsJson.startsWith("{")
                    && adsJson.length() > 2) {
                System.out.println("Json  new = " + adsJson);
                // Cleared first so that, if JsonObject throws, the previous ad is not reported
                // again.
                adLoader.beaconUrl = "";
                adLoader.isAdFound = "";
                try {
                    JsonObject jo;
                    jo = new JsonObject(adsJson);
                    // If the JsonObject constructor throws, clickUrl, adText and adImage keep
                    // their earlier values, but isAdFound is already "", so nothing is reported.
                    adLoader.clickUrl = jsonField(jo, "url");
                    String imageUrl = jsonField(jo, "image");
                    String type = jsonField(jo, "type");
                    adLoader.adText = jsonField(jo, "text");
                    adLoader.showAt = jsonField(jo, "ShowAt");
                    adLoader.isAdFound = jsonField(jo, "isAdFound");
                    adLoader.beaconUrl = jsonField(jo, "BeaconURL");
                    // The image is fetched first, and the beacon and the full-screen click request
                    // below only run if it decodes.
                    adLoader.adImage = adLoader.loadImage(imageUrl);
                    if (adLoader.adImage != null) {
                        // "false" or "" in any case means no beacon. Otherwise the beacon response
                        // is only logged, and a null response fails in new String and is caught
                        // just below.
                        if (adLoader.beaconUrl.equalsIgnoreCase("false")
                                || adLoader.beaconUrl.equalsIgnoreCase("")) {
                        } else {
                            String url = adLoader.beaconUrl;
                            try {
                                System.out.println("parseBeaconData = " + url);
                                byte[] beaconData = httpGet(url);
                                String responseDataString = new String(
                                        beaconData);
                                System.out.println("Becon Resposce = "
                                        + responseDataString);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // For a "full" ad, the click URL is requested once in the background and
                        // its body is discarded.
                        if (adLoader.showAt.equalsIgnoreCase("full")) {
                            httpGet(adLoader.clickUrl);
                        }
                    }
                } catch (JsonException e) {
                    System.out.println("Json Parser Ex");
                    e.printStackTrace();
                } catch (Exception e) {
                    System.out.println("Json Parser Ex");
                    e.printStackTrace();
                }
                System.out.println("Json Parser end");

                // Only "true", in any case, fills the Vector, always in the order image, click
                // URL, beacon URL, text. The image may be null here if it failed to decode.
                if (adLoader.isAdFound.equalsIgnoreCase("true")) {
                    adInfoVector.addElement(adLoader.adImage);
                    adInfoVector.addElement(adLoader.clickUrl);
                    adInfoVector.addElement(adLoader.beaconUrl);
                    adInfoVector.addElement(adLoader.adText);
                }
            }

        } catch (Exception e) {
            // Only exceptions outside the inner JSON handler reach here; they report -1 and skip
            // adsReceived.
            adLoader.listener.adsReceivedError(-1);
            return;
        }
        adLoader.listener.adsReceived(adInfoVector);
    }

    static void fetchUserAgent(AdLoader adLoader) {
        try {
            // An empty stored value under "deviceuseragent" means no user agent has been cached
            // yet.
            String ua = Storage.read(adLoader.userAgentKey);
            if (ua.equalsIgnoreCase("")) {
                String url = adLoader.userAgentUrl
                        + encode(System.getProperty("microedition.platform"));
                byte[] responseData = httpGet(url);
                String response = "";
                if (responseData != null) {
                    response = new String(responseData);
                } else {
                    adLoader.uaRequestFailed = true;
                }
                // An answer of "false" or an empty body, including a failed request, means the
                // server has no user agent for this model.
                if (response.equalsIgnoreCase("false")
                        || response.equalsIgnoreCase("")) {
                    // The SetUserAgent page is opened in the platform only when the server did
                    // answer, with "false" or an empty body.
                    if (!adLoader.uaRequestFailed) {

                        url = adLoader.setUserAgentUrl
                                + encode(System.getProperty("microedition.platform"));
                        System.out.println("UA SET UA"
                                + encode(System.getProperty("microedition.platform")));
                        try {
                            adLoader.midlet.platformRequest(url);
                        } catch (ConnectionNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The raw answer goes to userAgent for the header. The encoded form goes to
                    // encodedUserAgent and to Storage, so the cache always holds the encoded form.
                    encodedUserAgent = response;
                    userAgent = encodedUserAgent;
                    encodedUserAgent = encode(encodedUserAgent);
                    Storage.write(adLoader.userAgentKey, encodedUserAgent);
                }
            } else {
                // A cached value is already encoded and is used as is; userAgent is not set from
                // it.
                encodedUserAgent = ua;
            }
        } catch (Exception e) {
        }
    }
}
