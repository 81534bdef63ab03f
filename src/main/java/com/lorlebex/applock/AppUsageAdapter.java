/*
 * Renders AppActivity's topApps list of UsageRecord entries as ranked rows. Each row shows its
 * position, launch count, formatted time in use and app name. Only the first five rows load the
 * real app icon through the package manager, and later rows use a generic drawable. The adapter
 * reads topApps directly on every call, so the activity must fill and order that list before the
 * list view asks for rows.
 */
package com.lorlebex.applock;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlebex.android.apps.UsageRecord;
import com.lorlebex.devicelock.R;

final class AppUsageAdapter extends BaseAdapter {
	
	final AppActivity activity;
	
	AppUsageAdapter(AppActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final int getCount() {
		return activity.topApps.size();
	}

	@Override
	public final Object getItem(int position) {
		// getItem and getItemId return fixed values, so callers cannot look up records through the
		// adapter.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		// A new row is inflated on each call, and convertView is ignored.
		View view = View.inflate(activity.getApplicationContext(),
				R.layout.list_item_app_activity, null);
		TextView position_tv = (TextView) view
				.findViewById(R.id.app_position_tv);
		
		ImageView icon = (ImageView) view.findViewById(R.id.app_icon_iv);
		
		TextView appnameTextView = (TextView) view
				.findViewById(R.id.app_name_tv);		
		TextView launchCountTextView = (TextView) view
				.findViewById(R.id.app_starttime_tv);
		TextView consumeTimeTextView = (TextView) view
				.findViewById(R.id.app_consumetime_tv);				
		
		// The first font path is loaded for every row and applied to all four text views.
		Typeface tf = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), AppActivity.fontPaths[0]);		
		position_tv.setTypeface(tf);
		appnameTextView.setTypeface(tf);
		launchCountTextView.setTypeface(tf);
		consumeTimeTextView.setTypeface(tf);		
		
		try {
			// Ranks are one-based, so position 0 shows "1.".
			position_tv.setText((position + 1) + ".");
			launchCountTextView.setText("Opened " + ((UsageRecord)activity.topApps.get(position)).getCount());
			consumeTimeTextView.setText(AppActivity.formatDuration(activity, ((UsageRecord)activity.topApps.get(position)).getTimeInUse()));
			appnameTextView.setText(((UsageRecord)activity.topApps.get(position)).getAppName());
			
			// The icon lookup only happens for rows 0 to 4.
			if (position < 5) {
				ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(((UsageRecord)activity.topApps.get(position)).getPackageName(), PackageManager.GET_META_DATA);
				icon.setImageDrawable(activity.getPackageManager().getApplicationIcon(appInfo));						
			} else {
				icon.setImageResource(R.drawable.android);
			}
			
		} catch (PackageManager.NameNotFoundException nnfe) {
			// If the package is not found, the trace is logged and the icon keeps the layout's
			// default, while the texts set before the lookup remain.
			nnfe.printStackTrace();
		}
		
		return view;
	}
	
}
