/*
 * Shows one row per syllabus item with a serial number, subject, title and file icon, and checks
 * the device for a local copy of the item's file. A path longer than four characters maps to a
 * file of the same name under school_app/syllabus in external storage. If that file exists, the
 * icon shows its type and the path is marked true in SyllabusActivity2.check, a map shared with
 * that activity; otherwise a download icon shows. The four lists are static and read by position,
 * with the row count taken from title.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.SyllabusActivity2;

import java.io.File;
import java.util.ArrayList;

public class SyllabusAdapter extends BaseAdapter {

    /**
     * Static like the other lists, so a new instance replaces them for all instances.
     */
    private static ArrayList submitdate;
    private static ArrayList title;
    private static ArrayList subjectname;
    private static ArrayList file;
    private Activity activity;
    private static LayoutInflater inflater = null;
    int i = 0;
    /**
     * Public and static; it refers to the icon of the row bound most recently.
     */
    public static ImageView img_dw;

    public SyllabusAdapter(Activity a, ArrayList subjectname, ArrayList title,
                           ArrayList submitdate_, ArrayList file) {
        activity = a;
        this.title = title;
        this.subjectname = subjectname;
        submitdate = submitdate_;
        this.file = file;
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
            vf = inflater.inflate(R.layout.material_download, null);

        // get TextView and ImageView from ListView
        TextView txtchapter_name, txtmaterial, txtsub_date, txt_subname;
        txtchapter_name = (TextView) vf.findViewById(R.id.textView1_number);

        txtmaterial = (TextView) vf.findViewById(R.id.textView_material);
        txt_subname = (TextView) vf.findViewById(R.id.textView_subjectname);
        img_dw = (ImageView) vf.findViewById(R.id.imageView2_download);
        txtsub_date = (TextView) vf.findViewById(R.id.textView1_submit);
        // The submit date is hidden in every row.
        txtsub_date.setVisibility(View.GONE);
        txt_subname.setText(subjectname.get(position).toString());

        String f_name = SyllabusAdapter.file.get(position).toString();
        // A path of four characters or fewer counts as no file and hides the icon.
        if (f_name.length() > 4) {
            img_dw.setVisibility(View.VISIBLE);
            // The local name is the part between the last '/' and the last '.'; a last segment
            // without a '.' is the whole name, with no file type.
            int dot = f_name.lastIndexOf('.') > f_name.lastIndexOf('/') ? f_name.lastIndexOf('.') : f_name.length();
            String imagName = f_name.substring(f_name.lastIndexOf('/') + 1, dot);

            // The type keeps its dot: "notes/ch1.pdf" gives the name "ch1" and the type ".pdf", so
            // the local file is school_app/syllabus/ch1.pdf.
            String filetype = f_name.substring(dot);
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/school_app" + "/syllabus" + "/" + imagName + filetype);


            if (file.exists()) {

                // Any ".pdf" in the full local path picks the PDF icon; everything else gets the
                // chapter icon.
                if (file.toString().contains(".pdf")) {
                    img_dw.setBackgroundResource(R.drawable.pdf);

                } else {
                    img_dw.setBackgroundResource(R.drawable.chapter);
                }

                // mark the already downloaded file in the shared map
                if (SyllabusActivity2.check.containsKey(SyllabusAdapter.file.get(
                        position))) {

                    // Whether the path is missing from the map or mapped to false, it ends up
                    // mapped to true, and an existing true is left as is. Lookups use the list
                    // element, while puts use its string form.
                    if (SyllabusActivity2.check.get(SyllabusAdapter.file.get(
                            position)) == false) {
                        SyllabusActivity2.check.put(SyllabusAdapter.file.get(
                                position).toString(), true);
                    }

                } else {
                    SyllabusActivity2.check.put(SyllabusAdapter.file.get(
                            position)
                            .toString(), true);
                }


            } else {
                // Without a local copy, the download icon shows and the map is not touched.
                img_dw.setBackgroundResource(R.drawable.dwnload);

            }
        } else {

            img_dw.setVisibility(View.GONE);

        }

        // Serial numbers start at 1.
        txtchapter_name.setText((position + 1) + "");
        txtmaterial.setText(title.get(position).toString());

        return vf;
    }

}
