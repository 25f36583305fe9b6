/*
 * Shows attendance rows, one per student: roll number, name, photo, and a tick or cross chosen by
 * the status string at the same position. The five lists are read in parallel by position, and the
 * row count comes from the names list. addAll lets the screen change one student's status and
 * redraw the list.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.sacredheart.R;

import java.util.ArrayList;

public class Studentsheet_DateWiseAdapter extends BaseAdapter {

    /**
     * Static, so another instance replaces these lists for all instances.
     */
    private static ArrayList<String> sname, sid, simg, roll_no, spresent;
    private Activity sactivity;
    private static LayoutInflater inflater = null;
    /**
     * Static; after each getView they point at the views of the row just bound.
     */
    static ImageView profile, right, wrong;
    int p_count = 0;

    public Studentsheet_DateWiseAdapter(Activity a, ArrayList<String> title,
                                        ArrayList<String> id, ArrayList<String> img,
                                        ArrayList<String> rollno, ArrayList<String> present) {
        sactivity = a;
        sname = title;
        sid = id;
        roll_no = rollno;
        simg = img;
        spresent = present;

        p_count = 0;

        inflater = (LayoutInflater) sactivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces only the status at index i, which must be in range. notifyDataSetChanged then
     * rebinds the visible rows so the new icon shows.
     */
    public void addAll(int i, String status) {
        spresent.set(i, status);
        p_count = 0;
        notifyDataSetChanged();

    }

    public int getCount() {
        return sname.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vf = convertView;
        if (vf == null)
            vf = inflater.inflate(R.layout.attandence_inflted, null);

        String url = simg.get(position);

        // get TextView and ImageView from ListView
        TextView rollno, title;
        rollno = (TextView) vf.findViewById(R.id.student_rollno);

        title = (TextView) vf.findViewById(R.id.textView1_name);
        profile = (ImageView) vf.findViewById(R.id.imageView_round);

        right = (ImageView) vf.findViewById(R.id.imageView1);
        wrong = (ImageView) vf.findViewById(R.id.imageView2);

        title.setText(sname.get(position).toString());
        // The roll number is followed by " . " before the name.
        rollno.setText(roll_no.get(position).toString() + " . ");

        // Status "1" shows the tick and hides the cross, and "0" does the reverse; no other value
        // changes either icon.
        if (spresent.get(position).equals("1")) {
            right.setVisibility(View.VISIBLE);
            wrong.setVisibility(View.GONE);
            right.setImageResource(R.drawable.correct);
        } else if (spresent.get(position).equals("0")) {
            wrong.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
            wrong.setImageResource(R.drawable.wrong);
        }

        // Loads the photo URL as a bitmap into this row's image view.
        Glide.with(sactivity).load(url).asBitmap().into(profile);
        return vf;
    }
}
