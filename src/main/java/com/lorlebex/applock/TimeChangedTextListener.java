/*
 * Mirrors each TimePicker change into an hour view and a minute view without padding, so 7:05
 * shows as "7" and "5". SaveUnlockHoursListener later parses those views.
 */
package com.lorlebex.applock;

import android.widget.TextView;
import android.widget.TimePicker;

final class TimeChangedTextListener
    implements TimePicker.OnTimeChangedListener
  {
    public final void onTimeChanged(TimePicker view, int hourOfDay, int minute)
    {
      this.hourView.setText("" + hourOfDay);
      this.minuteView.setText("" + minute);
    }

    final SelectUnlockHours activity;
    private final TextView hourView;
    private final TextView minuteView;

    TimeChangedTextListener(SelectUnlockHours activity, TextView hourView, TextView minuteView)
    {
      this.activity = activity;
      this.hourView = hourView;
      this.minuteView = minuteView;
    }
  }
