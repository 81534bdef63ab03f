/*
 * Dialog button handler that sets PREF_FIRSTTIME_RATE to true, finishes the main activity and
 * opens this app's store details page through a market: URI.
 */
package com.lorlebex.applock;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

final class RateDialogListener implements android.content.DialogInterface.OnClickListener {

    final MainActivity activity;
    private final SharedPreferences preferences;

    RateDialogListener(MainActivity mainActivity, SharedPreferences preferences) {
        this.activity = mainActivity;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.preferences.edit().putBoolean("PREF_FIRSTTIME_RATE", true).commit();
        this.activity.finish();
        // finish() only schedules teardown, so the finishing activity can still start the view
        // intent here.
        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.lorlebex.applock")));
    }
}
