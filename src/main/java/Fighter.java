/*
 * Models one fighter in a two-fighter game. It cuts a character's 25 sprites from a sheet, builds
 * 18 motion tables for that character, turns key presses or random computer choices into numbered
 * actions, and moves and draws the sprite one frame per update. Key presses come in through
 * onKeyPressed and releaseDirections, which set the keyDown flags and a three-key history that can
 * start a special action. update reads those flags, calls setAction, applies walking and motion
 * offsets to posX and advances frameIndex, and draw renders the sprite that motions[animId] names
 * for that frame. setAction is the one place that maps an action number to a motion and restarts
 * its frames, and when inputLocked is true decideAction picks actions from the opponent's distance
 * and action. loadCharacter must run before update or draw because both index sprites and motions,
 * and reset sets the starting position, health and special charge.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class handles everything related to a character. Since loading a character
 * will result in a bunch of images available, the load operation is also
 * performed in this class. The sprites are cut from the character's sheet only
 * the first time a character is loaded into this fighter.
 */
public final class Fighter {
	// Attributes marked as package can be referenced directly externally.

	/**
	 * When true, key input is ignored and the fighter is driven by decideAction.
	 */
	boolean inputLocked;


	// Special attributes to control AI fighter action
	/**
	 * start to perform the action logic for AI fighter
	 */
	private boolean actionDue;
	/**
	 * Frames counted since the last AI decision.
	 */
	private int actionTicks;
	
	/**
	 * Used only by decideAction. Math.abs(rnd.nextInt() % n) yields a value from 0 to n-1, because
	 * the remainder of a Java int division keeps the sign of the dividend and abs folds negative
	 * results back into that range.
	 */
	private Random rnd=new Random();

	// Special action control
	/**
	 * Suggests that we have started performing a special action and do
	 * not record key combos in this state.
	 */
	private boolean actionStarted;
	
	/**
	 * Time of the last key that was recorded in the combo history. onKeyPressed compares it with
	 * the next press, and a gap over 300 ms starts a new history.
	 */
	private long lastKeyTime; //Milliseconds

	/**
	 * Working value in onKeyPressed: the time of the current press, compared with lastKeyTime.
	 */
	private long nowTime;
	/**
	 * Gap in milliseconds between the current and the previous combo key. It is set back to 0 once
	 * the key has been recorded.
	 */
	private long keyGap;
	/**
	 * Pressed-key flags: 0-3 for the keys 1, 7, 4 and 5, 4-5 for the keys 6 and 9.
	 */
	private boolean[] keyDown = new boolean[6];

	/**
	 * Key codes in the order they were pressed. Unused slots hold 0, and the MIDP KEY_NUM codes
	 * are the characters '0' to '9' (48 to 57), so a slot that is not filled cannot match a combo
	 * entry.
	 */
	private int[] keyHistory = new int[3]; // support special keys up to 3 keys
	
	/**
	 * Number of filled slots in keyHistory, from 0 to 3. recordKey writes the next key at this
	 * index.
	 */
	private int keyHistoryCount;

	/**
	 * Key sequences that trigger a special action when not facing left.
	 */
	private static int[][] comboNormal = {
			{ Canvas.KEY_NUM7, Canvas.KEY_NUM4, Canvas.KEY_NUM9 },
			{ Canvas.KEY_NUM7, Canvas.KEY_NUM5, Canvas.KEY_NUM6 },
			{ Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6 }, };

	/**
	 * Key sequences that trigger a special action when facing left.
	 */
	private static int[][] comboFlipped = {
			{ Canvas.KEY_NUM7, Canvas.KEY_NUM5, Canvas.KEY_NUM9 },
			{ Canvas.KEY_NUM7, Canvas.KEY_NUM4, Canvas.KEY_NUM6 },
			{ Canvas.KEY_NUM5, Canvas.KEY_NUM4, Canvas.KEY_NUM6 }, };

	/**
	 * Points to the key sequence table that is valid for the current facing.
	 */
	private int[][] comboTable;
	/**
	 * True if the last pressed key was one of the movement keys 1, 4, 5 or 7.
	 */
	private boolean lastKeyWasMove;
	/*
	 *  basic character attributes that are used in decision logic
	 */
	/**
	 * the absolute x position of the character
	 */
	int posX;
	/**
	 * the absolute y of the character's bottom position, i.e. the position where
	 * the character is on the ground.
	 */
	int groundY;
	/**
	 * Set to 100 by reset. At 0 or below, decideAction stops choosing actions for either fighter
	 * and update pauses 150 ms on each call.
	 */
	int health;

	/**
	 * Lags behind health: update lowers it by one per frame until it equals health. When it
	 * reaches 0 or below, a finishing action in the range 8 to 23 leads to action 8 instead of
	 * back to standing.
	 */
	int trailingHealth;

	/**
	 * Also decides which edge posX marks. Facing right, posX is the left edge of the sprite.
	 * Facing left, draw puts the mirrored image at posX - width, so posX is its right edge.
	 */
	boolean facingLeft;
	/**
	 * Walking direction: true moves to the left, false to the right.
	 */
	private boolean walkingLeft;
	/**
	 * If the character is used for player (not for computer)
	 */
	private boolean isPlayer;
	/**
	 * The motions corresponding to each supported action for the current
	 * character.
	 */
	Motion[] motions; // animID
	/**
	 * All the sprite images are stored in the sprites array such that all
	 * motions can reference them for rendering purpose.
	 */
	FrameBox[] sprites;
	
	/**
	 * the mapping in motions[] for current action (motion)
	 */
	byte animId; // Local (animation) id currently in display.
	/**
	 * The current frame of the current motion
	 */
	int frameIndex; // Sprite frame being displayed for the current animation

	/**
	 * Set when action 12 or 13 starts and cleared when a motion ends.
	 */
	boolean attackStarted;
	/**
	 * True if we can perform a special action via key combo. 
	 */
	private boolean specialReady;
	/**
	 * the absolute time (i.e System.currentTimeMillis) when we start
	 * charging the special action.
	 */
	private long specialStartTime;
	/**
	 * It is calculated based on start time so it does not need to be set
	 * always when recording key combo for an action
	 */
	long specialCharge;
	/**
	 * Action number. setAction maps it to a motion: 1 and unlisted values use motion 0, 3 walks,
	 * and 12 to 19 are the attack actions that isAttacking reports.
	 */
	byte action; // Current action
	/**
	 * Written by setAction before each change, and forced to 1 when a special action 12 or 13
	 * starts. wasAttacking reads it, and update reads it to decide whether to return to action 4.
	 */
	byte prevAction; // Action before the current one
	/**
	 * Set to 1 when the knock-back of a hit ends; any change of action sets it back to 0.
	 */
	int hitState;

	/**
	 * Index 0 is an empty entry so that character ids 1 to 6, as passed to loadCharacter, index
	 * this array directly.
	 */
	public static final String[] heroNames = { "", "宋江", "鲁智深", "潘金莲", "高衙内",
			"武松", "李师师" }; // index starts from 1
	

	/**
	 * Puts the fighter back in its starting state for a new round. The player starts at x 40
	 * facing right, and the computer fighter starts at x 200 facing left, so they begin facing
	 * each other. The sprites and motions from loadCharacter are kept.
	 */
	public final void reset() {
		if (isPlayer) {
			facingLeft = false;
			posX = 40;
		} else {
			facingLeft = true;
			posX = 200;
		}
		// prevAction is set after setAction, which stores the old action there, so the starting
		// state does not look like it followed an attack.
		setAction((byte) 1);
		prevAction=1;
		health = 100;
		trailingHealth = 100;
		groundY = 249;
		actionStarted=false;
		attackStarted = false;
		// clearKeys resets only the six pressed flags. Any leftover combo history is cleared by
		// the gap check in onKeyPressed once the next key comes more than 300 ms after
		// lastKeyTime.
		clearKeys(); // Avoid remembering pressed keys when fight changes
		// Allow fighters to charge up initially to encourage initial attack
		
		specialReady = true;
		// 2000 ms is the same cap that update applies while charging, so the fighter starts fully
		// charged and a combo or a computer choice of 12 or 13 works at once.
		specialCharge = 2000L;
		
		// Starting the key clock here means the first press after reset is timed from the reset. A
		// press more than 300 ms later starts a fresh combo history.
		lastKeyTime=System.currentTimeMillis();
		nowTime=System.currentTimeMillis();
	}

