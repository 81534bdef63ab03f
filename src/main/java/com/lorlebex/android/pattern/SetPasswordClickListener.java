/*
 * Handles Save and Reset on the setup screen, and each plays a sound first. Reset only clears the
 * drawn pattern.
 */
package com.lorlebex.android.pattern;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorlebex.devicelock.R;

final class SetPasswordClickListener implements OnClickListener {
    final SetPasswordActivity activity;

    SetPasswordClickListener(SetPasswordActivity setPasswordActivity) {
        activity = setPasswordActivity;
    }

    @Override
    public final void onClick(View view) {
    	activity.soundPlayer.play(R.raw.number);
    	switch (view.getId()) {
        default:
            break;
        case R.id.tvSave:
        	// The password field stays null until a pattern is completed. Pressing Save with no
        	// drawn pattern therefore only clears the view.
        	if (PasswordUtils.isValidPassword(activity.password))
        	{
        		// commit writes synchronously, so "New" is stored before the step-2 screen can
        		// compare a drawn pattern against it.
        		activity.getApplicationContext().getSharedPreferences("Passwords_Setting", Context.MODE_PRIVATE).edit().putString("New", activity.password).commit();
        		
        		activity.patternView.clearPassword();
        		//go to setpassword
        		Intent intent = new Intent(activity, SetPasswordActivity.class);
        		Bundle b = new Bundle();
        		b.putInt("startTime", 2);
        		intent.putExtras(b);
            	activity.startActivity(intent);
        		activity.finish();
        	}
        	else
        	{
        		activity.patternView.clearPassword();						
        	}
            break;
        case R.id.tvReset:
        	activity.patternView.clearPassword();
            break;
        }
    }
}
