/*
 * Lets the user pick a date, plus start and end times in quarter-hour steps, for the appointment
 * held by the shared CurrentDateTimeRDV singleton. onCreateView clones the singleton's start and
 * end calendars into local copies. It seeds the calendar widget and the four pickers from those
 * copies, then registers the fragment as an observer of the singleton. Date and picker callbacks
 * change only the local copies, and each one re-checks whether start is before end to enable or
 * disable OK. A valid OK zeroes the seconds, unregisters the observer, writes both copies back to
 * the singleton and dismisses the dialog, while cancel dismisses without writing.
 */
package fr.brinerex.cocutcore.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import fr.brinerex.cocutcore.R;
import fr.brinerex.cocutcore.managers.CurrentDateTimeRDV;
import fr.brinerex.cocutcore.views.BottomElement;

import java.util.Calendar;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class CreateRDVDateSelectorDialogFragment extends DialogFragment implements OnDateSelectedListener, Observer, NumberPickerView.OnValueChangeListener {
    private MaterialCalendarView calendarView;
    private NumberPickerView startHour, startMinute, endHour, endMinute;
    private BottomElement bottomElement;
    /**
     * Working copies of the singleton's start and end. An update from the singleton replaces them
     * wholesale, and they are written back only when OK is pressed.
     */
    private Calendar currentRDV, endRDV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.date_selector_dialogfragment, container, false);


        calendarView = view.findViewById(R.id.date_selector_calendar);
        currentRDV = (Calendar) CurrentDateTimeRDV.getInstance().getAppointment().clone();
        endRDV = (Calendar) CurrentDateTimeRDV.getInstance().getEndAppointment().clone();
        // Only the start day is marked on the calendar, and onDateSelected later gives both copies
        // the same day.
        calendarView.setDateSelected(currentRDV, true);
        calendarView.setOnDateChangedListener(this);


        startHour = view.findViewById(R.id.date_selector_starthour);
        startMinute = view.findViewById(R.id.date_selector_startminute);
        endHour = view.findViewById(R.id.date_selector_endhour);
        endMinute = view.findViewById(R.id.date_selector_endminute);

        // The hour picker's value is the hour itself, so value 9 maps straight to HOUR_OF_DAY 9.
        startHour.setDisplayedValues(getTabHours());
        startHour.setMaxValue(23);
        startHour.setMinValue(0);
        startHour.setValue(currentRDV.get(Calendar.HOUR_OF_DAY));

        // Minute pickers hold quarter-hour indexes (0..3)
        startMinute.setDisplayedValues(getTabMinutes());
        startMinute.setMaxValue(3);
        startMinute.setMinValue(0);
        // Minutes are floored to a quarter index. For example, 44 gives index 2, which is shown as
        // "30", and the local copy takes that shown minute.
        startMinute.setValue(currentRDV.get(Calendar.MINUTE)/15);
        // Without this write-back, enableOkButton would compare the unrounded minute instead of
        // the one the picker shows.
        currentRDV.set(Calendar.MINUTE, startMinute.getValue()*15);
        // Wrapping from index 3 back to 0 changes only the minute, because onValueChange never
        // touches the hour for minute pickers.
        startMinute.setWrapSelectorWheel(true);

        endHour.setDisplayedValues(getTabHours());
        endHour.setMaxValue(23);
        endHour.setMinValue(0);
        endHour.setValue(endRDV.get(Calendar.HOUR_OF_DAY));

        endMinute.setDisplayedValues(getTabMinutes());
        endMinute.setMaxValue(3);
        endMinute.setMinValue(0);
        endMinute.setValue(endRDV.get(Calendar.MINUTE)/15);
        // Applies the same quarter rounding to the end copy, so both sides are compared on shown
        // values.
        endRDV.set(Calendar.MINUTE, endMinute.getValue()*15);
        endMinute.setWrapSelectorWheel(true);

        // All four pickers share one callback, which tells them apart by view id.
        startHour.setOnValueChangedListener(this);
        startMinute.setOnValueChangedListener(this);
        endHour.setOnValueChangedListener(this);
        endMinute.setOnValueChangedListener(this);


        bottomElement = view.findViewById(R.id.date_selector_bottom);
        bottomElement.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // enableOkButton refreshes the button and also returns the check, so a click does
                // nothing unless start is strictly before end.
                if(enableOkButton()) {
                    // Seconds are zeroed so the stored times fall on whole minutes. Milliseconds
                    // keep whatever the clone carried.
                    currentRDV.set(Calendar.SECOND, 0);
                    endRDV.set(Calendar.SECOND, 0);
                    // Removed before writing, so if the singleton notifies its observers, this
                    // fragment's update does not react to its own write-back.
                    CurrentDateTimeRDV.getInstance().deleteObserver(CreateRDVDateSelectorDialogFragment.this);
                    CurrentDateTimeRDV.getInstance().setAppointment(currentRDV);
                    CurrentDateTimeRDV.getInstance().setEndAppointment(endRDV);
                    dismiss();
                }
            }
        });
        bottomElement.addSecondButton(android.R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Registered after bottomElement is bound, because update calls enableOkButton, which uses
        // it.
        CurrentDateTimeRDV.getInstance().addObserver(this);

        return view;
    }

    /**
     * Builds zero-padded hour labels, one per picker index; index 7 shows "07".
     */
    private String[]getTabHours(){
        String [] tab = new String[24];
        for(int i = 0; i < tab.length; i++)
            tab[i] = String.format(Locale.getDefault(), "%02d", i);
        return tab;
    }

    /**
     * Index i shows i*15, so index 3 shows "45".
     */
    private String[] getTabMinutes(){
        String [] tab = new String[4];
        for(int i = 0; i < 4; i++)
            tab[i] = String.format(Locale.getDefault(),"%02d", i*15);
        return tab;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tracking of singleton changes stops on pause, and registration happens only in
        // onCreateView.
        CurrentDateTimeRDV.getInstance().deleteObserver(this);
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Calendar.set(year, month, day) leaves the hour and minute fields alone, so only the day
        // changes.
        currentRDV.set(date.getYear(), date.getMonth(), date.getDay());
        // After a date pick both copies share one day, so the check in enableOkButton depends only
        // on the times.
        endRDV.set(date.getYear(), date.getMonth(), date.getDay());
        enableOkButton();
    }

    @Override
    public void update(Observable observable, Object o) {
        if(observable instanceof CurrentDateTimeRDV) {
            // Takes fresh clones from the singleton and drops unsaved picker edits. The picker
            // positions themselves are left as they are.
            currentRDV = (Calendar) CurrentDateTimeRDV.getInstance().getAppointment().clone();
            endRDV = (Calendar) CurrentDateTimeRDV.getInstance().getEndAppointment().clone();
            enableOkButton();
        }
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // A picker whose id matches none of the four leaves both copies unchanged, but the button
        // state is still refreshed.
        if(picker.getId() == startHour.getId())
            currentRDV.set(Calendar.HOUR_OF_DAY, picker.getValue());
        else if(picker.getId() == startMinute.getId()) {
            // The picker holds a quarter index, so index 2 sets minute 30.
            currentRDV.set(Calendar.MINUTE, picker.getValue()*15);
        }
        else if(picker.getId() == endHour.getId())
            endRDV.set(Calendar.HOUR_OF_DAY, picker.getValue());
        else if(picker.getId() == endMinute.getId())
            endRDV.set(Calendar.MINUTE, picker.getValue()*15);

        enableOkButton();
    }

    private boolean enableOkButton(){
        // The comparison is strict, so an equal start and end such as 10:00 to 10:00 disables OK.
        boolean okEnabled = currentRDV.getTimeInMillis() < endRDV.getTimeInMillis();
        bottomElement.enableButton(okEnabled);
        return okEnabled;
    }
}
