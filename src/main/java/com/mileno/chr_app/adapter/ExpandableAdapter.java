/*
 * Feeds an ExpandableListView from two parallel lists: groupArray holds the group titles and
 * childArray holds, at the same index, that group's child titles. Both group and child rows are
 * plain TextViews made by getTextView, groups indented 48 px and children 72 px. Ids are just
 * positions and are reported as not stable.
 */
package com.mileno.chr_app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 分类列表适配器：分组与子项都是一行文字
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> groupArray;
	/**
	 * childArray.get(i) must exist for each group i, or getChildrenCount and getChild throw
	 * IndexOutOfBoundsException.
	 */
	private List<List<String>> childArray;

	public ExpandableAdapter(Context context, List<String> groupArray, List<List<String>> childArray) {
		this.context = context;
		this.groupArray = groupArray;
		this.childArray = childArray;
	}

	@Override
	public int getGroupCount() {
		return groupArray.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childArray.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupArray.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childArray.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the position within its group only, so children of different groups share ids.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView text = getTextView(convertView, 48);
		text.setText(groupArray.get(groupPosition));
		return text;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView text = getTextView(convertView, 72);
		text.setText(childArray.get(groupPosition).get(childPosition));
		return text;
	}

	/**
	 * A recycled row is reused as it is; a new one is indented by the given padding.
	 */
	private TextView getTextView(View convertView, int paddingLeft) {
		if (convertView != null) {
			return (TextView) convertView;
		}
		TextView text = new TextView(context);
		// Padding is in pixels and the size of 18 is in sp, the unit setTextSize(float) uses.
		text.setPadding(paddingLeft, 20, 0, 20);
		text.setTextSize(18);
		return text;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Without this the list never reports child clicks.
		return true;
	}
}
