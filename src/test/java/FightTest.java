/*
 * Drives whole fights through the Game helper: the phone is started once, then each test calls
 * Game.newFight, presses keys and polls Fighter fields with Game.waitFor, which fails after 30
 * seconds. When a test changes several fields at once, it does so inside Game.whilePaused, which
 * presses # before and after the change, so the game thread sees all the changes together. All
 * tests share one running canvas, so a test that changes a setting, such as mode, puts it back at
 * its end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fights on one running game: each test starts a new fight, with the computer's fighter held
 * still unless the test hands it back.
 */
public class FightTest
{
    @BeforeClass
    public static void skipToMenu()
    {
        // RIGHT_SOFT answers the sound question with no, as SoundOffTest checks, and OK then
        // leaves the start screen, so newFight begins from the menu.
        Game.start();
        Game.press(Game.RIGHT_SOFT, Game.OK);
    }

    private static void waitAction(Fighter f, int action)
    {
        // Polls until action equals the given code; every move here is followed by a wait for 1,
        // the code each fighter returns to between moves.
        Game.waitFor("action " + action, () -> f.action == action);
    }

    private static void combo(int... keys)
    {
        // The 350 ms gap keeps earlier presses out of the combo; RulesTest shows that a 7 pressed
        // 350 ms before 4 and 9 does not make the combo.
        UtilClass.sleep(350);
        Game.press(keys);
    }

    /** Puts the fighters at these x positions while the game is paused. */
    private static void place(int userX, int computerX)
    {
        Game.whilePaused(() -> {
            Game.user().posX = userX;
            Game.computer().posX = computerX;
        });
    }

    @Test
    public void movesGiveTheirActions()
    {
        Game.newFight();
        Fighter u = Game.user();
        int x = u.posX;
        // x is read before the press; 5 is held until the fighter walks (action 3) more than 6
        // pixels right, and 4 until it is left of x.
        Game.hold(Canvas.KEY_NUM5, "walking right", () -> u.action == 3 && u.posX > x + 6);
        waitAction(u, 1);
        Game.hold(Canvas.KEY_NUM4, "walking left", () -> u.action == 3 && u.posX < x);
        waitAction(u, 1);
        Game.hold(Canvas.KEY_NUM1, "a jump", () -> u.action == 9);
        waitAction(u, 1);
        // 7 held alone gives 4; with 4 then pressed and 7 released, the fighter must walk again
        // because 4 is still down.
        Game.down(Canvas.KEY_NUM7);
        waitAction(u, 4);
        Game.down(Canvas.KEY_NUM4);
        Game.up(Canvas.KEY_NUM7);
        Game.waitFor("a walk on the key still held", () -> u.action == 3);
        Game.up(Canvas.KEY_NUM4);
        waitAction(u, 1);
        // 6 and 9 are single presses giving 14 and 15, each ending back at 1.
        Game.press(Canvas.KEY_NUM6);
        waitAction(u, 14);
        waitAction(u, 1);
        Game.press(Canvas.KEY_NUM9);
        waitAction(u, 15);
        waitAction(u, 1);

        combo(Canvas.KEY_NUM7, Canvas.KEY_NUM5, Canvas.KEY_NUM6);
        waitAction(u, 13);
        waitAction(u, 1);
        // The test waits for specialCharge to reach 2000 before 7-4-9, which RulesTest shows gives
        // 12 only when the charge is full.
        Game.waitFor("the special recharges", () -> u.specialCharge == 2000);
        combo(Canvas.KEY_NUM7, Canvas.KEY_NUM4, Canvas.KEY_NUM9);
        waitAction(u, 12);
    }

    @Test
    public void hitsTakeHealthAndKnockBack()
    {
        Game.newFight();
        Fighter u = Game.user();
        Fighter c = Game.computer();
        // With the fighters 50 pixels apart, a 6 press takes the computer from 100 to 95 health
        // and pushes it at least 72 pixels past 150.
        place(100, 150);
        Game.press(Canvas.KEY_NUM6);
        Game.waitFor("the punch lands", () -> c.health < 100);
        assertEquals(95, c.health);
        Game.waitFor("the knock-back", () -> c.posX >= 150 + 72);

        // trailingHealth must first catch up with health, since hurtComputer does nothing while
        // they differ; the 7-4-9 special then takes 10, from 95 to 85.
        Game.waitFor("the lost-health bar runs down", () -> c.trailingHealth == c.health && u.action == 1);
        place(100, 150);
        combo(Canvas.KEY_NUM7, Canvas.KEY_NUM4, Canvas.KEY_NUM9);
        Game.waitFor("the special lands", () -> c.health < 95);
        assertEquals(85, c.health);
        Game.waitFor("its own knock-back", () -> c.posX >= 150 + 72);

        // Setting inputLocked gives the computer's fighter back its own moves, as at the start of
        // a fight, so it must begin an attack by itself.
        c.inputLocked = true;
        Game.waitFor("the computer attacks", c::isAttacking);
    }

