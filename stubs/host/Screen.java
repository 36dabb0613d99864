/*
 * Drives the app's activities under Robolectric: launch and settle keep a stack of activity
 * controllers, starting each activity the app asked for and destroying the top one once it
 * finishes, while find, tap, type, back and print work on the top activity's window and the
 * windows above it.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Part of the Android host here (Robolectric): runs the app's activities as a device would,
 * starting each activity the app asks for and closing those that finish, and reads and taps what
 * is on screen.
 */
public class Screen {
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static CharSequence lastToast;

    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // The new activity is created, started and resumed, but the one below it is neither paused
        // nor stopped, unlike Android.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        stack.add(controller);
        settle();
        return controller.get();
    }

    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs what is due on the main thread, then starts and closes activities as the app asked. */
    @SuppressWarnings("unchecked")
    public static void settle() {
        // Stops after 20 rounds even if activities are still being started or finished, whereas a
        // device has no such limit.
        for (int round = 0; round < 20; round++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                try {
                    launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                continue;
            }
            Activity top = top();
            if (top != null && top.isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                continue;
            }
            return;
        }
    }

    /** Settles until the condition holds, the device's clock running too; false when ms pass first. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The windows on top: the top activity and every dialog or popup above it. */
    public static List<View> windows() {
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        Activity top = top();
        int from = top == null ? -1 : all.indexOf(top.getWindow().getDecorView());
        return new ArrayList<>(all.subList(Math.max(from, 0), all.size()));
    }

    /** The shown view that matches, searched from the topmost window down. */
    public static View find(Predicate<View> match) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View withText(String text) {
        return find(v -> v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text));
    }

    public static View withId(String idName) {
        return find(v -> v.getId() != View.NO_ID && idName.equals(name(v)));
    }

    /** Taps the view with that text, or with that id when text starts with '#'. */
    public static void tap(String text) {
        View view = text.startsWith("#") ? withId(text.substring(1)) : withText(text);
        if (view == null) {
            throw new IllegalStateException("nothing on screen reads " + text);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    public static void type(String idName, String text) {
        View view = withId(idName);
        if (!(view instanceof EditText)) {
            throw new IllegalStateException("no text field " + idName);
        }
        ((EditText) view).setText(text);
    }

    /**
     * Calls onBackPressed on the top activity directly, so a dialog or popup above it never gets
     * the back key, unlike on a device.
     */
    public static void back() {
        top().onBackPressed();
        settle();
    }

    /** What a person would read on screen now: the texts of the windows on top, and a new toast. */
    public static String print() {
        StringBuilder out = new StringBuilder();
        for (View window : windows()) {
            out.append("[").append(window.getClass().getSimpleName()).append("]\n");
            print(window, out);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            out.append("toast: ").append(toast).append('\n');
            lastToast = toast;
        }
        return out.toString();
    }

    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString().trim();
            if (view instanceof EditText) {
                out.append("  [").append(name(view)).append("] ").append(shown.isEmpty() ? "(" + text.getHint() + ")" : shown).append('\n');
            } else if (!shown.isEmpty()) {
                out.append("  ").append(shown.replace("\n", " / ")).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
