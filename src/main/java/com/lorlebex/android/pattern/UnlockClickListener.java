/*
 * Handles the unlock screen's two buttons, and each plays a sound first. The lock switch swaps to
 * UnlockActivity with the same "lockedpackage" extra, so the other unlock screen guards the same
 * app. Forgot password opens QuestionAnswerFetchActivity and keeps this screen open.
 */
package com.lorlebex.android.pattern;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorlebex.applock.QuestionAnswerFetchActivity;
import com.lorlebex.applock.UnlockActivity;
import com.lorlebex.devicelock.R;

final class UnlockClickListener implements OnClickListener {
    final UnlockPatternActivity activity;

    UnlockClickListener(UnlockPatternActivity patternActivity) {
        activity = patternActivity;
    }

    @Override
    public final void onClick(View view) {
    	if (view.equals(activity.lockSwitchButton)) {
    		activity.soundPlayer.play(R.raw.number);
    		// finish() only marks the activity to close once this handler returns, so the
    		// following startActivity still runs from it.
    		activity.finish();
			Intent intent = new Intent(activity, UnlockActivity.class);
			Bundle b = new Bundle();
			b.putString("lockedpackage", activity.lockedPackageName);
			intent.putExtras(b);
    		activity.startActivity(intent);
    	}
    	if (view.equals(activity.forgetPasswordButton)) {
    		activity.soundPlayer.play(R.raw.number);
    		Intent intent = new Intent(activity, QuestionAnswerFetchActivity.class);
    		Bundle b = new Bundle();
    		b.putInt("lock_style", 1);
    		intent.putExtras(b);
        	activity.startActivity(intent);
    	}
    }
}
