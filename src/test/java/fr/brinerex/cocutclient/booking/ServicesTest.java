/*
 * Robolectric tests of the services screen, reached from the home screen's "what" zone, which
 * shows an expandable list of three categories. The static helpers look up the list again and
 * build group and child rows through its adapter on every call, so each read follows the adapter's
 * current state rather than a row kept from an earlier step. Every click is followed by settle()
 * before anything is asserted. The selection lives in the CurrentServices singleton, which is
 * shared by every services screen. The tests check that Save keeps the changes, that back puts
 * back the selection saved last, that a hair length is required and filters what is shown, and how
 * the usual services are picked and then booked.
 */
package fr.brinerex.cocutclient.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.ceryle.radiorealbutton.library.RadioRealButtonGroup;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.ConnexionFragment;
import fr.brinerex.cocutclient.fragments.HomeFragment;
import fr.brinerex.cocutclient.fragments.SelectProductsFragment;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.managers.SessionManager;
import android.widget.CompoundButton;
import java.util.Arrays;
import java.util.HashSet;

/** Jobs 20 and 21: the services screen (hair length, quantities, Save and X) and the usual services. */
public class ServicesTest extends BookingCase {

    /**
     * Waits for the adapter to report three groups before returning, so callers can index
     * categories 0 to 2 straight away.
     */
    static SelectProductsFragment openServices(MainActivity main) {
        click(screen(main, HomeFragment.class), R.id.home_what_zone);
        SelectProductsFragment services = screen(main, SelectProductsFragment.class);
        until("the categories", () -> list(services).getExpandableListAdapter().getGroupCount() == 3);
        return services;
    }

    /**
     * Each call looks the view up again by id instead of keeping it, so the helpers work on
     * whichever services screen they are given.
     */
    static ExpandableListView list(SelectProductsFragment services) {
        return (ExpandableListView) view(services, R.id.selectproducts_expandableListView);
    }

    /**
     * The position indexes the switch's buttons. The filtering test shows the cut's time rising
     * with it (30, 40, 50), so 0 is the shortest length.
     */
    static void hairLength(SelectProductsFragment services, int position) {
        ((RadioRealButtonGroup) view(services, R.id.selectproducts_hair_switch)).getRadioRealButtons().get(position).performClick();
        settle();
    }

    /**
     * performItemClick needs the flat list position, not the group index, so the packed group
     * position is turned into one first. The view passed is a freshly built group row, and the id
     * is 0.
     */
    static void tapCategory(SelectProductsFragment services, int group) {
        ExpandableListView list = list(services);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(groupRow(services, group), flat, 0);
        settle();
    }

    /**
     * Builds a new view with no convertView, passing the group's current expanded state, so its
     * text and state come from the adapter and not from a row on screen.
     */
    static View groupRow(SelectProductsFragment services, int group) {
        return list(services).getExpandableListAdapter().getGroupView(group, list(services).isGroupExpanded(group), null, list(services));
    }

    /**
     * Same as groupRow for a service; isLastChild is always passed as false.
     */
    static View serviceRow(SelectProductsFragment services, int group, int child) {
        return list(services).getExpandableListAdapter().getChildView(group, child, false, null, list(services));
    }

    /** A tap on the service's row (adds one). */
    static void tapService(SelectProductsFragment services, int group, int child) {
        // The click goes to the row's container view, which the counting test shows adds one each
        // time: two taps give a count of 2.
        serviceRow(services, group, child).findViewById(R.id.container).performClick();
        settle();
    }

    /**
     * Once services are chosen, the title carries their count in parentheses, as in "Women (2)".
     */
    static String categoryTitle(SelectProductsFragment services, int group) {
        return ((TextView) groupRow(services, group).findViewById(R.id.selectproducts_group_text)).getText().toString();
    }

    /** The average times shown under the services of a category. */
    static List<String> times(SelectProductsFragment services, int group) {
        List<String> times = new ArrayList<>();
        for (int i = 0; i < list(services).getExpandableListAdapter().getChildrenCount(group); i++) {
            // Keeps only the digits of each service's description, so the comparisons hold
            // whatever unit wording surrounds the time.
            times.add(((TextView) serviceRow(services, group, i).findViewById(R.id.selectproducts_child_service_description)).getText().toString()
                    .replaceAll("\\D", ""));
        }
        return times;
    }

