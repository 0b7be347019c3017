import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Assert;
import org.microemu.app.Headless;

/**
 * Test helper: runs the game in MicroEmulator's headless mode in this JVM, presses keys on its
 * canvas and reads the canvas's private fields.
 */
final class Game
{
    /**
     * Raw key codes pressed on the canvas for the soft keys, arrows and OK.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5;

    static FightCanvas canvas;

    /** Starts the phone with the game once per JVM; with --quit it ends the JVM when the MIDlet ends. */
    static void start()
    {
        if(canvas == null)
        {
            // --usesystemclassloader loads the MIDlet through this JVM's class loader. The tests
            // then share its statics and can cast to FightCanvas.
            Headless.main(new String[] {"--usesystemclassloader", "--quit", "GameMIDlet"});
            // The canvas can be shown after main returns, so this polls for it.
            waitFor("the canvas is shown", () -> GameMIDlet.instance != null
                    && Display.getDisplay(GameMIDlet.instance).getCurrent() instanceof FightCanvas);
            canvas = (FightCanvas) Display.getDisplay(GameMIDlet.instance).getCurrent();
        }
    }

    /** Presses and releases each key on the phone's event thread, as the phone does. */
    static void press(int... keys)
    {
        for(int key : keys)
        {
            onEventThread(() -> {
                canvas.keyPressed(key);
                canvas.keyReleased(key);
            });
        }
    }

    /** Holds a key down until the condition holds, then lets it go. */
    static void hold(int key, String what, BooleanSupplier condition)
    {
        down(key);
        waitFor(what, condition);
        up(key);
    }

    static void down(int key)
    {
        onEventThread(() -> canvas.keyPressed(key));
    }

    static void up(int key)
    {
        onEventThread(() -> canvas.keyReleased(key));
    }

    private static void onEventThread(Runnable r)
    {
        // callSerially returns at once. The AtomicBoolean makes the flag set on the event thread
        // visible here.
        AtomicBoolean done = new AtomicBoolean();
        Display.getDisplay(GameMIDlet.instance).callSerially(() -> {
            r.run();
            done.set(true);
        });
        waitFor("the phone handles the key", done::get);
    }

    /** Presses # to pause or resume, and waits until a frame has started since. */
    static void pause()
    {
        press(Canvas.KEY_POUND);
        // A frame that started after the press changes timecount.
        Object frame = get("timecount");
        waitFor("a paused frame", () -> !frame.equals(get("timecount")));
    }

    /** Makes a change while the game thread is held by the pause, then resumes. */
    static void whilePaused(Runnable change)
    {
        // Both presses wait for a frame, so the change is in place before play goes on.
        pause();
        change.run();
        pause();
    }

    static void waitFor(String what, BooleanSupplier condition)
    {
        // Each wait fails after 30 s, and the message names what it was waiting for.
        long end = System.currentTimeMillis() + 30000;
        while(!condition.getAsBoolean())
        {
            Assert.assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
            UtilClass.sleep(5);
        }
    }

    private static Field field(String name) throws NoSuchFieldException
    {
        Field f = FightCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The value of a private field of the canvas, or of a private constant of FightCanvas. */
    static Object get(String name)
    {
        try
        {
            // For a static constant the instance is ignored, so this call also reads MENU_START
            // and the like.
            return field(name).get(canvas);
        } catch(ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(String name, Object value)
    {
        try
        {
            field(name).set(canvas, value);
        } catch(ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void call(String method)
    {
        try
        {
            Method m = FightCanvas.class.getDeclaredMethod(method);
            m.setAccessible(true);
            m.invoke(canvas);
        } catch(ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static boolean in(String state)
    {
        // State names are private constants, so the state field is compared with the value of the
        // named constant.
        return get("state").equals(get(state));
    }

    static void waitState(String state)
    {
        waitFor(state, () -> in(state));
    }

    static Fighter user()
    {
        return (Fighter) get("userRole");
    }

    static Fighter computer()
    {
        return (Fighter) get("computerRole");
    }

    static RoundTimer clock()
    {
        return (RoundTimer) get("gameTimer");
    }

    /**
     * Starts a new fight from any screen after the sound question: the menu, then character
     * select, then OK. The computer's fighter is held still unless the test hands it back.
     */
    static void newFight()
    {
        // Each step moves one screen forward, so the chain works from the intro, the menu or a
        // fight.
        if(in("US_DISP_START"))
        {
            press(OK);
        }
        if(in("US_DISP_MENU"))
        {
            set("menuIndex", get("MENU_START"));
            press(OK);
        }
        if(in("US_DISP_GAME"))
        {
            press(RIGHT_SOFT);
        }
        waitState("US_DISP_CHARS");
        press(OK);
        waitState("US_DISP_GAME");
        // Clears the flag that a fight starts with. The computer's fighter stays still unless a
        // test sets it again.
        computer().inputLocked = false;
    }
}
