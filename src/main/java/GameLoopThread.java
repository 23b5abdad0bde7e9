/**
 * Drives the shared canvas by its phase field, waking every 50 ms until sleep throws. Phase 1
 * loads one numbered image per tick into gameImages, then counts delay. Once delay passes 10, it
 * switches to phase 2 with four level images loaded. Phases 0 and 2 always repaint, and phase 4
 * repaints only while no menu is open.
 */
class GameLoopThread extends Thread {

    private final GameCanvas canvas;

    GameLoopThread(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public synchronized void run() {
        while (true) {
            if (canvas.phase == 4) {
                if (!canvas.menuOpen) {
                    if (canvas.visible) {
                        canvas.repaint();
                    } else {
                        canvas.repaint();
                    }
                }
            } else if (canvas.phase == 1) {
                // loading game resources
                if (canvas.loadProgress > 6) {
                    // Counting starts only after images 0 through 6 are loaded, which is when
                    // loadProgress reaches 7.
                    canvas.delay++;
                    if (canvas.delay > 10) {
                        canvas.maskImage = null;
                        canvas.loaderThread = null;

                        // go to the title screen
                        canvas.phase = 2;
                        canvas.screenState = 2;

                        canvas.loopIndex = 0;
                        while (canvas.loopIndex < 4) {
                            canvas.levelImages[canvas.loopIndex] = canvas.loadImage("/icons/l" + String.valueOf(canvas.loopIndex) + ".png");
                            ++canvas.loopIndex;
                        }

                        canvas.animCounter = -7;
                        canvas.loopIndex = 3;
                        canvas.subFrame = 0;
                        // With animCounter at -7, this gives 81 - (-7) = 88.
                        canvas.frameTick = 81 - canvas.animCounter;
                        canvas.repaint();
                    }
                } else {
                    // One image per tick, so loading the seven images takes seven ticks.
                    canvas.gameImages[canvas.loadProgress] = canvas.loadImage("/icons/" + String.valueOf(canvas.loadProgress) + ".png");
                    ++canvas.loadProgress;
                }
            } else if (canvas.phase == 0 || canvas.phase == 2) {
                canvas.repaint();
            }

            try {
                sleep(50);
            } catch (Exception e) {
                // An interrupt or any other exception from sleep ends the thread.
                return;
            }
        }
    }
}