    @Test
    public void servicesAreCountedByCategoryKeptOnSaveAndRestoredOnX() {
        MainActivity main = startToHome();
        SelectProductsFragment services = openServices(main);
        assertEquals("Women", categoryTitle(services, 0));

        // No hair length has been chosen yet, so the tap is refused: the group stays collapsed and
        // the latest toast asks for a length.
        tapCategory(services, 0);
        assertFalse(list(services).isGroupExpanded(0));
        assertEquals(main.getString(R.string.Please_select_hair_length), ShadowToast.getTextOfLatestToast());

        hairLength(services, 0);
        tapCategory(services, 0);
        assertTrue(list(services).isGroupExpanded(0));
        tapService(services, 0, 0);
        tapService(services, 0, 0);
        // Two taps on the same service add two of it, and the category title shows that count.
        assertEquals("Women (2)", categoryTitle(services, 0));
        ViewGroup quantity = (ViewGroup) serviceRow(services, 0, 0).findViewById(R.id.selectproducts_child_quantity);
        // The first child of the quantity view is the minus button, so one press brings the
        // quantity from 2 to 1.
        quantity.getChildAt(0).performClick(); // "-"
        settle();
        // The shared map already holds the single choice, keyed by service uuid, before Save is
        // pressed.
        assertEquals(Collections.singletonMap("svc-w-cut-short", 1), CurrentServices.getInstance().getCurrentServices());
        press(services, R.id.selectproducts_bottom);
        assertEquals("Cut", text(screen(main, HomeFragment.class), R.id.home_what_text));

        // X leaves without keeping what was changed
        services = openServices(main);
        // Adds one of the second service, so the total over all services is 1 + 1 = 2.
        tapService(services, 0, 1);
        assertEquals(2, CurrentServices.getInstance().getCurrentServicesQuantity());
        // Back leaves the screen and puts the saved map back, so the second service is dropped and
        // the home summary is unchanged.
        main.onBackPressed();
        settle();
        assertEquals(Collections.singletonMap("svc-w-cut-short", 1), CurrentServices.getInstance().getCurrentServices());
        assertEquals("Cut", text(screen(main, HomeFragment.class), R.id.home_what_text));

        // "as usual" while logged out asks to log in
        services = openServices(main);
        // While logged out, "as usual" shows a dialog. Confirming it has to lead to the login
        // screen, which the last lookup expects.
        view(services, R.id.selectproducts_asusual).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        screen(main, ConnexionFragment.class);
    }

    /** Rule: a hair length shows the services of that length and those for all lengths; it is kept for later visits. */
    @Test
    public void hairLengthFiltersTheServicesOfEachCategory() {
        MainActivity main = startToHome();
        SelectProductsFragment services = openServices(main);
        hairLength(services, 0);
        tapCategory(services, 0);
        // With the first length chosen, each time comes from the short version of its service. The
        // middle service stays at 30 for every length because it is offered for all lengths.
        assertEquals(Arrays.asList("30", "30", "60"), times(services, 0)); // short cut, blow-dry, short colour
        hairLength(services, 1);
        assertEquals(Arrays.asList("40", "30", "75"), times(services, 0));
        hairLength(services, 2);
        assertEquals(Arrays.asList("50", "30", "90"), times(services, 0));
        // The men's category keeps its two services whatever the length.
        assertEquals(2, list(services).getExpandableListAdapter().getChildrenCount(1)); // men: for all lengths
        press(services, R.id.selectproducts_bottom);

        services = openServices(main);
        // The category expands here even though no length was chosen on this visit, and the times
        // are still those of the last length. This shows the length chosen before Save was kept.
        tapCategory(services, 0);
        assertEquals(Arrays.asList("50", "30", "90"), times(services, 0));
    }

    @Test
    public void usualServicesAreChosenOnceAndBookedWithTheSwitch() {
        // The session is stored before the app starts, so it starts logged in and "as usual" does
        // not ask for a login.
        storeSession(store, "marie@example.com", null);
        MainActivity main = startToHome();
        assertTrue(SessionManager.getInstance().isConnected());
        SelectProductsFragment services = openServices(main);
        hairLength(services, 0);
        view(services, R.id.selectproducts_asusual).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // Confirming opens a second services screen, a new instance, for the usual services; its
        // own "as usual" zone is hidden.
        SelectProductsFragment usual = screen(main, SelectProductsFragment.class);
        assertTrue(usual != services);
        assertEquals(View.GONE, view(usual, R.id.selectproducts_asusual_zone).getVisibility());
        until("the usual list", () -> list(usual).getExpandableListAdapter().getGroupCount() == 3);
        tapCategory(usual, 1);
        tapService(usual, 1, 0);
        // A second tap on the same usual service leaves it at one, as each usual service can be
        // chosen once at most.
        tapService(usual, 1, 0); // one at most of each
        tapService(usual, 1, 1);
        // The usual choices are counted apart from the current selection, which stays empty.
        assertEquals(2, CurrentServices.getInstance().getUsualServicesQuantity());
        assertEquals(0, CurrentServices.getInstance().getCurrentServicesQuantity());
        press(usual, R.id.selectproducts_bottom);

        // Save on the usual screen returns to a services screen whose "as usual" switch is now
        // checked.
        SelectProductsFragment back = screen(main, SelectProductsFragment.class);
        until("the list", () -> list(back).getExpandableListAdapter().getGroupCount() == 3);
        assertTrue(((CompoundButton) view(back, R.id.selectproducts_asusual)).isChecked());
        View row = serviceRow(back, 1, 0);
        // Each usual service's row shows its disabled overlay and a fixed quantity of 1.
        assertEquals(View.VISIBLE, row.findViewById(R.id.selectproducts_child_disabled).getVisibility());
        assertEquals(1, ((me.himanshusoni.quantityview.QuantityView) row.findViewById(R.id.selectproducts_child_quantity)).getQuantity());
        press(back, R.id.selectproducts_bottom);
        // Save then copies the usual services into the current selection. The home summary lists
        // one name per line, and they are compared as a set, so their order does not matter.
        assertEquals(CurrentServices.getInstance().getUsualServices(), CurrentServices.getInstance().getCurrentServices());
        assertEquals(new HashSet<>(Arrays.asList("Cut", "Beard trim")),
                new HashSet<>(Arrays.asList(text(screen(main, HomeFragment.class), R.id.home_what_text).split("\n"))));
    }
}
