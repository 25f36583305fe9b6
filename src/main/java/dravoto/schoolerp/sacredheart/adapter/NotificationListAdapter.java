/*
 * Builds the rows of a notification list. Each row shows a 1-based serial number, a description
 * drawn in a font loaded from the app's assets, and the date at the same index of a second list.
 * The description list sets the row count, and column widths are worked out from the screen width
 * on every bind.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;

import java.util.ArrayList;

public class NotificationListAdapter extends BaseAdapter {
    private Activity dactivity;
    private static LayoutInflater inflater = null;
    /**
     * These lists are static, so creating another adapter replaces the lists that every existing
     * instance reads.
     */
    private static ArrayList dDescription, dDate;

    public NotificationListAdapter(Activity activity, ArrayList<String> Description, ArrayList<String> Date) {
        this.dactivity = activity;
        this.dDescription = Description;
        this.dDate = Date;

        inflater = (LayoutInflater) dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        // Only the description list is counted, but getView also reads dDate at the same position,
        // so a shorter date list throws IndexOutOfBoundsException.
        return dDescription.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the notification data.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.activity_notificaton_list_item, null);
        // The asset font is loaded again on every bind, including for recycled rows.
        Typeface My_FONT = Typeface.createFromAsset(dactivity.getAssets(),"fonts/shruti_0.ttf");


        TextView txtSrNo = (TextView) convertView.findViewById(R.id.txtSrNo);
        TextView txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
        TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);

        int width = dactivity.getWindowManager().getDefaultDisplay().getWidth();

        // Converts 25 dp to pixels for the serial column, so at density 2.0 this gives 50 px.
        int srno_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25
                , dactivity.getResources().getDisplayMetrics());

        LinearLayout.LayoutParams SrNo_RL = new LinearLayout.LayoutParams(srno_width,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        txtSrNo.setLayoutParams(SrNo_RL);

        // Removes two serial-column widths and splits the rest between description and date. For
        // example, (1080 - 2*50) / 2 = 490 px each.
        int main_width = (width - (srno_width * 2)) / 2;

        LinearLayout.LayoutParams Description_RL = new LinearLayout.LayoutParams(main_width,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        txtDescription.setLayoutParams(Description_RL);
        // Both text views share one LayoutParams object, so they always get the same width.
        txtDate.setLayoutParams(Description_RL);

        txtSrNo.setText(String.valueOf(position + 1));
        txtDescription.setText(dDescription.get(position).toString());
        txtDescription.setTypeface(My_FONT);
        txtDate.setText(dDate.get(position).toString());

        return convertView;
    }
}
