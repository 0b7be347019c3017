/**
 * One motion of a fighter: for each frame, the sprite shown and the x and y steps.
 */
public final class Motion
{
    /**
     * Indexed by frame number, as are stepX and stepY.
     */
    int[] spriteIds;
    int[] stepX;
    int[] stepY;
}
