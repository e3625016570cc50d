/*
 * Animates three ghost sprites that cross the screen on timers. Call loadImages first, then
 * createSprites, then resetPositions; update uses the sprites these create. loadImages scales
 * three strips to the screen size, and createSprites cuts them into 2, 4 and 2 frames. Each call
 * to update picks a random ghost type while imagesPlaced is false and shows that ghost when the
 * shared tick counter reaches its interval. It then moves and animates all three sprites, visible
 * or not. Any sprite that runs off screen is hidden and repositioned, and imagesPlaced and active
 * are cleared so that a new type is picked.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import midaRex.ButtonUtil;
import midaRex.MidaRexCanvas;
import midaRex.Resources;

public final class GhostManager {

    // Reference to game core
    private MidaRexCanvas gameRef;

    // Images
    private Image ghost1Image;
    private Image ghost2Image;
    private Image ghost3Image;

    // Sprites
    public Sprite ghost1Sprite;
    public Sprite ghost2Sprite;
    public Sprite ghost3Sprite;

    // Flags
    private boolean imagesPlaced;
    /**
     * Set when any ghost is shown and cleared by any of the three off-screen resets.
     */
    public boolean active;

    // Counters and types
    private int ghostType;
    /**
     * Raised three times per update, so ghost1 sees tick values 3k, ghost2 sees 3k+1 and ghost3
     * sees 3k+2. The checks therefore pass every 100, 140 and 190 update calls; ghost2 first
     * passes at tick 280, as 3*93+1.
     */
    private int tick;

    // Frame indices
    private int ghost1Frame;
    private int ghost2Frame;
    private int ghost3Frame;

    // Constructor

    public GhostManager(MidaRexCanvas core) {
        this.gameRef = core;
    }

    // Reset all ghost positions and visibility
    public final void resetPositions() {
        // Parks and hides each ghost. update places a ghost again when it is shown, at a height
        // that can differ from these.
        ghost1Sprite.setPosition(1, gameRef.groundY);
        ghost1Sprite.setVisible(false);

        ghost2Sprite.setPosition(gameRef.screenWidth, (2 * gameRef.screenHeight) / 3);
        ghost2Sprite.setVisible(false);

        ghost3Sprite.setPosition(1, gameRef.screenHeight / 2);
        ghost3Sprite.setVisible(false);

        imagesPlaced = false;
    }

    // Load and resize ghost images
    public final void loadImages() {
        try {
            // Calculate resize dimensions for ghosts
            int ghost1W = (int) (gameRef.screenWidth * 0.304166) * 2;
            int ghost1H = (int) (gameRef.screenHeight * 0.21875);
            int ghost2W = (int) (gameRef.screenWidth * 0.5) * 4;
            int ghost2H = (int) (gameRef.screenHeight * 0.3);
            int ghost3W = (int) (gameRef.screenWidth * 0.3) * 2;
            int ghost3H = (int) (gameRef.screenHeight * 0.3125);

            ghost1Image = ButtonUtil.scaleImage(Image.createImage("/res/item/ghost/ghost1.png"), ghost1W, ghost1H);
            ghost2Image = ButtonUtil.scaleImage(Image.createImage("/res/item/ghost/ghost2.png"), ghost2W, ghost2H);
            ghost3Image = ButtonUtil.scaleImage(Image.createImage("/res/item/ghost/ghost3.png"), ghost3W, ghost3H);

        } catch (Exception e) {
            System.out.println("Exce background");
        }
    }

    // Create sprites for ghosts
    public final void createSprites() {
        ghost1Sprite = new Sprite(ButtonUtil.squareSheet(ghost1Image, 2),
                (ghost1Image.getWidth() / 2),
                ghost1Image.getHeight());

        ghost2Sprite = new Sprite(ButtonUtil.squareSheet(ghost2Image, 4),
                (ghost2Image.getWidth() / 4),
                ghost2Image.getHeight());

        ghost3Sprite = new Sprite(ButtonUtil.squareSheet(ghost3Image, 2),
                (ghost3Image.getWidth() / 2),
                ghost3Image.getHeight());
    }

    // Update all ghosts (movement, visibility, frame animation)
    public final void update() {
        Random rand = new Random();

        // Randomly pick ghost type if none is chosen yet
        if (!imagesPlaced) {
            // 0 selects ghost2, 1 selects ghost3 and 2 selects ghost1; the type holds until an
            // off-screen reset clears imagesPlaced.
            ghostType = rand.nextInt(3);
            imagesPlaced = true;
        }

        // Ghost1 logic
        if (ghostType == 2 && (tick % 100 == 0)) {
            ghost1Sprite.setVisible(true);
            ghost1Sprite.setPosition(1, gameRef.screenHeight / 4);
            ghost1Frame = 0;
            ghost1Sprite.setFrame(0);
            active = true;
        }

        // Move ghost1
        tick++;
        // Every sprite moves on each call even while hidden, by screenWidth/60 pixels, which is 4
        // at a width of 240.
        ghost1Sprite.move(gameRef.screenWidth / 60, 0);

        // Frame update
        if (ghost1Sprite.getFrame() > 0) {
            ghost1Sprite.setFrame(0);
        } else if (!gameRef.paused && !gameRef.gameOver) {
            ghost1Sprite.nextFrame();
        }

        // Reset ghost1 if off-screen
        if (ghost1Sprite.getX() > gameRef.maxX) {
            ghost1Sprite.setVisible(false);
            imagesPlaced = false;
            ghost1Sprite.setPosition(1, gameRef.screenHeight / 4);
            active = false;
        }

        // Ghost2 logic
        if (ghostType == 0 && (tick % 140 == 0)) {
            ghost2Sprite.setVisible(true);
            ghost2Sprite.setPosition(gameRef.screenWidth, gameRef.screenHeight / 3);
            ghost2Frame = 0;
            ghost2Sprite.setFrame(0);
            active = true;
        }

        // Move ghost2
        tick++;
        ghost2Sprite.move(-gameRef.screenWidth / 60, 0);

        // Frame update
        if (ghost2Sprite.getFrame() >= 3) {
            ghost2Sprite.setFrame(0);
        } else if ((tick % 5 == 0) && !gameRef.paused && !gameRef.gameOver) {
            ghost2Sprite.nextFrame();
        }

        // Reset ghost2 if off-screen
        if (ghost2Sprite.getX() < -ghost2Sprite.getWidth()) {
            ghost2Sprite.setVisible(false);
            imagesPlaced = false;
            active = false;
            ghost2Sprite.setPosition(gameRef.screenWidth, gameRef.screenHeight / 3);
        }

        // Ghost3 logic
        if (ghostType == 1 && (tick % 190 == 0)) {
            ghost3Sprite.setVisible(true);
            // Clears the canvas-wide counted_score flag each time ghost3 appears.
            gameRef.counted_score = false;
            // Placed below mid-screen by one font height.
            ghost3Sprite.setPosition(1,
                    (gameRef.screenHeight / 2)
                    + Resources.font.getHeight());
            ghost3Frame = 0;
            ghost3Sprite.setFrame(0);
            active = true;
        }

        // Move ghost3
        tick++;
        ghost3Sprite.move(gameRef.screenWidth / 60, 0);

        // Frame update
        if (ghost3Sprite.getFrame() > 0) {
            ghost3Sprite.setFrame(0);
        } else if (!gameRef.paused && !gameRef.gameOver) {
            ghost3Sprite.nextFrame();
        }

        // Reset ghost3 if off-screen
        if (ghost3Sprite.getX() > gameRef.maxX) {
            ghost3Sprite.setVisible(false);
            imagesPlaced = false;
            active = false;
            ghost3Sprite.setPosition(1,
                    (gameRef.screenHeight / 2)
                    + Resources.font.getHeight());
        }
    }
}
