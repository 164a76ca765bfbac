/*
 * Checks MainActivity's shell: the drawer's items, the order of back presses, the toolbar title's
 * sizing and the badge for NEW quotations. Each drawer item is opened in turn and checked for its
 * fragment, its title, an empty back stack, an icon that stands out from the drawer background,
 * and a title that fits inside the toolbar. centre renders a drawable to a bitmap so its colour
 * can be compared, navigationIcon finds the toolbar's ImageButton, and settle advances the main
 * looper in steps while drawing so the drawer's slide ends. Shell.reset runs before each test.
 */
package fr.brinerex.cocutclient.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import fr.brinerex.cocutclient.AppCase;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.ConnexionFragment;
import fr.brinerex.cocutclient.fragments.DateSelectorFragment;
import fr.brinerex.cocutclient.fragments.HairProfilFragment;
import fr.brinerex.cocutclient.fragments.HomeFragment;
import fr.brinerex.cocutclient.fragments.LocationSelectorFragment;
import fr.brinerex.cocutclient.fragments.SettingsFragment;
import fr.brinerex.cocutcore.fragment.HelpFragment;
import fr.brinerex.cocutcore.fragment.MessagingFragment;
import fr.brinerex.cocutcore.fragment.NotificationsFragment;
import fr.brinerex.cocutcore.managers.JobsManager;
import io.swagger.client.model.EnumJobStatus;

/** Job 4: the drawer opens every screen with its title; back's order; the toolbar title sizes; the badge of NEW quotations. */
public class DrawerTest extends AppCase {

    @Before
    public void clean() {
        Shell.reset();
    }

    @Test
    public void everyDrawerItemOpensItsScreenAndLoggedOutAccountItemsAskForLogin() {
        MainActivity main = startToHome();
        // Each row holds a drawer item id, the fragment class it should show and the toolbar title
        // resource; items tied to the account open the login screen while logged out.
        Object[][] items = {
                {R.id.nav_rdv, ConnexionFragment.class, R.string.Connection},
                {R.id.nav_rdv_waiting, ConnexionFragment.class, R.string.Connection},
                {R.id.nav_rdv_canceled, ConnexionFragment.class, R.string.Connection},
                {R.id.nav_notifications, NotificationsFragment.class, R.string.Notifications},
                {R.id.nav_messages, MessagingFragment.class, R.string.Messaging},
                {R.id.nav_reglages, SettingsFragment.class, R.string.action_settings},
                {R.id.nav_client_profil, ConnexionFragment.class, R.string.Connection},
                {R.id.nav_client_hairprofil, HairProfilFragment.class, R.string.Myhaircutprofil},
                {R.id.nav_help, HelpFragment.class, R.string.Help},
                {R.id.nav_client_home, HomeFragment.class, R.string.app_name},
        };
        View drawer = main.findViewById(R.id.nav_view);
        for (Object[] item : items) {
            Shell.drawer(main, (Integer) item[0]);
            // The item's resource name is the failure message, so a failure names its row.
            assertEquals(main.getResources().getResourceEntryName((Integer) item[0]), item[1], Shell.screen(main).getClass());
            assertEquals(main.getString((Integer) item[2]), Shell.title(main));
            // Drawer screens replace the current one instead of stacking, so the back stack stays
            // empty.
            assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
            // its icon shows on the drawer, and the title whole, clear of the toolbar's end
            int background = centre(drawer.getBackground());
            int icon = centre(((NavigationView) drawer).getMenu().findItem((Integer) item[0]).getIcon());
            // The summed channel difference between icon and background must be above 96 out of
            // 765. Example: a white icon on black gives 765, and a grey of 200 on white gives 165,
            // which also passes.
            assertTrue(main.getResources().getResourceEntryName((Integer) item[0]), Math.abs(Color.red(icon) - Color.red(background))
                    + Math.abs(Color.green(icon) - Color.green(background)) + Math.abs(Color.blue(icon) - Color.blue(background)) > 96);
            // Idles so the title is laid out before its position is read.
            Shell.idle();
            TextView title = (TextView) main.findViewById(R.id.toolbar_title);
            int[] at = new int[2];
            title.getLocationInWindow(at);
            // The title's left edge in the window plus its width plus 8 dp must not pass the
            // toolbar's width; at density 2 that margin is 16 px.
            assertTrue(Shell.title(main), at[0] + title.getWidth() + 8 * main.getResources().getDisplayMetrics().density
                    <= main.findViewById(R.id.toolbar).getWidth());
        }
    }

