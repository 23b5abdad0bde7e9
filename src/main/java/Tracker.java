public class Tracker {

    private final int stepCount = 1;

    public final int[] modes = new int[]{1, 2};

    public Point state = new Point();

    public int cycleCount = 3;
    
    public int angleIndex = 0;

    public boolean enabled = true;

    public int offset = 0;

    public boolean direction = true;

    public int lastState = 0;

    public int nextState = 0;

    public int deltaAngle = 0;

    private int threshold = 0;

    public final int[][][] positions =
        new int[][][] {{{0, 0}, {4, 0}, {8, 0}, {8, 4}, {8, 8}, {4, 8}, {0, 8}, {0, 4}},
                       {{0, 0}, {6, 0}, {11, 0}, {11, 6}, {11, 11}, {6, 11}, {0, 11}, {0, 6}}};

    public int[] sequence = new int[] {0, 0, 0};

    // tan(angle) * 1000 for angles 0..89 degrees
    private static final int[] A_DELAYS = new int[]{
        0, 17, 35, 52, 70, 87, 105, 123, 141, 158, 176, 194, 213,
        231, 249, 268, 287, 306, 325, 344, 364, 384, 404, 424, 445, 466,
        488, 510, 532, 554, 577, 601, 625, 649, 675, 700, 727,
        754, 781, 810, 839, 869, 900, 933, 966, 1000, 1036,
        1072, 1111, 1150, 1192, 1235, 1280, 1327, 1376, 1428, 1483, 1540,
        1600, 1664, 1732, 1804, 1881, 1963, 2050, 2145, 2246,
        2356, 2475, 2605, 2747, 2904, 3078, 3271, 3487, 3732, 4011,
        4331, 4705, 5145, 5671, 6314, 7115, 8144, 9514, 11430, 14301,
        19081, 28636, 57290};

    public void advance(final int time) {
        state.x = state.x
                + ((direction) ? 1 : -1) * (time + 1);
        state.y = (offset + (deltaAngle * state.x) / 1000);
    }

    public void update(final boolean condition) {
        if (!condition) {
            int a = 180 - angleIndex;
            lastState = nextState;
            angleIndex = a;
        } else {

            int angleIn180 = GameCanvas
                    .randomRange(System.currentTimeMillis(), 42, 138);
            
            angleIndex = angleIn180;
            if (angleIn180 > 70 && angleIn180 < 89) {
            	angleIndex = 60;
            } else if (angleIn180 > 89 && angleIn180 < 111) {
            	angleIndex = 120;
            }


        }

        if (angleIndex < 90) {
            deltaAngle = A_DELAYS[angleIndex];
        } else {
            deltaAngle = -(A_DELAYS[(180 - angleIndex)]);
        }
        offset = state.y - deltaAngle * state.x / 1000;
        switch (lastState) {
            case 0:
                if (angleIndex > 90) {
                    direction = true;
                    threshold = (offset + (deltaAngle * 158) / 1000);
                    if (threshold < 16) {
                        sequence[0] = 0;
                        sequence[1] = 1;
                        sequence[2] = 2;
                        nextState = 2;
                    } else {
                        sequence[0] = 1;
                        sequence[1] = 2;
                        sequence[2] = 3;
                        nextState = 1;
                    }
                } else {
                    direction = false;
                    threshold = (offset + (deltaAngle * 16) / 1000);
                    if (threshold < 16) {
                        sequence[0] = 0;
                        sequence[1] = 1;
                        sequence[2] = 2;
                        nextState = 2;
                    } else {
                        sequence[0] = 0;
                        sequence[1] = 1;
                        sequence[2] = 7;
                        nextState = 3;
                    }
                }
                break;
            case 1:
                direction = false;
                if (angleIndex > 90) {
                    threshold = ((160 - offset) * 1000 / deltaAngle);
                    if (threshold < 16) {
                        sequence[0] = 0;
                        sequence[1] = 6;
                        sequence[2] = 7;
                        nextState = 3;
                    } else {
                        sequence[0] = 5;
                        sequence[1] = 6;
                        sequence[2] = 7;
                        nextState = 0;
                    }
                } else {
                    threshold = ((16 - offset) * 1000 / deltaAngle);
                    if (threshold < 16) {
                        sequence[0] = 0;
                        sequence[1] = 6;
                        sequence[2] = 7;
                        nextState = 3;
                    } else {
                        sequence[0] = 0;
                        sequence[1] = 1;
                        sequence[2] = 7;
                        nextState = 2;
                    }
                }
                break;
            case 2:
                if (angleIndex > 90) {
                    direction = false;
                    threshold = (offset + (deltaAngle * 16) / 1000);
                    if (threshold > 160) {
                        sequence[0] = 4;
                        sequence[1] = 5;
                        sequence[2] = 6;
                        nextState = 0;
                    } else {
                        sequence[0] = 5;
                        sequence[1] = 6;
                        sequence[2] = 7;
                        nextState = 3;
                    }
                } else {
                    direction = true;
                    threshold = (offset + (deltaAngle * 158) / 1000);
                    if (threshold > 160) {
                        sequence[0] = 4;
                        sequence[1] = 5;
                        sequence[2] = 6;
                        nextState = 0;
                    } else {
                        sequence[0] = 3;
                        sequence[1] = 4;
                        sequence[2] = 5;
                        nextState = 1;
                    }
                }
                break;
            case 3:
                direction = true;
                if (angleIndex > 90) {
                    threshold = ((16 - offset) * 1000 / deltaAngle);
                    if (threshold > 158) {
                        sequence[0] = 2;
                        sequence[1] = 3;
                        sequence[2] = 4;
                        nextState = 1;
                    } else {
                        sequence[0] = 1;
                        sequence[1] = 2;
                        sequence[2] = 3;
                        nextState = 2;
                    }
                } else {
                    threshold = ((160 - offset) * 1000 / deltaAngle);
                    if (threshold > 158) {
                        sequence[0] = 2;
                        sequence[1] = 3;
                        sequence[2] = 4;
                        nextState = 1;
                    } else {
                        sequence[0] = 3;
                        sequence[1] = 4;
                        sequence[2] = 5;
                        nextState = 0;
                    }
                }
                break;
        }
    }

    public void setEnabled(final boolean isEnabled) {
        this.enabled = isEnabled;
        cycleCount = 3;
        direction = true;
        lastState = 0;
        nextState = 0;
    }
}
