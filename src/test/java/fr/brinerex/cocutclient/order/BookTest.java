package fr.brinerex.cocutclient.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.FinalizeJobFragment;
import fr.brinerex.cocutcore.managers.CurrentDraftJobManager;
import fr.brinerex.stub.Store;

/** Job 32: "Make an appointment" creates the draft job and opens the order summary. */
public class BookTest extends OrderCase {

    @Test
    public void makeAnAppointmentCreatesTheDraftAndShowsTheSummaryWithoutACard() {
        MainActivity main = startAsMarie();
        bookAt(main, "Salon Lumière");

        assertTrue(screen(main) instanceof FinalizeJobFragment);
        String uuid = CurrentDraftJobManager.getInstance().getJobInfos().getUuid();
        JsonObject job = store.jobs.get(uuid);
        assertNotNull(job);
        assertEquals("DRAFT", Store.str(job, "status"));
        assertEquals("comp-lumiere", Store.str(job, "company.uuid"));
        assertEquals("user-marie", Store.str(job, "user.uuid"));
        screenshot(main, "order-summary");
        assertNotNull(text(main.findViewById(R.id.finalize_pro_zone), "Salon Lumière"));
        assertEquals("Paris", textOf(main, R.id.finalize_location_line1));
        assertEquals(main.getString(R.string.Add_paiement_method), textOf(main, R.id.finalizejob_card_number));
        bottomButton(main.findViewById(R.id.finalize_bottom)).performClick();
        assertEquals(main.getString(R.string.No_card_snackbar), snackbar(main));
    }
}
