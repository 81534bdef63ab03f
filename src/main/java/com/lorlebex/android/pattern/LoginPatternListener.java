/*
 * Handles a completed pattern on LoginActivity. A match sets a RESULT_OK result with "start" =
 * "ok" and finishes the screen. A mismatch shows a short wrong-password toast and clears the drawn
 * pattern.
 */
package com.lorlebex.android.pattern;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lorlebex.devicelock.R;

final class LoginPatternListener implements PatternCompleteListener {
    final LoginActivity activity;

    LoginPatternListener(LoginActivity patternActivity) {
        activity = patternActivity;
    }

    @Override
    public final void onPatternComplete(String password) {
    	if (activity.patternView.verifyPassword(password)) {
    		Intent intent = new Intent();
    		intent.putExtra("start", "ok");
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
    	}
    	else {
    		// The toast is created once and kept on the activity, so repeated failures update and
    		// re-show that one toast instead of stacking new ones.
    		if (activity.toast==null) {
    			activity.toast = Toast.makeText(activity, R.string.wrong_password, Toast.LENGTH_SHORT);
    		}
    		else {
    			activity.toast.setText(R.string.wrong_password);	
    		}
    		activity.toast.show();
    		activity.patternView.clearPassword();
    	}
    }
}
