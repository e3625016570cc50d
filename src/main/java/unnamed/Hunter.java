package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import midaRex.ButtonUtil;
import midaRex.MidaRexCanvas;

/**
 * The hunter, an 18-frame sprite: 0-4 aim right and 5-9 aim left, one step up a frame; 10-13
 * walk right and 14-17 walk left. The canvas steps frameIndex, frame and countgo.
 */
public final class Hunter {

    private static final int FRAMES = 18;

    private MidaRexCanvas gameRef;

    private Image hunterImage;
    public static Sprite sprite;

    public int frameIndex;
    public int frame;
    public int countgo;

    public Hunter(MidaRexCanvas core) {
        this.gameRef = core;
    }

    public final void loadImages() {
        // On 240x320 each frame is 60 by 100.
        try {
            int frameWidth = gameRef.screenWidth / 4;
            int frameHeight = (int) (gameRef.screenHeight * 0.3125);
            hunterImage = ButtonUtil.scaleImage(Image.createImage("/res/item/hunter/hunter.png"),
                    frameWidth * FRAMES, frameHeight);
        } catch (Exception e) {
            System.out.println("Exce hunter");
        }
    }

    public final void createSprites() {
        sprite = new Sprite(hunterImage, hunterImage.getWidth() / FRAMES, hunterImage.getHeight());
    }

    // Stands the hunter in the middle of the screen on the canvas's groundY.
    public final void reset() {
        sprite.setVisible(true);
        sprite.setPosition((gameRef.screenWidth - sprite.getWidth()) / 2, gameRef.groundY);
        countgo = 0;
    }

    // From walking right (frames 10-13) to aiming right, frame 0.
    public final void crouch() {
        setAim(0);
    }

    // From walking left (frames 14-17) to aiming left, frame 5.
    public final void stand() {
        setAim(5);
    }

    private void setAim(int aimFrame) {
        frameIndex = aimFrame;
        frame = frameIndex;
        sprite.setFrame(frame);
    }
}
