package midaRex;

import java.util.TimerTask;

/**
 * Timer task that repaints the canvas; the whole game update runs in the canvas's paint().
 */
public final class GameTask extends TimerTask {

    private final MidaRexCanvas canvas;

    public GameTask(MidaRexCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        canvas.repaint();
    }
}
