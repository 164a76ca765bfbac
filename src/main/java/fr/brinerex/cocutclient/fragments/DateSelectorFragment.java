/*
 * Lets the user pick the date, start time and end time of an appointment by editing private clones
 * of the shared CurrentDateTimeRDV values, which are written back only when Save is pressed with a
 * valid slot. Calendar clicks change the date of both clones, and the four wheel pickers change
 * hours and quarter-hour minutes. Every change, every resume and every outside update of the
 * shared object runs enableOkButton, which checks the booking rules, enables or disables Save and
 * shows either an error or the chosen slot. The fragment observes CurrentDateTimeRDV from view
 * creation until pause or save.
 */
package fr.brinerex.cocutclient.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CurrentDateTimeRDV;
import fr.brinerex.cocutcore.views.BottomElement;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

public class DateSelectorFragment extends BrinerexFragment implements OnDateSelectedListener, Observer, NumberPickerView.OnValueChangeListener {
    private MaterialCalendarView calendarView;
    private NumberPickerView startHour, startMinute, endHour, endMinute;
    private BottomElement bottomElement;
    private TextView slotStartTime,slotEndTime,slotDate, topError;
    private View topNormal;

    /**
     * Working copies of the shared start and end; changes stay local until Save copies them back.
     */
    private Calendar currentRDV, endRDV;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        _mContext = getContext();
        _mView = inflater.inflate(R.layout.fragment_date_selector, container, false);
        _mLayoutInflater = inflater;


        calendarView = (MaterialCalendarView) _mView.findViewById(R.id.date_selector_calendar);
        startHour = (NumberPickerView) _mView.findViewById(R.id.date_selector_starthour);
        startMinute = (NumberPickerView) _mView.findViewById(R.id.date_selector_startminute);
        endHour = (NumberPickerView) _mView.findViewById(R.id.date_selector_endhour);
        endMinute = (NumberPickerView) _mView.findViewById(R.id.date_selector_endminute);
        bottomElement = (BottomElement) _mView.findViewById(R.id.date_selector_bottom);
        slotDate = (TextView) _mView.findViewById(R.id.date_selector_slot_date);
        slotEndTime = (TextView) _mView.findViewById(R.id.date_selector_slot_endtime);
        slotStartTime = (TextView) _mView.findViewById(R.id.date_selector_slot_starttime);
        topError = (TextView) _mView.findViewById(R.id.date_selector_top_error);
        topNormal = (View) _mView.findViewById(R.id.date_selector_top_normal);

        Calendar currentCalendarDate = Calendar.getInstance();

        // Cloned so that picker and calendar edits do not change the shared appointment before
        // Save.
        currentRDV = (Calendar) CurrentDateTimeRDV.getInstance().getAppointment().clone();
        endRDV = (Calendar) CurrentDateTimeRDV.getInstance().getEndAppointment().clone();

        calendarView.setDateSelected(currentRDV, true);
        calendarView.setOnDateChangedListener(this);

        // Days before today cannot be picked in the calendar; same-day times are checked by
        // enableOkButton.
        calendarView.state().edit().setMinimumDate(currentCalendarDate).commit();

        startHour.setDisplayedValues(Constants.getTabStartHours());
        // Twelve start indexes, 0 to 11, which onValueChange maps to hours 9 to 20; the index is
        // the hour minus 9, so 14:00 selects index 5.
        startHour.setMaxValue(11);
        startHour.setMinValue(0);
        startHour.setValue(currentRDV.get(Calendar.HOUR_OF_DAY) - 9);

        startMinute.setDisplayedValues(Constants.getTabMinutes());
        startMinute.setMaxValue(3);
        startMinute.setMinValue(0);
        // Quarter-hour index: 14:30 gives 30 / 15 = 2, and a minute of 40 also gives 2, while the
        // Calendar keeps 40 until the minute wheel is moved.
        startMinute.setValue(currentRDV.get(Calendar.MINUTE) / 15);
        startMinute.setWrapSelectorWheel(true);

