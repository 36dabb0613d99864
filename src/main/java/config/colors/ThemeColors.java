/*
 * Reads a few color values from the app's resources once, at class initialization, and exposes
 * them as static constants next to a settable flag.
 */
package config.colors;

import android.content.res.Resources;

import com.galsaza.app.WAApplication;
import com.galsaza.cpconnect.R;

public class ThemeColors {
    public static boolean enabled = false;

    /**
     * Static initializers run top to bottom, so this must precede the color fields;
     * WAApplication.instance must already be set when the class is first touched.
     */
    private static Resources r = WAApplication.instance.getResources();

    public static final int percent100White = r.getColor(R.color.percent_100_white);
    public static final int percent40White = r.getColor(R.color.percent_40_white);
    public static final int red = r.getColor(R.color.red);
    public static final int percent30White = r.getColor(R.color.percente_30_white);
    public static final int black141414 = r.getColor(R.color.black_141414);
}
