/*
 * Settings screen whose header list is filled from the preference_headers XML resource.
 */
package com.lorlebex.applock;

import android.preference.PreferenceActivity;

import com.lorlebex.devicelock.R;

import java.util.List;

public class FragmentPreferences extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.preference_headers, target);
	}

	
}
