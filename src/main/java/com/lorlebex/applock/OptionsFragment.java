/*
 * The options header of FragmentPreferences: check boxes for PREF_VIBRATE and PREF_DISABLESOUND.
 */
package com.lorlebex.applock;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.lorlebex.devicelock.R;

public class OptionsFragment extends PreferenceFragment {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_options);
	}
}
