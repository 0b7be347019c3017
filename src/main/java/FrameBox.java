import javax.microedition.lcdui.Image;

/**
 * One sprite cut from a character sheet, with its size.
 */
public final class FrameBox
{
    /**
     * The cut sprite; width and height hold its size in pixels.
     */
    Image image;
    int width;
    int height;
}
