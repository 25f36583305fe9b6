/*
 * Fills a grid of albums from two parallel lists, one of image URLs and one of album names at the
 * same index. Each cell is inflated once, with its image and text views kept in a holder stored as
 * the view's tag. On every bind, Glide loads the URL into the image and the name goes into the
 * text.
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

public class AlbumAdapter extends BaseAdapter {
	
	private Activity dactivity;
	private ArrayList<String> dImageUrl;
	private ArrayList<String> dAlbumname;
	private LayoutInflater inflater;
	ViewHolder viewHolder = null;
	
	public AlbumAdapter(Activity dactivity, ArrayList<String> dAlbumname, ArrayList<String> dImageUrl){
		this.dactivity = dactivity;
		this.dImageUrl = dImageUrl;
		this.dAlbumname = dAlbumname;
		inflater = (LayoutInflater) dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	
	@Override
	public int getCount() {
		// The URL list sets the cell count, so the name list must hold at least as many entries,
		// or reading a name at that position throws IndexOutOfBoundsException.
		return dImageUrl.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself rather than list contents.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		// A null convertView means there is no cell to recycle, so the cell is inflated and its
		// two child views are cached in the tag so later binds skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_albumgallary, null);
			viewHolder.imgHold = (ImageView) convertView.findViewById(R.id.galleryimageView1);
			viewHolder.alubumtext = (TextView)convertView.findViewById(R.id.alubumtext);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The placeholder shows while the image loads and the broken-image drawable shows if
		// loading fails; centerCrop fills the cell and crops any overflow.
		Glide.with(dactivity).load(dImageUrl.get(position)).centerCrop().crossFade()
                .placeholder(R.drawable.load)
                .error(R.drawable.ic_broken_image_black_48dp)
			.into(viewHolder.imgHold);
		viewHolder.alubumtext.setText(dAlbumname.get(position));
		return convertView;
	}
	private static class ViewHolder{
		ImageView imgHold;
		TextView alubumtext;
	}
}
