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

    // A stopped player is closed, so each play starts a new one.
    public final void play(int index) {
        playing[index] = true;
        if (players[index] != null) {
            return;
        }
        try {
            InputStream in = getClass().getResourceAsStream(FILES[index]);
            Player player = Manager.createPlayer(in, "audio/x-wav");
            player.realize();
            player.setLoopCount(-1);
            player.start();
            players[index] = player;
        } catch (Exception e) {
            System.out.println("Sound " + index + " not played: " + e);
        }
    }

    public final void stop(int index) {
        playing[index] = false;
        if (players[index] == null) {
            return;
        }
        try {
            players[index].stop();
            players[index].close();
        } catch (Exception e) {
            System.out.println("Sound " + index + " not stopped: " + e);
        }
        players[index] = null;
    }

    public final boolean isPlaying(int index) {
        return playing[index];
    }
}
