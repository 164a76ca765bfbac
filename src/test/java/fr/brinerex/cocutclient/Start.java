/*
 * Runs the app's startup path as a JUnit test launched from main: the nested test opens the splash
 * screen, follows it to the next activity and saves a screenshot of each screen it reaches. main
 * prints every failure's trace and exits with status 0 on success or 1 otherwise, so a script can
 * tell the two apart.
 */
package fr.brinerex.cocutclient;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import fr.brinerex.cocutclient.activities.SplashActivity;
import fr.brinerex.cocutclient.activities.TutosActivity;
import fr.brinerex.cocutcore.managers.CurrentServices;

/**
 * The start (README): launches SplashActivity in Robolectric with the stand-in server running, as a
 * phone starts the app, and writes a screenshot of each screen it reaches to target/start-*.png.
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "started: screenshots in target/start-*.png" : "the start failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static class Run extends AppCase {
        @Test
        public void start() {
            SplashActivity splash = launch();
            System.out.println("categories loaded: " + CurrentServices.getInstance().getCategoriesSize());
            Activity next = follow(splash);
            // When the splash leads to the tutorial, the tutorial is captured and skipped, and
            // follow is called again from the splash so that next becomes the screen after it.
            if (next instanceof TutosActivity) {
                System.out.println("tutorial: " + screenshot(next, "start-1-tutorial"));
                next.findViewById(R.id.tuto_skip).performClick();
                closeTutorial(splash, (TutosActivity) next);
                next = follow(splash);
            }
            waitFor("Home", () -> true);
            System.out.println("home: " + screenshot(next, "start-2-home"));
        }
    }
}
