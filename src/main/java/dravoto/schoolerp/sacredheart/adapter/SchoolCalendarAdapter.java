/*
 * Builds a month grid of day-month-year date strings that spans whole weeks, starting with the
 * last days of the previous month and, where the last week runs over, ending with the first days
 * of the next. The constructor pins the given calendar to day 1, remembers the starting day's
 * string, and calls refreshDays to fill dayString and the three description lists with one entry
 * per cell. getView greys cells outside the month. For cells whose full date is in items, it shows
 * a marker and copies descriptions from the activity's static lists at that date's index.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.SchoolCalenderActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

@SuppressLint("ResourceAsColor")
public class SchoolCalendarAdapter extends BaseAdapter {
    public GregorianCalendar pmonth;
    public GregorianCalendar pmonthmaxset;
    /**
     * Static and cleared by refreshDays, so every instance reads the same grid.
     */
    public static List<String> dayString;
    String itemvalue;
    int firstDay;
    int mnthlength;
    int k = 0;
    int maxP;
    int calMaxP;
    int maxWeeknumber;
    int leftDays;
    int lastWeekDay;
    String curentDateString;
    private View previousView;
    private Activity activity;
    private ArrayList<String> items = new ArrayList<>();
    private ArrayList<String> itemsDescription;
    private ArrayList<String> meetingDescription;
    private ArrayList<String> eventDescription;

    DateFormat df;
    private Calendar month;
    private GregorianCalendar selectedDate;

    @SuppressLint("ResourceAsColor")
    public SchoolCalendarAdapter(Activity a, GregorianCalendar monthCalendar, ArrayList date) {
        dayString = new ArrayList<>();
        // Changes the default locale for the whole process, not only for this adapter.
        Locale.setDefault(Locale.US);
        month = monthCalendar;
        // Cloned before the day is reset below, so the remembered current date keeps its original
        // day.
        selectedDate = (GregorianCalendar) monthCalendar.clone();
        activity = a;
        items = date;
        itemsDescription = new ArrayList<>();
        meetingDescription = new ArrayList<>();
        eventDescription = new ArrayList<>();
        month.set(Calendar.DAY_OF_MONTH, 1);
        df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        curentDateString = df.format(selectedDate.getTime());
        refreshDays();
    }

    /**
     * Pads each one-character entry with a leading zero inside the caller's own list, so "5"
     * becomes "05", and then keeps that list.
     */
    public void setItems(ArrayList<String> items) {
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }

    public int getCount() {
        return dayString.size();
    }

    public Object getItem(int position) {
        return dayString.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(R.layout.school_calendar_item, null);

        }
        TextView dayView = (TextView) v.findViewById(R.id.date);
        String day_color[] = dayString.get(position).split("-");
        // Takes the day part and drops its leading zeros, so "05" gives "5".
        String gridvalue = day_color[0].replaceFirst("^0*", "");

        // Leading cells sit below position firstDay and show days above 1. With firstDay 4
        // (Wednesday), positions 0 to 2 hold the previous month's days, while position 3 holds day
        // 1 and keeps its colour.
        if ((Integer.parseInt(gridvalue) > 1) && (position < firstDay)) {
            dayView.setTextColor(Color.LTGRAY);
            dayView.setClickable(false);
            dayView.setFocusable(false);
        } else if ((Integer.parseInt(gridvalue) < 7) && (position > 28)) {
            dayView.setTextColor(Color.LTGRAY);
            dayView.setClickable(false);
            dayView.setFocusable(false);
        } else {
            dayView.setTextColor(Color.rgb(69, 106, 120));
        }

        if (dayString.get(position).equals(curentDateString)) {
            setSelected(v);
            previousView = v;
        }

        dayView.setText(gridvalue);
        String date = dayString.get(position);
        if (date.length() == 1) {
            date = "0" + date;
        }

        String monthStr = "" + (month.get(Calendar.MONTH) + 1);
        if (monthStr.length() == 1) {
            monthStr = "0" + monthStr;
        }

        ImageView img_calender = (ImageView) v
                .findViewById(R.id.date_holiday);

        // items is searched for the whole formatted date, so its entries must use the same
        // day-month-year form.
        if (date.length() > 0 && items != null && items.contains(date)) {
            dayView.setTextColor(Color.WHITE);
            img_calender.setVisibility(View.VISIBLE);

            // k is the date's index in items, which the activity's description lists share, so a
            // cell gets its own date's descriptions however often or in whatever order it is bound.
            k = items.indexOf(date);
            // The description lists are set by grid position, which is in range because
            // refreshDays added one entry per cell.
            itemsDescription.set(position, SchoolCalenderActivity.calenderdatename.get(k));
            meetingDescription.set(position, SchoolCalenderActivity.meetingdatename.get(k));
            eventDescription.set(position, SchoolCalenderActivity.eventdatename.get(k));
        } else {
            img_calender.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    /**
     * Only records the view as previousView and returns it; its look is not changed.
     */
    public View setSelected(View view) {
        previousView = view;
        return view;
    }

    public void refreshDays() {
        // clear items
        dayString.clear();
        Locale.setDefault(Locale.US);
        pmonth = (GregorianCalendar) month.clone();
        // month start day. ie; sun, mon, etc
        firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);
        // finding number of weeks in current month.
        maxWeeknumber = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
        // allocating maximum row number for the gridview.
        mnthlength = maxWeeknumber * 7;
        maxP = getMaxP(); // previous month maximum day 31,30....
        calMaxP = maxP - (firstDay - 1);// calendar offday adapter which starting month day from 1 of month

        // Cloned only after getMaxP has moved pmonth back one month, so the grid's start date
        // falls in the previous month.
        pmonthmaxset = (GregorianCalendar) pmonth.clone();

        // If the previous month has 31 days and firstDay is 4, calMaxP is 31 - 3 = 28, so the grid
        // starts on day 29 and days 29 to 31 fill the three leading cells.
        pmonthmaxset.set(GregorianCalendar.DAY_OF_MONTH, calMaxP + 1);
        for (int n = 0; n < mnthlength; n++) {
            itemvalue = df.format(pmonthmaxset.getTime());
            // Adding whole days rolls over month and year ends, so the grid runs on into the next
            // month unbroken.
            pmonthmaxset.add(GregorianCalendar.DATE, 1);
            dayString.add(itemvalue);
            itemsDescription.add("");
            meetingDescription.add("");
            eventDescription.add("");
        }
    }

    private int getMaxP() {
        int maxP;
        // In the year's first month, the previous month is the last month of the year before;
        // otherwise the month number steps back by one. pmonth is cloned from month, which the
        // constructor set to day 1, so the step back cannot spill into another month.
        if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
            pmonth.set((month.get(GregorianCalendar.YEAR) - 1), month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            pmonth.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) - 1);
        }
        maxP = pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        return maxP;
    }


}
