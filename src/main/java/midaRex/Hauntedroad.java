package midaRex;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AdListener;
import unnamed.AdLoader;

/**
 * The MIDlet: records the screen size, loads the shared resources, shows the game canvas and
 * starts one ad loader for each banner.
 */
public class Hauntedroad extends MIDlet {

    // Ad ids of the two banners
    private static final String TOP_AID = "hauntedroad-top";
    private static final String BOTTOM_AID = "hauntedroad-bottom";

    private MidaRexCanvas canvas;

    protected void startApp() throws MIDletStateChangeException {
        if (canvas == null) {
            // A full-screen canvas that is never shown tells the start size.
            Canvas probe = new Canvas() {
                protected void paint(Graphics g) {
                }
            };
            probe.setFullScreenMode(true);
            ScreenSize.width = probe.getWidth();
            ScreenSize.height = probe.getHeight();
            try {
                Resources.load(ScreenSize.width, ScreenSize.height);
            } catch (IOException e) {
                throw new MIDletStateChangeException("resources: " + e);
            }
            canvas = new MidaRexCanvas(this);
            startAds();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    // AdLoader's constructor waits for the user agent lookup, so the loaders start off the UI.
    private void startAds() {
        new Thread() {
            public void run() {
                new AdLoader(Hauntedroad.this, TOP_AID, ScreenSize.width,
                        Resources.BANNER_HEIGHT, new Banner(true), "other", "").start();
                new AdLoader(Hauntedroad.this, BOTTOM_AID, ScreenSize.width,
                        Resources.BANNER_HEIGHT, new Banner(false), "other", "").start();
            }
        }.start();
    }

    // Back key and exit button: the canvas shows the menu.
    public void showMenu() {
        MidaRexCanvas.running = false;
        MidaRexCanvas.state = MidaRexCanvas.STATE_OVER;
    }

    // The menu's Play
    void startGame() {
        canvas.reset();
        MidaRexCanvas.state = MidaRexCanvas.STATE_GAME;
    }

    // The menu's Exit
    void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Puts a received ad into its banner: the image scaled to the band and the click URL. An
     * error or an empty answer keeps the banner shown.
     */
    private static final class Banner implements AdListener {

        private final boolean top;

        Banner(boolean top) {
            this.top = top;
        }

        public void adsReceived(Vector ad) {
            if (ad.isEmpty() || ad.elementAt(0) == null) {
                System.out.println("No ad for the " + (top ? "top" : "bottom") + " banner");
                return;
            }
            Image image = ButtonUtil.scaleImage((Image) ad.elementAt(0), ScreenSize.width,
                    Resources.BANNER_HEIGHT);
            String url = (String) ad.elementAt(1);
            if (top) {
                Resources.topAdImage = image;
                Resources.topUrl = url;
            } else {
                Resources.bottomAdImage = image;
                Resources.bottomUrl = url;
            }
        }

        public void adsReceivedError(int code) {
            System.out.println("Ad request failed: " + code);
        }
    }
}
