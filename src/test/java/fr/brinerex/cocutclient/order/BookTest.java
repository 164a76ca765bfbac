/*
 * Robolectric tests of booking. Choosing a salon and making an appointment creates a DRAFT job in
 * the Store and opens the order summary, FinalizeJobFragment. Each test checks both what the
 * summary shows and what the store or the billing stub holds. They cover the summary's pro, place,
 * time and price. They also cover the order button while no card is known, and the login or
 * sign-up path when logged out, after which the same draft gets the user. Further cases are the
 * cheapest pro and the place chosen by company type, and a card that stops being usable once its
 * expiry month has passed.
 */
package fr.brinerex.cocutclient.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.ceryle.radiorealbutton.library.RadioRealButtonGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.ConnexionFragment;
import fr.brinerex.cocutclient.fragments.FinalizeJobFragment;
import fr.brinerex.cocutclient.fragments.FinalizeJobPaiementFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.managers.CurrentDraftJobManager;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.managers.QueriesResultsManager;
import fr.brinerex.stub.Billing;
import fr.brinerex.stub.Store;

import io.swagger.client.model.JobInfos;
import io.swagger.client.model.QueryResultInfos;

/** Job 32: "Make an appointment" creates the draft job and opens the order summary; its login gate, the draft's pro and place, the card's expiry. */
public class BookTest extends OrderCase {

    @Test
    public void makeAnAppointmentCreatesTheDraftAndShowsTheSummaryWithoutACard() {
        MainActivity main = startAsMarie();
        bookAt(main, "Salon Lumière");

        // Booking leaves the summary on screen. The stored draft names the salon's company, the
        // logged-in user and the cheaper of its pros, and the summary shows the salon, city, 14:00
        // slot, service and the 32 € price.
        assertTrue(screen(main) instanceof FinalizeJobFragment);
        String uuid = CurrentDraftJobManager.getInstance().getJobInfos().getUuid();
        JsonObject job = store.jobs.get(uuid);
        assertNotNull(job);
        assertEquals("DRAFT", Store.str(job, "status"));
        assertEquals("comp-lumiere", Store.str(job, "company.uuid"));
        assertEquals("user-marie", Store.str(job, "user.uuid"));
        assertNotNull(text(main.findViewById(R.id.finalize_pro_zone), "Salon Lumière"));
        assertEquals("Paris", textOf(main, R.id.finalize_location_line1));
        assertTrue(textOf(main, R.id.finalize_timeslot).contains("14:00"));
        assertNotNull(text(main.findViewById(R.id.finalize_prestas_zone), "Cut"));
        assertEquals("32 €", textOf(main, R.id.finalize_price));
        assertEquals("pro-lumiere-hugo", Store.str(job, "pro.uuid"));
        // With no card saved, the card line shows the add-payment prompt, and pressing the order
        // button shows the no-card snackbar instead of ordering.
        assertEquals(main.getString(R.string.Add_paiement_method), textOf(main, R.id.finalizejob_card_number));
        bottomButton(main.findViewById(R.id.finalize_bottom)).performClick();
        assertEquals(main.getString(R.string.No_card_snackbar), snackbar(main));
    }

    @Test
    public void anOrderTappedWhileTheCardIsStillLoadingIsNotSent() {
        final MainActivity main = startAsMarie();
        searchAndOpen(main, "Salon Lumière");
        // the phone is slow: the summary's card fetch waits until the user has tapped the order
        CountDownLatch tapped = holdBackgroundWork();
        try {
            bottomButton(main.findViewById(R.id.pro_bottomelement)).performClick();
            // The summary is on screen and done loading while the card is still unknown.
            waitFor("the order summary", () -> screen(main) instanceof FinalizeJobFragment && !loading(main));
            bottomButton(main.findViewById(R.id.finalize_bottom)).performClick();
            assertEquals(main.getString(R.string.No_card_snackbar), snackbar(main));
        } finally {
            // Counted down in finally, so the held work is released even when an assertion above
            // fails.
            tapped.countDown();
        }
        // Once the held work has run, the screen is still the summary and the job is still a
        // draft, so the early tap sent nothing; the card line still asks for a payment method.
        afterBackgroundWork();
        assertTrue(screen(main) instanceof FinalizeJobFragment);
        assertEquals("DRAFT", Store.str(store.jobs.get(CurrentDraftJobManager.getInstance().getJobInfos().getUuid()), "status"));
        assertEquals(main.getString(R.string.Add_paiement_method), textOf(main, R.id.finalizejob_card_number));
    }

