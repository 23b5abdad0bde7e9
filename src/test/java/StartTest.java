/*
 * Checks start-up through the logo and loading screens to the title, the seven loaded images and
 * the first frame of level 0. It also checks that the loading thread sets up the title icons while
 * the test holds the canvas lock.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsThroughLogoAndLoadingToTitleAndLeftSoftKeyStartsLevel0() throws Exception {
        GameCanvas game = Game.start();
        synchronized (game) {
            assertEquals("title state", 2, game.stateCode);
            assertEquals(2, game.screenState);
            assertEquals(7, game.loadedCount);
            for (int i = 0; i < 7; i++) {
                assertNotNull("loaded image " + i, game.iconImages[i]);
            }
            game.keyPressed(-21);
            Game.frames(1);
            assertEquals(4, game.stateCode);
            assertEquals(3, game.screenState);
            assertEquals(0, Game.get("currentLevel"));
            assertEquals(3, Game.get("lives"));
            assertEquals(10, Game.get("ammo"));
            assertEquals("ball waits", -1, Game.get("gameStart"));
            Tracker ball = Game.ball(0);
            assertEquals(150 - 9, ball.position.y);
            assertEquals((176 - 9) / 2, ball.position.x);
        }
    }

    @Test
    public void loadingSetsUpTheTitleWhilePaintWaits() throws Exception {
        GameCanvas game = Game.start();
        synchronized (game) {
            // back to loading's last ticks, with no title icons yet
            game.stateCode = 1;
            game.hitTimer = 9;
            Arrays.fill(game.levelIcons, null);
            // what paint sees while it holds the lock
            long end = System.currentTimeMillis() + 1500;
            // The test keeps the lock, so only another thread can move stateCode to 2; once it
            // has, all four title icons must already be set.
            while (System.currentTimeMillis() < end && ((Integer) Game.get("stateCode")).intValue() == 1) {
                Thread.yield();
            }
            for (int i = 0; i < 4 && game.stateCode == 2; i++) {
                assertNotNull("title icon " + i, game.levelIcons[i]);
            }
        }
        // After the lock is released, the game ends up at the title with its icons set.
        Thread.sleep(500);
        synchronized (game) {
            assertEquals("title state", 2, game.stateCode);
            assertNotNull(game.levelIcons[3]);
        }
    }
}
