/*
 * Opens the slot reservation for a pro's planning and checks the list of days, the choice of a
 * slot and the move to payment. The planning is an ExpandableListView with one group per day; each
 * group's child holds a RecyclerView of slot times. row maps a packed group or child position to
 * the list's visible child view. The expected day is worked out from the calendar and the seed's
 * confirmed job. shadowIdle runs the main looper after each click, so expansion and colours are
 * applied before they are read.
 */
package fr.brinerex.cocutclient.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.PaymentFragment;
import fr.brinerex.cocutclient.fragments.SelectSlotFragment;
import fr.brinerex.stub.Store;

/** Job 36: the slot reservation shows the pro's planning by day; a slot is chosen and Next opens payment. */
public class SlotTest extends OrderCase {

    private static View row(ExpandableListView list, long packed) {
        // getChildAt takes an index among the visible children, so the flat position is shifted by
        // the first visible one; a row scrolled off screen gives null.
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    @Test
    public void thePlanningShowsByDayAndASlotIsChosenThenPayment() {
        final MainActivity main = startAsMarie();
        main.openSlotReservation("pro-lumiere-anna", "planning-anna");
        waitFor("the planning", () -> screen(main) instanceof SelectSlotFragment
                && ((ExpandableListView) main.findViewById(R.id.selectslot_expandableListView)).getExpandableListAdapter().getGroupCount() > 0);
        final ExpandableListView list = (ExpandableListView) main.findViewById(R.id.selectslot_expandableListView);
        assertEquals(14, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Anna", textOf(main, R.id.toolbar_uppertitle));

        // the first working day after today with none of her slots booked: its date, its 14 half-hours (Sundays off)
        Calendar booked = Calendar.getInstance();
        // The seed job's timestamp is in seconds, hence the multiplication by 1000 into
        // milliseconds for Calendar.
        booked.setTimeInMillis(Store.get(store.jobs.get("job-confirmed"), "date.timestamp").getAsLong() * 1000);
        Calendar day = Calendar.getInstance();
        int group = 0;
        // Starts from tomorrow and steps past Sundays and past the day of the confirmed job, with
        // group counting the steps. Example: if tomorrow is a Sunday and Monday holds the booking,
        // the loop stops on Tuesday with group 3.
        do {
            day.add(Calendar.DAY_OF_YEAR, 1);
            group++;
        } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || day.get(Calendar.DAY_OF_YEAR) == booked.get(Calendar.DAY_OF_YEAR));
        View dayRow = row(list, ExpandableListView.getPackedPositionForGroup(group));
        assertEquals(new SimpleDateFormat("EEEE d MMMM", Locale.getDefault()).format(day.getTime()),
                ((TextView) dayRow.findViewById(R.id.selectslot_group_date)).getText().toString());
        assertEquals("14", ((TextView) dayRow.findViewById(R.id.selectproducts_group_number)).getText().toString());

        // Clicking the group row expands it; the looper must idle before the expanded state and
        // its child row are read.
        list.performItemClick(dayRow, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        shadowIdle();
        assertTrue(list.isGroupExpanded(group));
        RecyclerView slots = (RecyclerView) row(list, ExpandableListView.getPackedPositionForChild(group, 0)).findViewById(R.id.selectslot_child_recyclerView);
        // Index 2 is the third slot in the child's list.
        TextView third = (TextView) slots.getChildAt(2).findViewById(R.id.selectslot_child_child_time);
        assertEquals("10 : 00", third.getText().toString());
        slots.getChildAt(2).findViewById(R.id.container).performClick();
        shadowIdle();
        // After a slot is chosen, every other day is collapsed and only the chosen group stays
        // expanded.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            assertEquals("only the chosen day stays open", i == group, list.isGroupExpanded(i));
        }
        // The RecyclerView is looked up again after idling, so the colours read are those of rows
        // bound after the choice: the chosen slot turns black while the first stays white.
        slots = (RecyclerView) row(list, ExpandableListView.getPackedPositionForChild(group, 0)).findViewById(R.id.selectslot_child_recyclerView);
        assertEquals(ContextCompat.getColor(main, R.color.black), ((TextView) slots.getChildAt(2).findViewById(R.id.selectslot_child_child_time)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(main, R.color.white), ((TextView) slots.getChildAt(0).findViewById(R.id.selectslot_child_child_time)).getCurrentTextColor());

        bottomButton(main.findViewById(R.id.selectslot_bottomelement)).performClick();
        waitFor("the payment screen", () -> screen(main) instanceof PaymentFragment);
    }

    private static void shadowIdle() {
        // Runs every task queued on the Robolectric main looper, so handlers posted by the clicks
        // have run before the assertions.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
