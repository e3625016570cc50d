/*
 * Launches the MIDlet in a headless, resizable MicroEmulator and gives tests the running MIDlet
 * and canvas, input helpers, waits, screen pixels and reflective field access. start must run
 * first, because the other helpers use midlet. Inputs go in through DisplayAccess, and each check
 * is queued with callSerially and awaited. The test thread therefore reads game state only from
 * the event queue.
 */
package midaRex;

import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs the MIDlet in a headless MicroEmulator, once a JVM, and plays it through the emulator's
 * event queue. Checks run on that queue too, so they never race the canvas's timer.
 */
public final class Phone {

    public static Hauntedroad midlet;
    public static MidaRexCanvas canvas;

    public static synchronized void start() throws Exception {
        // Later calls return at once, so every test class can call start and all of them share one
        // launch.
        if (midlet != null) {
            return;
        }
        // Records live in memory rather than on disk; the device is resizable and starts at
        // 240x320.
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "320", "midaRex.Hauntedroad" });
        long end = System.currentTimeMillis() + 20000;
        // Polls every 20 ms, for up to 20 s, until the current MIDlet is the game and its display
        // shows the canvas.
        while (!(MIDletBridge.getCurrentMIDlet() instanceof Hauntedroad)
                || !(Display.getDisplay(MIDletBridge.getCurrentMIDlet())
                        .getCurrent() instanceof MidaRexCanvas)) {
            if (System.currentTimeMillis() > end) {
                fail("the game screen was not shown");
            }
            Thread.sleep(20);
        }
        midlet = (Hauntedroad) MIDletBridge.getCurrentMIDlet();
        canvas = (MidaRexCanvas) Display.getDisplay(midlet).getCurrent();
    }

    public static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    // A new round as the menu's Play starts it, played from the end of the ready screen.
    public static void newRound() throws Exception {
        start();
        on(() -> {
            midlet.startGame();
            return null;
        });
        until("the ready screen ends", () -> !(Boolean) get(canvas, "readied"));
    }

    // Each input returns once the canvas has handled it.
    public static void press(int code) throws Exception {
        access().keyPressed(code);
        // The empty check does the waiting: it returns only once the event queue has reached it,
        // after the input.
        on(() -> null);
    }

    public static void release(int code) throws Exception {
        access().keyReleased(code);
        on(() -> null);
    }

    public static void key(int code) throws Exception {
        press(code);
        release(code);
    }

    public static void tap(int x, int y) throws Exception {
        access().pointerPressed(x, y);
        access().pointerReleased(x, y);
        on(() -> null);
    }

    // Runs check on the emulator's event queue and gives its result.
    public static <T> T on(Callable<T> check) throws Exception {
        // Slot 0 takes the check's result, slot 1 anything it throws.
        Object[] result = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                result[0] = check.call();
            } catch (Throwable t) {
                result[1] = t;
            }
            done.countDown();
        });
        if (!done.await(30, TimeUnit.SECONDS)) {
            fail("the phone's event queue did not answer");
        }
        if (result[1] != null) {
            // A failure on the queue is rethrown here, so it fails the test on the test thread.
            throw new AssertionError(result[1]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    public static void until(String what, Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        // Rechecks every 10 ms for up to 40 s, and each check runs on the event queue.
        while (!on(check)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            Thread.sleep(10);
        }
    }

    // Lets about n timer frames pass.
    public static void frames(int n) throws InterruptedException {
        // Only sleeps, for n × 50 ms, so frames(10) waits 500 ms; nothing ties this to the timer.
        Thread.sleep(n * 50L);
    }

    // The colour shown at x, y on the phone's screen, as 0xRRGGBB.
    public static int pixel(int x, int y) throws Exception {
        // The mask drops the alpha byte.
        return on(() -> screen().getRGB(x, y) & 0xffffff);
    }

    public static BufferedImage screen() {
        return (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay()
                .getDisplayImage()).getImage();
    }

    public static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner);
    }

    public static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner, value);
    }

    private static Field field(Object owner, String name) throws Exception {
        // Finds only fields declared in the owner's own class, private ones included.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
