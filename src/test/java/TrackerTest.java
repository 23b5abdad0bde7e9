import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Tracker's bounce: angle reflection, heading and the choice of the next wall. */
public class TrackerTest {
    // a ball just inside each wall: bottom, right, top, left
    private final int[][] nearWall = {{70, 140}, {146, 60}, {70, 17}, {17, 60}};

    @Test
    public void bounceReflectsTheAngleAndPicksTheWallTheBallReachesFirst() {
        for (int wall = 0; wall < 4; wall++) {
            for (int angle = 45; angle <= 135; angle += 15) {
                if (angle == 90) {
                    continue;
                }
                Tracker ball = new Tracker();
                ball.position.x = nearWall[wall][0];
                ball.position.y = nearWall[wall][1];
                ball.angleIndex = angle;
                ball.nextWall = wall;
                ball.rotate(false);
                String what = "wall " + wall + " angle " + angle;
                assertEquals(what, 180 - angle, ball.angleIndex);
                assertEquals(what, wall, ball.wall);
                int reached = firstWallReached(ball);
                assertTrue(what + " heads away", reached != wall);
                assertEquals(what, reached, ball.nextWall);
            }
        }
    }

    // Steps the ball until it crosses the arena's edges (x 16..158, y 16..160).
    private int firstWallReached(Tracker ball) {
        for (int step = 0; step < 500; step++) {
            ball.advance(0);
            if (ball.position.y > 160) return 0;
            if (ball.position.x > 158) return 1;
            if (ball.position.y < 16) return 2;
            if (ball.position.x < 16) return 3;
        }
        return -1;
    }
}
