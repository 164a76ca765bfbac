/*
 * Drives the client's appointments, notifications and messaging screens through the app's drawer
 * and checks what each shows against the test server's store. Each test opens a screen, waits for
 * its background fetches and redraws, then acts as a user would by switching tabs, tapping rows
 * and answering dialogs. After each action it waits for two results: the store's job or rating
 * records to change, and the views to be redrawn. The customer record that the appointment test
 * puts into the billing stub is shared static state, so it is removed after every test.
 */
package fr.brinerex.cocutclient.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.CompanyFragment;
import fr.brinerex.cocutclient.fragments.CompanyFragmentMap;
import fr.brinerex.cocutclient.fragments.RDVFragment;
import fr.brinerex.cocutcore.dialogfragment.NoteProDialogFragment;
import fr.brinerex.cocutcore.fragment.ChatFragment;
import fr.brinerex.cocutcore.fragment.MessagingFragment;
import fr.brinerex.cocutcore.fragment.NotificationsFragment;
import fr.brinerex.cocutcore.fragment.ViewQueryFragment;
import fr.brinerex.cocutcore.fragment.ViewRDVFragment;
import fr.brinerex.stub.Billing;
import fr.brinerex.stub.Store;

/** Jobs 39-46: the appointments tabs, a quotation's answer, an appointment, a rating, a query, notifications, messaging, chat. */
public class AppointmentsTest extends AppointmentsCase {

    /**
     * Billing.customers is static and outlives the test, so the customer put there for the card
     * display is dropped here; otherwise it would leak into later tests.
     */
    @After
    public void noCustomer() {
        Billing.customers.remove("cus_marie");
    }

    /** The appointments screen once its fetches and redraws are done, as the user sees it before a tap. */
    private static MainActivity appointments() {
        // The drawer entry must yield an RDVFragment before the wait below, so a wrong screen
        // fails here rather than as a missing row.
        MainActivity main = startToHome();
        assertTrue(drawer(main, R.id.nav_rdv) instanceof RDVFragment);
        afterBackgroundWork();
        return main;
    }

