package host;

import com.galsaza.app.WAApplication;
import com.galsaza.view.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInRunner;
import standin.StandIns;

/**
 * The start command: boots the app under Robolectric with the stand-ins running, then plays the
 * steps of -Dsteps, printing the screen after each. Steps, split by '|': tap:TEXT (or tap:#id),
 * type:ID=TEXT, back, wait:SECONDS.
 */
@RunWith(StandInRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        StandIns.start();
        Screen.launch(LauncherActivity.class, null);
        Screen.waitFor(() -> WAApplication.instance.currentDevice != null, 15000);
        if (WAApplication.instance.currentDevice != null) {
            System.out.println("speaker: " + WAApplication.instance.currentDevice.name + ", playing \""
                    + WAApplication.instance.currentDevice.devInfoExt.albumInfo.title + "\"");
        } else {
            System.out.println("speaker: none found");
        }
        System.out.print(Screen.print());
        play(System.getProperty("steps", ""));
    }

    /** Plays the steps, split by '|', printing the screen after each. */
    public static void play(String steps) {
        for (String step : steps.split("\\|")) {
            if (step.isBlank()) {
                continue;
            }
            System.out.println("> " + step);
            if (step.startsWith("tap:")) {
                Screen.tap(step.substring(4));
            } else if (step.startsWith("type:")) {
                String[] field = step.substring(5).split("=", 2);
                Screen.type(field[0], field[1]);
            } else if (step.equals("back")) {
                Screen.back();
            } else if (step.startsWith("wait:")) {
                long ms = (long) (Double.parseDouble(step.substring(5)) * 1000);
                Screen.waitFor(() -> false, ms);
            }
            System.out.print(Screen.print());
        }
    }
}
