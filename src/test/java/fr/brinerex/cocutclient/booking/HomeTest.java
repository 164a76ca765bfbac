/*
 * Checks the Home screen's three summaries (where, when and what) against the singletons that the
 * choice screens set: LocationManager and CurrentLocation, CurrentDateTimeRDV and CurrentServices.
 * The tests set those managers directly, as the choice screens would, then settle so Home
 * refreshes. They then read the summary texts, the red warning color and whether Search is
 * enabled. The last test also reads the query recorded in the store to see which criteria the
 * default slot sends.
 */
package fr.brinerex.cocutclient.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.DateSelectorFragment;
import fr.brinerex.cocutclient.fragments.HomeFragment;
import fr.brinerex.cocutclient.fragments.LocationSelectorFragment;
import fr.brinerex.cocutclient.fragments.SelectProductsFragment;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.managers.CurrentDateTimeRDV;
import fr.brinerex.cocutcore.managers.CurrentLocation;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.managers.LocationManager;

/** Job 19: Home sums up where, when and what, checks them, and enables Search only when all pass. */
public class HomeTest extends BookingCase {

    @Test
    public void summariesFollowTheChoicesAndSearchOpensOnlyWhenAllPass() {
        MainActivity main = startToHome();
        HomeFragment home = screen(main, HomeFragment.class);
        // On a first start nothing is chosen: the what line shows its empty text, the where line
        // is blank, the when lines show the default appointment, and Search is disabled.
        assertEquals(main.getString(R.string.Empty_what), text(home, R.id.home_what_text));
        assertEquals("", text(home, R.id.home_where_text));
        Calendar start = CurrentDateTimeRDV.getInstance().getAppointment();
        assertEquals(Utils.formatDayHome(main, start), text(home, R.id.home_when_text_1));
        assertEquals(Utils.formatHour(start), text(home, R.id.home_when_text_2));
        assertFalse(button(home, R.id.home_bottom).isEnabled());

        // each zone opens its screen
        click(home, R.id.home_where_zone);
        screen(main, LocationSelectorFragment.class);
        // Each back press returns to Home, which is looked up again with screen before the next
        // click.
        main.onBackPressed();
        click(screen(main, HomeFragment.class), R.id.home_when_zone);
        screen(main, DateSelectorFragment.class);
        main.onBackPressed();
        click(screen(main, HomeFragment.class), R.id.home_what_zone);
        screen(main, SelectProductsFragment.class);
        main.onBackPressed();
        home = screen(main, HomeFragment.class);

        // a known place and two cuts, as the address and services screens set them
        LocationManager.getInstance(main).putLocation(48.8556, 2.3593, "10 Rue de Rivoli\n75004 Paris\n", null);
        CurrentLocation.getInstance().setCurrentLocation(48.8556, 2.3593);
        CurrentServices.getInstance().setCurrentServiceQuantity("svc-w-cut-short", 2);
        settle();
        // The summary drops the stored address's trailing line break, and the service is shown
        // with its quantity.
        assertEquals("10 Rue de Rivoli\n75004 Paris", text(home, R.id.home_where_text));
        assertEquals("Cut (x2)", text(home, R.id.home_what_text));
        assertTrue(button(home, R.id.home_bottom).isEnabled());

        // a slot in the past fails the "when" check
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_YEAR, -1);
        CurrentDateTimeRDV.getInstance().setAppointment(past);
        settle();
        // A day in the past disables Search and turns the first when line red.
        assertFalse(button(home, R.id.home_bottom).isEnabled());
        assertEquals(ContextCompat.getColor(main, R.color.red), ((TextView) view(home, R.id.home_when_text_1)).getCurrentTextColor());

