import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts: it shows the one FightCanvas and runs its game thread.
 */
public final class GameMIDlet extends MIDlet
{
    /**
     * Set by the constructor; the tests reach the display through it.
     */
    static GameMIDlet instance;

    private FightCanvas canvas;

    public GameMIDlet()
    {
        instance = this;
    }

    protected void startApp()
    {
        // startApp runs again after every pause, so the canvas is built only once and keeps its
        // state.
        if(canvas == null)
        {
            canvas = new FightCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
    }

    protected void pauseApp()
    {
        canvas.stop();
    }

    protected void destroyApp(boolean unconditional)
    {
        canvas.stop();
    }

    public void exitGame()
    {
        // The platform does not call destroyApp after notifyDestroyed, so the canvas is stopped
        // here first.
        destroyApp(true);
        notifyDestroyed();
    }
}
