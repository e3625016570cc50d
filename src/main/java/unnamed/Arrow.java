package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import midaRex.ButtonUtil;
import midaRex.MidaRexCanvas;

/**
 * Arrow sprite whose frame number sets its flight angle.
 */
public final class Arrow {

    // Reference to the main game core
    private MidaRexCanvas gameRef;

    // Arrow image and sprite
    public Image arrowImage;
    public Sprite arrowSprite;

    // Frame and movement variables
    private int offset;
    private int frame;
    private int angle;
    private int dx;
    private int dy;
    private int speed;
    private int frameDelta;

    // Constructor to store game core reference
    public Arrow(MidaRexCanvas core) {
        this.gameRef = core;
    }

    // Load and resize arrow image
    public final void loadImage() {
        // The width covers 10 frames. On 240x320 each frame is 64, so the image is 640 by 57.
        try {
            // Calculate arrow dimensions based on screen width/height
            int arrowWidth = (int)(gameRef.screenWidth * 0.2708333333333333) * 10;
            int arrowHeight = (int)(gameRef.screenHeight * 0.178125);

            // Load arrow image and resize
            arrowImage = ButtonUtil.scaleImage(Image.createImage("/res/item/arrow/arrow.png"),
                    arrowWidth, arrowHeight);
        } catch (Exception e) {
            System.out.println("Exce arrow");
        }
    }

    // Cut the strip into its 10 frames, one per flight angle
    public final void createSprites() {
        arrowSprite = new Sprite(ButtonUtil.squareSheet(arrowImage, 10),
                arrowImage.getWidth() / 10, arrowImage.getHeight());
    }

    // Set arrow visibility
    public final void setVisible(boolean show) {
        arrowSprite.setVisible(show);
    }

    // Attach arrow to player position
    public final void attachToPlayer() {
        // Places the arrow 1/6 of the hunter sprite's width right and 1/40 of its height down from
        // the sprite's top-left corner.
        arrowSprite.setPosition(Hunter.sprite.getX() + (Hunter.sprite.getWidth() / 6),
                Hunter.sprite.getY() + (Hunter.sprite.getHeight() / 40));
    }

    // Reset arrow animation frame
    public final void reset() {
        offset = 0;
        frame = 0;
        arrowSprite.setFrame(frame);
    }

    // Move arrow forward based on its frame angle
    public final void moveForward() {
        // Frame n aims at 10*n degrees; 0.0174532925 converts degrees to radians. dy is negated
        // because screen y grows downward.
        angle = 10 * arrowSprite.getFrame();
        speed = gameRef.arrowSpeed;

        // Casts truncate toward zero. Frame 0 with speed 10 moves (10, 0).
        dx = (int) (Math.cos(angle * 0.0174532925) * speed);
        dy = -(int) (Math.sin(angle * 0.0174532925) * speed);

        arrowSprite.move(dx, dy);

        System.out.println("Arrow is Moving "+dx+"  "+dy+"  "+speed);
    }

    // Move arrow backward (opposite direction)
    public final void moveBackward() {
        // Frame 5 is the 0 degree direction here, so frame 5 moves straight left by speed. Higher
        // frames aim the arrow up and left.
        frameDelta = arrowSprite.getFrame() - 5;
        angle = frameDelta * 10;
        speed = gameRef.arrowSpeed;

        dx = -(int) (Math.cos(angle * 0.0174532925) * speed);
        dy = -(int) (Math.sin(angle * 0.0174532925) * speed);

        arrowSprite.move(dx, dy);
    }
}
