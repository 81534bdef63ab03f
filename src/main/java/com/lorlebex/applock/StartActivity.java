/*
 * Routing screen that reads PREF_LOCK_STYLE and opens LoginPinActivity when it is "PIN" or
 * missing, or the pattern LoginActivity otherwise. It then finishes itself so it is not left in
 * the back stack.
 */
package com.lorlebex.applock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lorlebex.android.pattern.LoginActivity;
import com.lorlebex.devicelock.R;

public class StartActivity extends Activity
{
	int lockStyle = 0;
	int delaySeconds = 500;
	boolean vibrateEnabled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		 
		// Initialize the bundled library
		com.a.a.d.a(this);
		setContentView(R.layout.activity_start);
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String lockStyleStr = pref.getString("PREF_LOCK_STYLE", "PIN");
		if ("PIN".equals(lockStyleStr)) {
			lockStyle = 0;
		} else {
			lockStyle = 1;
		}
		String delaySecondsStr = pref.getString("PREF_DELAY_SECONDS", "500");
		// Throws NumberFormatException if the stored value is not a whole number; the default
		// "500" parses to 500.
		delaySeconds = Integer.parseInt(delaySecondsStr);
		vibrateEnabled = pref.getBoolean("PREF_VIBRATE", false);
		
		// lockStyle was just set to 0 or 1, so exactly one login screen starts.
		if (this.lockStyle == 0) {
			startActivity(new Intent(this, LoginPinActivity.class));
		} 
		if (this.lockStyle == 1) {
			startActivity(new Intent(this, LoginActivity.class));
		}
		finish();
	}
}
