package unnamed;

import javax.microedition.lcdui.Display;

/**
 * The game's shared state and the switch between its screens (ids: 2 and 3 menu, 4 help,
 * 5 credits, 6 sound prompt, 7 play, 12 exit prompt).
 */
public final class Game {
    public GameHost midlet;
    public ScreenManager screenManager;
    public Screen level;
    public Palette palette;
    public PauseMenu pickups;
    public MenuScreen menuScreen;
    public SoundPlayer sound;
    public boolean soundEnabled;
    /** 0 while the menu leads, 1 while a game is played. */
    public int playState;
    /** The play screen while a game is in progress, else null. */
    public Screen saveData;

    public Game(GameHost midlet) {
        this.midlet = midlet;
    }

    /** Builds the shared parts and shows the sound prompt; GameHost.game must be this already. */
    public void start() {
        level = new Screen();
        palette = new Palette();
        pickups = new PauseMenu();
        screenManager = new ScreenManager();
        Display.getDisplay(midlet).setCurrent(screenManager);
        changeScreen(6);
        screenManager.start();
    }

    public void changeScreen(int id) {
        switch (id) {
        case 2:
        case 3:
            saveData = null;
            if (id == 2 || menuScreen == null) menuScreen = new MenuScreen();
            screenManager.setScreen(menuScreen);
            break;
        case 4:
            screenManager.setScreen(new HelpScreen());
            break;
        case 5:
            screenManager.setScreen(new CreditsScreen());
            break;
        case 6:
            screenManager.setScreen(new SoundScreen());
            break;
        case 7:
            if (saveData == null) {
                level.startGame();
                saveData = level;
            }
            level.resume();
            screenManager.setScreen(level);
            break;
        case 12:
            screenManager.setScreen(new ExitScreen());
            break;
        }
    }
}
