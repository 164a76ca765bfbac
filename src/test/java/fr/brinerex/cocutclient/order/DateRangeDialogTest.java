/*
 * Drives the core library's date range dialog over MainActivity's Home screen, opened the way a
 * caller would, and checks what it writes into the CurrentDateTimeRDV singleton. The @Before here
 * runs after OrderCase's, so before each test the shared appointment becomes tomorrow from 10:00
 * to 12:00. The helpers open the dialog, read and tap the hour and minute pickers, find a day cell
 * of the calendar and reach the OK button. The tests step through the pickers and then compare the
 * picker texts and the stored start and end.
 */
package fr.brinerex.cocutclient.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutcore.dialogfragment.CreateRDVDateSelectorDialogFragment;
import fr.brinerex.cocutcore.managers.CurrentDateTimeRDV;

/** Job 38: the date range dialog, shown as a caller would (the app itself has none). */
public class DateRangeDialogTest extends OrderCase {

    /**
     * The appointment's start as set before each test; one test reads its day to pick a different
     * one, another checks that Cancel keeps it.
     */
    private Calendar start;

    @Before
    public void tomorrowFromTenToNoon() {
        start = appointment(1, 10, 0, 12, 0);
    }

    private static View show(MainActivity main) {
        CreateRDVDateSelectorDialogFragment dialog = new CreateRDVDateSelectorDialogFragment();
        dialog.show(main.getSupportFragmentManager(), "dateRange");
        // show commits its transaction asynchronously, so the main looper is idled before getView,
        // which would otherwise still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getView();
    }

    /** A tap on the picker's next (1) or previous (-1) value. */
    private static void step(View dialog, int picker, int step) {
        ((ViewGroup) dialog.findViewById(picker)).getChildAt(1 + step).performClick();
    }

    private static String value(View dialog, int picker) {
        // Each picker holds the previous button, the value and the next button as children 0, 1
        // and 2, which is why step taps child 1 + step: 2 for next and 0 for previous.
        return ((TextView) ((ViewGroup) dialog.findViewById(picker)).getChildAt(1)).getText().toString();
    }

    private static View ok(View dialog) {
        return bottomButton(dialog.findViewById(R.id.date_selector_bottom));
    }

