/*
 * Walks a logged-in user from the order summary into the payment methods screen and checks that
 * screen against the stub billing service and the stub store. openPaymentMethods reaches the
 * screen after a booking at one salon; type, addCard and addListedCard fill and submit the card
 * form, and customer reads the Stripe customer the stub holds for the user. The screen's
 * ViewFlipper shows the form at index 1 while no card is listed, and the card list at index 0 once
 * one is. Tests that set Billing.paid have their cards accepted, while the one test adding a card
 * without setting it sees the card declined. The last test chooses a card and places the order,
 * then checks the stored job.
 */
package fr.brinerex.cocutclient.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.ConfirmationJobFragment;
import fr.brinerex.cocutclient.fragments.FinalizeJobFragment;
import fr.brinerex.cocutclient.fragments.FinalizeJobPaiementFragment;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.managers.CurrentDraftJobManager;
import fr.brinerex.cocutcore.managers.JobsManager;
import fr.brinerex.stub.Billing;
import fr.brinerex.stub.Store;
import fr.brinerex.stub.StubServer;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import io.swagger.client.model.EnumJobStatus;

/** Job 34: the payment methods screen (Stripe customer, the card form, adding and deleting cards), and the order once a card is on file. */
public class PaymentMethodsTest extends OrderCase {

    /** From the order summary's card line to the payment methods screen, once the Stripe customer is known. */
    private MainActivity openPaymentMethods() {
        final MainActivity main = startAsMarie();
        bookAt(main, "Salon Lumière");
        main.findViewById(R.id.finalize_card_zone).performClick();
        // Waiting for loading to end as well lets the tests read the customer from Billing right
        // away.
        waitFor("the payment methods", () -> screen(main) instanceof FinalizeJobPaiementFragment && !loading(main));
        return main;
    }

    private static void type(Activity main, String number, String date, String cvc) {
        ((TextView) main.findViewById(R.id.finalize_card_add_cardNumber)).setText(number);
        ((TextView) main.findViewById(R.id.finalize_card_add_cardDate)).setText(date);
        ((TextView) main.findViewById(R.id.finalize_card_add_cardCCV)).setText(cvc);
    }

    private static void addCard(final MainActivity main) {
        bottomButton(main.findViewById(R.id.finalize_card_add)).performClick();
        // Waits only for the request to end, success or not; the declined test relies on this, and
        // addListedCard adds a wait for the list.
        waitFor("the card added", () -> !loading(main));
    }

    /** A card added in paid mode: listed once the cards are fetched again. */
    private static void addListedCard(final MainActivity main) {
        addCard(main);
        // Both counts are needed: the adapter can hold the card before the ListView has laid out
        // its row, and later steps call getChildAt(0) on that row.
        waitFor("the card listed", () -> cards(main).getAdapter().getCount() == 1 && cards(main).getChildCount() == 1);
    }

    private static int shown(Activity main) {
        return ((ViewFlipper) main.findViewById(R.id.paiement_add_viewFlipper)).getDisplayedChild();
    }

    private static ListView cards(Activity main) {
        return (ListView) main.findViewById(R.id.paiement_add_listCards);
    }

    private JsonObject customer() {
        // The customer id is read from the user record in the stub store, and Billing.customers
        // maps that id to the customer's JSON.
        String id = Store.str(store.users.get("user-marie"), "paymentInfos.stripeCustomer.uuid");
        assertNotNull("the Stripe customer saved on the user", id);
        return Billing.customers.get(id);
    }