        // setAnytime makes the slot valid again, and the search then lists the six companies
        // around the chosen place.
        CurrentDateTimeRDV.getInstance().setAnytime();
        settle();
        press(home, R.id.home_bottom);
        assertEquals(6, SearchTest.companies(SearchTest.results(main)).size());
    }

    /** Rule: the services' times (weighted by quantity) may fill the slot exactly, not exceed it. */
    @Test
    public void serviceTimesAreCheckedAgainstTheSlot() {
        MainActivity main = startToHome();
        HomeFragment home = screen(main, HomeFragment.class);
        LocationManager.getInstance(main).putLocation(48.8556, 2.3593, "10 Rue de Rivoli", null);
        CurrentLocation.getInstance().setCurrentLocation(48.8556, 2.3593);
        // Two days ahead, from 10:00 to 12:00: a 120-minute slot.
        appointment(2, 10, 0, 12, 0);
        CurrentServices services = CurrentServices.getInstance();
        services.setCurrentServiceQuantity("svc-w-cut-short", 2);
        services.setCurrentServiceQuantity("svc-w-colour-short", 1);
        settle();
        // Two cuts and one colour add up to exactly the 120-minute slot, which is allowed.
        assertEquals(120, services.getTotalTimeForCurrentServices());
        assertEquals(120, CurrentDateTimeRDV.getInstance().getSlotInMinutes());
        assertTrue(button(home, R.id.home_bottom).isEnabled());

        // A blow-dry takes the total past 120 minutes. Search is disabled, the what line turns red
        // and counts 2 + 1 + 1 = 4 services, and a snackbar gives the reason.
        services.setCurrentServiceQuantity("svc-w-blowdry", 1);
        settle();
        assertFalse(button(home, R.id.home_bottom).isEnabled());
        assertEquals(ContextCompat.getColor(main, R.color.red), ((TextView) view(home, R.id.home_what_text)).getCurrentTextColor());
        assertEquals(main.getString(R.string.x_prestas, 4), text(home, R.id.home_what_text));
        assertEquals(main.getString(R.string.Snackbar_services_too_long),
                ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());

        // a quantity set back to 0 is kept but no longer counts
        services.setCurrentServiceQuantity("svc-w-blowdry", 0);
        settle();
        // The count goes back to 2 + 1 = 3, and Search is enabled again as it was before the
        // blow-dry was added.
        assertEquals(3, services.getCurrentServicesQuantity());
        assertTrue(button(home, R.id.home_bottom).isEnabled());
    }

    /** Rule: the default slot (a first start's) stands for any time: no services' time exceeds it, and the search asks for no time. */
    @Test
    public void theDefaultSlotIsAnyTime() {
        MainActivity main = startToHome();
        HomeFragment home = screen(main, HomeFragment.class);
        LocationManager.getInstance(main).putLocation(48.8556, 2.3593, "10 Rue de Rivoli", null);
        CurrentLocation.getInstance().setCurrentLocation(48.8556, 2.3593);
        // the slot is the first start's: BookingCase makes CurrentDateTimeRDV anew for each test
        CurrentServices services = CurrentServices.getInstance();
        // These are the same four services that overflowed the two-hour slot in the previous test,
        // yet here Search stays enabled, since the default slot sets no length.
        services.setCurrentServiceQuantity("svc-w-cut-short", 2);
        services.setCurrentServiceQuantity("svc-w-colour-short", 1);
        services.setCurrentServiceQuantity("svc-w-blowdry", 1);
        settle();
        assertTrue(button(home, R.id.home_bottom).isEnabled());
        // The queries already in the store are counted before the search, so the one this search
        // adds is read at that index among the map's values, in iteration order.
        int seeded = store.queries.size();
        press(home, R.id.home_bottom);
        SearchTest.results(main);
        // The store is read under its own lock; the criteria must carry the geographic part and no
        // time part.
        synchronized (store) {
            JsonObject query = new ArrayList<>(store.queries.values()).get(seeded);
            assertFalse(query.getAsJsonObject("criteria").has("timeBased"));
            assertTrue(query.getAsJsonObject("criteria").has("geoBased"));
        }
    }
}
