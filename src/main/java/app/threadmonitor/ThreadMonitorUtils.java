package app.threadmonitor;

/**
 * Final with a private constructor, so it can be neither instantiated nor subclassed.
 */
public final class ThreadMonitorUtils {

    //prevent creating utils instance
    private ThreadMonitorUtils() {
        super();
    }

}
