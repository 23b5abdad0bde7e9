/**
 * A point on the screen. For a Tracker it is the ball's top-left corner.
 */
public class Point {
    public int x = 0;
    public int y = 0;
}
