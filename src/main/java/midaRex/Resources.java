package midaRex;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Images, links and the font shared by the canvas and its parts. load() must run before the
 * canvas is created: its first reset() lays the screen out around the banners.
 */
public final class Resources {

    // Height of each ad banner band
    public static final int BANNER_HEIGHT = 50;

    // The banners and their links; the ad listeners replace them when an ad arrives.
    public static Image topAdImage;
    public static Image bottomAdImage;
    public static String topUrl = "";
    public static String bottomUrl = "";

    // Drawn behind the score on the game-over screen
    public static Image overImage;
    public static Font font;

    private Resources() {
    }

    public static void load(int width, int height) throws IOException {
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // Until an ad arrives both bands show the default banner.
        topAdImage = ButtonUtil.scaleImage(Image.createImage("/res/add.png"), width, BANNER_HEIGHT);
        bottomAdImage = topAdImage;
        overImage = ButtonUtil.scaleImage(Image.createImage("/res/items/score/over.png"),
                width * 4 / 5, height / 3);
        ButtonUtil.exitImage = ButtonUtil.scaleImage(Image.createImage("/res/items/score/exit.png"),
                width / 8, width / 8);
    }
}
