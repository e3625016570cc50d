package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import midaRex.ButtonUtil;
import midaRex.MidaRexCanvas;

/**
 * Holds the scaled blood image and the 5-frame blood sprite made from it.
 */
public final class BloodDecorator {

    // Reference to the game core
    private MidaRexCanvas gameRef;

    // Image to display as blood decoration
    public Image bloodImage;

    // Blood sprite
    public Sprite bloodSprite;

    // Constructor takes reference to the main game core
    public BloodDecorator(MidaRexCanvas core) {
        this.gameRef = core;
    }

    // Loads the blood decoration image and resizes it
    public final void loadImage() {
        // The width covers 5 frames. On 240x320 the image is 49*5 = 245 by 50. On failure
        // bloodImage stays null.
        try {
            // Calculate width and height for the image scaled to screen size
            int bloodWidth = (int) (gameRef.screenWidth * 0.2083333) * 5;
            int bloodHeight = (int) (gameRef.screenHeight * 0.15625);

            // Create image and resize to bloodWidth x bloodHeight
            bloodImage = ButtonUtil.scaleImage(
                    Image.createImage("/res/item/decorator/blood.png"),
                    bloodWidth,
                    bloodHeight);

        } catch (Exception e) {
            // Print error if image loading fails
            System.out.println("Exce background");
        }
    }

    // Cut the strip into its 5 frames
    public final void createSprites() {
        bloodSprite = new Sprite(bloodImage, bloodImage.getWidth() / 5, bloodImage.getHeight());
    }
}
