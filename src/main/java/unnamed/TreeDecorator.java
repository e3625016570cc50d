package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midaRex.ButtonUtil;
import midaRex.MidaRexCanvas;
import midaRex.Resources;

/**
 * Draws two copies of the tree image side by side and wraps their positions.
 */
public final class TreeDecorator {

    // Reference to the main game core
    private MidaRexCanvas gameRef;

    // Two tree images
    private Image treeImage1;
    private Image treeImage2;

    // X positions of the two trees
    private int treeX1;
    private int treeX2;

    // Constructor to store game core reference
    public TreeDecorator(MidaRexCanvas core) {
        this.gameRef = core;
    }

    // Load and resize tree images
    public final void loadImages() {
        // On 240x320 each tree is 204 by 182. Both are loaded from the same file as separate
        // images.
        try {
            // Calculate dimensions based on screen width/height
            int treeWidth = (int) (gameRef.screenWidth * 0.8541666666666666);
            int treeHeight = (int) (gameRef.screenHeight * 0.56875);

            // Load the same tree image twice
            treeImage1 = ButtonUtil.scaleImage(Image.createImage("/res/item/decorator/tree.png"), treeWidth, treeHeight);
            treeImage2 = ButtonUtil.scaleImage(Image.createImage("/res/item/decorator/tree.png"), treeWidth, treeHeight);

        } catch (Exception e) {
            System.out.println("Exce background");
        }
    }

    // Draws the two trees on the current Graphics context
    public final void paint(Graphics g) {
        // Draw first tree
        g.drawImage(treeImage1, Background.treeX1,
                (gameRef.screenHeight / 3) + Resources.font.getHeight(),
                0);

        // Draw second tree
        g.drawImage(treeImage2, Background.treeX2,
                (gameRef.screenHeight / 3) + Resources.font.getHeight(),
                0);
    }

    // Wrap the trees when moving left
    public final void wrapAroundLeft() {
        treeX1 = Background.treeX1;
        treeX2 = Background.treeX2;

        // If second tree goes off left, place first tree one screen width after it
        if (treeX2 < 0) {
            treeX1 = treeX2 + gameRef.getWidth();
        }

        // If first tree goes off left, place second tree one screen width after it
        if (treeX1 < 0) {
            treeX2 = treeX1 + gameRef.getWidth();
        }
        Background.treeX1 = treeX1;
        Background.treeX2 = treeX2;
    }

    // Wrap the trees when moving right
    public final void wrapAroundRight() {
        treeX1 = Background.treeX1;
        treeX2 = Background.treeX2;

        // If first tree goes off right, bring it next to second tree
        if (treeX1 >= gameRef.getWidth()) {
            treeX1 = treeX2 - gameRef.getWidth();
        }

        // If second tree goes off right, bring it next to first tree
        if (treeX2 >= gameRef.getWidth()) {
            treeX2 = treeX1 - gameRef.getWidth();
        }
        Background.treeX1 = treeX1;
        Background.treeX2 = treeX2;
    }
}
