/*
 * Builds fighters away from the canvas with loadCharacter and reset, and drives them by hand. keys
 * calls onKeyPressed and releaseDirections for each key, and updateUntil calls update once per
 * Game.waitFor poll, about every 5 ms, so combo and recharge timings run in real time. Game.start
 * runs once before any test. The clock test calls RoundTimer.run directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fighter's rules on fighters loaded as FightCanvas loads them, and the round clock.
 */
public class RulesTest
{
    @BeforeClass
    public static void startPhone()
    {
        Game.start();
    }

    private static Fighter fighter(boolean computer)
    {
        Fighter f = new Fighter();
        // Every fighter is character 2; the two flags are set by whether it plays for the
        // computer.
        f.loadCharacter((byte) 2, !computer, computer);
        f.reset();
        return f;
    }

    private static void keys(Fighter f, int... keys)
    {
        for(int key : keys)
        {
            f.onKeyPressed(key);
            // Each key is pressed and released at once, with no update in between.
            f.releaseDirections(key);
        }
    }

    private static void updateUntil(Fighter f, String what, BooleanSupplier done)
    {
        Game.waitFor(what, () -> {
            // update runs before each check, so the fighter moves on only as often as waitFor
            // polls.
            f.update();
            return done.getAsBoolean();
        });
    }

    @Test
    public void combosNeedQuickKeysAndACharge()
    {
        Fighter f = fighter(false);
        // A 7 followed 350 ms later by 4 and 9 is too slow for the combo; 7-4-9 pressed together
        // gives 12 and empties specialCharge, a second one before the recharge does not, and the
        // charge takes at least 2000 ms to come back.
        keys(f, Canvas.KEY_NUM7);
        UtilClass.sleep(350);
        keys(f, Canvas.KEY_NUM4, Canvas.KEY_NUM9);
        assertNotEquals(12, f.action);

        UtilClass.sleep(350);
        keys(f, Canvas.KEY_NUM7, Canvas.KEY_NUM4, Canvas.KEY_NUM9);
        assertEquals(12, f.action);
        long started = System.currentTimeMillis();
        assertEquals(0, f.specialCharge);
        updateUntil(f, "the special ends", () -> f.action == 1);

        keys(f, Canvas.KEY_NUM7, Canvas.KEY_NUM4, Canvas.KEY_NUM9);
        assertNotEquals(12, f.action);
        updateUntil(f, "the kick ends and the special recharges", () -> f.action == 1 && f.specialCharge == 2000);
        assertTrue(System.currentTimeMillis() - started >= 2000);
        keys(f, Canvas.KEY_NUM7, Canvas.KEY_NUM4, Canvas.KEY_NUM9);
        assertEquals(12, f.action);
    }

    private static Set<Integer> choices(int distance, boolean opponentAttacks)
    {
        Set<Integer> seen = new HashSet<Integer>();
        Fighter opponent = fighter(false);
        Fighter f = fighter(true);
        for(int i = 0; i < 300; i++)
        {
            f.reset();
            // Each of 300 trials resets the fighter, sets prevAction to 1, puts the opponent
            // distance pixels to its left and records the action decideAction picks.
            f.prevAction = 1;
            opponent.posX = f.posX - distance;
            opponent.action = (byte) (opponentAttacks ? 14 : 1);
            f.decideAction(opponent);
            seen.add((int) f.action);
        }
        return seen;
    }

    @Test
    public void computerChoosesByDistance()
    {
        // Beyond 150 only 3 is picked; at 150 the picks are 3, 12, 13 and 15; at 110 against a
        // still opponent, 12 to 17; an attacking opponent (action 14) gives 3 at 111, and 1 or 3
        // at 110.
        assertEquals(new HashSet<Integer>(Arrays.asList(3)), choices(151, false));
        assertEquals(new HashSet<Integer>(Arrays.asList(3, 12, 13, 15)), choices(150, false));
        assertEquals(new HashSet<Integer>(Arrays.asList(3)), choices(111, true));
        assertEquals(new HashSet<Integer>(Arrays.asList(12, 13, 14, 15, 16, 17)), choices(110, false));
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 3)), choices(110, true));
    }

    @Test
    public void clockCountsDownToZeroUnlessStopped()
    {
        RoundTimer clock = new RoundTimer();
        clock.secondsLeft = 1;
        clock.run();
        assertEquals(0, clock.secondsLeft);
        clock.run();
        assertEquals(0, clock.secondsLeft);
        clock.secondsLeft = 60;
        clock.stopped = true;
        clock.run();
        assertEquals(60, clock.secondsLeft);
    }
}