    @Test
    public void loggedOutTheOrderAsksForALoginAndTheDraftThenGetsTheUser() {
        final MainActivity main = startToHome();
        bookAt(main, "Salon Lumière");
        String uuid = CurrentDraftJobManager.getInstance().getJobInfos().getUuid();
        // Booked while logged out, the draft has no user, the card zone is hidden and the button
        // reads "Finalize my order".
        assertNull(Store.get(store.jobs.get(uuid), "user"));
        assertEquals(View.GONE, main.findViewById(R.id.finalize_card_zone).getVisibility());
        assertEquals(main.getString(R.string.Finalize_my_order), ((TextView) bottomButton(main.findViewById(R.id.finalize_bottom))).getText().toString());

        bottomButton(main.findViewById(R.id.finalize_bottom)).performClick();
        waitFor("the login screen", () -> screen(main) instanceof ConnexionFragment);
        logIn(main, "marie@example.com", "marie1234");
        // The wait ends only when all three hold at once: the summary is back, the same draft now
        // names the user, and the button shows the order price of 32.
        waitFor("the summary for the user", () -> screen(main) instanceof FinalizeJobFragment
                && "user-marie".equals(Store.str(store.jobs.get(uuid), "user.uuid"))
                && main.getString(R.string.Order_x_price, "32").equals(((TextView) bottomButton(main.findViewById(R.id.finalize_bottom))).getText().toString()));
        // Now that a user is logged in, the card zone is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.finalize_card_zone).getVisibility());
    }

    @Test
    public void anAccountCreatedFromTheSummaryGoesOnToThePaymentMethods() {
        final MainActivity main = startToHome();
        bookAt(main, "Salon Lumière");
        bottomButton(main.findViewById(R.id.finalize_bottom)).performClick();
        waitFor("the login screen", () -> screen(main) instanceof ConnexionFragment);

        // The sign-up form is reached from the login screen, and the first gender button is
        // chosen.
        main.findViewById(R.id.connexion_gotoSignup).performClick();
        ((TextView) main.findViewById(R.id.connexion_create_email)).setText("chloe@example.com");
        ((TextView) main.findViewById(R.id.connexion_create_password)).setText("chloe1234");
        ((TextView) main.findViewById(R.id.connexion_create_firstname)).setText("Chloé");
        ((TextView) main.findViewById(R.id.connexion_create_lastname)).setText("Moreau");
        ((TextView) main.findViewById(R.id.connexion_create_phone)).setText("0611223344");
        ((RadioRealButtonGroup) main.findViewById(R.id.connexion_create_gender)).getRadioRealButtons().get(0).performClick();
        bottomButton(main.findViewById(R.id.connexion_create_bottom)).performClick();

        // After signing up, the app goes on to the payment methods rather than back to the
        // summary.
        waitFor("the payment methods", () -> screen(main) instanceof FinalizeJobPaiementFragment && !loading(main));
        String user = Store.userUuid(store.account("chloe@example.com"));
        // The draft now belongs to the new account, and that user has a billing customer id.
        assertEquals(user, Store.str(store.jobs.get(CurrentDraftJobManager.getInstance().getJobInfos().getUuid()), "user.uuid"));
        assertNotNull(Store.str(store.users.get(user), "paymentInfos.stripeCustomer.uuid"));
    }

    @Test
    public void theDraftTakesTheCheapestProWithItsOffersAndThePlaceByCompanyType() {
        final MainActivity main = startAsMarie();
        // a home hairdresser: its warning, and the job at the user's place
        bookAt(main, "Julie à domicile");
        // Booking a home hairdresser shows a warning dialog with its own text.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(main.getString(R.string.Home_hairdresser_warning_text), ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        JsonObject home = store.jobs.get(CurrentDraftJobManager.getInstance().getJobInfos().getUuid());
        assertEquals("pro-julie", Store.str(home, "pro.uuid"));
        // For a home hairdresser, the job's coordinates and raw address are the user's place.
        JsonArray at = Store.get(home, "location.geojson.coordinates").getAsJsonArray();
        assertEquals(48.8566, at.get(0).getAsDouble(), 1e-9);
        assertEquals(2.3522, at.get(1).getAsDouble(), 1e-9);
        assertEquals("Place de l'Hôtel de Ville, Paris", Store.str(home, "location.raw"));

        // a salon whose cheapest pro (Hugo, 32) comes after a dearer one, for two cuts: the salon's address
        QueryResultInfos result = null;
        // Finds this salon's entry among the results of the draft's query; if several match, the
        // last one wins.
        for (QueryResultInfos r : QueriesResultsManager.getInstance().getAllResults(CurrentDraftJobManager.getInstance().getJobInfos().getQuery().getUuid())) {
            if (r.getCompany().getUuid().equals("comp-lumiere")) {
                result = r;
            }
        }
        // Reversing the pros puts a dearer one first, so picking the cheaper pro proves the choice
        // is made by price and not by order.
        Collections.reverse(result.getProfessionals());
        assertEquals("pro-lumiere-anna", result.getProfessionals().get(0).getUuid());
        // Two of the same service are asked for before the draft is made.
        CurrentServices.getInstance().setCurrentServiceQuantity("svc-w-cut-short", 2);
        final JobInfos[] created = {null};
        // Calls createJob directly; the error callback throws, so any failure ends the test.
        CurrentDraftJobManager.getInstance().createJob(result.getCompany(), result, main, Constants.MODE.CLIENT,
                job -> created[0] = job, error -> { throw new AssertionError(error); });
        waitFor("the draft job", () -> created[0] != null);
        JsonObject salon = store.jobs.get(created[0].getUuid());
        // The cheaper pro is chosen. Its offer for the service fills the basket line with a
        // quantity of 2, so the total is 2 × 32 = 64.
        assertEquals("pro-lumiere-hugo", Store.str(salon, "pro.uuid"));
        JsonObject line = Store.get(salon, "basket.services").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("offer-pro-lumiere-hugo-svc-w-cut-short", Store.str(line, "offer.uuid"));
        assertEquals(2, line.get("quantity").getAsInt());
        assertEquals(64, created[0].getPrice().getTotal().intValue());
        // For a salon, the job's coordinates and street address are the salon's own.
        assertEquals(48.8559, Store.get(salon, "location.geojson.coordinates").getAsJsonArray().get(0).getAsDouble(), 1e-9);
        assertEquals("12 Rue de Rivoli", Store.str(salon, "location.infos.address1"));
    }

