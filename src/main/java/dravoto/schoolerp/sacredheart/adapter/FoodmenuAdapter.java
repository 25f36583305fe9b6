/*
 * Backs an expandable food menu: each group is a header string, and each row pairs an item name
 * with a calorie value, both taken from maps keyed by that header. The group position indexes the
 * header list, and the child position indexes both the name list and the value list under that
 * header. Because of this, the two lists for one header must match in order and length. Group and
 * child views share a font loaded once in the constructor.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FoodmenuAdapter extends BaseExpandableListAdapter {

	private Context _context;
	public ArrayList<String> _listDataHeader;
	/**
	 * Keyed by header text; a header with no entry here counts as having zero rows.
	 */
	public HashMap<String, List<String>> _listDataChild;
	/**
	 * Uses the same keys as _listDataChild; entry i here is the calorie figure shown beside name i
	 * there.
	 */
	public HashMap<String, List<String>> _listDataValue;
	Typeface face;

	public FoodmenuAdapter(Context context, ArrayList<String> listDataHeader,
                           HashMap<String, List<String>> listChildData, HashMap<String, List<String>> listvalueData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this._listDataValue = listvalueData;
		// Loaded once here and reused by every group and child view.
		face = Typeface.createFromAsset(_context.getAssets(),
				"fonts/shruti_0.ttf");
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	/**
	 * Not part of the adapter contract; getChildView calls it with the same positions as getChild
	 * to fetch the matching value.
	 */
	public Object getChildValue(int groupPosition, int childPosititon) {
		return this._listDataValue.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A recycled row is reused as is, but both text views are reset below on every call, so no
		// text from an earlier row remains.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_item_food, null);
		}

		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.lblchilheader);

		TextView tv_child_one = (TextView) convertView
				.findViewById(R.id.tv_child);
		String str_child = (String) getChild(groupPosition, childPosition);
		String str_childval = (String) getChildValue(groupPosition,
				childPosition);
		txtListChild.setTypeface(face);
		txtListChild.setText(str_child);
		tv_child_one.setTypeface(face);
		// The value is shown with a suffix, e.g. "120" becomes "120 Cal"; a null entry shows as
		// "null Cal".
		tv_child_one.setText(str_childval + " Cal");

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when the header has no list in _listDataChild, so such a header shows as an
		// empty group.
		if (this._listDataChild.get(this._listDataHeader.get(groupPosition)) == null)
			return 0;
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();

	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.list_group_foodmenu, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.ListHeaderfoodmenu);

		lblListHeader.setTypeface(face, Typeface.BOLD);
		lblListHeader.setText(headerTitle);

		return convertView;
	}

	/**
	 * Ids are plain positions, which shift when the data changes, so they are reported as
	 * unstable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
