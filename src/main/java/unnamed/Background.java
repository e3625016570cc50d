package unnamed;

import javax.microedition.lcdui.Image;

import midaRex.ButtonUtil;
import midaRex.MidaRexCanvas;

/**
 * Scenery behind the play field. Both images are strips two screens wide whose halves match, so
 * wrapping them by one screen width keeps the screen covered while the hunter walks. Also holds
 * the tree positions that TreeDecorator draws and wraps.
 */
public final class Background {

    private MidaRexCanvas gameRef;

    public Image image;
    public Image overlay;

    public static int imageX;
    public static int overlayX;
    public static int treeX1;
    public static int treeX2;

    public Background(MidaRexCanvas core) {
        this.gameRef = core;
    }

    public final void loadImages() {
        try {
            int width = gameRef.screenWidth * 2;
            image = ButtonUtil.scaleImage(Image.createImage("/res/item/background/background.png"),
                    width, gameRef.screenHeight);
            overlay = ButtonUtil.scaleImage(Image.createImage("/res/item/background/overlay.png"),
                    width, gameRef.screenHeight);
        } catch (Exception e) {
            System.out.println("Exce background");
        }
    }

    // Places the scenery and the trees, one screen width apart, for a new round.
    public final void reset() {
        imageX = 0;
        overlayX = 0;
        treeX1 = 0;
        treeX2 = gameRef.screenWidth;
    }

    // The hunter walks left: everything moves right.
    public final void scrollLeft() {
        scroll(step());
    }

    // The hunter walks right: everything moves left.
    public final void scrollRight() {
        scroll(-step());
    }

    private int step() {
        return gameRef.screenWidth / 40;
    }

    private void scroll(int dx) {
        imageX = wrap(imageX + dx);
        overlayX = wrap(overlayX + dx);
        treeX1 += dx;
        treeX2 += dx;
    }

    // Keeps a strip's x within (-screenWidth, 0], where it covers the screen.
    private int wrap(int x) {
        if (x > 0) {
            return x - gameRef.screenWidth;
        }
        if (x <= -gameRef.screenWidth) {
            return x + gameRef.screenWidth;
        }
        return x;
    }
}
