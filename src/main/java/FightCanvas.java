/*
 * Runs a two-fighter game on a fixed 240 by 320 canvas. A thread loops in run(): each tick updates
 * the current screen state, then repaint and serviceRepaints have paint draw it, and the loop
 * sleeps out the rest of 50 ms. keyPressed maps device keys to GameConstants codes and either
 * changes screens through setState or passes input to userRole. setState loads what each screen
 * needs, and releaseGameResources drops the fight objects again. During a fight each tick resolves
 * hits, knock-back, body pushes and edge scrolling between userRole and computerRole from hit
 * boxes rebuilt each tick, and plays rounds until one side has two wins or three rounds have run;
 * the frame update and setState both take the canvas lock.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class FightCanvas extends Canvas implements Runnable {

    /**
     * Every layout position and clip below uses these fixed sizes, not the canvas's reported size.
     */
    private static final int DEVICE_WIDTH = 240;
    private static final int DEVICE_HEIGHT = 320;

    /**
     * run sleeps only the part of this period that a tick did not use, so a tick lasts at least 50
     * ms, and a slow tick is not made up later.
     */
    private static final int MILLIS_PER_FRAME = 50;

    /**
     * checkKnockBack also uses this distance: beyond it a knock-back that has not begun yet is not
     * started.
     */
    private static final int HIT_MAX_GAP = 160;//判定出招命中时两个人的最大间隔
    private static final int PUSH_MAX_GAP = 130;//挤开对手时两个人的最大间隔
    /**
     * Height of the filled special-charge bars drawn under each health bar.
     */
    private static final int POWER_HEIGHT = 5;

    /**
     * setState returns at once when asked for the state already current, so a screen's setup runs
     * only on entry.
     */
    private static final byte US_DISP_SOUND = 1;		// Ask whether to turn on the sound
    private static final byte US_DISP_MENU = 3;		// Display the main menu
    private static final byte US_DISP_HELP = 4;        // Display help screen
    private static final byte US_DISP_CREDITS = 5;	// Display credits screen
    private static final byte US_DISP_OPTIONS = 6;	// Display option screen
    private static final byte US_DISP_FIGHT = 7;		// Display loading screen
    private static final byte US_DISP_CHARS = 8;		// Display the character select screen
    private static final byte US_DISP_GAME = 9;		// Display the game screen
    private static final byte US_DISP_START = 20;		// Display start screen

    private static final int BLACK = 0x00000000;
    private static final int WHITE = 0x00FFFFFF;
    private static final int RED = 0x00FF0000;
    private static final int BLUE = 0x000000FF;
    private static final int YELLOW = 0x00FFFF00;
    private static final int GREEN = 0x0000FF00;
    private static final int MAGENTA = 0x00FF00FF;
    private static final int CYAN = 0x0000FFFF;
    /**
     * Colour for the strip between trailingHealth and health, showing health just lost.
     */
    private static final int HP_LOST = 0x0076EE00;

    /**
     * These values index MAIN_MENU, and moveMenuCursor wraps menuIndex between MENU_START and
     * MENU_QUIT.
     */
    private static final byte MENU_START = 0; // Main menu: Start game
    private static final byte MENU_HELP = 1;
    private static final byte MENU_OPTION = 2;
    private static final byte MENU_CREDITS = 3;
    private static final byte MENU_QUIT = 4;

    /**
     * Rows on the options screen; KEY_UP and KEY_DOWN wrap optionIndex between these two values.
     */
    private static final byte OPT_MUSIC = 0;
    private static final byte OPT_MODE = 1;

    /**
     * In random mode the select screen keeps rerolling vNum; in dare mode vNum stays fixed and
     * moves to the next number after the user wins a match.
     */
    private static final byte MODE_RANDOM = 0;//随机
    private static final byte MODE_DARE = 1;//挑战

    /**
     * paint steps to the next entry on each frame of the flash and wraps back to the first.
     */
    private final int[] BG_COLORS = //受重击时屏幕闪烁的颜色
        {
            RED, WHITE
        };

    /**
     * Labels indexed by menuIndex, so their order must match the MENU_ values.
     */
    private final String[] MAIN_MENU = {
      "\u5f00\u59cb\u6e38\u620f",
      "\u6e38\u620f\u5e2e\u52a9",
      "\u6e38\u620f\u8bbe\u7f6e",
      "\u5173\u4e8e\u6211\u4eec",
      "\u9000\u51fa\u6e38\u620f"
    };

    /**
     * Holds MODE_RANDOM or MODE_DARE; the options screen toggles it.
     */
    private byte mode;

    /**
     * Counts resetRound calls since the match began; the first call, on entering the game screen,
     * makes it 1.
     */
    private int roundCount;
    /**
     * Set once the round result has been scored; while set, run skips fighter updates and after a
     * pause starts the next round or leaves the match.
     */
    private boolean roundOver;
    /**
     * Rounds won by each side; paint draws one winTipImage per win, and two wins end the match.
     */
    private int uScore;
    private int vScore;

    /**
     * Hit boxes as x, y, width, height, rebuilt by calculateHitRect each unpaused fight tick
     * before checkHit and checkBodyCollision read them.
     */
    private int[] uBound;
    private int[] vBound;

    /**
     * Cleared every tick before both checkHit calls; if both end up set, the two fighters traded
     * blows and both are hurt.
     */
    private boolean vHitU;
    private boolean uHitV;
    /**
     * Set by checkHit on a landed hit and cleared by checkKnockBack when its knock-back finishes.
     */
    private boolean clashed;
    /**
     * Knock-back steps taken so far, counting from 0 up to 12 before reset.
     */
    private int pushCount;

    /**
     * Created with gameTimer when the fight is loaded, firing every 1000 ms; releaseGameResources
     * cancels it.
     */
    private Timer timer;
    /**
     * This class resets secondsLeft to 60 in resetRound, sets stopped when a fighter drops, and
     * toggles stopped on pause.
     */
    private RoundTimer gameTimer;
    /**
     * Pieces of 14 by 19 pixels from num.png, indexed by a digit value 0 to 9 in paint.
     */
    private Image[] digitImages;

    /**
     * Chooses draw order: the fighter drawn second is on top. It becomes true when the computer
     * attacks and false when the user attacks, so the attacker is drawn last.
     */
    private boolean isUserFirst;
    /**
     * Last key after mapping in keyPressed.
     */
    private int keyCode;
    /**
     * Flash of the fight area, started when a knock-out blow comes from an attack with
     * attackStarted set; paint counts it down.
     */
    private boolean screenFlicker;
    private int flickerColorIndex;
    private int flickerTimeCount;

    /**
     * Recreated each time the game screen is entered; releaseGameResources sets both to null.
     */
    private Fighter userRole;
    private Fighter computerRole;
    /**
     * Character numbers from 1 to 6: uNum - 1 and vNum - 1 index bustPhotos, while uNum and vNum
     * index Fighter.heroNames directly.
     */
    private byte uNum;
    private byte vNum;

    /**
     * vNum of the background now loaded, so a rematch against the same number keeps the image.
     */
    private Image bg;
    private byte lastBgPic;
    /**
     * Background offset; scrollBG keeps bgx between DEVICE_WIDTH - bg width and 0 once it lies in
     * that range.
     */
    private int bgx;
    private int bgy;

    // Thread of the game
    private Thread mGameThread;
    /**
     * Loop flag for run; stop and the quit item clear it.
     */
    private boolean running;
    private byte state;

    // Property that indicates if the sound is on
    private boolean mSoundOn;

    private Image hpBorder;//生命值槽边框
    private Image vsImage;

    //用于显示信息的缓冲区
    private StringBuffer textBuffer = new StringBuffer();
    /**随机数*/
    private Random random = new Random();

    /**
     * Tick counter used for blinking through timecount % 2, % 3 and % 4; wrapping at 10000 keeps
     * it small.
     */
    private int timecount;
    /**
     * Set by the pound key; while set, run skips the fight logic but paint still draws.
     */
    private boolean pauseFlag;

    private Image gameNameImage;//游戏名称
    private Image titleImage;//logo

    /**
     * Two intro images; the start state slides them in by raising cartoonX, then counts
     * cartoonCount up to leave the intro.
     */
    private Image[] startCartoons;
    private int cartoonCount;
    private int cartoonX;

    /**
     * mLoadProgress steps up inside setState and is read by run to leave the loading screen.
     */
    private byte menuIndex;
    private byte optionIndex;
    private int mLoadProgress;

    private Image[] headPhotos;//人物头像
    private Image[] bustPhotos;//人物半身像
    /**
     * Drawn once per round won beside each health bar.
     */
    private Image winTipImage;

    /**
     * Created only when sound is turned on: bgPlayer loops on menus, fightPlayer during a match.
     */
    private Player bgPlayer;
    private Player fightPlayer;

    /**
     * FightCanvas构造函数
     * <br>设置全屏模式，初始化资源，界面状态设为是否开启声音
     */
    public FightCanvas() {
    	 super();
         this.setFullScreenMode(true);

        // Runs before the first setState and before any paint reads GameConstants.FONT and the
        // character sizes.
        GameConstants.init();

        mode=MODE_RANDOM;//随机

        // The first screen asks about sound; entering it sets mSoundOn false.
        setState(US_DISP_SOUND);
    }

    public final void run() {
        // start() runs this on mGameThread; the loop exits after the tick in which running is
        // cleared.
        while(running)
        {
            long startTime = System.currentTimeMillis();
            // A frame and setState hold the canvas's lock, so a frame never sees a state whose
            // setup a key press has begun and not finished.
            synchronized(this)
            {
            try
            {
                // Wrapping keeps the counter small; after the wrap the blink patterns simply carry
                // on from 0.
                timecount++;
                if(timecount >=10000)
                {
                    timecount = 0;
                }
                switch(state)
                {
                case US_DISP_FIGHT:
                	// setState for the loading screen loads every asset in one call and ends with
                	// mLoadProgress at 100, so the first tick here moves on to character select.
                	if(mLoadProgress>=100)
                	{
                		setState(US_DISP_CHARS);
                	}
                	break;

                case US_DISP_CHARS:
                	// Every third tick a new opponent is rolled: nextInt() % 6 lies in -5..5, so
                	// abs gives 0..5 and vNum is 1..6; for example -13 gives -1, then 1, then vNum
                	// 2.
                	if(mode==MODE_RANDOM && timecount %3==0)
                	{
                		//随机选择对手
                		vNum=(byte)(Math.abs(random.nextInt() % 6)+1);
                	}
                    break;

                case US_DISP_GAME:
                	// A paused match freezes hit tests, movement and scoring for this tick.
                	if(pauseFlag)
                	{
                		break;
                	}
                	//回合结束：等待后开始下一回合，或回到选人界面
                	if(roundOver)
                	{
                		// These sleeps run while the canvas lock is held, so a key press that
                		// calls setState waits until they end, and nothing is repainted meanwhile.
                		UtilClass.sleep(2000L);
                		// If the clock still reads 60 when the round ended, 0.8 s more is added to
                		// the wait.
                		if(gameTimer.secondsLeft == 60)
                		{
                			UtilClass.sleep(800L);
                		}
                		// After each round roundCount has already counted it: scores 1 to 1 after
                		// round two give roundCount 2, so a third round starts; after it
                		// roundCount is 3 and the match ends.
                		if(uScore < 2 && vScore < 2 && roundCount < 3)
                		{
                			resetRound();
                		}else{
                			// A lost or drawn match puts uNum back to 1.
                			if(uScore <= vScore)
                			{
                				uNum = 1;
                			}
                			// In dare mode a won match moves to the next opponent number, wrapping
                			// from 6 to 1.
                			if(mode == MODE_DARE && uScore > vScore)
                			{
                				vNum++;
                				if(vNum > 6)
                				{
                					vNum = 1;
                				}
                			}
                			// The fighters still exist, so setState keeps uNum and vNum on the
                			// select screen.
                			setState(US_DISP_CHARS);
                		}
                	}

                	// Stopping the clock once a fighter has no health leaves secondsLeft as it was
                	// when the knock-out happened.
                	if(!gameTimer.stopped && (userRole.health<=0 || computerRole.health <=0) )
                	{
                		gameTimer.stopped = true;
                	}
                	// The result is judged only once neither fighter is attacking and the flash
                	// has ended, so the final blow finishes playing first. Because roundOver
                	// is checked here, the result is scored once per round.
                	if(!roundOver && !screenFlicker && !userRole.isAttacking() && !computerRole.isAttacking())
                	{
                		// With time left, only a knock-out ends the round: the side whose score
                		// rises gets action 5 and the other 8, and a double knock-out gives both
                		// action 6 and no point.
                		if(gameTimer.secondsLeft > 0)
                		{
                			if(userRole.health<=0)
                			{
                				if(computerRole.health>0)
                				{
                					computerRole.setAction((byte) 5);
                					userRole.setAction((byte) 8);
                					vScore++;
                				}else{
                					computerRole.setAction((byte) 6);
                					userRole.setAction((byte) 6);
                				}
                				roundOver = true;
                			}else if(computerRole.health<=0)
                			{
                				if(userRole.health>0)
                				{
                					userRole.setAction((byte) 5);
                					computerRole.setAction((byte) 8);
                					uScore++;
                				}else {
                					userRole.setAction((byte) 6);
                					computerRole.setAction((byte) 6);
                				}
                				roundOver = true;
                			}
                		}else
                		{
                			//时间到，按剩余生命值判定胜负
                			if(userRole.health > computerRole.health)
                			{
                				userRole.setAction((byte) 5);
                				computerRole.setAction((byte) 6);
                				uScore++;
                			}else if(userRole.health < computerRole.health)
                			{
                				computerRole.setAction((byte) 5);
                				userRole.setAction((byte) 6);
                				vScore++;
                			}else
                			{
                				userRole.setAction((byte) 6);
                				computerRole.setAction((byte) 6);
                			}
                			roundOver = true;
                		}
                	}

                	// A fighter facing left but standing left of its opponent, or facing right but
                	// standing right of it, has stepBack called once per tick.
                	if(userRole.facingLeft)
                	{
                		if(userRole.posX < computerRole.posX)
                		{
                			userRole.stepBack();
                		}
                	}else{
                		if(userRole.posX > computerRole.posX)
                		{
                			userRole.stepBack();
                		}
                	}
                	if(computerRole.facingLeft)
                	{
                		if(computerRole.posX < userRole.posX)
                		{
                			computerRole.stepBack();
                		}
                	}else{
                		if(computerRole.posX > userRole.posX )
                		{
                			computerRole.stepBack();
                		}
                	}
                	// Once the round is decided or time is out, the user's held keys are cleared
                	// every tick.
                	if(userRole.health <= 0 || computerRole.health<=0 || gameTimer.secondsLeft<=0)
                	{
                		userRole.clearKeys();
                	}
                	if(!roundOver)
                	{
                		// Hits from the last tick are applied first, then the user moves and
                		// decides before the computer, so the computer's decideAction sees the
                		// user already updated.
                		userRole.onHitBy(computerRole);
                		computerRole.onHitBy(userRole);

                		userRole.update();
                		userRole.decideAction(computerRole);
                		computerRole.update();
                		computerRole.decideAction(userRole);

                		// Bounds are recomputed after update so that hit tests use the frames
                		// about to be drawn. Both must be set before checkHit and
                		// checkBodyCollision read them.
                		uBound = calculateHitRect(userRole);
                		vBound = calculateHitRect(computerRole);

                		// Both flags start false so checkHit only reports hits landed on this
                		// tick.
                		vHitU = false;
                		uHitV = false;
                		checkHit(userRole);
                		checkHit(computerRole);
                		// The user's knock-back runs here, inside the round; the computer's runs
                		// below on every unpaused tick, and checkKnockBack itself returns once
                		// either fighter is down.
                		checkKnockBack(userRole);
                		// When both hit, the user is hurt first; both hurt calls still run.
                		if(vHitU && uHitV)
                		{
                			hurtUser();
                			hurtComputer();
                		}else if(vHitU)
                		{
                			hurtUser();
                		}else if(uHitV)
                		{
                			hurtComputer();
                		}

                		// Pushing apart runs before the edge checks, so any push past the screen
                		// edge is undone in the same tick.
                		checkBodyCollision(userRole);
                		checkBodyCollision(computerRole);
                		checkMoveable_LeftRight(userRole);
                		checkMoveable_LeftRight(computerRole);
                	}
                	if(userRole.isAttacking())
                	{
                		isUserFirst = false;
                	}
                	checkKnockBack(computerRole);

                	if(computerRole.isAttacking())
                	{
                		isUserFirst = true;
                	}
                    break;

                case US_DISP_START:
                	//片头图片先滑入，停住后计时
                	if(cartoonCount <= 0)
                	{
                		cartoonX += 3;
                		if(cartoonX >= -5)
                		{
                			cartoonCount++;
                		}
                		break;
                	}
                	cartoonCount++;
                	if(cartoonCount >= 100)
                	{
                		setState(US_DISP_MENU);
                	}
                	break;

                default:
                	break;
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
            }

            repaint();
            serviceRepaints();

            long delta;

            if((delta = System.currentTimeMillis() - startTime) < MILLIS_PER_FRAME)
             {
                try{
                    Thread.sleep(MILLIS_PER_FRAME -delta);
                 } catch(InterruptedException e) {
                }
            }
        }
    }

    /**
     * Restores both fighters and a 60 second clock for the next round; scores stay as they are.
     */
    private void resetRound()
    {
    	roundOver = false;
    	userRole.reset();
    	computerRole.reset();
    	gameTimer.secondsLeft = 60;
    	gameTimer.stopped = false;
    	roundCount++;
    }

    /**
	 * 计算碰撞边界：返回角色当前帧的 x、y、宽、高
	 */
    private static int[] calculateHitRect(Fighter ft){
    	// Returns a new array each call as x, y, width, height; both branches share width, height
    	// and y, and only x depends on facing.
    	int rec[] = new int[4];
    	// The hit box depends on facing. When facingLeft is set, posX is the right edge and the
    	// box extends left; otherwise posX is the left edge. For example, posX 150 with width 40
    	// gives x 110 when facing left and x 150 otherwise.
    	FrameBox frameInfo = ft.sprites[ft.motions[ft.animId].spriteIds[ft.frameIndex]];
    	if(!ft.facingLeft)
    	{
    		rec[2] = frameInfo.width;
    		rec[3] = frameInfo.height;
    		rec[0] = ft.posX;
    		// groundY is the foot line, so the box top is groundY minus the frame height, shifted
    		// by the per-frame stepY. For example, groundY 250, height 80 and stepY 0 give y 170.
    		rec[1] = ft.groundY - rec[3] + ft.motions[ft.animId].stepY[ft.frameIndex];
    	}else
    	{
    		rec[2] = frameInfo.width;
    		rec[3] = frameInfo.height;
    		rec[0] = ft.posX - rec[2];
    		rec[1] = ft.groundY - rec[3] + ft.motions[ft.animId].stepY[ft.frameIndex];
    	}
    	return rec;
	}

    /**
     * 角色到达屏幕边缘时把角色推回屏幕内，并卷动背景
     */
    private final void checkMoveable_LeftRight(Fighter ft)
    {
    	// d is the distance between the two fighters' posX values, read before either is moved
    	// here.
    	FrameBox frameInfo = ft.sprites[ft.motions[ft.animId].spriteIds[ft.frameIndex]];
        int d = Math.abs(userRole.posX-computerRole.posX);
        boolean pushScreen = false;
    	// The left-edge test is chosen when the fighter's box lies left of the screen centre x
    	// 120: a right-facing fighter with posX 50 and width 40 gives 90, so that branch runs and
    	// h is -50, and nothing moves.
    	if(ft.facingLeft)
    	{
    		if(ft.posX-frameInfo.width<(DEVICE_WIDTH>>1))
    		{
    			pushScreen = true;
    		}
    	}else
    	{
    		if(ft.posX+frameInfo.width<(DEVICE_WIDTH>>1))
    		{
    			pushScreen = true;
    		}
    	}
		if(pushScreen)
    	{
    		int h;
    		if(ft.facingLeft)
    		{
				// h is how far the fighter's left edge sits before x 0. For example, a left-facing
				// fighter with posX 20 and width 40 gives h 20.
				h = 0-(ft.posX-frameInfo.width);
    		}else
    		{
    			h = 0-ft.posX;
    		}

    		// A fighter past the edge is moved back by h. The background scrolls only while d <
    		// 240 - h, so both fighters still fit, and if bgx is still below 0 after scrolling the
    		// opponent moves by h too.
    		if(h>0)
    		{
    			ft.posX +=h;
    			if(d < DEVICE_WIDTH-h)
    			{
        			scrollBG(h);
        			if(bgx<0)
        			{
        				if(ft == userRole)
        				{
        					computerRole.posX += h;
                		}else if(ft == computerRole)
                		{
                    		userRole.posX += h;
                		}
        			}
    			}
    		}
    	}else
    	{
    		int h;
    		if(ft.facingLeft)
    		{
    			// h is how far the fighter's right edge sits past x 240. For example, posX 260
    			// facing right with width 40 gives h 60.
    			h = ft.posX- DEVICE_WIDTH;
    		}else
    		{
    			h = ft.posX+frameInfo.width-DEVICE_WIDTH;
    		}
    		// Mirror of the left side: the fighter moves left by h, and the opponent follows while
    		// the background still extends past the right edge, e.g. bg width 400 and bgx -100
    		// give 340, which is below 400.
    		if(h>0)
    		{
    			ft.posX -=h;
    			if(d < DEVICE_WIDTH-h)
    			{
        			scrollBG(-h);
        			if(DEVICE_WIDTH-bgx < bg.getWidth())
        			{
        				if(ft == userRole)
        				{
        					computerRole.posX -= h;
                		}else if(ft == computerRole)
                		{
                    		userRole.posX -= h;
                		}
        			}
    			}
    		}
    	}
	}

    /**
     * 判断出招的角色是否打中对手
     */
    private void checkHit(Fighter ft)
    {
    	// Hits are only tested while the fighters are within 160 pixels, one side is attacking and
    	// neither is down. clashed stays set afterwards so checkKnockBack can run its knock-back over
    	// the following frames.
    	if(Math.abs(userRole.posX - computerRole.posX) <= HIT_MAX_GAP && ft.isAttacking()
    			&& !userRole.isHurt() && !computerRole.isHurt())
    	{
    		// gap is the space between the two facing box edges plus 4, so a hit needs the boxes
    		// to overlap by more than 4 pixels: user box x 100 width 50 ends at 150, computer box
    		// at 140 gives 140 - 150 + 4 = -6, a hit.
    		if(ft == userRole)
    		{
    			int gap;
    			if(!userRole.facingLeft)
    			{
    				gap = vBound[0] - (uBound[0] + uBound[2]) + 4;
    			}else
    			{
    				gap = uBound[0] - (vBound[0] + vBound[2]) + 4;
    			}
    			if(gap < 0)
    			{
    				clashed = true;
    				uHitV = true;
    			}
    		}else if(ft == computerRole)
    		{
    			// The computer side uses the same two formulas, chosen by the computer's facing
    			// instead of the user's.
    			int gap;
    			if(computerRole.facingLeft)
    			{
    				gap = vBound[0] - (uBound[0] + uBound[2]) + 4;
    			}else
    			{
    				gap = uBound[0] - (vBound[0] + vBound[2]) + 4;
    			}
    			if(gap < 0)
    			{
    				clashed = true;
    				vHitU = true;
    			}
    		}
    	}
    }

    /**
     * 玩家被击中：设置受击动作并扣除生命值
     */
    private void hurtUser()
    {
    	// With attackStarted set, an attacker in action 13 changes the user's action only on
    	// frames 3 to 7, and any other attack sets action 22; a hit without attackStarted sets
    	// action 20.
    	if(computerRole.attackStarted)
    	{
    		if(computerRole.action == 13)
    		{
    			if(computerRole.frameIndex > 2 && computerRole.frameIndex < 8)
    			{
    				userRole.setAction((byte) 22);
    			}
    		}else
    		{
    			userRole.setAction((byte) 22);
    		}
    	}else
    	{
    		userRole.setAction((byte) 20);
    	}
    	// Health drops only when it still equals trailingHealth and action is not 2.
    	// Otherwise the hit changes the action but takes no health.
    	if(userRole.health == userRole.trailingHealth && userRole.action != 2)
    	{
    		// Damage is 10 when attackStarted is set, where action 13 again counts only on frames
    		// 3 to 7, and 5 otherwise; for example health 100 equal to trailingHealth drops to 90.
    		if(computerRole.attackStarted)
    		{
    			if(computerRole.action == 13)
    			{
    				if(computerRole.frameIndex > 2 && computerRole.frameIndex < 8)
    				{
    					userRole.health -= 10;
    				}
    			}else
    			{
    				userRole.health -= 10;
    			}
    		}else
    		{
    			userRole.health -= 5;
    		}
    	}
    	// At zero health the user gets action 22 whatever the hit was, and only an attackStarted
    	// blow starts the screen flash.
    	if(userRole.health <= 0)
    	{
    		userRole.setAction((byte) 22);
    		if(computerRole.attackStarted)
    		{
    			screenFlicker = true;
    		}
    	}
    }

    /**
     * 电脑被击中：设置受击动作并扣除生命值
     */
    private void hurtComputer()
    {
    	// Mirror of hurtUser with the roles swapped: same action numbers, frame window for action
    	// 13 and damage of 10 or 5.
    	if(userRole.attackStarted)
    	{
    		if(userRole.action == 13)
    		{
    			if(userRole.frameIndex > 2 && userRole.frameIndex < 8)
    			{
    				computerRole.setAction((byte) 22);
    			}
    		}else
    		{
    			computerRole.setAction((byte) 22);
    		}
    	}else
    	{
    		computerRole.setAction((byte) 20);
    	}
    	if(computerRole.health == computerRole.trailingHealth && computerRole.action != 2)
    	{
    		if(userRole.attackStarted)
    		{
    			if(userRole.action == 13)
    			{
    				if(userRole.frameIndex > 2 && userRole.frameIndex < 8)
    				{
    					computerRole.health -= 10;
    				}
    			}else
    			{
    				computerRole.health -= 10;
    			}
    		}else
    		{
    			computerRole.health -= 5;
    		}
    	}
    	// A knock-out sets action 22, and the flash starts only for an attackStarted blow.
    	if(computerRole.health <= 0)
    	{
    		computerRole.setAction((byte) 22);
    		if(userRole.attackStarted)
    		{
    			screenFlicker = true;
    		}
    	}
    }

    /**
     * 被击中后角色向后退几步
     */
    private void checkKnockBack(Fighter ft)
    {
    	// The && binds tighter than the ||, so being 160 pixels or more apart stops only a
    	// knock-back with pushCount still 0; one already under way keeps going.
    	if(Math.abs(userRole.posX - computerRole.posX) >= HIT_MAX_GAP && pushCount == 0
    			|| userRole.health <= 0 || computerRole.health <= 0 || !ft.isHitBack() || !clashed)
    	{
    		return;
    	}
    	// Twelve steps of 6 pixels push up to 72 pixels away; a step is skipped, though still
    	// counted, when the background is already at the end the fighter would move toward.
    	if(pushCount < 12)
    	{
    		if(ft.facingLeft)
    		{
    			if(DEVICE_WIDTH - bgx < bg.getWidth())
    			{
    				ft.posX += 6;
    			}
    		}else if(bgx < 0)
    		{
    			ft.posX -= 6;
    		}
    		pushCount++;
    		return;
    	}
    	// The call after the twelfth step ends the knock-back: hitState becomes 1 and the counters
    	// clear for the next hit.
    	ft.hitState = 1;
    	pushCount = 0;
    	clashed = false;
    }

    /**
     * 前进的角色贴住对手时，把两个角色挤开
     */
    private void checkBodyCollision(Fighter ft)
    {
    	// Only action 3 pushes, and only within 130 pixels; the +8 in gap means boxes must overlap
    	// by more than 8 pixels.
    	if(ft.action == 3 && Math.abs(userRole.posX - computerRole.posX) <= PUSH_MAX_GAP)
    	{
    		if(ft == userRole)
    		{
    			int gap;
    			if(!userRole.facingLeft)
    			{
    				gap = vBound[0] - (uBound[0] + uBound[2]) + 8;
    			}else
    			{
    				gap = uBound[0] - (vBound[0] + vBound[2]) + 8;
    			}
    			// An opponent in action 1 or 3 is moved 2 pixels toward the way it faces; the
    			// mover backs off 2 pixels, or, when the background is at its end, moves back by
    			// the whole overlap, e.g. gap -6 moves it 6 pixels.
    			if(gap < 0 && (computerRole.action == 1 || computerRole.action == 3))
    			{
    				if(!computerRole.facingLeft)
    				{
    					computerRole.posX -= 2;
    				}else
    				{
    					computerRole.posX += 2;
    				}
    				if(!userRole.facingLeft)
    				{
    					if(DEVICE_WIDTH - bgx >= bg.getWidth())
    					{
    						userRole.posX += gap;
    						return;
    					}
    					userRole.posX -= 2;
    					return;
    				}
    				if(bgx >= 0)
    				{
    					userRole.posX -= gap;
    					return;
    				}
    				userRole.posX += 2;
    			}
    		}else if(ft == computerRole)
    		{
    			int gap;
    			if(computerRole.facingLeft)
    			{
    				gap = vBound[0] - (uBound[0] + uBound[2]) + 8;
    			}else
    			{
    				gap = uBound[0] - (vBound[0] + vBound[2]) + 8;
    			}
    			// Mirror case with the computer pushing and the user pushed.
    			if(gap < 0 && (userRole.action == 1 || userRole.action == 3))
    			{
    				if(!userRole.facingLeft)
    				{
    					userRole.posX -= 2;
    				}else
    				{
    					userRole.posX += 2;
    				}
    				if(!computerRole.facingLeft)
    				{
    					if(DEVICE_WIDTH - bgx >= bg.getWidth())
    					{
    						computerRole.posX += gap;
    						return;
    					}
    					computerRole.posX -= 2;
    					return;
    				}
    				if(bgx >= 0)
    				{
    					computerRole.posX -= gap;
    					return;
    				}
    				computerRole.posX += 2;
    			}
    		}
    	}
    }

    public final void paint(Graphics g)
    {
            // The whole screen is cleared each frame, so each state draws everything it shows.
            g.setColor(BLACK);
            g.fillRect(0, 0, DEVICE_WIDTH, DEVICE_HEIGHT);
            g.setFont(GameConstants.FONT);
            switch(state)
            {
            case US_DISP_SOUND:
                drawCenterString(g, "\u662f\u5426\u5f00\u542f\u58f0\u97f3?", 120, GREEN);
                drawLeftString(g, "\u662f", BLUE);
                drawRightString(g, "\u5426", BLUE);
                break;

            case US_DISP_MENU:
            case US_DISP_FIGHT:
                g.drawImage(titleImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                // Subtraction binds tighter than the shift, so this is (240 - width) / 2; a 180
                // pixel image starts at x 30.
                g.drawImage(gameNameImage, DEVICE_WIDTH - gameNameImage.getWidth() >> 1, 180, 0);
                textBuffer.delete(0, textBuffer.length());
                textBuffer.append("\u2605").append(MAIN_MENU[menuIndex]).append("\u2605");
                // The selected item shows red on every fourth tick and blue otherwise.
                if(timecount % 4 == 0)
                {
                    drawCenterString(g, textBuffer.toString(), 280, RED);
                }
                else
                {
                    drawCenterString(g, textBuffer.toString(), 280, BLUE);
                }
                break;

            case US_DISP_HELP:
                drawCenterString(g, "*\u952e\uff1a\u6258\u7ba1", 70, GREEN);
                drawCenterString(g, "#\u952e\uff1a\u6682\u505c", 100, GREEN);
                drawCenterString(g, "\u4e0a\uff1a1\uff0c\u4e0b7\uff0c\u5de64\uff0c\u53f35", 130, GREEN);
                drawCenterString(g, "\u62f3\uff1a6\uff0c\u811a\uff1a9", 160, GREEN);
                drawCenterString(g, "\u5927\u62db1\uff1a\u4e0b\u524d\u62f3", 190, GREEN);
                drawCenterString(g, "\u5927\u62db2\uff1a\u4e0b\u540e\u811a", 220, GREEN);
                drawRightString(g, "\u8fd4\u56de", BLUE);
                break;

            case US_DISP_CREDITS:
                drawCenterString(g, "\u793a\u4f8b\u79d1\u6280", 90, GREEN);
                drawCenterString(g, "\u5ba2\u670d\u7535\u8bdd:", 120, GREEN);
                drawCenterString(g, "010-00000000", 150, GREEN);
                drawCenterString(g, "\u5ba2\u670d\u90ae\u7bb1:", 180, GREEN);
                drawCenterString(g, "service@mail.example", 210, GREEN);
                drawRightString(g, "\u8fd4\u56de", BLUE);
                break;

            case US_DISP_OPTIONS:
                // The selected row blinks red on odd ticks.
                if(optionIndex == OPT_MUSIC && timecount % 2!=0)
                {
                    drawCenterString(g, "\u6e38\u620f\u97f3\u4e50", 80, RED);
                }
                else
                {
                    drawCenterString(g, "\u6e38\u620f\u97f3\u4e50", 80, GREEN);
                }
                if(mSoundOn)
                {
                    drawCenterString(g, "\u3010\u5f00\u3011", 100, YELLOW);
                }
                else
                {
                    drawCenterString(g, "\u3010\u5173\u3011", 100, YELLOW);
                }
                if(optionIndex == OPT_MODE && timecount % 2!=0)
                {
                    drawCenterString(g, "\u6e38\u620f\u6a21\u5f0f", 140, RED);
                }
                else
                {
                	drawCenterString(g, "\u6e38\u620f\u6a21\u5f0f", 140, GREEN);
                }
                if(mode == MODE_RANDOM)
                {
                	drawCenterString(g, "\u3010\u968f\u673a\u3011", 160, YELLOW);
                }
                else if(mode == MODE_DARE)
                {
                	drawCenterString(g, "\u3010\u6311\u6218\u3011", 160, YELLOW);
                }
                drawRightString(g, "\u8fd4\u56de", BLUE);
                break;

            case US_DISP_CHARS:
                // Head images sit in a 3 by 2 grid of 36 pixel cells whose image order differs
                // from the numbers used for the selection boxes below.
                g.drawImage(headPhotos[1], 68, 30, 0);
                g.drawImage(headPhotos[2], 104, 30, 0);
                g.drawImage(headPhotos[5], 140, 30, 0);
                g.drawImage(headPhotos[3], 68, 73, 0);
                g.drawImage(headPhotos[0], 104, 73, 0);
                g.drawImage(headPhotos[4], 140, 73, 0);

                // Bust photos use the number minus 1, while heroNames uses the number itself.
                g.drawImage(bustPhotos[uNum - 1], 20, 130, 0);
                g.drawImage(vsImage, 110, 160, 0);
                g.drawImage(bustPhotos[vNum - 1], 150, 130, 0);

                g.setColor(YELLOW);
                g.drawString(Fighter.heroNames[uNum], 35, 212, 0);
                g.drawString(Fighter.heroNames[vNum], 165, 212, 0);

                //电脑选择框
                if(timecount % 3 == 0)
                {
                    g.setColor(RED);
                }else
                {
                    g.setColor(GREEN);
                }
                // Numbers 1 to 3 frame the top row and 4 to 6 the bottom row: vNum 5 gives x 67 +
                // 36 = 103, y 72.
                if(vNum <= 3)
                {
                	g.drawRect(67 + (vNum - 1) * 36, 29, 36, 43);
                }else if(vNum <= 6)
                {
                    g.drawRect(67 + (vNum - 4) * 36, 72, 36, 43);
                }
                //玩家选择框
                if(timecount % 3 == 0)
                {
                    g.setColor(CYAN);
                } else
                {
                    g.setColor(BLUE);
                }
                if(uNum <= 3)
                {
                    g.drawRect(67 + (uNum - 1) * 36, 29, 36, 43);
                }
                else if(uNum <= 6)
                {
                    g.drawRect(67 + (uNum - 4) * 36, 72, 36, 43);
                }
                drawCenterString(g, "\u6309\u786e\u5b9a\u952e\u5f00\u59cb\u6e38\u620f\uff01", 260, MAGENTA);
                drawLeftString(g, "\u83dc\u5355", GREEN);
                break;

            case US_DISP_GAME:
                // The background is clipped to its own rows; the clip is then widened again for
                // the rest of the screen.
                g.setClip(0, bgy, DEVICE_WIDTH, bg.getHeight());

                g.drawImage(bg, bgx, bgy, 0);

                g.setClip(0, 0, DEVICE_WIDTH,  DEVICE_HEIGHT);

                // The flash is counted in paints, not ticks: it shows for 21 frames and alternates
                // colour every frame.
                if(screenFlicker)
                {
                	flickerTimeCount++;
                	if(flickerTimeCount > 20)
                	{
                		flickerTimeCount = 0;
                		screenFlicker = false;
                	}
                	g.setClip(0, bgy, DEVICE_WIDTH, bg.getHeight());
                    g.setColor(BG_COLORS[flickerColorIndex]);
                    flickerColorIndex ++;
                    if(flickerColorIndex > BG_COLORS.length-1)
                    {
                    	flickerColorIndex=0;
                    }

                    g.fillRect(0, 0, DEVICE_WIDTH,  DEVICE_HEIGHT);

                    g.setClip(0, 0, DEVICE_WIDTH,  DEVICE_HEIGHT);
                }
                if(isUserFirst)
                {
                    userRole.draw(g);
                    computerRole.draw(g);
                }else
                {
                    computerRole.draw(g);
                    userRole.draw(g);
                }

                g.drawImage(hpBorder, 3, bgy, 0);

                g.setColor(YELLOW);

                // The user's bar grows leftward from x 105, so health 60 draws from x 45 with
                // width 60.
                g.fillRect(100 - userRole.health + 5, bgy + 4, userRole.health, 10);

                // Health is clamped only after its bar is drawn and before the lost strip uses it.
                if(userRole.health < 0)
                {
                	userRole.health = 0;
                }

                g.setColor(HP_LOST);
                // The lost part is drawn from trailingHealth down to the current health. Health
                // is clamped to 0 just before, so the width is never taken from a negative value.
                g.fillRect(100 - userRole.trailingHealth + 5, bgy + 4, userRole.trailingHealth - userRole.health, 10);

                g.setColor(YELLOW);

                // The computer's bar grows rightward from x 135.
                g.fillRect(135, bgy + 4, computerRole.health, 10);

                g.setColor(HP_LOST);
                if(computerRole.health<0)
                {
                	computerRole.health = 0;
                }

                g.fillRect(135 + computerRole.health, bgy + 4, computerRole.trailingHealth - computerRole.health, 10);

                g.setColor(RED);

                g.fillRoundRect(5, bgy + 17, 50, POWER_HEIGHT, 4, 4);

                g.setColor(BLUE);

                // Charge / 40 gives the width, so 2000 fills the 50 pixel bar and 1000 fills half.
                g.fillRoundRect(5, bgy + 17, (int)(userRole.specialCharge / 40L), POWER_HEIGHT, 4, 4);

                g.setColor(GREEN);

                g.drawRoundRect(5, bgy + 16, 50, 6, 4, 4);

                g.setColor(RED);

                g.fillRoundRect(183, bgy + 17, 50, POWER_HEIGHT, 4, 4);

                g.setColor(BLUE);

                // The computer's charge bar fills leftward from its right end at x 233.
                int powerWidth = (int)(computerRole.specialCharge / 40L);
                g.fillRoundRect(233 - powerWidth, bgy + 17, powerWidth, POWER_HEIGHT, 4, 4);

                g.setColor(GREEN);

                g.drawRoundRect(183, bgy + 16, 50, 6, 4, 4);

                int y = bgy+20;
                int time = gameTimer.secondsLeft;
                // The digit images are indexed by time / 10 and time % 10, so secondsLeft must stay
                // between 0 and 99. For example, 60 draws 6 and 0.
                g.drawImage(digitImages[time / 10], 106, y, 0);	// 十位数
                g.drawImage(digitImages[time % 10], 120, y, 0);	// 个位数

                // User win icons step right from x 58; the computer's step left from x 172.
                for(int i = 0; i < uScore; i++)
                    g.drawImage(winTipImage, 58 + i * 10, bgy + 16, 0);

                for(int i = 0; i < vScore; i++)
                    g.drawImage(winTipImage, 172 - i * 10, bgy + 16, 0);

                if(pauseFlag)
                {
                    drawCenterString(g, "\uff5e\u6682\u505c\u4e2d\uff5e", 280, RED);
                }
                else
                {
                    drawCenterString(g, "#\u952e\uff1a\u6682\u505c/\u7ee7\u7eed", 280, GREEN);
                }
                drawRightString(g, "\u9000\u51fa", GREEN);
                break;

            case US_DISP_START:
                // The second intro image blinks in only while cartoonCount is 1 to 8, on ticks not
                // divisible by 3.
                if(cartoonCount > 0 && cartoonCount < 9 && timecount % 3 != 0)
                {
                	g.drawImage(startCartoons[1], cartoonX, 62, 0);
                }
                else
                {
                	g.drawImage(startCartoons[0], cartoonX, 62, 0);
                }
                drawCenterString(g, "\u591c\u9ed1\u98ce\u9ad8...\u7535\u95ea\u96f7\u9e23...", 120, GREEN);
                drawCenterString(g, "\u662d\u793a\u7740\u8840\u96e8\u8165\u98ce\u7684\u53ae\u6740...", 140, GREEN);
                drawCenterString(g, "\u6765\u5427\uff0c\u52c7\u58eb\uff01", 160, GREEN);
                drawCenterString(g, "\u6218\u6597\u662f\u4f60\u6b64\u751f\u548c\u4f7f\u547d\uff01", 180, GREEN);
                drawCenterString(g, "\u6309\u4efb\u610f\u952e\u8df3\u8fc7...", 270, BLUE);
                break;

            default:
                break;
        }
    }

    /**
     * Negative codes -1 to -7 become the GameConstants keys; any other code, such as a digit,
     * passes unchanged into the keyCode field.
     */
    public final void keyPressed(int keyCode)
    {
        //把软键和方向键映射为游戏键值
        if(keyCode == -6)
            this.keyCode = GameConstants.KEY_LEFT_SOFT;
        else
        if(keyCode == -7)
            this.keyCode = GameConstants.KEY_RIGHT_SOFT;
        else
        if(keyCode == -1)
            this.keyCode = GameConstants.KEY_UP;
        else
        if(keyCode == -2)
            this.keyCode = GameConstants.KEY_DOWN;
        else
        if(keyCode == -3)
            this.keyCode = GameConstants.KEY_LEFT;
        else
        if(keyCode == -4)
            this.keyCode = GameConstants.KEY_RIGHT;
        else
        if(keyCode == -5)
            this.keyCode = GameConstants.KEY_OK;
        else
            this.keyCode = keyCode;

        switch(state)
        {
        case US_DISP_SOUND:
            // Players are built only when missing; if either fails, sound is turned off, and
            // playSound then returns before touching a player.
            if(this.keyCode == GameConstants.KEY_LEFT_SOFT || this.keyCode == GameConstants.KEY_OK)
            {
                mSoundOn = true;
                try
                {
                    if(bgPlayer == null)
                    {
                        bgPlayer = createPlayer("/bg.mid");
                    }
                    if(fightPlayer == null)
                    {
                        fightPlayer = createPlayer("/fight0.mid");
                    }
                } catch(MediaException e) {
                    mSoundOn = false;
                } catch(IOException e) {
                    mSoundOn = false;
                }
                playSound(bgPlayer, -1);
                setState(US_DISP_START);
            }
            else if(this.keyCode == GameConstants.KEY_RIGHT_SOFT)
            {
                setState(US_DISP_START);
            }
            break;

        case US_DISP_MENU:
            if(this.keyCode == GameConstants.KEY_OK || this.keyCode == GameConstants.KEY_LEFT_SOFT)
            {
                switch(menuIndex)
                {
                case MENU_START:
                    setState(US_DISP_FIGHT);
                    break;
                case MENU_HELP:
                    setState(US_DISP_HELP);
                    break;
                case MENU_OPTION:
                    setState(US_DISP_OPTIONS);
                    break;
                case MENU_CREDITS:
                    setState(US_DISP_CREDITS);
                    break;
                // Quitting ends the loop, drops the large references, releases GameConstants and
                // asks the MIDlet to exit.
                case MENU_QUIT:
                    stop();
                    running = false;
                    mGameThread = null;
                    bg = null;
                    hpBorder = null;
                    random = null;
                    textBuffer = null;
                    GameConstants.release();
                    System.gc();
                    GameMIDlet.instance.exitGame();
                    break;
                default:
                    break;
                }
            }
            else if(this.keyCode == GameConstants.KEY_UP || keyCode == KEY_NUM2)
            {
                moveMenuCursor(false);
            }
            else if(this.keyCode == GameConstants.KEY_DOWN || keyCode == KEY_NUM8)
            {
                moveMenuCursor(true);
            }
            else if(this.keyCode == GameConstants.KEY_RIGHT_SOFT)
            {
                mSoundOn = false;
                stopSound(bgPlayer);
                setState(US_DISP_START);
            }
            break;

        case US_DISP_HELP:
        case US_DISP_CREDITS:
        case US_DISP_OPTIONS:
            // Going back from these screens applies the music setting: on creates and plays
            // bgPlayer, off stops, closes and drops both players. Fight resources are released
            // either way.
            if(this.keyCode == GameConstants.KEY_RIGHT_SOFT)
            {
                if(mSoundOn)
                {
                    try
                    {
                        if(bgPlayer == null)
                        {
                            bgPlayer = createPlayer("/bg.mid");
                        }
                        if(fightPlayer == null)
                        {
                            fightPlayer = createPlayer("/fight0.mid");
                        }
                    } catch(MediaException e) {
                        mSoundOn = false;
                    } catch(IOException e) {
                        mSoundOn = false;
                    }
                    playSound(bgPlayer, -1);
                }
                else
                {
                    stopSound(bgPlayer);
                    if(bgPlayer != null)
                    {
                        bgPlayer.close();
                    }
                    bgPlayer = null;
                    stopSound(fightPlayer);
                    if(fightPlayer != null)
                    {
                        fightPlayer.close();
                    }
                    fightPlayer = null;
                }
                releaseGameResources();
                setState(US_DISP_MENU);
            }
            else if(this.keyCode == GameConstants.KEY_UP)
            {
                // Up and down wrap between the two option rows.
                optionIndex--;
                if(optionIndex < OPT_MUSIC)
                {
                    optionIndex = OPT_MODE;
                }
            }
            else if(this.keyCode == GameConstants.KEY_DOWN)
            {
                optionIndex++;
                if(optionIndex > OPT_MODE)
                {
                    optionIndex = OPT_MUSIC;
                }
            }
            else if(this.keyCode == GameConstants.KEY_LEFT || this.keyCode == GameConstants.KEY_RIGHT)
            {
                // Left or right toggles whichever option is selected.
                if(optionIndex == OPT_MUSIC)
                {
                    mSoundOn = !mSoundOn;
                }
                else if(optionIndex == OPT_MODE)
                {
                    if(mode == MODE_DARE)
                    {
                        mode = MODE_RANDOM;
                    }
                    else if(mode == MODE_RANDOM)
                    {
                        mode = MODE_DARE;
                    }
                }
            }
            break;

        case US_DISP_CHARS:
            // uNum runs 1 to 6 over two rows of three: left and right step along the numbers, so
            // they cross rows, and up and down jump by 3.
            if(this.keyCode == GameConstants.KEY_LEFT)
            {
                if(uNum > 1)
                {
                    uNum--;
                }
            }
            else if(this.keyCode == GameConstants.KEY_RIGHT)
            {
                if(uNum < 6)
                {
                    uNum++;
                }
            }
            else if(this.keyCode == GameConstants.KEY_UP)
            {
                if(uNum <= 6 && uNum > 3)
                {
                    uNum -= 3;
                }
            }
            else if(this.keyCode == GameConstants.KEY_DOWN)
            {
                if(uNum <= 3 && uNum > 0)
                {
                    uNum += 3;
                }
            }
            else if(this.keyCode == GameConstants.KEY_OK)
            {
                // Music switches to the fight track before the game screen builds the fighters.
                if(mSoundOn)
                {
                    stopSound(bgPlayer);
                    playSound(fightPlayer, -1);
                }
                setState(US_DISP_GAME);
            }
            else if(this.keyCode == GameConstants.KEY_LEFT_SOFT)
            {
                releaseGameResources();
                if(mSoundOn)
                {
                    stopSound(fightPlayer);
                    playSound(bgPlayer, -1);
                }
                setState(US_DISP_MENU);
            }
            break;

        case US_DISP_GAME:
            // Star toggles inputLocked on the user's fighter, and pound toggles pause together
            // with the clock's stopped flag.
            if(this.keyCode == KEY_STAR)
            {
                userRole.inputLocked = !userRole.inputLocked;
            }
            if(this.keyCode == KEY_POUND)
            {
                pauseFlag = !pauseFlag;
                // Pausing also flips stopped, the same flag that is set when a round ends.
                gameTimer.stopped = !gameTimer.stopped;
            }
            if(this.keyCode == GameConstants.KEY_RIGHT_SOFT)
            {
                // The break keeps this key from reaching the fighter.
                setState(US_DISP_CHARS);
                break;
            }
            // Keys reach the fighter only while both stand, time remains and the match is not
            // paused.
            if(userRole.health > 0 && computerRole.health > 0 && gameTimer.secondsLeft > 0 && !pauseFlag)
            {
                userRole.onKeyPressed(this.keyCode);
            }
            break;

        case US_DISP_START:
            setState(US_DISP_MENU);
            break;

        default:
            break;
        }
    }

    /**
     * The raw key code is passed on here, without the mapping keyPressed applies.
     */
    public final void keyReleased(int keyCode){
    	if(state == US_DISP_GAME && userRole.health > 0 && computerRole.health > 0)
    	{
    		userRole.releaseDirections(keyCode);
    	}
    }

    /**
     * A new thread is made only when mGameThread is null, which stop and quit both ensure.
     */
    public final void start()
    {
    	running = true;
    	if(mGameThread == null)
    	{
    		mGameThread = new Thread(this);
    	}
    	mGameThread.start();
    }

    public final void stop()
    {
    	// The loop notices this at the top of its next pass, after finishing the current tick.
    	running = false;
    	mGameThread = null;
    	System.gc();
    }

    private static void drawLeftString(Graphics g, String s, int color)
    {
        g.setColor(color);
        // Draws at the bottom-left, one character height plus 2 pixels above the bottom edge.
        g.drawString(s, 1, DEVICE_HEIGHT - GameConstants.CHAR_HEIGHT-2, 0);
    }

    private static void drawRightString(Graphics g, String m, int color)
    {
        g.setColor(color);
        // Right-aligns by counting CHAR_WIDTH per character, so it assumes each character has that
        // width.
        g.drawString(m, DEVICE_WIDTH-GameConstants.CHAR_WIDTH*m.length()-1,
        		DEVICE_HEIGHT-GameConstants.CHAR_HEIGHT-2, 0);
    }

    private static void drawCenterString(Graphics g,String str, int y, int color)
    {
        g.setColor(color);
        g.drawString(str, DEVICE_WIDTH>>1, y, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * 卷动背景，背景不会移出屏幕
     */
    private void scrollBG(int dx)
    {
    	// Moves only when bgx is already in range, then clamps: bg width 400 gives minX -160, and
    	// bgx -150 with dx -20 becomes -160.
    	int minX = DEVICE_WIDTH - bg.getWidth();
    	if(bgx >= minX && bgx <= 0)
    	{
    		bgx += dx;
    		if(bgx < minX)
    		{
    			bgx = minX;
    			return;
    		}
    		if(bgx > 0)
    		{
    			bgx = 0;
    		}
    	}
    }

    /**
     * Synchronized with the frame update, so a screen's setup finishes before run acts on the new
     * state.
     */
    private synchronized void setState(byte newState)
    {
    	if(state == newState)
    	{
    		return;
    	}
    	state = newState;
    	switch(newState)
    	{
    	case US_DISP_SOUND:
    		mSoundOn = false;
    		break;

    	case US_DISP_MENU:
    		// Entering the menu drops the intro images and loads the title images if missing;
    		// menuIndex restarts at the first item.
    		startCartoons = null;
    		System.gc();
    		try
    		{
    			if(titleImage == null)
    			{
    				titleImage = Image.createImage("/title.png");
    			}
    			if(gameNameImage == null)
    			{
    				gameNameImage = Image.createImage("/gameName.png");
    			}
    		} catch(IOException e) {
    			System.out.println("Logo image load failed!");
    		}
    		menuIndex = MENU_START;
    		break;

    	case US_DISP_HELP:
    	case US_DISP_CREDITS:
    	case US_DISP_OPTIONS:
    		break;

    	case US_DISP_FIGHT:
    		// All loading runs here in one call, so run sees 100 on its next tick; the timer
    		// starts at once with a 1000 ms period.
    		mLoadProgress = 0;
    		if(gameTimer == null)
    		{
    			gameTimer = new RoundTimer();
    		}
    		if(timer == null)
    		{
    			timer = new Timer();
    			timer.schedule(gameTimer, 0L, 1000L);
    		}
    		mLoadProgress = 10;
    		if(digitImages == null)
    		{
    			digitImages = UtilClass.splitImage("/num.png", 14, 19);
    		}
    		if(headPhotos == null)
    		{
    			headPhotos = UtilClass.splitImage("/head.png", 35, 42);
    		}
    		mLoadProgress = 30;
    		if(bustPhotos == null)
    		{
    			bustPhotos = UtilClass.splitImage("/bust.png", 70, 80);
    		}
    		mLoadProgress = 50;
    		if(hpBorder == null)
    		{
    			hpBorder = UtilClass.loadImage("/hpBound.png");
    		}
    		if(vsImage == null)
    		{
    			vsImage = UtilClass.loadImage("/vs.png");
    		}
    		if(winTipImage == null)
    		{
    			winTipImage = UtilClass.loadImage("/winTip.png");
    		}
    		mLoadProgress = 80;
    		mLoadProgress = 100;
    		break;

    	case US_DISP_CHARS:
    		// Picks reset to 1 only when no fighter exists, that is on first entry or after
    		// releaseGameResources; otherwise the last picks stay.
    		titleImage = null;
    		gameNameImage = null;
    		if(userRole == null)
    		{
    			uNum = 1;
    		}
    		if(computerRole == null)
    		{
    			vNum = 1;
    		}
    		break;

    	case US_DISP_GAME:
    		// Each entry starts a new match: scores and round count clear and both fighters are
    		// rebuilt for uNum and vNum.
    		pauseFlag = false;
    		roundCount = 0;
    		uScore = 0;
    		vScore = 0;
    		if(userRole != null)
    		{
    			userRole = null;
    		}
    		if(computerRole != null)
    		{
    			computerRole = null;
    		}
    		System.gc();
    		userRole = new Fighter();
    		computerRole = new Fighter();
    		userRole.loadCharacter(uNum, true, false);
    		computerRole.loadCharacter(vNum, false, true);
    		//背景图由对手决定
    		// The background follows the opponent's number and is reloaded only when that number
    		// changes or the image was released.
    		if(lastBgPic != vNum || bg == null)
    		{
    			bg = null;
    			switch(vNum)
    			{
    			case 2:
    				bg = UtilClass.loadImage("/bg_luzhishen.png");
    				break;
    			case 3:
    				bg = UtilClass.loadImage("/bg_panjinlian.png");
    				break;
    			case 4:
    				bg = UtilClass.loadImage("/bg_gaoyanei.png");
    				break;
    			case 5:
    				bg = UtilClass.loadImage("/bg_wusong.png");
    				break;
    			case 6:
    				bg = UtilClass.loadImage("/bg_lishishi.png");
    				break;
    			default:
    				bg = UtilClass.loadImage("/bg_songjiang.png");
    				break;
    			}
    			lastBgPic = vNum;
    			// Centres the background: width 400 gives bgx (240 - 400) >> 1 = -80.
    			bgx = DEVICE_WIDTH - bg.getWidth() >> 1;
    			bgy = DEVICE_HEIGHT - bg.getHeight() >> 1;
    		}
    		// Sets roundCount to 1 and the clock to 60 for the first round.
    		resetRound();
    		break;

    	case US_DISP_START:
    		// The intro starts off-screen at -131; run adds 3 per tick, so it stops at -5 after 42
    		// ticks, then counts up to 100 before the menu.
    		cartoonCount = 0;
    		cartoonX = -131;
    		if(startCartoons == null)
    		{
    			startCartoons = new Image[2];
    			try
    			{
    				startCartoons[0] = Image.createImage("/startCartoon0.png");
    				startCartoons[1] = Image.createImage("/startCartoon1.png");
    			} catch(IOException e) {
    				System.out.println("Start Cartoon image load failed!");
    			}
    		}
    		break;

    	default:
    		break;
    	}
    }

    /**
     * Opens a bundled MIDI file and prefetches it so later starts play quickly; failures go to the
     * caller.
     */
    private Player createPlayer(String path) throws IOException, MediaException
    {
    	InputStream in = getClass().getResourceAsStream(path);
    	Player player = Manager.createPlayer(in, "audio/midi");
    	player.prefetch();
    	return player;
    }

    /**
     * Does nothing while sound is off or the player is already playing; a loop count of -1 repeats
     * the track without end.
     */
    private void playSound(Player player, int loopCount)
    {
    	if(mSoundOn)
    	{
    		try
    		{
    			if(player.getState() == Player.STARTED)
    			{
    				return;
    			}
    			player.setLoopCount(loopCount);
    			player.start();
    		} catch(MediaException e) {
    			System.out.println("Sound can not start!");
    		}
    	}
    }

    /**
     * Skips a missing player and one that is only prefetched, which has nothing to stop.
     */
    private static void stopSound(Player player)
    {
    	try
    	{
    		if(player == null || player.getState() == Player.PREFETCHED)
    		{
    			return;
    		}
    		player.stop();
    	} catch(MediaException e) {
    		System.out.println("Sound can stop error!");
    	}
    }

    /**
     * Wraps both ways: down from MENU_QUIT returns to MENU_START, and up from MENU_START goes to
     * MENU_QUIT.
     */
    private void moveMenuCursor(boolean down)
    {
    	if(down)
    	{
    		if(menuIndex < MENU_QUIT)
    		{
    			menuIndex++;
    			return;
    		}
    		menuIndex = MENU_START;
    		return;
    	}
    	if(menuIndex > MENU_START)
    	{
    		menuIndex--;
    		return;
    	}
    	menuIndex = MENU_QUIT;
    }

    /**
     * Cancels the round timer and drops all fight objects, so the next loading screen rebuilds
     * them; with the fighters null, the select screen also resets uNum and vNum to 1.
     */
    private void releaseGameResources()
    {
    	bg = null;
    	gameTimer = null;
    	if(timer != null)
    	{
    		timer.cancel();
    	}
    	timer = null;
    	userRole = null;
    	computerRole = null;
    	digitImages = null;
    	hpBorder = null;
    	uBound = null;
    	vBound = null;
    	bustPhotos = null;
    	headPhotos = null;
    	vsImage = null;
    	winTipImage = null;
    	System.gc();
    }
}
