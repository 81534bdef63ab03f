/*
 * On any broadcast it receives, replaces the alarm for StartLockAppAlarmReceiver with a repeating
 * wall-clock wakeup alarm that fires now and then every 5000 ms.
 */
package com.lorlebex.applock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartLockAppBootReceiver
  extends BroadcastReceiver
{
  public void onReceive(Context context, Intent intent)
  {
    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, StartLockAppAlarmReceiver.class), 0);
    // Cancelling the matching PendingIntent first means repeated broadcasts leave only one alarm.
    alarmManager.cancel(pendingIntent);
    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5000L, pendingIntent);
  }
}
