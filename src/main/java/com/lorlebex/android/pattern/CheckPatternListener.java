/*
 * Handles a completed pattern for CheckPatternActivity by checking it through the activity's
 * pattern view. A match opens SetPasswordActivity with startTime 1 and closes this screen. A
 * mismatch calls showWrongPassword with the wrong_password string and clears the drawn pattern.
 */
package com.lorlebex.android.pattern;

import android.content.Intent;
import android.os.Bundle;

import com.lorlebex.devicelock.R;

final class CheckPatternListener implements PatternCompleteListener {
    final CheckPatternActivity activity;

    CheckPatternListener(CheckPatternActivity patternActivity) {
        activity = patternActivity;
    }

    @Override
    public final void onPatternComplete(String password) {
    	if (activity.passwordView.verifyPassword(password)) {
    		//go to setpassword
    		Intent intent = new Intent(activity, SetPasswordActivity.class);
    		Bundle b = new Bundle();
    		b.putInt("startTime", 1);
    		intent.putExtras(b);
        	activity.startActivity(intent);
    		activity.finish();
    	}
    	else {
    		CheckPatternActivity.showWrongPassword(activity, R.string.wrong_password);
    		activity.passwordView.clearPassword();
    	}
    }
}
