/*
 * Dialog button handler that sets PREF_FIRSTTIME_RATE to true in the given preferences and then
 * finishes the main activity.
 */
package com.lorlebex.applock;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class LaterDialogListener implements android.content.DialogInterface.OnClickListener {

    final MainActivity activity;
    private final SharedPreferences preferences;

    LaterDialogListener(MainActivity mainActivity, SharedPreferences preferences) {
        this.activity = mainActivity;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // commit() writes synchronously, so the flag is saved before the activity finishes.
        this.preferences.edit().putBoolean("PREF_FIRSTTIME_RATE", true).commit();
        this.activity.finish();
    }
}
