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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Month grid adapter that marks absent and present days and keeps running totals for the two count
 * labels.
 */
@SuppressLint("ResourceAsColor")
public class CalendarAdapter extends BaseAdapter {

	String itemvalue;
	int lastWeekDay;
	int maxWeeknumber;
	int mnthlength;
	int maxP;
	int calMaxP;
	int leftDays;
	int firstDay;
	public GregorianCalendar pmonth; // calendar instance for previous month
	/**
	 * calendar instance for previous month for getting complete view
	 */
	public GregorianCalendar pmonthmaxset;
	/**
	 * Static totals, reset by the activity for each new grid; each cell adds to them only the first
	 * time it is bound, so scrolling or rebinding does not count a day again.
	 */
	public static int a_count, p_count;
	private final HashSet<Integer> counted = new HashSet<Integer>();

	private View previousView;

	private Activity activity;
	private ArrayList<String> items; // container to store calendar items which
										// needs showing the event marker
	private ArrayList<String> itemspresent;
	private Calendar month;
	public static List<String> dayString;
	private GregorianCalendar selectedDate;
	DateFormat df;

	// current date
	String curentDateString;

	public CalendarAdapter(Activity a, GregorianCalendar monthCalendar) {

		// The day list is static, so a new adapter clears the grid of any other instance.
		CalendarAdapter.dayString = new ArrayList<String>();
		// Forces the US locale for the whole process, which also affects date formatting
		// elsewhere.
		Locale.setDefault(Locale.US);
		month = monthCalendar;
		selectedDate = (GregorianCalendar) monthCalendar.clone();
		activity = a;
		// The passed calendar is moved to day 1 in place; the clone above keeps the original date
		// for today's highlight.
		month.set(GregorianCalendar.DAY_OF_MONTH, 1);
		this.items = new ArrayList<String>();
		this.itemspresent = new ArrayList<String>();

		df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		curentDateString = df.format(selectedDate.getTime());
		refreshDays();
	}

	/**
	 * Pads single-character entries with a leading zero, changing the caller's list in place; "5"
	 * becomes "05".
	 */
	public void setItems(ArrayList<String> items) {
		for (int i = 0; i != items.size(); i++) {
			if (items.get(i).length() == 1) {
				items.set(i, "0" + items.get(i));
			}
		}
		// These entries are compared with whole "yyyy-MM-dd" cell strings, so only entries in that
		// exact form will match.
		this.items = items;
	}

	public void setItemspresent(ArrayList<String> itemspresent) {
		for (int i = 0; i != itemspresent.size(); i++) {
			if (itemspresent.get(i).length() == 1) {
				itemspresent.set(i, "0" + itemspresent.get(i));
			}
		}
		this.itemspresent = itemspresent;
	}

	@Override
	public int getCount() {
		return dayString.size();
	}

	@Override
	public Object getItem(int position) {
		return dayString.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// create a new view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		LayoutInflater vi = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (v == null) {
			v = vi.inflate(R.layout.calendar_itemold, null);

		}

		TextView view = (TextView) activity.findViewById(R.id.present_count);
		TextView view1 = (TextView) activity.findViewById(R.id.absent_count);
		TextView dayView = (TextView) v.findViewById(R.id.date);
		// separates daystring into parts.

		String yst[] = dayString.get(position).split("-");
		
		int flag = 1;
		// Day-of-month part of the cell date with leading zeros removed; "2024-03-07" gives "7".
		String e = yst[2];
		e = e.replaceFirst("^0*", "");

		// A day above 1 before the first weekday slot belongs to the previous month, so it is
		// greyed and not counted.
		if ((Integer.parseInt(e) > 1) && (position < firstDay)) {
			flag = 0;

			dayView.setTextColor(Color.LTGRAY);
			dayView.setClickable(false);
			dayView.setFocusable(false);
		
		}
		else if ((Integer.parseInt(e) < 7) && (position > 28)) {
			flag = 0;
			dayView.setTextColor(Color.LTGRAY);
			dayView.setClickable(false);
			dayView.setFocusable(false);
		} else {
			// setting curent month's days in blue color.
			dayView.setTextColor(Color.rgb(69, 106, 120));

		}

		if (dayString.get(position).equals(curentDateString)) {
			setSelected(v);
			previousView = v;
		}

		dayView.setText(e);
		String sd = dayString.get(position);
		// Cell strings are full dates, so this padding never triggers for them.
		if (sd.length() == 1) {
			sd = "0" + sd;
		}

		String strMonth = "" + (month.get(GregorianCalendar.MONTH) + 1);
		if (strMonth.length() == 1) {
			strMonth = "0" + strMonth;
		}

		ImageView iw = (ImageView) v.findViewById(R.id.date_icon);
		ImageView iwp = (ImageView) v.findViewById(R.id.date_iconpresent);
		if (sd.length() > 0) {
			// Absent wins over present when a date appears in both lists.
			if (items != null && items.contains(sd)) {
				if (flag != 0) {
					iw.setVisibility(View.VISIBLE);
					iwp.setVisibility(View.INVISIBLE);
					if (counted.add(position))
						a_count++;
				}
			} else if (itemspresent != null && itemspresent.contains(sd)) {
				if (flag != 0) {
					if (counted.add(position))
						p_count++;
					iw.setVisibility(View.INVISIBLE);
					iwp.setVisibility(View.VISIBLE);

				}
			} else {
				iw.setVisibility(View.INVISIBLE);
				iwp.setVisibility(View.INVISIBLE);
			}
		} else {
			iw.setVisibility(View.INVISIBLE);
			iwp.setVisibility(View.INVISIBLE);
		}

		// Labels are found on the activity, so its layout must contain both count views.
		view.setText("Present : " + String.valueOf(p_count));
		view1.setText("Absent : " + String.valueOf(a_count));
		return v;
	}

	public View setSelected(View view) {
		previousView = view;

		return view;
	}

	public void refreshDays() {
		// clear items
		items.clear();
		// Items are cleared before the grid is rebuilt, so events must be set again after each
		// refresh.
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
		// First grid date in the previous month; with a 31-day previous month and the month
		// starting on Wednesday (4), this is 31 - 3 = 28, and the loop starts at day 29.
		calMaxP = maxP - (firstDay - 1);// calendar offday starting 24,25 ...
		/**
		 * Calendar instance for getting a complete gridview including the three
		 * month's (previous,current,next) dates.
		 */
		pmonthmaxset = (GregorianCalendar) pmonth.clone();
		/**
		 * setting the start date as previous month's required date.
		 */
		pmonthmaxset.set(GregorianCalendar.DATE, calMaxP + 1);

		// Consecutive dates from that start, so the grid runs over into the next month as needed.
		for (int n = 0; n < mnthlength; n++) {

			itemvalue = df.format(pmonthmaxset.getTime());
			pmonthmaxset.add(GregorianCalendar.DATE, 1);
			dayString.add(itemvalue);

		}
	}

	private int getMaxP() {
		int maxP;
		// January needs December of the previous year; otherwise the previous month of the same
		// year is used.
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			pmonth.set((month.get(GregorianCalendar.YEAR) - 1),
					month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			pmonth.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) - 1);
		}
		// Day count of the previous month, such as 28, 30 or 31.
		maxP = pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

		return maxP;
	}
}
