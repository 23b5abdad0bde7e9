/**
 * A sprite that circles the target on a square path inside innerBounds. Its place is the step
 * along the path; start() spreads the three sprites a third of the path apart.
 */
public class SpritePath {
    // Path of the sprite's top-left corner: a square from (44, 38) with sides of 74 px. A 14 px
    // sprite on it stays clear of the largest target (74..101) and of the walls.
    private final int pathLeft = 44;
    private final int pathTop = 38;
    private final int pathSide = 74;
    private final int pathLength = 4 * pathSide;
    private final int stepSize = 2;
    private final int hitsPerSprite = 3;

    public boolean visible = false;
    public Rect rect = new Rect();
    public int icon = 0;        // iconImages slot the sprite is drawn from
    public int hitsLeft = 0;    // hits the sprite can still take
    private int place = 0;
    private int width = 0;
    private int height = 0;

    public int start(int firstIcon, int index, int previous, int width, int height) {
        icon = firstIcon + 2 + index;
        visible = true;
        hitsLeft = hitsPerSprite;
        this.width = width;
        this.height = height;
        place = previous < 0 ? 0 : (previous + pathLength / 3) % pathLength;
        moveTo(place);
        return place;
    }

    public void advance() {
        place = (place + stepSize) % pathLength;
        moveTo(place);
    }

    private void moveTo(int step) {
        int side = step / pathSide;
        int along = step % pathSide;
        // Clockwise: top edge, right edge, bottom edge, left edge.
        int x = side == 0 ? along : side == 1 ? pathSide : side == 2 ? pathSide - along : 0;
        int y = side == 0 ? 0 : side == 1 ? along : side == 2 ? pathSide : pathSide - along;
        rect.setBounds(pathLeft + x, pathTop + y, width, height);
    }
}
