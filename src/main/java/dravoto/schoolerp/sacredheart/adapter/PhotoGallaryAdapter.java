/*
 * Fills a gallery grid from two parallel URL lists. dImageUrl supplies what each cell displays
 * through Glide, and oImageUrl supplies what a tap opens. An image tap launches
 * FullScreenViewActivity with the whole original list and the tapped position. An .mp4 tap stores
 * the path in Utilities.VIDEOPATH and then starts VideoPlayerActivity. A ViewHolder kept in each
 * view's tag avoids repeated view lookups on recycled cells.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.parent.FullScreenViewActivity;
import dravoto.schoolerp.sacredheart.parent.Utilities;
import dravoto.schoolerp.sacredheart.parent.VideoPlayerActivity;

import java.util.ArrayList;

public class PhotoGallaryAdapter extends BaseAdapter {

	private Activity dactivity;
	/**
	 * A single field reused across calls, so it holds the holder of the cell bound last.
	 */
	ViewHolder viewHolder = null;
	private LayoutInflater inflater;
	private ArrayList<String> dImageUrl,oImageUrl;

	public PhotoGallaryAdapter(Activity activity,
			ArrayList<String> downImageUrl,ArrayList<String> origImageUrl) {

		this.dactivity = activity;
		this.dImageUrl = downImageUrl;
		this.oImageUrl = origImageUrl;

		inflater = (LayoutInflater) dactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Cells come from the display list, and clicks read oImageUrl at the same position, so
		// both lists need equal length.
		return dImageUrl.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		if (convertView == null) {
			// A new cell gets a holder stored in its tag, and a recycled cell takes the holder
			// back from its tag.
			viewHolder = new ViewHolder();

			vi = inflater.inflate(R.layout.grid_gallary, null);
			viewHolder.imgHold = (ImageView) vi
					.findViewById(R.id.galleryimageView1);

			vi.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}
		// The video overlay is hidden here and shown again below only for a video.
		vi.findViewById(R.id.Videothumb2).setVisibility(View.GONE);
		// Matches extensions anywhere in the URL, so "a.jpg?size=2" counts as an image. A URL with
		// neither an image nor an .mp4 extension loads nothing.
		if (dImageUrl.get(position).contains(".jpg")||dImageUrl.get(position).contains(".png")
			||dImageUrl.get(position).contains(".jpeg")||dImageUrl.get(position).contains(".JPG")
				|| dImageUrl.get(position).contains(".PNG")||dImageUrl.get(position).contains(".JPEG"))
		{
			Glide.with(dactivity).load(dImageUrl.get(position)).centerCrop().crossFade()
					.placeholder(R.drawable.load)
					.error(R.drawable.ic_broken_image_black_48dp).into(viewHolder.imgHold);
		}else if(dImageUrl.get(position).contains(".mp4"))
		{
			ImageView img=(ImageView)vi.findViewById(R.id.Videothumb2);
			img.setVisibility(View.VISIBLE);
			// Shows the video overlay icon, and thumbnail(0.5f) asks Glide for a half-size preview
			// while the full frame loads.
			Glide.with(dactivity).load(dImageUrl.get(position)).centerCrop().crossFade().thumbnail(0.5f)
					.placeholder(R.drawable.load)
					.error(R.drawable.ic_broken_image_black_48dp).into(viewHolder.imgHold);
		}


		// The click listener is replaced on each bind so it uses this cell's position.
		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (oImageUrl.get(position).contains(".jpg")||oImageUrl.get(position).contains(".png")
						||oImageUrl.get(position).contains(".jpeg")||oImageUrl.get(position).contains(".JPG")
						|| oImageUrl.get(position).contains(".PNG")||oImageUrl.get(position).contains(".JPEG")) {
					Intent i = new Intent(dactivity, FullScreenViewActivity.class);
					// Passes the full list of originals with the index, so the viewer can open at
					// the tapped item.
					i.putExtra("imageList", oImageUrl);
					i.putExtra("position", position);

					dactivity.startActivity(i);
				}else if(oImageUrl.get(position).contains(".mp4")||oImageUrl.get(position).contains(".MP4") ){
					// The video path is handed over through a static field rather than an intent
					// extra, so it must be set before startActivity.
					Utilities.VIDEOPATH=oImageUrl.get(position);

					Intent intent=new Intent(dactivity,VideoPlayerActivity.class);

					dactivity.startActivity(intent);
				}

			}
		});
		return vi;
	}

	/**
	 * Caches the cell's ImageView so recycled cells skip findViewById.
	 */
	private static class ViewHolder{
		ImageView imgHold;
	}
}
