/**
 * Axis-aligned rectangle used for walls, bounds, the target and sprites. The right and bottom
 * edges are exclusive.
 */
public class Rect {
    private final Point origin = new Point();
    private int width = 0;
    private int height = 0;

    public void setBounds(int x, int y, int width, int height) {
        origin.x = x;
        origin.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean containsRect(Rect other) {
        return other.origin.x >= origin.x && other.origin.y >= origin.y
                && other.origin.x + other.width <= origin.x + width
                && other.origin.y + other.height <= origin.y + height;
    }

    public boolean containsPoint(Point point) {
        return point.x >= origin.x && point.y >= origin.y
                && point.x < origin.x + width && point.y < origin.y + height;
    }

    /**
     * Becomes a copy of other moved by dx, dy.
     */
    public void alignTo(Rect other, int dx, int dy) {
        setBounds(other.origin.x + dx, other.origin.y + dy, other.width, other.height);
    }

    public Point getOrigin() {
        return origin;
    }
}
