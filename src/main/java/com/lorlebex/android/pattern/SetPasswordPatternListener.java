package com.lorlebex.android.pattern;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class SetPasswordPatternListener implements PatternCompleteListener {
    final SetPasswordActivity activity;

    SetPasswordPatternListener(SetPasswordActivity patternActivity) {
        activity = patternActivity;
    }

    @Override
    public final void onPatternComplete(String password) {
    	// The latest pattern is stored on the activity. Save on the first step reads it from
    	// there.
    	activity.password = password;
    	
    	if (activity.isNewPassword) {
    		//the confirmation must match the pattern saved on the first screen
    		SharedPreferences sp = activity.getApplicationContext().getSharedPreferences("Passwords_Setting", Context.MODE_PRIVATE);
    		// An empty "New" never matches a non-empty pattern, so confirmation fails until step 1
    		// has saved a pattern.
    		if (sp.getString("New", "").equals(password)) {
    			activity.patternView.savePassword(activity.password);
    			activity.patternView.clearPassword();
    			activity.isNewPassword = false;
    			// The saved pattern is stored and the pending "New" entry is cleared. Lock style
    			// is then set to "PATTERN" (anything but "PIN" means pattern).
    			sp.edit().putString("New", "").commit();
    			PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putString("PREF_LOCK_STYLE", "PATTERN").commit();
    			activity.finish();
    		}
    		else {
    			activity.patternView.clearPassword();						
    		    activity.password = "";
    		}
    	}
    }
}
