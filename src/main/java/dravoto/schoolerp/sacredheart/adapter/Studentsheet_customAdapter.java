/*
 * Lists students with name and photo on rows whose background alternates by position. The title,
 * image and id lists are static and read by position, and the row count comes from the title list.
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

public class Studentsheet_customAdapter extends BaseAdapter {

    private static ArrayList<String> title, id, img;
    private Activity activity;
    private static LayoutInflater inflater = null;
    static ImageView profile, right, wrong;
    Context ctx;
    int i = 0;
    String TAG = "STUDENT_ATT_ADPTER_SHEET";

    /**
     * In the parameters, the image list comes before the id list.
     */
    public Studentsheet_customAdapter(Activity a, ArrayList<String> title,
                                      ArrayList<String> img, ArrayList<String> id) {
        activity = a;
        this.title = title;
        this.img = img;
        this.id = id;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return title.size();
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

        String url = img.get(position);

        // get TextView and ImageView from ListView
        TextView local_title;

        local_title = (TextView) vf.findViewById(R.id.textView1_name);
        // Static, so after binding they hold the views of the last row bound.
        profile = (ImageView) vf.findViewById(R.id.imageView_round);
        right = (ImageView) vf.findViewById(R.id.imageView1);
        wrong = (ImageView) vf.findViewById(R.id.imageView2);

        local_title.setText(title.get(position).toString());
        // The launcher icon shows until the photo loads, and the image is cropped to fill its
        // view.
        Glide.with(activity).load(url).asBitmap().centerCrop().placeholder(R.mipmap.ic_launcher).into(profile);

        // Odd positions get the second colour as background; even positions get black text on the
        // secondAtd colour.
        if (!(position % 2 == 0)) {

            vf.setBackgroundColor(activity.getResources().getColor(R.color.second));
        } else {
            local_title.setTextColor(activity.getResources().getColor(R.color.Black));
            vf.setBackgroundColor(activity.getResources().getColor(R.color.secondAtd));
        }
        return vf;
    }

}
