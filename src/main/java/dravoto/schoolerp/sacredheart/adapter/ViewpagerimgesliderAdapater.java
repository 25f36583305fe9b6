package dravoto.schoolerp.sacredheart.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.sacredheart.R;

import java.util.List;

/**
 * Slides through the school's images, one page per URL, as FullScreenImageAdapter does full screen.
 */
public class ViewpagerimgesliderAdapater extends PagerAdapter {

	private Context context;
	/**
	 * Kept as given; after the list changes, notifyDataSetChanged must run before the pager sees
	 * the new count.
	 */
	private List<String> imageUrls;

	public ViewpagerimgesliderAdapater(Context context, List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object of each page is the ImageView that instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Glide shows the load drawable until the image at this URL arrives.
		Glide.with(context).load(imageUrls.get(position))
				.placeholder(R.drawable.load).into(image);
		// The pager expects instantiateItem to add the page's view to the container itself.
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
