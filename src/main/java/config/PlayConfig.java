/*
 * Holds feature switches as public static mutable booleans; the values shown are the defaults
 * until code reassigns them at run time.
 */
package config;

/**
 * Switches of the play view and the support pages.
 */
public class PlayConfig {
    public static boolean presetHidden = false;
    public static boolean alarmEnabled = true;
    public static boolean alarmAlwaysAvailable = false;
    public static boolean sleepTimerHidden = false;
    public static boolean showFeedbackContactInfo = false;
    public static boolean useCustomLoading = false;
    public static boolean useLaunchBackground = false;
    public static boolean useColorBackground = false;
}
