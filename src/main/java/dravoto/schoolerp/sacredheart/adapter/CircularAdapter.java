/*
 * Lists circulars from three parallel lists (title, submit date, file path) held in static fields,
 * so every instance shares the lists passed to the most recent constructor. Each bind numbers the
 * row from 1 and shows its title and date. It then picks the row's icon by checking whether a file
 * with the same name and extension exists under school_app/circular on external storage, and
 * records any file it finds in CircularMessageActivity.check. Tapping a row hands that item's file
 * path to CircularMessageActivity.filedownload.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.CircularMessageActivity;
import dravoto.schoolerp.sacredheart.R;

import java.io.File;
import java.util.ArrayList;

public class CircularAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static, so the constructor's assignment replaces these lists for every instance at once.
	 */
	private static ArrayList title,submitdate, file;
	private static LayoutInflater inflater = null;
	int i = 0;
	ViewHolder viewHolder = null;

	public CircularAdapter(Activity a, ArrayList title,ArrayList submitdate,  ArrayList file) {
		activity = a;
		CircularAdapter.title = title;
		CircularAdapter.submitdate = submitdate;
		CircularAdapter.file= file;
		
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// The title list sets the row count; the date and file lists must be at least as long.
		return title.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.material_download, null);
			viewHolder.NO = (TextView) convertView.findViewById(R.id.textView1_number);
			viewHolder.name = (TextView) convertView.findViewById(R.id.textView_material);
			viewHolder.img_dw = (ImageView) convertView.findViewById(R.id.imageView2_download);
			viewHolder.textView_subjectname = (TextView) convertView.findViewById(R.id.textView_subjectname);
			viewHolder.submitdate = (TextView) convertView.findViewById(R.id.textView1_submit);
			// The subject name view is hidden once at inflate time, and recycled rows keep it
			// hidden.
			viewHolder.textView_subjectname.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Icon state is worked out on every bind, so a recycled row shows its own item's icon.
		String filepath = file.get(position).toString();
		// A path of four characters or fewer counts as having no file, so the download icon is
		// removed from the layout.
		if (filepath.length() > 4) {
			viewHolder.img_dw.setVisibility(View.VISIBLE);
			// "a/b/notice.pdf" gives name "notice" and format ".pdf"; a last segment without a
			// '.' is the whole name, with no format.
			int dot = filepath.lastIndexOf('.') > filepath.lastIndexOf('/') ? filepath.lastIndexOf('.') : filepath.length();
			String fname = filepath.substring(filepath.lastIndexOf('/') + 1, dot);
			String format = filepath.substring(dot);
			// The local copy is looked up by name plus extension only, so "a/b/notice.pdf" is
			// checked at the storage root followed by /school_app/circular/notice.pdf.
			File destFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()+"/school_app/circular"+ "/" + fname + format);
			if (destFile.exists()) {
				// The test looks for ".pdf" anywhere in the whole local path string; any other
				// existing file shows the chapter icon.
				if(destFile.toString().contains(".pdf")){
				viewHolder.img_dw.setBackgroundResource(R.drawable.pdf);
				
				}else{
					viewHolder.img_dw.setBackgroundResource(R.drawable.chapter);
				}
				// The key is the path exactly as it appears in the file list, not the local file
				// path.
				CircularMessageActivity.check.put(file.get(position).toString(),true);
			} else {
				viewHolder.img_dw.setBackgroundResource(R.drawable.dwnload);
			}
		} else {
			viewHolder.img_dw.setVisibility(View.GONE);
		}

		// The addition runs before the string concatenation, so position 0 shows "1".
		viewHolder.NO.setText(position + 1 + "");
		viewHolder.name.setText(title.get(position).toString());
		viewHolder.submitdate.setText(submitdate.get(position).toString());
		// A new listener is attached on every bind and captures this bind's position, so a
		// recycled row downloads its current item's file.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CircularMessageActivity.filedownload(file.get(position).toString());
			}
		});

		return convertView;
	}

	
	
	private static class ViewHolder {
		TextView name, textView_subjectname ,NO,submitdate;
		ImageView img_dw;
	}

}
