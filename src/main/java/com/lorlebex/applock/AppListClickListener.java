/*
 * Handles a tap on a row's lock button by mapping the button's position tag to the adapter's
 * current item and passing both to MainActivity.toggleAppLock.
 */
package com.lorlebex.applock;

import android.view.View;
import android.widget.ImageButton;

import com.lorlebex.android.apps.AppItem;

final class AppListClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View view) {
		// The tag must be the numeric string set in AppListAdapter.getView, and it indexes
		// adapter.items, which may be the filtered list rather than the full one.
		int pos = Integer.parseInt(view.getTag().toString());	
		
		AppItem item = (AppItem)this.adapter.items.get(pos);							
		
	    MainActivity.toggleAppLock(this.adapter.activity, item, pos, (ImageButton)view);
	}
	
    final AppListAdapter adapter;		
	
	AppListClickListener(AppListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
