/*
 * Holds the appointment slot being chosen, as a start and an end Calendar, in a lazily created
 * observable singleton, plus an isAnytime flag that means no slot was picked explicitly. Each
 * setter changes part of the slot, clears the flag and notifies observers; setAnytime instead
 * rebuilds a default slot from the current hour and raises the flag. Static helpers compare
 * calendar days, and isRDVValid checks the chosen slot against lead-time rules that depend on the
 * current hour. getSlotInMinutes and getHumanReadableSlot treat an anytime slot as unlimited or as
 * a fixed label.
 */
package fr.brinerex.cocutcore.managers;

import android.content.Context;

import fr.brinerex.cocutcore.R;
import fr.brinerex.cocutcore.common.Utils;

import java.util.Calendar;
import java.util.Observable;

public class CurrentDateTimeRDV extends Observable {
    /**
     * The getters return these live objects, so changing them through a getter alters the slot
     * without notifying observers.
     */
    private Calendar appointment;
    private Calendar endAppoint;
    private boolean isAnytime = false;

    private static CurrentDateTimeRDV instance;

    private CurrentDateTimeRDV() {
        this.appointment = Calendar.getInstance();
        this.endAppoint = Calendar.getInstance();
    }

    public static CurrentDateTimeRDV getInstance() {
        if (instance == null) {
            instance = new CurrentDateTimeRDV();
            // setAnytime gives the first instance its default slot and raises the flag.
            instance.setAnytime();
        }
        return instance;
    }

    public Calendar getAppointment() {
        return appointment;
    }

    public Calendar getEndAppointment() {
        return endAppoint;
    }

    public void setAppointment(Calendar appointment) {
        this.isAnytime = false;
        // A clone is stored so later edits to the caller's Calendar do not change the slot.
        this.appointment = (Calendar) appointment.clone();
        setChanged();
        notifyObservers();
    }

    public void setEndAppointment(Calendar appointment) {
        this.endAppoint = (Calendar) appointment.clone();
        this.isAnytime = false;
        setChanged();
        notifyObservers();
    }

    public void setDate(int year, int month, int dayOfMonth) {
        // Calendar months count from zero, so 0 is January; the time of day is left unchanged.
        this.appointment.set(year, month, dayOfMonth);
        this.isAnytime = false;
        setChanged();
        notifyObservers();
    }

    public void setStartTime(int hourOfDay, int minute) {
        this.appointment.set(Calendar.HOUR_OF_DAY, hourOfDay);
        this.appointment.set(Calendar.MINUTE, minute);
        this.isAnytime = false;
        setChanged();
        notifyObservers();
    }

    public void setStartHour(int hourOfDay) {
        this.appointment.set(Calendar.HOUR_OF_DAY, hourOfDay);
        this.isAnytime = false;
        setChanged();
        notifyObservers();
    }

    public void setStartMinute(int minute) {
        this.appointment.set(Calendar.MINUTE, minute);
        this.isAnytime = false;
        setChanged();
        notifyObservers();
    }

    public void setEndTime(int hourOfDay, int minute) {
        this.endAppoint.set(Calendar.HOUR_OF_DAY, hourOfDay);
        this.endAppoint.set(Calendar.MINUTE, minute);
        this.isAnytime = false;
        setChanged();
        notifyObservers();
    }

    public void setEndHour(int hourOfDay) {
        this.endAppoint.set(Calendar.HOUR_OF_DAY, hourOfDay);
        this.isAnytime = false;
        setChanged();
        notifyObservers();
    }

    public void setEndMinute(int minute) {
        this.endAppoint.set(Calendar.MINUTE, minute);
        this.isAnytime = false;
        setChanged();
        notifyObservers();
    }

    public boolean isAnytime() {
        return isAnytime;
    }

    /**
     * Replaces both calendars with the current time and moves the start to the next default slot:
     * from 19:00 it becomes tomorrow at 14:00, from 17:00 tomorrow at 10:00, and from 16:00
     * tomorrow at 9:00.
     */
    public void setAnytime() {
        this.appointment = Calendar.getInstance();
        this.endAppoint = Calendar.getInstance();
        if (getAppointment().get(Calendar.HOUR_OF_DAY) >= 19) {
            this.appointment.set(Calendar.DAY_OF_YEAR, (this.appointment.get(Calendar.DAY_OF_YEAR) + 1));
            this.appointment.set(Calendar.HOUR_OF_DAY, 14);
            this.appointment.set(Calendar.MINUTE, 0);
        } else if (getAppointment().get(Calendar.HOUR_OF_DAY) >= 17) {
            this.appointment.set(Calendar.DAY_OF_YEAR, (this.appointment.get(Calendar.DAY_OF_YEAR) + 1));
            this.appointment.set(Calendar.HOUR_OF_DAY, 10);
            this.appointment.set(Calendar.MINUTE, 0);
        } else if (getAppointment().get(Calendar.HOUR_OF_DAY) >= 16) {
            this.appointment.set(Calendar.DAY_OF_YEAR, (this.appointment.get(Calendar.DAY_OF_YEAR) + 1));
            this.appointment.set(Calendar.HOUR_OF_DAY, 9);
            this.appointment.set(Calendar.MINUTE, 0);
        } else {
            // Before 16:00 the rule looks three hours ahead: at 9:xx, 9+3=12 is not past 12, so
            // the slot is today at 14:00; at 10:xx, 13 is past 12, so it is tomorrow at 9:00.
            int hour = getAppointment().get(Calendar.HOUR_OF_DAY) + 3;
            if (hour <= 12) {
                this.appointment.set(Calendar.HOUR_OF_DAY, 14);
                this.appointment.set(Calendar.MINUTE, 0);
            } else {
                this.appointment.set(Calendar.DAY_OF_YEAR, (this.appointment.get(Calendar.DAY_OF_YEAR) + 1));
                this.appointment.set(Calendar.HOUR_OF_DAY, 9);
                this.appointment.set(Calendar.MINUTE, 0);
            }
        }
        // The end starts as a copy of the start and then moves two hours later on the same date,
        // e.g. a 14:00 start gives a 16:00 end.
        setEndAppointment(this.appointment);
        setEndTime(getAppointment().get(Calendar.HOUR_OF_DAY) + 2, getAppointment().get(Calendar.MINUTE));
        // The setters above clear the flag; the default slot stands for any time.
        this.isAnytime = true;
        setChanged();
        notifyObservers();
    }

