/**
 * Moves a point along straight lines inside a square and bounces it off four walls numbered 0 to
 * 3. rotate sets the angle: random on launch, mirrored on a bounce. It turns the angle into a
 * slope scaled by 1000 and computes the line's intercept through the current position. Then, for
 * the current wall, it picks the x direction and predicts nextWall and three sequence entries.
 * advance then steps x and recomputes y on that line, so rotate must run before advance for slope
 * and offset to match. setEnabled resets the wall state.
 */
public class Tracker {

    private final int stepCount = 1;

    public final int[] modes = new int[]{1, 2};

    public Point position = new Point();

    public int sector = 3;
    
    public int angleIndex = 0;

    public boolean enabled = true;

    public int offset = 0;

    public boolean direction = true;

    public int wall = 0;

    public int nextWall = 0;

    public int slope = 0;

    private int threshold = 0;

    /**
     * Two rings of eight points, each listed around the edge of a square from its origin corner:
     * corners and side midpoints of an 8-unit square, then of an 11-unit square.
     */
    public final int[][][] positions =
        new int[][][] {{{0, 0}, {4, 0}, {8, 0}, {8, 4}, {8, 8}, {4, 8}, {0, 8}, {0, 4}},
                       {{0, 0}, {6, 0}, {11, 0}, {11, 6}, {11, 11}, {6, 11}, {0, 11}, {0, 6}}};

    /**
     * For walls 0 to 3, rotate overwrites all three entries on each call, each with a value from 0
     * to 7.
     */
    public int[] sequence = new int[] {0, 0, 0};

    // tan(angle) * 1000 for angles 0..89 degrees
    private static final int[] TANGENTS = new int[]{
        0, 17, 35, 52, 70, 87, 105, 123, 141, 158, 176, 194, 213,
        231, 249, 268, 287, 306, 325, 344, 364, 384, 404, 424, 445, 466,
        488, 510, 532, 554, 577, 601, 625, 649, 675, 700, 727,
        754, 781, 810, 839, 869, 900, 933, 966, 1000, 1036,
        1072, 1111, 1150, 1192, 1235, 1280, 1327, 1376, 1428, 1483, 1540,
        1600, 1664, 1732, 1804, 1881, 1963, 2050, 2145, 2246,
        2356, 2475, 2605, 2747, 2904, 3078, 3271, 3487, 3732, 4011,
        4331, 4705, 5145, 5671, 6314, 7115, 8144, 9514, 11430, 14301,
        19081, 28636, 57290};

    /**
     * x moves by speed + 1, so speed 0 still moves one unit. With direction false and speed 2, x
     * drops by 3.
     */
    public void advance(final int speed) {
        position.x = position.x
                + ((direction) ? 1 : -1) * (speed + 1);
        // slope is tan times 1000, so the product is divided back down. At slope 1000 (45 degrees)
        // and x 20, y is offset + 20, with integer division truncating.
        position.y = (offset + (slope * position.x) / 1000);
    }

