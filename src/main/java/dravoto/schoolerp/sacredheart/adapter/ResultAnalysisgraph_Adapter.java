/*
 * Feeds a list with one row per subject: a serial number, the subject name, and the marks shown as
 * marks over total. The three lists passed in are read at the same position, so the marks and
 * totals lists need an entry for every subject index. Each time a row is bound, its three text
 * views are also resized from the current screen width.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;

import java.util.ArrayList;

public class ResultAnalysisgraph_Adapter extends BaseAdapter {

    /**
     * Static, so constructing another instance replaces these lists for every instance of the
     * class.
     */
    private static ArrayList Subjectname, Marks, totalmarks;
    private Activity dactivity;
    private static LayoutInflater inflater = null;

    public ResultAnalysisgraph_Adapter(Activity activity, ArrayList subjectname,
                                       ArrayList marks, ArrayList total) {

        dactivity = activity;

        this.Subjectname = subjectname;
        this.Marks = marks;
        this.totalmarks = total;

        inflater = (LayoutInflater) dactivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // The row count comes only from the subject list.
        return Subjectname.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vf = convertView;
        if (vf == null)
            vf = inflater.inflate(R.layout.listview_resultanalysisgraph, null);
        TextView txtSrNO = (TextView) vf.findViewById(R.id.txtSrNo);
        TextView txtSubject = (TextView) vf.findViewById(R.id.txtChpName);
        TextView txtResult = (TextView) vf.findViewById(R.id.txtTopic);

        int width = dactivity.getWindowManager().getDefaultDisplay()
                .getWidth();
        // The serial column is a fixed 75 dp (97 minus 22) converted to pixels; at a density of 3
        // that is 225 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                97 - 22, dactivity.getResources().getDisplayMetrics());
        txtSrNO.setLayoutParams(new LinearLayout.LayoutParams(px,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The subject and result columns share the rest equally: on a 1080 px wide screen, (1080 -
        // 225) / 2 = 427 px each.
        px = (width - px) / 2;

        txtSubject.setLayoutParams(new LinearLayout.LayoutParams(px,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        txtResult.setLayoutParams(new LinearLayout.LayoutParams(px,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Positions start at 0, so the shown serial starts at 1.
        txtSrNO.setText("" + (position+1));
        txtSubject.setText(Subjectname.get(position).toString());
        txtResult.setText(Marks.get(position).toString() + " / " + totalmarks.get(position).toString());

        return vf;
    }
}
