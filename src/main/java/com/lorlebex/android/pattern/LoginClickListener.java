/*
 * Handles LoginActivity's lock-switch and forgot-password buttons, and each plays a sound first.
 */
package com.lorlebex.android.pattern;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorlebex.applock.LoginPinActivity;
import com.lorlebex.applock.QuestionAnswerFetchActivity;
import com.lorlebex.devicelock.R;

final class LoginClickListener implements OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
    	if (view.equals(activity.lockSwitchButton)) {
    		activity.soundPlayer.play(R.raw.number);
    		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    		String style = sp.getString("PREF_LOCK_STYLE", "PIN");
    		boolean pin = style.equals("PIN");
    		// isPin is the opposite of pin. With PREF_LOCK_STYLE at "PIN", which is also the
    		// default when it is unset, isPin is false and the screen finishes with "quit". Any
    		// other style opens LoginPinActivity under request code 100, and
    		// LoginActivity.onActivityResult handles that result.
    		boolean isPin = (pin==true? false:true);//change to opposite
    		if (isPin==true) {
    			Intent intent = new Intent(activity, LoginPinActivity.class);
    			activity.startActivityForResult(intent, 100);
    		}
    		else {
        		Intent intent = new Intent();
        		intent.putExtra("start", "quit");
    			activity.setResult(Activity.RESULT_OK, intent);
    			activity.finish();		
    		}
    	}
    	
    	if (view.equals(activity.forgetPasswordButton)) {
    		activity.soundPlayer.play(R.raw.number);
    		// Unlike the lock switch, this starts QuestionAnswerFetchActivity without asking for a
    		// result, and the login screen stays open.
    		Intent intent = new Intent(activity, QuestionAnswerFetchActivity.class);
    		Bundle b = new Bundle();
    		b.putInt("lock_style", 1);
    		intent.putExtras(b);
        	activity.startActivity(intent);
    	}
    }
}
