import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drawing helpers.
 */
public final class GameUtil
{
    /**
     * Draws img mirrored left to right with its top-left corner at x, y.
     */
    static void drawFlipped(Graphics g, Image img, int x, int y)
    {
        // The whole image is mirrored as one region, so it fills the same box an unflipped draw
        // would.
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y,
                Graphics.TOP | Graphics.LEFT);
    }
}
