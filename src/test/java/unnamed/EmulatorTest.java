package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts GameHost once in the emulator's headless host and, before each test, a fresh Game as
 * GameHost does, with the loop thread stopped so that the test drives the ticks. Platform requests
 * are recorded instead of opened.
 */
public abstract class EmulatorTest {
    protected static final List<String> platformRequests = new ArrayList<String>();
    private static GameHost midlet;
    private static Graphics graphics;
    protected Game game;

    @Before
    public void startGame() throws Exception {
        if (midlet != null && MIDletBridge.getMIDletContext(midlet) == null) {
            // A test ended the MIDlet: the emulator starts it anew.
            GameHost.game = null;
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
            awaitStart();
        }
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.GameHost"});
            awaitStart();
            Common common = (Common) MIDletBridge.getMicroEmulator();
            Field field = Common.class.getDeclaredField("emulatorContext");
            field.setAccessible(true);
            final Object context = field.get(common);
            field.set(common, Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {EmulatorContext.class},
                    new InvocationHandler() {
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (!method.getName().equals("platformRequest")) return method.invoke(context, args);
                            platformRequests.add((String) args[0]);
                            return Boolean.FALSE;
                        }
                    }));
            graphics = Image.createImage(240, 320).getGraphics();
        }
        platformRequests.clear();
        try {
            RecordStore.deleteRecordStore("saves");
        } catch (Exception noStore) {
        }
        SoundPlayer.volume = 100;
        restart();
    }

    /** The program started again, as GameHost starts it. */
    protected void restart() throws InterruptedException {
        GameHost.game.screenManager.stop();
        GameHost.game.screenManager.setScreen(null);
        game = new Game(midlet);
        GameHost.game = game;
        game.start();
        game.screenManager.stop();
        Thread.sleep(2 * ScreenManager.TICK_MILLIS);
    }

    private static void awaitStart() throws InterruptedException {
        for (int i = 0; i < 100 && (GameHost.game == null || GameHost.game.screenManager == null); i++) Thread.sleep(50);
        midlet = GameHost.game.midlet;
    }

    /** Runs ticks of the loop, each painted as the canvas would be. */
    protected void tick(int count) {
        for (int i = 0; i < count; i++) {
            game.screenManager.tick();
            game.screenManager.paint(graphics);
        }
    }

    /** A key pressed and released. */
    protected void press(int key) {
        game.screenManager.keyPressed(key);
        game.screenManager.keyReleased(key);
    }

    protected J2ME.GameScreen screen() {
        return game.screenManager.getScreen();
    }

    /** A private field of the first commit's screens, read as the test needs it. */
    protected static int intField(Object owner, String name) throws Exception {
        return ((Integer) field(owner, name)).intValue();
    }

    protected static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** From the sound prompt (sound on) to the main menu, past its input delay. */
    protected MenuScreen toMenu() {
        press(-6);
        tick(60);
        return game.menuScreen;
    }
}
