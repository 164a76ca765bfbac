/*
 * Drives the tutorial's CustomViewPager with synthetic touch drags and with activity recreation. A
 * swipe towards the next page must not finish the tutorial on page 1, but the same swipe on the
 * last page (index 2) must. Under a tablet configuration, the page reached with Next, the Close
 * label and the hidden Skip must all survive recreation.
 */
package fr.brinerex.cocutclient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import fr.brinerex.cocutclient.AppCase;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.TutosActivity;
import fr.brinerex.cocutclient.shell.Shell;
import fr.brinerex.cocutcore.views.CustomViewPager;

/** Job 2: a swipe towards the next page finishes the tutorial on its last page only; a turned tablet keeps its page. */
public class TutorialSwipeTest extends AppCase {

    @Test
    public void swipingOnPastTheLastPageFinishes() {
        TutosActivity tuto = (TutosActivity) follow(launch());
        CustomViewPager pager = (CustomViewPager) tuto.findViewById(R.id.tuto_pager);
        tuto.findViewById(R.id.tuto_next).performClick();
        // A drag from 80% to 20% of the width goes towards the next page; on page 1 it must leave
        // the activity open.
        swipe(pager, 0.8f, 0.2f);
        assertFalse(tuto.isFinishing());
        // The loop reaches page 2 whether or not the swipe moved the pager.
        while (pager.getCurrentItem() < 2) {
            tuto.findViewById(R.id.tuto_next).performClick();
            Shell.idle();
        }
        swipe(pager, 0.8f, 0.2f);
        assertTrue(tuto.isFinishing());
    }

    /** A tablet turned (the activity made again by the system) keeps the tutorial on the page the user reached. */
    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void aTurnedTabletKeepsTheTutorialsPage() {
        ActivityController<TutosActivity> tuto = Robolectric.buildActivity(TutosActivity.class).setup();
        for (int page = 1; page <= 2; page++) {
            tuto.get().findViewById(R.id.tuto_next).performClick();
            Shell.idle();
        }
        // recreate saves the instance state, rebuilds the activity and restores that state, as a
        // rotation does, so the page has to come back from the saved state.
        tuto.recreate();
        Shell.idle();
        assertEquals(2, ((CustomViewPager) tuto.get().findViewById(R.id.tuto_pager)).getCurrentItem());
        assertEquals(tuto.get().getString(R.string.Close), ((TextView) tuto.get().findViewById(R.id.tuto_next_text)).getText().toString());
        assertEquals(View.GONE, tuto.get().findViewById(R.id.tuto_skip).getVisibility());
    }

    /** A finger drag across the pager, from and to fractions of its width. */
    private static void swipe(View pager, float from, float to) {
        long down = SystemClock.uptimeMillis();
        // The drag runs along the pager's horizontal midline.
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pager.getWidth() * from, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five evenly spaced moves. With from 0.8 and to 0.2 on a 1000-pixel pager, x goes
            // 680, 560, 440, 320, 200.
            float x = pager.getWidth() * (from + (to - from) * i / 5);
            // The moves are 20 ms apart and the up comes at 120 ms, so the pager can work out a
            // finite swipe speed.
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, pager.getWidth() * to, y, 0));
        Shell.idle();
    }
}
