/*
 * Holds the views of one app row built in AppListAdapter.getView: the icon, the name, the date
 * shown in the size field, the lock button and the recommended label.
 */
package com.lorlebex.applock;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class AppListViewHolder {
		ImageView icon;
		TextView name;
		TextView size;
		ImageButton lockButton;
		TextView recommended;
		
	    final AppListAdapter adapter;
	    
	    AppListViewHolder(AppListAdapter adapter)
	    {
	      this.adapter = adapter;
	    }
	}
