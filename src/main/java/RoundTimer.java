import java.util.TimerTask;

/**
 * The round clock: run every second, it takes one from secondsLeft until it is 0 or stopped is
 * set.
 */
public final class RoundTimer extends TimerTask
{
    int secondsLeft;
    boolean stopped;

    public final void run()
    {
        // Never goes below 0, so runs after time is up change nothing.
        if(!stopped && secondsLeft > 0)
        {
            secondsLeft--;
        }
    }
}
