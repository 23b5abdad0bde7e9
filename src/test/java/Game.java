import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts mainClass once per test JVM in headless MicroEmulator, waits for the title,
 * then lets a test drive the GameCanvas with keys and frames. Tests hold the canvas lock, so the
 * game's own repaints wait until a test is done.
 */
public class Game {
    static mainClass midlet;
    static GameCanvas canvas;
    static Image screenImage;
    static Graphics screen;

    /** Starts the MIDlet once, and again after a test has ended it. */
    static GameCanvas start() throws Exception {
        if (canvas == null || ended()) {
            // let the ended MIDlet's last repaints finish before the next one starts
            Thread.sleep(canvas == null ? 0 : 500);
            canvas = null;
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "mainClass"});
            midlet = (mainClass) MIDletBridge.getCurrentMIDlet();
            for (int wait = 0; wait < 300 && (canvas == null || canvas.stateCode != 2); wait++) {
                Thread.sleep(100);
                canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
            }
            // the loading thread sets up the title after switching to it
            Thread.sleep(300);
            screenImage = Image.createImage(176, 204);
            screen = screenImage.getGraphics();
        }
        return canvas;
    }

    /** True once the MIDlet has called notifyDestroyed. */
    static boolean ended() throws Exception {
        Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        return destroyed.getBoolean(midlet);
    }

    /** Closes any menu, then back to the title the way the result screen's left soft key goes. */
    static void toTitle() {
        for (int i = 0; i < 3 && canvas.menuOpen; i++) {
            canvas.keyPressed(-21);
        }
        canvas.screenState = 5;
        canvas.keyPressed(-21);
    }

    /** Title, then the left soft key and the first frame of level 0. */
    static void newGame() {
        toTitle();
        canvas.keyPressed(-21);
        frames(1);
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            canvas.paint(screen);
        }
    }

    static void press(int gameAction) {
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    static void fire() {
        press(Canvas.FIRE);
    }

    /** FIRE, then the frame that launches the waiting ball. */
    static void launch() {
        fire();
        frames(1);
    }

    /**
     * Launches the ball and keeps putting it inside the target, a hit a frame, until the target
     * has no hits left; then plays the burst and the picture until the game moves on.
     */
    static void clearLevel() {
        int level = ((Integer) get("currentLevel")).intValue();
        int size = ((int[]) get("targetSizes"))[level];
        launch();
        for (int i = 0; i < 100 && !((Boolean) get("levelCleared")).booleanValue(); i++) {
            putBall(ball(0), (176 - size) / 2 + (size - 9) / 2, (166 - size) / 2 + (size - 9) / 2);
            frames(1);
        }
        for (int i = 0; i < 500 && level == ((Integer) get("currentLevel")).intValue(); i++) {
            frames(1);
        }
    }

    /** Launches the ball, puts it below the arena and plays until the pause after the loss ends. */
    static void loseBall() {
        launch();
        putBall(ball(0), 83, 170);
        frames(1);
        for (int i = 0; i < 100 && canvas.screenState == 3 && ((Integer) get("gameStart")).intValue() != -1; i++) {
            frames(1);
        }
    }

    static Tracker ball(int index) {
        return ((Tracker[]) get("players"))[index];
    }

    static SpritePath sprite(int index) {
        return ((SpritePath[]) get("spritePaths"))[index];
    }

    /** Puts a launched ball where the next advance() lands its top-left corner on x, y. */
    static void putBall(Tracker ball, int x, int y) {
        int difficulty = ((Integer) get("selectedDifficulty")).intValue();
        ball.position.x = x - (ball.direction ? 1 : -1) * (difficulty + 1);
        ball.offset = y - ball.slope * x / 1000;
    }

    /** Puts a launched ball 2 px inside the top-left corner of rect, where all its probes fall. */
    static void putBallIn(Tracker ball, Rect rect) {
        putBall(ball, rect.getOrigin().x + 2, rect.getOrigin().y + 2);
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screenImage.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    static Object get(String name) {
        try {
            return field(name).get(canvas);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(String name, Object value) {
        try {
            field(name).set(canvas, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(String name) {
        try {
            Field field = GameCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }
}
