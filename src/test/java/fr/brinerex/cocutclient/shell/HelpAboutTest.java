/*
 * Drives MainActivity from Home through two screens. Picking the Help drawer item must load the
 * FAQ address into the help WebView and keep the main loader up until the WebView client reports
 * the page finished. The toolbar's first right icon must open the About dialog with its version
 * text.
 */
package fr.brinerex.cocutclient.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import fr.brinerex.cocutclient.AppCase;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.dialogfragments.AboutDialogFragment;

/** Jobs 8 and 9: Help loads the FAQ page behind the loader; About shows the version. */
public class HelpAboutTest extends AppCase {

    @Before
    public void clean() {
        // Clears the session and jobs and marks the tutorial as seen, so no state is carried over
        // from an earlier test.
        Shell.reset();
    }

    @Test
    public void helpLoadsTheFaqAndTheLoaderShowsUntilItIsLoaded() {
        MainActivity main = startToHome();
        Shell.drawer(main, R.id.nav_help);
        WebView web = (WebView) main.findViewById(R.id.help_webView);
        // Robolectric's WebView loads nothing, so only the last requested URL can be checked.
        assertEquals("http://www.salonapp.example/faqapp", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_loading).getVisibility());
        // The page end is simulated by calling the installed client's onPageFinished by hand; the
        // loader must hide only at this point.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, main.findViewById(R.id.main_loading).getVisibility());
    }

    @Test
    public void aboutShowsTheVersionNameAndCode() {
        MainActivity main = startToHome();
        main.findViewById(R.id.toolbar_rightIconFirst).performClick();
        // Runs the work queued on the main looper, such as a posted fragment transaction, before
        // the dialog is looked up.
        Shell.idle();
        assertTrue(Shell.screen(main) instanceof AboutDialogFragment);
        View about = Shell.screen(main).getView();
        assertEquals("Version 1.0 - 1", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }
}
