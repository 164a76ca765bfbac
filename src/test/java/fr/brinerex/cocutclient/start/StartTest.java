/*
 * Walks through the app's start. Launch runs Splash, which must have loaded the service
 * categories, and follow gives the activity that Splash started next. On a first start that is the
 * tutorial; skipping it finishes it, and Splash then goes on to Main. The hasShownTuto flag is
 * saved, so a later launch goes straight to Main. The second test pages through the three-page
 * tutorial with Next.
 */
package fr.brinerex.cocutclient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import fr.brinerex.cocutclient.AppCase;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.activities.SplashActivity;
import fr.brinerex.cocutclient.activities.TutosActivity;
import fr.brinerex.cocutcore.managers.CurrentServices;

/** Jobs 1 and 2: the start loads the catalogue, the tutorial shows once, then Main opens on Home. */
public class StartTest extends AppCase {

    @Test
    public void firstStartShowsTheTutorialThenLaterStartsGoStraightToHome() {
        // There is no Shell.reset in this class, because reset marks the tutorial as seen and
        // these tests need a first start.
        SplashActivity splash = launch();
        assertTrue(CurrentServices.getInstance().getCategoriesSize() > 0);
        Activity tuto = follow(splash);
        assertTrue(tuto instanceof TutosActivity);
        tuto.findViewById(R.id.tuto_skip).performClick();
        assertTrue(tuto.isFinishing());
        closeTutorial(splash, (TutosActivity) tuto);
        assertTrue(follow(splash) instanceof MainActivity);

        // A mode of 0 is MODE_PRIVATE, so this reads the same preferences file as Shell.prefs.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("brinerexPreferences", 0).getBoolean("hasShownTuto", false));
        assertTrue(follow(launch()) instanceof MainActivity);
    }

    @Test
    public void tutorialPagesGoOnWithNextAndCloseOnTheLast() {
        TutosActivity tuto = (TutosActivity) follow(launch());
        ViewPager pager = (ViewPager) tuto.findViewById(R.id.tuto_pager);
        TextView next = (TextView) tuto.findViewById(R.id.tuto_next_text);
        assertEquals(3, pager.getAdapter().getCount());
        tuto.findViewById(R.id.tuto_next).performClick();
        tuto.findViewById(R.id.tuto_next).performClick();
        // Lets the pager settle after the two taps. From page 0 these taps reach index 2, the last
        // of the three pages.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(tuto.getString(R.string.Close), next.getText().toString());
        // On the last page the Next button reads Close and Skip is hidden.
        assertEquals(View.GONE, tuto.findViewById(R.id.tuto_skip).getVisibility());
        assertFalse(tuto.isFinishing());
        tuto.findViewById(R.id.tuto_next).performClick();
        // On the last page, Next finishes the activity instead of paging.
        assertTrue(tuto.isFinishing());
    }
}
