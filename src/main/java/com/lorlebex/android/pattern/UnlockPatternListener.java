/*
 * Handles a completed pattern on the unlock screen. A match plays the unlock sound and closes the
 * screen with a slide-up animation. A mismatch shows the reused wrong-password toast and clears
 * the drawn pattern.
 */
package com.lorlebex.android.pattern;

import android.widget.Toast;

import com.lorlebex.devicelock.R;

final class UnlockPatternListener implements PatternCompleteListener {
    final UnlockPatternActivity activity;

    UnlockPatternListener(UnlockPatternActivity patternActivity) {
        activity = patternActivity;
    }

    @Override
    public final void onPatternComplete(String password) {
    	if (activity.patternView.verifyPassword(password)) {
    		activity.soundPlayer.play(R.raw.unlock_app);
			activity.finish();
			// overridePendingTransition must follow finish(). Here 0 gives no enter animation, and
			// slide_up animates this screen as it leaves.
			activity.overridePendingTransition(0, R.anim.slide_up);
    	}
    	else {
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
