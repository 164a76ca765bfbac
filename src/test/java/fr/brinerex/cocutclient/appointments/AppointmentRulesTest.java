package fr.brinerex.cocutclient.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.HomeFragment;
import fr.brinerex.cocutclient.fragments.RDVFragment;
import fr.brinerex.cocutcore.fragment.ViewRDVFragment;

/** The rules the appointments rest on: which job falls in which tab, in which order, when cancelling is offered, what the waiting count counts. */
@Config(qualifiers = "w360dp-h1600dp")
public class AppointmentRulesTest extends AppointmentsCase {

    /** The day a row shows for a job or a query start, as the rows write it. */
    private static String day(JsonObject dated) {
        return new SimpleDateFormat("EEEE d MMMM", Locale.getDefault()).format(new Date(dated.get("timestamp").getAsLong() * 1000));
    }

    private String day(String job) {
        return day(store.jobs.get(job).getAsJsonObject("date"));
    }

    private static List<String> days(List<String> rows) {
        List<String> days = new ArrayList<>();
        for (String row : rows) {
            days.add(row.substring(0, row.indexOf(" | ")));
        }
        return days;
    }

    @Test
    public void eachStatusAndWorkflowFallsInItsTabInDateOrder() {
        job("job-confirmed", "accepted", "USER_ACCEPTED", "brinerex_user_selection", 24 * 8);
        job("job-confirmed", "done-rated", "DONE_AND_RATED", "brinerex_user_selection", -24 * 3);
        job("job-confirmed", "new-direct", "NEW", "no_workflow", 24 * 9);
        job("job-confirmed", "new-selection", "NEW", "brinerex_user_selection", 24 * 10);
        job("job-confirmed", "pro-canceled", "PRO_CANCELED", "single_quotation", 24 * 11);
        job("job-confirmed", "pro-canceled-past", "PRO_CANCELED", "single_quotation", -24 * 2);
        String[] nowhere = {"USER_REFUSED", "PRO_REFUSED", "EXPIRED", "DRAFT"};
        for (int i = 0; i < nowhere.length; i++) {
            job("job-confirmed", nowhere[i], nowhere[i], "single_quotation", 24 * (12 + i));
        }
        MainActivity main = startToHome();
        drawer(main, R.id.nav_rdv);

        // confirmed and canceled: the coming ones soonest first, then the past ones latest first
        assertEquals(Arrays.asList(day("job-confirmed"), day("accepted"), day("new-direct"), day("done-rated"), day("job-done")),
                days(tab(main, 0, day("done-rated"), day("new-direct"))));
        assertEquals(Arrays.asList(day("job-canceled"), day("pro-canceled"), day("pro-canceled-past")), days(tab(main, 2, day("pro-canceled-past"))));

        // waiting: quotations to answer, selections sent and queries without a job, by start
        List<String> waiting = tab(main, 1, "between");
        assertEquals(Arrays.asList(day("job-quotation"), day(store.queries.get("query-quotation-1").getAsJsonObject("criteria")
                .getAsJsonObject("timeBased").getAsJsonObject("startDate")), day("new-selection")), days(waiting));
        assertTrue(waiting.get(0).endsWith("Refuse | Validate"));
        assertTrue(waiting.get(2), waiting.get(2).matches(".* \\| With Salon Lumière\nbetween \\d\\d:00 and \\d\\d:00"));
    }

    /** Whether the appointment opened from the list offers to cancel it (and its time row to go in the calendar). */
    private static boolean cancelOffered(MainActivity main, String job) {
        main.openJob(job);
        assertTrue(screen(main) instanceof ViewRDVFragment);
        boolean offered = main.findViewById(R.id.viewrdv_bottom).getVisibility() == View.VISIBLE;
        assertEquals(offered, main.findViewById(R.id.viewrdv_time_image).getVisibility() == View.VISIBLE);
        main.onBackPressed();
        return offered;
    }

    @Test
    public void cancellingIsOfferedForComingAcceptedOrNewAppointmentsOnly() {
        job("job-confirmed", "accepted", "USER_ACCEPTED", "brinerex_user_selection", 24 * 8);
        job("job-confirmed", "accepted-past", "PRO_ACCEPTED", "brinerex_user_selection", -2);
        job("job-confirmed", "done-coming", "DONE", "brinerex_user_selection", 24);
        MainActivity main = startToHome();
        drawer(main, R.id.nav_rdv);
        tab(main, 0, day("done-coming"));

        assertTrue(cancelOffered(main, "job-confirmed"));
        assertTrue(cancelOffered(main, "accepted"));
        assertTrue(cancelOffered(main, "job-quotation"));
        assertFalse(cancelOffered(main, "accepted-past"));
        assertFalse(cancelOffered(main, "done-coming"));
        assertFalse(cancelOffered(main, "job-canceled"));
    }

    @Test
    public void theWaitingCountCountsNewQuotationsOnly() {
        job("job-quotation", "quotation-2", "NEW", "single_quotation", 24 * 8);
        job("job-confirmed", "new-selection", "NEW", "brinerex_user_selection", 24 * 9);
        job("job-confirmed", "new-direct", "NEW", "no_workflow", 24 * 10);
        MainActivity main = startToHome();
        drawer(main, R.id.nav_rdv);
        // Home's fetch of the quotations, the screen's own of all jobs and the redraws they start end
        // before the store changes (an older answer landing after a newer one would bring the quotations back)
        afterBackgroundWork();
        assertEquals("Waiting (2)", waitingLabel(main));

        // the pro withdraws both quotations: at the next visit nothing is counted
        store.jobs.get("job-quotation").addProperty("status", "PRO_CANCELED");
        store.jobs.get("quotation-2").addProperty("status", "PRO_CANCELED");
        assertTrue(drawer(main, R.id.nav_client_home) instanceof HomeFragment);
        assertTrue(drawer(main, R.id.nav_rdv) instanceof RDVFragment);
        waitFor("no count", () -> "Waiting".equals(waitingLabel(main)));
    }
}
