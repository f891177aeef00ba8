/*
 * Builds the splash from the package's launch intent rather than a fixed class, so whatever the
 * launcher names is what runs; the routed screen is then built from the intent the splash itself
 * started. The texts come from a depth-first walk of that screen's view tree.
 */
package com.calnovel.fontfess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start under Robolectric, its host here (README: the start command): launches what the
 * launcher intent names, lets the splash's 2 s pass, and prints the screen it routed to with that
 * screen's visible texts. Not a test: surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and visible, with the launch
        // intent attached as from the launcher.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Null here, and so a failure on the next line, means the splash started nothing within
        // the 2 s.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        StringBuilder out = new StringBuilder("\nSplash routed to: " + screen.getClass().getSimpleName() + "\n");
        printTexts(screen.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void printTexts(View view, StringBuilder out) {
        // INVISIBLE or GONE hides the whole subtree, even children marked visible; empty texts are
        // skipped, and each text goes on its own two-space indented line.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
