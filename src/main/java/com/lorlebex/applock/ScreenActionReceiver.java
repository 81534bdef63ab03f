/*
 * Listens for screen-off and screen-on broadcasts once register() has been called. When the screen
 * turns on, it opens an unlock screen for lockedPackage, but only if enabled is true (register()
 * sets it) and the PREF_SCREENON preference is set. The PREF_LOCK_STYLE preference picks which
 * unlock activity is launched. register() and unregister() must be paired on the same Context, and the registered
 * flag makes repeat calls harmless.
 */
package com.lorlebex.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lorlebex.android.pattern.UnlockPatternActivity;

public class ScreenActionReceiver extends BroadcastReceiver {
	
	
	 /**
	  * Guards against registering twice or unregistering when not registered; unregisterReceiver
	  * throws IllegalArgumentException for a receiver that is not registered.
	  */
	 private boolean registered = false;
	 private boolean enabled = false;
	 private String lockedPackage = "";

	 public final void register(Context context){
	          if (!registered) {
	              registered = true;
	              enabled = true;
	              IntentFilter filter = new IntentFilter();
	              filter.addAction(Intent.ACTION_SCREEN_OFF);
	              filter.addAction(Intent.ACTION_SCREEN_ON);
	              context.registerReceiver(this, filter);
	          }
	      }

	      public final void unregister(Context context){
	          if (registered) {
	              registered = false;
	              context.unregisterReceiver(this);
	          }
	      }

	      @Override
	      public void onReceive(Context context, Intent intent){
	          final String action = intent.getAction();

	          if (action.equals(Intent.ACTION_SCREEN_OFF)) {
	              // nothing to do when the screen turns off
	          } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
	              if (enabled) {
	            	  SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
	  	            boolean screenOn = pref.getBoolean("PREF_SCREENON", false);
	  	            if (screenOn) {
	  					// A missing PREF_LOCK_STYLE reads as "PIN", so passwordActivated is false
	  					// and UnlockActivity opens; any other stored style opens
	  					// UnlockPatternActivity instead.
	  					boolean passwordActivated = !("PIN").equals(pref
	  							.getString("PREF_LOCK_STYLE", "PIN"));
	  					if (!passwordActivated) {
	  						Intent dialogIntent = new Intent(context,
	  								UnlockActivity.class);
	  						Bundle bundle = new Bundle();
	  						bundle.putString("lockedpackage", lockedPackage);
	  						dialogIntent.putExtras(bundle);
	  						// The receiver's context is not an Activity, so the new-task flag is
	  						// required for startActivity to succeed here.
	  						dialogIntent
	  								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  						context.startActivity(dialogIntent);
	  					} else {
	  						Intent dialogIntent = new Intent(context,
	  								UnlockPatternActivity.class);
	  						Bundle bundle = new Bundle();
	  						bundle.putString("lockedpackage", lockedPackage);
	  						dialogIntent.putExtras(bundle);
	  						dialogIntent
	  								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  						context.startActivity(dialogIntent);
	  					}
	  	            }
	              }
	          }
	      }

}
