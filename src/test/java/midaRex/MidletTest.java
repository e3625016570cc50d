/*
 * Starts the phone once for the class and checks three things: start-up, the back key's trip
 * through the menu into a new round, and what the canvas does while the screen has a size other
 * than the one found at start. Each check runs on the emulator's event queue through Phone.
 */
package midaRex;

import static midaRex.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import unnamed.GhostManager;

public class MidletTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    @Test
    public void gameStartsAtTheStartSizeAndPlaysAfterTheReadyScreen() throws Exception {
        // ScreenSize holds the resizable device's start size, as Phone launches it.
        assertEquals(240, ScreenSize.width);
        assertEquals(320, ScreenSize.height);
        assertTrue(on(() -> canvas.getWidth() == 240 && canvas.getHeight() == 320
                && canvas.isShown() && (Boolean) get(canvas, "readied")));
        // Read by reflection; the ghost's x is compared before and after the ready screen to tell
        // whether play has begun.
        GhostManager ghosts = (GhostManager) get(canvas, "ghostGroup");
        int x = on(() -> ghosts.ghost1Sprite.getX());
        frames(10);
        assertEquals("nothing moves during the ready screen", x,
                (int) on(() -> ghosts.ghost1Sprite.getX()));
        until("the ready screen ends", () -> !(Boolean) get(canvas, "readied"));
        frames(5);
        assertNotEquals("play has begun", x, (int) on(() -> ghosts.ghost1Sprite.getX()));
    }

    @Test
    public void backShowsTheMenuAndPlayStartsANewRound() throws Exception {
        newRound();
        // One shot spends an arrow, so the count going back to 15 below marks a fresh round.
        key(Canvas.KEY_NUM5);
        assertEquals(14, (int) on(() -> get(canvas, "arrowleft")));
        key(-7);
        until("the menu shows", () -> MidaRexCanvas.state == MidaRexCanvas.STATE_OVER);
        frames(3);
        // The menu fills the screen with grey (25, 25, 25), which is 0x191919.
        assertEquals("menu background", 0x191919, pixel(5, 5));
        // Menu items are hit only between x 60 and 180, so this tap at the fire button's place
        // picks nothing and must not charge the new round.
        tap(15, 250);
        key(-5);
        assertTrue(on(() -> MidaRexCanvas.state == MidaRexCanvas.STATE_GAME
                && (Boolean) get(canvas, "readied") && (Integer) get(canvas, "arrowleft") == 15));
        assertFalse("the menu's tap on the fire button charges nothing",
                (Boolean) on(() -> get(canvas, "charging")));
    }

    @Test
    public void anotherSizeShowsTheOrientationMessageAndIgnoresInput() throws Exception {
        newRound();
        // Rotated to 320x240: play must stop, and the inputs below must leave running, leftPressed
        // and clickindex unchanged.
        resize(320, 240);
        until("play stops", () -> !MidaRexCanvas.running);
        key(Canvas.KEY_POUND);
        press(Canvas.KEY_NUM4);
        tap(120, 300);
        frames(3);
        assertFalse(on(() -> MidaRexCanvas.running || (Boolean) get(canvas, "leftPressed")
                || (Integer) get(canvas, "clickindex") != 1));
        assertEquals("message screen", 0x191919, pixel(5, 5));
        // Some pixel in row 62 is pure white where the message is drawn.
        assertTrue("message text", on(() -> {
            for (int x = 0; x < 240; x++) {
                if ((screen().getRGB(x, 62) & 0xffffff) == 0xffffff) {
                    return true;
                }
            }
            return false;
        }));
        // Back at the start size, the round waits paused until a tap.
        resize(240, 320);
        frames(2);
        assertEquals("paused", 0x3c3ca0, pixel(120, 160));
        tap(120, 160);
        press(Canvas.KEY_NUM4);
        assertTrue(on(() -> MidaRexCanvas.running && (Boolean) get(canvas, "leftPressed")));
        release(Canvas.KEY_NUM4);
    }

    // As the emulator's resizable window does it
    private static void resize(int w, int h) throws Exception {
        // setDisplayRectangle changes the emulated screen first, and only then does sizeChanged
        // tell the canvas.
        on(() -> {
            ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay())
                    .setDisplayRectangle(new Rectangle(0, 0, w, h));
            access().sizeChanged();
            return null;
        });
    }
}
