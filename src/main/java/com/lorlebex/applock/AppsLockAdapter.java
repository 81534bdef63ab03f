/*
 * Adapts AppsLockActivity's app list for a ListView. The adapter keeps the list object that
 * activity.apps refers to when the adapter is made, so a later reassignment of that field is not
 * seen. getView turns each AppItem into either a section-title row or an app row with icon, name
 * and lock button.
 */
package com.lorlebex.applock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlebex.android.apps.AppItem;
import com.lorlebex.devicelock.R;

import java.util.List;

final class AppsLockAdapter extends BaseAdapter {
	final AppsLockActivity activity;
	List items = null;

	AppsLockAdapter(AppsLockActivity appsLockActivity) {
		activity = appsLockActivity;
		items = activity.apps;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AppItem item = (AppItem)this.items.get(position);
		View view = null;
		// A fresh view is inflated on every call and convertView is not used; header rows and app
		// rows come from different layouts.
		if (item.isHeader()) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.list_item_section, null);
			TextView sectionView = (TextView)view.findViewById(R.id.list_item_section_text);
			sectionView.setText(item.getName());
		} else {
			view = View.inflate(activity.getApplicationContext(), R.layout.list_item_app_lock, null);
			((ImageView)view.findViewById(R.id.app_icon_iv)).setImageDrawable(item.getIcon());
			((TextView)view.findViewById(R.id.app_name_tv)).setText(item.getName());
			ImageButton lockButton = (ImageButton)view.findViewById(R.id.lock_icon_btn);
			// The lock button's background shows the item's state: ic_action_secure2 when it is
			// locked, ic_action_not_secure otherwise.
			lockButton.setBackgroundResource(item.isLocked() ? R.drawable.ic_action_secure2 : R.drawable.ic_action_not_secure);
		}
		return view;
	}
}
