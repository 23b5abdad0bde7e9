/*
 * Plays a MIDI resource through one Player that is created on the first loop call and kept; stop
 * halts it, and any failure is only printed.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the background music resource in an endless loop.
 */
public class MidiPlayer {
    private final String musicPath = "/music.mid";
    private Player player = null;

    public void loop() {
        try {
            if (player == null) {
                player = Manager.createPlayer(getClass().getResourceAsStream(musicPath), "audio/midi");
                // A loop count of -1 makes the player repeat forever; it is set once, at creation.
                player.setLoopCount(-1);
            }
            player.start();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
}
