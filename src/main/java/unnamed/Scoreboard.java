package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midaRex.ButtonUtil;
import midaRex.MidaRexCanvas;
import midaRex.Resources;

/**
 * The panel behind the ghost, life and arrow counters, which the canvas draws from minY down.
 */
public final class Scoreboard {

    private MidaRexCanvas gameRef;

    private Image panelImage;

    public Scoreboard(MidaRexCanvas core) {
        this.gameRef = core;
    }

    public final void loadImages() {
        // Tall enough for the label and the number under it.
        try {
            panelImage = ButtonUtil.scaleImage(Image.createImage("/res/item/decorator/score.png"),
                    gameRef.screenWidth, gameRef.screenHeight / 20 + 2 * Resources.font.getHeight());
        } catch (Exception e) {
            System.out.println("Exce scoreboard");
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(panelImage, 0, gameRef.minY - 2, Graphics.TOP | Graphics.LEFT);
    }
}
