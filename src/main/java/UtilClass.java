import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Sleeping, and loading and cutting images from the class path.
 */
public final class UtilClass
{
    static void sleep(long millis)
    {
        try
        {
            // An interrupt only cuts the sleep short, and the caller is not told.
            Thread.sleep(millis);
        } catch(InterruptedException e) {
        }
    }

    static Image loadImage(String path)
    {
        try
        {
            return Image.createImage(path);
        } catch(IOException e) {
            // Returns null for a missing or unreadable image, so callers must check.
            System.out.println("Image load failed: " + path);
            return null;
        }
    }

    /**
     * Cuts the image into w x h cells, left to right, then top to bottom.
     */
    static Image[] splitImage(String path, int w, int h)
    {
        Image image = loadImage(path);
        if(image == null)
        {
            return null;
        }
        // Partial cells at the right and bottom are dropped: a 100x50 image cut into 30x25 cells
        // gives 3 x 2 = 6. An image narrower than w gives an empty array.
        int columns = image.getWidth() / w;
        Image[] cells = new Image[columns * (image.getHeight() / h)];
        for(int i = 0; i < cells.length; i++)
        {
            // Cell i is at column i % columns and row i / columns. With 3 columns, cell 4 starts
            // at (w, h).
            cells[i] = Image.createImage(image, i % columns * w, i / columns * h, w, h, 0);
        }
        return cells;
    }
}
