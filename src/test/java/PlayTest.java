/*
 * Plays level 0: each test starts a new game from the title, moves walls with the arrow keys,
 * launches the ball and uses Game.putBall so the next frame lands it on a wall, the target, a
 * sprite or below the arena. Assertions read private fields through Game.get and, for the ammo
 * bar, pixels of the drawn frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** A level of play through GameCanvas and Tracker. */
public class PlayTest {
    private GameCanvas game;

    @Before
    public void level0() throws Exception {
        game = Game.start();
        synchronized (game) {
            Game.newGame();
        }
    }

    private Rect wall(int index) {
        return ((Rect[]) Game.get("walls"))[index];
    }

    private int intField(String name) {
        return ((Integer) Game.get(name)).intValue();
    }

    @Test
    public void waitingBallFollowsTheBottomWallUntilFireLaunchesIt() throws Exception {
        synchronized (game) {
            Tracker ball = Game.ball(0);
            int x = ball.position.x;
            // Two frames with RIGHT held move the waiting ball and bottom wall 8 px, 4 px a frame;
            // frames after release add nothing.
            Game.press(Canvas.RIGHT);
            Game.frames(2);
            game.keyReleased(game.getKeyCode(Canvas.RIGHT));
            Game.frames(2);
            assertEquals(x + 8, ball.position.x);
            assertEquals(68 + 8, wall(0).getOrigin().x);
            // FIRE only sets gameStart to 0; the next frame makes it 1 and the ball starts upward.
            Game.fire();
            assertEquals(0, intField("gameStart"));
            Game.frames(1);
            assertEquals(1, intField("gameStart"));
            int y = ball.position.y;
            Game.frames(3);
            assertTrue("moves up", ball.position.y < y);
        }
    }

    @Test
    public void heldArrowsMoveOneWallPairUntilTheOuterBound() throws Exception {
        synchronized (game) {
            Game.press(Canvas.LEFT);
            Game.frames(1);
            // One frame of LEFT moves walls 0 and 2 from 68 to 64; thirty more frames would go
            // past 16, so outerBounds holds them there.
            assertEquals(64, wall(0).getOrigin().x);
            assertEquals(64, wall(2).getOrigin().x);
            assertEquals("vertical walls stay", 64, wall(1).getOrigin().y);
            Game.frames(30);
            assertEquals("outerBounds stops it", 16, wall(0).getOrigin().x);
            game.keyReleased(game.getKeyCode(Canvas.LEFT));
            Game.frames(1);

            Game.press(Canvas.DOWN);
            Game.frames(3);
            game.keyReleased(game.getKeyCode(Canvas.DOWN));
            Game.frames(3);
            // Holding DOWN for three frames moves walls 1 and 3 by 12 px, the same 4 px a frame.
            assertEquals("released after 3 frames", 64 + 12, wall(1).getOrigin().y);
            assertEquals(64 + 12, wall(3).getOrigin().y);
            assertEquals(16, wall(0).getOrigin().x);
        }
    }

    @Test
    public void probeInTheWallAheadBouncesAndOutsideTheArenaLosesTheBall() throws Exception {
        synchronized (game) {
            Game.launch();
            Tracker ball = Game.ball(0);
            int wall = ball.nextWall;
            int angle = ball.angleIndex;
            int[] probe = ball.positions[0][ball.sequence[0]];
            // probe is the first offset the ball tests; placing the ball so this probe lands 1 px
            // inside the wall it heads for forces a bounce on the next frame.
            Game.putBall(ball, wall(wall).getOrigin().x + 1 - probe[0], wall(wall).getOrigin().y + 1 - probe[1]);
            Game.frames(1);
            assertEquals("bounced off wall " + wall, wall, ball.wall);
            assertEquals(180 - angle, ball.angleIndex);

            // A top-left corner at (83, 170) is below the arena, so the ball is lost and one life
            // goes.
            Game.putBall(ball, 83, 170);
            Game.frames(1);
            assertFalse(ball.enabled);
            assertEquals(2, Game.get("lives"));
            // After the 41-frame pause the ball waits again at y 141, that is 150 - 9 as at the
            // start.
            Game.frames(41);
            assertTrue("laid out again", ball.enabled);
            assertEquals(-1, intField("gameStart"));
            assertEquals(2, Game.get("lives"));
            assertEquals(141, ball.position.y);
        }
    }

    @Test
    public void targetHitsShrinkTheBarAndTheLastHitLaysOutTheNextLevel() throws Exception {
        synchronized (game) {
            // x 107 + 54 is red while ammo is full; one hit shortens the bar so that this pixel is
            // no longer red but 107 + 48 still is.
            assertEquals(0xFE0000, Game.pixel(107 + 54, 175));
            Game.launch();
            Game.putBallIn(Game.ball(0), (Rect) Game.get("targetRect"));
            Game.frames(1);
            assertEquals(9, intField("ammo"));
            Game.frames(1);
            assertTrue("bar is 49 px", Game.pixel(107 + 54, 175) != 0xFE0000);
            assertEquals(0xFE0000, Game.pixel(107 + 48, 175));

            Game.clearLevel();
            assertEquals(1, intField("currentLevel"));
            assertEquals(15, intField("ammo"));
        }
    }

    @Test
    public void spritesFreeASecondBallDeflectAndMakeTheBallsBig() throws Exception {
        synchronized (game) {
            Game.launch();
            Tracker ball = Game.ball(0);
            SpritePath path = Game.sprite(1);
            int x = path.rect.getOrigin().x;
            int y = path.rect.getOrigin().y;
            Game.frames(3);
            assertTrue("sprites move", x != path.rect.getOrigin().x || y != path.rect.getOrigin().y);

            int angle = ball.angleIndex;
            Game.putBallIn(ball, path.rect);
            Game.frames(1);
            assertEquals("sprite 1 deflects", 180 - angle, ball.angleIndex);
            assertTrue(path.visible);

            // Three hits wear down sprite 0, and only then is the second ball enabled.
            for (int i = 0; i < 3; i++) {
                assertFalse(Game.ball(1).enabled);
                Game.putBallIn(ball, Game.sprite(0).rect);
                Game.frames(1);
            }
            assertFalse("sprite 0 worn down", Game.sprite(0).visible);
            assertTrue("second ball", Game.ball(1).enabled);

            for (int i = 0; i < 3; i++) {
                Game.putBallIn(ball, Game.sprite(2).rect);
                Game.frames(1);
            }
            assertFalse(Game.sprite(2).visible);
            // Wearing down sprite 2 sets both balls' sector to 4, after which one target touch
            // takes two hits.
            assertEquals("big ball", 4, ball.sector);
            assertEquals(4, Game.ball(1).sector);
            Game.putBallIn(ball, (Rect) Game.get("targetRect"));
            Game.frames(1);
            assertEquals("two hits a touch", 8, intField("ammo"));

            Game.putBall(ball, 83, 170);
            Game.frames(1);
            // Losing one of two balls keeps lives at 3; losing the last one costs a life.
            assertEquals("one ball left keeps the life", 3, Game.get("lives"));
            Game.putBall(Game.ball(1), 83, 170);
            Game.frames(1);
            assertEquals(2, Game.get("lives"));
        }
    }
}
