import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The screens before a fight, in the order a player meets them, on one running game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
    private static int musicState()
    {
        // A null bgPlayer counts as CLOSED, so music that was never loaded and music that was
        // closed read the same.
        Player bgPlayer = (Player) Game.get("bgPlayer");
        return bgPlayer == null ? Player.CLOSED : bgPlayer.getState();
    }

    @Test
    public void t1StartAsksForSound()
    {
        Game.start();
        assertTrue(Game.in("US_DISP_SOUND"));
    }

    @Test
    public void t2SoundYesPlaysMenuMusic()
    {
        // LEFT_SOFT answers yes to the sound question and starts the menu music.
        Game.press(Game.LEFT_SOFT);
        assertEquals(Player.STARTED, musicState());
        assertTrue(Game.in("US_DISP_START"));
    }

    @Test
    public void t3AnyKeyEndsIntro()
    {
        Game.press(Canvas.KEY_NUM0);
        assertTrue(Game.in("US_DISP_MENU"));
    }

    @Test
    public void t4MenuCursorWraps()
    {
        // From MENU_START, UP wraps to MENU_QUIT and DOWN wraps back; 8 and 2 step like DOWN and
        // UP, and two 8 presses from START reach MENU_OPTION.
        Game.press(Game.UP);
        assertEquals(Game.get("MENU_QUIT"), Game.get("menuIndex"));
        Game.press(Game.DOWN);
        assertEquals(Game.get("MENU_START"), Game.get("menuIndex"));
        Game.press(Canvas.KEY_NUM8, Canvas.KEY_NUM8);
        assertEquals(Game.get("MENU_OPTION"), Game.get("menuIndex"));
        Game.press(Canvas.KEY_NUM2, Canvas.KEY_NUM2);
        assertEquals(Game.get("MENU_START"), Game.get("menuIndex"));
    }

    @Test
    public void t5HelpAndCreditsGoBackToMenu()
    {
        Game.press(Game.DOWN, Game.OK);
        assertTrue(Game.in("US_DISP_HELP"));
        // Going into help and credits and back out with RIGHT_SOFT must leave the menu music
        // playing.
        Game.press(Game.RIGHT_SOFT);
        assertTrue(Game.in("US_DISP_MENU"));
        Game.press(Game.UP, Game.UP, Game.LEFT_SOFT);
        assertTrue(Game.in("US_DISP_CREDITS"));
        Game.press(Game.RIGHT_SOFT);
        assertTrue(Game.in("US_DISP_MENU"));
        assertEquals(Player.STARTED, musicState());
    }

    @Test
    public void t6OptionsToggleMusicAndMode()
    {
        Game.press(Game.DOWN, Game.DOWN, Game.OK);
        assertTrue(Game.in("US_DISP_OPTIONS"));
        // In options, RIGHT on the first row turns mSoundOn off; on the next row LEFT gives
        // MODE_DARE and RIGHT gives MODE_RANDOM. The music is closed once the options are left.
        Game.press(Game.RIGHT);
        assertEquals(false, Game.get("mSoundOn"));
        Game.press(Game.DOWN, Game.LEFT);
        assertEquals(Game.get("MODE_DARE"), Game.get("mode"));
        Game.press(Game.RIGHT);
        assertEquals(Game.get("MODE_RANDOM"), Game.get("mode"));
        Game.press(Game.RIGHT_SOFT);
        assertTrue(Game.in("US_DISP_MENU"));
        assertEquals(Player.CLOSED, musicState());

        // Going back into options and pressing UP and LEFT turns sound on again, and the music has
        // started again once the options are left.
        Game.press(Game.DOWN, Game.DOWN, Game.OK, Game.UP, Game.LEFT, Game.RIGHT_SOFT);
        assertEquals(true, Game.get("mSoundOn"));
        assertEquals(Player.STARTED, musicState());
    }

    @Test
    public void t7StartGameLoadsCharacterSelect()
    {
        Game.press(Game.OK);
        Game.waitState("US_DISP_CHARS");
        // mLoadProgress must be 100 by the time character select shows.
        assertEquals(100, Game.get("mLoadProgress"));
    }

    @Test
    public void t8CharacterSelect() throws InterruptedException
    {
        Object opponent = Game.get("vNum");
        // While character select is shown, the opponent in vNum must change by itself.
        Game.waitFor("the random opponent changes", () -> !opponent.equals(Game.get("vNum")));
        Game.press(Game.LEFT_SOFT);
        assertTrue(Game.in("US_DISP_MENU"));
        Game.press(Game.OK);
        Game.waitState("US_DISP_CHARS");

        // The arrows move the user's choice in uNum; each assert fixes where one run of moves
        // ends.
        Game.press(Game.LEFT);
        assertEquals((byte) 1, Game.get("uNum"));
        Game.press(Game.RIGHT, Game.DOWN);
        assertEquals((byte) 5, Game.get("uNum"));
        Game.press(Game.DOWN, Game.RIGHT, Game.RIGHT);
        assertEquals((byte) 6, Game.get("uNum"));
        Game.press(Game.UP, Game.UP);
        assertEquals((byte) 3, Game.get("uNum"));
        // A frame of the game thread holds the canvas's lock; the first one in the fight must
        // find it set up.
        Object[] roundSeen = new Object[1];
        // Takes the canvas lock over and over and records roundCount at the first look at
        // US_DISP_GAME; seeing 1 shows the round was set up before the state changed.
        Thread frame = new Thread(() -> {
            while(roundSeen[0] == null)
            {
                synchronized(Game.canvas)
                {
                    if(Game.in("US_DISP_GAME"))
                    {
                        roundSeen[0] = Game.get("roundCount");
                    }
                }
            }
        });
        // As a daemon, the thread does not keep the JVM running if the state never comes within
        // the 30-second join.
        frame.setDaemon(true);
        frame.start();
        Game.press(Game.OK);
        frame.join(30000);
        assertEquals(1, roundSeen[0]);
        assertTrue(Game.in("US_DISP_GAME"));
        // The width of sprite 2 is compared with a freshly loaded sheet to tell which character
        // each fighter was given.
        assertSameSheet((byte) 3, Game.user());
        assertSameSheet((Byte) Game.get("vNum"), Game.computer());
        // The computer starts with inputLocked set; Game.newFight clears it for FightTest.
        assertTrue(Game.computer().inputLocked);
    }

    private static void assertSameSheet(byte character, Fighter fighter)
    {
        Fighter loaded = new Fighter();
        // The flags are those RulesTest passes for the user's fighter.
        loaded.loadCharacter(character, true, false);
        assertEquals(loaded.sprites[2].width, fighter.sprites[2].width);
    }
}
