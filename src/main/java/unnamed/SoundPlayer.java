package unnamed;

/**
 * The game's music. Its tunes are silence, so there is nothing to play; volume 0 means sound off.
 */
public final class SoundPlayer {
    public static int volume = 100;
    private static SoundPlayer instance;

    public static SoundPlayer getInstance() {
        if (instance == null) instance = new SoundPlayer();
        return instance;
    }

    public void stop() {
    }
}
