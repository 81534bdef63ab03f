/*
 * Backs the app-lock list in MainActivity with AppItem entries. Header items render as section
 * titles, and the other items render as rows with an icon, a name, the last-update date and a lock
 * button. The list starts as the activity's appInfoList and is replaced by AppListFilter whenever
 * a filter runs, so positions refer to the list currently shown. Each lock button carries its
 * position as a tag string, which AppListClickListener reads to find the item and hand it to
 * MainActivity.toggleAppLock.
 */
package com.lorlebex.applock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlebex.android.apps.AppItem;
import com.lorlebex.devicelock.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class AppListAdapter extends BaseAdapter {
	final MainActivity activity;
	
	AppListFilter filter = new AppListFilter(this);
	/**
	 * This is the list currently shown; AppListFilter.publishResults swaps a filtered list in
	 * here.
	 */
	List items = null;
	
	public AppListAdapter(MainActivity mainActivity) {
		activity = mainActivity;
		items = activity.appInfoList;
	}

    public final Filter getFilter()
    {
      return this.filter;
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
		// The position doubles as the ID, so an item's ID changes when filtering moves it.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {		
		
		AppItem item = (AppItem)this.items.get(position);
		// convertView is not reused, so every call inflates a fresh view.
		View view = null;
				
			if (item.isHeader()) {
				LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    view = vi.inflate(R.layout.list_item_section, null);
			    // disable the onclick
			    view.setOnClickListener(null);
			    TextView sectionView = (TextView)view.findViewById(R.id.list_item_section_text);
			    sectionView.setText(item.getName());
				
			} else {	
				view = View.inflate(activity.getApplicationContext(), R.layout.list_item_app_lock, null);						
				
				// The holder only gathers the views for this call; it is not attached to the view
				// as a tag.
				AppListViewHolder viewHolder = new AppListViewHolder(this);
				viewHolder.icon = (ImageView)view.findViewById(R.id.app_icon_iv);
				viewHolder.name = (TextView)view.findViewById(R.id.app_name_tv);
				viewHolder.size = (TextView)view.findViewById(R.id.app_size_tv);
				viewHolder.lockButton = (ImageButton)view.findViewById(R.id.lock_icon_btn);
				viewHolder.recommended = (TextView)view.findViewById(R.id.recommended_tv);
								
				viewHolder.icon.setImageDrawable(item.getIcon());
				viewHolder.name.setText(item.getName());
				
				Date lastUpdateTime = new Date(item.getLastUpdateTime());						
				// The size field shows the last update time as month/day/year with a four-digit
				// year.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		        String dateString = sdf.format(lastUpdateTime);
		        
		        viewHolder.size.setText(dateString);
		        
		        // The typeface is loaded from assets for each row and stored on the activity,
		        // using the fourth entry of MainActivity.fontPaths.
		        activity.typeface = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), MainActivity.fontPaths[3]);
		        viewHolder.name.setTypeface(activity.typeface);
		        
		        // Unlocked items get the not-secure icon and show the recommended label only if
		        // they are recommended; unlocked items that are not recommended also turn their
		        // name white. Checked items only get the secure icon.
		        if (!item.isChecked()) {
		        	viewHolder.lockButton.setBackgroundResource(R.drawable.ic_action_not_secure);
		    		if (item.isRecommended()) {
		    			viewHolder.recommended.setVisibility(View.VISIBLE);
		    		} else {
		    			// hide the recommendation label
		    			viewHolder.recommended.setVisibility(View.INVISIBLE);
		    			viewHolder.name.setTextColor(Color.rgb(255, 255, 255));
		    		}
		    	} else {
		    		viewHolder.lockButton.setBackgroundResource(R.drawable.ic_action_secure2);
		    	}										

				// The position is stored as text and parsed back with Integer.parseInt in
				// AppListClickListener.
				viewHolder.lockButton.setTag(position + "");
				viewHolder.lockButton.setOnClickListener(new AppListClickListener(this));				
			}	
				
			return view;
	}
}
