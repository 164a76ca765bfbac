/*
 * Checks the date and time screen: a chosen day with start and end hours must become the
 * appointment in CurrentDateTimeRDV and appear on Home, and each date rule must produce its own
 * error. For every rule, the error on screen, the model's isRDVValid and the enabled state of the
 * bottom button must all agree. The test controls the current hour by changing the default time
 * zone, so every Calendar.getInstance() sees the wanted local hour. The zone saved when the test
 * instance is created is restored after each test.
 */
package fr.brinerex.cocutclient.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.DateSelectorFragment;
import fr.brinerex.cocutclient.fragments.HomeFragment;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.managers.CurrentDateTimeRDV;

/** Job 23: the date and time screen, and the date rules it shares with CurrentDateTimeRDV. */
public class DateTimeTest extends BookingCase {

    /**
     * Read when the test instance is created, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    static DateSelectorFragment openDate(MainActivity main) {
        click(screen(main, HomeFragment.class), R.id.home_when_zone);
        return screen(main, DateSelectorFragment.class);
    }

    /** Turns the picker, a step at a time as a finger does, to this position. */
    static void turn(DateSelectorFragment date, int pickerId, int position) {
        NumberPickerView picker = (NumberPickerView) view(date, pickerId);
        while (picker.getValue() != position) {
            // Clicking child 2 raises the picker's value by one step and clicking child 0 lowers
            // it, so the loop clicks toward the target until the value reaches it.
            picker.getChildAt(picker.getValue() < position ? 2 : 0).performClick();
        }
        settle();
    }

    static String error(DateSelectorFragment date) {
        // Null means no error is shown; the text is read only while the error view is VISIBLE.
        return view(date, R.id.date_selector_top_error).getVisibility() == View.VISIBLE ? text(date, R.id.date_selector_top_error) : null;
    }

    @Test
    public void aDayAndHoursAreSavedAsTheAppointment() {
        MainActivity main = startToHome();
        DateSelectorFragment date = openDate(main);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 3);
        MaterialCalendarView calendar = (MaterialCalendarView) view(date, R.id.date_selector_calendar);
        // The day goes through the fragment's own listener, as a tap on the calendar would. It is
        // three days ahead, so none of the near-time rules below apply.
        date.onDateSelected(calendar, CalendarDay.from(day), true);
        turn(date, R.id.date_selector_starthour, 1);   // 10 h
        turn(date, R.id.date_selector_startminute, 2); // 30
        turn(date, R.id.date_selector_endhour, 2);     // 12 h
        turn(date, R.id.date_selector_endminute, 0);   // 00
        assertNull(error(date));
        assertEquals("10:30", text(date, R.id.date_selector_slot_starttime));
        assertEquals("12:00", text(date, R.id.date_selector_slot_endtime));
        // 10:30 to 12:00 is the 90-minute slot checked below.
        press(date, R.id.date_selector_bottom);

        Calendar start = CurrentDateTimeRDV.getInstance().getAppointment();
        assertTrue(CurrentDateTimeRDV.isSameDay(day, start));
        assertEquals(10, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, start.get(Calendar.MINUTE));
        assertEquals(90, CurrentDateTimeRDV.getInstance().getSlotInMinutes());
        HomeFragment home = screen(main, HomeFragment.class);
        assertEquals(Utils.formatDayHome(main, start), text(home, R.id.home_when_text_1));
        assertEquals("10:30", text(home, R.id.home_when_text_2));
        assertEquals("12:00", text(home, R.id.home_when_text_3));
    }

    /** Makes the local hour of "now" this hour, by the default time zone every Calendar.getInstance() uses. */
    private static void nowAt(int hour) {
        // The offset that turns the UTC hour into the wanted hour, first in 0..23 and then folded
        // into -11..12 so it forms a GMT offset. For 7 h wanted at 20 h UTC, 7 - 20 = -13 gives 11
        // and GMT+11:00; for 20 h wanted at 3 h UTC, 17 becomes -7 and GMT-07:00. Only the hour
        // changes; the minutes stay those of UTC.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
    }

    /** The error the screen shows for this slot at this hour of now; CurrentDateTimeRDV must agree on its validity. */
    private static String errorAt(DateSelectorFragment date, int nowHour, int dayOffset, int hour, int minute, int endHour, int endMinute) {
        nowAt(nowHour);
        appointment(dayOffset, hour, minute, endHour, endMinute);
        settle();
        String error = error(date);
        // The message names the hour and the error shown, which tells the many cases below apart
        // when one fails.
        assertEquals("valid at " + nowHour + " h: " + error, error == null, CurrentDateTimeRDV.getInstance().isRDVValid());
        assertEquals(error == null, button(date, R.id.date_selector_bottom).isEnabled());
        return error;
    }

    /** Rule: past, 3 hours ahead, today only before 9 h and then in the afternoon, tomorrow's hours by tonight's hour, 30 min. */
    @Test
    public void eachDateRuleShowsItsError() {
        MainActivity main = startToHome();
        DateSelectorFragment date = openDate(main);
        // At 10 h, a slot at 9 h today is in the past; the error begins with that message and may
        // carry more text.
        assertTrue(errorAt(date, 10, 0, 9, 0, 11, 0).startsWith(main.getString(R.string.Date_cant_be_in_past)));
        // At 7 h, a 9 h slot today is only two hours ahead, one short of the three required.
        assertEquals(main.getString(R.string.Minimum_three_hours_in_future), errorAt(date, 7, 0, 9, 0, 11, 0));
        // After 9 h a slot today is refused, even in the afternoon.
        assertEquals(main.getString(R.string.RDV_must_be_tomorrow), errorAt(date, 10, 0, 15, 0, 17, 0));
        // Before 9 h, today is allowed only in the afternoon: 11 h fails and 14 h passes.
        assertEquals(main.getString(R.string.RDV_must_be_afternoon), errorAt(date, 7, 0, 11, 0, 13, 0));
        assertNull(errorAt(date, 7, 0, 14, 0, 16, 0));
        // The evening hour sets how early tomorrow may start: at 20 h only the afternoon, at 17 h
        // from 10 h, at 16 h from 9 h.
        assertEquals(main.getString(R.string.RDV_must_be_next_afternoon), errorAt(date, 20, 1, 10, 0, 12, 0));
        assertNull(errorAt(date, 20, 1, 14, 0, 16, 0));
        assertEquals(main.getString(R.string.RDV_must_be_after_x_hour, "10"), errorAt(date, 17, 1, 9, 0, 11, 0));
        assertEquals(main.getString(R.string.RDV_must_be_after_x_hour, "9"), errorAt(date, 16, 1, 8, 30, 11, 0));
        assertNull(errorAt(date, 16, 1, 9, 0, 11, 0));
        // Two days ahead no near-time rule applies and only the length counts: 15 minutes fails
        // the 30-minute minimum, and 30 minutes passes.
        assertEquals(main.getString(R.string.x_m_slot_minimum, 30), errorAt(date, 20, 2, 14, 0, 14, 15));
        assertNull(errorAt(date, 20, 2, 14, 0, 14, 30));
    }
}
