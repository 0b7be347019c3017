import java.util.TimerTask;

/**
 * The round clock: run every second, it takes one from age until age is 0 or overOrNot is set.
 */
public final class RoundTimer extends TimerTask
{
    int age;
    boolean overOrNot;

    public final void run()
    {
        if(!overOrNot && age > 0)
        {
            age--;
        }
    }
}
