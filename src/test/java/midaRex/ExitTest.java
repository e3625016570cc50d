/*
 * Checks that the exit button brings up the menu and that tapping the menu's Exit item ends the
 * MIDlet.
 */
package midaRex;

import static midaRex.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitButtonThenExitItemEndsTheMidlet() throws Exception {
        newRound();
        // Near the bottom-right corner of the 240x320 screen, where the exit button lies.
        tap(235, 315);
        until("the menu shows", () -> MidaRexCanvas.state == MidaRexCanvas.STATE_OVER);
        // Exit is item 1, whose top is 320/2 + 2 × item height; the tap goes half an item lower,
        // at x 120, inside the hit band from 60 to 180.
        int itemHeight = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE)
                .getHeight();
        // the MIDlet ends while the tap is handled, so its event queue is not waited on
        access().pointerPressed(120, 160 + 2 * itemHeight + itemHeight / 2);
        access().pointerReleased(120, 160 + 2 * itemHeight + itemHeight / 2);
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms, for at most 10 s, until the emulator's current MIDlet is another one.
        while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
