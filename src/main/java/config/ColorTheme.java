/*
 * Holds the skin's colours as public static mutable ints, so any code can read them, and
 * reassigning one changes it for every later reader. Each value has alpha 0xFF, so all are fully
 * opaque. Several fields share a value, such as headerColor, headerBgColor and
 * headerBackgroundColor, yet they are separate, so changing one leaves the others as they are.
 */
package config;

/**
 * Colours of the app's skin, as ARGB values.
 */
public class ColorTheme {
    public static int gradientStartColor = 0xFF2B2F3A;
    public static int gradientCenterColor = 0xFF22252E;
    public static int gradientEndColor = 0xFF1A1C23;
    public static int textColor = 0xFFFFFFFF;
    public static int contentTitleColor = 0xFF141414;
    public static int contentDescColor = 0xFF757575;
    public static int launchBackgroundColor = 0xFF1A1C23;
    public static int pageBackgroundColor = 0xFFF5F5F5;
    public static int launchHeaderColor = 0xFF1A1C23;
    public static int headerColor = 0xFF1E88E5;
    public static int launchTitleColor = 0xFFFFFFFF;
    public static int titleColor = 0xFFFFFFFF;
    public static int titlePressedColor = 0xFFBBDEFB;
    public static int backButtonColor = 0xFFFFFFFF;
    public static int backButtonPressedColor = 0xFFBBDEFB;
    public static int launchTextColor = 0xFFFFFFFF;
    public static int contentTextColor = 0xFF141414;
    public static int hintTextColor = 0xFF9E9E9E;
    public static int themeColor = 0xFF1E88E5;
    public static int dialogButtonColor = 0xFF1E88E5;
    public static int headerBackgroundColor = 0xFF1E88E5;
    public static int headerTextColor = 0xFFFFFFFF;
    public static int accentTextColor = 0xFF1E88E5;
    public static int secondaryTextColor = 0xFFBDBDBD;
    public static int headerBgColor = 0xFF1E88E5;
    public static int headerTextHighlightColor = 0xFFBBDEFB;
}
