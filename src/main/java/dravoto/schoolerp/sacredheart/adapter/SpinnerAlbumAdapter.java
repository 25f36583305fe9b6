/*
 * Builds the closed spinner view and each dropdown row the same way: a text from the first list,
 * and an image that Glide loads from the entry at the same position in the second list. The item
 * count comes from the first list, so the image list needs at least as many entries.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.sacredheart.R;

import java.util.ArrayList;

public class SpinnerAlbumAdapter extends ArrayAdapter<String> {

    private Context ctx;
    private ArrayList<String> contentArray;
    private ArrayList<String> imageArray;

    public SpinnerAlbumAdapter(Context context, int textViewResourceId, ArrayList<String> objects, ArrayList<String> imageArrays) {
        // The layout and its text view are fixed here.
        super(context, R.layout.spinner_layout, R.id.spinnerTextView, objects);
        ctx = context;
        contentArray = objects;
        imageArray = imageArrays;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        return getCustomView(pos, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with parent and false gives the view the parent's layout parameters without
        // attaching it.
        View mySpinner = inflater.inflate(R.layout.spinner_layout, parent,
                false);

        TextView main_text = (TextView) mySpinner.findViewById(R.id.spinnerTextView);
        TextView txtCount = (TextView) mySpinner.findViewById(R.id.txtCount);

        main_text.setText(contentArray.get(position));


        ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.spinnerImages);
        // The image is cropped to fill, faded in and sized to 250 by 250, with a half-size
        // thumbnail first and the launcher icon shown while loading and on failure.
        Glide.with(ctx).load(imageArray.get(position)).centerCrop()
                .crossFade().override(250, 250).thumbnail(0.5f)
                .placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)
                .into(left_icon);

        return mySpinner;
    }


}
