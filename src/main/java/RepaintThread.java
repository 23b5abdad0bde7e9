/**
 * Repaints the canvas every 30 ms while it is in phase 1 and delay is not positive. It stops once
 * GameLoopThread starts counting delay, the phase changes, or sleep throws.
 */
class RepaintThread extends Thread {

    private final GameCanvas canvas;

    RepaintThread(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public synchronized void run() {
        // repaint the loading screen until loading has finished
        while (canvas.phase == 1 && canvas.delay <= 0) {
            canvas.repaint();
            try {
                Thread.sleep(30);
            } catch (Exception e) {
                break;
            }
        }
    }
}
