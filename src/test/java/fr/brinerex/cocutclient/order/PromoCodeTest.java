/*
 * Drives the order summary's promo-code screen under Robolectric and checks both the price shown
 * and the stub store's job record. Each test first reaches the promo screen through promoScreen,
 * which logs Marie in, books at a salon and taps the summary's promo zone. apply types a code,
 * taps the apply button and waits for loading to end. The tests read the draft job's uuid from
 * CurrentDraftJobManager and look up its "promotions" array in store, so the screen and the server
 * side are checked together. One test replaces the default uncaught-exception handler to catch
 * crashes from a late server answer, and restores it in finally.
 */
package fr.brinerex.cocutclient.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.FinalizeJobFragment;
import fr.brinerex.cocutclient.fragments.FinalizeJobPromoFragment;
import fr.brinerex.cocutcore.managers.CurrentDraftJobManager;
import fr.brinerex.stub.Store;

/** Job 33: a promo code on the order summary. */
public class PromoCodeTest extends OrderCase {

    /**
     * Ends on the promo screen with Marie logged in and a booking at one salon, so each test
     * starts from the same summary price before any code is applied.
     */
    private MainActivity promoScreen() {
        final MainActivity main = startAsMarie();
        bookAt(main, "Salon Lumière");
        main.findViewById(R.id.finalize_promo_zone).performClick();
        waitFor("the promo code screen", () -> screen(main) instanceof FinalizeJobPromoFragment);
        return main;
    }

    /**
     * Waits only for loading to stop, not for a screen change: a valid code leads back to the
     * summary, an error keeps the promo screen with its message, and each caller checks which one
     * it got.
     */
    private static void apply(final MainActivity main, String code) {
        ((TextView) main.findViewById(R.id.promo_editText)).setText(code);
        bottomButton(main.findViewById(R.id.promo_apply)).performClick();
        waitFor("the code checked", () -> !loading(main));
    }

    @Test
    public void aValidCodeIsAppliedToThePriceAndStaysWhenAppliedAgain() {
        final MainActivity main = promoScreen();
        apply(main, "welcome10");

        // 28.80 € is 32 €, the price with no code, less a tenth.
        waitFor("the summary with the new price", () -> screen(main) instanceof FinalizeJobFragment
                && "28.80 €".equals(textOf(main, R.id.finalize_price)));
        // The draft job's uuid is the key into the stub store's jobs, so the applied code can be
        // checked on the server side as well as on screen.
        String uuid = CurrentDraftJobManager.getInstance().getJobInfos().getUuid();
        // The code was typed in lower case and is stored in upper case.
        assertEquals("WELCOME10", Store.str(store.jobs.get(uuid).getAsJsonArray("promotions").get(0).getAsJsonObject(), "code"));
        assertNotNull(text(main.findViewById(R.id.finalizejob_promo_list), "WELCOME10"));
        assertEquals(main.getString(R.string.Edit_coupon_code), textOf(main, R.id.finalize_promo_text));

        // the code comes back in the field; applied again, it replaces its earlier application and stays
        main.findViewById(R.id.finalize_promo_zone).performClick();
        waitFor("the promo code screen", () -> screen(main) instanceof FinalizeJobPromoFragment);
        assertEquals("WELCOME10", textOf(main, R.id.promo_editText));
        bottomButton(main.findViewById(R.id.promo_apply)).performClick();
        waitFor("the summary again", () -> screen(main) instanceof FinalizeJobFragment && !loading(main));
        // The second application must replace the first, so the array holds one entry and the
        // price stays at 28.80 € instead of being discounted twice.
        assertEquals(1, store.jobs.get(uuid).getAsJsonArray("promotions").size());
        assertEquals("28.80 €", textOf(main, R.id.finalize_price));
        assertNotNull(text(main.findViewById(R.id.finalizejob_promo_list), "WELCOME10"));
    }

    @Test
    public void closedWhileAnUnknownCodeIsCheckedTheAppGoesOnOnTheSummary() {
        final MainActivity main = promoScreen();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions from any thread instead of letting them end the run, so a crash
        // caused by the late answer shows up in the check on crashes.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // the server answers only once the user has closed the screen
            synchronized (store) {
                ((TextView) main.findViewById(R.id.promo_editText)).setText("NOSUCHCODE");
                bottomButton(main.findViewById(R.id.promo_apply)).performClick();
                // Leaving before the answer arrives means the promo screen is already gone when
                // the unknown-code error comes back, and the app is expected to carry on from the
                // summary.
                main.onBackPressed();
                waitFor("the summary", () -> screen(main) instanceof FinalizeJobFragment);
            }
            // Lets the held request finish and its callbacks run once the lock is released, so any
            // crash happens while the collecting handler is still set.
            afterBackgroundWork();
        } finally {
            // Restored in finally so that a failure cannot leave the collecting handler in place
            // for other tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.emptyList(), crashes);
        assertTrue(screen(main) instanceof FinalizeJobFragment);
        assertEquals("32 €", textOf(main, R.id.finalize_price));
    }

    @Test
    public void anExpiredAndAnUnknownCodeShowTheirErrors() {
        final MainActivity main = promoScreen();
        View error = main.findViewById(R.id.promo_error_text);

        // An expired code and an unknown code each put their own message in the same error view.
        apply(main, "SUMMER15");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(main.getString(R.string.Error_promo_expired), textOf(main, R.id.promo_error_text));

        apply(main, "NOSUCHCODE");
        assertEquals(main.getString(R.string.Error_promo_invalid), textOf(main, R.id.promo_error_text));

        // After both errors the app is still on the promo screen, and the job's promotions array
        // is still empty.
        assertTrue(screen(main) instanceof FinalizeJobPromoFragment);
        String uuid = CurrentDraftJobManager.getInstance().getJobInfos().getUuid();
        assertEquals(0, store.jobs.get(uuid).getAsJsonArray("promotions").size());
        main.onBackPressed();
        waitFor("the summary at its price", () -> screen(main) instanceof FinalizeJobFragment
                && "32 €".equals(textOf(main, R.id.finalize_price)));
        // With no promotion applied, the summary's zone reads the Add label instead of the Edit
        // label it shows once a code is on.
        assertEquals(main.getString(R.string.Add_coupon_code), textOf(main, R.id.finalize_promo_text));
    }
}
