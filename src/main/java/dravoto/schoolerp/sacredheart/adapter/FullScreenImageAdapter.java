/*
 * Pages through full-screen images in a ViewPager. Each page inflates one layout, loads the path
 * at that position with Glide, and is added to the pager. The inflated page is itself the key
 * object that isViewFromObject compares and destroyItem removes.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.sacredheart.R;

import java.util.List;

public class FullScreenImageAdapter extends PagerAdapter {

	private Activity _activity;
	private List<String> _imagePaths;
	private LayoutInflater inflater;

	// constructor
	public FullScreenImageAdapter(Activity activity,
			List<String> imagePaths) {
		this._activity = activity;
		this._imagePaths = imagePaths;
		this.inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this._imagePaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key is the page view returned by instantiateItem; the cast requires the page
		// layout's root to be a RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {	
		 // Not attached on inflation; the explicit addView below attaches it exactly once.
		 View view = inflater.inflate(R.layout.layout_fullscreen_image, container, false);

		ImageView imgDisplay = (ImageView) view.findViewById(R.id.imgDisplay);
		Glide
				.with(_activity)

				.load(_imagePaths.get(position))
				.placeholder(R.drawable.load)
				.into(imgDisplay);
		((ViewPager) container).addView(view);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}

}
