import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The quit entry ends the MIDlet, and the headless phone then ends its JVM: so the game runs in
 * a JVM of its own, started from main below.
 */
public class QuitTest
{
    /**
     * This runs in a JVM of its own: Headless was given --quit, so quitting ends the process.
     */
    public static void main(String[] args)
    {
        Game.start();
        // Answers no to sound, then leaves the intro.
        Game.press(Game.RIGHT_SOFT, Game.OK);
        Game.waitState("US_DISP_MENU");
        // UP from the first entry wraps to quit.
        Game.press(Game.UP);
        // Printed before the last press, so the output shows the run reached quit rather than
        // ending earlier.
        System.out.println("quitting");
        Game.press(Game.OK);
    }

    @Test
    public void quitEndsTheMidlet() throws Exception
    {
        File log = File.createTempFile("quit", ".log");
        log.deleteOnExit();
        Process game = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
                + File.separator + "java", "-cp", System.getProperty("java.class.path"), "QuitTest")
                .redirectErrorStream(true).redirectOutput(log).start();
        // The JVM must end by itself within 60 s; destroyForcibly only ends a run that hung.
        boolean ended = game.waitFor(60, TimeUnit.SECONDS);
        game.destroyForcibly();
        String output = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(output, ended && output.contains("quitting"));
        assertEquals(output, 0, game.exitValue());
    }
}
