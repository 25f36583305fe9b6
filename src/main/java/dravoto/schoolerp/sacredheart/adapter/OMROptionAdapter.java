/*
 * Shows a numbered checklist of chapter names, each row with a checkbox. Each box reads and writes
 * the selection in chapter_practiceexam.selected_chap. The chapter ID is taken from
 * chapter_practiceexam.id_array at the row's position, so the titles passed in must line up with
 * id_array index by index.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.chapter_practiceexam;

import java.util.ArrayList;

public class OMROptionAdapter extends BaseAdapter{
	private Activity activity;
	/**
	 * Static, so a newly built adapter replaces the titles seen by every instance.
	 */
	static private ArrayList title;
	private static LayoutInflater inflater = null;
	/**
	 * Holds the checkbox of whichever row was bound last, not any particular row.
	 */
	public static CheckBox chk;

	public OMROptionAdapter(Activity activity,ArrayList titles) {
		this.activity = activity;
		 title=titles;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }


	public int getCount() {
		// Rows come from the title list, and getView reads id_array at the same positions, so
		// id_array needs at least this many entries.
		return title.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
	 	View vi=convertView;            
		if(convertView==null)
			vi = inflater.inflate(R.layout.omroption_item, null);

		Typeface My_FONT = Typeface.createFromAsset(activity.getAssets(), "fonts/shruti_0.ttf");

		chk = (CheckBox) vi.findViewById(R.id.checkBox1);

		// A recycled row's box is first set to this chapter's selection, with no listener attached,
		// so the row shows its own state and the old row's listener does not change the selection.
		chk.setOnCheckedChangeListener(null);
		chk.setChecked(chapter_practiceexam.selected_chap.contains(chapter_practiceexam.id_array.get(position)));
		chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The ID is looked up when the box changes, using the position captured at bind
				// time.
				String chapterId=chapter_practiceexam.id_array.get(position);

				if(isChecked){
					chapter_practiceexam.selected_chap.add(chapterId);
				}else{
					chapter_practiceexam.selected_chap.remove(chapterId);
				}
			}
		});
		TextView text = (TextView) vi.findViewById(R.id.textView2);
		TextView txtNo = (TextView) vi.findViewById(R.id.textView1);



		String chapterName = title.get(position).toString();
		text.setTypeface(My_FONT);
		text.setText(chapterName);
		// Numbers rows from 1 with a trailing dot, for example "3.".
		txtNo.setText(String.valueOf(position+1)+".");
		return vi;
	}
}