        endHour.setDisplayedValues(Constants.getTabEndHours());
        endHour.setMaxValue(11);
        endHour.setMinValue(0);
        // End hours are offset by 10, so indexes 0 to 11 map to 10:00 to 21:00; 16:00 selects
        // index 6.
        endHour.setValue(endRDV.get(Calendar.HOUR_OF_DAY) - 10);

        endMinute.setDisplayedValues(Constants.getTabMinutes());
        endMinute.setMaxValue(3);
        endMinute.setMinValue(0);
        endMinute.setValue(endRDV.get(Calendar.MINUTE) / 15);
        endMinute.setWrapSelectorWheel(true);

        startHour.setOnValueChangedListener(this);
        startMinute.setOnValueChangedListener(this);
        endHour.setOnValueChangedListener(this);
        endMinute.setOnValueChangedListener(this);
        bottomElement.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rechecks the slot at tap time, so a slot that has become too close to the
                // current time is not saved.
                if (enableOkButton()) {
                    // Stops observing before writing the new values, so any notification those
                    // setters send does not come back into update while the fragment closes.
                    CurrentDateTimeRDV.getInstance().deleteObserver(DateSelectorFragment.this);
                    CurrentDateTimeRDV.getInstance().setAppointment(currentRDV);
                    CurrentDateTimeRDV.getInstance().setEndAppointment(endRDV);


                    closeFragment();
                }
            }
        });
        bottomElement.setButtonText(R.string.Save);

        // Registered only after all views are set, since update calls enableOkButton, which
        // touches them.
        CurrentDateTimeRDV.getInstance().addObserver(this);


        return _mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with addObserver in onCreateView, so a paused fragment receives no updates.
        CurrentDateTimeRDV.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Revalidates on return because the current time may have moved past the limits the slot
        // was checked against.
        enableOkButton();

    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Only year, month and day change; the hour and minute already chosen on the wheels are
        // kept for both start and end.
        currentRDV.set(date.getYear(), date.getMonth(), date.getDay());
        endRDV.set(date.getYear(), date.getMonth(), date.getDay());
        enableOkButton();
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof CurrentDateTimeRDV) {
            // Replaces the working copies with fresh clones of the shared values, discarding
            // unsaved picker edits; the wheels themselves are not moved.
            currentRDV = (Calendar) CurrentDateTimeRDV.getInstance().getAppointment().clone();
            endRDV = (Calendar) CurrentDateTimeRDV.getInstance().getEndAppointment().clone();

            enableOkButton();

        }
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        if (picker.getId() == startHour.getId()) {
            // Undoes the offset used when the wheel was set: index 5 becomes 14 o'clock.
            currentRDV.set(Calendar.HOUR_OF_DAY, picker.getValue() + 9);
        } else if (picker.getId() == startMinute.getId()) {
            currentRDV.set(Calendar.MINUTE, picker.getValue() * 15);
        } else if (picker.getId() == endHour.getId()) {
            endRDV.set(Calendar.HOUR_OF_DAY, picker.getValue() + 10);
        } else if (picker.getId() == endMinute.getId()) {
            endRDV.set(Calendar.MINUTE, picker.getValue() * 15);
        }
        enableOkButton();
    }

    /**
     * Check if current rdv is correct or not && display message to explain it
     * @return true if the rdv is valid
     */
    private boolean enableOkButton() {

        // Rules are checked in order, and each later check runs only while check is still true, so
        // the message shown is that of the first broken rule.
        String textError = null;
        boolean check = true;

        Calendar currentTime = Calendar.getInstance();

        // CHECK START TIME
        if (CurrentDateTimeRDV.isToday(currentRDV)) {

            // CHECK START TIME
            if (currentRDV.getTimeInMillis() < currentTime.getTimeInMillis()) {
                check = false;
                textError = getString(R.string.Date_cant_be_in_past) + " " + new String(Character.toChars(0x1F4A5)) + " " + new String(Character.toChars(0x1F697)) + " " + new String(Character.toChars(0x1F525)) + " " + new String(Character.toChars(0x1F525)) + " " + new String(Character.toChars(0x1F525));
            }
            // The start must be at least 3 hours ahead: at 11:00, a start at 13:30 is 2.5 hours
            // away and fails.
            if (check && currentRDV.getTimeInMillis() - currentTime.getTimeInMillis() < 3 * 60 * 60 * 1000) {
                check = false;
                textError = getString(R.string.Minimum_three_hours_in_future);
            }
            // if we can't do the rdv today
            if (check && currentTime.get(Calendar.HOUR_OF_DAY) + 3 > 12) {

                check = false;
                textError = getString(R.string.RDV_must_be_tomorrow);

            }
            // Before 9:00, a same-day slot must start at 14:00 or later. During the 9 o'clock hour
            // neither this rule nor the previous one applies, since 9 + 3 is exactly 12.
            if (check && currentTime.get(Calendar.HOUR_OF_DAY) + 3 < 12 && currentRDV.get(Calendar.HOUR_OF_DAY) < 14) {

                check = false;
                textError = getString(R.string.RDV_must_be_afternoon);

            }

        }
        // if we can't do the rdv tomorrow anymore
        if (check && currentTime.get(Calendar.HOUR_OF_DAY) >= 16 && CurrentDateTimeRDV.isTomorrow(currentRDV)) {

            // At 19:00 or later, tomorrow's start must be 14:00 or later; at 17:00 or 18:00 it
            // must be 10:00 or later; at 16:00 it must be 9:00 or later. At 18:20, for example, a
            // 9:45 start fails the second band and shows the message with 10.
            if (currentTime.get(Calendar.HOUR_OF_DAY) >= 19 && currentRDV.get(Calendar.HOUR_OF_DAY) < 14) {

                check = false;
                textError = getString(R.string.RDV_must_be_next_afternoon);

            } else if (currentTime.get(Calendar.HOUR_OF_DAY) >= 17 && currentRDV.get(Calendar.HOUR_OF_DAY) < 10) {
                check = false;
                textError = getString(R.string.RDV_must_be_after_x_hour, "10");

            } else if (currentTime.get(Calendar.HOUR_OF_DAY) >= 16 && currentRDV.get(Calendar.HOUR_OF_DAY) < 9) {

                check = false;
                textError = getString(R.string.RDV_must_be_after_x_hour, "9");

            }


        }

        // CHECK DURATION
        if (check && currentRDV.getTimeInMillis() + 30 * 60 * 1000 > endRDV.getTimeInMillis()) {
            check = false;
            textError = getString(R.string.x_m_slot_minimum, 30);
        }

        // Save is enabled exactly when every rule passed.
        bottomElement.enableButton(check);

        // The error and the slot summary share the top area, with one shown and the other hidden;
        // textError is set whenever check is false, so the summary is only refreshed and shown for
        // a valid slot.
        if (textError != null) {
            topError.setText(textError);
            topNormal.setVisibility(View.INVISIBLE);
            topError.setVisibility(View.VISIBLE);
        } else {
            topNormal.setVisibility(View.VISIBLE);
            topError.setVisibility(View.INVISIBLE);

            slotDate.setText(Utils.formatDate(currentRDV, true, false));
            slotStartTime.setText(Utils.formatHour(currentRDV));
            slotEndTime.setText(Utils.formatHour(endRDV));
        }
        return check;
    }

    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(getString(R.string.When_), null, null);
    }

    @Override
    public boolean hasToGoBack() {
        return false;
    }

    @Override
    public void goBack() {
        // Useless
    }

    @Override
    public boolean hasX() {
        return true;
    }
}
