/*
 * Checks the path from a search with no results to a quotation request sent to the pros. A @Before
 * moves the current location to Lille so that Home's search finds no salon. openQueryRequest taps
 * search, waits for the empty state and taps its text to reach the request screen. requests()
 * keeps only the single-quotation queries sent from these coordinates, because the seed data holds
 * other queries. The second test checks the order the app enforces before sending: first the terms
 * switch, then login, after which the request is sent.
 */
package fr.brinerex.cocutclient.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.ConfirmationFragment;
import fr.brinerex.cocutclient.fragments.ConnexionFragment;
import fr.brinerex.cocutclient.fragments.FinalizeQueryFragment;
import fr.brinerex.cocutclient.fragments.HomeFragment;
import fr.brinerex.cocutcore.managers.CurrentLocation;
import fr.brinerex.cocutcore.managers.QueriesManager;
import fr.brinerex.stub.Store;

/** Job 35: a search without results leads to the query request, sent to the pros as a quotation request. */
public class QueryRequestTest extends OrderCase {

    @Before
    public void farFromEverySalon() {
        // Runs before each test, so every search starts from these coordinates and this readable
        // address, which the request screen later shows.
        CurrentLocation.getInstance().setCurrentLocation(50.6292, 3.0573);
        CurrentLocation.getInstance().setHumanReadableLocation("Grand Place, Lille", null);
    }

    /** Home's Search finds nothing here; the empty state's text opens the query request. */
    private static void openQueryRequest(final MainActivity main) {
        bottomButton(main.findViewById(R.id.home_bottom)).performClick();
        // Checks for null before isShown because the empty view may not be in the hierarchy yet
        // while results load.
        waitFor("the empty results", () -> main.findViewById(R.id.empty_empty) != null && main.findViewById(R.id.empty_empty).isShown());
        main.findViewById(R.id.empty_text).performClick();
        waitFor("the query request", () -> screen(main) instanceof FinalizeQueryFragment);
    }

    private static void send(MainActivity main) {
        bottomButton(main.findViewById(R.id.finalize_bottom)).performClick();
    }

    /** The quotation requests sent from Lille (the seed data has others). */
    private List<JsonObject> requests() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject query : store.queries.values()) {
            // Queries without an address come back as null and are skipped by the check that
            // follows.
            JsonElement at = Store.get(query, "criteria.geoBased.address.geojson.coordinates");
            // A query counts when its workflow id matches and the first coordinate equals 50.6292,
            // the value set in farFromEverySalon.
            if ("single_quotation".equals(Store.str(query, "workflow.id")) && at != null && at.getAsJsonArray().get(0).getAsDouble() == 50.6292) {
                list.add(query);
            }
        }
        return list;
    }

    @Test
    public void theQueryIsSentAndOkReturnsHome() {
        final MainActivity main = startAsMarie();
        openQueryRequest(main);
        assertEquals("Grand Place, Lille", textOf(main, R.id.finalize_location));

        main.findViewById(R.id.finalize_cgu_zone).performClick();
        send(main);
        waitFor("the confirmation", () -> screen(main) instanceof ConfirmationFragment);

        // Exactly one matching request shows that the tap sent once; the service checked is the
        // first one in the basket.
        assertEquals(1, requests().size());
        JsonObject query = requests().get(0);
        assertEquals("user-marie", Store.str(query, "user.uuid"));
        assertEquals("svc-w-cut-short", Store.str(Store.get(query, "criteria.basketBased.services").getAsJsonArray().get(0).getAsJsonObject(), "service.uuid"));
        // The sent query is also kept on the client in QueriesManager, not only in the store.
        assertTrue(QueriesManager.getInstance().hasQuery(query.get("uuid").getAsString()));

        bottomButton(main.findViewById(R.id.confirmation_bottom)).performClick();
        waitFor("Home", () -> screen(main) instanceof HomeFragment);
    }

    @Test
    public void theTermsSwitchAndTheLoginComeFirstAndTheRequestIsReplayedAfterTheLogin() {
        final MainActivity main = startToHome();
        openQueryRequest(main);

        // With the terms not ticked, sending stays on this screen and shows a snackbar instead.
        send(main);
        assertEquals(main.getString(R.string.CGU_not_checked_snackbar), snackbar(main));
        assertTrue(screen(main) instanceof FinalizeQueryFragment);

        main.findViewById(R.id.finalize_cgu_zone).performClick();
        send(main);
        waitFor("the login screen", () -> screen(main) instanceof ConnexionFragment);
        // back without logging in: nothing is sent, the request waits for the next tap
        main.onBackPressed();
        waitFor("the query request", () -> screen(main) instanceof FinalizeQueryFragment);
        // Backing out of login sends nothing, so the count of Lille requests stays at zero.
        assertEquals(0, requests().size());

        send(main);
        waitFor("the login screen", () -> screen(main) instanceof ConnexionFragment);
        // Logging in replays the request: the confirmation appears without another tap on send,
        // and the single request belongs to Marie.
        logIn(main, "marie@example.com", "marie1234");
        waitFor("the confirmation", () -> screen(main) instanceof ConfirmationFragment);
        assertEquals(1, requests().size());
        assertEquals("user-marie", Store.str(requests().get(0), "user.uuid"));
    }
}
