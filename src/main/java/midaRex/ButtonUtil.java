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

    /**
     * Lays a strip of frames out as a square grid, row by row, for a Sprite of the strip's frame
     * size. MicroEmulator's pixel-level collidesWith finds a frame's pixels only in a sheet with
     * as many rows as columns, and throws for a later frame of a one-row strip.
     */
    public static Image squareSheet(Image strip, int frames) {
        int side = 1;
        while (side * side < frames) {
            side++;
        }
        int fw = strip.getWidth() / frames;
        int fh = strip.getHeight();
        int[] in = new int[fw * fh];
        int[] out = new int[side * fw * side * fh];
        for (int f = 0; f < frames; f++) {
            strip.getRGB(in, 0, fw, f * fw, 0, fw, fh);
            int corner = (f / side) * fh * side * fw + (f % side) * fw;
            for (int y = 0; y < fh; y++) {
                System.arraycopy(in, y * fw, out, corner + y * side * fw, fw);
            }
        }
        return Image.createRGBImage(out, side * fw, side * fh, true);
    }
}