    /** The colour at the centre of a drawable drawn at its size (a colour's drawable: 24 px). */
    private static int centre(Drawable drawable) {
        // Drawables with no intrinsic size, such as a colour's drawable, report -1, so at least 24
        // px is used each way.
        int width = Math.max(24, drawable.getIntrinsicWidth()), height = Math.max(24, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        // Samples the middle pixel, for example (12, 12) for a 24 × 24 drawable.
        return bitmap.getPixel(width / 2, height / 2);
    }

    @Test
    public void backClosesTheDrawerThenLeavesTheScreenThenAsksBeforeExiting() {
        MainActivity main = startToHome();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // At the root the navigation icon opens the drawer, and settle lets the slide finish
        // before the check.
        navigationIcon(main).performClick();
        settle(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer and keeps Home.
        main.onBackPressed();
        settle(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(Shell.screen(main) instanceof HomeFragment);

        // a pushed screen that keeps no back of its own: popped, by back or the toolbar arrow
        main.findViewById(R.id.home_when_zone).performClick();
        assertTrue(Shell.screen(main) instanceof DateSelectorFragment);
        assertEquals(main.getString(R.string.When_), Shell.title(main));
        // While a pushed screen shows, the drawer is locked closed and the navigation icon acts as
        // up; back at Home it is unlocked again.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        navigationIcon(main).performClick();
        assertTrue(Shell.screen(main) instanceof HomeFragment);
        assertEquals(main.getString(R.string.app_name), Shell.title(main));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));

        // a screen with its own back (restores what it changed, then closes)
        main.findViewById(R.id.home_where_zone).performClick();
        assertTrue(Shell.screen(main) instanceof LocationSelectorFragment);
        // LocationSelectorFragment handles back itself and still ends on Home.
        main.onBackPressed();
        assertTrue(Shell.screen(main) instanceof HomeFragment);

        // a drawer screen goes back to Home
        Shell.drawer(main, R.id.nav_reglages);
        main.onBackPressed();
        assertTrue(Shell.screen(main) instanceof HomeFragment);
        assertEquals(main.getString(R.string.app_name), Shell.title(main));

        // at Home: asks; No stays, Yes leaves
        main.onBackPressed();
        // The exit dialog is the latest one shown, and its message is read from the platform's
        // message view.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit_confirmation), ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        // No dismisses the dialog and the activity stays; a second back asks again, and Yes
        // finishes.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shell.idle();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shell.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void longTitlesShrinkAndEmptySubtitlesHide() {
        MainActivity main = startToHome();
        TextView title = (TextView) main.findViewById(R.id.toolbar_title);
        float sp = main.getResources().getDisplayMetrics().scaledDensity;
        // 26 characters keep the title at 20 sp, 27 drop it to 16 sp, and null brings it back to
        // 20 sp; an empty subtitle and a null upper title both hide their views.
        main.setBarTitle("12345678901234567890123456", "sub", "upper");
        // Sizes are compared in pixels, so the sp values are scaled by scaledDensity, with a small
        // tolerance.
        assertEquals(20 * sp, title.getTextSize(), 0.01);
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar_subtitle).getVisibility());
        assertEquals("upper", ((TextView) main.findViewById(R.id.toolbar_uppertitle)).getText().toString());
        main.setBarTitle("123456789012345678901234567", "", null);
        assertEquals(16 * sp, title.getTextSize(), 0.01);
        assertEquals(View.GONE, main.findViewById(R.id.toolbar_subtitle).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.toolbar_uppertitle).getVisibility());
        main.setBarTitle(null, null, null);
        assertEquals(20 * sp, title.getTextSize(), 0.01);
    }

    @Test
    public void badgeShowsNewQuotationsAtTheRootOnly() {
        MainActivity main = startToHome();
        View badge = main.findViewById(R.id.main_badgeview);
        // Logged out, no jobs load and the badge stays invisible.
        assertEquals(View.INVISIBLE, badge.getVisibility());

        storeSession(store, "marie@example.com", null);
        // A second MainActivity is started after Marie's session is stored; the badge shows once
        // her jobs load, and the appointments icon becomes a LayerDrawable.
        final MainActivity marie = startToHome();
        final View badge2 = marie.findViewById(R.id.main_badgeview);
        waitFor("the jobs", () -> badge2.getVisibility() == View.VISIBLE);
        assertTrue(rdvIcon(marie) instanceof LayerDrawable);

        // Off the root the badge hides, and back on Home it shows again.
        marie.findViewById(R.id.home_when_zone).performClick();
        Shell.idle();
        assertEquals(View.INVISIBLE, badge2.getVisibility());
        marie.onBackPressed();
        Shell.idle();
        assertEquals(View.VISIBLE, badge2.getVisibility());

        // Moving job-quotation out of NEW hides the badge and removes the icon's layer.
        JobsManager.getInstance().updateJob("job-quotation", EnumJobStatus.USER_ACCEPTED);
        Shell.idle();
        assertEquals(View.INVISIBLE, badge2.getVisibility());
        assertFalse(rdvIcon(marie) instanceof LayerDrawable);
    }

    private static Drawable rdvIcon(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_rdv).getIcon();
    }

    private static View navigationIcon(MainActivity main) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // Returns the first ImageButton child as the navigation icon; if there is none, the test
        // fails.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation icon");
    }

    /** Lets the drawer's slide run to its end: time passes and the screen is drawn. */
    private static void settle(MainActivity main) {
        // Ten 50 ms steps give the drawer 500 ms, and the screenshot at each step draws the screen
        // as time passes.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screenshot(main, "drawer");
        }
    }
}