    @Test
    public void theCustomerIsCreatedAndAnAddedCardIsDeclined() {
        MainActivity main = openPaymentMethods();
        assertNotNull(customer());
        assertEquals("marie@example.com", customer().get("email").getAsString());
        // With no card yet, the flipper shows the form at index 1.
        assertEquals(1, shown(main));

        type(main, "4242424242424242", "1230", "123");
        // This test leaves Billing.paid unset and the card is declined: no source is saved, the
        // error comes back as a snackbar, and no card id is kept.
        addCard(main);

        assertEquals(0, customer().getAsJsonObject("sources").getAsJsonArray("data").size());
        assertEquals("Your card was declined.", snackbar(main));
        assertEquals(1, shown(main));
        assertEquals(0, cards(main).getAdapter().getCount());
        assertNull(Utils.currentCardId);
        // Back returns to the summary, whose card line still asks for a payment method.
        main.onBackPressed();
        waitFor("the summary still asking for a card", () -> screen(main) instanceof FinalizeJobFragment
                && main.getString(R.string.Add_paiement_method).equals(textOf(main, R.id.finalizejob_card_number)));
    }

    @Test
    public void theCardIsCheckedAsTypedAndAsScanned() {
        MainActivity main = openPaymentMethods();
        View errorNumber = main.findViewById(R.id.finalize_card_add_errornumber);
        TextView date = (TextView) main.findViewById(R.id.finalize_card_add_cardDate);
        TextView cvc = (TextView) main.findViewById(R.id.finalize_card_add_cardCCV);
        int red = ContextCompat.getColor(main, R.color.red);
        int normal = ContextCompat.getColor(main, R.color.tuatara);

        // The number differs from 4242424242424242 only in its last digit and is flagged; it is
        // grouped by four, and 0120 shows as 01/20 in red.
        type(main, "4242424242424241", "0120", "12");
        assertEquals("4242 4242 4242 4241", textOf(main, R.id.finalize_card_add_cardNumber));
        assertEquals("01/20", date.getText().toString());
        assertEquals(View.VISIBLE, errorNumber.getVisibility());
        assertEquals(red, date.getCurrentTextColor());
        // Add with invalid fields is refused on the spot with the card error snackbar.
        bottomButton(main.findViewById(R.id.finalize_card_add)).performClick();
        assertEquals(main.getString(R.string.Card_not_valid_error), snackbar(main));

        // Valid values hide the number error and set the date and code back to the normal colour.
        type(main, "4242424242424242", "1230", "123");
        assertEquals(View.GONE, errorNumber.getVisibility());
        assertEquals(normal, date.getCurrentTextColor());
        assertEquals(normal, cvc.getCurrentTextColor());

        // the scan: the camera permission first, then card.io's result fills the form
        main.findViewById(R.id.finalize_card_add_scan).performClick();
        ShadowActivity shadow = shadowOf(main);
        // The scan first asks for the camera; the test grants it on the shadow application and
        // delivers the result by hand, after which the activity starts card.io for a result.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        // card.io's answer arrives as its CreditCard extra; expiry month 3 and year 2031 show as
        // 03/31, and the code fills the CVC field.
        shadow.receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("5555555555554444", 3, 2031, "321", null, null)));
        assertEquals("5555 5555 5555 4444", textOf(main, R.id.finalize_card_add_cardNumber));
        assertEquals("03/31", date.getText().toString());
        assertEquals("321", cvc.getText().toString());
        assertEquals(View.GONE, errorNumber.getVisibility());
    }

    @Test
    public void inPaidModeAnAmericanExpressCardWithItsFourDigitCodeIsAdded() {
        Billing.paid = true;
        final MainActivity main = openPaymentMethods();

        // A 15-digit American Express number groups as 4, 4, 4 and 3, and its four-digit code is
        // kept whole.
        type(main, "378282246310005", "1230", "1234");
        assertEquals("3782 8224 6310 005", textOf(main, R.id.finalize_card_add_cardNumber));
        assertEquals("1234", textOf(main, R.id.finalize_card_add_cardCCV));
        assertEquals(View.GONE, main.findViewById(R.id.finalize_card_add_errornumber).getVisibility());
        addListedCard(main);
        // Listed cards show only the last four digits; the brand is read from the source the stub
        // saved.
        assertNotNull(text(cards(main), "**** **** **** 0005"));
        assertEquals("American Express", Store.str(customer().getAsJsonObject("sources").getAsJsonArray("data").get(0).getAsJsonObject(), "brand"));
    }

    @Test
    public void aDeleteCutOffByTheNetworkKeepsTheCardListed() {
        Billing.paid = true;
        final MainActivity main = openPaymentMethods();
        type(main, "4242424242424242", "1230", "123");
        addListedCard(main);

        // The stub server is stopped so that the delete request fails; finally restarts it even if
        // the click throws, so later tests still have a server.
        StubServer.stop();
        try {
            cards(main).getChildAt(0).findViewById(R.id.utils_line_card_delete).performClick();
            afterBackgroundWork();
        } finally {
            StubServer.start();
        }
        // The failure leaves the list shown with its card, and the stub still holds the source.
        assertEquals(main.getString(R.string.An_error_occured), snackbar(main));
        assertEquals(0, shown(main));
        assertEquals(1, cards(main).getAdapter().getCount());
        assertEquals(1, customer().getAsJsonObject("sources").getAsJsonArray("data").size());
    }

    @Test
    public void inPaidModeACardIsAddedAndDeletedAndTheOrderIsPlaced() {
        Billing.paid = true;
        final MainActivity main = openPaymentMethods();

        type(main, "4242424242424242", "1230", "123");
        addListedCard(main);
        assertEquals(0, shown(main));
        assertEquals(1, customer().getAsJsonObject("sources").getAsJsonArray("data").size());
        assertNotNull(text(cards(main), "**** **** **** 4242"));

        // Each row has its own delete button; once the list is empty, the flipper goes back to the
        // form.
        cards(main).getChildAt(0).findViewById(R.id.utils_line_card_delete).performClick();
        waitFor("the card deleted", () -> !loading(main) && cards(main).getAdapter().getCount() == 0);
        assertEquals(0, customer().getAsJsonObject("sources").getAsJsonArray("data").size());
        assertEquals(1, shown(main));

        type(main, "5555555555554444", "1230", "123");
        addListedCard(main);
        // The id kept for the added card, compared later with the source of the placed job.
        String card = Utils.currentCardId;
        assertNotNull(card);
        // Tapping the row chooses the card and returns to the summary, whose card line then ends
        // with 4444 and offers to change it.
        cards(main).performItemClick(cards(main).getChildAt(0), 0, 0);
        waitFor("the summary with the card", () -> screen(main) instanceof FinalizeJobFragment && !loading(main)
                && textOf(main, R.id.finalizejob_card_number).endsWith("4444"));
        assertEquals(main.getString(R.string.Change).toUpperCase(), textOf(main, R.id.finalizejob_card_status));

        // The draft job's uuid is read first so the stored job can be found by it after the order.
        String uuid = CurrentDraftJobManager.getInstance().getJobInfos().getUuid();
        bottomButton(main.findViewById(R.id.finalize_bottom)).performClick();
        waitFor("the job confirmation", () -> screen(main) instanceof ConfirmationJobFragment);
        JsonObject job = store.jobs.get(uuid);
        // The stored job is NEW, and its payment holds the chosen card as source, acct_lumiere as
        // destination and the user's customer.
        assertEquals("NEW", Store.str(job, "status"));
        assertEquals(card, Store.str(job, "paymentInfos.stripe.source.uuid"));
        assertEquals("acct_lumiere", Store.str(job, "paymentInfos.stripe.destination.uuid"));
        assertEquals(customer().get("id").getAsString(), Store.str(job, "paymentInfos.stripe.customer.uuid"));
        // The placed draft also appears among the NEW jobs kept by JobsManager.
        assertTrue(JobsManager.getInstance().getJobs(EnumJobStatus.NEW).contains(CurrentDraftJobManager.getInstance().getJobInfos()));
    }
}
