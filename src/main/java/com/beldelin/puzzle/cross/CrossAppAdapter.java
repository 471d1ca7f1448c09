/*
 * List adapter over a caller-owned list of CrossAppItem entries, rendering each one into the
 * platform's two-line list row. Each row is bound to its item, and the item is also the row's
 * click listener, so a tap goes straight to the item.
 */
package com.beldelin.puzzle.cross;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the sister-app list: icon and name, description below; each row opens its app.
 */
public class CrossAppAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<CrossAppItem> items;

	public CrossAppAdapter(Activity activity, ArrayList<CrossAppItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given. Every text, icon and the listener are set again
		// below, so a reused row never keeps the previous item's data.
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		CrossAppItem item = items.get(position);
		TextView nameText = (TextView) row.findViewById(android.R.id.text1);
		nameText.setText(item.name);
		nameText.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
		((TextView) row.findViewById(android.R.id.text2)).setText(item.description);
		row.setOnClickListener(item);
		return row;
	}
}