    /** The shown day of the calendar's month with that number. */
    private static View day(View root, int day) {
        // A day cell is recognised by its class's simple name and its text; isShown needs the cell
        // and all its ancestors visible, so hidden cells are skipped.
        if (root.getClass().getSimpleName().equals("DayView") && root.isShown() && ((TextView) root).getText().toString().equals(String.valueOf(day))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth first, returning the first match in child order.
                View found = day(((ViewGroup) root).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no shown cell has that number; the test asserts non-null before clicking.
        return null;
    }

    @Test
    public void theDayAndTheTimesChosenBecomeTheAppointment() {
        MainActivity main = startToHome();
        View dialog = show(main);
        assertEquals("10", value(dialog, R.id.date_selector_starthour));
        assertEquals("00", value(dialog, R.id.date_selector_startminute));
        assertEquals("12", value(dialog, R.id.date_selector_endhour));

        // another day of the month shown, then 10:30 to 13:45
        CalendarDay month = ((MaterialCalendarView) dialog.findViewById(R.id.date_selector_calendar)).getCurrentDate();
        // Day 28 exists in every month, and 27 is used when the appointment already falls on the
        // 28th, so the chosen day always differs from the appointment's.
        int chosen = start.get(Calendar.DAY_OF_MONTH) == 28 ? 27 : 28;
        View dayView = day(dialog, chosen);
        assertNotNull(dayView);
        dayView.performClick();
        // Minutes step by quarters: two taps take the start minute from 00 to 15 to 30.
        step(dialog, R.id.date_selector_startminute, 1);
        step(dialog, R.id.date_selector_startminute, 1);
        // End hour 12 goes to 13, and one tap back on the end minute wraps 00 to 45, giving 13:45.
        step(dialog, R.id.date_selector_endhour, 1);
        step(dialog, R.id.date_selector_endminute, -1);
        assertEquals("30", value(dialog, R.id.date_selector_startminute));
        assertEquals("45", value(dialog, R.id.date_selector_endminute));
        ok(dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog is looked up by the tag given in show; null means OK dismissed it.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dateRange") == null);
        Calendar from = CurrentDateTimeRDV.getInstance().getAppointment();
        Calendar to = CurrentDateTimeRDV.getInstance().getEndAppointment();
        assertFalse(CurrentDateTimeRDV.getInstance().isAnytime());
        // Start and end both take the year and month the calendar showed before the click, and the
        // day tapped.
        for (Calendar c : new Calendar[]{from, to}) {
            assertEquals(month.getYear(), c.get(Calendar.YEAR));
            assertEquals(month.getMonth(), c.get(Calendar.MONTH));
            assertEquals(chosen, c.get(Calendar.DAY_OF_MONTH));
        }
        // Times are compared as minutes of the day: 10:30 is 630 and 13:45 is 825.
        assertEquals(10 * 60 + 30, from.get(Calendar.HOUR_OF_DAY) * 60 + from.get(Calendar.MINUTE));
        assertEquals(13 * 60 + 45, to.get(Calendar.HOUR_OF_DAY) * 60 + to.get(Calendar.MINUTE));
    }

    /** Times off the quarter hour show on their quarter, and OK untouched keeps what was shown. */
    @Test
    public void okKeepsTheQuartersShownForTimesBetweenQuarters() {
        // Called after the @Before, so the stored appointment becomes 10:20 to 12:50 while the
        // start field still holds 10:00.
        appointment(1, 10, 20, 12, 50);
        MainActivity main = startToHome();
        View dialog = show(main);
        // 20 shows as 15 and 50 as 45: each minute is shown at the quarter at or below it.
        assertEquals("15", value(dialog, R.id.date_selector_startminute));
        assertEquals("45", value(dialog, R.id.date_selector_endminute));
        ok(dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // OK with no change stores the shown quarters, not the original 20 and 50.
        assertEquals(15, CurrentDateTimeRDV.getInstance().getAppointment().get(Calendar.MINUTE));
        assertEquals(45, CurrentDateTimeRDV.getInstance().getEndAppointment().get(Calendar.MINUTE));
    }

    @Test
    public void okWaitsForAnEndAfterTheStartAndCancelKeepsTheAppointment() {
        MainActivity main = startToHome();
        View dialog = show(main);
        // OK starts enabled for 10:00 to 12:00.
        assertTrue(ok(dialog).isEnabled());

        // Start hour 10 to 11 and end hour 12 to 11 give 11:00 to 11:00.
        step(dialog, R.id.date_selector_starthour, 1);
        step(dialog, R.id.date_selector_endhour, -1);
        assertEquals("11", value(dialog, R.id.date_selector_starthour));
        assertEquals("11", value(dialog, R.id.date_selector_endhour));
        assertFalse("an end equal to the start", ok(dialog).isEnabled());
        // The end becomes 10:00, then 10:45 once its minute wraps back; both are still before
        // 11:00.
        step(dialog, R.id.date_selector_endhour, -1);
        assertFalse("an end before the start", ok(dialog).isEnabled());
        step(dialog, R.id.date_selector_endminute, -1);
        assertFalse(ok(dialog).isEnabled());
        // End hour back to 11 gives 11:45, the first end after the start.
        step(dialog, R.id.date_selector_endhour, 1);
        assertTrue("11:00 to 11:45", ok(dialog).isEnabled());

        // The bottom bar's second button dismisses the dialog without saving, so the stored
        // appointment stays 10:00 to 12:00 on the day set in @Before.
        dialog.findViewById(R.id.bottom_element_secondbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dateRange") == null);
        assertEquals(10, CurrentDateTimeRDV.getInstance().getAppointment().get(Calendar.HOUR_OF_DAY));
        assertEquals(12, CurrentDateTimeRDV.getInstance().getEndAppointment().get(Calendar.HOUR_OF_DAY));
        assertEquals(start.get(Calendar.DAY_OF_YEAR), CurrentDateTimeRDV.getInstance().getAppointment().get(Calendar.DAY_OF_YEAR));
    }
}
