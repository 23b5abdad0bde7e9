/*
 * Tests the title menu's eight entries and the in-play menu by driving the canvas through Game
 * with keys and single frames while holding the canvas lock. openEntry opens the list with the
 * right soft key, steps the cursor down to an entry and picks it with FIRE, so most tests start
 * from one chosen entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** The title menu's eight entries and the in-play menu. */
public class MenuTest {
    private GameCanvas game;

    @Before
    public void title() throws Exception {
        game = Game.start();
        synchronized (game) {
            Game.toTitle();
        }
    }

    /** Right soft key opens the title menu; FIRE takes the entry the cursor is moved to. */
    private void openEntry(int entry) {
        game.keyPressed(-22);
        Game.frames(1);
        assertEquals("menu", 6, game.stateCode);
        // DOWN moves the cursor forward one entry and wraps past the last entry back to 0, so any
        // entry is reached.
        while (((Integer) Game.get("menuCursor")).intValue() != entry) {
            Game.press(Canvas.DOWN);
        }
        Game.fire();
        Game.frames(1);
    }

    @Test
    public void cursorWrapsAndTheFirstTwoEntriesStartLevel0() throws Exception {
        synchronized (game) {
            game.keyPressed(-22);
            Game.press(Canvas.UP);
            assertEquals("wraps to the last entry", 7, Game.get("menuCursor"));
            Game.press(Canvas.DOWN);
            assertEquals(0, Game.get("menuCursor"));
            game.keyPressed(-21);
            assertEquals("left soft key closes the list", 2, game.stateCode);
            for (int entry = 0; entry < 2; entry++) {
                Game.toTitle();
                openEntry(entry);
                assertEquals("entry " + entry, 3, game.screenState);
                assertEquals(4, game.stateCode);
                assertEquals(0, Game.get("currentLevel"));
            }
        }
    }

    @Test
    public void difficultySetsTheBallSpeed() throws Exception {
        synchronized (game) {
            openEntry(2);
            // In the difficulty list DOWN changes selectedDifficulty at once, with no FIRE needed.
            Game.press(Canvas.DOWN);
            Game.press(Canvas.DOWN);
            assertEquals(2, Game.get("selectedDifficulty"));
            Game.fire();
            assertEquals("back to the list", 6, game.stateCode);
            assertTrue(game.menuOpen);
            // Back in the list, UP twice moves the cursor from entry 2 to entry 0, which starts
            // level 0 with difficulty still 2.
            Game.press(Canvas.UP);
            Game.press(Canvas.UP);
            Game.fire();
            Game.frames(1);
            Game.launch();
            Tracker ball = Game.ball(0);
            int x = ball.position.x;
            Game.frames(1);
            // As putBall shows, a launched ball moves difficulty + 1 px along x each frame, so
            // difficulty 2 gives 3.
            assertEquals(3, Math.abs(ball.position.x - x));
        }
    }

    @Test
    public void soundSwitchPlaysAtOnceAndIsKeptForTheNextStart() throws Exception {
        synchronized (game) {
            openEntry(3);
            // soundIndex 1 means off; with nothing stored, the store reads 0 and loadFlag gives
            // false.
            assertEquals("off before anything is stored", 1, Game.get("soundIndex"));
            Game.press(Canvas.DOWN);
            // In the sound list DOWN turns sound on at once and stores the flag, which the
            // RmsStore read below checks.
            assertEquals(Boolean.TRUE, Game.get("soundOn"));
            assertTrue(new RmsStore().loadFlag());
            assertEquals("the next start shows on", 0, soundIndexOfNewStart());
            Game.press(Canvas.UP);
            assertFalse(new RmsStore().loadFlag());
            assertEquals(1, soundIndexOfNewStart());
            game.keyPressed(-21);
            assertEquals("back to the list", 6, game.stateCode);
        }
    }

    /**
     * Builds a fresh GameCanvas on the same MIDlet and reads its soundIndex, showing what a
     * restart would pick up from the record store.
     */
    private int soundIndexOfNewStart() throws Exception {
        java.lang.reflect.Field field = GameCanvas.class.getDeclaredField("soundIndex");
        field.setAccessible(true);
        return field.getInt(new GameCanvas(Game.midlet));
    }

    @Test
    public void helpScrollsAndShowsTheMoreMarkWhileLinesRemain() throws Exception {
        synchronized (game) {
            openEntry(4);
            assertEquals("help page", 7, game.stateCode);
            assertTrue(((Boolean) Game.get("canScroll")).booleanValue());
            // Twenty DOWN presses are taken to be enough to reach the end of the help text.
            for (int i = 0; i < 20; i++) {
                Game.press(Canvas.DOWN);
                Game.frames(1);
            }
            assertFalse("scrolled to the end", ((Boolean) Game.get("canScroll")).booleanValue());
            int end = ((Integer) Game.get("scrollOffset")).intValue();
            assertTrue(end > 0);
            Game.press(Canvas.UP);
            Game.frames(1);
            assertEquals(end - 1, Game.get("scrollOffset"));
        }
    }

    @Test
    public void aboutShowsTheWrappedText() throws Exception {
        synchronized (game) {
            openEntry(6);
            assertEquals(7, game.stateCode);
            assertTrue(game.lines.length > 1);
            assertTrue(game.lastText.contains("games.example"));
        }
    }

    @Test
    public void moreGamesAndExitEndTheMIDlet() throws Exception {
        synchronized (game) {
            // Entries 5 and 7 both end the MIDlet, so Game.start runs it again between them.
            openEntry(5);
        }
        assertTrue("more games", Game.ended());
        game = Game.start();
        synchronized (game) {
            openEntry(7);
        }
        assertTrue("exit", Game.ended());
    }

    @Test
    public void inPlayMenuFreezesPlayAndItsEntriesWork() throws Exception {
        synchronized (game) {
            Game.newGame();
            Game.launch();
            Tracker ball = Game.ball(0);
            // In play the left soft key opens the in-play menu.
            game.keyPressed(-21);
            assertTrue(game.menuOpen);
            int x = ball.position.x;
            Game.frames(5);
            assertEquals("frozen", x, ball.position.x);

            // FIRE on the first in-play entry opens the difficulty list, where DOWN steps
            // difficulty by one and wraps after 2.
            Game.fire();
            Game.frames(1);
            int difficulty = ((Integer) Game.get("selectedDifficulty")).intValue();
            Game.press(Canvas.DOWN);
            assertEquals("difficulty", (difficulty + 1) % 3, Game.get("selectedDifficulty"));
            // Each left soft key here closes a sub-list back to the in-play list; DOWN then FIRE
            // opens the next entry.
            game.keyPressed(-21);
            Game.press(Canvas.DOWN);
            Game.fire();
            Game.frames(1);
            Object sound = Game.get("soundOn");
            Game.press(Canvas.DOWN);
            assertTrue("sound", !sound.equals(Game.get("soundOn")));
            game.keyPressed(-21);
            Game.press(Canvas.DOWN);
            Game.fire();
            Game.frames(1);
            assertEquals("help", 7, game.stateCode);
            assertTrue(((Boolean) Game.get("canScroll")).booleanValue());

            game.keyPressed(-21);
            assertEquals("back to the list", 6, game.stateCode);
            // A left soft key in the list closes the menu, and two frames then let play go on.
            game.keyPressed(-21);
            Game.frames(2);
            assertFalse(game.menuOpen);
            assertEquals("play resumes", 4, game.stateCode);
            assertEquals(3, game.screenState);
            assertTrue(ball.position.x != x);
        }
    }
}
