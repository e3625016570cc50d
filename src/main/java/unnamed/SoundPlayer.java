package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's sounds by index; index 1 is the looping background music, the only sound.
 * Where the phone cannot play, the failure is printed and the game goes on silent.
 */
public final class SoundPlayer {

    private static final String[] FILES = { null, "/res/sound/music.wav" };

    private final Player[] players = new Player[FILES.length];
    // What each sound was last asked to do, kept even where there is no audio device.
    private final boolean[] playing = new boolean[FILES.length];

    public final void play(int index) {
        playing[index] = true;
        try {
            if (players[index] == null) {
                InputStream in = getClass().getResourceAsStream(FILES[index]);
                players[index] = Manager.createPlayer(in, "audio/x-wav");
                players[index].realize();
                players[index].setLoopCount(-1);
            }
            players[index].start();
        } catch (Exception e) {
            players[index] = null;
            System.out.println("Sound " + index + " not played: " + e);
        }
    }

    public final void stop(int index) {
        playing[index] = false;
        try {
            if (players[index] != null) {
                players[index].stop();
            }
        } catch (Exception e) {
            System.out.println("Sound " + index + " not stopped: " + e);
        }
    }

    public final boolean isPlaying(int index) {
        return playing[index];
    }
}
