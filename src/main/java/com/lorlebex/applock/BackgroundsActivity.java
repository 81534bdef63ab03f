/*
 * Lets the user pick a screen background from a list of previews and saves the choice. onCreate
 * reads the current choice and gets the id array from BackgroundManager. It then attaches the
 * inner adapter, which sizes the list by that array and draws each row from the manager's previews
 * at the same index. Tapping a row writes its position to the PREF_BACKGROUND preference and
 * closes the activity, so the stored value is always a list index kept as a string.
 */
package com.lorlebex.applock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorlebex.devicelock.R;

public class BackgroundsActivity extends Activity {
    private ListView backgroundList;
    private BackgroundsAdapter adapter;
	int[] backgroundIds;
    SharedPreferences prefs;
    BackgroundManager backgroundManager;
	int selectedBackground = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backgrounds);
		backgroundList = (ListView) findViewById(R.id.bg_list);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The choice is stored as a string with default "0" and parsed to an int here, so the
		// preference must hold a plain integer.
		String backgroundPrefString = prefs.getString("PREF_BACKGROUND", "0");
		selectedBackground = Integer.parseInt(backgroundPrefString);
		backgroundManager = new BackgroundManager(this);
		backgroundIds = backgroundManager.getBackgroundIds();
		adapter = new BackgroundsAdapter();
		backgroundList.setAdapter(adapter);
	}
	
	/**
	 * Serves one row per entry of backgroundIds; items and ids are just the row position.
	 */
	private class BackgroundsAdapter extends BaseAdapter {
	    LayoutInflater inflater = null;

	    public BackgroundsAdapter() {
	        super();
	        inflater = getLayoutInflater();
	    }

	    @Override
	    public int getCount() {
	        return backgroundIds.length;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    @Override
	    public Object getItem(int position) {
	        return position;
	    }

	    @SuppressWarnings("deprecation")
		@Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        // A fresh row is inflated on every call and the passed convertView is not reused.
	        convertView = inflater.inflate(R.layout.list_item, parent, false);

	        final RelativeLayout row = (RelativeLayout) convertView.findViewById(R.id.list_item);
	        row.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row is disabled while the write runs. commit writes synchronously, so
					// the new index is stored before finish closes the screen.
					row.setClickable(false);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("PREF_BACKGROUND", String.valueOf(position));
					edit.commit();
					row.setClickable(true);
					finish();					
				}
			});
	        ImageView preview = (ImageView) convertView.findViewById(R.id.bg_1);
	        // previews is read at the same position as backgroundIds, so it must hold at least
	        // getCount entries or this index fails.
	        preview.setBackgroundDrawable(new BitmapDrawable(backgroundManager.previews[position]));
	        return convertView;
	    }
	}
}
