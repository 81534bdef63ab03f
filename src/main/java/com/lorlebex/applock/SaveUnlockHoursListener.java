/*
 * On click, parses the hour and minute text from two views into SelectUnlockHours and saves them
 * under DEVICE_CONTROL_PREHOURS. It then closes the screen and opens UnlockActivity with the
 * locked package name.
 */
package com.lorlebex.applock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

final class SaveUnlockHoursListener
    implements View.OnClickListener
  {
    public final void onClick(View v)
    {
      // Both views must hold integer text, as written by TimeChangedTextListener; otherwise
      // parseInt throws NumberFormatException.
      this.activity.presetHours = Integer.parseInt(this.hourView.getText().toString());
      this.activity.presetMinutes = Integer.parseInt(this.minuteView.getText().toString());

      SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());

      // The values are not zero-padded, so 9 hours and 5 minutes are stored as "9:5". commit
      // writes synchronously before the screen closes.
      defaultPref.edit().putString("DEVICE_CONTROL_PREHOURS", this.activity.presetHours + ":" + this.activity.presetMinutes).commit();

      // finish only schedules closing, so the startActivity call below still runs from this
      // activity.
      this.activity.finish();

      Bundle bundle = new Bundle();
      // UnlockActivity receives the package under the key "lockedpackage".
      bundle.putString("lockedpackage", this.activity.lockedPackage);

      Intent intent = new Intent(this.activity, UnlockActivity.class);
      intent.putExtras(bundle);
      this.activity.startActivity(intent);
    }

    final SelectUnlockHours activity;
    private final TextView hourView;
    private final TextView minuteView;

    SaveUnlockHoursListener(SelectUnlockHours activity, TextView hourView, TextView minuteView)
    {
      this.activity = activity;
      this.hourView = hourView;
      this.minuteView = minuteView;
    }
  }