    @Test
    public void bestOfThreeThenNextOpponent()
    {
        // In MODE_DARE a won match moves to the next opponent, vNum becoming opponent % 6 + 1, so
        // opponent 6 becomes 1 and opponent 2 becomes 3.
        Game.set("mode", Game.get("MODE_DARE"));
        Game.newFight();
        byte opponent = (Byte) Game.get("vNum");
        // Round 1 is a knockout of the user; round 2 is won on time with the computer at 50 health
        // against the user's 100.
        Game.user().health = 0;
        Game.waitFor("the computer wins round 1", () -> Game.get("vScore").equals(1));
        Game.waitFor("round 2", () -> Game.get("roundCount").equals(2) && Game.user().health == 100);
        Game.whilePaused(() -> {
            Game.computer().health = 50;
            Game.clock().secondsLeft = 0;
        });
        Game.waitFor("the user wins round 2 on time", () -> Game.get("uScore").equals(1));
        assertEquals(1, Game.get("vScore"));
        Game.waitFor("round 3", () -> Game.get("roundCount").equals(3) && Game.computer().health == 100);
        // A knockout in round 3 gives the user 2 rounds, and the match ends on character select.
        Game.computer().health = 0;
        Game.waitState("US_DISP_CHARS");
        assertEquals(2, Game.get("uScore"));
        assertEquals((byte) (opponent % 6 + 1), Game.get("vNum"));
        Game.set("mode", Game.get("MODE_RANDOM"));
    }

    @Test
    public void autoPlayPauseAndBack()
    {
        Game.newFight();
        // * switches the user's inputLocked on, and a second * switches it off.
        Game.press(Canvas.KEY_STAR);
        assertTrue(Game.user().inputLocked);
        Game.press(Canvas.KEY_STAR);
        assertFalse(Game.user().inputLocked);

        // While paused, 1.5 seconds pass with secondsLeft unchanged; a second # starts the clock
        // again, and it must fall below the paused value.
        Game.pause();
        int secondsLeft = Game.clock().secondsLeft;
        UtilClass.sleep(1500);
        assertEquals(secondsLeft, Game.clock().secondsLeft);
        Game.press(Canvas.KEY_POUND);
        Game.waitFor("the clock runs again", () -> Game.clock().secondsLeft < secondsLeft);

        // RIGHT_SOFT leaves the fight straight for character select.
        Game.press(Game.RIGHT_SOFT);
        assertTrue(Game.in("US_DISP_CHARS"));
    }

    @Test
    public void doubleKnockoutAndEqualTimeOutScoreNothing()
    {
        Game.newFight();
        // A double knockout, then a time-out with both fighters at 50, each ends a round with
        // neither score going up.
        Game.whilePaused(() -> {
            Game.user().health = 0;
            Game.computer().health = 0;
        });
        Game.waitFor("the round ends", () -> Game.get("roundCount").equals(2));
        Game.whilePaused(() -> {
            Game.user().health = 50;
            Game.computer().health = 50;
            Game.clock().secondsLeft = 0;
        });
        Game.waitFor("the round ends", () -> Game.get("roundCount").equals(3));
        assertEquals(0, Game.get("uScore"));
        assertEquals(0, Game.get("vScore"));
    }

    @Test
    public void fightersTurnToFaceEachOther()
    {
        Game.newFight();
        // With the sides swapped (user at 180, computer at 100), both facing flags must flip.
        place(180, 100);
        Game.waitFor("both turn", () -> Game.user().facingLeft && !Game.computer().facingLeft);
    }

    @Test
    public void edgesKeepFightersOnScreen()
    {
        Game.newFight();
        // The edges pull the fighters back, so the user is at 0 or more and the computer at 240 or
        // less.
        place(-30, 300);
        Game.waitFor("both back on screen", () -> Game.user().posX >= 0 && Game.computer().posX <= 240);
    }

    @Test
    public void damageOnlyWhileHealthEqualsTrailingHealth()
    {
        Game.newFight();
        // hurtComputer is called on the paused game: the first call takes 5, a second does nothing
        // while trailingHealth still differs, and with trailingHealth set to 95 the next call
        // takes health to 90.
        Game.pause();
        Game.call("hurtComputer");
        assertEquals(95, Game.computer().health);
        Game.call("hurtComputer");
        assertEquals(95, Game.computer().health);
        Game.computer().trailingHealth = 95;
        Game.call("hurtComputer");
        assertEquals(90, Game.computer().health);
    }
}
