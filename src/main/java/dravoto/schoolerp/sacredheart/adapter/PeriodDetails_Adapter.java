/*
 * Builds the rows of a period detail list. Each row shows a 1-based serial number, the subject
 * name, a description rendered from HTML and a date. All lists are read at the row's position, and
 * the subject list sets the row count. The three text columns split the screen width that remains
 * after the serial columns.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;

import java.util.ArrayList;

public class PeriodDetails_Adapter extends BaseAdapter {
    private Activity dactivity;
    private static LayoutInflater inflater = null;
    /**
     * Static, so constructing another adapter replaces the lists every instance reads.
     */
    private static ArrayList period_subject_name, period_description, period_image, submitted_by, period_date;

    public PeriodDetails_Adapter(Activity activity, ArrayList subject_name, ArrayList description, ArrayList image, ArrayList submit, ArrayList date) {
        this.dactivity = activity;
        this.period_subject_name = subject_name;
        this.period_description = description;
        this.period_image = image;
        this.submitted_by = submit;
        this.period_date = date;

        inflater = (LayoutInflater) dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        // Description and date are read at the same positions, so those lists must be at least as
        // long as the subject list.
        return period_subject_name.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = inflater.inflate(R.layout.listview_leavereport, null);
        // The asset font is reloaded on every bind and applied to the title and description.
        Typeface My_FONT = Typeface.createFromAsset(dactivity.getAssets(),"fonts/shruti_0.ttf");


        TextView txtSrNo = (TextView) convertView.findViewById(R.id.txtSrNo);
        TextView txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
        TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
        TextView txttitle = (TextView) convertView.findViewById(R.id.txttitle);

        int width = dactivity.getWindowManager().getDefaultDisplay().getWidth();

        int srno_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25
                , dactivity.getResources().getDisplayMetrics());

        LinearLayout.LayoutParams SrNo_RL = new LinearLayout.LayoutParams(srno_width,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        txtSrNo.setLayoutParams(SrNo_RL);

        // Removes three serial-column widths and splits the rest in three. For example, with a
        // 1080 px screen and 50 px columns, (1080 - 150) / 3 = 310 px per column.
        int main_width = (width - (srno_width * 3)) / 3;



            LinearLayout.LayoutParams Description_RL = new LinearLayout.LayoutParams(main_width,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            txtDescription.setLayoutParams(Description_RL);
            txtDate.setLayoutParams(Description_RL);
            // All three columns share one LayoutParams object, so they get equal widths.
            txttitle.setLayoutParams(Description_RL);

            txtSrNo.setText(String.valueOf(position + 1));
            txttitle.setText(period_subject_name.get(position).toString());
            txttitle.setTypeface(My_FONT);
            // Html.fromHtml turns markup such as <b> into styled text instead of showing the tags.
            txtDescription.setText(Html.fromHtml(period_description.get(position).toString()));
            txtDescription.setTypeface(My_FONT);
            txtDate.setText(period_date.get(position).toString());


            return convertView;
    }
}
