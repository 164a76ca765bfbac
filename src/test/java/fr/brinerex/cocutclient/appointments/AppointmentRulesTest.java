package fr.brinerex.cocutclient.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.FinalizeQueryFragment;
import fr.brinerex.cocutclient.fragments.HomeFragment;
import fr.brinerex.cocutclient.fragments.RDVFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.fragment.ViewRDVFragment;
import fr.brinerex.cocutcore.managers.CurrentLocation;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.managers.JobsManager;
import fr.brinerex.cocutcore.managers.QueriesManager;
import fr.brinerex.stub.Store;
import io.swagger.client.model.EnumJobStatus;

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

    /** An appointment as the professionals' app shows it: the shared screen in a pro's mode, and the appointment dialog its lists open. */
    public static class ProAppointment extends ViewRDVFragment {

        static ProAppointment of(String job) {
            ProAppointment screen = new ProAppointment();
            screen.setArguments(ViewRDVFragment.newInstance(job, Constants.MODE.SALON).getArguments());
            return screen;
        }

        /** Opens the appointment dialog for a job and returns it. */
        AlertDialog dialog(String job) {
            new ViewRDV(JobsManager.getInstance().getJob(job, getContext(), Constants.MODE.SALON), null, Constants.MODE.SALON).onClick(null);
            return (AlertDialog) ShadowDialog.getLatestDialog();
        }
    }

    /** Confirms the warning a cancel button asks. */
    private static void confirmCancel() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aProsCancellationIsKeptAsCanceledOnTheScreenAndInTheDialog() {
        job("job-confirmed", "accepted", "USER_ACCEPTED", "brinerex_user_selection", 24 * 8);
        job("job-confirmed", "accepted-2", "USER_ACCEPTED", "brinerex_user_selection", 24 * 9);
        job("job-confirmed", "new-unset", "NEW", "no_workflow", 24 * 10).remove("workflow");
        // a service of the catalogue with no hair type (the jobs' baskets hold it)
        store.services.get("svc-w-blowdry").getAsJsonObject("attributes").remove("hair_type");
        MainActivity main = startToHome();
        // the appointments list fetches the jobs
        drawer(main, R.id.nav_rdv);
        waitFor("the jobs", () -> JobsManager.getInstance().getAllJobs().size() == store.jobs.size());

        ProAppointment pro = ProAppointment.of("accepted");
        main.setFragment(pro, true, true);
        assertTrue(screen(main) instanceof ProAppointment);
        main.findViewById(R.id.bottom_element_button).performClick();
        confirmCancel();
        waitFor("the cancellation", () -> "PRO_CANCELED".equals(Store.str(store.jobs.get("accepted"), "status")));
        waitFor("the canceled status", () -> main.getString(R.string.Status_canceled).equals(((TextView) main.findViewById(R.id.viewrdv_status)).getText().toString()));

        // a new job whose workflow is not set yet has its dialog too
        AlertDialog unset = pro.dialog("new-unset");
        assertEquals(main.getString(R.string.Status_new), ((TextView) unset.findViewById(R.id.rdv_child_status)).getText().toString());
        unset.dismiss();

        AlertDialog dialog = pro.dialog("accepted-2");
        assertTrue(((TextView) dialog.findViewById(R.id.rdv_child_prestations)).getText().toString().contains("+ Blow-dry\n"));
        dialog.findViewById(R.id.rdv_child_cancel).performClick();
        confirmCancel();
        waitFor("the cancellation", () -> "PRO_CANCELED".equals(Store.str(store.jobs.get("accepted-2"), "status")));
        waitFor("the job canceled", () -> JobsManager.getInstance().getJob("accepted-2", main, Constants.MODE.SALON).getStatus() == EnumJobStatus.PRO_CANCELED);
        assertEquals(main.getString(R.string.Status_canceled), ((TextView) pro.dialog("accepted-2").findViewById(R.id.rdv_child_status)).getText().toString());
    }

    /** A selection sent for any time (its query has no time window) shows in the waiting tab, and in the appointment dialog, at its own time. */
    @Test
    public void aSelectionForAnyTimeShowsWithoutTheQuerysWindow() {
        anytimeQuery("query-search-1");
        job("job-confirmed", "new-anytime", "NEW", "brinerex_user_selection", 24 * 10).getAsJsonObject("query").addProperty("uuid", "query-anytime");
        MainActivity main = startToHome();
        drawer(main, R.id.nav_rdv);
        tab(main, 1, day("new-anytime"));
        waitFor("the query", () -> QueriesManager.getInstance().hasQuery("query-anytime"));
        assertTrue(text(row(main, day("new-anytime"))).startsWith(day("new-anytime")));

        ProAppointment pro = ProAppointment.of("new-anytime");
        main.setFragment(pro, true, true);
        screen(main);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(store.jobs.get("new-anytime").getAsJsonObject("date").get("timestamp").getAsLong() * 1000);
        assertEquals(main.getString(R.string.at_x, Utils.formatHour(start)), ((TextView) pro.dialog("new-anytime").findViewById(R.id.rdv_child_time)).getText().toString());
    }

    /** A request made for a service that has no hair type lists it on the request screen. */
    @Test
    public void aRequestListsAServiceWithoutHairType() {
        store.services.get("svc-w-blowdry").getAsJsonObject("attributes").remove("hair_type");
        // far from every salon, so the search finds nothing and offers the request
        CurrentLocation.getInstance().setCurrentLocation(50.6292, 3.0573);
        CurrentLocation.getInstance().setHumanReadableLocation("Grand Place, Lille", null);
        CurrentServices.getInstance().clearCurrentServices();
        CurrentServices.getInstance().setCurrentServiceQuantity("svc-w-blowdry", 1);
        appointment(1, 14, 0, 17, 0);
        MainActivity main = startToHome();
        main.findViewById(R.id.home_bottom).findViewById(R.id.bottom_element_button).performClick();
        waitFor("the empty results", () -> main.findViewById(R.id.empty_text) != null && main.findViewById(R.id.empty_text).isShown());
        main.findViewById(R.id.empty_text).performClick();
        waitFor("the request", () -> screen(main) instanceof FinalizeQueryFragment);
        assertTrue(text(main.findViewById(R.id.finalize_prestas)).contains("+ Blow-dry"));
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
