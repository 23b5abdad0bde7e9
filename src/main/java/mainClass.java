import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It creates the one GameCanvas on the first start and shows it again on resume.
 */
public class mainClass extends MIDlet {
    private GameCanvas canvas = null;

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    // Declared without MIDletStateChangeException: GameCanvas calls it outside a try.
    public void destroyApp(boolean unconditional) {
    }
}
