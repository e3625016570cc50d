package midaRex;

/**
 * The full-screen size found when the MIDlet starts. The canvas lays itself out for this size
 * and stops play while the screen has any other size.
 */
public final class ScreenSize {

    public static int width;
    public static int height;

    private ScreenSize() {
    }
}
