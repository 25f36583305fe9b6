/*
 * Fragment that inflates the timetable table layout and fills its list with a TimetableAdapter
 * built only from the host activity. For role 3, stored in preferences, the header label is
 * changed to "Standard".
 */
package dravoto.schoolerp.sacredheart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.TimetableAdapter;

public class FragmentTab extends Fragment {
    TimetableAdapter timetableAdapter;
    ListView lv_timetable;
    TextView tv_lbl_teachername;
    int role_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.table_timetable, container, false);
        // A missing role reads as 0, which keeps the label from the layout.
        role_id = Pref.getIntValue(getActivity(), getResources().getString(R.string.role_id), 0);

        tv_lbl_teachername = (TextView) v.findViewById(R.id.tv_lbl_teachername);
        if (role_id == 3) {
            tv_lbl_teachername.setText("Standard");
        }
        lv_timetable = (ListView) v.findViewById(R.id.lv_timetable);
        timetableAdapter = new TimetableAdapter(getActivity());
        lv_timetable.setAdapter(timetableAdapter);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
