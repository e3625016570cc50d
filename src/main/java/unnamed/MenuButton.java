/*
 * Holds the sound toggle as a two-frame sprite cut from one image. loadImages scales the image to
 * two square frames side by side, and createSprite must follow it to cut them apart. The owner
 * then places, draws and reads the sprite through setPosition, paint and getSprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import midaRex.ButtonUtil;
import midaRex.MidaRexCanvas;

/**
 * The mute button, a 2-frame sprite: frame 0 sound on, frame 1 muted. The canvas toggles it.
 */
public final class MenuButton {

    private MidaRexCanvas gameRef;

    private Image buttonImage;
    /**
     * Set by createSprite; setPosition, paint and getSprite all expect it to exist.
     */
    private Sprite sprite;

    public MenuButton(MidaRexCanvas core) {
        this.gameRef = core;
    }

    public final void loadImages() {
        // Two square frames of 1/8 screen width (30 px on 240).
        try {
            int size = gameRef.screenWidth / 8;
            buttonImage = ButtonUtil.scaleImage(Image.createImage("/res/item/decorator/sound.png"),
                    size * 2, size);
        } catch (Exception e) {
            System.out.println("Exce menu button");
        }
    }

    public final void createSprite() {
        sprite = new Sprite(buttonImage, buttonImage.getWidth() / 2, buttonImage.getHeight());
    }

    public final Sprite getSprite() {
        return sprite;
    }

    public final void setPosition(int x, int y) {
        sprite.setPosition(x, y);
    }

    public final void paint(Graphics g) {
        sprite.paint(g);
    }
}