    /**
     * Long.MAX_VALUE for anytime lets any duration fit; otherwise both times are cut to whole
     * minutes and subtracted, e.g. 14:00 to 16:00 gives 120.
     */
    public long getSlotInMinutes() {
        if (isAnytime)
            return Long.MAX_VALUE;
        else
            return (endAppoint.getTimeInMillis() / 60000) - (appointment.getTimeInMillis() / 60000);
    }

    /**
     * Throws on a null argument; two calendars match when era, year and day of year are all equal.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    public static boolean isToday(Calendar cal) {
        return isSameDay(cal, Calendar.getInstance());
    }

    /**
     * Tomorrow is taken as now plus 86,400,000 ms, that is 24 hours, and then compared by era,
     * year and day of year.
     */
    public static boolean isTomorrow(Calendar cal) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(tomorrow.getTimeInMillis() + (1000 * 60 * 60 * 24));
        return (cal.get(Calendar.ERA) == tomorrow.get(Calendar.ERA) &&
                cal.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR) &&
                cal.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Anytime gives a fixed string resource chosen by isPro; otherwise the text comes from
     * Utils.formatSlot, and capitalize needs that text to be non-empty or substring throws.
     */
    public String getHumanReadableSlot(Context context, boolean carrierReturn, boolean longDate, boolean isPro, boolean capitalize) {
        String res;
        if (isAnytime()) {
            if (isPro)
                res = context.getString(R.string.Please_choose_date);
            else
                res = context.getString(R.string.anytime);
        } else {
            res = Utils.formatSlot(context, carrierReturn, longDate, false);
            if (capitalize) {
                res = res.substring(0, 1).toUpperCase() + res.substring(1);
            }
        }
        return res;
    }

    public boolean isSundayRDV() {
        return (this.appointment.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
    }

    /**
     * Starts valid and clears ret at the first failed rule; each later check runs only while ret
     * is still true.
     */
    public boolean isRDVValid() {
        boolean ret = true;
        Calendar now = Calendar.getInstance();
        Calendar currentRDV = getAppointment();
        if (currentRDV.getTimeInMillis() < now.getTimeInMillis())
            ret = false;
        if (ret) {
            if (isToday(currentRDV)) {
                if (ret)
                    if (currentRDV.getTimeInMillis() < now.getTimeInMillis())
                        ret = false;
                // A slot today must start at least 10,800,000 ms, that is three hours, from now.
                if (ret)
                    if ((currentRDV.getTimeInMillis() - now.getTimeInMillis()) < 10800000)
                        ret = false;
                // Same-day booking stops once now plus three passes 12, that is from 10:00; before
                // 9:00 only starts at 14:00 or later pass, and at 9:xx neither of these two checks
                // applies.
                if (ret)
                    if ((now.get(Calendar.HOUR_OF_DAY) + 3) > 12)
                        ret = false;
                if (ret)
                    if (((now.get(Calendar.HOUR_OF_DAY) + 3) < 12) && (currentRDV.get(Calendar.HOUR_OF_DAY) < 14))
                        ret = false;
            }
        }
        if (ret) {
            // After 16:00 a slot tomorrow may not start before the hour setAnytime would pick: 14
            // from 19:00, 10 from 17:00 and 9 from 16:00.
            if (now.get(Calendar.HOUR_OF_DAY) >= 16 && isTomorrow(currentRDV)) {
                if (now.get(Calendar.HOUR_OF_DAY) >= 19 && currentRDV.get(Calendar.HOUR_OF_DAY) < 14)
                    ret = false;
                else if (now.get(Calendar.HOUR_OF_DAY) >= 17 && currentRDV.get(Calendar.HOUR_OF_DAY) < 10)
                    ret = false;
                else if (now.get(Calendar.HOUR_OF_DAY) >= 16 && currentRDV.get(Calendar.HOUR_OF_DAY) < 9)
                    ret = false;
            }
        }
        Calendar endRDV = getEndAppointment();
        if (ret) {
            // The end must be at least 1,800,000 ms, that is 30 minutes, after the start, so 14:00
            // to 14:20 fails.
            if (currentRDV.getTimeInMillis() + 1800000 > endRDV.getTimeInMillis())
                ret = false;
        }
        return ret;
    }
}
