package midaRex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The menu the canvas shows while its state is STATE_OVER: Play starts a new round, Exit ends
 * the MIDlet. Up and down move the selection, select or a tap on an item picks it.
 */
public final class AttractScreen {

    private static final String[] ITEMS = { "Play", "Exit" };

    private final Hauntedroad midlet;
    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
            Font.SIZE_LARGE);
    private int width;
    private int height;
    private int selected;

    public AttractScreen(Hauntedroad midlet) {
        this.midlet = midlet;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    // Top of item i; the items stand in the middle, clear of the banner bands and buttons.
    private int itemY(int i) {
        return height / 2 + i * 2 * font.getHeight();
    }

    public void paint(Graphics g) {
        g.setColor(25, 25, 25);
        g.fillRect(0, 0, width, height);
        g.setFont(font);
        g.setColor(255, 255, 255);
        g.drawString("Haunted Road", width / 2, height / 4, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < ITEMS.length; i++) {
            g.setColor(i == selected ? 0x00ff00 : 0xffffff);
            g.drawString(ITEMS[i], width / 2, itemY(i), Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void keyPressed(int keyCode) {
        if (keyCode == -1) {
            selected = (selected + ITEMS.length - 1) % ITEMS.length;
        } else if (keyCode == -2) {
            selected = (selected + 1) % ITEMS.length;
        } else if (keyCode == -5) {
            pick(selected);
        }
    }

    public void pointerReleased(int x, int y) {
        for (int i = 0; i < ITEMS.length; i++) {
            if (x > width / 4 && x < width * 3 / 4 && y >= itemY(i)
                    && y < itemY(i) + font.getHeight()) {
                pick(i);
                return;
            }
        }
    }

    private void pick(int item) {
        selected = item;
        if (item == 0) {
            midlet.startGame();
        } else {
            midlet.exit();
        }
    }
}
