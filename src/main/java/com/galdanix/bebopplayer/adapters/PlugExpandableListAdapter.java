/*
 * Adapts a header list and a map from header text to child strings for an expandable list. A group
 * is found by its position in headers, and its children by looking that header up in the map.
 * Every row, group or child, uses a platform one-line layout. Its text colour is set from the
 * "dark_theme" preference each time the row is bound.
 */
package com.galdanix.bebopplayer.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Headers, each with the list of children that the map gives for it. Both collections are the
 * caller's own, so their later changes show after notifyDataSetChanged().
 */
public class PlugExpandableListAdapter extends BaseExpandableListAdapter {

    HashMap<String, List<String>> children;
    List<String> headers;
    Context mContext;

    public PlugExpandableListAdapter(HashMap<String, List<String>> childMap, List<String> headerList, Context context) {
        children = childMap;
        headers = headerList;
        mContext = context;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header that the map lacks counts as having zero children, so its group still shows,
        // with nothing under it.
        List<String> list = children.get(headers.get(groupPosition));
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(headers.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list does not expect an
        // id to follow an item when the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_expandable_list_item_1, (String) getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition), convertView, parent);
    }

    private View row(int layout, String text, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        // The preference is read on every bind, so a theme switch shows on the next redraw without
        // a new adapter. The text is white when dark and black otherwise, overriding the layout's
        // own colour.
        boolean isDark = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("dark_theme", false);
        textView.setTextColor(mContext.getResources().getColor(isDark ? android.R.color.white : android.R.color.black));
        textView.setText(text);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true keeps child rows enabled, so taps on them reach a child click listener.
        return true;
    }
}
