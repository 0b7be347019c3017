import javax.microedition.lcdui.Font;

/**
 * The font, its character size and the game key values that FightCanvas maps the soft keys and
 * arrows onto.
 */
public final class GameConstants
{
    static final int KEY_LEFT_SOFT = -101;
    static final int KEY_RIGHT_SOFT = -102;
    static final int KEY_UP = -103;
    static final int KEY_DOWN = -104;
    static final int KEY_LEFT = -105;
    static final int KEY_RIGHT = -106;
    static final int KEY_OK = -107;

    static Font FONT;
    static int CHAR_WIDTH;
    static int CHAR_HEIGHT;

    static void init()
    {
        FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        // Width of one full-width CJK character, so that text cells are wide enough for the widest
        // glyphs.
        CHAR_WIDTH = FONT.charWidth('\u4e2d');
        CHAR_HEIGHT = FONT.getHeight();
    }

    /**
     * After this, init must run again before FONT, CHAR_WIDTH or CHAR_HEIGHT is used.
     */
    static void release()
    {
        FONT = null;
        CHAR_WIDTH = 0;
        CHAR_HEIGHT = 0;
    }
}
