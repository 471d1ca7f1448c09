/*
 * Lists the security questions as rows in a dialog list and marks only the chosen one with the
 * radio_press image. The index in selected is set once in the constructor and compared with each
 * row's position when the row is built.
 */
package cn.brirovia.applock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovia.applock.international.R;

/**
 * The security question list; the selected question gets radio_press.
 */
public class AnswerAdapter extends BaseAdapter {
	/**
	 * The question texts; a row's position is its index here.
	 */
	String[] items;
	/**
	 * Index of the chosen question. A value that matches no position, such as -1, leaves every row
	 * unmarked.
	 */
	int selected;
	Context context;

	public AnswerAdapter(String[] items, int selected, Context context) {
		this.items = items;
		this.selected = selected;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids run 0 to getCount() - 1.
		return position;
	}

	@Override
	@SuppressLint({"InflateParams", "ViewHolder"})
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so an unselected row always shows the layout's own
		// image.
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialogitems, null);
		TextView title = (TextView) view.findViewById(R.id.dialogitem_tv);
		ImageView item = (ImageView) view.findViewById(R.id.dialogitem_iv);
		title.setText(items[position]);
		// Only the row whose position equals selected gets radio_press; every other row keeps the
		// default.
		if (selected == position) {
			item.setImageResource(R.drawable.radio_press);
		}
		return view;
	}
}
