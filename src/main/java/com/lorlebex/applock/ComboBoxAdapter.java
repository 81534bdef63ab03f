/*
 * The ComboBox dropdown's adapter: one text row per entry of the box's items.
 */
package com.lorlebex.applock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class ComboBoxAdapter extends BaseAdapter {

	final ComboBox comboBox;
	private final Context context;

	ComboBoxAdapter(ComboBox comboBox, Context context) {
		this.comboBox = comboBox;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A box whose items are not set yet gives an empty dropdown rather than failing on
		// items.length.
		return comboBox.items == null ? 0 : comboBox.items.length;
	}

	@Override
	public Object getItem(int position) {
		// Indexes items directly; the list only asks for positions below getCount.
		return comboBox.items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and a view is inflated only when none is passed in. The root of
		// simple_list_item_1 is a TextView, which the cast below relies on.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(comboBox.items[position]);
		return convertView;
	}
}
