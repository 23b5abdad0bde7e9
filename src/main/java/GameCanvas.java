/*
 * Runs a two-dimensional bouncing-ball game on one full-screen canvas: a background thread started
 * in the constructor polls stateCode every 50 ms, loading icons during the loading state and
 * requesting repaints, while paint moves a state machine (logo, loading, title, new game, play,
 * menu, sub-screen) forward one frame per call. Key handlers mostly change flags, cursors and
 * state codes, and paint and drawGameScreen act on them in the next frame. Most play drawing goes
 * both to the screen Graphics and to the offGraphics back buffer, so the menu state can show the
 * last play frame under its overlay. setScreen resets per-level state and must run before
 * drawGameScreen, which expects icons, walls, sprite paths, players and targetRect to be set up.
 * Fields such as loopIndex, animDir, animTick, subFrame, countdown and hitTimer are reused as
 * counters by different states, so their meaning depends on stateCode.
 */
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas {
    /**
     * Starting size; sizeChanged overwrites both fields, but backBuffer keeps the size it was
     * created with in the constructor.
     */
    private int screenWidth = 176;
    private int screenHeight = 204;
    /**
     * Used only by drawScreen, for platformRequest, destroyApp and notifyDestroyed.
     */
    private mainClass midlet = null;

    // Values of screenState
    private final int screenLogo = 0;
    /**
     * The numeric order is relied on: screenState < screenPlaying picks the title-menu layout and
     * strings, screenState > screenLoading turns on back-buffer copies in drawClippedImage, and
     * screenState > screenWipe in keyPressed matches both screenResult and screenNotice.
     */
    private final int screenLoading = 1;
    private final int screenTitle = 2;
    private final int screenPlaying = 3;
    private final int screenWipe = 4;
    private final int screenResult = 5;
    private final int screenNotice = 8;

    // Values of stateCode
    private final int stateLogo = 0;
    /**
     * Order matters here too: keyPressed ignores every key while stateCode is stateLogo or
     * stateLoading, and in paint stateNewGame falls through into the stateGame case.
     */
    private final int stateLoading = 1;
    private final int stateTitle = 2;
    private final int stateNewGame = 3;
    private final int stateGame = 4;
    private final int stateIdle = 5;
    private final int stateMenu = 6;
    private final int stateSubScreen = 7;

    /**
     * players[1] only becomes enabled when spritePaths[0] is destroyed, so play starts with one
     * ball.
     */
    private final int playerCount = 2;
    /**
     * The lives bar in drawGameScreen is 18 px per life plus 1 at full health, so 3 lives give 55
     * px, the same as a full ammo bar.
     */
    private final int maxLives = 3;
    private final int stageCount = 4;
    /**
     * Graphics.TOP (16) plus Graphics.LEFT (4), so every string and image here is placed by its
     * top-left corner.
     */
    private final int textAnchor = 20;
    /**
     * setScreen loads the six per-level icons into iconImages[7] to iconImages[12]; slot 7 is
     * drawn at 16,11 behind the field, slot 8 is the target strip, slots 9 to 11 give the three
     * sprite sizes and slot 12 is drawn at gunOffsets.
     */
    private final int firstLevelIcon = 7;
    private final int bossY = 130;
    private final int spriteSizeConst = 40;

    /**
     * Set once in the constructor from font heights, so they can't change after a size change.
     */
    private final int softKeyBarHeight;
    private final int menuHeightLarge;
    private final int menuHeightSmall;

    // Menu colors
    private final int[] normalTextColor = {0, 0, 0};
    private final int[] whiteRgb = {255, 255, 255};
    private final int[] selectColor = {10, 36, 106};
    private final int[] textColor = {255, 255, 255};

    // Resource data
    private final int[][] hitOffsets = {{101, 96}, {107, 83}, {112, 64}};
    /**
     * hitOffsets gives where up to three 11x11 arrow frames go during loading; loadingPositions
     * gives where the 41x29 progress frame goes for subFrame 0 and subFrame 1.
     */
    private final int[][] loadingPositions = {{55, 98}, {56, 97}};
    /**
     * Top-left corners of the four walls, reset in setScreen; even indices become 36x5 horizontal
     * bars and odd indices 5x36 vertical bars.
     */
    private final int[][] spawnPoints = {{68, 148}, {154, 64}, {68, 11}, {16, 64}};
    /**
     * Per-level position of iconImages[12], indexed by currentLevel 0 to 3.
     */
    private final int[][] gunOffsets = {{148, 150}, {150, 146}, {151, 153}, {151, 152}};
    /**
     * Starting ammo per level and divisor of the ammo bar: with limit 10 and ammo 4 the bar is 4 *
     * 55 / 10 = 22 px wide.
     */
    private final int[] levelLimits = new int[]{10, 15, 20, 30};

    // Menu data
    private final int settingsCount = 5;
    /**
     * Title menu shows maxItems entries from menuTitles. The in-play menu shows settingsCount
     * entries from settingsItems, which has exactly that many.
     */
    private final int maxItems = 8;
    private final int visibleRows = 2;
    /**
     * selectedDifficulty wraps within 0 to 2 in moveCursor and is passed to Tracker.advance on
     * every play frame.
     */
    private final int difficultyCount = 3;
    /**
     * soundIndex wraps within 0 and 1; the constructor sets index 0 when soundOn is true and index
     * 1 when it is false.
     */
    private final int maxSoundState = 2;
    /**
     * Every popup box is 90 px wide and centred, so with width 176 its left edge is (176 - 90) / 2
     * = 43.
     */
    private final int menuWidth = 90;
    /**
     * Indexes menuTitles on the title screen and settingsItems in play; the same entry sits at
     * different indices in the two lists, so drawScreen and moveCursor test different numbers for
     * each screen.
     */
    private int menuCursor = 0;
    /**
     * Index order matters: handleFireAction starts a game for entries 0 and 1, and drawScreen maps
     * entries 2 to 7 to sub-screens.
     */
    private final String[] menuTitles = {
            "继续游戏", "开始游戏", "难度设置", "音效设置",
            "游戏帮助", "更多游戏", "关于我们", "退出游戏"};
    /**
     * Indices 0 to 4 are mapped by drawScreen and moveCursor when the menu is opened during play.
     */
    private final String[] settingsItems = {
            "难度设置", "音效设置", "游戏帮助", "关于我们", "退出游戏"};
    private final String[] difficultyNames = {"容易 ", "普通 ", "困难 "};
    private final String[] soundOptions = {"开", "关"};

    // Images
    private Graphics offGraphics = null;
    /**
     * offGraphics draws into this image; stateMenu blits it so the menu appears over the last play
     * frame instead of a blank screen.
     */
    private Image backBuffer = null;
    /**
     * 13 slots: 0 to 6 filled by the loading thread, 7 to 12 refilled per level by setScreen.
     */
    Image[] iconImages = null;
    /**
     * Title-screen pieces: setScreen(0) sets them to null, and both the loading thread and the
     * result-screen back key load them again before the title shows.
     */
    Image[] levelIcons = null;
    /**
     * Reused in turn for the logo, the loading progress strip, the wipe mask and the success or
     * failure image.
     */
    Image currentImage = null;
    /**
     * Strip of 11 px arrow frames for the loading animation; setScreen(0) sets it to null.
     */
    private Image arrowImage = null;
    /**
     * Loaded on each stateMenu frame while the menu is open, and drawn on sub-screens whose text
     * can scroll.
     */
    private Image moreIcon = null;
    private final String iconPath = "/icons/";

    // Animation shared state
    int animDir = 0;
    /**
     * animTick is the slider's y on the title, a 0 to 6 frame counter in loading and play, and the
     * tile count per row in the wipe; animDir is the slider step on the title, the row counter in
     * the wipe and the ball loop index in play.
     */
    int animTick = 0;
    /**
     * Loading frame choice (0 or 1), title pause frames, the play sprite-step counter (0 to 2) or
     * the row total during the wipe.
     */
    int subFrame = 0;
    /**
     * Target frame index in play (0 to 3), or burst frame index after the level is cleared.
     */
    private int frameCounter = 0;
    /**
     * Number of arrows in the loading animation (-1 to 3), or frames counted on the hold screen
     * after a clear or after losing a life.
     */
    private int countdown = -1;
    /**
     * After all startup icons are loaded the loading thread counts ticks here, and a positive
     * value also ends animThread's loop; setScreen passes it between SpritePath.start calls and
     * then sets it back to 0.
     */
    int hitTimer = 0;

    // Boolean gates
    boolean menuOpen = false;            // Whether the game menu is visible
    private boolean pendingAction = false;  // Whether a menu entry's sub-screen is open
    private boolean difficultyShown = false;  // Whether the difficulty menu is shown
    private boolean inputReleased = true;   // Whether movement keys released
    boolean needsRedraw = true;             // Whether only the play field needs repainting
    private boolean soundShown = false;     // Whether the sound menu is shown
    private boolean soundOn = false;        // Whether sound is switched on
    private boolean canScroll = false;      // Whether the text page has more lines below
    /**
     * Set by startResultWipe to currentLevel > 3 and used to pick succ.png or fail.png once the
     * wipe ends.
     */
    private boolean flagSuccess = true;

    // Position and counters
    int loopIndex = 0;
    /**
     * Starts at levelLimits[currentLevel] and is lowered by a ball's modes entry on each target
     * hit; below 1 it clears the level.
     */
    private int ammo = 0;        // Remaining hits the target can take
    private int lives = maxLives; // Remaining lives
    private int gameStart = -1;  // -1 waiting for launch, 0 launching, 1 in play
    /**
     * First text-page line drawn by drawTextPage; moveCursor moves it and the left soft key sets
     * it back to 0.
     */
    private int scrollOffset = 0;
    /**
     * The loading thread loads one icon per 50 ms tick into iconImages[loadedCount]; the progress
     * text shows loadedCount * 100 / 7, so 3 gives 42.
     */
    int loadedCount = 0;
    /**
     * Read by the background thread without the canvas lock on every tick, and written both there
     * and from paint and the key handlers.
     */
    int stateCode = 0;
    int screenState = 0;
    private int itemCount = 0;  // Number of lines parsed by drawTextPage
    int extraLines;             // Number of wrapped lines that fit the text box
    boolean dirty;              // Dirty flag for wrapText
    /**
     * Last text given to wrapText, including its added trailing space; an equal string makes
     * wrapText return at once, so lines is reused on every frame.
     */
    String lastText = "";
    /**
     * Wrapped lines from wrapText, read by drawWrappedLines and the scroll helpers.
     */
    String[] lines;
    int lineCount;
    int wrapWidth;
    int wrapHeight;
    /**
     * Index of the first wrapped line drawn; scrollUp and scrollDown move it and resetScroll sets
     * it to 0.
     */
    int scrollPos;

    // Selected entry in the sound menu
    private int soundIndex = 0;
    /**
     * Set when ammo drops below 1; while true drawGameScreen plays the burst and hold screen
     * instead of the target, and FIRE can't launch a ball.
     */
    private boolean levelCleared = false;
    /**
     * Ranges 0 to 3 and indexes levelLimits, gunOffsets and targetSizes; reaching 4 in
     * drawGameScreen starts the result wipe instead of loading another level.
     */
    private int currentLevel = 0;
    private int selectedDifficulty = 0;
    /**
     * In play: 1 after any enabled ball moved this frame, 0 when a ball was just lost (then both
     * balls gone costs a life), 2 counting down to game over, 3 counting down to a retry of the
     * level.
     */
    private int phase = 0;

    // Collision shapes
    private final Rect outerBounds = new Rect();
    /**
     * Walls must stay inside outerBounds after a move; a ball probe point outside innerBounds is
     * how a ball leaves the field.
     */
    private final Rect innerBounds = new Rect();
    /**
     * Scratch shapes reused each frame for ball probe points and for testing a wall's moved
     * position.
     */
    private Point tempPoint = null;
    private Rect tempRect = null;
    /**
     * Centred box set per level in setScreen: with size 23 it is at x (176 - 23) / 2 = 76, y (166
     * - 23) / 2 = 71.
     */
    private Rect targetRect = new Rect();
    /**
     * Index order matters: 0 and 2 move along x, 1 and 3 along y. A player's nextWall selects
     * the wall it bounces off.
     */
    private Rect[] walls = new Rect[4];

    /**
     * Two balls; index 0 is placed on launch and follows wall 0 before it, index 1 is only spawned
     * when spritePaths[0] breaks.
     */
    private Tracker[] players = null;
    /**
     * The pair of walls moved together: 0 and 2 for sideways input, 1 and 3 for up and down input.
     */
    private int[] moveOrder = new int[]{0, 1};
    /**
     * [0] is the x step and [1] the y step per frame, set by keyPressed to plus or minus
     * moveSpeeds and set to 0 once keys are released.
     */
    private int[] moveInput = new int[]{0, 0};
    private int[] moveSpeeds = new int[]{4, 4};

    /**
     * Three moving obstacles: breaking 0 spawns the second ball, 1 only deflects balls, and
     * breaking 2 switches both balls to sector 4.
     */
    private SpritePath[] spritePaths = null;

    // Animation threads
    Thread animThread = null;

    // Image and size data
    private final int tripleMenuHeight;
    /**
     * Text-page lines that fit under two bold-font heights: with height 204, bold 20 and default
     * 14 that is (204 - 40) / 14 = 11.
     */
    private final int visibleLines;
    private final int menuHeightSound;
    /**
     * Side of the target square for each level, and width of each frame in the iconImages[8]
     * strip.
     */
    private final int[] targetSizes = new int[]{23, 27, 26, 26};

    // Fonts
    private Font defaultFont = Font.getDefaultFont();
    /**
     * Both fonts are monospace; boldFont draws titles and sets the top of text pages, and
     * smallFont is not drawn with in this class.
     */
    private Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // Sound
    private MidiPlayer soundPlayer;

    // Record store
    private RmsStore saveData;

    // Textwrap separator character
    private final char separatorChar = '|';

    /**
     * Each popup height is its rows times (font height + 2) plus a 2 px top inset, e.g. 8 rows
     * give 8h + 16 + 2 = 8h + 18; the same pattern gives the 5-, 3- and 2-row boxes.
     */
    public GameCanvas(mainClass midlet) {
        softKeyBarHeight = defaultFont.getHeight() + 2;
        menuHeightLarge = defaultFont.getHeight() * 8 + 18;
        menuHeightSmall = defaultFont.getHeight() * 5 + 12;
        visibleLines = (screenHeight - boldFont.getHeight() * 2) / defaultFont.getHeight();
        tripleMenuHeight = defaultFont.getHeight() * 3 + 8;
        menuHeightSound = defaultFont.getHeight() * 2 + 6;

        saveData = new RmsStore();
        soundPlayer = new MidiPlayer();
        // The saved sound flag is restored first and soundIndex is set to match it, so the sound
        // menu highlights the right entry and updateSoundSetting starts or stops playback at once.
        soundOn = saveData.loadFlag();
        if (soundOn) {
            soundIndex = 0;
        } else {
            soundIndex = 1;
        }
        updateSoundSetting();
        this.midlet = midlet;

        // Full-screen mode leaves the whole 176x204 area for the game, with soft key labels drawn
        // by drawSoftKeys itself.
        setFullScreenMode(true);

        iconImages = new Image[13];
        levelIcons = new Image[stageCount];
        // The back buffer is created at the starting size and is never resized by sizeChanged.
        backBuffer = Image.createImage(screenWidth, screenHeight);
        offGraphics = backBuffer.getGraphics();

        players = new Tracker[playerCount];
        loopIndex = 0;
        while (loopIndex < playerCount) {
            players[loopIndex] = new Tracker();
            ++loopIndex;
        }

        // outerBounds is 2 px larger than innerBounds in each direction, so walls may sit slightly
        // beyond the area where balls stay alive.
        outerBounds.setBounds(15, 10, 146, 146);
        innerBounds.setBounds(15, 10, 144, 144);
        tempPoint = new Point();
        tempRect = new Rect();
        loopIndex = 0;
        while (loopIndex < 4) {
            walls[loopIndex] = new Rect();
            ++loopIndex;
        }

        spritePaths = new SpritePath[3];
        loopIndex = 0;
        while (loopIndex < 3) {
            spritePaths[loopIndex] = new SpritePath();
            ++loopIndex;
        }

        // Shown by paint on the first logo frame; later states replace it.
        currentImage = loadImage(iconPath + "allLogo.png");

        // Created here but started by paint when the logo ends; it repaints every 30 ms while
        // loading, and stops once hitTimer turns positive or stateCode leaves stateLoading.
        animThread = new Thread() {
            public synchronized void run() {
                while (stateCode == stateLoading && hitTimer <= 0) {
                    repaint();
                    try {
                        Thread.sleep(30L);
                    } catch (Exception exception) {
                        return;
                    }
                }
            }
        };

        (new Thread() {
            // Runs for the life of the canvas, one pass every 50 ms; a thread interrupt during
            // sleep ends it.
            public synchronized void run() {
                while (true) {
                    if (stateCode == stateGame) {
                        if (!menuOpen) {
                            // With needsRedraw set only the play rectangle 12,6 154x181 is
                            // repainted; startResultWipe clears needsRedraw so the wipe and result
                            // image repaint the whole screen.
                            if (needsRedraw) repaint(12, 6, 154, 181);
                            else repaint();
                        }
                    } else if (stateCode == stateLoading) {
                        // Above 6 means icons 0 to 6 are loaded; the thread then waits 11 more
                        // ticks, about 550 ms, before switching to the title.
                        if (loadedCount > 6) {
                            if (++hitTimer > 10) {
                                // Under the canvas lock, so paint never sees the title before its
                                // icons are loaded, nor loopIndex mid-loop.
                                synchronized (GameCanvas.this) {
                                    currentImage = null;
                                    animThread = null;
                                    stateCode = stateTitle;
                                    screenState = screenTitle;
                                    loopIndex = 0;
                                    while (loopIndex < stageCount) {
                                        levelIcons[loopIndex] = loadImage(iconPath + 'l' + loopIndex + ".png");
                                        ++loopIndex;
                                    }
                                    // Title slider setup: starting at y 88 and moving 7 px per
                                    // frame; paint bounces it between about 60 and 88 and pauses
                                    // at the bottom.
                                    animDir = -7;
                                    loopIndex = stageCount - 1;
                                    subFrame = 0;
                                    animTick = 81 - animDir;
                                    repaint();
                                }
                            }
                        } else {
                            // One icon per tick, so the seven startup icons take seven ticks and
                            // the progress text rises in steps of about 14%.
                            iconImages[loadedCount] = loadImage(iconPath + loadedCount + ".png");
                            ++loadedCount;
                        }
                    } else if (stateCode == stateLogo || stateCode == stateTitle) {
                        repaint();
                    }
                    try {
                        Thread.sleep(50L);
                    } catch (Exception exception) {
                        break;
                    }
                }

            }
        }).start();
    }

    protected void sizeChanged(int width, int height) {
        // Only the stored size changes; the back buffer and the sizes computed in the constructor
        // keep their old values.
        this.screenWidth = width;
        this.screenHeight = height;
    }

    // Wrapped text helpers
    public boolean canScrollDown() {
        // Reads lines.length, so wrapText must have run once; true while lines remain below the
        // visible window of extraLines rows.
        return scrollPos + extraLines < lines.length;
    }

    public boolean canScrollUp() {
        return scrollPos > 0;
    }

    /**
     * With 12 lines and extraLines 9 the furthest scrollPos is 3, so the last window still ends on
     * the final line.
     */
    public void scrollDown() {
        if (scrollPos + extraLines < lines.length) ++scrollPos;
    }

    /**
     * Draws extraLines + 1 lines from scrollPos with a pitch of font height + 2, clipped to the
     * box so a partly fitting last row is cut off; the clip is then set back to 220x220.
     */
    public void drawWrappedLines(Graphics graphics, String text, int x, int y, int width, int height) {
        wrapText(graphics, text, x, y, width, height);
        graphics.setClip(x, y, width, height);
        int lineIndex = scrollPos;
        while (lineIndex < lines.length && lineIndex < scrollPos + extraLines + 1) {
            graphics.drawString(lines[lineIndex], x, y, textAnchor);
            y += graphics.getFont().getHeight() + 2;
            ++lineIndex;
        }
        graphics.setClip(0, 0, 220, 220);
    }

    /**
     * Called from wrapText each time the text changes, so a new page always opens at the top.
     */
    public void resetScroll() {
        dirty = true;
        scrollPos = 0;
        lineCount = 0;
    }

    // Splits the text at '^' and wherever a line grows wider than the box
    public void wrapText(Graphics graphics, String text, int x, int y, int width, int height) {
        // The added space lets the final real character go through the ordinary branch; the last
        // index is then the space, where the remaining segment is stored. For "ab" the text is "ab
        // " and one line "ab" results. Null becomes a single space.
        text = text == null ? " " : text + " ";
        // Same text as before means lines already holds the result, which is why drawWrappedLines
        // can call this on every frame.
        if (lastText.compareTo(text) == 0) return;
        lastText = text;
        resetScroll();
        wrapWidth = width;
        wrapHeight = height;
        // The loop stops at lineIdx 98, which leaves room for the two entries the last-character
        // branch can add without passing the 100 slots.
        String[] buffer = new String[100];
        int bufferIdx = 0;
        int lineIdx = 0;
        // Full rows the box holds: height 208 with a 14 px font gives 208 / 16 = 13.
        extraLines = height / (graphics.getFont().getHeight() + 2);
        int pos = 0;
        while (pos < text.length() && lineIdx <= 98) {
            // A '^' ends the line without being drawn; several in a row give empty lines.
            if (text.charAt(pos) == '^') {
                String segment = text.substring(bufferIdx, pos);
                bufferIdx = pos + 1;
                buffer[lineIdx++] = segment;
            } else if (pos == text.length() - 1) {
                String segment = text.substring(bufferIdx, pos);
                if (graphics.getFont().stringWidth(segment) >= width) {
                    String head = text.substring(bufferIdx, pos - 1);
                    buffer[lineIdx++] = head;
                    String tail = text.substring(pos - 1, pos);
                    buffer[lineIdx++] = tail;
                    break;
                }
                buffer[lineIdx++] = segment;
                break;
            } else {
                // When the text up to pos reaches the box width, the line ends before the
                // character at pos - 1, which begins the next line.
                String segment = text.substring(bufferIdx, pos);
                if (graphics.getFont().stringWidth(segment) >= width) {
                    String head = text.substring(bufferIdx, pos - 1);
                    bufferIdx = pos - 1;
                    buffer[lineIdx++] = head;
                }
            }
            ++pos;
        }
        int freeIdx;
        // Any old array has its slots cleared before a copy sized exactly to lineIdx replaces it.
        if (lines != null) {
            freeIdx = 0;
            while (freeIdx < lines.length) {
                lines[freeIdx] = null;
                ++freeIdx;
            }
            lines = null;
            System.gc();
        }
        if (lines == null) {
            lines = new String[lineIdx];
            freeIdx = 0;
            while (freeIdx < lines.length) {
                lines[freeIdx] = buffer[freeIdx];
                ++freeIdx;
            }
        }
        // lineCount equals lines.length here; the scroll helpers read lines.length directly.
        lineCount = lineIdx;
        if (buffer != null) {
            freeIdx = 0;
            while (freeIdx < buffer.length) {
                buffer[freeIdx] = null;
                ++freeIdx;
            }
            System.gc();
        }
    }

    public void scrollUp() {
        if (scrollPos > 0) --scrollPos;
    }

    /**
     * Restores the previous colour, so callers' colour state is unchanged.
     */
    public static void fillRectColor(Graphics graphics, int x, int y, int width, int height, int fillColor) {
        int previousColor = graphics.getColor();
        graphics.setColor(fillColor);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(previousColor);
    }

    // Menu screen renderers
    private void drawAboutScreen(Graphics graphics) {
        // Uses drawWrappedLines, so the text is wrapped only when another page changed lastText,
        // and DOWN and UP on the notice screen are the only key paths that scroll wrapped text.
        fillRectColor(graphics, 0, 0, screenWidth, screenHeight, 0xffffff);
        drawTitle(graphics, "\u5173\u4e8e\u6211\u4eec");
        drawWrappedLines(graphics,
                "       \u5f00\u53d1\u5546\uff1a\u793a\u4f8b\u8f6f\u4ef6\u5de5\u4f5c\u5ba4\u3002                            \u66f4\u591a\u7cbe\u5f69\u8bf7\u8bbf\u95ee\u793a\u4f8b\u7ad9\u70b9\uff1agames.example",
                20, 40, 150, 208);
    }

    /**
     * Page text is in drawTextPage format: a line count, then '|'-ended lines, each centred unless
     * it starts with '0'; the first line is shifted right by 8.
     */
    private void drawHelpScreen(Graphics graphics) {
        fillRectColor(graphics, 0, 0, screenWidth, screenHeight, 0xffffff);
        drawTitle(graphics, "\u5f39\u5f393000");
        drawTextPage(graphics, 0,
                "20|\u4e00\u6b3e\u521b\u65b0\u76844\u9762\u5f39\u73e0\u6e38\u620f\uff0c\u6e38|0\u620f\u5206\u4e3a4\u4e2a\u573a\u666f\uff0c\u5728\u5e73\u53f0|0\u7684\u6700\u4e2d\u95f4\u6709\u4e00\u4e2aboss\uff0c\u6253\u6b7b|0boss\u5373\u53ef\u8fc7\u5173\u3002|0\u6e38\u620f\u73a9\u6cd5\uff1a|0  \u5de6\u53f3\u529f\u80fd\u952e---\u83dc\u5355|  \u63a7\u5236\u6746\u5de6\u53f3\u62164\u30016\u952e--\u63a7|0\u5236\u5e73\u53f0\u4e0a\u4e0b\u76842\u6761\u7af9\u5b50\u4f5c\u5de6|0\u53f3\u79fb\u52a8|0  \u63a7\u5236\u6746\u4e0a\u4e0b\u62162\u30018\u952e--\u63a7|0\u5236\u5e73\u53f0\u5de6\u53f3\u76842\u6761\u7af9\u5b50|0\u4f5c\u4e0a\u4e0b|0  \u79fb\u52a8\u63a7\u5236\u6746\u6309\u94ae\u62165\u952e---|0\u786e\u5b9a\u6216\u5f00\u59cb(\u5b8c)|",
                8, 0, false);
    }

    private void drawProductScreen(Graphics graphics) {
        fillRectColor(graphics, 0, 0, screenWidth, screenHeight, 0xffffff);
        drawTitle(graphics, "\u4ea7\u54c1\u4fe1\u606f");
        drawTextPage(graphics, 0,
                "4|0\u5e94\u7528\u7248\u672c\u53f7\uff1a2.0|0\u5b89\u88c5\u7a0b\u5e8f\u5927\u5c0f\uff1a58K|0\u5360\u7528\u5185\u5b58\uff1a67K|0\u8d44\u8d39\uff1a5\u5143/\u6b21\u4e0b\u8f7d|",
                0, 0, false);
    }

    /**
     * Centred horizontally at y 4 in boldFont, then the default font is set back for later text.
     */
    private void drawTitle(Graphics graphics, String title) {
        graphics.setFont(boldFont);
        graphics.drawString(title, (screenWidth - boldFont.stringWidth(title)) / 2, 4, textAnchor);
        graphics.setFont(defaultFont);
    }

    /**
     * Bevelled box: white top and left edges, black bottom and right; with a 14 px font the large
     * box is 130 high and its top is at (204 - 130) / 2 = 37.
     */
    private void drawMainMenu(Graphics graphics) {
        int boxHeight = screenState < screenPlaying ? menuHeightLarge : menuHeightSmall;
        int posY = (screenHeight - boxHeight) / 2;
        int posX = (screenWidth - menuWidth) / 2;
        fillRectColor(graphics, posX, posY, menuWidth, boxHeight, 0xd6d3ce);
        drawColoredLine(graphics, posX, posY, posX, posY + boxHeight, 255, 255, 255);
        drawColoredLine(graphics, posX, posY, posX + menuWidth, posY, 255, 255, 255);
        drawColoredLine(graphics, posX + menuWidth, posY, posX + menuWidth, posY + boxHeight, 0, 0, 0);
        drawColoredLine(graphics, posX, posY + boxHeight, posX + menuWidth, posY + boxHeight, 0, 0, 0);
        graphics.setColor(normalTextColor[0], normalTextColor[1], normalTextColor[2]);
        posY += 2;
        // The row count matches the string array used below, so title and play menus can't index
        // past their lists.
        int itemCountLocal = screenState < screenPlaying ? maxItems : settingsCount;
        int lineIdx = 0;
        while (lineIdx < itemCountLocal) {
            // The selected row is filled with selectColor and drawn in a medium font, then colour
            // and font go back to normal for the next rows.
            if (lineIdx == menuCursor) {
                graphics.setColor(selectColor[0], selectColor[1], selectColor[2]);
                graphics.fillRect(posX + 2, posY, menuWidth - 4, defaultFont.getHeight());
                graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                graphics.setColor(textColor[0], textColor[1], textColor[2]);
                graphics.drawString(screenState < screenPlaying ? menuTitles[lineIdx] : settingsItems[lineIdx], posX + 4, posY, textAnchor);
                graphics.setFont(defaultFont);
                graphics.setColor(normalTextColor[0], normalTextColor[1], normalTextColor[2]);
            } else {
                graphics.drawString(screenState < screenPlaying ? menuTitles[lineIdx] : settingsItems[lineIdx], posX + 4, posY, textAnchor);
            }
            posY += defaultFont.getHeight() + 2;
            ++lineIdx;
        }
    }

    // First field is the line count; lines end with '|', a leading '0' aligns a line left
    private void drawTextPage(Graphics graphics, int indent, String text, int firstLineOffset, int top, boolean centered) {
        // The leading count sizes pageLines, so the text must not hold more '|'-ended lines than
        // the count; each line is the text between two '|' characters, and anything after the last
        // '|' is dropped.
        int countEnd = text.indexOf(separatorChar);
        int lineTotal = Integer.parseInt(text.substring(0, countEnd));
        String[] pageLines = new String[lineTotal];
        int posY;
        // Centred pages are placed vertically by their whole line count; otherwise text starts
        // under the title, or at top when it is non-zero.
        if (centered) {
            posY = (screenHeight - defaultFont.getHeight() * lineTotal) / 2;
        } else {
            posY = boldFont.getHeight() + 8;
            if (top != 0) {
                posY = top;
            }
        }
        int parsed = 0;
        int sepIdx;
        for (int start = countEnd + 1; (sepIdx = text.indexOf(separatorChar, start)) != -1; start = sepIdx + 1) {
            pageLines[parsed++] = text.substring(start, sepIdx);
        }
        // itemCount bounds scrollOffset in moveCursor, and canScroll decides whether paint draws
        // moreIcon: 20 lines with 11 visible scroll while scrollOffset is below 9.
        itemCount = parsed;
        canScroll = false;
        if (scrollOffset + visibleLines < parsed) {
            canScroll = true;
        }
        // Drawing starts at scrollOffset and goes to the last line; rows below the screen fall off
        // the bottom.
        for (int lineIdx = scrollOffset; lineIdx < parsed; lineIdx++) {
            int posX;
            // A leading '0' is stripped and the line is placed at indent (0 when indent isn't
            // positive); other lines are centred. Either way x is raised to at least 2.
            if (pageLines[lineIdx].charAt(0) == '0') {
                posX = indent > 0 ? indent : 0;
                pageLines[lineIdx] = pageLines[lineIdx].substring(1);
            } else {
                posX = (screenWidth - defaultFont.stringWidth(pageLines[lineIdx])) / 2;
            }
            int drawX = posX < 2 ? 2 : posX;
            if (lineIdx == 0) {
                graphics.drawString(pageLines[lineIdx], drawX + firstLineOffset, posY, textAnchor);
            } else {
                graphics.drawString(pageLines[lineIdx], drawX, posY, textAnchor);
            }
            posY += defaultFont.getHeight();
        }
    }

    /**
     * Same bevelled box as drawMainMenu, sized for three rows; the option text is drawn at fixed x
     * 94 rather than from posX.
     */
    private void drawDifficultyMenu(Graphics graphics) {
        int posY = (screenHeight - tripleMenuHeight) / 2;
        int posX = (screenWidth - menuWidth) / 2;
        fillRectColor(graphics, posX, posY, menuWidth, tripleMenuHeight, 0xd6d3ce);
        drawColoredLine(graphics, posX, posY, posX, posY + tripleMenuHeight, 255, 255, 255);
        drawColoredLine(graphics, posX, posY, posX + menuWidth, posY, 255, 255, 255);
        drawColoredLine(graphics, posX + menuWidth, posY, posX + menuWidth, posY + tripleMenuHeight, 0, 0, 0);
        drawColoredLine(graphics, posX, posY + tripleMenuHeight, posX + menuWidth, posY + tripleMenuHeight, 0, 0, 0);
        graphics.setColor(normalTextColor[0], normalTextColor[1], normalTextColor[2]);
        posY += 2;
        int idx = 0;
        while (idx < difficultyNames.length) {
            if (idx == selectedDifficulty) {
                graphics.setColor(selectColor[0], selectColor[1], selectColor[2]);
                graphics.fillRect(posX + 2, posY, menuWidth - 4, defaultFont.getHeight());
                graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                graphics.setColor(textColor[0], textColor[1], textColor[2]);
                graphics.drawString(difficultyNames[idx], 94, posY, textAnchor);
                graphics.setFont(defaultFont);
                graphics.setColor(normalTextColor[0], normalTextColor[1], normalTextColor[2]);
            } else {
                graphics.drawString(difficultyNames[idx], 94, posY, textAnchor);
            }
            posY += defaultFont.getHeight() + 2;
            ++idx;
        }
    }

    /**
     * Bar across the bottom of the screen; the left label sits at x 2, the right label is
     * right-aligned 2 px from the edge, and a null label is skipped.
     */
    private void drawSoftKeys(Graphics graphics, String leftLabel, String rightLabel) {
        fillRectColor(graphics, 0, screenHeight - softKeyBarHeight + 2, screenWidth, softKeyBarHeight - 2, 0xd6d3ce);
        graphics.setColor(normalTextColor[0], normalTextColor[1], normalTextColor[2]);
        if (leftLabel != null) {
            graphics.drawString(leftLabel, 2, screenHeight - softKeyBarHeight + 1, textAnchor);
        }
        if (rightLabel != null) {
            graphics.drawString(rightLabel, screenWidth - defaultFont.stringWidth(rightLabel) - 2,
                    screenHeight - softKeyBarHeight + 1, textAnchor);
        }
    }

    /**
     * Shown while screenState is screenNotice; the '^' characters force line breaks and empty
     * lines in drawWrappedLines.
     */
    private void drawNoticeScreen(Graphics graphics) {
        fillRectColor(graphics, 0, 0, screenWidth, screenHeight, 0xffffff);
        drawTitle(graphics, "\u7cfb\u7edf\u63d0\u793a");
        drawWrappedLines(graphics,
                "        \u60a8\u53ef\u4ee5\u6309 \"\u53d1\u9001\" \u8f6f\u952e\u53d1\u9001\u77ed\u4fe1(\u6536\u8d39\u4e00\u5143)\u540e\uff0c\u8fdb\u5165\u4e0b\u4e00\u5173,\u4e5f\u53ef\u4ee5\u6309\u53f3\u8f6f\u952e\u56de\u5230\u4e3b\u83dc\u5355\uff0c\u4ece\u5934\u5f00\u59cb\u6e38\u620f.^\u6b22\u8fce\u52a0\u5165\u793a\u4f8b\u6e38\u620f\u73a9\u5bb6\u7fa4\uff1a12345678^^^^^^^^^^^\u3002",
                12, 25, 150, 200);
    }

    /**
     * The box top is at (screenHeight - 2) / 2, which is 101 for height 204, rather than centred
     * on the box height; options are drawn at fixed x 94.
     */
    private void drawSoundMenu(Graphics graphics) {
        int posY = (screenHeight - 2) / 2;
        int posX = (screenWidth - menuWidth) / 2;
        fillRectColor(graphics, posX, posY, menuWidth, menuHeightSound, 0xd6d3ce);
        drawColoredLine(graphics, posX, posY, posX, posY + menuHeightSound, 255, 255, 255);
        drawColoredLine(graphics, posX, posY, posX + menuWidth, posY, 255, 255, 255);
        drawColoredLine(graphics, posX + menuWidth, posY, posX + menuWidth, posY + menuHeightSound, 0, 0, 0);
        drawColoredLine(graphics, posX, posY + menuHeightSound, posX + menuWidth, posY + menuHeightSound, 0, 0, 0);
        graphics.setColor(normalTextColor[0], normalTextColor[1], normalTextColor[2]);
        posY += 2;
        int idx = 0;
        while (idx < soundOptions.length) {
            if (idx == soundIndex) {
                graphics.setColor(selectColor[0], selectColor[1], selectColor[2]);
                graphics.fillRect(posX + 2, posY, menuWidth - 4, defaultFont.getHeight());
                graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                graphics.setColor(textColor[0], textColor[1], textColor[2]);
                graphics.drawString(soundOptions[idx], 94, posY, textAnchor);
                graphics.setFont(defaultFont);
                graphics.setColor(normalTextColor[0], normalTextColor[1], normalTextColor[2]);
            } else {
                graphics.drawString(soundOptions[idx], 94, posY, textAnchor);
            }
            posY += defaultFont.getHeight() + 2;
            ++idx;
        }
    }

    /**
     * Fire inside the menu. On the difficulty sub-screen it returns to the menu list. On the title
     * menu, entries 0 and 1 start a new game. Every other entry opens its sub-screen.
     */
    private void handleFireAction() {
        if (!menuOpen) return;
        // difficultyShown is set by drawScreen while the difficulty sub-screen is drawn;
        // toggleMenu with pendingAction still true keeps the menu open and returns to stateMenu.
        if (difficultyShown) {
            toggleMenu();
            difficultyShown = false;
            return;
        }
        if (screenState == screenTitle) {
            // Entries 0 and 1 both lead to stateNewGame, where paint calls setScreen(0) before
            // drawing.
            if (menuCursor < 2) {
                menuOpen = false;
                menuCursor = 0;
                stateCode = stateNewGame;
                return;
            }
            // pendingAction marks an open sub-screen; in stateSubScreen paint calls drawScreen,
            // which picks the page from menuCursor.
            pendingAction = true;
            stateCode = stateSubScreen;
            return;
        }
        if (screenState == screenPlaying) {
            pendingAction = true;
            stateCode = stateSubScreen;
        }
    }

    private void startResultWipe() {
        // The wipe grid is ceil(width / 10) by ceil(height / 10) tiles of 10 px: 176x204 gives 18
        // columns and 21 rows, one row drawn per frame.
        animTick = screenWidth / 10;
        animTick = screenWidth % 10 == 0 ? animTick : animTick + 1;
        subFrame = screenHeight / 10;
        subFrame = screenHeight % 10 == 0 ? subFrame : subFrame + 1;
        currentImage = loadImage(iconPath + "mask.png");
        animDir = 0;
        needsRedraw = false;
        // Success means all four levels were cleared; a game over reaches here with currentLevel
        // still 3 or lower.
        flagSuccess = currentLevel > 3;
        screenState = screenWipe;
    }

    private boolean loadSaveData(boolean write) {
        boolean success = true;
        RecordStore recordStore = null;
        String recordName = "conti";
        try {
            recordStore = RecordStore.openRecordStore(recordName, true);
            if (recordStore.getNumRecords() > 0) {
                if (write) writeRecord(recordStore, true);
                else readRecord(recordStore);
            } else {
                if (write) writeRecord(recordStore, false);
                else success = false;
            }
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
            return success;
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }

        return success;
    }

    private void toggleMenu() {
        // With a sub-screen open the menu stays open and only returns to the list; otherwise the
        // menu flips open or closed. Opening sets stateMenu, and closing leaves stateCode for the
        // caller or for paint's stateMenu case to change.
        if (!pendingAction) menuOpen = !menuOpen;
        if (menuOpen) stateCode = stateMenu;
        pendingAction = false;
    }

    // Key input handlers
    public synchronized void keyPressed(int keyCode) {
        // Direction and FIRE come from the game action, while the soft keys are matched on the raw
        // keyCode in the second switch, so one press can act in both switches.
        int gameAction = getGameAction(keyCode);
        if (stateCode > stateLoading) {
            switch (gameAction) {
                // In a menu UP moves the cursor or changes a setting; in play it sets the upward
                // wall step, which drawGameScreen applies each frame until release.
                case Canvas.UP:
                    if (menuOpen) {
                        moveCursor(false);
                        repaint();
                    } else if (screenState == screenPlaying) {
                        moveInput[1] = -moveSpeeds[1];
                        inputReleased = false;
                    }
                    // Scrolls wrapped text only, which the notice screen uses.
                    if (screenState == screenNotice) {
                        scrollUp();
                    }
                    break;
                case Canvas.LEFT:
                    if (!menuOpen && screenState == screenPlaying) {
                        moveInput[0] = -moveSpeeds[0];
                        inputReleased = false;
                    }
                    break;
                case Canvas.RIGHT:
                    if (!menuOpen && screenState == screenPlaying) {
                        moveInput[0] = moveSpeeds[0];
                        inputReleased = false;
                    }
                    break;
                case Canvas.DOWN:
                    if (menuOpen) {
                        moveCursor(true);
                        repaint();
                    } else if (screenState == screenPlaying) {
                        moveInput[1] = moveSpeeds[1];
                        inputReleased = false;
                    }
                    if (screenState == screenNotice) {
                        scrollDown();
                    }
                    break;
                case Canvas.FIRE:
                    if (menuOpen) {
                        handleFireAction();
                        repaint();
                    } else if (screenState == screenTitle) {
                        toggleMenu();
                        repaint();
                    } else if (screenState == screenPlaying) {
                        // FIRE only launches before launch and while no clear is running: -1
                        // becomes 0, and the next play frame turns the ball and sets gameStart to
                        // 1.
                        if (!levelCleared && gameStart == -1)
                            gameStart = 0;
                    }
                    break;
                default:
                    break;
            }

            switch (keyCode) {
                // keyCode -22 or 22 acts as select in menus, opens the menu on the title or in
                // play, and on the notice screen calls SmsSender.sendAlert.
                case -22:
                case 22:
                    if (menuOpen) {
                        handleFireAction();
                        repaint();
                    } else if (screenState == screenTitle || screenState == screenPlaying) {
                        toggleMenu();
                        repaint();
                    } else if (screenState == screenNotice) {
                        // RESULT_OK records currentLevel through writeCounter and continues with
                        // the level set up by setScreen(1).
                        int sendResult = new SmsSender().sendAlert();
                        if (sendResult == SmsSender.RESULT_OK) {
                            saveData.writeCounter(currentLevel);
                            screenState = screenPlaying;
                            setScreen(1);
                            repaint();
                        } else {
                            screenState = screenTitle;
                            setScreen(0);
                            repaint();
                        }
                    }
                    break;
                case -21:
                // keyCode -21 or 21 backs out of sub-screens and menus, starts a game from the
                // title when no menu is open, and returns from the result screen to the title.
                case 21:
                    scrollOffset = 0;
                    if (screenState == screenTitle) {
                        if (menuOpen) {
                            if (difficultyShown) difficultyShown = false;
                            if (pendingAction) {
                                toggleMenu();
                            } else {
                                menuOpen = false;
                                stateCode = stateTitle;
                            }
                        } else {
                            menuOpen = false;
                            menuCursor = 0;
                            stateCode = stateNewGame;
                        }
                        repaint();
                    } else if (screenState == screenPlaying) {
                        difficultyShown = false;
                        toggleMenu();
                        repaint();
                    } else if (screenState > screenWipe) {
                        screenState = screenTitle;
                        stateCode = stateTitle;
                        loopIndex = 0;
                        while (loopIndex < stageCount) {
                            levelIcons[loopIndex] = loadImage(iconPath + 'l' + loopIndex + ".png");
                            ++loopIndex;
                        }
                        animDir = -7;
                        loopIndex = stageCount - 1;
                        subFrame = 0;
                        animTick = 81 - animDir;
                        repaint();
                    } else if (screenState == screenNotice) {
                        screenState = screenTitle;
                        setScreen(0);
                        repaint();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Releasing any direction clears inputReleased for both axes, so drawGameScreen stops all wall
     * movement and zeroes moveInput even if another direction is still held.
     */
    protected synchronized void keyReleased(int keyCode) {
        int gameAction = getGameAction(keyCode);
        if (!menuOpen && screenState == screenPlaying) {
            switch (gameAction) {
                case Canvas.UP:
                case Canvas.LEFT:
                case Canvas.RIGHT:
                case Canvas.DOWN:
                    inputReleased = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns null when the resource can't be loaded, after printing the exception message;
     * callers use the result without checking.
     */
    private Image loadImage(String resource) {
        Image image = null;
        try {
            image = Image.createImage(resource);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return image;
    }

    /**
     * With a sub-screen open UP and DOWN change difficulty or sound, chosen by menuCursor's index
     * in the list for the current screen, and also scroll text pages; otherwise they move the
     * cursor with wrap-around.
     */
    private void moveCursor(boolean down) {
        if (!menuOpen) return;

        if (pendingAction) {
            if (down) {
                if (screenState == screenTitle) {
                    if (menuCursor == 2) {
                        selectedDifficulty = selectedDifficulty < difficultyCount - 1 ? selectedDifficulty + 1 : 0;
                    }
                    if (menuCursor == 3) {
                        // With two states, stepping either way toggles soundIndex, so flipping
                        // soundOn beside it keeps the two in step; the new flag is saved and
                        // applied at once.
                        soundIndex = soundIndex < maxSoundState - 1 ? soundIndex + 1 : 0;
                        soundOn = !soundOn;
                        saveData.saveFlag(soundOn);
                        updateSoundSetting();
                    }
                } else if (screenState == screenPlaying) {
                    if (menuCursor == 0) {
                        selectedDifficulty = selectedDifficulty < difficultyCount - 1 ? selectedDifficulty + 1 : 0;
                    }
                    if (menuCursor == 1) {
                        soundIndex = soundIndex < maxSoundState - 1 ? soundIndex + 1 : 0;
                        soundOn = !soundOn;
                        saveData.saveFlag(soundOn);
                        updateSoundSetting();
                    }
                }
                // Stops once the last line is the bottom visible row: with 20 lines and 11
                // visible, scrollOffset goes up to 10.
                if (scrollOffset + visibleLines - 1 < itemCount)
                    ++scrollOffset;
            } else {
                if (screenState == screenTitle) {
                    if (menuCursor == 2) {
                        selectedDifficulty = selectedDifficulty > 0 ? selectedDifficulty - 1 : difficultyCount - 1;
                    }
                    if (menuCursor == 3) {
                        soundIndex = soundIndex > 0 ? soundIndex - 1 : maxSoundState - 1;
                        soundOn = !soundOn;
                        saveData.saveFlag(soundOn);
                        updateSoundSetting();
                    }
                } else if (screenState == screenPlaying) {
                    if (menuCursor == 0) {
                        selectedDifficulty = selectedDifficulty > 0 ? selectedDifficulty - 1 : difficultyCount - 1;
                    }
                    if (menuCursor == 1) {
                        soundIndex = soundIndex > 0 ? soundIndex - 1 : maxSoundState - 1;
                        soundOn = !soundOn;
                        saveData.saveFlag(soundOn);
                        updateSoundSetting();
                    }
                }
                if (scrollOffset > 0) {
                    --scrollOffset;
                }
            }
            // Keeps paint on the sub-screen after the change so the new choice is drawn.
            stateCode = stateSubScreen;
        } else {
            // Wraps around: DOWN on the last of 8 title entries returns to 0, UP on 0 goes to 7.
            int itemTotal = screenState < screenPlaying ? maxItems : settingsCount;
            if (down) {
                menuCursor = menuCursor < itemTotal - 1 ? menuCursor + 1 : 0;
            } else {
                menuCursor = menuCursor > 0 ? menuCursor - 1 : itemTotal - 1;
            }
        }
    }

    /**
     * Shows a clipW x clipH window of a frame strip at clipX, clipY by moving the image left by
     * imgOffsetX; loading frame 1 uses offset 41 to show the second 41 px frame. The back-buffer
     * copy is skipped during logo and loading.
     */
    private void drawClippedImage(Graphics g, int clipX, int clipY, Image img, int imgOffsetX, int imgOffsetY, int clipW, int clipH) {
        g.setClip(clipX, clipY, clipW, clipH);
        g.drawImage(img, clipX - imgOffsetX, clipY - imgOffsetY, textAnchor);
        g.setClip(0, 0, screenWidth, screenHeight);
        if (screenState > screenLoading) {
            offGraphics.setClip(clipX, clipY, clipW, clipH);
            offGraphics.drawImage(img, clipX - imgOffsetX, clipY - imgOffsetY, textAnchor);
            offGraphics.setClip(0, 0, screenWidth, screenHeight);
        }
    }

    /**
     * Draws to the screen and the back buffer at the same place so stateMenu can show the frame
     * later.
     */
    private void drawImageBoth(Graphics g, Image img, int x, int y) {
        g.drawImage(img, x, y, textAnchor);
        offGraphics.drawImage(img, x, y, textAnchor);
    }

    /**
     * Restores the previous colour after drawing the line.
     */
    private void drawColoredLine(Graphics g, int x1, int y1, int x2, int y2, int r, int g_val, int b) {
        int previousColor = g.getColor();
        g.setColor(r, g_val, b);
        g.drawLine(x1, y1, x2, y2);
        g.setColor(previousColor);
    }

    private void drawOutline(Graphics g, int outlineX, int outlineY, int width, int height, int color) {
        g.setColor(color);
        offGraphics.setColor(color);
        g.drawRect(outlineX, outlineY, width, height);
        offGraphics.drawRect(outlineX, outlineY, width, height);
        g.setColor(0xFFFFFF);
        offGraphics.setColor(0xFFFFFF);
    }

    /**
     * Leaves both the screen and back-buffer Graphics set to white afterwards.
     */
    private void drawColoredText(Graphics textGraphics, String text, int textX, int textY, int color) {
        textGraphics.setColor(color);
        offGraphics.setColor(color);
        textGraphics.drawString(text, textX, textY, textAnchor);
        offGraphics.drawString(text, textX, textY, textAnchor);
        textGraphics.setColor(0xFFFFFF);
        offGraphics.setColor(0xFFFFFF);
    }

    private void readRecord(RecordStore recordStore) throws Exception {
        byte[] data = new byte[100];
        recordStore.getRecord(1, data, 0);
    }

    public void writeRecord(RecordStore recordStore, boolean update) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] data = baos.toByteArray();
        if (update) {
            recordStore.setRecord(1, data, 0, data.length);
        } else {
            recordStore.addRecord(data, 0, data.length);
        }
    }

    /**
     * Called once per repaint, mostly from the background thread; being synchronized, it never
     * runs while a key handler or the loading thread's title switch holds the canvas lock.
     */
    public synchronized void paint(Graphics g) {
        switch (stateCode) {
            // The logo is drawn on the first frame only; after 60 paints, about 3 s at 50 ms, the
            // loading assets are loaded and animThread starts, which must happen just once.
            case stateLogo:
                ++animTick;
                if (animTick == 1) {
                    g.drawImage(currentImage, 30, 50, textAnchor);
                } else if (animTick == 60) {
                    animTick = 0;
                    subFrame = 0;
                    screenState = screenLoading;
                    arrowImage = loadImage(iconPath + "z.png");
                    currentImage = loadImage(iconPath + "prog.png");
                    stateCode = stateLoading;
                    animThread.start();
                }
                break;
            case stateLoading:
                fillRectColor(g, 0, 0, screenWidth, screenHeight, 0);
                drawClippedImage(g, loadingPositions[subFrame][0], loadingPositions[subFrame][1], currentImage, subFrame == 0 ? 0 : 41, 0, 41, 29);
                // animTick cycles 0 to 6, so subFrame is 0 for two frames and 1 for five; on each
                // frame with subFrame 1 countdown steps through -1, 0, 1, 2, 3 and that many
                // arrows are drawn.
                subFrame = animTick < 2 ? 0 : 1;
                animTick = animTick > 5 ? 0 : animTick + 1;
                if (subFrame == 1) {
                    countdown = countdown > 2 ? -1 : countdown + 1;
                    loopIndex = 0;
                    while (loopIndex < countdown) {
                        drawClippedImage(g, hitOffsets[loopIndex][0], hitOffsets[loopIndex][1], arrowImage, loopIndex * 11, 0, 11, 11);
                        ++loopIndex;
                    }
                }
                // Progress is loadedCount * 100 / 7, so all seven icons read 100.
                drawColoredText(g, "\u8bf7\u7a0d\u5019\u2026\u2026 (" + loadedCount * 100 / 7 + "%100)", (screenWidth - defaultFont.stringWidth("\u8bf7\u7a0d\u5019\u2026\u2026 ") - 48) / 2, 130, 0xFFFFFF);
                break;
            case stateTitle:
                drawImageBoth(g, levelIcons[0], 0, 0);
                // Moves the slider by animDir unless a pause is running; passing 61 going up turns
                // it down and picks levelIcons[2], passing 81 going down turns it up, picks
                // levelIcons[3] and starts a 7-frame pause.
                if (subFrame > 0) --subFrame;
                if (subFrame == 0) {
                    animTick += animDir;
                }
                if (animTick < 61) {
                    animDir *= -1;
                    loopIndex = 2;
                }
                if (animTick > 81) {
                    if (subFrame == 0) subFrame = 7;
                    animDir *= -1;
                    loopIndex = 3;
                }
                drawImageBoth(g, levelIcons[loopIndex], 96, 91);
                drawImageBoth(g, levelIcons[1], 92, animTick);
                drawSoftKeys(g, "\u5f00\u59cb", "\u9009\u9879");
                break;
            case stateNewGame:
                // setScreen(0) sets stateCode to stateGame, and the fall-through draws the first
                // play frame in the same paint.
                setScreen(0);
            case stateGame:
                if (screenState != screenWipe) {
                    if (screenState == screenPlaying) {
                        drawGameScreen(g);
                    } else if (screenState == screenNotice) {
                        drawNoticeScreen(g);
                        drawSoftKeys(g, "\u53d6\u6d88", "\u53d1\u9001");
                    }
                } else {
                    // One row of animTick mask tiles is drawn at y animDir * 10 per frame; once
                    // animDir reaches subFrame rows the success or failure image is centred with a
                    // single soft key.
                    loopIndex = 0;
                    while (loopIndex < animTick) {
                        g.drawImage(currentImage, loopIndex * 10, animDir * 10, textAnchor);
                        ++loopIndex;
                    }
                    if (++animDir == subFrame) {
                        screenState = screenResult;
                        currentImage = loadImage(iconPath + (flagSuccess ? "succ.png" : "fail.png"));
                        g.drawImage(currentImage, (screenWidth - currentImage.getWidth()) / 2, (screenHeight - currentImage.getHeight()) / 2, textAnchor);
                        drawSoftKeys(g, "\u786e\u5b9a", null);
                    }
                }
                break;
            case stateMenu:
                // Blits the last frame from the back buffer, then the menu; when menuOpen is false
                // the state goes back to stateGame.
                g.drawImage(backBuffer, 0, 0, textAnchor);
                if (menuOpen) {
                    drawMainMenu(g);
                    drawSoftKeys(g, "\u8fd4\u56de", "\u9009\u62e9");
                    moreIcon = loadImage(iconPath + "more.png");
                } else {
                    moreIcon = null;
                    stateCode = stateGame;
                }
                break;
            case stateSubScreen:
                drawScreen(g);
                // drawScreen may leave the app or open a sub-screen; moreIcon is drawn only when
                // the text page reported more lines.
                drawSoftKeys(g, "\u8fd4\u56de ", null);
                if (canScroll) {
                    g.drawImage(moreIcon, (screenWidth - 9) / 2, screenHeight - 10, textAnchor);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One play frame in a fixed order: HUD bars, wall movement and walls, moving sprites, the
     * target or its burst, then the balls with their collisions, and last the life and countdown
     * bookkeeping.
     */
    private void drawGameScreen(Graphics g) {
        fillRectColor(g, 11, 175, 154, 13, 0x0);
        fillRectColor(offGraphics, 11, 175, 154, 13, 0x0);
        drawImageBoth(g, iconImages[0], 0, 0);
        drawImageBoth(g, iconImages[firstLevelIcon], 16, 11);
        // Lives bar: 18 px per life, plus 1 at full, so 3 lives give 55 px.
        fillRectColor(g, 14, 175, 18 * lives + ((lives == maxLives) ? 1 : 0), 7, 0xFE0000);
        fillRectColor(offGraphics, 14, 175, 18 * lives + ((lives == maxLives) ? 1 : 0), 7, 0xFE0000);
        // Ammo bar scaled to 55 px: level 0 with 4 hits left is 4 * 55 / 10 = 22 px.
        fillRectColor(g, 107, 175, ammo * 55 / levelLimits[currentLevel], 7, 0xFE0000);
        fillRectColor(offGraphics, 107, 175, ammo * 55 / levelLimits[currentLevel], 7, 0xFE0000);
        drawImageBoth(g, iconImages[12], gunOffsets[currentLevel][0], gunOffsets[currentLevel][1]);

        // Sideways input wins when both axes are set; each wall of the pair is shifted on a copy
        // and the move is kept only if the copy passes outerBounds.containsRect.
        if (!inputReleased) {
            if (moveInput[0] != 0) {
                moveOrder[0] = 0;
                moveOrder[1] = 2;
            } else if (moveInput[1] != 0) {
                moveOrder[0] = 1;
                moveOrder[1] = 3;
            }
            loopIndex = 0;
            while (loopIndex < 2) {
                tempRect.alignTo(walls[moveOrder[loopIndex]], moveOrder[loopIndex] % 2 == 0 ? moveInput[0] : 0, moveOrder[loopIndex] % 2 == 0 ? 0 : moveInput[1]);
                if (outerBounds.containsRect(tempRect)) {
                    walls[moveOrder[loopIndex]].alignTo(tempRect, 0, 0);
                    // Before launch the ball sits on wall 0 and follows its x movement.
                    if (moveOrder[loopIndex] == 0 && gameStart == -1) {
                        players[0].position.x += moveInput[0];
                    }
                }
                ++loopIndex;
            }
        } else {
            moveInput[0] = 0;
            moveInput[1] = 0;
        }

        drawWalls(g);
        // subFrame cycles 0 to 2, so each visible sprite advances on one frame in three.
        subFrame = subFrame > 1 ? 0 : subFrame + 1;

        loopIndex = 0;
        while (loopIndex < 3) {
            if (spritePaths[loopIndex].visible) {
                drawImageBoth(g, iconImages[spritePaths[loopIndex].icon], spritePaths[loopIndex].rect.getOrigin().x, spritePaths[loopIndex].rect.getOrigin().y);
                if (subFrame == 0) spritePaths[loopIndex].advance();
            }
            ++loopIndex;
        }

        // animTick cycles 0 to 6 and paces the target and burst frames; a target hit sets it to
        // -12, delaying the next cycle.
        animTick = animTick > 5 ? 0 : animTick + 1;

        // levelCleared becomes true when the target runs out of hits. The next frames play the
        // 5-frame 40x40 burst, then hold a full-screen image for 40 frames.
        if (levelCleared) {
            // After a clear the burst moves one frame each time animTick wraps; once frameCounter
            // passes 4 a white hold screen with iconImages[5] shows for 41 frames, then the next
            // level or the result wipe starts.
            if (animTick == 0) ++frameCounter;
            if (frameCounter > 4) {
                if (++countdown > 40) {
                    // Passing level 3 means all four levels are done, so startResultWipe sets
                    // flagSuccess true.
                    if (++currentLevel > 3) {
                        startResultWipe();
                    } else {
                        setScreen(1);
                    }
                } else {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, 176, 204);
                    drawImageBoth(g, iconImages[5], (screenWidth - 160) / 2, (screenHeight - 137) / 2);
                    // Balls are disabled on the second hold frame so none are drawn or moved
                    // during the hold.
                    if (countdown == 1) {
                        animDir = 0;
                        while (animDir < playerCount) {
                            players[animDir].enabled = false;
                            ++animDir;
                        }
                    }
                }
            } else {
                // The 40x40 burst frame is drawn 13 px up and left of the target origin, taken
                // from the iconImages[6] strip at 40 * frameCounter.
                drawClippedImage(g, targetRect.getOrigin().x - 13, targetRect.getOrigin().y - 13, iconImages[6], 40 * frameCounter, 0, 40, 40);
            }
        } else {
            // Target frames cycle 0 to 3, advancing each time animTick wraps.
            if (animTick == 0) frameCounter = frameCounter > 2 ? 0 : frameCounter + 1;
            drawClippedImage(g, targetRect.getOrigin().x, targetRect.getOrigin().y, iconImages[8], targetSizes[currentLevel] * frameCounter, 0, targetSizes[currentLevel], targetSizes[currentLevel]);
        }

        if (gameStart == -1) {
            // The prompt flashes: when animTick is above 3 its colour is randomRange seeded with
            // the current time, otherwise black.
            if (!levelCleared) drawColoredText(g,
                    "\u6309\u6570\u5b575\u952e\u5f00\u59cb\u6e38\u620f",
                    (screenWidth - defaultFont.stringWidth("\u6309\u6570\u5b575\u952e\u5f00\u59cb\u6e38\u620f")) / 2, 94,
                    animTick > 3 ? randomRange(System.currentTimeMillis(), 1, 16777215) : 0);
            animDir = 0;
            while (animDir < playerCount) {
                if (players[animDir].enabled) drawImageBoth(g, iconImages[players[animDir].sector], players[animDir].position.x, players[animDir].position.y);
                ++animDir;
            }
            animDir = 0;
        } else if (gameStart == 0) {
            // Launch frame: the turn is made once here and play collisions start on the next
            // frame.
            gameStart = 1;
            players[0].rotate(true);
            animDir = 0;
            while (animDir < playerCount) {
                if (players[animDir].enabled) drawImageBoth(g, iconImages[players[animDir].sector], players[animDir].position.x, players[animDir].position.y);
                ++animDir;
            }
        } else {
            // Each enabled ball moves first, then up to three probe points are tested; the first
            // hit makes it bounce or break something and ends probing for that ball.
            hitTimer = 0;
            animDir = 0;
            while (animDir < playerCount) {
                if (players[animDir].enabled) {
                    phase = 1;
                    players[animDir].advance(selectedDifficulty);
                    loopIndex = 0;
                    while (loopIndex < 3) {
                        // sector is both the icon index and, minus 3, the row into positions
                        // and modes, so it must be 3 or more. Three probe points around the ball
                        // are tested in slot order.
                        tempPoint.x = players[animDir].position.x + players[animDir].positions[players[animDir].sector - 3][players[animDir].sequence[loopIndex]][0];
                        tempPoint.y = players[animDir].position.y + players[animDir].positions[players[animDir].sector - 3][players[animDir].sequence[loopIndex]][1];
                        // Hits are tested in fixed order: the next wall, the target, then sprites
                        // 0, 1 and 2; a probe outside innerBounds only loses the ball when it is
                        // the third.
                        if (innerBounds.containsPoint(tempPoint)) {
                            if (walls[players[animDir].nextWall].containsPoint(tempPoint)) {
                                players[animDir].rotate(false);
                                break;
                            }
                            if (targetRect.containsPoint(tempPoint)) {
                                animTick = -12;
                                // Damage is the ball's modes entry for its sector: with ammo 10
                                // and damage 2 the target has 8 left.
                                ammo -= players[animDir].modes[players[animDir].sector - 3];
                                if (ammo < 1) {
                                    gameStart = -1;
                                    levelCleared = true;
                                    frameCounter = 0;
                                    countdown = 0;
                                    break;
                                } else {
                                    players[animDir].rotate(false);
                                    break;
                                }
                            }
                            if (spritePaths[0].visible && spritePaths[0].rect.containsPoint(tempPoint)) {
                                spritePaths[0].hitsLeft -= players[animDir].modes[players[animDir].sector - 3];
                                // Breaking sprite 0 spawns ball 1 at the sprite with ball 0's
                                // direction, walls, slope and offset; ball 0 then flips its
                                // direction and swaps wall with nextWall, so the two head
                                // different ways.
                                if (spritePaths[0].hitsLeft < 1) {
                                    spritePaths[0].visible = false;
                                    players[1].enabled = true;
                                    players[1].direction = players[0].direction;
                                    players[0].direction = !players[0].direction;
                                    players[1].nextWall = players[0].nextWall;
                                    players[1].wall = players[0].wall;
                                    players[0].wall = players[0].nextWall;
                                    players[0].nextWall = players[1].wall;
                                    players[1].slope = players[0].slope;
                                    players[1].offset = players[0].offset;
                                    players[1].position.x = spritePaths[0].rect.getOrigin().x;
                                    players[1].position.y = spritePaths[0].rect.getOrigin().y;
                                    players[1].rotate(true);
                                    break;
                                } else {
                                    players[animDir].rotate(false);
                                    break;
                                }
                            }
                            // Sprite 1 has no hit count; it only deflects the ball.
                            if (spritePaths[1].visible && spritePaths[1].rect.containsPoint(tempPoint)) {
                                players[animDir].rotate(false);
                                break;
                            }
                            if (spritePaths[2].visible && spritePaths[2].rect.containsPoint(tempPoint)) {
                                spritePaths[2].hitsLeft -= players[animDir].modes[players[animDir].sector - 3];
                                if (spritePaths[2].hitsLeft < 1) {
                                    spritePaths[2].visible = false;
                                    // Breaking sprite 2 moves both balls to sector 4, which
                                    // changes their icon and their positions and modes rows.
                                    players[0].sector = 4;
                                    players[1].sector = 4;
                                    break;
                                } else {
                                    players[animDir].rotate(false);
                                    break;
                                }
                            }
                        } else if (loopIndex == 2) {
                            // A lost ball sets phase to 0 so the check below runs; if another ball
                            // later in the loop is still enabled it sets phase back to 1.
                            phase = 0;
                            players[animDir].enabled = false;
                            repaint();
                            break;
                        }
                        ++loopIndex;
                    }
                    drawImageBoth(g, iconImages[players[animDir].sector], players[animDir].position.x, players[animDir].position.y);
                }
                ++animDir;
            }
            // Both balls gone costs a life; 0 lives left leads to phase 2 and the result wipe
            // after 41 frames, otherwise phase 3 and a retry after 41 frames.
            if (phase == 0) {
                if (!players[0].enabled && !players[1].enabled) {
                    if (--lives < 1) {
                        phase = 2;
                    } else {
                        phase = 3;
                    }
                    countdown = 0;
                }
            } else if (phase == 2) {
                if (++countdown > 40) {
                    startResultWipe();
                }
            } else if (phase == 3) {
                if (++countdown > 40) {
                    // Neither branch of setScreen runs for 2, so the same level restarts with its
                    // remaining ammo and lives.
                    setScreen(2);
                }
            }
        }
    }

    private void drawWalls(Graphics g) {
        // Even walls use iconImages[1] and odd walls iconImages[2], matching their horizontal and
        // vertical shapes.
        drawImageBoth(g, iconImages[1], walls[0].getOrigin().x, walls[0].getOrigin().y);
        drawImageBoth(g, iconImages[2], walls[1].getOrigin().x, walls[1].getOrigin().y);
        drawImageBoth(g, iconImages[1], walls[2].getOrigin().x, walls[2].getOrigin().y);
        drawImageBoth(g, iconImages[2], walls[3].getOrigin().x, walls[3].getOrigin().y);
    }

    /**
     * Runs on every sub-screen paint; the difficulty and sound entries set their shown flags here,
     * and some entries leave the application instead of drawing.
     */
    private void drawScreen(Graphics g) {
        if (screenState == screenTitle) {
            switch (menuCursor) {
                case 2:
                    drawDifficultyMenu(g);
                    difficultyShown = true;
                    break;
                case 3:
                    drawSoundMenu(g);
                    soundShown = true;
                    break;
                case 4:
                    drawHelpScreen(g);
                    break;
                case 5:
                    try {
                        midlet.platformRequest("http://games.example");
                        midlet.destroyApp(true);
                        midlet.notifyDestroyed();
                    } catch (Exception exception) {
                    }
                    break;
                case 6:
                    drawAboutScreen(g);
                    break;
                case 7:
                    midlet.destroyApp(true);
                    midlet.notifyDestroyed();
                    break;
                default:
                    break;
            }
        } else if (screenState == screenPlaying) {
            switch (menuCursor) {
                case 0:
                    drawDifficultyMenu(g);
                    difficultyShown = true;
                    break;
                case 1:
                    drawSoundMenu(g);
                    soundShown = true;
                    break;
                case 2:
                    drawHelpScreen(g);
                    break;
                case 3:
                    drawAboutScreen(g);
                    break;
                case 4:
                    midlet.destroyApp(true);
                    midlet.notifyDestroyed();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates the player if absent, then loops or stops it to match soundOn.
     */
    private void updateSoundSetting() {
        if (soundPlayer == null) {
            soundPlayer = new MidiPlayer();
        }
        if (soundOn) {
            soundPlayer.loop();
        } else {
            soundPlayer.stop();
        }
    }

    /**
     * 0 starts a new game from level 0 with full lives and frees title images, 1 sets up the
     * current level after a clear, and any other value only resets the level for a retry.
     */
    private void setScreen(int screen) {
        if (screen == 0) {
            currentLevel = 0;
            lives = maxLives;
            ammo = levelLimits[currentLevel];
            currentImage = null;
            moreIcon = null;
            arrowImage = null;
            loopIndex = 0;
            while (loopIndex < stageCount) {
                levelIcons[loopIndex] = null;
                ++loopIndex;
            }
            stateCode = stateGame;
            screenState = screenPlaying;
        } else if (screen == 1) {
            // On level 1 with a counter of 0 or less, or level 3 with a counter of 1, the notice
            // screen is shown; the rest of the setup still runs, and keyPressed writes
            // currentLevel through writeCounter before calling setScreen(1) again.
            int count = saveData.readCounter();
            switch (currentLevel) {
                case 1:
                    if (count <= 0) {
                        screenState = screenNotice;
                        repaint();
                    }
                    break;
                case 3:
                    if (count > 0 && count == 1) {
                        screenState = screenNotice;
                        repaint();
                    }
                    break;
                default:
                    break;
            }
            ammo = levelLimits[currentLevel];
        }

        loopIndex = 0;
        while (loopIndex < 6) {
            // Icon names are the level digit followed by the slot digit: level 2 slot 5 loads
            // "/icons/25.png" into iconImages[12].
            iconImages[firstLevelIcon + loopIndex] = loadImage(iconPath + String.valueOf(currentLevel) + loopIndex + ".png");
            ++loopIndex;
        }

        phase = 0;
        inputReleased = true;
        frameCounter = 0;
        gameStart = -1;
        levelCleared = false;
        needsRedraw = true;
        menuCursor = 0;
        menuOpen = false;
        pendingAction = false;
        moveInput[0] = 0;
        moveInput[1] = 0;
        frameCounter = 0;
        loopIndex = 0;
        while (loopIndex < 4) {
            walls[loopIndex].setBounds(
                    spawnPoints[loopIndex][0],
                    spawnPoints[loopIndex][1],
                    loopIndex % 2 == 0 ? 36 : 5,
                    loopIndex % 2 == 0 ? 5 : 36);
            ++loopIndex;
        }

        // The sprite paths are set up in order, each start receiving the previous call's return
        // value; their sizes come from iconImages[9] to iconImages[11].
        hitTimer = spritePaths[0].start(
                firstLevelIcon,
                0,
                -1,
                iconImages[9].getWidth(),
                iconImages[9].getHeight());

        loopIndex = 1;
        while (loopIndex < 3) {
            hitTimer = spritePaths[loopIndex].start(firstLevelIcon, loopIndex, hitTimer, iconImages[9 + loopIndex].getWidth(), iconImages[9 + loopIndex].getHeight());
            ++loopIndex;
        }

        players[0].setEnabled(true);
        // The first ball is centred horizontally with its bottom at y 150: an icon 10 px wide
        // gives x (176 - 10) / 2 = 83.
        players[0].position.x = (screenWidth - iconImages[players[0].sector].getWidth()) / 2;
        players[0].position.y = 150 - iconImages[players[0].sector].getHeight();

        loopIndex = 1;
        while (loopIndex < playerCount) {
            players[loopIndex].setEnabled(false);
            ++loopIndex;
        }

        // The target is centred in a 176x166 field, leaving the bottom rows for the HUD.
        targetRect.setBounds((176 - targetSizes[currentLevel]) / 2, (166 - targetSizes[currentLevel]) / 2, targetSizes[currentLevel], targetSizes[currentLevel]);
        loopIndex = 0;
        animDir = 0;
        animTick = 0;
        subFrame = 0;
        countdown = 0;
        hitTimer = 0;
        System.gc();
    }

    /**
     * Result lies in minimum to maximum inclusive; the same seed gives the same value, so seeding
     * with the time changes the colour only as the clock moves. With 1 to 16777215 the result is a
     * non-zero 24-bit RGB colour.
     */
    public static int randomRange(long seed, int minimum, int maximum) {
        Random random = new Random();
        random.setSeed(seed);
        return Math.abs(random.nextInt()) % (maximum + 1 - minimum) + minimum;
    }
}
