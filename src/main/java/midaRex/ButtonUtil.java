package midaRex;

import javax.microedition.lcdui.Image;

/**
 * Image scaling, and the exit button drawn at the bottom-right of the game screen.
 */
public final class ButtonUtil {

    // The exit button; the canvas's pointer handlers test its rectangle.
    public static Image exitImage;

    private ButtonUtil() {
    }

    // Scales src to w x h by nearest neighbour, keeping its alpha.
    public static Image scaleImage(Image src, int w, int h) {
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        int[] in = new int[srcW * srcH];
        src.getRGB(in, 0, srcW, 0, 0, srcW, srcH);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            int row = (y * srcH / h) * srcW;
            for (int x = 0; x < w; x++) {
                out[y * w + x] = in[row + x * srcW / w];
            }
        }
        return Image.createRGBImage(out, w, h, true);
    }
}