    @Test
    public void aCardIsUsableUntilTheEndOfItsExpiryMonthThenBlocksTheOrder() {
        Billing.paid = true;
        final MainActivity main = startAsMarie();
        bookAt(main, "Salon Lumière");
        main.findViewById(R.id.finalize_card_zone).performClick();
        waitFor("the payment methods", () -> screen(main) instanceof FinalizeJobPaiementFragment && !loading(main));
        Calendar now = Calendar.getInstance();
        ((TextView) main.findViewById(R.id.finalize_card_add_cardNumber)).setText("4242424242424242");
        ((TextView) main.findViewById(R.id.finalize_card_add_cardDate)).setText(String.format(Locale.US, "%02d%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100));
        ((TextView) main.findViewById(R.id.finalize_card_add_cardCCV)).setText("123");
        bottomButton(main.findViewById(R.id.finalize_card_add)).performClick();
        final ListView cards = (ListView) main.findViewById(R.id.paiement_add_listCards);
        // The wait ends once the list is done loading and holds exactly the new card; tapping it
        // brings back the summary.
        waitFor("the card listed", () -> !loading(main) && cards.getChildCount() == 1);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        // The summary shows the card number ending in the typed number's last four digits.
        waitFor("the summary", () -> screen(main) instanceof FinalizeJobFragment && !loading(main) && textOf(main, R.id.finalizejob_card_number).endsWith("4242"));
        // A card expiring this month is still accepted, so its status offers "Change" rather than
        // showing an error.
        assertEquals("this month's card", main.getString(R.string.Change).toUpperCase(), textOf(main, R.id.finalizejob_card_status));

        // the card's month is over
        now.add(Calendar.MONTH, -1);
        JsonObject customer = Billing.customers.get(Store.str(store.users.get("user-marie"), "paymentInfos.stripeCustomer.uuid"));
        // The expiry month and year of every card of the user's billing customer are rewritten to
        // last month.
        for (JsonElement card : customer.getAsJsonObject("sources").getAsJsonArray("data")) {
            card.getAsJsonObject().addProperty("exp_month", now.get(Calendar.MONTH) + 1);
            card.getAsJsonObject().addProperty("exp_year", now.get(Calendar.YEAR));
        }
        // Opening the payment methods and going back makes the summary read the card again, now
        // with its status as expired.
        main.findViewById(R.id.finalize_card_zone).performClick();
        waitFor("the payment methods", () -> screen(main) instanceof FinalizeJobPaiementFragment && !loading(main));
        main.onBackPressed();
        waitFor("the summary", () -> screen(main) instanceof FinalizeJobFragment && !loading(main)
                && main.getString(R.string.Expired_card).equals(textOf(main, R.id.finalizejob_card_status)));
        // The order is refused with the expired-card snackbar, and the job stays a draft.
        bottomButton(main.findViewById(R.id.finalize_bottom)).performClick();
        assertEquals(main.getString(R.string.Expired_card), snackbar(main));
        assertEquals("DRAFT", Store.str(store.jobs.get(CurrentDraftJobManager.getInstance().getJobInfos().getUuid()), "status"));
    }
}