	/**
	 * Loads the character with the given id (1 to 6, as in heroNames) for a player or a computer
	 * fighter. lock becomes inputLocked, so a locked fighter is driven by decideAction and not by
	 * keys. An id of 0 changes nothing. The sprites are built only while the sprites array is
	 * null, so a later call with another id keeps the first sprites, while loadMotions always
	 * rebuilds the motion tables for the id given.
	 */
	public final void loadCharacter(byte id, boolean isPlayer, boolean lock) {
		if (0==id) return;
		this.inputLocked = lock; 
		this.isPlayer = isPlayer;
		
		// player is only a second name for this object. The block below writes into this fighter's
		// own sprites array.
		Fighter player = this;

		// The sprites are cut from the sheet only once
		if (player.sprites == null) {
			// 25 sprite slots, each with a FrameBox made in advance. The spriteIds arrays of the
			// motion tables index into this array, and stepBack reads slots 0 and 4 directly.
			player.sprites = new FrameBox[25];
			for (int i = 0; i < player.sprites.length; i++) {
				player.sprites[i] = new FrameBox();
			}

			// The default branch handles id 1 and any other id not matched by cases 2 to 6. Each
			// branch reads one sheet from the JAR root and cuts out 25 regions.
			switch (id) {
			// File name mapping to the hero names index
			default:
				try {
					// Image.createImage(src, x, y, width, height, transform) copies a rectangle of
					// the sheet into its own image. Transform 0 means the region is used as it is,
					// with no rotation or mirroring. Mirroring for a fighter facing left happens
					// later in draw.
					Image songArrayTemp = Image.createImage("/songjiang.png");//宋江 
					player.sprites[0].image = Image.createImage(songArrayTemp, 1, 1, 44, 74, 0);
					player.sprites[1].image = Image.createImage(songArrayTemp, 46, 2, 45, 73, 0);
					player.sprites[2].image = Image.createImage(songArrayTemp, 223, 235, 84, 74, 0);
					player.sprites[3].image = Image.createImage(songArrayTemp, 3, 303, 83, 63, 0);
					player.sprites[4].image = Image.createImage(songArrayTemp, 96, 3, 47, 74, 0);
					player.sprites[5].image = Image.createImage(songArrayTemp, 184, 4, 38, 75, 0);

					player.sprites[6].image = Image.createImage(songArrayTemp, 172, 234, 47, 61, 0);
					player.sprites[7].image = Image.createImage(songArrayTemp, 88, 310, 87, 60, 0);
					player.sprites[8].image = Image.createImage(songArrayTemp, 182, 309, 85, 61, 0);
					player.sprites[9].image = Image.createImage(songArrayTemp, 275, 312, 83, 61, 0);
					player.sprites[10].image = Image.createImage(songArrayTemp, 304, 62, 58, 73, 0);
					player.sprites[11].image = Image.createImage(songArrayTemp, 4, 80, 75, 77, 0);
					player.sprites[12].image = Image.createImage(songArrayTemp, 309, 250, 57, 59, 0);
					player.sprites[13].image = Image.createImage(songArrayTemp, 81, 82, 67, 59, 0);

					player.sprites[14].image = Image.createImage(songArrayTemp, 152, 90, 77, 54, 0);
					player.sprites[15].image = Image.createImage(songArrayTemp, 234, 2, 47, 71, 0);
					player.sprites[16].image = Image.createImage(songArrayTemp, 106, 156, 50, 68, 0);
					player.sprites[17].image = Image.createImage(songArrayTemp, 38, 269, 41, 51, 0);
					player.sprites[18].image = Image.createImage(songArrayTemp, 232, 81, 69, 61, 0);
					player.sprites[19].image = Image.createImage(songArrayTemp, 9, 160, 85, 62, 0);
					player.sprites[20].image = Image.createImage(songArrayTemp, 243, 146, 74, 43, 0);
					player.sprites[21].image = Image.createImage(songArrayTemp, 241, 192, 78, 40, 0);

					player.sprites[22].image = Image.createImage(songArrayTemp, 124, 229, 45, 79, 0);
					player.sprites[23].image = Image.createImage(songArrayTemp, 77, 225, 45, 73, 0);
					player.sprites[24].image = Image.createImage(songArrayTemp, 154, 0, 41, 72, 0);
					
				} catch (IOException e) {
					// When the sheet cannot be read, the exception is caught here, a message is
					// printed and the method goes on to the size loop.
					System.out.println("加载角色1失败！");
				}
				// Records image size w/ h
				for (int i = 0; i < player.sprites.length; i++) {
					player.sprites[i].width = player.sprites[i].image.getWidth();
					player.sprites[i].height = player.sprites[i].image.getHeight();
				}
				break;
			// Same layout as the default branch with another sheet. The motion tables of every
			// character refer to these slots by the same numbers, so slot i has the same role for
			// each character.
			case 2:
				try {
					Image luArrayTemp = Image.createImage("/luzhishen.png");//鲁智深
					player.sprites[0].image = Image.createImage(luArrayTemp, 14, 178, 52, 76, 0);
					player.sprites[1].image = Image.createImage(luArrayTemp, 77, 182, 52, 72, 0);
					player.sprites[2].image = Image.createImage(luArrayTemp, 222, 261, 106, 62, 0);
					player.sprites[3].image = Image.createImage(luArrayTemp, 219, 328, 105, 62, 0);
					player.sprites[4].image = Image.createImage(luArrayTemp, 354, 100, 49, 75, 0);
					player.sprites[5].image = Image.createImage(luArrayTemp, 417, 101, 54, 77, 0);
					player.sprites[6].image = Image.createImage(luArrayTemp, 88, 296, 47, 54, 0);
					player.sprites[7].image = Image.createImage(luArrayTemp, 155, 268, 62, 103, 0);
					player.sprites[8].image = Image.createImage(luArrayTemp, 8, 379, 101, 71, 0);
					player.sprites[9].image = Image.createImage(luArrayTemp, 110, 384, 95, 64, 0);
					player.sprites[10].image = Image.createImage(luArrayTemp, 148, 180, 67, 76, 0);
					player.sprites[11].image = Image.createImage(luArrayTemp, 220, 179, 65, 78, 0);
					player.sprites[12].image = Image.createImage(luArrayTemp, 418, 15, 52, 59, 0);
					player.sprites[13].image = Image.createImage(luArrayTemp, 274, 105, 66, 59, 0);
					player.sprites[14].image = Image.createImage(luArrayTemp, 186, 102, 70, 61, 0);
					player.sprites[15].image = Image.createImage(luArrayTemp, 369, 194, 43, 65, 0);
					player.sprites[16].image = Image.createImage(luArrayTemp, 7, 7, 63, 74, 0);
					player.sprites[17].image = Image.createImage(luArrayTemp, 38, 269, 41, 51, 0);
					player.sprites[18].image = Image.createImage(luArrayTemp, 14, 100, 57, 63, 0);
					player.sprites[19].image = Image.createImage(luArrayTemp, 84, 106, 86, 55, 0);
					player.sprites[20].image = Image.createImage(luArrayTemp, 171, 17, 82, 57, 0);
					player.sprites[21].image = Image.createImage(luArrayTemp, 267, 37, 84, 40, 0);
					player.sprites[22].image = Image.createImage(luArrayTemp, 16, 268, 53, 82, 0);
					player.sprites[23].image = Image.createImage(luArrayTemp, 311, 402, 49, 48, 0);
					player.sprites[24].image = Image.createImage(luArrayTemp, 154, 0, 4, 72, 0);
				} catch (IOException e) {
					System.out.println("加载角色2失败！");
				}
				// Records image size w/ h
				for (int i = 0; i < player.sprites.length; i++) {
					player.sprites[i].width = player.sprites[i].image.getWidth();
					player.sprites[i].height = player.sprites[i].image.getHeight();
				}
				break;

			// Same slot layout, cut from the third character's sheet.
			case 3:
				try {
					Image panArrayTemp = Image.createImage("/panjinlian.png");//潘金莲
					player.sprites[0].image = Image.createImage(panArrayTemp, 51, 4, 42, 85, 0);
					player.sprites[1].image = Image.createImage(panArrayTemp, 4, 3, 44, 85, 0);
					player.sprites[2].image = Image.createImage(panArrayTemp, 202, 268, 47, 68, 0);
					player.sprites[3].image = Image.createImage(panArrayTemp, 257, 276, 63, 56, 0);
					player.sprites[4].image = Image.createImage(panArrayTemp, 98, 3, 37, 86, 0);
					player.sprites[5].image = Image.createImage(panArrayTemp, 4, 3, 44, 85, 0);
					player.sprites[6].image = Image.createImage(panArrayTemp, 140, 20, 43, 58, 0);
					player.sprites[7].image = Image.createImage(panArrayTemp, 316, 178, 80, 102, 0);
					player.sprites[8].image = Image.createImage(panArrayTemp, 2, 327, 105, 71, 0);
					player.sprites[9].image = Image.createImage(panArrayTemp, 188, 340, 101, 54, 0);
					player.sprites[10].image = Image.createImage(panArrayTemp, 245, 3, 53, 84, 0);
					player.sprites[11].image = Image.createImage(panArrayTemp, 2, 91, 76, 73, 0);
					player.sprites[12].image = Image.createImage(panArrayTemp, 140, 20, 43, 58, 0);
					player.sprites[13].image = Image.createImage(panArrayTemp, 83, 101, 59, 58, 0);
					player.sprites[14].image = Image.createImage(panArrayTemp, 145, 106, 76, 49, 0);
					player.sprites[15].image = Image.createImage(panArrayTemp, 187, 6, 40, 78, 0);
					player.sprites[16].image = Image.createImage(panArrayTemp, 180, 165, 49, 82, 0);
					player.sprites[17].image = Image.createImage(panArrayTemp, 38, 69, 41, 51, 0);
					player.sprites[18].image = Image.createImage(panArrayTemp, 227, 103, 77, 41, 0);
					player.sprites[19].image = Image.createImage(panArrayTemp, 145, 106, 76, 49, 0);
					player.sprites[20].image = Image.createImage(panArrayTemp, 6, 256, 84, 38, 0);
					player.sprites[21].image = Image.createImage(panArrayTemp, 9, 298, 97, 27, 0);
					player.sprites[22].image = Image.createImage(panArrayTemp, 152, 250, 40, 90, 0);
					player.sprites[23].image = Image.createImage(panArrayTemp, 110, 256, 33, 83, 0);
					player.sprites[24].image = Image.createImage(panArrayTemp, 154, 10, 4, 72, 0);
				} catch (IOException e) {
					System.out.println("加载角色3失败！");
				}
				// Records image size w/ h
				for (int i = 0; i < player.sprites.length; i++) {
					player.sprites[i].width = player.sprites[i].image.getWidth();
					player.sprites[i].height = player.sprites[i].image.getHeight();
				}
				break;

			// Same slot layout, cut from the fourth character's sheet.
			case 4:
				try {
					Image gaoValArray = Image.createImage("/gaoyanei.png");//高衙内
					player.sprites[0].image = Image.createImage(gaoValArray, 390, 60, 44, 68, 0);
					player.sprites[1].image = Image.createImage(gaoValArray, 382, 134, 43, 64, 0);
					player.sprites[2].image = Image.createImage(gaoValArray, 280, 284, 82, 68, 0);
					player.sprites[3].image = Image.createImage(gaoValArray, 366, 287, 78, 49, 0);
					player.sprites[4].image = Image.createImage(gaoValArray, 233, 120, 46, 76, 0);
					player.sprites[5].image = Image.createImage(gaoValArray, 296, 123, 46, 74, 0);
					player.sprites[6].image = Image.createImage(gaoValArray, 374, 226, 54, 46, 0);

					player.sprites[7].image = Image.createImage(gaoValArray, 2, 277, 84, 60, 0);
					player.sprites[8].image = Image.createImage(gaoValArray, 97, 279, 76, 67, 0);
					player.sprites[9].image = Image.createImage(gaoValArray, 188, 282, 86, 67, 0);
					player.sprites[10].image = Image.createImage(gaoValArray, 8, 199, 70, 68, 0);
					player.sprites[11].image = Image.createImage(gaoValArray, 90, 200, 73, 71, 0);
					player.sprites[12].image = Image.createImage(gaoValArray, 246, 221, 45, 53, 0);
					player.sprites[13].image = Image.createImage(gaoValArray, 146, 59, 64, 53, 0);
					player.sprites[14].image = Image.createImage(gaoValArray, 240, 10, 75, 49, 0);

					player.sprites[15].image = Image.createImage(gaoValArray, 311, 216, 47, 61, 0);
					player.sprites[16].image = Image.createImage(gaoValArray, 6, 9, 52, 77, 0);
					player.sprites[17].image = Image.createImage(gaoValArray, 38, 269, 41, 51, 0);
					player.sprites[18].image = Image.createImage(gaoValArray, 145, 121, 75, 67, 0);
					player.sprites[19].image = Image.createImage(gaoValArray, 64, 106, 73, 59, 0);
					player.sprites[20].image = Image.createImage(gaoValArray, 146, 8, 76, 47, 0);

					player.sprites[21].image = Image.createImage(gaoValArray, 228, 84, 84, 24, 0);
					player.sprites[22].image = Image.createImage(gaoValArray, 9, 100, 33, 78, 0);
					player.sprites[23].image = Image.createImage(gaoValArray, 383, 12, 59, 40, 0);
					player.sprites[24].image = Image.createImage(gaoValArray, 154, 0, 4, 72, 0);
					
				} catch (IOException e) {
					System.out.println("加载角色4失败！");
				}
				// Records image size w/ h
				for (int i = 0; i < player.sprites.length; i++) {
					player.sprites[i].width = player.sprites[i].image.getWidth();
					player.sprites[i].height = player.sprites[i].image.getHeight();
				}

				break;

			// Same slot layout, cut from the fifth character's sheet.
			case 5:
				try {
					Image wuArray = Image.createImage("/wusong.png");//武松
					player.sprites[0].image = Image.createImage(wuArray, 205, 84, 45, 73, 0);
					player.sprites[1].image = Image.createImage(wuArray, 146, 82, 45, 75, 0);
					player.sprites[2].image = Image.createImage(wuArray, 144, 169, 70, 65, 0);
					player.sprites[3].image = Image.createImage(wuArray, 307, 171, 72, 59, 0);				
					player.sprites[4].image = Image.createImage(wuArray, 459, 6, 36, 76, 0);
					player.sprites[5].image = Image.createImage(wuArray, 146, 82, 45, 75, 0);
					player.sprites[6].image = Image.createImage(wuArray, 401, 7, 31, 76, 0);

					player.sprites[7].image = Image.createImage(wuArray, 8, 260, 61, 69, 0);
					player.sprites[8].image = Image.createImage(wuArray, 143, 241, 48, 99, 0);
					player.sprites[9].image = Image.createImage(wuArray, 313, 246, 34, 82, 0);
					player.sprites[10].image = Image.createImage(wuArray, 455, 91, 72, 75, 0);
					player.sprites[11].image = Image.createImage(wuArray, 65, 162, 66, 70, 0);
					player.sprites[12].image = Image.createImage(wuArray, 268, 18, 41, 53, 0);
					player.sprites[13].image = Image.createImage(wuArray, 321, 18, 58, 53, 0);
					player.sprites[14].image = Image.createImage(wuArray, 377, 104, 72, 50, 0);

					player.sprites[15].image = Image.createImage(wuArray, 470, 216, 48, 56, 0);
					player.sprites[16].image = Image.createImage(wuArray, 9, 9, 46, 74, 0);
					player.sprites[17].image = Image.createImage(wuArray, 38, 26, 41, 51, 0);
					player.sprites[18].image = Image.createImage(wuArray, 11, 96, 50, 49, 0);
					player.sprites[19].image = Image.createImage(wuArray, 69, 86, 68, 67, 0);
					player.sprites[20].image = Image.createImage(wuArray, 121, 19, 77, 47, 0);

					player.sprites[21].image = Image.createImage(wuArray, 259, 139, 75, 22, 0);
					player.sprites[22].image = Image.createImage(wuArray, 344, 79, 28, 80, 0);
					player.sprites[23].image = Image.createImage(wuArray, 12, 165, 44, 59, 0);
					player.sprites[24].image = Image.createImage(wuArray, 154, 0, 4, 72, 0);
				} catch (IOException e) {
					System.out.println("加载角色5失败！");
				}

				// Records image size w/ h
				for (int i = 0; i < player.sprites.length; i++) {
					player.sprites[i].width = player.sprites[i].image.getWidth();
					player.sprites[i].height = player.sprites[i].image.getHeight();
				}
				break;

			// Same slot layout, cut from the sixth character's sheet.
			case 6:
				try {
					Image liArray = Image.createImage("/lishishi.png");//李师师
					player.sprites[0].image = Image.createImage(liArray, 6, 9, 39, 82, 0);
					player.sprites[1].image = Image.createImage(liArray, 46, 11, 42, 80, 0);
					player.sprites[2].image = Image.createImage(liArray, 150, 280, 98, 49, 0);
					player.sprites[3].image = Image.createImage(liArray, 272, 296, 98, 49, 0);				
					player.sprites[4].image = Image.createImage(liArray, 201, 193, 44, 82, 0);
					player.sprites[5].image = Image.createImage(liArray, 259, 207, 40, 84, 0);	
					player.sprites[6].image = Image.createImage(liArray, 285, 198, 43, 65, 0);
					player.sprites[7].image = Image.createImage(liArray, 144, 335, 69, 94, 0);
					player.sprites[8].image = Image.createImage(liArray, 223, 336, 52, 92, 0);
					player.sprites[9].image = Image.createImage(liArray, 285, 361, 83, 66, 0);
					player.sprites[10].image = Image.createImage(liArray, 302, 13, 76, 73, 0);
					player.sprites[11].image = Image.createImage(liArray, 168, 104, 75, 81, 0);
					player.sprites[12].image = Image.createImage(liArray, 307, 214, 44, 59, 0);
					player.sprites[13].image = Image.createImage(liArray, 84, 288, 58, 58, 0);
					
					player.sprites[14].image = Image.createImage(liArray, 11, 289, 67, 57, 0);
					player.sprites[15].image = Image.createImage(liArray, 320, 105, 50, 88, 0);
					player.sprites[16].image = Image.createImage(liArray, 53, 109, 47, 78, 0);
					player.sprites[17].image = Image.createImage(liArray, 38, 26, 6, 51, 0);
					player.sprites[18].image = Image.createImage(liArray, 9, 197, 60, 76, 0);
					player.sprites[19].image = Image.createImage(liArray, 76, 200, 63, 73, 0);
					player.sprites[20].image = Image.createImage(liArray, 247, 156, 66, 46, 0);
					player.sprites[21].image = Image.createImage(liArray, 187, 70, 74, 20, 0);
					player.sprites[22].image = Image.createImage(liArray, 94, 19, 39, 73, 0);
					player.sprites[23].image = Image.createImage(liArray, 188, 11, 45, 42, 0);
					player.sprites[24].image = Image.createImage(liArray, 154, 0, 4, 72, 0);
					
				} catch (IOException e) {
					System.out.println("加载角色6失败！");
				}

				// Records image size w/ h
				for (int i = 0; i < player.sprites.length; i++) {
					player.sprites[i].width = player.sprites[i].image.getWidth();
					player.sprites[i].height = player.sprites[i].image.getHeight();
				}
				break;
			}
		}
	
		// load special actions
		loadMotions(id);

	}
	/**
	 * Builds the motion table of the given character. Each motion lists its
	 * sprite ids and the x and y offsets of each frame.
	 */
	private void loadMotions(byte id)
	{
		// The old table is dropped and System.gc is requested before the new arrays are allocated,
		// so a character change does not hold both tables at once.
		if (motions!=null) {
			motions=null;
			System.gc();
		}
		// Each branch fills 18 motions. spriteIds picks the sprite for each frame, stepX is added
		// to posX in update on each frame, and stepY is the vertical offset that draw applies to
		// that frame alone. setAction maps actions to these slots: 1 to 0, 3 to 1, 12 to 2, 13 to
		// 3, 14 to 4, 15 to 5, 4 to 6, 16 to 7, 17 to 8, 9 to 9, 18 to 10, 19 to 11, 20 to 12, 21
		// to 13, 22 to 14, 8 to 15, 5 to 16 and 6 to 17. For an id outside 1 to 6 no branch
		// matches, and motions stays null.
		if (id==1) {
			motions=new Motion[18];
			{
			// Motion 0 (action 1 and unlisted actions) lasts 10 frames: sprite 0 for five updates,
			// then sprite 1 for five. The offset arrays are new int arrays, so they are all zero
			// and the fighter stays in place.
			int[] spid ={0,0,0,0,0,1,1,1,1,1};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[0]=new Motion();
			motions[0].spriteIds=spid;
			motions[0].stepX=sx;
			motions[0].stepY=sy;
			}
			{
			// Motion 1 (action 3, walking) has zero offsets. The movement comes from the fixed
			// 3-pixel shift in update, in the direction of walkingLeft.
			int[] spid ={4,4,4,4,4,4,5,5,5,5,5,5};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[1]=new Motion();
			motions[1].spriteIds=spid;
			motions[1].stepX=sx;
			motions[1].stepY=sy;
			}
			{
			// Motion 2 (action 12). stepX adds up to 16 × 4 = 64 pixels toward the facing
			// direction. stepY is not added up: frame 3, with -18, is drawn 18 pixels above the
			// ground, and the last frame returns to 0.
			int[] spid={0,6,3,2,3,2,3,2,3,2,3,2,3,2,3,6,0};
			int[] sx={4,4,4,4,4,4,4,4,4,4,4,4,4,4,4,4,0};
			int[] sy={0,-6,-13,-18,-16,-18,-16,-18,-16,-18,-16,-18,-16,-13,-6,-3,0};
			motions[2]=new Motion();
			motions[2].spriteIds=spid;
			motions[2].stepX=sx;
			motions[2].stepY=sy;
			}
			{
			// Motion 3 (action 13) moves 3 × 6 + 6 × 4 = 42 pixels forward in 18 frames. The
			// sprite rises to -60 at frames 8 and 9 and is back on the ground for the last two
			// frames.
			int[] spid={7,8,9,7,8,9,7,8,9,7,8,9,7,8,9,7,8,9};
			int[] sx={6,6,6,4,4,4,4,4,4,0,0,0,0,0,0,0,0,0};
			int[] sy={0,-6,-14,-22,-32,-40,-46,-52,-60,-60,-52,-44,-36,-28,-18,-8,0,0};
			motions[3]=new Motion();
			motions[3].spriteIds=spid;
			motions[3].stepX=sx;
			motions[3].stepY=sy;
			}
			{
			// Motion 4 (action 14) shows one sprite for six frames in place. Action 14 lies in the
			// range 8 to 23, so when the six frames end, update returns the fighter to action 1 or
			// 4.
			int[] spid={10,10,10,10,10,10};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[4]=new Motion();
			motions[4].spriteIds=spid;
			motions[4].stepX=sx;
			motions[4].stepY=sy;
			}
			{
			// Motion 5 (action 15): six frames of sprite 11 in place.
			int[] spid={11,11,11,11,11,11};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[5]=new Motion();
			motions[5].spriteIds=spid;
			motions[5].stepX=sx;
			motions[5].stepY=sy;
			}
			{
			// Motion 6 (action 4) has two frames. Action 4 is outside the range 8 to 23, so at
			// each wrap update leaves it running, and it loops while key 7 stays held.
			int[] spid={12,12};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[6]=new Motion();
			motions[6].spriteIds=spid;
			motions[6].stepX=sx;
			motions[6].stepY=sy;
			}
			{
			// Motion 7 (action 16, key 6 pressed during action 4): six frames of sprite 13 in
			// place.
			int[] spid={13,13,13,13,13,13};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[7]=new Motion();
			motions[7].spriteIds=spid;
			motions[7].stepX=sx;
			motions[7].stepY=sy;
			}
			{
			// Motion 8 (action 17, key 9 pressed during action 4): six frames of sprite 14 in
			// place.
			int[] spid={14,14,14,14,14,14};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[8]=new Motion();
			motions[8].spriteIds=spid;
			motions[8].stepX=sx;
			motions[8].stepY=sy;
			}
			{
			// Motion 9 (action 9, key 1) has 14 frames. stepY climbs by 12 a frame to -84 at
			// frames 6 and 7 and comes back down to -12. There is no horizontal step.
			int[] spid={15,15,15,15,15,15,15,15,15,15,15,15,15,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[9]=new Motion();
			motions[9].spriteIds=spid;
			motions[9].stepX=sx;
			motions[9].stepY=sy;
			}
			{
			// Motion 10 (action 18) has the same 14 frames and the same stepY as motion 9.
			// setAction keeps frameIndex for action 18, so key 6 pressed during action 9 carries
			// on from the current height with sprite 18.
			int[] spid={15,18,18,18,18,18,18,18,18,18,18,18,18,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[10]=new Motion();
			motions[10].spriteIds=spid;
			motions[10].stepX=sx;
			motions[10].stepY=sy;
			}
			{
			// Motion 11 (action 19, key 9 during action 9) follows motion 9 in the same way, with
			// sprite 19 on the middle frames.
			int[] spid={15,19,19,19,19,19,19,19,19,19,19,19,19,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[11]=new Motion();
			motions[11].spriteIds=spid;
			motions[11].stepX=sx;
			motions[11].stepY=sy;
			}
			{
			// Motion 12 (action 20) has negative steps, so update moves the fighter away from the
			// way it faces: 3 × 6 + 3 × 4 + 4 × 3 + 3 × 2 = 48 pixels back over 13 frames.
			int[] spid={16,16,16,16,16,16,16,16,16,16,16,16,16};
			int[] sx={-6,-6,-6,-4,-4,-4,-3,-3,-3,-3,-2,-2,-2};
			int[] sy=new int[spid.length];
			motions[12]=new Motion();
			motions[12].spriteIds=spid;
			motions[12].stepX=sx;
			motions[12].stepY=sy;
			}
			{
			// Motion 13 (action 21): the same 48-pixel slide back as motion 12, drawn with sprite
			// 17.
			int[] spid={17,17,17,17,17,17,17,17,17,17,17,17,17};
			int[] sx={-6,-6,-6,-4,-4,-4,-3,-3,-3,-3,-2,-2,-2};
			int[] sy=new int[spid.length];
			motions[13]=new Motion();
			motions[13].spriteIds=spid;
			motions[13].stepX=sx;
			motions[13].stepY=sy;
			}
			{
			// Motion 14 (action 22) moves 16 × 8 = 128 pixels back, then holds for six frames.
			// stepY arcs up to -58, touches 0 at frame 11, makes a short hop to -18 and ends on
			// the ground.
			int[] spid={20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20};
			int[] sx={-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,0,0,0,0,0,0};
			int[] sy={-18,-26,-34,-42,-50,-58,-42,-34,-24,-16,-8,0,-8,-18,-9,0,0,0,0,0,0,0};
			motions[14]=new Motion();
			motions[14].spriteIds=spid;
			motions[14].stepX=sx;
			motions[14].stepY=sy;
			}
			{
			// Motion 15 (action 8). When it wraps with trailingHealth at 0 or below, update calls
			// setAction(8) again, which returns early, so the two frames keep looping.
			int[] spid ={21,21};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[15]=new Motion();
			motions[15].spriteIds=spid;
			motions[15].stepX=sx;
			motions[15].stepY=sy;
			}
			{
			// Motion 16 (action 5, which onHitBy sets): two frames.
			int[] spid ={22,22};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[16]=new Motion();
			motions[16].spriteIds=spid;
			motions[16].stepX=sx;
			motions[16].stepY=sy;
			}
			{
			// Motion 17 (action 6): two frames.
			int[] spid ={23,23};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[17]=new Motion();
			motions[17].spriteIds=spid;
			motions[17].stepX=sx;
			motions[17].stepY=sy;
			}
		}

		else if (id==2) {
			// Motions 0, 1 and 4 to 17 here have the same values as for the first character. Only
			// motions 2 and 3 differ.
			motions=new Motion[18];
			{
			int[] spid ={0,0,0,0,0,1,1,1,1,1};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[0]=new Motion();
			motions[0].spriteIds=spid;
			motions[0].stepX=sx;
			motions[0].stepY=sy;
			}
			{
			int[] spid ={4,4,4,4,4,4,5,5,5,5,5,5};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[1]=new Motion();
			motions[1].spriteIds=spid;
			motions[1].stepX=sx;
			motions[1].stepY=sy;
			}
			{
			// Motion 2 for this character alternates sprites 2 and 3 over 17 frames. stepX adds up
			// to 46 pixels. The sprite rises slowly to -20 and drops straight back to the ground
			// for the last three frames.
			int[] spid ={2,3,2,3,2,3,2,3,2,3,2,3,2,3,2,3,2};
			int[] sx ={2,3,4,4,4,3,4,3,3,3,3,3,2,2,1,1,1};
			int[] sy ={0,-2,-4,-4,-6,-8,-8,-10,-12,-14,-16,-16,-18,-20,0,0,0};
			motions[2]=new Motion();
			motions[2].spriteIds=spid;
			motions[2].stepX=sx;
			motions[2].stepY=sy;
			}
			{
			// Motion 3 holds sprite 6 for four frames while rising to -56 with no horizontal step.
			// It then moves 42 pixels forward while sinking back to 0.
			int[] spid={6,6,6,6,8,9,8,9,8,9,8,9,8,9,8,9};
			int[] sx={0,0,0,0,6,6,6,4,4,4,4,4,4,0,0,0};
			int[] sy={0,-22,-40,-56,-52,-48,-44,-40,-42,-38,-36,-28,-18,-8,-6,0};
			motions[3]=new Motion();
			motions[3].spriteIds=spid;
			motions[3].stepX=sx;
			motions[3].stepY=sy;
			}
			{
			int[] spid={10,10,10,10,10,10};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[4]=new Motion();
			motions[4].spriteIds=spid;
			motions[4].stepX=sx;
			motions[4].stepY=sy;
			}
			{
			int[] spid={11,11,11,11,11,11};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[5]=new Motion();
			motions[5].spriteIds=spid;
			motions[5].stepX=sx;
			motions[5].stepY=sy;
			}
			{
			int[] spid={12,12};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[6]=new Motion();
			motions[6].spriteIds=spid;
			motions[6].stepX=sx;
			motions[6].stepY=sy;
			}
			{
			int[] spid={13,13,13,13,13,13};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[7]=new Motion();
			motions[7].spriteIds=spid;
			motions[7].stepX=sx;
			motions[7].stepY=sy;
			}
			{
			int[] spid={14,14,14,14,14,14};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[8]=new Motion();
			motions[8].spriteIds=spid;
			motions[8].stepX=sx;
			motions[8].stepY=sy;
			}
			{
			int[] spid={15,15,15,15,15,15,15,15,15,15,15,15,15,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[9]=new Motion();
			motions[9].spriteIds=spid;
			motions[9].stepX=sx;
			motions[9].stepY=sy;
			}
			{
			int[] spid={15,18,18,18,18,18,18,18,18,18,18,18,18,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[10]=new Motion();
			motions[10].spriteIds=spid;
			motions[10].stepX=sx;
			motions[10].stepY=sy;
			}
			{
			int[] spid={15,19,19,19,19,19,19,19,19,19,19,19,19,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[11]=new Motion();
			motions[11].spriteIds=spid;
			motions[11].stepX=sx;
			motions[11].stepY=sy;
			}
			{
			int[] spid={16,16,16,16,16,16,16,16,16,16,16,16,16};
			int[] sx={-6,-6,-6,-4,-4,-4,-3,-3,-3,-3,-2,-2,-2};
			int[] sy=new int[spid.length];
			motions[12]=new Motion();
			motions[12].spriteIds=spid;
			motions[12].stepX=sx;
			motions[12].stepY=sy;
			}
			{
			int[] spid={17,17,17,17,17,17,17,17,17,17,17,17,17};
			int[] sx={-6,-6,-6,-4,-4,-4,-3,-3,-3,-3,-2,-2,-2};
			int[] sy=new int[spid.length];
			motions[13]=new Motion();
			motions[13].spriteIds=spid;
			motions[13].stepX=sx;
			motions[13].stepY=sy;
			}
			{
			int[] spid={20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20};
			int[] sx={-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,0,0,0,0,0,0};
			int[] sy={-18,-26,-34,-42,-50,-58,-42,-34,-24,-16,-8,0,-8,-18,-9,0,0,0,0,0,0,0};
			motions[14]=new Motion();
			motions[14].spriteIds=spid;
			motions[14].stepX=sx;
			motions[14].stepY=sy;
			}
			{
			int[] spid ={21,21};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[15]=new Motion();
			motions[15].spriteIds=spid;
			motions[15].stepX=sx;
			motions[15].stepY=sy;
			}
			{
			int[] spid ={22,22};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[16]=new Motion();
			motions[16].spriteIds=spid;
			motions[16].stepX=sx;
			motions[16].stepY=sy;
			}
			{
			int[] spid ={23,23};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[17]=new Motion();
			motions[17].spriteIds=spid;
			motions[17].stepX=sx;
			motions[17].stepY=sy;
			}

		} else if (id==3) {
			// Again only motions 2 and 3 differ from the first character's table.
			motions=new Motion[18];
			{
			int[] spid={0,0,0,0,0,1,1,1,1,1};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[0]=new Motion();
			motions[0].spriteIds=spid;
			motions[0].stepX=sx;
			motions[0].stepY=sy;
			}
			{
			int[] spid={4,4,4,4,4,4,5,5,5,5,5,5};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[1]=new Motion();
			motions[1].spriteIds=spid;
			motions[1].stepX=sx;
			motions[1].stepY=sy;
			}
			{
			// Motion 2 for this character moves 67 pixels forward over 17 frames. It holds sprite
			// 2 for four frames and sprite 3 for the rest, and its stepY falls to -24 before
			// landing.
			int[] spid={2,2,2,2,3,3,3,3,3,3,3,3,3,3,3,3,3};
			int[] sx={4,6,7,8,8,8,9,4,3,3,2,2,1,1,1,0,0};
			int[] sy={0,-2,-4,-6,-7,-8,-9,-10,-12,-14,-16,-20,-22,-24,0,0,0};
			motions[2]=new Motion();
			motions[2].spriteIds=spid;
			motions[2].stepX=sx;
			motions[2].stepY=sy;
			}
			{
			// Motion 3 starts and ends on sprite 15 and moves 53 pixels forward. Its last frame
			// has stepY -4, so the final frame is drawn 4 pixels above the ground.
			int[] spid={15,15,7,7,7,7,7,7,8,8,8,8,9,9,9,9,15};
			int[] sx={2,4,5,6,7,8,4,3,3,3,2,2,1,1,1,1,0};
			int[] sy={0,-12,-20,-26,-34,-42,-50,-56,-64,-64,-42,-36,-28,-22,-16,-8,-4};
			motions[3]=new Motion();
			motions[3].spriteIds=spid;
			motions[3].stepX=sx;
			motions[3].stepY=sy;
			}
			{
			int[] spid={10,10,10,10,10,10};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[4]=new Motion();
			motions[4].spriteIds=spid;
			motions[4].stepX=sx;
			motions[4].stepY=sy;
			}
			{
			int[] spid={11,11,11,11,11,11};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[5]=new Motion();
			motions[5].spriteIds=spid;
			motions[5].stepX=sx;
			motions[5].stepY=sy;
			}
			{
			int[] spid={12,12};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[6]=new Motion();
			motions[6].spriteIds=spid;
			motions[6].stepX=sx;
			motions[6].stepY=sy;
			}
			{
			int[] spid={13,13,13,13,13,13};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[7]=new Motion();
			motions[7].spriteIds=spid;
			motions[7].stepX=sx;
			motions[7].stepY=sy;
			}
			{
			int[] spid={14,14,14,14,14,14};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[8]=new Motion();
			motions[8].spriteIds=spid;
			motions[8].stepX=sx;
			motions[8].stepY=sy;
			}
			{
			int[] spid={15,15,15,15,15,15,15,15,15,15,15,15,15,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[9]=new Motion();
			motions[9].spriteIds=spid;
			motions[9].stepX=sx;
			motions[9].stepY=sy;
			}
			{
			int[] spid={15,18,18,18,18,18,18,18,18,18,18,18,18,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[10]=new Motion();
			motions[10].spriteIds=spid;
			motions[10].stepX=sx;
			motions[10].stepY=sy;
			}
			{
			int[] spid={15,19,19,19,19,19,19,19,19,19,19,19,19,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[11]=new Motion();
			motions[11].spriteIds=spid;
			motions[11].stepX=sx;
			motions[11].stepY=sy;
			}
			{
			int[] spid={16,16,16,16,16,16,16,16,16,16,16,16,16};
			int[] sx={-6,-6,-6,-4,-4,-4,-3,-3,-3,-3,-2,-2,-2};
			int[] sy=new int[spid.length];
			motions[12]=new Motion();
			motions[12].spriteIds=spid;
			motions[12].stepX=sx;
			motions[12].stepY=sy;
			}
			{
			int[] spid={17,17,17,17,17,17,17,17,17,17,17,17,17};
			int[] sx={-6,-6,-6,-4,-4,-4,-3,-3,-3,-3,-2,-2,-2};
			int[] sy=new int[spid.length];
			motions[13]=new Motion();
			motions[13].spriteIds=spid;
			motions[13].stepX=sx;
			motions[13].stepY=sy;
			}
			{
			int[] spid={20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20};
			int[] sx={-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,0,0,0,0,0,0};
			int[] sy={-18,-26,-34,-42,-50,-58,-42,-34,-24,-16,-8,0,-8,-18,-9,0,0,0,0,0,0,0};
			motions[14]=new Motion();
			motions[14].spriteIds=spid;
			motions[14].stepX=sx;
			motions[14].stepY=sy;
			}
			{
			int[] spid ={21,21};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[15]=new Motion();
			motions[15].spriteIds=spid;
			motions[15].stepX=sx;
			motions[15].stepY=sy;
			}
			{
			int[] spid ={22,22};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[16]=new Motion();
			motions[16].spriteIds=spid;
			motions[16].stepX=sx;
			motions[16].stepY=sy;
			}
			{
			int[] spid ={23,23};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[17]=new Motion();
			motions[17].spriteIds=spid;
			motions[17].stepX=sx;
			motions[17].stepY=sy;
			}

		} else if (id==4) {
			// Again only motions 2 and 3 differ from the first character's table.
			motions=new Motion[18];
			{
			int[] spid={0,0,0,0,0,1,1,1,1,1};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[0]=new Motion();
			motions[0].spriteIds=spid;
			motions[0].stepX=sx;
			motions[0].stepY=sy;
			}
			{
			int[] spid={4,4,4,4,4,4,5,5,5,5,5,5};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[1]=new Motion();
			motions[1].spriteIds=spid;
			motions[1].stepX=sx;
			motions[1].stepY=sy;
			}
			{
			// This block fills motions[3] and the next block fills motions[2]. So for this
			// character action 13 plays this 13-frame sequence, which moves 41 pixels and ends
			// with the sprite 18 pixels up, and action 12 plays the 18-frame sequence.
			int[] spid ={2,3,2,3,2,3,2,3,2,3,2,3,2};
			int[] sx ={2,3,4,4,4,3,4,3,3,3,3,3,2};
			int[] sy ={0,-2,-4,-4,-6,-8,-8,-10,-12,-14,-16,-16,-18};
			motions[3]=new Motion();
			motions[3].spriteIds=spid;
			motions[3].stepX=sx;
			motions[3].stepY=sy;
			}
			{
			// Motion 2 for this character rises on sprite 6 for four frames, reaching -60. It then
			// cycles sprites 7 to 9 while moving 3 × 6 + 6 × 4 = 42 pixels forward.
			int[] spid = {6,6,6,6,7,8,9,7,8,9,7,8,9,7,8,9,7,8};
			int[] sx = {0,0,0,0,0,0,6,6,6,4,4,4,4,4,4,0,0,0};
			int[] sy = {0,-22,-40,-60,-60,-56,-52,-48,-44,-40,-42,-38,-36,-28,-18,-8,-6,0};
			motions[2]=new Motion();
			motions[2].spriteIds=spid;
			motions[2].stepX=sx;
			motions[2].stepY=sy;
			}
			{
			int[] spid={10,10,10,10,10,10};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[4]=new Motion();
			motions[4].spriteIds=spid;
			motions[4].stepX=sx;
			motions[4].stepY=sy;
			}
			{
			int[] spid={11,11,11,11,11,11};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[5]=new Motion();
			motions[5].spriteIds=spid;
			motions[5].stepX=sx;
			motions[5].stepY=sy;
			}
			{
			int[] spid={12,12};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[6]=new Motion();
			motions[6].spriteIds=spid;
			motions[6].stepX=sx;
			motions[6].stepY=sy;
			}
			{
			int[] spid={13,13,13,13,13,13};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[7]=new Motion();
			motions[7].spriteIds=spid;
			motions[7].stepX=sx;
			motions[7].stepY=sy;
			}
			{
			int[] spid={14,14,14,14,14,14};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[8]=new Motion();
			motions[8].spriteIds=spid;
			motions[8].stepX=sx;
			motions[8].stepY=sy;
			}
			{
			int[] spid={15,15,15,15,15,15,15,15,15,15,15,15,15,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[9]=new Motion();
			motions[9].spriteIds=spid;
			motions[9].stepX=sx;
			motions[9].stepY=sy;
			}
			{
			int[] spid={15,18,18,18,18,18,18,18,18,18,18,18,18,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[10]=new Motion();
			motions[10].spriteIds=spid;
			motions[10].stepX=sx;
			motions[10].stepY=sy;
			}
			{
			int[] spid={15,19,19,19,19,19,19,19,19,19,19,19,19,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[11]=new Motion();
			motions[11].spriteIds=spid;
			motions[11].stepX=sx;
			motions[11].stepY=sy;
			}
			{
			int[] spid={16,16,16,16,16,16,16,16,16,16,16,16,16};
			int[] sx={-6,-6,-6,-4,-4,-4,-3,-3,-3,-3,-2,-2,-2};
			int[] sy=new int[spid.length];
			motions[12]=new Motion();
			motions[12].spriteIds=spid;
			motions[12].stepX=sx;
			motions[12].stepY=sy;
			}
			{
			int[] spid={17,17,17,17,17,17,17,17,17,17,17,17,17};
			int[] sx={-6,-6,-6,-4,-4,-4,-3,-3,-3,-3,-2,-2,-2};
			int[] sy=new int[spid.length];
			motions[13]=new Motion();
			motions[13].spriteIds=spid;
			motions[13].stepX=sx;
			motions[13].stepY=sy;
			}
			{
			int[] spid={20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20};
			int[] sx={-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,0,0,0,0,0,0};
			int[] sy={-18,-26,-34,-42,-50,-58,-42,-34,-24,-16,-8,0,-8,-18,-9,0,0,0,0,0,0,0};
			motions[14]=new Motion();
			motions[14].spriteIds=spid;
			motions[14].stepX=sx;
			motions[14].stepY=sy;
			}
			{
			int[] spid ={21,21};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[15]=new Motion();
			motions[15].spriteIds=spid;
			motions[15].stepX=sx;
			motions[15].stepY=sy;
			}
			{
			int[] spid ={22,22};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[16]=new Motion();
			motions[16].spriteIds=spid;
			motions[16].stepX=sx;
			motions[16].stepY=sy;
			}
			{
			int[] spid ={23,23};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[17]=new Motion();
			motions[17].spriteIds=spid;
			motions[17].stepX=sx;
			motions[17].stepY=sy;
			}

		} else if (id==5) {
			// WU
			motions=new Motion[18];
			{
			// Motions 0, 1, 4 to 10 and 12 to 17 follow the first character's values. Motion 11
			// here repeats motion 10.
			int[] spid={0,0,0,0,0,1,1,1,1,1};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[0]=new Motion();
			motions[0].spriteIds=spid;
			motions[0].stepX=sx;
			motions[0].stepY=sy;
			}
			{
			int[] spid={4,4,4,4,4,4,5,5,5,5,5,5};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[1]=new Motion();
			motions[1].spriteIds=spid;
			motions[1].stepX=sx;
			motions[1].stepY=sy;
			}
			{
			// Motion 2 for this character moves 15 × 4 = 60 pixels forward. After the rise, stepY
			// alternates in pairs between -20 and -28, so the sprite bobs on its way before
			// landing.
			int[] spid = {0,6,6,2,2,3,3,2,2,3,3,2,2,6,6,0,0};
			int[] sx = {4,4,4,4,4,4,4,4,4,4,4,4,4,4,4,0,0};
			int[] sy = {0,-8,-15,-20,-20,-28,-28,-20,-20,-28,-28,-20,-20,-15,-8,0,0};
			motions[2]=new Motion();
			motions[2].spriteIds=spid;
			motions[2].stepX=sx;
			motions[2].stepY=sy;
			}
			{
			// Motion 3 has the first character's stepX and stepY (42 pixels forward, peak -60),
			// with each sprite held for several frames and not cycled one by one.
			int[] spid={7,7,7,8,8,8,8,8,8,9,9,9,9,9,7,7,7,7};
			int[] sx={6,6,6,4,4,4,4,4,4,0,0,0,0,0,0,0,0,0};
			int[] sy={0,-6,-14,-22,-32,-40,-46,-52,-60,-60,-52,-44,-36,-28,-18,-8,0,0};
			motions[3]=new Motion();
			motions[3].spriteIds=spid;
			motions[3].stepX=sx;
			motions[3].stepY=sy;
			}
			{
			int[] spid={10,10,10,10,10,10};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[4]=new Motion();
			motions[4].spriteIds=spid;
			motions[4].stepX=sx;
			motions[4].stepY=sy;
			}
			{
			int[] spid={11,11,11,11,11,11};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[5]=new Motion();
			motions[5].spriteIds=spid;
			motions[5].stepX=sx;
			motions[5].stepY=sy;
			}
			{
			int[] spid={12,12};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[6]=new Motion();
			motions[6].spriteIds=spid;
			motions[6].stepX=sx;
			motions[6].stepY=sy;
			}
			{
			int[] spid={13,13,13,13,13,13};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[7]=new Motion();
			motions[7].spriteIds=spid;
			motions[7].stepX=sx;
			motions[7].stepY=sy;
			}
			{
			int[] spid={14,14,14,14,14,14};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[8]=new Motion();
			motions[8].spriteIds=spid;
			motions[8].stepX=sx;
			motions[8].stepY=sy;
			}
			{
			int[] spid={15,15,15,15,15,15,15,15,15,15,15,15,15,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[9]=new Motion();
			motions[9].spriteIds=spid;
			motions[9].stepX=sx;
			motions[9].stepY=sy;
			}
			{
			int[] spid={15,18,18,18,18,18,18,18,18,18,18,18,18,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[10]=new Motion();
			motions[10].spriteIds=spid;
			motions[10].stepX=sx;
			motions[10].stepY=sy;
			}
			{
			// Motion 11 uses sprite 18, the same as motion 10, so actions 18 and 19 look the same
			// for this character.
			int[] spid={15,18,18,18,18,18,18,18,18,18,18,18,18,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[11]=new Motion();
			motions[11].spriteIds=spid;
			motions[11].stepX=sx;
			motions[11].stepY=sy;
			}
			{
			int[] spid={16,16,16,16,16,16,16,16,16,16,16,16,16};
			int[] sx={-6,-6,-6,-4,-4,-4,-3,-3,-3,-3,-2,-2,-2};
			int[] sy=new int[spid.length];
			motions[12]=new Motion();
			motions[12].spriteIds=spid;
			motions[12].stepX=sx;
			motions[12].stepY=sy;
			}
			{
			int[] spid={17,17,17,17,17,17,17,17,17,17,17,17,17};
			int[] sx={-6,-6,-6,-4,-4,-4,-3,-3,-3,-3,-2,-2,-2};
			int[] sy=new int[spid.length];
			motions[13]=new Motion();
			motions[13].spriteIds=spid;
			motions[13].stepX=sx;
			motions[13].stepY=sy;
			}
			{
			int[] spid={20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20};
			int[] sx={-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,0,0,0,0,0,0};
			int[] sy={-18,-26,-34,-42,-50,-58,-42,-34,-24,-16,-8,0,-8,-18,-9,0,0,0,0,0,0,0};
			motions[14]=new Motion();
			motions[14].spriteIds=spid;
			motions[14].stepX=sx;
			motions[14].stepY=sy;
			}
			{
			int[] spid ={21,21};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[15]=new Motion();
			motions[15].spriteIds=spid;
			motions[15].stepX=sx;
			motions[15].stepY=sy;
			}
			{
			int[] spid ={22,22};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[16]=new Motion();
			motions[16].spriteIds=spid;
			motions[16].stepX=sx;
			motions[16].stepY=sy;
			}
			{
			int[] spid ={23,23};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[17]=new Motion();
			motions[17].spriteIds=spid;
			motions[17].stepX=sx;
			motions[17].stepY=sy;
			}

		} else if (id==6 ) {
			motions=new Motion[18];
			{
			// Motion 11 also repeats motion 10 for this character, and motions 2 and 3 are its
			// own.
			int[] spid={0,0,0,0,0,1,1,1,1,1};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[0]=new Motion();
			motions[0].spriteIds=spid;
			motions[0].stepX=sx;
			motions[0].stepY=sy;
			}
			{
			int[] spid={4,4,4,4,4,4,5,5,5,5,5,5};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[1]=new Motion();
			motions[1].spriteIds=spid;
			motions[1].stepX=sx;
			motions[1].stepY=sy;
			}
			{
			// Motion 2 for this character takes the 18-frame sequence that the previous character
			// uses for motion 3: 42 pixels forward, peak -60.
			int[] spid = {7,7,7,8,8,8,8,8,8,9,9,9,9,9,7,7,7,7};
			int[] sx = {6,6,6,4,4,4,4,4,4,0,0,0,0,0,0,0,0,0};
			int[] sy = {0,-6,-14,-22,-32,-40,-46,-52,-60,-60,-52,-44,-36,-28,-18,-8,0,0};
			motions[2]=new Motion();
			motions[2].spriteIds=spid;
			motions[2].stepX=sx;
			motions[2].stepY=sy;
			}
			{
			// Motion 3 moves 60 pixels forward over 17 frames, mostly between sprites 2 and 3,
			// with the same -20/-28 bobbing as the previous character's motion 2.
			int[] spid = {0,3,3,2,2,3,3,2,2,3,3,2,2,3,3,2,0};
			int[] sx = {4,4,4,4,4,4,4,4,4,4,4,4,4,4,4,0,0};
			int[] sy = {0,-8,-15,-20,-20,-28,-28,-20,-20,-28,-28,-20,-20,-15,-8,0,0};
			motions[3]=new Motion();
			motions[3].spriteIds=spid;
			motions[3].stepX=sx;
			motions[3].stepY=sy;
			}
			{
			int[] spid={10,10,10,10,10,10};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[4]=new Motion();
			motions[4].spriteIds=spid;
			motions[4].stepX=sx;
			motions[4].stepY=sy;
			}
			{
			int[] spid={11,11,11,11,11,11};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[5]=new Motion();
			motions[5].spriteIds=spid;
			motions[5].stepX=sx;
			motions[5].stepY=sy;
			}
			{
			int[] spid={12,12};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[6]=new Motion();
			motions[6].spriteIds=spid;
			motions[6].stepX=sx;
			motions[6].stepY=sy;
			}
			{
			int[] spid={13,13,13,13,13,13};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[7]=new Motion();
			motions[7].spriteIds=spid;
			motions[7].stepX=sx;
			motions[7].stepY=sy;
			}
			{
			int[] spid={14,14,14,14,14,14};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[8]=new Motion();
			motions[8].spriteIds=spid;
			motions[8].stepX=sx;
			motions[8].stepY=sy;
			}
			{
			int[] spid={15,15,15,15,15,15,15,15,15,15,15,15,15,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[9]=new Motion();
			motions[9].spriteIds=spid;
			motions[9].stepX=sx;
			motions[9].stepY=sy;
			}
			{
			int[] spid={15,18,18,18,18,18,18,18,18,18,18,18,18,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[10]=new Motion();
			motions[10].spriteIds=spid;
			motions[10].stepX=sx;
			motions[10].stepY=sy;
			}
			{
			int[] spid={15,18,18,18,18,18,18,18,18,18,18,18,18,15};
			int[] sx=new int[spid.length];
			int[] sy={-12,-24,-36,-48,-60,-72,-84,-84,-72,-60,-48,-36,-24,-12};
			motions[11]=new Motion();
			motions[11].spriteIds=spid;
			motions[11].stepX=sx;
			motions[11].stepY=sy;
			}
			{
			int[] spid={16,16,16,16,16,16,16,16,16,16,16,16,16};
			int[] sx={-6,-6,-6,-4,-4,-4,-3,-3,-3,-3,-2,-2,-2};
			int[] sy=new int[spid.length];
			motions[12]=new Motion();
			motions[12].spriteIds=spid;
			motions[12].stepX=sx;
			motions[12].stepY=sy;
			}
			{
			int[] spid={17,17,17,17,17,17,17,17,17,17,17,17,17};
			int[] sx={-6,-6,-6,-4,-4,-4,-3,-3,-3,-3,-2,-2,-2};
			int[] sy=new int[spid.length];
			motions[13]=new Motion();
			motions[13].spriteIds=spid;
			motions[13].stepX=sx;
			motions[13].stepY=sy;
			}
			{
			int[] spid={20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20};
			int[] sx={-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,-8,0,0,0,0,0,0};
			int[] sy={-18,-26,-34,-42,-50,-58,-42,-34,-24,-16,-8,0,-8,-18,-9,0,0,0,0,0,0,0};
			motions[14]=new Motion();
			motions[14].spriteIds=spid;
			motions[14].stepX=sx;
			motions[14].stepY=sy;
			}
			{
			int[] spid ={21,21};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[15]=new Motion();
			motions[15].spriteIds=spid;
			motions[15].stepX=sx;
			motions[15].stepY=sy;
			}
			{
			int[] spid ={22,22};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[16]=new Motion();
			motions[16].spriteIds=spid;
			motions[16].stepX=sx;
			motions[16].stepY=sy;
			}
			{
			int[] spid ={23,23};
			int[] sx=new int[spid.length];
			int[] sy=new int[spid.length];
			motions[17]=new Motion();
			motions[17].spriteIds=spid;
			motions[17].stepX=sx;
			motions[17].stepY=sy;
			}

		}

	}

	/**
	 * Turns the fighter around while in action 1 or 3, shifting the position by
	 * the width of the first sprite of that action.
	 */
	public final void stepBack()
	{
		// Only actions 1 and 3 turn around. Flipping mirrors the sprite about posX, so posX moves
		// by the sprite width to keep the same covered pixels. For example, facing left with posX
		// 200 and width 44 covers 156 to 200. After the shift and flip, posX is 156 facing right,
		// which still covers 156 to 200.
		if (this.action==1) {
			if (facingLeft) {
				this.posX-=this.sprites[0].width;
			}
			else {
				this.posX+=this.sprites[0].width;
			}	
			facingLeft=!facingLeft;
					
		}
		else if (this.action==3) {
			// During walking the width of sprite 4, the first frame of the walk motion, is used
			// for the same shift.
			if (facingLeft) {
				this.posX-=this.sprites[4].width;
			} 
			else {
				this.posX+=this.sprites[4].width;
			}
			facingLeft=!facingLeft;
		}
	}
	
	/**
	 * Increases or decreases the x position by the provided offset.
	 * 
	 * @param nx
	 *            The x shift amount
	 */
	private void shiftX(int nx) {
		// Used by update for the 3-pixel walking steps. No bounds are applied here.
		this.posX += nx;
	}

	/**
	 * Render the fighter on the specified graphics context. This code simply
	 * renders the current sprite frame as indicated by the current animation.
	 * 
	 * @param g
	 */
	public final void draw(Graphics g) {
		// f is the sprite id for the current frame of the current motion, so animId and frameIndex
		// must point inside motions and sprites, which loadCharacter and setAction provide.
		int f = motions[animId].spriteIds[frameIndex];
		// Player and computer fighters are placed by the same rules: facing decides mirroring, and
		// the vertical position is the same in both cases.
		if (isPlayer) {
			// Draw mirrored when facing left
			if (facingLeft) {
				// The mirrored image is drawn from posX - width so its right edge sits at posX.
				// The y value puts the sprite's bottom on groundY and then adds stepY. For
				// example, groundY 249, height 74 and stepY -18 give y = 157, 18 pixels above
				// standing.
				GameUtil.drawFlipped(g, sprites[f].image,
						(posX - sprites[f].width), 
						groundY - sprites[f].height
								+ motions[animId].stepY[frameIndex]);
			} else {
				// Anchor 0 is treated by MIDP as top-left, so x and y are the image's top-left
				// corner.
				g.drawImage(sprites[f].image, posX,
						groundY - sprites[f].height
								+ motions[animId].stepY[frameIndex], 0);
			}
		}
		else {
			if (facingLeft) {
				GameUtil.drawFlipped(g, sprites[f].image,
						(posX - sprites[f].width),
						groundY-sprites[f].height
								+ motions[animId].stepY[frameIndex]);
			} else { 	
				g.drawImage(sprites[f].image, posX,
						groundY-sprites[f].height
								+ motions[animId].stepY[frameIndex], 0);
			}
		}


	}

	/**
	 * Switches to action 5 when the opponent is in action 8.
	 */
	public final void onHitBy(Fighter opponent) {
		// Only an opponent in action 8 has an effect. Action 5 plays motion 16 and sets
		// actionStarted, so combos are not recorded. Action 5 lies outside the range 8 to 23, so
		// update does not end it when the motion wraps, and it stays until another setAction.
		if (opponent.action == 8) {
			setAction((byte) 5);
			return;
		}
	}
		
	/**
	 * Starts walking in the facing direction.
	 */
	private void startWalkForward()
	{
		// walkingLeft is set to facingLeft, so the walk added in update goes the way the fighter
		// faces.
		if (facingLeft) {
			walkingLeft=true;
		}
		else walkingLeft=false;
		// If the fighter is already walking, setAction returns early, but walkingLeft has already
		// changed, so the walking direction still switches.
		setAction((byte) 3);
	}
	/**
	 * Starts walking against the facing direction.
	 */
	private void startWalkBackward()
	{
		// This is the opposite of startWalkForward: the walk goes away from the facing direction.
		if (facingLeft) {
			walkingLeft=false;
		}
		else walkingLeft=true;
		// As in startWalkForward, the direction flag changes even when action 3 is already
		// running.
		setAction((byte) 3);
	}
	/**
	 * Chooses the next action of a computer driven fighter from the distance
	 * to the opponent and whether the opponent is attacking.
	 */
	public final void decideAction( Fighter player)
	{
		// Only a locked, computer-driven fighter acts here, and only while both fighters have
		// health left. An unlocked fighter is driven by keys instead.
		if (!inputLocked || health<=0 || player.health<=0) return ;

		// actionTicks counts calls since the last decision. Past 18 a decision is forced whatever
		// the action, so an attack still running after 18 calls can be replaced.
		actionTicks++;
		if (actionTicks>18) {
			actionDue=true;
			actionTicks=0; 
		}
		else  {
			// While standing or walking, the fighter decides on this call, unless it has just
			// finished an attack, in which case it waits until actionTicks passes 12. During any
			// other action no decision is made until the forced one.
			if (action==1 || action==3) {
				if (wasAttacking()) {
					if (actionTicks > 12)
					{
						actionDue = true;
					 	actionTicks = 0;
					}
				}
				else {
				
					actionDue=true;
					actionTicks=0;
				}
			}
			else {
				actionDue=false;
			}

		}
		// The following code performs computer's choice of action
		if (actionDue)
		{
			// dist is the gap between the two posX values. Three bands are used: over 150, 111 to
			// 150, and 110 or less.
			int dist = Math.abs(player.posX-posX);
			if (dist >150) // Very far
			{
				if (player.isAttacking())
				{
					// When far away and the opponent attacks, 1 case in 4 walks back and the other
					// 3 walk forward.
					switch ( Math.abs(rnd.nextInt()%4) )
					{
					case 0: startWalkBackward();break;
					default: startWalkForward();
					}
				}
				else {
					startWalkForward();
				}
			}
			else if (dist > 110){
				// moderate distance, allow reacting to opponent
				if (player.isAttacking())
					startWalkBackward();
				else 				{
					// The four outcomes are equally likely. If specialReady is false, setAction
					// for 12 or 13 still sets the action number but leaves animId as it was, so
					// the current motion replays from frame 0.
					switch ( Math.abs(rnd.nextInt()%4 ))
					{
					case 0:
						setAction((byte) 12);
						break;
					case 1:
						setAction((byte) 13);
						break;
					case 2:
						setAction((byte) 15);
						break;
					case 3: 
						startWalkForward();break;
					default: 
					}
				}
			}
			else 
			{
				if (player.isAttacking())
				{
					// At close range against an attack, half the draws walk back and the rest
					// leave the current action unchanged.
					int v=Math.abs(rnd.nextInt()%2);
					if (v!=0)
						startWalkBackward();
				}
				else
				{
					// Six equally likely choices cover actions 12 to 17.
					switch ( Math.abs(rnd.nextInt()%6 ))
					{
					case 0:
						setAction((byte) 12);
						break;
					case 1:
						setAction((byte) 13);
						break;
					case 2:
						setAction((byte) 14);
						break;
					case 3:
						setAction((byte) 15);
						break;
					case 4:
						setAction((byte) 16);
						break;
					case 5:
						setAction((byte) 17);
						break;
					default: 
					}
				}
			}
			
			// The flags are cleared even when no branch changed the action, so the next decision
			// again waits for its tick condition.
			actionDue=false;
			actionTicks=0;
		}
	}


	/**
	 * update the action sequence for displaying.
	 */
	public final void update()
	{

		// Key flags are read only for unlocked fighters. The movement and frame code below runs
		// for both kinds.
		if (!inputLocked)
		{
			// Key 7 (flag 1) comes first: while it is held, standing or walking changes to action
			// 4 and the other direction keys are ignored.
			if (!keyDown[1]) {
				// When key 7 has been released, action 4 ends only if the last pressed key was a
				// movement key. After key 6 or 9, action 4 stays until the next movement key.
				if (action==4) {
					if (lastKeyWasMove) {
						setAction( (byte) 1);
					}
				}
				else {
					// Key 5 walks right and key 4 walks left. Releasing the key that matches the
					// current walking direction returns to standing.
					if (keyDown[3]) {
						walkingLeft=false;
						if ( action==1 ) {
							setAction((byte) 3);
						}
					}
					else if (walkingLeft==false && action == 3) setAction((byte) 1);

					// Key 4 is checked after key 5, so with both held walkingLeft ends up true.
					// From standing, the key 5 block starts walking right and this block turns it
					// left in the same update.
					if (keyDown[2]) {
						walkingLeft=true;
						if (action==1) setAction((byte) 3);

					}
					else if (walkingLeft==true && action== 3) setAction((byte) 1);

					// Key 1 from standing or walking starts action 9 (motion 9). Action 9 is
					// outside 8 to 23, so its motion loops until another action replaces it.
					if (keyDown[0] && ( action==1 || action==3 )) {
						setAction((byte) 9);
					}
				}
			}
			else if (action==1 || action==3) {
				setAction((byte) 4);
			}

			// Attack keys 6 and 9 are cleared once handled.
			if (keyDown[4]) {
				// From standing or walking this gives 14, from action 4 it gives 16, and from
				// action 9 it gives 18. In any other action the flag is cleared and nothing
				// starts.
				if (action==1||action==3)
				{  
					setAction((byte) 14);
				}
				else if (action==4) {
					setAction((byte) 16);
				}
				else if (action==9) {
					setAction((byte) 18);
				}
				keyDown[4]=false; // Clear the pressed key
			}
			else if (keyDown[5]) {
				// This branch runs only when the key 6 flag is not set, so if both flags are
				// pending, key 9 waits for the next update. It gives 15, 17 or 19 from the same
				// three states.
				if (action==1||action==3)
				{
					setAction((byte) 15);
				}
				else if (action == 4) {
					setAction((byte) 17);
				}
				else if (action==9) {
					setAction((byte) 19);
				}
				keyDown[5]=false; // Clear the pressed key
			}

		}

		// Walking moves 3 pixels per frame in the walking direction
		if (action==3)
		{
			// walkingLeft is an absolute direction, not one relative to facing, so a fighter can
			// walk backward without turning.
			if (walkingLeft)
				this.shiftX(-3);
			else
				this.shiftX(3);
		}

		// stepX is relative to facing, so positive values move toward the way the fighter faces.
		// The value used is the frame that was just shown, read before frameIndex advances.
		if (facingLeft) {
			posX -= this.motions[this.animId].stepX[this.frameIndex];
		}
		else {
			posX += this.motions[this.animId].stepX[this.frameIndex];
		}

		// Advance to the next frame of the motion
		frameIndex++;
		// Past the last frame the motion restarts at 0, and its start and attack flags clear.
		if (frameIndex > motions[animId].spriteIds.length - 1) {
			frameIndex = 0;
			// Clearing actionStarted lets onKeyPressed record combo keys again.
			actionStarted = false;
			attackStarted = false;

			// When an action in 8 to 23 finishes, the fighter goes to action 8 if trailingHealth is
			// used up. Otherwise it returns to action 4 if it came from 4 and key 7 is still held,
			// and to action 1 in every other case.
			if (action >=8 && action <= 23)
			{
				if(trailingHealth <=0) 
					setAction((byte) 8);
				else {
					// Special actions 12 and 13 set prevAction to 1 when they start, so at their
					// end this check sends the fighter to action 1, not 4.
					if ( prevAction ==4 && keyDown[1])
						setAction((byte) 4);
					else setAction((byte) 1);
				}
			}
		}

		// Keep the fighter on the ground
		if (groundY < 249 || groundY > 249)
		{
			// groundY is set back to 249 on each update, the value reset uses. Vertical movement
			// is shown only through stepY in draw.
			groundY=249;
		}
		// Increment charge
		if (specialReady == false) {
			// Charge is the time since the special started, capped at 2000 ms. For example, if
			// specialStartTime was 10000, at 11500 the charge is 1500, and at 12100 it is 2100,
			// which is capped to 2000 and makes the special ready again.
			specialCharge = System.currentTimeMillis() - specialStartTime;
			if (specialCharge >= 2000L) {
				specialCharge = 2000L;
				specialReady = true; // Indicate we can do souped up special
			}
		} 

		if (trailingHealth>0)
		{
			// trailingHealth falls by one per frame only while it is above health. For example, with
			// health 60 and trailingHealth 100 it reaches 60 after 40 frames and then stops.
			if (trailingHealth>health) trailingHealth--; // decrease 1 meter/frame
		}


		// Once health is gone, each update blocks the calling thread for 150 ms, which slows the
		// frames that follow. An interrupt during the sleep is ignored.
		if (health<=0)
		{
			try{
				Thread.sleep(150);
			}
			catch (InterruptedException x){}
			
			return;
		}		
	}
	/**
	 * Starts a new action and selects the motion that shows it. Does nothing
	 * if the action is already the current one.
	 */
	public final void setAction(byte newAction)
	{
		// Repeating the current action changes nothing: frameIndex, prevAction and hitState keep
		// their values.
		if ( action==newAction) return;
		prevAction=action;
		action=newAction;
		hitState = 0;
		// Actions 18 and 19 keep frameIndex because their motions 10 and 11 match motion 9 in
		// length and height. Entered from action 9, they carry on from the current frame, and
		// every other action starts at frame 0.
		if (action==18 || action==19)
			;
		else
			frameIndex = 0;

		// attackStarted is set for 12 and 13 whether or not specialReady allows the special motion
		// below.
		if (action == 12 || action ==  13)
		{
			attackStarted = true;
		}
		switch (action)
		{
		case 3: animId = 1;
		break;
		case 4: animId = 6;
		break;
		case 5:
			{
				actionStarted=true;
				animId=16;
			}
			break;
		case 6:
			{
				actionStarted=true;
				animId=17;
			}
			break;
		case 8: { actionStarted=true; animId=15; break; }
		case 9:   animId=9;
		break;
		case 12: {
			// Without specialReady, action stays 12 but animId, actionStarted and the charge do
			// not change.
			if ( specialReady)
			{
				actionStarted = true;
				animId = 2; 
				// Overwriting prevAction makes the special look as if it started from standing, so
				// wasAttacking is false and update returns to action 1 when it ends.
				prevAction = 1;
				// Starting the timer here, and clearing specialReady, lets update rebuild the
				// charge over the next 2000 ms and blocks further combos until then.
				specialStartTime = System.currentTimeMillis();
				specialReady = false;
				specialCharge = 0;
			}
			break;
		}
		case 13: {
			if ( specialReady)
			{
				actionStarted = true;
				animId = 3;
				prevAction = 1;
				specialStartTime = System.currentTimeMillis();
				specialReady = false;
				specialCharge = 0;
			}
			break;
		}
		case 14:
		{
			actionStarted=true;
			animId = 4; 
			break;
		} 
		case 15:
		{
			actionStarted=true;
			animId = 5; 
			break;
		} 
		case 16:
		{
			actionStarted=true;
			animId = 7; 
			break;
		} 
		case 17: { 
			actionStarted=true;
			animId = 8;
			break;
		}
		case 18:
		{
			actionStarted = true;
			animId = 10;
			break; 
		}
		case 19:
		{
			actionStarted = true;
			animId = 11;
			break; 
		}
		case 20:
		{
			actionStarted = true;
			animId = 12;
			break; 
		}
		case 21:
		{
			actionStarted = true;
			animId = 13;
			break; 
		}
		case 22:
		{
			actionStarted=true;
			animId = 14;
			break; 
		}

		// Action 1, and any number with no case here, shows motion 0.
		default:
			animId = 0; // Defaults to this
		}

		return;
	}

	/**
	 * @return true if this fighter is in the injured state
	 */
	public final boolean isHurt() {
		// Actions 5, 6, 8, 20, 21 and 22 count as hurt. Actions 5 and 8 are set by onHitBy and by
		// the end of a motion when trailingHealth is used up.
		if (action == 8 
				|| action == 5
				|| action == 6
				|| action == 20
				|| action == 21
				|| action == 22	) {
			return true;
		} else return false;
	}

	/**
	 * @return true while hurt and the knock-back of the hit has not ended
	 */
	public final boolean isHitBack() {
		// Stays true from the start of a hurt action until something sets hitState to 1, because
		// each setAction sets hitState back to 0.
		return isHurt() && hitState != 1;
	}

	/**
	 * Checks prevAction, not action. Right after a change away from an attack (12 to 19) it is
	 * true, and decideAction uses it to wait longer before its next choice.
	 */
	public final boolean wasAttacking() {
		boolean res=false;
		if ( prevAction == 12 
				|| prevAction ==  13 
				|| prevAction ==  14 
				|| prevAction ==  15 
				|| prevAction ==  16 
				|| prevAction ==  17 
				|| prevAction ==  18 
				|| prevAction == 19 
		) {
			res=true;
		}
		return res;
	}
	/**
	 * @return true if the current action is an attack
	 */
	public final boolean isAttacking()
	{
		// Actions 12 to 19 count as attacks, including 12 and 13 when they started without
		// specialReady.
		boolean res=false;
		if ( action == 12 
				|| action ==  13 
				|| action ==  14 
				|| action ==  15 
				|| action ==  16 
				|| action ==  17 
				|| action ==  18 
				|| action == 19 
		) {
			res=true;
		}		 
		return res;
	}
	
	/**
	 * Record the pressed key up to only 3 keys because our action is mapped to a
	 * 3 key combination.
	 * @param key
	 */
	private void recordKey(int key) {
		// When three keys are already stored, the history is emptied and the new key becomes the
		// first entry. For example, with [7, 4, 9] stored, pressing 5 leaves [5, 0, 0] with a
		// count of 1, so old keys never slide into a new combo.
		if (keyHistoryCount<3) 	{
			keyHistory[keyHistoryCount]=key;
			keyHistoryCount++;
		}
		else {
			clearKeyHistory();
			keyHistory[keyHistoryCount]=key;
			keyHistoryCount++;
		}
	}
	
	private void clearKeyHistory()
	{
		// Only the filled slots are zeroed, and slots past the count are already 0. After this the
		// count is 0 and the next key goes into slot 0.
		if (keyHistoryCount >0) {
			for (int i=0;i<keyHistoryCount;i++ )
			{
				keyHistory[i]=0; // reset
			}
			keyHistoryCount=0;
		}
	}
	
	
	/**
	 * Clear all key pressed flags
	 */
	public final void clearKeys()
	{
		// Only the six pressed flags are cleared. The combo history and its count are left as they
		// are.
		for ( int i=0;i<keyDown.length;i++)
			keyDown[i]=false ;
	}
	/**
	 * Handles a pressed key given as its MIDP key code.
	 * 
	 * @param key
	 */
	public final void onKeyPressed(int key) {
		// Nothing to do when lock is ON
		if (inputLocked) return;
		
		// moved marks presses of 1, 4, 5 or 7. lastKeyWasMove stays set until a non-movement key
		// is pressed, and update reads it to end action 4.
		boolean moved=false;
		if (key ==Canvas.KEY_NUM4 || key == Canvas.KEY_NUM5 
				||  key== Canvas.KEY_NUM1
				|| key == Canvas.KEY_NUM7 ) {
			lastKeyWasMove=true;
			moved=true;
		}
		else lastKeyWasMove=false;
		if (moved) 	{
			// Keys map to flags 7→1, 4→2, 5→3 and 1→0. update reads these flags, and
			// releaseDirections clears them when the key is released.
			if (key==Canvas.KEY_NUM7) {
				if (!keyDown[1]) keyDown[1]=true;
			}
			else if (key==Canvas.KEY_NUM4) {
				if (!keyDown[2]) 	keyDown[2]=true;
			}
			else if (key==Canvas.KEY_NUM5) {
				if (!keyDown[3]) keyDown[3]=true;
			}
			else if (key==Canvas.KEY_NUM1) {
				if (!keyDown[0]) keyDown[0]=true;
			}
			
		}
		
		// Direction flags were already set above, so held keys still count after the action ends.
		// Only combo recording and the attack flags for 6 and 9 are skipped while an action is
		// running.
		if (actionStarted) return; // Do not record any pressed key until old one finishes
		
		// Now record the entered key into a combo history for this moment.
		boolean inCombo=false;
		// Keys 1, 4, 5, 6, 7 and 9 go into the history. Other keys have no further effect.
		if (key==Canvas.KEY_NUM4 || key== Canvas.KEY_NUM5 || key==Canvas.KEY_NUM1
				||key==Canvas.KEY_NUM7 ||
				key==Canvas.KEY_NUM6 || key==Canvas.KEY_NUM9){
			inCombo=true;
		}
		
		// Record here
		if (inCombo)
		{
			// Check if this key sequence matches a special combo
			nowTime=System.currentTimeMillis();
			keyGap=nowTime-lastKeyTime;
			// Presses further apart than 300 ms do not chain. For example, 7 at 0 ms, 4 at 200 ms
			// and 9 at 450 ms have gaps of 200 and 250 and give the history [7, 4, 9]. If 4 came
			// at 400 ms, the history would restart as [4].
			if (keyGap > 300L) { // avoid false interpretation of the simple sequence
				clearKeyHistory(); // record anew key sequence
			}
			this.recordKey(key);
			this.lastKeyTime=nowTime; // record the key pressed time
			keyGap=0;
			
			// The switch has only a default branch, so its body runs for each recorded key.
			switch ( key )
			{
			default:
				boolean comboHit=false;
				// Combos are checked only while the special is fully charged, and the table in use
				// depends on facing. Facing right, [7, 4, 9] starts action 12 and [7, 5, 6] starts
				// action 13. Facing left, [7, 5, 9] and [7, 4, 6] do the same.
				if (specialReady) {
					if (this.facingLeft)
						comboTable=comboFlipped;
					else 
						comboTable=comboNormal;
					
			        for (int i = 0; i < comboTable.length; i++)
			        {
			          // All three slots must match. Empty slots hold 0, so a history of one or two
			          // keys cannot match.
			          if ( 	keyHistory[0]  == comboTable[i][0] 
			                && keyHistory[1] == comboTable[i][1]
			                && keyHistory[2] == comboTable[i][2])
			          {
			            // A match on the third row counts as a hit and ends the search, but starts
			            // no action.
			            switch(i)
			            {
			              case 0: this.setAction((byte) 12);break;

			              case 1: this.setAction((byte) 13);break;
			              default: break;
			            } // Switch
			            comboHit = true;
			            break;
			          } // if
			        } // for
				}
			    // Clear keys only if the history has a hit
			    if (comboHit) {
			      // On a hit all pressed flags are cleared, including held directions, and the
			      // method returns, so the 6 or 9 that completed the combo does not also start an
			      // ordinary attack. The history itself is not cleared; the next key after three
			      // resets it through recordKey.
			      clearKeys();
			      return;
			    }
				
				// Keys 6 and 9 set one-shot attack flags, which update handles on its next call
				// and then clears.
				if (key==Canvas.KEY_NUM6) {
					keyDown[4]=true;
				}
				else if (key==Canvas.KEY_NUM9)
				{
					keyDown[5]=true;
				}
				
				break;
			}
		}
		
	}

	/**
	 * A key release clears the direction flag that onKeyPressed set for that key, so another
	 * direction key still held stays down.
	 */
	public final void releaseDirections(int key)
	{
		// The attack flags 4 and 5 stay set.
		if (key==Canvas.KEY_NUM1) keyDown[0] = false;
		if (key==Canvas.KEY_NUM7) keyDown[1] = false;
		if (key==Canvas.KEY_NUM4) keyDown[2] = false;
		if (key==Canvas.KEY_NUM5) keyDown[3] = false;
	}



}