    @Test
    public void appointmentsShowConfirmedWaitingAndCanceledJobsAndQueries() {
        // The row texts checked below are joined with " | ", so each regex matches field
        // boundaries as well as values.
        MainActivity main = appointments();
        List<String> confirmed = tab(main, 0, "Salon Lumière", "Coiffure Nation");
        assertEquals(2, confirmed.size());
        // A confirmed appointment ends with its pro and an hour on the dot.
        assertTrue(confirmed.get(0), confirmed.get(0).matches(".* \\| with Salon Lumière at \\d\\d:00"));
        List<String> waiting = tab(main, 1, "Julie à domicile", " to ");
        assertEquals(2, waiting.size());
        // The first waiting row is a quotation: its pro, a duration, a price and both answer
        // buttons.
        assertTrue(waiting.get(0), waiting.get(0).matches(".*with Julie à domicile, from .* \\| 1 h \\| 42 \\| Refuse \\| Validate"));
        // The second waiting row is only a time range, with no Validate or Refuse.
        assertTrue(waiting.get(1), waiting.get(1).matches(".* \\| from \\d\\d:00 to \\d\\d:00"));
        // The waiting label counts one even though the tab lists two rows.
        assertEquals("Waiting (1)", waitingLabel(main));
        List<String> canceled = tab(main, 2, "Atelier du Marais");
        assertEquals(1, canceled.size());
        assertEquals(main.getString(R.string.Myappointments), ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void leavingWhileTheWaitingCountIsWorkedOutKeepsTheAppOnTheNewEntry() throws Exception {
        MainActivity main = startToHome();
        afterBackgroundWork();
        // the phone is slow: the screen's background work waits until the user has left
        CountDownLatch left = holdBackgroundWork();
        Fragment appointments;
        try {
            appointments = drawer(main, R.id.nav_rdv);
            drawer(main, R.id.nav_rdv_canceled);
            // Two seconds of main-thread time let any tasks posted during the switch run while the
            // background work is still held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } finally {
            // The latch opens in finally so the held threads are released even when a step above
            // throws; otherwise they would stay blocked into later tests.
            left.countDown();
        }
        // The first appointments screen has been replaced and detached. When its late work
        // finishes, it must not pull the app back onto that screen.
        assertTrue(appointments instanceof RDVFragment);
        assertFalse(appointments.isAdded());

        // The canceled entry shows an RDVFragment too, and its third tab holds the single canceled
        // job.
        assertTrue(screen(main) instanceof RDVFragment);
        assertEquals(1, tab(main, 2, "Atelier du Marais").size());
    }

    @Test
    public void aWaitingQuotationAcceptedMovesToConfirmedAndOneRefusedLeavesTheTabs() {
        // A second waiting quotation is added, so the tab starts with two rows offering Validate.
        job("job-quotation", "job-quotation-b", "NEW", "single_quotation", 200);
        MainActivity main = appointments();
        assertEquals(2, tab(main, 1, "Julie à domicile").stream().filter(t -> t.contains("Validate")).count());

        // Validating the first row answers the quotation checked on the next line.
        rows(main.findViewById(R.id.rdv_listView)).get(0).findViewById(R.id.rdv_group_validate).performClick();
        // The store's status changes before the list is redrawn, so the test waits for the two
        // separately.
        waitFor("the answer", () -> "USER_ACCEPTED".equals(Store.str(store.jobs.get("job-quotation"), "status")));
        waitFor("the confirmed tab with the quotation", () -> String.join("\n", texts(main.findViewById(R.id.rdv_listView))).contains("with Julie à domicile at"));

        // Switches back to the waiting tab and waits for the other quotation's row before refusing
        // it.
        tab(main, 1, "Validate");
        row(main, "Validate").findViewById(R.id.rdv_group_refuse).performClick();
        waitFor("the refusal", () -> "USER_REFUSED".equals(Store.str(store.jobs.get("job-quotation-b"), "status")));
        waitFor("the waiting tab without it", () -> !String.join("\n", texts(main.findViewById(R.id.rdv_listView))).contains("Validate"));
        // The confirmed tab now has three rows: the two it had before, plus the accepted
        // quotation. The refused one does not appear in the canceled tab, which keeps its single
        // row.
        assertEquals(3, tab(main, 0, "Julie").size());
        assertEquals(1, tab(main, 2, "Marais").size());
    }

    @Test
    public void anAppointmentShowsItsDetailsOpensCalendarAndMapAndCanBeCanceled() {
        // The card belongs to the customer by id. The customer lists it among its sources, and the
        // job's payment infos point to both by uuid, so the appointment screen can find the card
        // to show.
        JsonObject card = new JsonParser().parse("{\"id\": \"card_marie\", \"object\": \"card\", \"brand\": \"Visa\", \"last4\": \"4242\","
                + " \"exp_month\": 12, \"exp_year\": 2030, \"customer\": \"cus_marie\", \"metadata\": {}}").getAsJsonObject();
        Billing.customers.put("cus_marie", new JsonParser().parse("{\"id\": \"cus_marie\", \"object\": \"customer\", \"metadata\": {}, \"sources\":"
                + " {\"object\": \"list\", \"data\": [" + card + "], \"has_more\": false, \"total_count\": 1, \"url\": \"/v1/customers/cus_marie/sources\"}}").getAsJsonObject());
        store.jobs.get("job-confirmed").add("paymentInfos", new JsonParser().parse(
                "{\"method\": \"STRIPE\", \"stripe\": {\"customer\": {\"uuid\": \"cus_marie\"}, \"source\": {\"uuid\": \"card_marie\"}}}"));
        MainActivity main = appointments();
        tab(main, 0, "Salon Lumière");
        row(main, "Salon Lumière").findViewById(R.id.container).performClick();
        assertTrue(screen(main) instanceof ViewRDVFragment);
        // The card zone fills in only after the billing lookup returns, so the test waits for it
        // before reading the page.
        waitFor("the card", () -> main.findViewById(R.id.viewrdv_card_zone).getVisibility() == View.VISIBLE);
        String shown = text(main.findViewById(R.id.content_main));
        assertTrue(shown, shown.contains("Salon Lumière") && shown.contains("Confirmed") && shown.contains("67 €") && shown.contains("job-confirmed")
                && shown.contains("42 €") && shown.contains("25 €") && shown.contains("Paris | 12 Rue de Rivoli") && shown.contains("**** **** **** 4242"));

        // Tapping the time opens a calendar insert instead of a new screen.
        main.findViewById(R.id.viewrdv_time).performClick();
        Intent calendar = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        // The job's timestamp is in seconds and the calendar extra is in milliseconds. For
        // example, 1700000000 becomes 1700000000000.
        assertEquals(store.jobs.get("job-confirmed").getAsJsonObject("date").get("timestamp").getAsLong() * 1000,
                calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The event location is the street followed by the city, the reverse of the "Paris |
        // street" order shown on the page.
        assertEquals("12 Rue de Rivoli Paris", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));

        // The location opens the company map, and back returns to the same appointment.
        main.findViewById(R.id.viewrdv_location_title_zone).performClick();
        assertTrue(screen(main) instanceof CompanyFragmentMap);
        main.onBackPressed();
        assertTrue(screen(main) instanceof ViewRDVFragment);

        main.findViewById(R.id.bottom_element_button).performClick();
        // The cancel confirmation is a framework AlertDialog, not a support one, hence the full
        // class name in the cast.
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.Cancel_RDV_warning), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits in turn for the store status, the toast and the redrawn status.
        waitFor("the cancellation", () -> "USER_CANCELED".equals(Store.str(store.jobs.get("job-confirmed"), "status")));
        waitFor("the toast", () -> main.getString(R.string.RDV_canceled).equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the canceled status", () -> text(main.findViewById(R.id.content_main)).contains("Canceled"));
        // Once canceled, the bottom bar with the cancel button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.viewrdv_bottom).getVisibility());
    }

    @Test
    public void aRatingOfAProIsStoredAndShowsInTheCompanysReviews() {
        MainActivity main = appointments();
        tab(main, 0, "Coiffure Nation");
        row(main, "Coiffure Nation").findViewById(R.id.rdv_group_note).performClick();
        // The rating dialog takes the place of the current screen.
        DialogFragment note = (DialogFragment) screen(main);
        assertTrue(note instanceof NoteProDialogFragment);
        View dialog = note.getDialog().getWindow().getDecorView();
        assertEquals("Coiffure Nation", ((TextView) dialog.findViewById(R.id.notepro_name)).getText().toString());
        // Sending with no stars only shows a toast asking for them, and no rating is stored.
        dialog.findViewById(R.id.notepro_send).performClick();
        assertEquals(main.getString(R.string.notepro_choose_stars), ShadowToast.getTextOfLatestToast());
        ((com.iarcuschin.simpleratingbar.SimpleRatingBar) dialog.findViewById(R.id.notepro_stars)).setRating(5);
        ((TextView) dialog.findViewById(R.id.notepro_comment)).setText("Sophie a été parfaite.");
        dialog.findViewById(R.id.notepro_send).performClick();
        waitFor("the thanks", () -> main.getString(R.string.notepro_thanks).equals(ShadowToast.getTextOfLatestToast()));
        // The rating is written in the background, so that work finishes before the store is read.
        afterBackgroundWork();
        // The rating is found by the done job's uuid, the row rated above.
        JsonObject rating = store.ratings.values().stream().filter(r -> "job-done".equals(Store.str(r, "job.uuid"))).findFirst().get();
        assertEquals(5, rating.get("rating").getAsInt());
        assertEquals("comp-nation", Store.str(rating, "company.uuid"));
        // The rater's name comes from the signed-in user's brief.
        assertEquals("Marie", Store.str(rating, "user.brief.name"));

        // The same row opens the appointment, and its header leads to the company page that lists
        // the reviews.
        row(main, "Coiffure Nation").findViewById(R.id.container).performClick();
        assertTrue(screen(main) instanceof ViewRDVFragment);
        main.findViewById(R.id.viewrdv_header).performClick();
        waitFor("the company", () -> screen(main) instanceof CompanyFragment);
        waitFor("the review", () -> text(main.findViewById(R.id.pro_avis_zone)).contains("Sophie a été parfaite."));
        assertTrue(text(main.findViewById(R.id.pro_avis_zone)).contains("Marie"));
        // the company's count and average take the new rating in
        assertEquals(main.getString(R.string.X_ratings, 5), ((TextView) main.findViewById(R.id.pro_nbNotations)).getText().toString());
        assertEquals("3.4", ((TextView) main.findViewById(R.id.pro_notation)).getText().toString());
    }

    @Test
    public void aWaitingQueryShowsItsDetailsAndAnAnytimeOneNoDate() {
        // Adds a waiting query with no date, next to the dated one the tab already has.
        anytimeQuery("query-quotation-1");
        MainActivity main = appointments();
        tab(main, 1, " to ", "Anytime", "Validate");
        // the quotation refused leaves the tab: the rows below it are drawn again over the views above
        row(main, "Validate").findViewById(R.id.rdv_group_refuse).performClick();
        waitFor("the waiting tab without it", () -> !String.join("\n", texts(main.findViewById(R.id.rdv_listView))).contains("Validate"));
        // A query with no date leaves its date field empty.
        assertEquals("", text(row(main, "Anytime").findViewById(R.id.rdv_group_date)));
        // The row with a time range is the dated query.
        row(main, " to ").findViewById(R.id.container).performClick();
        assertTrue(screen(main) instanceof ViewQueryFragment);
        String shown = text(main.findViewById(R.id.content_main));
        assertTrue(shown, shown.contains("query-quotation-1") && shown.contains("Colour") && shown.contains("Paris | 10 Rue de Rivoli"));

        main.onBackPressed();
        tab(main, 1, "Anytime");
        row(main, "Anytime").findViewById(R.id.container).performClick();
        assertTrue(screen(main) instanceof ViewQueryFragment);
        shown = text(main.findViewById(R.id.content_main));
        // The undated query's page shows the "anytime" text in place of a date.
        assertTrue(shown, shown.contains("query-anytime") && shown.contains(main.getString(R.string.anytime)));
    }

    @Test
    public void notificationsOpenOnTheirEmptyState() {
        MainActivity main = startToHome();
        assertTrue(drawer(main, R.id.nav_notifications) instanceof NotificationsFragment);
        // With no notifications, the empty-state view shows and the list has no rows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.notifications_empty).getVisibility());
        assertEquals(0, ((ListView) main.findViewById(R.id.notifications_list)).getChildCount());
        assertEquals(main.getString(R.string.Notifications), ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
    }

    private MainActivity messaging() {
        MainActivity main = startToHome();
        // Fails at once if the messages entry opens any other screen.
        assertTrue(drawer(main, R.id.nav_messages) instanceof MessagingFragment);
        return main;
    }

    @Test
    public void messagingShowsItsRowsAndATapOpensTheChat() {
        MainActivity main = messaging();
        ListView list = main.findViewById(R.id.messaging_list);
        List<View> rows = rows(list);
        // There are more than three conversations; the first is today's and the second is
        // yesterday's.
        assertTrue(rows.size() > 3);
        // A row joins the sender, a day word, the time and the last message.
        assertTrue(text(rows.get(0)), text(rows.get(0)).matches("Julie D\\. \\| today \\| at \\d\\d:\\d\\d \\| Hello! See you soon at the salon\\."));
        assertTrue(text(rows.get(1)), text(rows.get(1)).contains("| yesterday |"));
        // A tap on position 1 opens the second conversation.
        list.performItemClick(rows.get(1), 1, 0);
        // The chat appears only once its pro has loaded, so the test waits for it rather than
        // checking at once.
        waitFor("the chat, once its pro has loaded", () -> screen(main) instanceof ChatFragment);
        // The chat receives the tapped conversation's id in its arguments.
        assertEquals("lqskazpzlfiezojvnsdkv", screen(main).getArguments().getString("chatId"));
        assertEquals("Julie D.", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(main.getString(R.string.Chat), ((TextView) main.findViewById(R.id.toolbar_subtitle)).getText().toString());
    }

    @Test
    public void chatShowsTheConversation() {
        MainActivity main = messaging();
        ListView list = main.findViewById(R.id.messaging_list);
        list.performItemClick(rows(list).get(0), 0, 0);
        waitFor("the chat", () -> screen(main) instanceof ChatFragment);
        List<String> lines = texts(main.findViewById(R.id.chat_listView));
        // The first message line starts with its day header, and a later message from that day
        // repeats the header.
        assertTrue(lines.get(0), lines.get(0).startsWith("Today | Bonjour Julie D,\nJe souhaite faire une coloration"));
        assertEquals("Bonjour ! Bien sûr, par contre peux-tu me dire ta couleur de cheveux actuelle ?", lines.get(1));
        assertEquals("C'est très important pour la pose...", lines.get(2));
        assertTrue(lines.get(3).startsWith("Today | Bonjour Julie D,"));
    }
}
