/*
 * Stand-in for the riontech calendar's CustomCalendar (a calendar view): a month title between
 * previous/next buttons, and below it one line per day of that month that has events, with the
 * events' titles and subjects. It opens on the current month.
 */
package com.riontech.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.riontech.calendar.dao.EventData;
import com.riontech.calendar.dao.dataAboutDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class CustomCalendar extends LinearLayout {

    private static final int TEXT = Color.rgb(0x21, 0x21, 0x21);

    /** Events by day, "yyyy-MM-dd" keys in date order. */
    private final TreeMap<String, ArrayList<EventData>> events = new TreeMap<>();
    private final Calendar month = Calendar.getInstance();
    private final TextView title;
    private final LinearLayout days;

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(monthButton(context, "<", "Previous month", -1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(TEXT);
        title.setTextSize(20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(monthButton(context, ">", "Next month", 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(context);
        days = new LinearLayout(context);
        days.setOrientation(VERTICAL);
        scroll.addView(days);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        showMonth();
    }

    /**
     * Adds events on a day given as yyyy-MM-dd. count is how many events the real view marks on
     * the day; here every entry of the list is shown. A date in another form is not shown.
     */
    public void addAnEvent(String date, int count, ArrayList<EventData> eventList) {
        if (parse(date) == null) {
            return;
        }
        ArrayList<EventData> day = events.get(date);
        if (day == null) {
            day = new ArrayList<>();
            events.put(date, day);
        }
        day.addAll(eventList);
        showMonth();
    }

    private Button monthButton(Context context, String text, String description, final int step) {
        Button button = new Button(context);
        button.setText(text);
        button.setContentDescription(description);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, step);
                showMonth();
            }
        });
        return button;
    }

    private void showMonth() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.US).format(month.getTime()));
        String prefix = new SimpleDateFormat("yyyy-MM-", Locale.US).format(month.getTime());
        days.removeAllViews();
        for (Map.Entry<String, ArrayList<EventData>> day : events.subMap(prefix, prefix + "\uffff").entrySet()) {
            StringBuilder text = new StringBuilder(
                    new SimpleDateFormat("EEE d MMM", Locale.US).format(parse(day.getKey())));
            for (EventData event : day.getValue()) {
                for (dataAboutDate entry : event.getData()) {
                    text.append("\n").append(entry.getTitle()).append(": ").append(entry.getSubject());
                }
            }
            days.addView(line(text.toString()));
        }
        if (days.getChildCount() == 0) {
            days.addView(line("No events this month"));
        }
    }

    /** The yyyy-MM-dd date, or null for other text. */
    private static Date parse(String date) {
        try {
            return date != null && date.matches("\\d{4}-\\d{2}-\\d{2}")
                    ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    private TextView line(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextColor(TEXT);
        line.setTextSize(16);
        line.setPadding(32, 16, 32, 16);
        return line;
    }
}
