/*
 * Checks under Robolectric, so resources load, that each ThemeColors field holds its ARGB value;
 * for example, 0x66FFFFFF is white at alpha 0x66, about 40%.
 */
package config.colors;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {
    @Test
    public void colorsComeFromTheResources() {
        assertEquals(0xFFFFFFFF, ThemeColors.percent100White);
        assertEquals(0x66FFFFFF, ThemeColors.percent40White);
        assertEquals(0x4DFFFFFF, ThemeColors.percent30White);
        assertEquals(0xFF141414, ThemeColors.black141414);
    }
}
