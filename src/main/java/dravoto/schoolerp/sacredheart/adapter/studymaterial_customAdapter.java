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
import dravoto.schoolerp.sacredheart.Study_material;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of study material: number, subject, chapter and date, with an icon that downloads the file
 * or, once it is on disk, opens it (both through Study_material.filedownload). A file already
 * under school_app/material is marked in Study_material.check, so a tap opens it.
 */
public class studymaterial_customAdapter extends BaseAdapter {

	/**
	 * All four lists are read at the same position. getCount goes by chap_name, so the others must
	 * be at least as long.
	 */
	private ArrayList<String> chap_name, subject_name, date, filepath;
	private LayoutInflater inflater;

	public studymaterial_customAdapter(Activity a, ArrayList<String> chap_name,
			ArrayList<String> subject_name, ArrayList<String> date,
			ArrayList<String> desc, ArrayList<String> filepath) {
		// desc is not shown in the row; Study_material shows it on a long press.
		this.chap_name = chap_name;
		this.subject_name = subject_name;
		this.date = date;
		this.filepath = filepath;
		inflater = (LayoutInflater) a
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return chap_name.size();
	}

	public Object getItem(int position) {
		return chap_name.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every bind sets all fields, the icon's visibility included, because a recycled row
		// carries the state of the row it last showed.
		View vf = convertView;
		if (vf == null)
			vf = inflater.inflate(R.layout.material_download, parent, false);

		((TextView) vf.findViewById(R.id.textView1_number)).setText((position + 1) + "");
		((TextView) vf.findViewById(R.id.textView_subjectname)).setText(subject_name.get(position));
		((TextView) vf.findViewById(R.id.textView_material)).setText(chap_name.get(position));
		((TextView) vf.findViewById(R.id.textView1_submit)).setText(date.get(position));
		ImageView img_dw = (ImageView) vf.findViewById(R.id.imageView2_download);

		// For example, "uploads/ch1.pdf" gets an icon, but "ch1" does not, and neither does
		// "v1.2/notes", whose last dot comes before its last slash.
		final String f_name = filepath.get(position);
		// Names of four characters or fewer, or without an extension, mean no file: no icon.
		if (f_name.length() > 4 && f_name.lastIndexOf('.') > f_name.lastIndexOf('/')) {
			img_dw.setVisibility(View.VISIBLE);
			// The same local name Study_material downloads to: school_app/material/<name><ext>.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/school_app/material/" + f_name.substring(f_name.lastIndexOf('/') + 1));
			// The icon follows what is on disk at each bind: the pdf icon for names containing
			// ".pdf", the chapter icon otherwise.
			if (file.exists()) {
				img_dw.setBackgroundResource(file.getName().contains(".pdf")
						? R.drawable.pdf : R.drawable.chapter);
				// Entries are only ever set to true here, never removed.
				Study_material.check.put(f_name, true);
			} else {
				img_dw.setBackgroundResource(R.drawable.dwnload);
			}
			// Set again at each bind, so a recycled row never keeps the previous row's file.
			img_dw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Study_material.filedownload(f_name);
				}
			});
		} else {
			// GONE also frees the icon's space in the row.
			img_dw.setVisibility(View.GONE);
		}
		return vf;
	}
}
