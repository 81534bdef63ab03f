package com.lorlebex.android.pattern;

import android.content.SharedPreferences;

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
    		SharedPreferences sp = activity.getApplicationContext().getSharedPreferences("Passwords_Setting", 0);
    		// An empty "New" never matches a non-empty pattern, so confirmation fails until step 1
    		// has saved a pattern.
    		if (sp.getString("New", "").equals(password)) {
    			activity.patternView.savePassword(activity.password);
    			activity.patternView.clearPassword();
    			activity.isNewPassword = false;
    			// The saved pattern is stored and the pending "New" entry is cleared. Lock style
    			// is then set to 1, the same value used for pattern elsewhere.
    			sp.edit().putString("New", "").commit();
    			activity.getApplicationContext().getSharedPreferences("lock_style", 0).edit().putInt("lock_style", 1).commit();
    			activity.finish();
    		}
    		else {
    			activity.patternView.clearPassword();						
    		    activity.password = "";
    		}
    	}
    }
}