    public void rotate(final boolean launch) {
        if (!launch) {
            // The wall predicted by the previous rotate becomes current, and the angle is
            // mirrored, so 60 becomes 120 and the slope sign flips.
            wall = nextWall;
            angleIndex = 180 - angleIndex;
        } else {

            // Values strictly between 70 and 89 become 60 and those strictly between 89 and 111
            // become 120, so most near-vertical draws are replaced.
            angleIndex = GameCanvas
                    .randomRange(System.currentTimeMillis(), 42, 138);
            if (angleIndex > 70 && angleIndex < 89) {
            	angleIndex = 60;
            } else if (angleIndex > 89 && angleIndex < 111) {
            	angleIndex = 120;
            }


        }

        // The table covers only 0 to 89, so larger angles use tan(a) = -tan(180 - a). For 120 this
        // gives -TANGENTS[60] = -1732.
        if (angleIndex < 90) {
            slope = TANGENTS[angleIndex];
        } else {
            slope = -(TANGENTS[(180 - angleIndex)]);
        }
        // Intercept that keeps the line through the current position: at (10, 50) with slope 1000,
        // offset is 50 - 10 = 40.
        offset = position.y - slope * position.x / 1000;
        // For walls 0 and 2, threshold is the line's y at x 16 or 158. For walls 1 and 3, it is
        // the x where the line reaches y 16 or 160. Comparing it with the limit decides which wall
        // comes next.
        switch (wall) {
            case 0:
                if (angleIndex > 90) {
                    direction = true;
                    // Example: offset 100, slope -1732 gives 100 + (-273656 / 1000) = 100 - 273 =
                    // -173. That is below 16, so sequence becomes 0, 1, 2 and nextWall 2.
                    threshold = (offset + (slope * 158) / 1000);
                    if (threshold < 16) {
                        sequence[0] = 0;
                        sequence[1] = 1;
                        sequence[2] = 2;
                        nextWall = 2;
                    } else {
                        sequence[0] = 1;
                        sequence[1] = 2;
                        sequence[2] = 3;
                        nextWall = 1;
                    }
                } else {
                    direction = false;
                    threshold = (offset + (slope * 16) / 1000);
                    if (threshold < 16) {
                        sequence[0] = 0;
                        sequence[1] = 1;
                        sequence[2] = 2;
                        nextWall = 2;
                    } else {
                        sequence[0] = 0;
                        sequence[1] = 1;
                        sequence[2] = 7;
                        nextWall = 3;
                    }
                }
                break;
            case 1:
                direction = false;
                if (angleIndex > 90) {
                    // This solves y = offset + slope * x / 1000 for x at y = 160.
                    threshold = ((160 - offset) * 1000 / slope);
                    if (threshold < 16) {
                        sequence[0] = 0;
                        sequence[1] = 6;
                        sequence[2] = 7;
                        nextWall = 3;
                    } else {
                        sequence[0] = 5;
                        sequence[1] = 6;
                        sequence[2] = 7;
                        nextWall = 0;
                    }
                } else {
                    threshold = ((16 - offset) * 1000 / slope);
                    if (threshold < 16) {
                        sequence[0] = 0;
                        sequence[1] = 6;
                        sequence[2] = 7;
                        nextWall = 3;
                    } else {
                        sequence[0] = 0;
                        sequence[1] = 1;
                        sequence[2] = 7;
                        nextWall = 2;
                    }
                }
                break;
            case 2:
                if (angleIndex > 90) {
                    direction = false;
                    threshold = (offset + (slope * 16) / 1000);
                    if (threshold > 160) {
                        sequence[0] = 4;
                        sequence[1] = 5;
                        sequence[2] = 6;
                        nextWall = 0;
                    } else {
                        sequence[0] = 5;
                        sequence[1] = 6;
                        sequence[2] = 7;
                        nextWall = 3;
                    }
                } else {
                    direction = true;
                    threshold = (offset + (slope * 158) / 1000);
                    if (threshold > 160) {
                        sequence[0] = 4;
                        sequence[1] = 5;
                        sequence[2] = 6;
                        nextWall = 0;
                    } else {
                        sequence[0] = 3;
                        sequence[1] = 4;
                        sequence[2] = 5;
                        nextWall = 1;
                    }
                }
                break;
            case 3:
                direction = true;
                if (angleIndex > 90) {
                    threshold = ((16 - offset) * 1000 / slope);
                    if (threshold > 158) {
                        sequence[0] = 2;
                        sequence[1] = 3;
                        sequence[2] = 4;
                        nextWall = 1;
                    } else {
                        sequence[0] = 1;
                        sequence[1] = 2;
                        sequence[2] = 3;
                        nextWall = 2;
                    }
                } else {
                    threshold = ((160 - offset) * 1000 / slope);
                    if (threshold > 158) {
                        sequence[0] = 2;
                        sequence[1] = 3;
                        sequence[2] = 4;
                        nextWall = 1;
                    } else {
                        sequence[0] = 3;
                        sequence[1] = 4;
                        sequence[2] = 5;
                        nextWall = 0;
                    }
                }
                break;
        }
    }

    public void setEnabled(final boolean isEnabled) {
        this.enabled = isEnabled;
        // Only heading and wall tracking are reset; position and angle stay until the next rotate.
        sector = 3;
        direction = true;
        wall = 0;
        nextWall = 0;
    }
}
