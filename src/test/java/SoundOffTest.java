/*
 * Answers the sound question with no and checks that sound stays off and no music player exists.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundOffTest
{
    @Test
    public void soundNoLeavesMusicOff()
    {
        Game.start();
        Game.press(Game.RIGHT_SOFT);
        assertTrue(Game.in("US_DISP_START"));
        assertEquals(false, Game.get("mSoundOn"));
        assertNull(Game.get("bgPlayer"));
    }
}
